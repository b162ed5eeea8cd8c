package com.dravelor.xiaqihui;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.dravelor.xiaqihui.model.User;
import com.dravelor.xiaqihui.utils.SharedPreferencesUtil;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.time.Duration;
import java.util.HashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

import backend.Api;
import backend.Backend;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Shared by the job tests: the backend stand-in on a free loopback port, which the app reaches
 * through the "xiaqihui.host" setting, fresh data and no logged-in user before each test, and
 * waiting on the main looper until the app's replies have arrived.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    protected static final Backend BACKEND;

    static {
        try {
            BACKEND = Backend.start(0);
        } catch (IOException e) {
            throw new ExceptionInInitializerError(e);
        }
        System.setProperty("xiaqihui.host", BACKEND.url());
    }

    @Before
    public void resetState() {
        BACKEND.offline = false;
        BACKEND.reset();
        User.getInstance().clear();
    }

    /**
     * ButterKnife ignores a click until the one before it has been handled (it posts the reset
     * to the main looper), so each click idles the looper once.
     */
    protected static void click(View view) {
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Static caches outlive a test in the same sandbox: ButterKnife's click gate and FileProvider's
     * roots, which point into the storage of the test that first used them.
     */
    @Before
    public void enableClicks() throws ReflectiveOperationException {
        java.lang.reflect.Field roots = android.support.v4.content.FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((java.util.Map<?, ?>) roots.get(null)).clear();
        java.lang.reflect.Field enabled = butterknife.internal.DebouncingOnClickListener.class.getDeclaredField("enabled");
        enabled.setAccessible(true);
        enabled.setBoolean(null, true);
    }

    /** Taps the screen, laid out at 720x1280, at the middle of a view: what is drawn on top there gets the touch. */
    protected static void tapAt(Activity activity, int id) {
        View decor = activity.getWindow().getDecorView();
        decor.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, 720, 1280);
        android.graphics.Rect shown = new android.graphics.Rect();
        activity.findViewById(id).getGlobalVisibleRect(shown);
        float x = shown.exactCenterX();
        float y = shown.exactCenterY();
        long now = android.os.SystemClock.uptimeMillis();
        decor.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
        decor.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now, android.view.MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static Api api() {
        return BACKEND.api;
    }

    /** Runs the main looper, moving the clock on a little each round, until done is true. */
    protected static void waitFor(BooleanSupplier done) {
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            looper.idleFor(Duration.ofMillis(10));
            if (done.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        fail("timed out waiting");
    }

    private static okhttp3.Dispatcher dispatcher() {
        try {
            java.lang.reflect.Method client = com.dravelor.xiaqihui.okhttp.OkHttpHelper.class.getDeclaredMethod("getClient");
            client.setAccessible(true);
            return ((okhttp3.OkHttpClient) client.invoke(null)).dispatcher();
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** Waits until every request the app has sent is answered and its reply handled. */
    protected static void waitForReplies() {
        okhttp3.Dispatcher dispatcher = dispatcher();
        waitFor(() -> dispatcher.runningCallsCount() + dispatcher.queuedCallsCount() == 0);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Waits until every request the app has sent is answered, without running the main looper:
     * the replies wait there, in the order they came, for what the test does next.
     */
    protected static void holdReplies() throws InterruptedException {
        okhttp3.Dispatcher dispatcher = dispatcher();
        long end = System.currentTimeMillis() + 10000;
        while (dispatcher.runningCallsCount() + dispatcher.queuedCallsCount() > 0) {
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting");
            }
            Thread.sleep(10);
        }
    }

    /**
     * Shows position from in a row, then reuses that row for position to, as a scrolled list does,
     * before from's picture has come. The picture of to cannot be had, so the row must keep the
     * placeholder that binding to put there, and from's picture must not land on it.
     */
    @SuppressWarnings("unchecked")
    protected static void assertAReusedRowKeepsItsOwnPicture(RecyclerView list, int from, int to, int imageId) {
        RecyclerView.ViewHolder holder = list.findContainingViewHolder(row(list, from));
        // a picture an earlier screen kept in memory would come at once, not late
        com.nostra13.universalimageloader.core.ImageLoader.getInstance().clearMemoryCache();
        // no layout meanwhile hands the row to yet another position
        list.setLayoutFrozen(true);
        list.getAdapter().bindViewHolder(holder, from);
        list.getAdapter().bindViewHolder(holder, to);
        android.widget.ImageView image = holder.itemView.findViewById(imageId);
        android.graphics.drawable.Drawable placeholder = image.getDrawable();
        // from's picture comes from the stand-in within this time; nothing else may replace the placeholder
        long until = System.currentTimeMillis() + 1500;
        waitFor(() -> image.getDrawable() != placeholder || System.currentTimeMillis() > until);
        org.junit.Assert.assertSame(placeholder, image.getDrawable());
        list.setLayoutFrozen(false);
    }

    /**
     * Scrolls a list, laid out with its first page, to its end so that it asks for page 2, and picks
     * a filter choice while that page is still on its way; then lets both replies in, page 2's first.
     */
    protected static void pickWhilePageTwoIsOnItsWay(RecyclerView list, android.widget.ListView choices, int item) throws InterruptedException {
        waitFor(() -> choices.getAdapter().getCount() > item);
        scrollToEnd(list);
        holdReplies();
        choices.performItemClick(choices.getAdapter().getView(item, null, choices), item, item);
        waitForReplies();
    }

    /** Fills a table of the stand-in to size rows with copies of its row at index, under new ids from 100. */
    protected static void fillWithCopies(String table, int index, int size) {
        com.google.gson.JsonArray rows = api().table(table);
        for (int id = 100; rows.size() < size; id++) {
            JsonObject copy = rows.get(index).getAsJsonObject().deepCopy();
            copy.addProperty("id", id);
            rows.add(copy);
        }
    }

    /** An image address the stand-in does not serve. */
    protected static String missingImage() {
        return BACKEND.url() + "/upload/missing.png";
    }

    /** Waits until the app has shown a toast with this text. */
    protected static void waitForToast(String text) {
        try {
            waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
        } catch (AssertionError e) {
            throw new AssertionError("no toast \"" + text + "\"; the latest is \"" + ShadowToast.getTextOfLatestToast() + "\"");
        }
    }

    /** The next activity started by the app, waited for. */
    protected static Intent nextStarted() {
        Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        return next[0];
    }

    /** The next activity that activity started for a result, waited for. */
    protected static Intent nextStartedForResult(Activity activity) {
        Intent[] next = new Intent[1];
        waitFor(() -> {
            org.robolectric.shadows.ShadowActivity.IntentForResult result = shadowOf(activity).getNextStartedActivityForResult();
            if (result != null) {
                next[0] = result.intent;
            }
            return next[0] != null;
        });
        return next[0];
    }

    /** The row at position of a list, laid out once its adapter holds it. */
    protected static View row(RecyclerView list, int position) {
        waitForReplies();
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > position);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        list.scrollToPosition(position);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Scrolls a list, laid out on a short screen, to its end: RefreshRecyclerView then asks for the next page. */
    protected static void scrollToEnd(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 300);
        list.scrollToPosition(0);
        list.layout(0, 0, 1080, 300);
        list.scrollBy(0, 100000);
    }

    /** Taps a choice of a filter's drop-down list. */
    protected static void choose(android.widget.ListView choices, int item) {
        waitFor(() -> choices.getAdapter().getCount() > item);
        choices.performItemClick(choices.getAdapter().getView(item, null, choices), item, item);
    }

    protected static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    protected static <T extends Activity> T start(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent);
        return controller.setup().get();
    }

    protected static <T extends Activity> T start(Class<T> type) {
        return start(type, new Intent(org.robolectric.RuntimeEnvironment.getApplication(), type));
    }

    /** Calls the stand-in directly, as a test's setup. */
    protected static JsonObject call(String path, String... pairs) {
        Map<String, String> params = new HashMap<>();
        for (int i = 0; i < pairs.length; i += 2) {
            params.put(pairs[i], pairs[i + 1]);
        }
        return BACKEND.api.call(path, new Backend.Request(params, new java.util.ArrayList<>()));
    }

    /** Logs the seeded user in at the stand-in and stores the session as LoginActivity does. */
    protected static void loginSeededUser() {
        JsonObject data = call("/user/login", "phone", "13800000000", "password", "123456").getAsJsonObject("data");
        SharedPreferencesUtil.saveString("token", data.get("token").getAsString());
        SharedPreferencesUtil.saveString("userId", data.get("id").getAsString());
        SharedPreferencesUtil.saveString("phone", "13800000000");
        SharedPreferencesUtil.saveBoolean("hasPayCode", !"0".equals(data.get("pay_code_status").getAsString()));
        User.getInstance().reloadUserData();
    }

    /** userId and token of the logged-in user, for direct calls to the stand-in. */
    protected static String[] auth(String... more) {
        String[] pairs = new String[4 + more.length];
        pairs[0] = "userId";
        pairs[1] = User.getInstance().getUserId();
        pairs[2] = "token";
        pairs[3] = User.getInstance().getToken();
        System.arraycopy(more, 0, pairs, 4, more.length);
        return pairs;
    }
}
