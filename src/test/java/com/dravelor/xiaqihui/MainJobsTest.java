/*
 * Robolectric tests for MainActivity's start-up jobs: the update offer and its download, location
 * fixes that set the city, the home tab's content and entries, and replies that arrive after the
 * screen is destroyed. Tests steer the app through api() settings, BACKEND.offline and granted or
 * denied permissions. They also feed fixes straight into the listener GaoDeMapUtils holds. Results
 * are read back from dialogs, toasts, started intents, the views and the storeId kept by
 * SharedPreferencesUtil.
 */
package com.dravelor.xiaqihui;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.dravelor.xiaqihui.model.CityData;
import com.dravelor.xiaqihui.ui.activity.DesignTeamActivity;
import com.dravelor.xiaqihui.ui.activity.LoginActivity;
import com.dravelor.xiaqihui.ui.activity.MainActivity;
import com.dravelor.xiaqihui.ui.activity.SearchHistoryActivity;
import com.dravelor.xiaqihui.ui.activity.StoreSelectActivity;
import com.dravelor.xiaqihui.ui.activity.StyleCaseDetailActivity;
import com.dravelor.xiaqihui.utils.GaoDeMapUtils;
import com.dravelor.xiaqihui.utils.SharedPreferencesUtil;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J2 update, J3 locate, J4 the home tab. */
public class MainJobsTest extends AppTest {

    private MainActivity startMain() {
        return start(MainActivity.class);
    }

    /** Main, started with storage allowed while the stand-in offers version 2, once it shows the offer. */
    private MainActivity startMainOfferingAnUpdate() {
        // A newVersion of 2 makes the app see a newer version. Granted storage permissions and a
        // mounted external state let the start-up reach the update dialog.
        api().setSetting("newVersion", "2");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        MainActivity main = startMain();
        // The offer appears only after a reply, so the helper returns once the dialog exists.
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        return main;
    }

    @Test
    public void anUpdateThatCannotBeDownloadedSaysSo() {
        MainActivity main = startMainOfferingAnUpdate();
        // Going offline after the offer makes the download fail: the error toast appears and no
        // notification is left posted.
        BACKEND.offline = true;
        click(((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(AlertDialog.BUTTON_POSITIVE));
        waitForToast("下载链接存在异常");
        android.app.NotificationManager notifications = (android.app.NotificationManager) main.getSystemService(android.content.Context.NOTIFICATION_SERVICE);
        assertTrue(shadowOf(notifications).getAllNotifications().isEmpty());
    }

    @Test
    public void newerVersionOffersTheUpdateAndAForeignApkIsRefused() {
        MainActivity main = startMainOfferingAnUpdate();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("版本升级", shadowOf(dialog).getTitle().toString());

        // The served file is refused: apkServed shows one download happened, yet no apk named
        // after the package and version stays in the Update cache folder.
        click(dialog.getButton(AlertDialog.BUTTON_POSITIVE));
        waitForToast("下载链接存在异常");
        assertEquals(1, api().apkServed);
        File apk = new File(main.getExternalCacheDir(), "Update/com.dravelor.xiaqihui_2.0.apk");
        assertFalse(apk.exists());
    }

    @Test
    public void repliesThatComeAfterTheTabsAreClosedTouchNoView() throws InterruptedException {
        // A signed-in user lets the profile tab make its request as well.
        loginSeededUser();
        org.robolectric.android.controller.ActivityController<MainActivity> controller = org.robolectric.Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        waitForReplies();
        // Each tab is clicked and its fragment transaction is run at once, so every tab has sent
        // its requests before replies are held.
        for (int tab : new int[]{R.id.tab_2, R.id.tab_3, R.id.tab_4}) {
            main.findViewById(tab).performClick();
            main.getSupportFragmentManager().executePendingTransactions();
        }
        // While replies are held the main looper still has work queued, as the next assertion
        // checks.
        holdReplies();
        // the shop's brands, the articles' categories and the profile wait for the closed screen
        assertFalse(shadowOf(android.os.Looper.getMainLooper()).isIdle());
        // The activity is destroyed first; only then are the held replies delivered, and the
        // looper must drain to idle.
        controller.pause().stop().destroy();
        waitForReplies();
        assertTrue(shadowOf(android.os.Looper.getMainLooper()).isIdle());
    }

    @Test
    public void sameVersionOffersNoUpdate() {
        // Without the newVersion setting no update dialog appears once every reply has been
        // handled.
        startMain();
        waitForReplies();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    private static AMapLocation fix(int errorCode) {
        // Every fix has the same city, city code and coordinates; only the error code differs, 0
        // in the success test and 12 in the failure test.
        AMapLocation location = new AMapLocation("");
        location.setErrorCode(errorCode);
        location.setCity("杭州市");
        location.setCityCode("0571");
        location.setLatitude(30.28);
        location.setLongitude(120.16);
        return location;
    }

    @Test
    public void aFixFindsTheNearestCityAndRefreshesHome() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        MainActivity main = startMain();
        // Calling the listener directly supplies the fix without a location client. The nearest
        // city is the one with id 1, which becomes storeId and is handed to the picker when the
        // address is tapped.
        GaoDeMapUtils.getInstance().mLocationListener.onLocationChanged(fix(0));
        TextView address = main.findViewById(R.id.tv_address);
        waitFor(() -> "杭州".equals(address.getText().toString()));
        assertEquals(1, SharedPreferencesUtil.getInt("storeId", 0));
        click(address);
        assertEquals(1, ((CityData) shadowOf(main).getNextStartedActivityForResult().intent.getParcelableExtra("city")).getId());
    }

    @Test
    public void aFailedFixDoesNothing() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        MainActivity main = startMain();
        // With error code 12, storeId stays at its default of 0 and the address keeps its
        // placeholder text.
        GaoDeMapUtils.getInstance().mLocationListener.onLocationChanged(fix(12));
        waitForReplies();
        assertEquals(0, SharedPreferencesUtil.getInt("storeId", 0));
        assertEquals("定位中", ((TextView) main.findViewById(R.id.tv_address)).getText().toString());
    }

    @Test
    public void aStoragePermissionResultDoesNotStartLocating() {
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        // With location denied and amap cleared, a listener could exist only if locating had
        // started. A result for request code 1 with the two storage permissions granted must leave
        // it null.
        GaoDeMapUtils.amap = null;
        MainActivity main = startMain();
        // the answer to the update download's storage request
        main.onRequestPermissionsResult(1, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE},
                new int[]{android.content.pm.PackageManager.PERMISSION_GRANTED, android.content.pm.PackageManager.PERMISSION_GRANTED});
        assertNull(GaoDeMapUtils.getInstance().mLocationListener);
    }

