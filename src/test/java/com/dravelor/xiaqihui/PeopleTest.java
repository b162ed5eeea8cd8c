/*
 * Robolectric tests drive the designer, help-team, worker-list, worker-detail and search screens
 * against the backend that AppTest provides. Assertions read views, the intents each screen starts
 * and the backend's tables. Each test starts a screen with start, acts on it through row and
 * click, and uses waitFor to let asynchronous replies arrive before it asserts. Some tests edit a
 * backend table before the screen starts, so that the first load already sees the change.
 */
package com.dravelor.xiaqihui;

import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;

import com.dravelor.xiaqihui.ui.activity.DesignTeamActivity;
import com.dravelor.xiaqihui.ui.activity.DesignerPageActivity;
import com.dravelor.xiaqihui.ui.activity.HelpTeamActivity;
import com.dravelor.xiaqihui.ui.activity.ImageEditScanActivity;
import com.dravelor.xiaqihui.ui.activity.SearchHistoryActivity;
import com.dravelor.xiaqihui.ui.activity.SearchListActivity;
import com.dravelor.xiaqihui.ui.activity.StyleCaseDetailActivity;
import com.dravelor.xiaqihui.ui.activity.TechnicianDetailActivity;
import com.dravelor.xiaqihui.ui.activity.TechnicianListActivity;
import com.dravelor.xiaqihui.ui.view.PagerSlidingTabStrip;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** J11 designers, J12 help team, J13 workers, J14 search. */
public class PeopleTest extends AppTest {

    /**
     * Builds an explicit intent for the activity class on the Robolectric application, so extras
     * can be chained onto it before start.
     */
    private static Intent intent(Class<?> type) {
        return new Intent(RuntimeEnvironment.getApplication(), type);
    }

    @Test
    public void designersListTheirPageAndFullScreenImages() {
        DesignTeamActivity team = start(DesignTeamActivity.class, intent(DesignTeamActivity.class).putExtra("title", "设计团队"));
        RecyclerView designers = team.findViewById(R.id.recyclerview);
        // The third designer row is reached before anything is read, so row 0's nested case list
        // comes from a list already filled that far.
        row(designers, 2);
        // Each designer row holds its own case list under the same view id, so the lookup is made
        // on the row and not on the screen.
        RecyclerView cases = row(designers, 0).findViewById(R.id.recyclerview);
        // Clicking the second of two cases opens the full-screen viewer on that image: started
        // with the same intent, its counter reads 2/2, meaning index 1 of two.
        click(row(cases, 1));
        Intent images = nextStarted();
        assertEquals(ImageEditScanActivity.class.getName(), images.getComponent().getClassName());
        ImageEditScanActivity scan = start(ImageEditScanActivity.class, images);
        assertEquals("2/2", text(scan, R.id.tv_image_count));

        // Clicking the row itself, rather than a case inside it, opens the designer's page and
        // passes the designer's id, 1 here.
        click(row(designers, 0));
        Intent page = nextStarted();
        assertEquals(DesignerPageActivity.class.getName(), page.getComponent().getClassName());
        assertEquals(1, page.getIntExtra("id", 0));
        DesignerPageActivity designer = start(DesignerPageActivity.class, page);
        // The page fills in after an asynchronous load, so the tabs are read only once the name
        // has appeared.
        waitFor(() -> "林晓".equals(text(designer, R.id.tv_designer)));
        PagerSlidingTabStrip tabs = designer.findViewById(R.id.id_stickynavlayout_indicator);
        // The strip's first child holds the tab title views in tab order.
        android.view.ViewGroup titles = (android.view.ViewGroup) tabs.getChildAt(0);
        // The works tab carries the case count: 2, the same two cases the viewer counted.
        assertEquals("作品(2)", ((TextView) titles.getChildAt(0)).getText().toString());
        assertEquals("个人介绍", ((TextView) titles.getChildAt(1)).getText().toString());
        // Selecting the second tab loads the introduction text into tv_1, which is again waited
        // for.
        click(titles.getChildAt(1));
        waitFor(() -> "从业十二年，擅长现代简约".equals(text(designer, R.id.tv_1)));
    }

