/*
 * Shows a paged, filterable list of workers loaded from the server, with three dropdown filters
 * and a star-sort tab above it. onCreate wires the views, then fires two requests: one for the
 * filter options and one for the first page of the list. Picking a filter item or tapping the star
 * tab stores the choice in craftId, workYears, age or star, sets mPage back to 1 and requests the
 * list again. A reply for page 1 replaces the adapter, and any later page is appended. Each
 * success advances mPage, and listRequests drops replies that a newer request has overtaken. A
 * detail dialog built by initDesignerDialog is filled by getTechnicianDetailReq and blanked when
 * it is dismissed.
 */
package com.dravelor.xiaqihui.ui.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dravelor.xiaqihui.R;
import com.dravelor.xiaqihui.model.FilterItemData;
import com.dravelor.xiaqihui.model.WorkerData;
import com.dravelor.xiaqihui.okhttp.HttpClient;
import com.dravelor.xiaqihui.okhttp.model.BasePost;
import com.dravelor.xiaqihui.okhttp.model.WorkerDataReturn;
import com.dravelor.xiaqihui.okhttp.model.WorkerFilterDataListReturn;
import com.dravelor.xiaqihui.okhttp.model.WorkersDetailDataReturn;
import com.dravelor.xiaqihui.ui.adapter.FiltrateAdapter;
import com.dravelor.xiaqihui.ui.adapter.TechnicianListAdapter;
import com.dravelor.xiaqihui.ui.custom.ItemClickSupport;
import com.dravelor.xiaqihui.ui.view.CircleImageView;
import com.dravelor.xiaqihui.ui.view.GridSpacingItemDecoration;
import com.dravelor.xiaqihui.ui.view.RefreshRecyclerView;
import com.dravelor.xiaqihui.utils.ImageLoadOptions;
import com.dravelor.xiaqihui.utils.Utils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * The filter options, the paging state and the dialog views all live in fields shared by the
 * callbacks below, so every request and tab handler reads and writes the same state.
 */
public class TechnicianListActivity extends BaseTitleFragmentActivity {


    @BindView(R.id.tv_filtrate_1)
    TextView tvFiltrate1;

    @BindView(R.id.iv_filtrate_1)
    ImageView ivFiltrate1;

    @BindView(R.id.tv_filtrate_2)
    TextView tvFiltrate2;

    @BindView(R.id.iv_filtrate_2)
    ImageView ivFiltrate2;

    @BindView(R.id.tv_filtrate_3)
    TextView tvFiltrate3;

    @BindView(R.id.iv_filtrate_3)
    ImageView ivFiltrate3;


    @BindView(R.id.view_mask)
    View viewMask;

    @BindView(R.id.listview_tab)
    ListView listviewTab;


    @BindView(R.id.rl_handle_order1)
    LinearLayout rlHandleOrder1;

    @BindView(R.id.rl_handle_order2)
    LinearLayout rlHandleOrder2;
    @BindView(R.id.rl_handle_order3)
    LinearLayout rlHandleOrder3;
    @BindView(R.id.rl_handle_order4)
    LinearLayout rlHandleOrder4;

    @BindView(R.id.iv_filtrate_star)
    ImageView ivStarStandard;

    @BindView(R.id.refresh_layout)
    SwipeRefreshLayout refreshLayout;

    @BindView(R.id.lr_no_content)
    LinearLayout lrNoContent;

    @BindView(R.id.recyclerview)
     RefreshRecyclerView recyclerview;

    private TechnicianListAdapter technicianListAdapter;


    /**
     * Length in milliseconds of the slide-down that shows a filter dropdown.
     */
    private static final int ANIMATION_DURATION = 200;

    /**
     * Slides the dropdown from one full view height above its place down to its place. It is built
     * once in initFilterView and reused each time a dropdown opens.
     */
    private TranslateAnimation showAnimation;
    private FiltrateAdapter filtrateAdapter;


    /**
     * Options for the first dropdown. Each item carries its own selected flag, and the server-side
     * value is taken from getId here but from getExt in the other two lists.
     */
    private List<FilterItemData> craftList;

    private List<FilterItemData> workYearsList;

    private List<FilterItemData> ageList;

    private Dialog mDialog;


    private CircleImageView civHead;

    private TextView tvDesignerName;

    private TextView tvAge;

    private RatingBar ratingBar;