    @Test
    public void homeShowsTheStandInsContentAndItsEntriesOpenTheirScreens() {
        MainActivity main = startMain();
        RecyclerView services = main.findViewById(R.id.service_recyclerview);
        waitFor(() -> services.getAdapter() != null);
        // The home tab shows 6 service entries, one dot per slide, 4 process steps, one banner row
        // per case and 3 rows in the second banner.
        assertEquals(6, services.getAdapter().getItemCount());
        assertEquals(api().table("slideList").size(), ((ViewGroup) main.findViewById(R.id.dotLayout)).getChildCount());
        assertEquals(4, ((RecyclerView) main.findViewById(R.id.recyclerview_proceed)).getAdapter().getItemCount());
        assertEquals(api().table("cases").size(), ((RecyclerView) main.findViewById(R.id.recyclerview_banner_1)).getAdapter().getItemCount());
        assertEquals(3, ((RecyclerView) main.findViewById(R.id.recyclerview_banner_2)).getAdapter().getItemCount());

        // The service list is measured and laid out by hand so that getChildAt(0) returns a view
        // to click.
        services.measure(0, 0);
        services.layout(0, 0, 1080, 1000);
        click(services.getChildAt(0));
        Intent team = nextStarted();
        assertEquals(DesignTeamActivity.class.getName(), team.getComponent().getClassName());
        assertEquals("设计团队", team.getStringExtra("title"));

        // No user is signed in here, so the message icon leads to LoginActivity.
        click(main.findViewById(R.id.iv_message));
        assertEquals(LoginActivity.class.getName(), nextStarted().getComponent().getClassName());
        click(main.findViewById(R.id.tv_search));
        Intent search = nextStarted();
        assertEquals(SearchHistoryActivity.class.getName(), search.getComponent().getClassName());
        assertEquals(1, search.getIntExtra("search_type", 0));
        click(main.findViewById(R.id.tv_address));
        // The picker is started for a result, so its intent is taken from the started-for-result
        // record, not from nextStarted().
        Intent pick = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(StoreSelectActivity.class.getName(), pick.getComponent().getClassName());
        // before a fix the picker's header names the city as the home tab shows it
        assertEquals("定位中", ((CityData) pick.getParcelableExtra("city")).getCityName());

        RecyclerView cases = main.findViewById(R.id.recyclerview_banner_1);
        // Case rows differ in target: row 0 opens the gallery with case_id 1, while row 3 opens a
        // page whose link ends in casedetails/id/4.
        click(row(cases, 0));
        Intent gallery = nextStarted();
        assertEquals(StyleCaseDetailActivity.class.getName(), gallery.getComponent().getClassName());
        assertEquals(1, gallery.getIntExtra("case_id", 0));
        click(row(cases, 3));
        assertEquals(BACKEND.url() + "/index/index/casedetails/id/4", nextStarted().getStringExtra("link_url"));

        // With CALL_PHONE granted, the call icon dials the hot line directly, its number stripped
        // to digits in the tel: URI.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        click(main.findViewById(R.id.iv_call));
        Intent call = nextStarted();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:4008001234", call.getDataString());
    }
}
