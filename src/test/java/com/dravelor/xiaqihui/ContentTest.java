/*
 * Robolectric tests that drive content screens against the tables behind api(). The city picker
 * returns its choice as an activity result. Article tabs page their lists and open articles in
 * WebViewActivity. Case filters narrow the case list, and style tests and process steps open their
 * pages. Two forms check their fields in a fixed order before anything is written. Each test
 * starts an activity, acts on it through AppTest helpers, then checks started intents, shown text
 * or the records api() holds. Tests that seed or change api() tables do so before start().
 */
package com.dravelor.xiaqihui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.PopupWindow;

import com.dravelor.xiaqihui.model.CityData;
import com.dravelor.xiaqihui.ui.activity.FitmentBannerListActivity;
import com.dravelor.xiaqihui.ui.activity.MainActivity;
import com.dravelor.xiaqihui.ui.activity.OrderOnlineActivity;
import com.dravelor.xiaqihui.ui.activity.OrderSuccessActivity;
import com.dravelor.xiaqihui.ui.activity.ProceedActivity;
import com.dravelor.xiaqihui.ui.activity.StoreSelectActivity;
import com.dravelor.xiaqihui.ui.activity.StyleCaseDetailActivity;
import com.dravelor.xiaqihui.ui.activity.StyleCaseListActivity;
import com.dravelor.xiaqihui.ui.activity.StyleTestListActivity;
import com.dravelor.xiaqihui.ui.activity.StyleTestWebViewActivity;
import com.dravelor.xiaqihui.ui.activity.WebViewActivity;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J5 city, J6 articles, J7 cases, J8 style tests, J9 process, J10 appointment. */
public class ContentTest extends AppTest {

    /**
     * Builds an explicit Intent for the given activity against the Robolectric application, so
     * extras can be chained before start().
     */
    private static Intent intent(Class<?> type) {
        return new Intent(RuntimeEnvironment.getApplication(), type);
    }

    @Test
    public void aPickedCityGoesBackToTheCaller() {
        // The caller's current city goes in under the same "city" key the picker uses for its
        // result, together with the isService flag.
        CityData current = new CityData();
        current.setCityName("杭州");
        StoreSelectActivity select = start(StoreSelectActivity.class, intent(StoreSelectActivity.class).putExtra("city", current).putExtra("isService", 1));
        RecyclerView cities = select.findViewById(R.id.recyclerview);
        // Row 2 must be the city with id 2; choosing it sets RESULT_OK and returns the whole
        // CityData, not just its name.
        click(row(cities, 2));
        assertEquals(Activity.RESULT_OK, shadowOf(select).getResultCode());
        CityData picked = shadowOf(select).getResultIntent().getParcelableExtra("city");
        assertEquals("上海", picked.getCityName());
        assertEquals(2, picked.getId());
    }

    /**
     * Returns null while the current fragment has no view yet, which lets callers poll with
     * waitFor until the page is built.
     */
    private static RecyclerView currentArticles(android.support.v4.app.FragmentActivity activity) {
        ViewPager pager = activity.findViewById(R.id.viewPager);
        android.support.v4.app.Fragment page = ((android.support.v4.app.FragmentPagerAdapter) pager.getAdapter()).getItem(pager.getCurrentItem());
        return page.getView() == null ? null : page.getView().findViewById(R.id.recyclerview);
    }