    private TextView tvAuthCode;

    private TextView tvWordAge;

    private TextView tvServiceCount;

    private TextView tvWorkType;


    /**
     * Page number of the next list request. Refreshes and filter changes reset it to 1, and each
     * successful reply increments it, so load-more asks for the page after the last one received.
     */
    private int mPage = 1;

    private List<WorkerData> listData;

    /**
     * Number of taps on the star tab, reduced modulo 3 to choose the sort state.
     */
    private int clickCount;

    /**
     * Current filter values sent with every list request. Zero and empty strings stand for no
     * choice, except that deselecting a craft stores the id of the first craft option.
     */
    private int craftId;
    private String workYears;
    private String age;
    private int star;



    /**
     * Which tab is active: -1 means none, 0 to 2 means the matching dropdown is open, and 3 means
     * the star tab was tapped last.
     */
    private int currentPostion = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.aty_technician_list);
        ButterKnife.bind(this);
        // The search icon opens the search history screen with search_type 2.
        setRighterIcon(R.drawable.search_black, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(TechnicianListActivity.this, SearchHistoryActivity.class);
                intent.putExtra("search_type", 2);
                startActivity(intent);
            }
        });

        String title = getIntent().getStringExtra("title");
        setTitle(title);
        initRefreshLayout();
        initFilterView();

        // Both requests run at once, so the first page can arrive before the filter options do.
        getFilterDataListReq();
        getTechnicianListReq();


    }

    /**
     * Builds a new adapter over the given list rather than updating the old one. Later pages are
     * appended to the same listData, so the adapter shows them once it is notified.
     */
    private void setListData(List<WorkerData> data) {

        this.listData = data;
        technicianListAdapter = new TechnicianListAdapter(this, listData);
        recyclerview.setAdapter(technicianListAdapter);

    }


    /**
     * Fetches the option lists for the three dropdowns. They are only stored here, and
     * setCurrentTab hands them to the shared FiltrateAdapter when a tab opens.
     */
    private void getFilterDataListReq() {
        String url = "/worker/workerTab";
        BasePost request = new BasePost();
        HttpClient.getInstance(TechnicianListActivity.this).doRequestPost(url, request, WorkerFilterDataListReturn.class, new HttpClient.OnRequestListener<WorkerFilterDataListReturn>() {
            @Override
            public void onRequestFail(String msg) {
                Utils.showOwerToast(TechnicianListActivity.this, msg);
            }

            @Override
            public void onRequestSuccess(WorkerFilterDataListReturn response) {
                // A reply without data leaves the lists as they were.
                if (response.getData() != null) {
                    craftList = response.getData().getCraft_id();
                    workYearsList = response.getData().getWork_years();
                    ageList = response.getData().getAge();
                }
            }
        });
    }

    /**
     * Looks up the worker at this list position by its id and fills the dialog fields with the
     * reply.
     */
    private void getTechnicianDetailReq(int position) {
        String url = "/worker/details";
        BasePost request = new BasePost();
        // The position indexes listData, so it has to match the rows currently shown.
        request.putParam("id", listData.get(position).getId());
        HttpClient.getInstance(TechnicianListActivity.this).doRequestPost(url, request, WorkersDetailDataReturn.class, new HttpClient.OnRequestListener<WorkersDetailDataReturn>() {
            @Override
            public void onRequestFail(String msg) {
                Utils.showOwerToast(TechnicianListActivity.this, msg);
            }

            @Override
            public void onRequestSuccess(WorkersDetailDataReturn response) {
                if (response.getData() != null) {
                    updateDialogData(response.getData().getWorkerDetails());
                }
            }
        });
    }

    /**
     * Writes one worker's details into the dialog views, adding the unit suffixes shown there (岁,
     * 年, and 名 through Utils.getUnitStr).
     */
    private void updateDialogData(WorkerData workerData) {
        ImageLoader.getInstance().displayImage(workerData.getAvatar(), civHead, ImageLoadOptions.getOptions(R.drawable.header_default));
        tvDesignerName.setText(workerData.getName());

        tvAge.setText(workerData.getAge() + "岁");
        tvAuthCode.setText(workerData.getCert_sn());

        // The star value is a string, so it is only parsed when Utils.isDouble accepts it.
        // Otherwise the bar keeps its current rating, which is 0 after resetWorkerData.
        if (Utils.isDouble(workerData.getStar())) {
            ratingBar.setRating(Float.parseFloat(workerData.getStar()));
        }

        tvWordAge.setText(workerData.getWork_years() + "年");
        tvServiceCount.setText(Utils.getUnitStr(workerData.getService_num(), "名"));

        tvWorkType.setText(workerData.getCraft_name());
    }

    /**
     * Counts the list requests; only the reply to the latest one is used, so a page asked
     * for before a refresh or a new filter cannot land in the list that follows.
     */
    private int listRequests;

    /**
     * Asks for page mPage, ten items per page, with the current filter and star values. The same
     * method serves the first load, pull-to-refresh, filter changes and load-more, and only mPage
     * tells them apart.
     */
    private void getTechnicianListReq() {
        // Takes a sequence number for this request. The success callback compares it with
        // listRequests to tell whether a newer request has been sent since.
        final int sent = ++listRequests;
        String url = "/worker/workerlist";
        BasePost request = new BasePost();
        request.putParam("craft_id", craftId);
        request.putParam("work_years", workYears);
        request.putParam("age", age);
        request.putParam("star", star);
        request.putParam("page", mPage);
        request.putParam("pagesize", 10);


        HttpClient.getInstance(TechnicianListActivity.this).doRequestPost(url, request, WorkerDataReturn.class, new HttpClient.OnRequestListener<WorkerDataReturn>() {
            @Override
            public void onRequestFail(String msg) {
                // Only a first-page request started the refresh spinner, so only that case stops
                // it.
                if (mPage == 1) {
                    refreshLayout.setRefreshing(false);
                }
                Utils.showOwerToast(TechnicianListActivity.this, msg);
            }

            @Override
            public void onRequestSuccess(WorkerDataReturn response) {
                // Example: page 3 is requested (sent 5), then a refresh is sent (sent 6). When the
                // page-3 reply arrives, 5 != 6, so it returns before touching the list or mPage.
                if (sent != listRequests) {
                    return;
                }

                if (response.getData() != null) {

                    // A more value of 0 from the server turns off load-more, and any other value
                    // turns it on.
                    recyclerview.setLoadMoreEnable(response.getData().getMore() != 0);

                    List<WorkerData> dataList = response.getData().getWorkderList();
                    // A reply without a list counts as an empty page.
                    if (dataList == null) {
                        dataList = new ArrayList<>();
                    }

                    // Page 1 replaces the whole list and decides whether the empty-state view
                    // shows. Any later page is appended to the list already shown.
                    if (mPage == 1) {
                        refreshLayout.setRefreshing(false);
                        setListData(dataList);

                        if (dataList == null || dataList.size() == 0) {
                            lrNoContent.setVisibility(View.VISIBLE);
                        } else {
                            lrNoContent.setVisibility(View.GONE);
                        }

                    } else {
                        // Appends into the list the current adapter holds, so notifyData below
                        // makes the new rows appear.
                        listData.addAll(dataList);
                    }
                    recyclerview.notifyData();

                    // Only advances after a usable reply. Example: page 1 arrives, mPage becomes
                    // 2, and the next load-more asks for page 2.
                    mPage++;
                }

            }
        });
    }

    /**
     * Prepares the dropdown animation and the shared ListView that shows whichever option list
     * setCurrentTab loaded into FiltrateAdapter.
     */
    private void initFilterView() {
        showAnimation = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, -1.0f,
                Animation.RELATIVE_TO_SELF, 0f);
        showAnimation.setDuration(ANIMATION_DURATION);
        LinearInterpolator mLinearInterpolator = new LinearInterpolator();
        showAnimation.setInterpolator(mLinearInterpolator);
        filtrateAdapter = new FiltrateAdapter(this);
        listviewTab.setAdapter(filtrateAdapter);
        listviewTab.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // Choosing an item always closes the dropdown and its dim mask.
                listviewTab.setVisibility(View.GONE);
                viewMask.setVisibility(View.GONE);

                // currentPostion says which option list the tapped position belongs to, because
                // all three dropdowns share this ListView.
                if (currentPostion == 0) {
                    rlHandleOrder1.setSelected(false);

                    // The old flag is read before clearSelectedData runs, so tapping the item that
                    // is already chosen turns it off instead of choosing it again.
                    boolean isSelected = craftList.get(position).isSelected();

                    clearSelectedData(craftList);
                    craftList.get(position).setSelected(!isSelected);
                    tvFiltrate1.setText(craftList.get(position).isSelected() ? craftList.get(position).getName() : "工种");

                    // Example: tapping the chosen craft a second time deselects it. The label goes
                    // back to 工种 and craftId falls back to the id of the first option.
                    craftId = craftList.get(position).isSelected() ? craftList.get(position).getId() : craftList.get(0).getId();

                } else if (currentPostion == 1) {
                    rlHandleOrder2.setSelected(false);

                    boolean isSelected = workYearsList.get(position).isSelected();

                    clearSelectedData(workYearsList);
                    workYearsList.get(position).setSelected(!isSelected);
                    tvFiltrate2.setText(workYearsList.get(position).isSelected() ? workYearsList.get(position).getName() : "工龄");

                    // The work-years and age filters send the item's ext value, or an empty string
                    // when the item was deselected.
                    workYears = workYearsList.get(position).isSelected() ? workYearsList.get(position).getExt() : "";


                } else if (currentPostion == 2) {
                    rlHandleOrder3.setSelected(false);
                    boolean isSelected = ageList.get(position).isSelected();

                    clearSelectedData(ageList);
                    ageList.get(position).setSelected(!isSelected);
                    tvFiltrate3.setText(ageList.get(position).isSelected() ? ageList.get(position).getName() : "年龄");

                    age = ageList.get(position).isSelected() ? ageList.get(position).getExt() : "";
                }


                // Closes the tab state and reloads from page 1 with the new filter values.
                currentPostion = -1;
                mPage = 1;
                getTechnicianListReq();

            }
        });

    }


    /**
     * Clears the flag on every option, so at most one option per list stays selected after the
     * caller sets one.
     */
    private void clearSelectedData(List<FilterItemData> dataList) {
        for (FilterItemData data : dataList) {
            data.setSelected(false);
        }
    }


    private void initRefreshLayout() {
        refreshLayout.setColorSchemeResources(R.color.base_color, android.R.color.holo_red_light,
                android.R.color.holo_orange_light, android.R.color.holo_green_light);
        // Lets the spinner start at the top and travel down to offset 100 while pulling.
        refreshLayout.setProgressViewOffset(true, 0, 100);


        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A pull reloads from the first page. The success handler stops the spinner and
                // replaces the list.
                mPage = 1;

                getTechnicianListReq();

            }
        });

        recyclerview.setLoadMoreEnable(true);
        recyclerview.setOnLoadMoreListener(new RefreshRecyclerView.OnLoadMoreListener() {
            @Override
            public void loadMoreListener() {
                // Load-more requests mPage as it stands, which is already the page after the last
                // one received.
                getTechnicianListReq();
            }
        });

        recyclerview.setLayoutManager(new LinearLayoutManager(this));
        recyclerview.addItemDecoration(new GridSpacingItemDecoration(
                1, getResources().getDimensionPixelSize(R.dimen.recyclerview_spacing_padding), false));


        // A row tap opens the detail screen with the id of that row's worker, read from listData
        // at the tapped position.
        ItemClickSupport.addTo(recyclerview).setOnItemClickListener(new ItemClickSupport.OnItemClickListener() {
            @Override
            public void onItemClicked(RecyclerView recyclerView, int position, View v) {

                Intent intent = new Intent(TechnicianListActivity.this, TechnicianDetailActivity.class);
                intent.putExtra("id", listData.get(position).getId());
                startActivity(intent);
            }
        });
    }

    /**
     * Inflates the worker dialog and keeps its views in fields so updateDialogData and
     * resetWorkerData can write to them. It has to run before either of those, because they use
     * these fields.
     */
    private void initDesignerDialog(Context context) {

        View view = LayoutInflater.from(context).inflate(R.layout.dialog_designer, null);
        tvWorkType = view.findViewById(R.id.tv_work_type);
        civHead = view.findViewById(R.id.civ_head);
        tvDesignerName = view.findViewById(R.id.tv_designer_name);
        tvAge = view.findViewById(R.id.tv_age);
        tvAuthCode = view.findViewById(R.id.tv_auth_code);
        ratingBar = view.findViewById(R.id.ratingBar);
        tvWordAge = view.findViewById(R.id.tv_word_age);
        tvServiceCount = view.findViewById(R.id.tv_service_count);


        ImageView ivClose = view.findViewById(R.id.iv_close);

        // The content is sized to match the parent in both directions inside the styled dialog.
        mDialog = new Dialog(context, R.style.dialog);
        mDialog.setContentView(view, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));

        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.dismiss();
            }
        });

        // Clearing the fields on dismiss means the next worker's details never show over the
        // previous worker's.
        mDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                resetWorkerData();
            }
        });

    }


    /**
     * Puts the dialog back to its placeholder state: the default head image, -- with each unit
     * suffix, and a rating of 0.
     */
    private void resetWorkerData() {

        civHead.setImageResource(R.drawable.header_default);
        tvDesignerName.setText("--");
        tvAge.setText("--岁");
        tvAuthCode.setText("--");
        ratingBar.setRating(0);
        tvWordAge.setText("--年");
        tvServiceCount.setText("--");
        tvWorkType.setText("--");
    }

    /**
     * Unselects all four tabs and hides the dropdown and its mask. It does not change
     * currentPostion, so callers set that themselves.
     */
    private void resetTabState() {
        rlHandleOrder1.setSelected(false);
        rlHandleOrder2.setSelected(false);
        rlHandleOrder3.setSelected(false);
        rlHandleOrder4.setSelected(false);

        viewMask.setVisibility(View.GONE);
        listviewTab.setVisibility(View.GONE);
    }

    /**
     * Every tap first closes whatever was open, then opens the tapped dropdown or applies the star
     * sort.
     */
    private void setCurrentTab(int position) {

        resetTabState();

        // Tapping the open dropdown's tab again only closes it. The star tab is left out of this,
        // so every tap on it re-sorts.
        if (position != 3 && position == currentPostion) {
            currentPostion = -1;
            return;
        }

        switch (position) {
            case 0:
                rlHandleOrder1.setSelected(true);
                filtrateAdapter.setDataList(craftList);

                viewMask.setVisibility(View.VISIBLE);
                listviewTab.setVisibility(View.VISIBLE);
                listviewTab.startAnimation(showAnimation);
                break;

            case 1:
                rlHandleOrder2.setSelected(true);
                filtrateAdapter.setDataList(workYearsList);

                viewMask.setVisibility(View.VISIBLE);
                listviewTab.setVisibility(View.VISIBLE);
                listviewTab.startAnimation(showAnimation);

                break;
            case 2:
                rlHandleOrder3.setSelected(true);
                filtrateAdapter.setDataList(ageList);
                viewMask.setVisibility(View.VISIBLE);
                listviewTab.setVisibility(View.VISIBLE);
                listviewTab.startAnimation(showAnimation);
                break;


            case 3:
                // Cycles the star sort through none, descending and ascending
                clickCount++;
                // Example: counts 0, 1 and 2 map to star 0, 1 and 2 with the plain, down and up
                // arrow. A third tap wraps back to 0.
                clickCount %= 3;
                Log.e("devtag", "clickCount=" + clickCount);
                if (clickCount == 0) {
                    ivStarStandard.setImageResource(R.drawable.arrows);
                    star = 0;
                } else if (clickCount == 1) {
                    ivStarStandard.setImageResource(R.drawable.down_arrows);
                    star = 1;
                } else {
                    star = 2;
                    ivStarStandard.setImageResource(R.drawable.up_arrows);
                }

                // A new sort order restarts paging from the first page.
                mPage = 1;
                getTechnicianListReq();

                break;

        }

        // Even the star tab is recorded here, so a later tap on any dropdown tab is never taken
        // for a second tap on an open one.
        currentPostion = position;

    }

    /**
     * Taps on the four tabs and the dim mask are bound here. Tapping the mask closes any open
     * dropdown without changing a filter.
     */
    @OnClick({R.id.rl_handle_order1, R.id.rl_handle_order2, R.id.rl_handle_order3, R.id.rl_handle_order4, R.id.view_mask})
    public void onViewClicked(View view) {

        switch (view.getId()) {
            case R.id.rl_handle_order1:
                setCurrentTab(0);
                break;
            case R.id.rl_handle_order2:
                setCurrentTab(1);
                break;
            case R.id.rl_handle_order3:
                setCurrentTab(2);
                break;
            case R.id.rl_handle_order4:
                setCurrentTab(3);

                break;

            case R.id.view_mask:
                resetTabState();
                currentPostion = -1;
                break;
        }
    }
}