    @Test
    public void helpTeamShowsIntroDesignersAndWorkersPerRole() {
        // Table indexes are zero-based, so cases 1 and 3 get an image that cannot load, before the
        // screen starts and loads them.
        for (int i : new int[]{1, 3}) {
            api().table("cases").get(i).getAsJsonObject().addProperty("img", missingImage());
        }
        HelpTeamActivity help = start(HelpTeamActivity.class, intent(HelpTeamActivity.class).putExtra("title", "帮帮团"));
        waitFor(() -> text(help, R.id.tv_introduce).startsWith("夏奇汇帮帮团"));
        // the carousel shows one of the stand-in's designers with their cases
        waitFor(() -> api().find("designers", "name", text(help, R.id.tv_designer_name)) != null);
        RecyclerView workers = help.findViewById(R.id.recycleview_designer_list);
        // Row 1 is reached first, so that the count of 2 is taken on a list whose first role is
        // already loaded.
        row(workers, 1);
        assertEquals(2, workers.getAdapter().getItemCount());
        // The second role also has two workers, so the wait checks the first name as well; the
        // count alone cannot show that the reload happened.
        click(help.findViewById(R.id.rl_tab_2));
        waitFor(() -> workers.getAdapter().getItemCount() == 2 && "赵石".equals(
                ((TextView) row(workers, 0).findViewById(R.id.tv_designer_name)).getText().toString()));

        RecyclerView cases = help.findViewById(R.id.recyclerview);
        // Rows 0 and 1 of the case list are checked through their iv_ad picture view.
        assertAReusedRowKeepsItsOwnPicture(cases, 0, 1, R.id.iv_ad);
        click(row(cases, 0));
        Intent detail = nextStarted();
        assertEquals(StyleCaseDetailActivity.class.getName(), detail.getComponent().getClassName());
    }

    /** Picks a filter choice and waits for the list it reloads. */
    private static void pickFilter(TechnicianListActivity workers, int tab, int item) {
        RecyclerView list = workers.findViewById(R.id.recyclerview);
        // Every filter reload installs a new adapter, so waiting for a different instance detects
        // the reload even when the count stays the same.
        RecyclerView.Adapter before = list.getAdapter();
        click(workers.findViewById(tab));
        // item is the position in the drop-down list that the tab opens.
        choose(workers.findViewById(R.id.listview_tab), item);
        waitFor(() -> list.getAdapter() != before);
    }

    private static String firstWorker(RecyclerView list) {
        return ((TextView) row(list, 0).findViewById(R.id.tv_technician_name)).getText().toString();
    }