    @Test
    public void articleTabsListTheirArticlesWithPagingAndOpenOne() {
        // The 11 articles seeded here, plus what the tables already hold, fill more than one page:
        // the first load shows 10 rows and the next page raises the count to 12.
        for (int i = 0; i < 11; i++) {
            JsonObject article = new JsonObject();
            article.addProperty("id", 100 + i);
            article.addProperty("cate_id", 3);
            article.addProperty("title", "入住须知 " + i);
            // i % 9 + 1 keeps the appended digit between 1 and 9, so every add_time string has the
            // same length.
            article.addProperty("add_time", "2026-12-0" + (i % 9 + 1));
            article.addProperty("img", missingImage());
            api().table("articles").add(article);
        }
        MainActivity main = start(MainActivity.class);
        click(main.findViewById(R.id.tab_3));
        // The tab's pager and its adapter arrive after a reply, so the page count of 2 is read
        // only once both exist.
        waitFor(() -> main.findViewById(R.id.viewPager) != null && ((ViewPager) main.findViewById(R.id.viewPager)).getAdapter() != null);
        ViewPager pager = main.findViewById(R.id.viewPager);
        assertEquals(2, pager.getAdapter().getCount());
        RecyclerView list = currentArticles(main);
        // The returned row is discarded; the call only makes sure the first page has reached row 9
        // before the count is read.
        row(list, 9);
        assertEquals(10, list.getAdapter().getItemCount());
        // Rows 0 and 1 are compared so that a holder rebound from one article to the next shows
        // the second article's picture in iv_discovery.
        assertAReusedRowKeepsItsOwnPicture(list, 0, 1, R.id.iv_discovery);
        scrollToEnd(list);
        // Scrolling to the end requests page two; the count moves from 10 to 12 once that page is
        // appended.
        waitFor(() -> list.getAdapter().getItemCount() == 12);

        // An article row opens WebViewActivity with sharing on (has_share 1) and a link made of
        // the backend URL, the article_details path and the article id.
        click(row(list, 0));
        Intent article = nextStarted();
        assertEquals(WebViewActivity.class.getName(), article.getComponent().getClassName());
        assertEquals(1, article.getIntExtra("has_share", 0));
        assertTrue(article.getStringExtra("link_url").startsWith(BACKEND.url() + "/index/index/article_details/id/"));

        // Page 1 is the second category, which holds a single article once its list loads.
        pager.setCurrentItem(1);
        RecyclerView second = currentArticles(main);
        waitFor(() -> second.getAdapter() != null && second.getAdapter().getItemCount() == 1);
    }

    @Test
    public void theLearningScreenOpensOnTheCategoryItIsGiven() {
        // With id 2 the pager opens on item 1, the second category, and the title extra goes
        // straight to the title bar.
        FitmentBannerListActivity learn = start(FitmentBannerListActivity.class,
                intent(FitmentBannerListActivity.class).putExtra("title", "学装修").putExtra("id", 2));
        waitFor(() -> ((ViewPager) learn.findViewById(R.id.viewPager)).getAdapter() != null);
        assertEquals(1, ((ViewPager) learn.findViewById(R.id.viewPager)).getCurrentItem());
        assertEquals("学装修", text(learn, R.id.tv_title_text));
        // the page that opens lists its articles without a switch of tabs
        waitFor(() -> currentArticles(learn) != null && currentArticles(learn).getAdapter() != null);
    }

    @Test
    public void aServiceRequestFromAnArticleIsCheckedAndSent() {
        // With isShowButton true the page offers tv_commit, and the WebView loads link_url exactly
        // as given.
        WebViewActivity page = start(WebViewActivity.class, intent(WebViewActivity.class)
                .putExtra("link_url", BACKEND.url() + "/index/index/article_details/id/1").putExtra("id", 1).putExtra("isShowButton", true));
        assertEquals(BACKEND.url() + "/index/index/article_details/id/1", shadowOf((WebView) page.findViewById(R.id.webview)).getLastLoadedUrl());
        click(page.findViewById(R.id.tv_commit));
        // The request form is a Dialog with its own tv_commit; it reports the first empty field,
        // first the name, then, once name and phone are filled, the address.
        Dialog dialog = ShadowDialog.getLatestDialog();
        click(dialog.findViewById(R.id.tv_commit));
        waitForToast("请填写你的姓名");
        ((EditText) dialog.findViewById(R.id.et_name)).setText("赵六");
        ((EditText) dialog.findViewById(R.id.et_phone)).setText("13500000000");
        click(dialog.findViewById(R.id.tv_commit));
        waitForToast("请填写你的地址");
        ((EditText) dialog.findViewById(R.id.et_address)).setText("杭州市");
        ((EditText) dialog.findViewById(R.id.et_message)).setText("想了解全包价格");
        // With all four fields filled the request is sent, and the message is stored as the
        // content of the first article_comments record.
        click(dialog.findViewById(R.id.tv_commit));
        waitForToast("提交成功");
        assertEquals("想了解全包价格", api().table("article_comments").get(0).getAsJsonObject().get("content").getAsString());
    }

