/*
 * Drives the site screens of the app against the backend that api() exposes: the paged site list
 * and one site's detail, the camera list and live screen, the repair and complaint form with its
 * image selector, and sharing from a case and an article. Each test starts activities itself,
 * takes the intent an earlier screen started through nextStarted or shadowOf, and starts the next
 * screen from that intent. The order of clicks and starts within a test therefore matters. Tests
 * that read user data log in the seeded user first. picture writes image files to emulated
 * external storage for the selector to list, and share taps a target in the latest popup window.
 */
package com.dravelor.xiaqihui;

import android.Manifest;
import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.PopupWindow;

import com.dravelor.xiaqihui.ui.activity.ApplyFixOrComplainActivity;
import com.dravelor.xiaqihui.ui.activity.CameraListActivity;
import com.dravelor.xiaqihui.ui.activity.ConstructionDetailActivity;
import com.dravelor.xiaqihui.ui.activity.ImagesSelectorActivity;
import com.dravelor.xiaqihui.ui.activity.LiveStreamingActivity;
import com.dravelor.xiaqihui.ui.activity.MainActivity;
import com.dravelor.xiaqihui.ui.activity.MyConstructionActivity;
import com.dravelor.xiaqihui.ui.activity.OrderSuccessActivity;
import com.dravelor.xiaqihui.ui.activity.StyleCaseDetailActivity;
import com.dravelor.xiaqihui.ui.activity.WebViewActivity;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J31 my sites, J32 cameras, J33 repair and complaint, J34 sharing. */
public class SitesTest extends AppTest {

    /**
     * Builds an explicit intent for type on the Robolectric application; tests add the extras each
     * screen reads.
     */
    private static Intent intent(Class<?> type) {
        return new Intent(RuntimeEnvironment.getApplication(), type);
    }

    @Test
    public void sitesArePagedAndASiteShowsPhotosScheduleProgressAndPayments() {
        loginSeededUser();
        // Ten copies of site 2 keep its owner, so with this user's two seeded sites the list has
        // twelve rows. With ten to a page, page 1 returns rows 0 to 9 with more 1, and page 2 runs
        // from 10 to min(12, 20) = 12 with more 0 in Api.page.
        for (int i = 0; i < 10; i++) {
            // deepCopy is needed because changing id on the seeded object itself would rename site
            // 2 rather than add a row.
            JsonObject site = api().find("sites", "id", "2").deepCopy();
            site.addProperty("id", 10 + i);
            site.addProperty("title", "新工地 " + i);
            api().table("sites").add(site);
        }
        MyConstructionActivity sites = start(MyConstructionActivity.class);
        RecyclerView list = sites.findViewById(R.id.recyclerview);
        row(list, 9);
        assertEquals(10, list.getAdapter().getItemCount());
        // Scrolling to the end asks for the next page, and the count reaches 12 only if the app
        // appends page two to page one rather than replacing it.
        scrollToEnd(list);
        waitFor(() -> list.getAdapter().getItemCount() == 12);

        // Row 0 is site 1, which is why the camera screen below must receive site_id 1.
        click(row(list, 0));
        Intent open = nextStarted();
        assertEquals(ConstructionDetailActivity.class.getName(), open.getComponent().getClassName());
        ConstructionDetailActivity site = start(ConstructionDetailActivity.class, open);
        // The counter reads index/total of the site's photos, so 1/2 means two build_img entries
        // arrived, and paging to item 1 must turn it into 2/2.
        waitFor(() -> "1/2".equals(text(site, R.id.tv_pic_count)));
        ((ViewPager) site.findViewById(R.id.viewpager_designer_list)).setCurrentItem(1);
        assertEquals("2/2", text(site, R.id.tv_pic_count));
        assertTrue(text(site, R.id.tv_plan_days).contains("90"));
        assertEquals("60天", text(site, R.id.tv_current_start_days));
        assertEquals(3, ((RecyclerView) site.findViewById(R.id.recyclerview_proceed)).getAdapter().getItemCount());
        // three payments: a full row, then a row of one; a holder of the short row shows a full row whole
        RecyclerView fees = site.findViewById(R.id.recyclerview_proceed_fee);
        RecyclerView.ViewHolder shortRow = fees.findContainingViewHolder(row(fees, 1));
        // Rebinding the holder that last showed the one-payment row to position 0, as recycling
        // would, checks that the adapter turns the second cell and its divider back on rather than
        // leaving them hidden.
        fees.getAdapter().bindViewHolder(shortRow, 0);
        assertTrue(shortRow.itemView.findViewById(R.id.rl_1).getVisibility() == android.view.View.VISIBLE
                && shortRow.itemView.findViewById(R.id.line_middle).getVisibility() == android.view.View.VISIBLE);

        click(site.findViewById(R.id.ll_monitor));
        Intent cameras = nextStarted();
        assertEquals(CameraListActivity.class.getName(), cameras.getComponent().getClassName());
        // The camera screen gets the site as an int extra, which /other/video_address then looks
        // up among this user's sites.
        assertEquals(1, cameras.getIntExtra("site_id", 0));
    }