    @Test
    public void workerFiltersAndStarSortChangeTheList() {
        TechnicianListActivity workers = start(TechnicianListActivity.class, intent(TechnicianListActivity.class).putExtra("title", "产业工人"));
        RecyclerView list = workers.findViewById(R.id.recyclerview);
        // The unfiltered list is brought out to its fourth row, and the later reset expects those
        // four workers back.
        row(list, 3);
        // the first craft is every craft
        pickFilter(workers, R.id.rl_handle_order1, 1);
        // Craft 1 narrows the four workers to two; the second filter keeps both and the third
        // leaves a single worker.
        waitFor(() -> list.getAdapter().getItemCount() == 2);
        pickFilter(workers, R.id.rl_handle_order2, 2);
        waitFor(() -> list.getAdapter().getItemCount() == 2);
        pickFilter(workers, R.id.rl_handle_order3, 2);
        waitFor(() -> list.getAdapter().getItemCount() == 1 && "孙立".equals(firstWorker(list)));
        // Picking each chosen item a second time brings the list back to all four workers, so
        // choosing an already-chosen item clears that filter.
        pickFilter(workers, R.id.rl_handle_order3, 2);
        pickFilter(workers, R.id.rl_handle_order1, 1);
        pickFilter(workers, R.id.rl_handle_order2, 2);
        waitFor(() -> list.getAdapter().getItemCount() == 4);
        // a drop-down closed on its dimmed area opens again with one tap
        click(workers.findViewById(R.id.rl_handle_order1));
        click(workers.findViewById(R.id.view_mask));
        click(workers.findViewById(R.id.rl_handle_order1));
        // The second tap on the tab must show the drop-down at once, not only undo a stale open
        // state left by the mask.
        assertEquals(android.view.View.VISIBLE, workers.findViewById(R.id.listview_tab).getVisibility());
        click(workers.findViewById(R.id.view_mask));

        // Star sorting also replaces the adapter, so the current instance is kept to tell when the
        // sorted list arrives.
        RecyclerView.Adapter unsorted = list.getAdapter();
        click(workers.findViewById(R.id.rl_handle_order4));
        waitFor(() -> list.getAdapter() != unsorted && "李木生".equals(firstWorker(list)));
        RecyclerView.Adapter descending = list.getAdapter();
        // A second tap reverses the order, and a different worker then comes first.
        click(workers.findViewById(R.id.rl_handle_order4));
        waitFor(() -> list.getAdapter() != descending && "赵石".equals(firstWorker(list)));

        // Clicking a worker row opens the worker detail screen.
        click(row(list, 0));
        assertEquals(TechnicianDetailActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void aWorkerWithoutStarsShowsNone() {
        // Worker index 3 gets an empty star value before the list loads it.
        api().table("workers").get(3).getAsJsonObject().addProperty("star", "");
        TechnicianListActivity workers = start(TechnicianListActivity.class, intent(TechnicianListActivity.class).putExtra("title", "产业工人"));
        RecyclerView list = workers.findViewById(R.id.recyclerview);
        // Row 0's view holder is rebound by hand to position 3, so the fourth worker is bound
        // without scrolling to it.
        RecyclerView.ViewHolder holder = list.findContainingViewHolder(row(list, 0));
        list.getAdapter().bindViewHolder(holder, 3);
        // An empty star string must show as a rating of exactly 0, compared with zero tolerance.
        assertEquals(0f, ((android.widget.RatingBar) holder.itemView.findViewById(R.id.ratingBar)).getRating(), 0f);
    }

    @Test
    public void aWorkerPageAskedForBeforeANewFilterStaysOutOfTheFilteredList() throws InterruptedException {
        // Copies of a worker fill the table so that the unfiltered list needs a second page, which
        // the next steps rely on.
        fillWithCopies("workers", 1, 12);
        TechnicianListActivity workers = start(TechnicianListActivity.class, intent(TechnicianListActivity.class).putExtra("title", "产业工人"));
        RecyclerView list = workers.findViewById(R.id.recyclerview);
        // Reaching row 9 makes the list work through its first page.
        row(list, 9);
        click(workers.findViewById(R.id.rl_handle_order1));
        // 水电工 is picked while page 2 of every craft is still on its way
        pickWhilePageTwoIsOnItsWay(list, workers.findViewById(R.id.listview_tab), 1);
        // Two is the count for the chosen craft alone; the late page of every craft, appended on
        // top, would raise it.
        assertEquals(2, list.getAdapter().getItemCount());
    }

    @Test
    public void workerDetailShowsHeaderReviewsImagesAndTakesARating() {
        TechnicianDetailActivity detail = start(TechnicianDetailActivity.class, intent(TechnicianDetailActivity.class).putExtra("id", 1));
        RecyclerView list = detail.findViewById(R.id.recyclerview);
        // Row 0 is the worker header and row 1 the first review; row 2 is reached before either is
        // read.
        row(list, 2);
        waitFor(() -> "张建国".equals(((TextView) row(list, 0).findViewById(R.id.tv_name)).getText().toString()));
        assertEquals("18年", ((TextView) row(list, 0).findViewById(R.id.tv_word_age)).getText().toString());
        assertEquals("水电走线很规范", ((TextView) row(list, 1).findViewById(R.id.tv_content)).getText().toString());

        // The image dialog opens after an asynchronous step, so the wait also checks that its
        // touchImageView is there.
        click(row(list, 0).findViewById(R.id.ll_baodan));
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.touchImageView) != null);

        click(row(list, 0).findViewById(R.id.iv_appraise));
        Dialog rate = ShadowDialog.getLatestDialog();
        ((RatingBar) rate.findViewById(R.id.ratingBar)).setRating(4);
        ((EditText) rate.findViewById(R.id.et_message)).setText("手艺好");
        // Without a login the comment is refused with a toast, and the dialog stays usable for a
        // second try.
        click(rate.findViewById(R.id.tv_commit));
        waitForToast("你还未登录，请登录后再做评论");

        // After logging in, the same dialog is submitted again, with its rating and text
        // unchanged.
        loginSeededUser();
        click(rate.findViewById(R.id.tv_commit));
        waitForToast("评论提交成功！");
        // The new comment lands at index 2 of the comments table, after the two entries already
        // there.
        assertEquals("手艺好", api().table("worker_comments").get(2).getAsJsonObject().get("content").getAsString());
    }

