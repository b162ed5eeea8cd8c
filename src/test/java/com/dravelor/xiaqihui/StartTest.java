/*
 * Walks the app's start: the launcher's splash screen, the guide pages fetched from the backend or
 * bundled with the app, and the main screen's tabs with their back-key handling. Each test starts
 * one screen itself and then checks, through nextStarted, which screen it asked for next, so no
 * screen runs past the step under test. Backend settings and offline mode decide which path the
 * splash and guide take.
 */
package com.dravelor.xiaqihui;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.widget.VideoView;

import com.dravelor.xiaqihui.ui.activity.GuidePageActivity;
import com.dravelor.xiaqihui.ui.activity.MainActivity;
import com.dravelor.xiaqihui.ui.activity.SplashActivity;
import com.dravelor.xiaqihui.ui.fragment.HomeFragment;
import com.dravelor.xiaqihui.ui.fragment.MeFragment;
import com.dravelor.xiaqihui.ui.fragment.NewHomeFragment;
import com.dravelor.xiaqihui.ui.fragment.ShoppingFragment;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J1: splash, guide, the main tabs and leaving with back. */
public class StartTest extends AppTest {

    /**
     * The launch intent comes from the manifest and must name SplashActivity, so the tests begin
     * where a user does.
     */
    private Intent launcher() {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(SplashActivity.class.getName(), intent.getComponent().getClassName());
        return intent;
    }

    @Test
    public void withoutVideoSplashLeadsThroughServerGuideToMain() {
        start(SplashActivity.class, launcher());
        // With no lead video set, the splash opens the guide rather than main.
        Intent guide = nextStarted();
        assertEquals(GuidePageActivity.class.getName(), guide.getComponent().getClassName());

        GuidePageActivity guidePage = start(GuidePageActivity.class, guide);
        ViewPager pager = guidePage.findViewById(R.id.viewPager);
        // The adapter is null until the reply arrives, after which it has the server's three
        // pages.
        waitFor(() -> pager.getAdapter() != null && pager.getAdapter().getCount() == 3);
        click(guidePage.findViewById(R.id.tv_skip));
        assertEquals(MainActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void guideFallsBackToTheFourBundledPagesWhenTheCallFails() {
        // With the backend offline, the guide call fails and the four bundled pages appear
        // instead.
        BACKEND.offline = true;
        GuidePageActivity guidePage = start(GuidePageActivity.class);
        ViewPager pager = guidePage.findViewById(R.id.viewPager);
        waitFor(() -> pager.getAdapter() != null && pager.getAdapter().getCount() == 4);
    }

    @Test
    public void videoSplashGoesToMainWhenPlayed() {
        // A lead_mv address makes the splash play a video. The test waits until a completion
        // listener is set, then calls it as the end of playback would.
        api().setSetting("lead_mv", BACKEND.url() + "/video/splash.mp4");
        SplashActivity splash = start(SplashActivity.class, launcher());
        VideoView video = splash.findViewById(R.id.videoview);
        waitFor(() -> shadowOf(video).getOnCompletionListener() != null);
        shadowOf(video).getOnCompletionListener().onCompletion(null);
        assertEquals(MainActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void skippingOpensMainOnceEvenWithTheJumpPending() {
        SplashActivity splash = start(SplashActivity.class, launcher());
        click(splash.findViewById(R.id.tv_ignore));
        assertEquals(MainActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertTrue(splash.isFinishing());
        // the reply arrives and the one-second wait passes: no second screen opens
        long until = System.currentTimeMillis() + 1500;
        waitFor(() -> System.currentTimeMillis() > until);
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void tabsShowTheirFragmentsAndBackTwiceLeaves() {
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        MainActivity main = start(MainActivity.class);
        // Tabs are clicked in the order 2, 3, 4, 1, and after click i the shown fragment is
        // tabs[(i + 1) % 4]. For example, i = 3 clicks tab_1 and expects tabs[0], HomeFragment.
        Class<?>[] tabs = {HomeFragment.class, ShoppingFragment.class, NewHomeFragment.class, MeFragment.class};
        int[] ids = {R.id.tab_2, R.id.tab_3, R.id.tab_4, R.id.tab_1};
        assertTrue(shown(main) instanceof HomeFragment);
        for (int i = 0; i < ids.length; i++) {
        click(main.findViewById(ids[i]));
            waitFor(() -> true);
            assertEquals(tabs[(i + 1) % 4], shown(main).getClass());
        }

        // The first back press only shows the press-again toast; a second press within the window
        // finishes the activity.
        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(main.getString(R.string.press_back_again), ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(main.isFinishing());
    }

    @Test
    public void backOnAnotherTabReturnsToHomeAndOnePressAfterTheWaitDoesNotLeave() {
        MainActivity main = start(MainActivity.class);
        click(main.findViewById(R.id.tab_4));
        // Back on another tab only returns to the home tab and does not finish.
        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        waitFor(() -> true);
        assertTrue(shown(main) instanceof HomeFragment);

        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        // Idling the main looper for 1600 ms lets the press-again window lapse, so the next press
        // counts as a first press again.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(1600));
        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertFalse(main.isFinishing());
    }

    /**
     * Returns the first fragment that is added and not hidden, which works because tabs are shown
     * and hidden rather than replaced; null if none is.
     */
    private static Fragment shown(MainActivity main) {
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (fragment.isAdded() && !fragment.isHidden()) {
                return fragment;
            }
        }
        return null;
    }
}