    @Test
    public void camerasTellOnlineFromOfflineAndAnOnlineOneOpensTheLiveScreen() {
        loginSeededUser();
        // site_id 1 is passed by hand here, as the detail screen passes it.
        CameraListActivity cameras = start(CameraListActivity.class, intent(CameraListActivity.class).putExtra("site_id", 1));
        RecyclerView list = cameras.findViewById(R.id.recyclerview);
        // Row 1 is the offline camera, and tapping it only shows a toast; row 0 is online and
        // starts the live screen.
        assertEquals("暂时离线", ((android.widget.TextView) row(list, 1).findViewById(R.id.tv_camera_state)).getText().toString());
        click(row(list, 1));
        waitForToast("监控设备暂时离线,无法查看");
        click(row(list, 0));
        Intent live = nextStarted();
        assertEquals(LiveStreamingActivity.class.getName(), live.getComponent().getClassName());
        // The live screen receives the camera's stream address plus the key and token that
        // /other/video_address copies from the ez_app_key and ez_access_token settings.
        assertEquals("ezopen://open.ys7.com/C60001/1.hd.live", live.getStringExtra("gq_url"));
        assertEquals("ezviz-app-key-demo", live.getStringExtra("app_key"));
        assertEquals("ezviz-token-demo", live.getStringExtra("access_token"));
        LiveStreamingActivity screen = start(LiveStreamingActivity.class, live);
        waitFor(() -> true);
        assertTrue(screen.findViewById(R.id.player).isShown());

        // a refresh that finds no cameras leaves no row to tap
        api().find("sites", "id", "1").add("cameras", new com.google.gson.JsonArray());
        android.support.v4.widget.SwipeRefreshLayout refresh = cameras.findViewById(R.id.refresh_layout);
        try {
            // SwipeRefreshLayout does not call its listener from setRefreshing, so the private
            // mListener field is read by reflection and its onRefresh is called directly. If that
            // field cannot be found, the test fails with an AssertionError.
            java.lang.reflect.Field listener = refresh.getClass().getDeclaredField("mListener");
            listener.setAccessible(true);
            ((android.support.v4.widget.SwipeRefreshLayout.OnRefreshListener) listener.get(refresh)).onRefresh();
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        waitForReplies();
        // The empty view must show, and the list must hold no rows whether the screen dropped its
        // adapter or kept one with zero items.
        assertTrue(cameras.findViewById(R.id.lr_no_content).isShown());
        assertEquals(0, list.getAdapter() == null ? 0 : list.getAdapter().getItemCount());
    }

    private static File picture(String name) throws IOException {
        // Robolectric reports external storage as mounted only after this call, and the files go
        // under its emulated storage directory.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        File dir = new File(Environment.getExternalStorageDirectory(), "Pictures");
        dir.mkdirs();
        File file = new File(dir, name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // A 300 by 300 PNG followed by 110000 zero bytes puts each file above 110000 bytes.
            // That clears the 100000 minimum size that theSelectorKeepsToItsLimit gives the
            // selector.
            Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
            out.write(new byte[110000]);
        }
        return file;
    }

    @Test
    public void aRepairRequestWithPhotosReachesTheStandInAndLeadsBackToMe() throws IOException {
        loginSeededUser();
        picture("leak1.png");
        picture("leak2.png");
        // Both permissions are granted up front so the photo tile opens the selector directly;
        // photosNeedTheCamera covers the denied case.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // type 1 makes this the repair form, and the complaint stored at the end carries status 1.
        ApplyFixOrComplainActivity apply = start(ApplyFixOrComplainActivity.class, intent(ApplyFixOrComplainActivity.class).putExtra("type", 1));
        // The hot line appears once /other/wt_page has answered, and that same reply brings the
        // user's sites for the picker.
        waitFor(() -> "400-800-1234".equals(text(apply, R.id.tv_hot_phone)));
        // Committing before a site is chosen must stop in the app with the choose-a-site toast and
        // send nothing.
        click(apply.findViewById(R.id.tv_commit));
        waitForToast("请选择工地");
        click(apply.findViewById(R.id.tv_construction));
        PopupWindow picker = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // a site the picker showed but that was cancelled does not count as chosen
        click(picker.getContentView().findViewById(R.id.tv_cancel));
        // Toasts are cleared so the next waitForToast cannot match the one already shown.
        org.robolectric.shadows.ShadowToast.reset();
        click(apply.findViewById(R.id.tv_commit));
        waitForToast("请选择工地");
        click(apply.findViewById(R.id.tv_construction));
        // The earlier picker reference still works because the screen shows the same PopupWindow
        // object again; confirming picks the first site.
        click(picker.getContentView().findViewById(R.id.tv_sure));
        assertEquals("西湖花园 3栋1201", text(apply, R.id.tv_construction));
        click(apply.findViewById(R.id.tv_commit));
        waitForToast("请输入你申请维修的内容");
        ((EditText) apply.findViewById(R.id.et_message)).setText("卫生间漏水");

        // Row 0 of the picture list is the tile that adds photos, and tapping it starts the
        // selector for a result.
        click(row(apply.findViewById(R.id.recyclerview_pic), 0));
        Intent select = shadowOf(apply).getNextStartedActivityForResult().intent;
        assertEquals(ImagesSelectorActivity.class.getName(), select.getComponent().getClassName());
        // The selector is allowed nine images, the same count /other/submit accepts.
        assertEquals(9, select.getIntExtra("selector_max_image_number", 0));
        ImagesSelectorActivity selector = start(ImagesSelectorActivity.class, select);
        RecyclerView grid = selector.findViewById(R.id.recyclerview);
        // The grid lists three items for the two pictures written above; rows 1 and 2 are clicked
        // to choose both.
        waitFor(() -> grid.getAdapter().getItemCount() == 3);
        click(row(grid, 1));
        click(row(grid, 2));
        click(selector.findViewById(R.id.tv_right_title));
        // The selector's result intent is handed to the form by hand, since the two activities
        // were started separately here.
        shadowOf(apply).receiveResult(select, Activity.RESULT_OK, shadowOf(selector).getResultIntent());
        // Clearing started activities makes the nextStarted after commit return the success
        // screen, not an intent left over from earlier clicks.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        // The picture list grows from its single tile to three items once both paths are in.
        waitFor(() -> ((RecyclerView) apply.findViewById(R.id.recyclerview_pic)).getAdapter().getItemCount() == 3);

        click(apply.findViewById(R.id.tv_commit));
        Intent success = nextStarted();
        assertEquals(OrderSuccessActivity.class.getName(), success.getComponent().getClassName());
        // The complaint is read straight from the backend's complaints table to check what the
        // form sent: its content, its status and both uploaded files.
        JsonObject complaint = api().table("complaints").get(0).getAsJsonObject();
        assertEquals("卫生间漏水", complaint.get("content").getAsString());
        assertEquals("1", complaint.get("status").getAsString());
        assertEquals(2, complaint.getAsJsonArray("files").size());

        OrderSuccessActivity done = start(OrderSuccessActivity.class, success);
        assertEquals("返回我的", text(done, R.id.tv_1));
        click(done.findViewById(R.id.tv_1));
        Intent me = nextStarted();
        assertEquals(MainActivity.class.getName(), me.getComponent().getClassName());
        // Index 3 is the Me tab in the order HomeFragment, ShoppingFragment, NewHomeFragment,
        // MeFragment that StartTest walks through.
        assertEquals(3, me.getIntExtra("currentItem", 0));
    }

    @Test
    public void photosNeedTheCamera() {
        loginSeededUser();
        // type 2 turns the same activity into the complaint form, as its title shows.
        ApplyFixOrComplainActivity complain = start(ApplyFixOrComplainActivity.class, intent(ApplyFixOrComplainActivity.class).putExtra("type", 2));
        assertEquals("在线投诉", text(complain, R.id.tv_page_title));
        click(row(complain.findViewById(R.id.recyclerview_pic), 0));
        // Without granted permissions, the tile asks for them first, and Robolectric records that
        // request as a started activity with the REQUEST_PERMISSIONS action.
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", shadowOf(complain).getNextStartedActivityForResult().intent.getAction());
        // The result is fed in directly with the camera denied and storage granted; one denial is
        // enough for the toast.
        complain.onRequestPermissionsResult(6, new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new int[]{android.content.pm.PackageManager.PERMISSION_DENIED, android.content.pm.PackageManager.PERMISSION_GRANTED});
        waitForToast("请开启拍照权限");
        // The earlier call already consumed the permission request, so null here means the
        // selector was never started.
        assertEquals(null, shadowOf(complain).getNextStartedActivityForResult());
    }

    @Test
    public void theSelectorKeepsToItsLimit() throws IOException {
        picture("a.png");
        picture("b.png");
        ArrayList<String> none = new ArrayList<>();
        // No login is needed because the selector only lists local files. The limit is one image,
        // the minimum size is 100000 bytes (the padded files pass it), and the initial selection
        // is empty.
        ImagesSelectorActivity selector = start(ImagesSelectorActivity.class, intent(ImagesSelectorActivity.class)
                .putExtra("selector_max_image_number", 1).putExtra("selector_min_image_size", 100000)
                .putStringArrayListExtra("selector_initial_selected_list", none));
        RecyclerView grid = selector.findViewById(R.id.recyclerview);
        waitFor(() -> grid.getAdapter().getItemCount() == 2);
        click(row(grid, 0));
        // The second click would exceed the limit of one, so it only shows a toast, and the result
        // keeps a single path.
        click(row(grid, 1));
        waitForToast("最多选择1张图片");
        click(selector.findViewById(R.id.tv_right_title));
        assertEquals(1, shadowOf(selector).getResultIntent().getStringArrayListExtra("selector_results").size());
    }

    /**
     * Taps the share target at position in the most recently shown popup window, which is the list
     * the share icon has just opened.
     */
    private static void share(Activity activity, int position) {
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        RecyclerView targets = popup.getContentView().findViewById(R.id.recyclerview);
        click(row(targets, position));
    }

    @Test
    public void sharingACaseOrAnArticleSaysWhichAppIsMissingAndCopiesTheLink() {
        StyleCaseDetailActivity gallery = start(StyleCaseDetailActivity.class, intent(StyleCaseDetailActivity.class).putExtra("case_id", 1).putExtra("title", "现代简约三居"));
        waitFor(() -> "1/3".equals(text(gallery, R.id.tv_pic_count)));
        // The description joins city, area name, layout and size. The area name is the entry of
        // the area list whose range Api.areaName finds for the case's size of 118, lower bound
        // inclusive and upper bound exclusive.
        assertEquals("杭州  90-120㎡  三室  118m²", text(gallery, R.id.tv_desc_1));
        // Positions 0 to 4 need apps that are absent on the test device, so each tap only names
        // the missing app: WeChat for 0 and 1, QQ for 2 and 3, Weibo for 4.
        String[] missing = {"请先安装手机微信", "请先安装手机微信", "请先安装手机qq", "请先安装手机qq", "请先安装新浪微博"};
        for (int i = 0; i < missing.length; i++) {
            // Whichever of the two right-hand icons is visible acts as the share icon, and it is
            // tapped again before every target.
            click(gallery.findViewById(R.id.iv_right_icon_1).isShown() ? gallery.findViewById(R.id.iv_right_icon_1) : gallery.findViewById(R.id.iv_right_icon_2));
            share(gallery, i);
            waitForToast(missing[i]);
        }
        click(gallery.findViewById(R.id.iv_right_icon_1).isShown() ? gallery.findViewById(R.id.iv_right_icon_1) : gallery.findViewById(R.id.iv_right_icon_2));
        // Position 5 copies the case's web address, the page that Api.page builds for casedetails.
        share(gallery, 5);
        ClipboardManager clipboard = (ClipboardManager) gallery.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(BACKEND.url() + "/index/index/casedetails/id/1", clipboard.getText().toString());

        // the next screen shares through itself, not through the one that shared first
        gallery.finish();
        WebViewActivity article = start(WebViewActivity.class, intent(WebViewActivity.class).putExtra("id", 3)
                .putExtra("has_share", 1).putExtra("summary_title", "水电改造注意事项").putExtra("link_url", BACKEND.url() + "/index/index/article_details/id/3"));
        click(article.findViewById(R.id.iv_right_icon_1).isShown() ? article.findViewById(R.id.iv_right_icon_1) : article.findViewById(R.id.iv_right_icon_2));
        // Compared by identity, so a popup built on the finished gallery would fail here.
        assertSame(article, shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().getContext());
        share(article, 5);
        // The article copies its share_article address, not the link_url extra the screen was
        // started with.
        assertEquals(BACKEND.url() + "/index/index/share_article/id/3", clipboard.getText().toString());
    }
}