    @Test
    public void searchKeepsTheKeywordInTheHistoryAndListsMatches() {
        // The history screen is opened with search type 2; type 1 is checked separately at the
        // end.
        SearchHistoryActivity history = start(SearchHistoryActivity.class, intent(SearchHistoryActivity.class).putExtra("search_type", 2));
        ((EditText) history.findViewById(R.id.et_search_key)).setText("张");
        // The keyword typed in the history screen is passed on to the results screen as the
        // keywords extra.
        click(history.findViewById(R.id.tv_search));
        Intent search = nextStarted();
        assertEquals(SearchListActivity.class.getName(), search.getComponent().getClassName());
        assertEquals("张", search.getStringExtra("keywords"));

        SearchListActivity results = start(SearchListActivity.class, search);
        RecyclerView list = results.findViewById(R.id.recyclerview);
        row(list, 0);
        // The keyword matches one worker, and clicking that worker opens a details dialog rather
        // than a new screen.
        assertEquals(1, list.getAdapter().getItemCount());
        click(row(list, 0));
        waitFor(() -> ShadowDialog.getLatestDialog() != null && "张建国".equals(
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_designer_name)).getText().toString()));
        assertEquals("18年", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_word_age)).getText().toString());

        ((EditText) results.findViewById(R.id.et_search_key)).setText("李");
        // Searching from the results screen reloads the same list in place.
        click(results.findViewById(R.id.tv_search));
        waitFor(() -> list.getAdapter().getItemCount() == 1 && "李木生".equals(firstWorker(list)));
        // searching a keyword again keeps one entry for it
        ((EditText) results.findViewById(R.id.et_search_key)).setText("张");
        click(results.findViewById(R.id.tv_search));
        ((EditText) results.findViewById(R.id.et_search_key)).setText("李");
        click(results.findViewById(R.id.tv_search));

        // Four searches were made (张, 李, 张, 李), but the history keeps one entry per keyword, 2 in
        // all, with the latest one, 李, first.
        SearchHistoryActivity again = start(SearchHistoryActivity.class, intent(SearchHistoryActivity.class).putExtra("search_type", 2));
        RecyclerView kept = again.findViewById(R.id.recyclerview_history);
        assertEquals(2, kept.getAdapter().getItemCount());
        assertEquals("李", ((TextView) row(kept, 0).findViewById(R.id.tv)).getText().toString());
        // Clearing asks for confirmation, and only the positive button empties the list.
        click(again.findViewById(R.id.ll_clear_history));
        click(((android.app.AlertDialog) org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog()).getButton(android.app.AlertDialog.BUTTON_POSITIVE));
        assertEquals(0, kept.getAdapter().getItemCount());
        // The type 1 history is also empty after the clear.
        SearchHistoryActivity designers = start(SearchHistoryActivity.class, intent(SearchHistoryActivity.class).putExtra("search_type", 1));
        assertEquals(0, ((RecyclerView) designers.findViewById(R.id.recyclerview_history)).getAdapter().getItemCount());
    }
}