    /**
     * All three filter tabs share one drop-down list, listview_tab: the tab is tapped first, then
     * the entry at item is chosen.
     */
    private static void pickFilter(StyleCaseListActivity cases, int tab, int item) {
        click(cases.findViewById(tab));
        choose(cases.findViewById(R.id.listview_tab), item);
    }

    @Test
    public void caseFiltersChangeTheListAndACaseOpensItsGallery() {
        api().table("cases").get(1).getAsJsonObject().addProperty("img", missingImage());
        StyleCaseListActivity cases = start(StyleCaseListActivity.class, intent(StyleCaseListActivity.class).putExtra("title", "装修案例"));
        RecyclerView list = cases.findViewById(R.id.recyclerview);
        row(list, 4);
        assertAReusedRowKeepsItsOwnPicture(list, 0, 1, R.id.iv);
        // Filters combine. The first tab's choice leaves 3 cases, the second tab's leaves 2 and
        // the third tab's leaves 1. Each choice appears as a label in tv_filtrate_1, tv_filtrate_4
        // and tv_filtrate_2 in that order.
        pickFilter(cases, R.id.rl_handle_order_1, 0);
        waitFor(() -> list.getAdapter().getItemCount() == 3);
        assertEquals("杭州", text(cases, R.id.tv_filtrate_1));
        pickFilter(cases, R.id.rl_handle_order_2, 1);
        waitFor(() -> list.getAdapter().getItemCount() == 2);
        assertEquals("三室", text(cases, R.id.tv_filtrate_4));
        pickFilter(cases, R.id.rl_handle_order_3, 1);
        waitFor(() -> list.getAdapter().getItemCount() == 1);
        assertEquals("90-120㎡", text(cases, R.id.tv_filtrate_2));
        // the second tap on the same choice clears it
        pickFilter(cases, R.id.rl_handle_order_3, 1);
        // Clearing the area choice brings back the two cases that the city and room choices alone
        // allow.
        waitFor(() -> list.getAdapter().getItemCount() == 2);
        // a drop-down closed on its dimmed area opens again with one tap
        click(cases.findViewById(R.id.rl_handle_order_1));
        click(cases.findViewById(R.id.view_mask));
        click(cases.findViewById(R.id.rl_handle_order_1));
        assertEquals(android.view.View.VISIBLE, cases.findViewById(R.id.listview_tab).getVisibility());

        // The intent captured from row 0 is started as the gallery, so the detail screen is tested
        // with exactly what the list sends.
        click(row(list, 0));
        Intent detail = nextStarted();
        assertEquals(StyleCaseDetailActivity.class.getName(), detail.getComponent().getClassName());
        StyleCaseDetailActivity gallery = start(StyleCaseDetailActivity.class, detail);
        // The counter is position/total counted from 1: it reads 1/3 at first and 3/3 after
        // setCurrentItem(2).
        waitFor(() -> "1/3".equals(text(gallery, R.id.tv_pic_count)));
        ((ViewPager) gallery.findViewById(R.id.viewpager_designer_list)).setCurrentItem(2);
        assertEquals("3/3", text(gallery, R.id.tv_pic_count));
        click(gallery.findViewById(R.id.ll_order));
        assertEquals(OrderOnlineActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void aCasePageAskedForBeforeANewFilterStaysOutOfTheFilteredList() throws InterruptedException {
        // The table is filled so that the unfiltered list needs a second page, which the city pick
        // below races against.
        fillWithCopies("cases", 4, 12);
        StyleCaseListActivity cases = start(StyleCaseListActivity.class, intent(StyleCaseListActivity.class).putExtra("title", "装修案例"));
        RecyclerView list = cases.findViewById(R.id.recyclerview);
        row(list, 9);
        click(cases.findViewById(R.id.rl_handle_order_1));
        // 杭州 is picked while page 2 of every city is still on its way
        pickWhilePageTwoIsOnItsWay(list, cases.findViewById(R.id.listview_tab), 0);
        // Only the three cases of the chosen city may remain; the late page-two reply for all
        // cities must not be appended to them.
        assertEquals(3, list.getAdapter().getItemCount());
    }

    @Test
    public void styleTestsOpenTheirPage() {
        api().table("styleList").get(1).getAsJsonObject().addProperty("img", missingImage());
        StyleTestListActivity tests = start(StyleTestListActivity.class, intent(StyleTestListActivity.class).putExtra("title", "风格测试"));
        assertAReusedRowKeepsItsOwnPicture(tests.findViewById(R.id.recyclerview), 0, 1, R.id.iv);
        // Row 1 is the style test with id 2; that id ends the style_test URL the page loads, and
        // its title fills the title bar.
        click(row(tests.findViewById(R.id.recyclerview), 1));
        Intent open = nextStarted();
        assertEquals(StyleTestWebViewActivity.class.getName(), open.getComponent().getClassName());
        StyleTestWebViewActivity page = start(StyleTestWebViewActivity.class, open);
        assertEquals(BACKEND.url() + "/index/index/style_test/id/2", shadowOf((WebView) page.findViewById(R.id.webview)).getLastLoadedUrl());
        assertEquals("你的理想客厅是什么样", text(page, R.id.tv_title_text));
    }

    @Test
    public void processStepsAreShownAndBookingOpensTheForm() {
        ProceedActivity process = start(ProceedActivity.class);
        RecyclerView steps = process.findViewById(R.id.recyclerview);
        // Row 4 is reached first so that all 5 steps are bound before the count is read.
        row(steps, 4);
        assertEquals(5, steps.getAdapter().getItemCount());
        click(process.findViewById(R.id.ll_order));
        assertEquals(OrderOnlineActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void anAppointmentIsCheckedInOrderThenBooked() {
        OrderOnlineActivity form = start(OrderOnlineActivity.class);
        // The hot line text shows that the form has its reply before any check starts.
        waitFor(() -> "400-800-1234".equals(text(form, R.id.tv_hot_phone)));
        // Validation runs in a fixed order. Each pass taps commit, expects the toast for the first
        // field still wrong, then runs fills[i] to fix that field. The order is empty name, empty
        // phone, the four-digit phone failing the format check, empty message and no need chosen.
        // The last fill is empty because the need comes from a popup.
        String[] messages = {"请输入你的姓名", "请输入你的电话号码", "请输入正确格式电话号码", "请输入你预约的内容", "请选择你的需求"};
        Runnable[] fills = {
                () -> ((EditText) form.findViewById(R.id.et_name)).setText("钱七"),
                () -> ((EditText) form.findViewById(R.id.et_phone)).setText("1234"),
                () -> ((EditText) form.findViewById(R.id.et_phone)).setText("13712345678"),
                () -> ((EditText) form.findViewById(R.id.et_message)).setText("老房翻新"),
                () -> { }};
        for (int i = 0; i < messages.length; i++) {
            click(form.findViewById(R.id.tv_commit));
            waitForToast(messages[i]);
            fills[i].run();
        }
        click(form.findViewById(R.id.tv_need));
        // The same PopupWindow instance is used again after the second tv_need tap below.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // a need the picker showed but that was cancelled is not sent
        click(popup.getContentView().findViewById(R.id.tv_cancel));
        // After a cancelled pick, commit must send nothing; waitForReplies lets any request finish
        // before the table is checked.
        click(form.findViewById(R.id.tv_commit));
        waitForReplies();
        assertEquals(0, api().table("appointments").size());
        click(form.findViewById(R.id.tv_need));
        // Confirming takes the picker's first need, which is sent as need_id 1 along with the
        // phone that passed validation.
        click(popup.getContentView().findViewById(R.id.tv_sure));
        assertEquals("整装设计", text(form, R.id.tv_need));
        click(form.findViewById(R.id.tv_commit));
        assertEquals(OrderSuccessActivity.class.getName(), nextStarted().getComponent().getClassName());
        JsonObject booked = api().table("appointments").get(0).getAsJsonObject();
        assertEquals("1", booked.get("need_id").getAsString());
        assertEquals("13712345678", booked.get("phone").getAsString());
    }
}
