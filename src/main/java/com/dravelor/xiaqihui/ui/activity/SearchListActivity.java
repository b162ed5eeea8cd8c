/*
 * Shows keyword search results as either designers or workers, chosen by the "search_type" intent
 * extra, and repeats that search on a search-button tap or pull-to-refresh. Both searches post the
 * keywords and the type to the same endpoint, then build a new list adapter and show or hide the
 * empty view. Each non-blank search tap is saved as a history row for the current type, and that
 * type's history is trimmed to the newest MAX_SEARCH_COUNT rows. Tapping a worker opens a dialog
 * that is built once and reused, starts a detail request that fills the dialog, and resets the
 * dialog to placeholders when it is dismissed.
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
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dravelor.xiaqihui.R;
import com.dravelor.xiaqihui.model.DesignTeamItem;
import com.dravelor.xiaqihui.model.HistoryRecord;
import com.dravelor.xiaqihui.model.WorkerData;
import com.dravelor.xiaqihui.okhttp.HttpClient;
import com.dravelor.xiaqihui.okhttp.model.BasePost;
import com.dravelor.xiaqihui.okhttp.model.SearchDesignerListReturn;
import com.dravelor.xiaqihui.okhttp.model.SearchWorkerListReturn;
import com.dravelor.xiaqihui.okhttp.model.WorkersDetailDataReturn;
import com.dravelor.xiaqihui.ui.adapter.DesignTeamAdapter;
import com.dravelor.xiaqihui.ui.adapter.TechnicianListAdapter;
import com.dravelor.xiaqihui.ui.custom.ItemClickSupport;
import com.dravelor.xiaqihui.ui.view.CircleImageView;
import com.dravelor.xiaqihui.ui.view.GridSpacingItemDecoration;
import com.dravelor.xiaqihui.ui.view.RefreshRecyclerView;
import com.dravelor.xiaqihui.utils.ImageLoadOptions;
import com.dravelor.xiaqihui.utils.Utils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

import org.litepal.crud.DataSupport;

//搜索列表界面
public class SearchListActivity extends BaseFragmentActivity {
    /**
     * Maximum number of history rows kept for each search type. After each save, rows ranked past
     * this count by newest timestamp are deleted.
     */
    private static final int MAX_SEARCH_COUNT = 20;
    @BindView(R.id.iv_clear_search)
    ImageView ivClearSearch;
    @BindView(R.id.et_search_key)
    EditText etSearchKey;
    @BindView(R.id.rl_search_title)
    LinearLayout rlSearchTitle;
    @BindView(R.id.recyclerview)
    RefreshRecyclerView recyclerview;
    @BindView(R.id.refresh_layout)
    SwipeRefreshLayout refreshLayout;
    @BindView(R.id.lr_no_content)
    LinearLayout lrNoContent;
    /**
     * 1 selects the designer search and any other value selects the worker search. The same value
     * is sent as the "status" parameter and stored as the history record type.
     */
    private int searchType;
    /**
     * Starts as the intent's keywords and is replaced only when a search tap is accepted. A
     * pull-to-refresh therefore reuses the last submitted text, not unsubmitted edits in the box.
     */
    private String keywords;
    /**
     * The dialog and the view fields below stay null until initDesignerDialog first runs on a
     * worker tap. updateDialogData and resetWorkerData write to these fields.
     */
    private Dialog mDialog;
    private TextView tvWorkType;
    private TextView tvDesignerName;
    private TextView tvAge;
    private TextView tvAuthCode;
    private RatingBar ratingBar;
    private TextView tvWordAge;
    private TextView tvServiceCount;
    private CircleImageView civHead;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.aty_search_list);
        ButterKnife.bind(this);
        // Defaults to 1, so a launch without this extra searches designers.
        searchType = getIntent().getIntExtra("search_type",1);
        setHasCustomTitle(true, rlSearchTitle);
        initView();

        // This runs after initView has added the text watcher, so setText here shows the clear
        // icon when the passed keywords are not blank.
        keywords = getIntent().getStringExtra("keywords");
        etSearchKey.setText(keywords);

        initRefreshLayout();
        // The first search uses the intent keywords and is not saved to history. Only accepted
        // search taps call saveOneHistory.
        if (searchType==1){
            getSearchDesignerListRequest();

        }else {
            getSearchWorkerListRequest();
        }
    }

    @OnClick({R.id.iv_title_left_icon, R.id.tv_search, R.id.iv_clear_search})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_clear_search:
                // Only empties the box and hides the icon. The current results and the stored
                // history stay as they are.
                clearSearchRecord();
                break;
            case R.id.tv_search:
                // Blank or whitespace-only input is ignored. The check trims, but the keyword
                // stored and sent is the untrimmed text, so surrounding spaces are kept.
                if (!TextUtils.isEmpty(etSearchKey.getText().toString().trim())) {
                    keywords = etSearchKey.getText().toString();
                    saveOneHistory(keywords);
                 if (searchType==1){
                    getSearchDesignerListRequest();

                }else {
                    getSearchWorkerListRequest();
                }
            }
                break;
            case R.id.iv_title_left_icon:
               onBackPressed();
                break;
        }
    }

    //保存一条数据到数据库里
    private void saveOneHistory(String keywords) {
        HistoryRecord historyRecord = new HistoryRecord();
        historyRecord.setKeyWords(keywords);
        historyRecord.setTimeStamp(System.currentTimeMillis());
        historyRecord.setType(searchType);
        //如果搜索内容相同，则只修改对应的时间戳
        historyRecord.saveOrUpdate("keyWords=? and type=?", keywords, String.valueOf(searchType));
        //超过数量时按时间删除
        List<HistoryRecord> recordList = DataSupport
                .where("type=?", String.valueOf(searchType))
                .order("timeStamp desc")
                .limit(MAX_SEARCH_COUNT)
                .offset(MAX_SEARCH_COUNT)
                .find(HistoryRecord.class);
        // The query sorts this type's rows newest first and skips the first MAX_SEARCH_COUNT, so
        // it returns only the overflow. For example, with 21 rows, offset 20 returns the single
        // oldest row, which is then deleted.
        deleteRecord(recordList);
    }

    //删除保存超过最大数量的记录
    private void deleteRecord(List<HistoryRecord> recordList) {
        // A null or empty list means the history is within the cap, so nothing is deleted.
        if (recordList != null && !recordList.isEmpty()) {
            for (HistoryRecord record : recordList) {
                record.delete();
            }
        }
    }

    private void clearSearchRecord() {
        etSearchKey.setText("");
        ivClearSearch.setVisibility(View.GONE);
    }

    private void initView() {
        etSearchKey.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Visibility follows the trimmed text, so a box holding only spaces keeps the
                // clear icon hidden.
                if (TextUtils.isEmpty(editable.toString().trim())) {
                    ivClearSearch.setVisibility(View.GONE);

                } else {
                    ivClearSearch.setVisibility(View.VISIBLE);
                }
            }

        });
    }

    private void initRefreshLayout() {
        refreshLayout.setColorSchemeResources(R.color.base_color, android.R.color.holo_red_light,
                android.R.color.holo_orange_light, android.R.color.holo_green_light);
        // The spinner scales in from offset 0 and settles 100 pixels from the top.
        refreshLayout.setProgressViewOffset(true, 0, 100);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A refresh reruns the current type's request with the last submitted keywords.
                // Both callbacks of that request turn the spinner off.
                if (searchType==1){
                    getSearchDesignerListRequest();

                }else {
                    getSearchWorkerListRequest();
                }
            }
        });
        // Load-more is disabled because each search response replaces the whole list and no paging
        // parameter is sent.
        recyclerview.setLoadMoreEnable(false);
        recyclerview.setLayoutManager(new LinearLayoutManager(this));
        // A single-column spacing decoration that uses the shared padding dimension between rows.
        recyclerview.addItemDecoration(new GridSpacingItemDecoration(1,
                getResources().getDimensionPixelSize(R.dimen.recyclerview_spacing_padding), false));
    }

    /**
     * Each response creates a new adapter and a new click listener. The listener closes over this
     * response's list, so a clicked position indexes into the data currently shown.
     */
    private void setDesignerListData(final List<DesignTeamItem> designerList) {
        DesignTeamAdapter designTeamAdapter = new DesignTeamAdapter(this, designerList);
        recyclerview.setAdapter(designTeamAdapter);
        //设置点击事件
        ItemClickSupport.addTo(recyclerview).setOnItemClickListener(new ItemClickSupport.OnItemClickListener() {
            @Override
            public void onItemClicked(RecyclerView recyclerView, int position, View v) {
                Intent intent = new Intent(SearchListActivity.this, DesignerPageActivity.class);
                // The clicked designer's id is passed to the detail page under the "id" extra.
                intent.putExtra("id", designerList.get(position).getId());
                startActivity(intent);
            }
        });
    }

    private void setWorkersData(final List<WorkerData> workderList) {
        TechnicianListAdapter technicianListAdapter = new TechnicianListAdapter(this, workderList);
        recyclerview.setAdapter(technicianListAdapter);
        //设置点击事件
        ItemClickSupport.addTo(recyclerview).setOnItemClickListener(new ItemClickSupport.OnItemClickListener() {
            @Override
            public void onItemClicked(RecyclerView recyclerView, int position, View v) {
               // The detail request starts before the dialog is built or shown. The dialog
               // therefore opens with placeholder values and is filled when the response arrives.
               getTechnicianDetailReq(workderList.get(position).getId());
                if (mDialog==null){
                    initDesignerDialog(SearchListActivity.this);
                }
                mDialog.show();
            }
        });
    }
    //获取设计师列表数据
    private void getSearchDesignerListRequest() {
        BasePost basePost = new BasePost();
        basePost.putParam("keywords", keywords);
        basePost.putParam("status", searchType);
        // Both list searches post to this path and differ only in the status value and the class
        // used to parse the response.
        HttpClient.getInstance(this).doRequestPost("/other/search", basePost, SearchDesignerListReturn.class, new HttpClient.OnRequestListener<SearchDesignerListReturn>() {
            @Override
            public void onRequestFail(String msg) {
                // The spinner is stopped on failure too, so it does not keep spinning after an
                // error.
                refreshLayout.setRefreshing(false);
                Utils.showOwerToast(SearchListActivity.this, msg);

            }

            @Override
            public void onRequestSuccess(SearchDesignerListReturn entity) {
                List<DesignTeamItem> designers = entity.getList();
                refreshLayout.setRefreshing(false);
                // The adapter is set even when the list is null or empty; in that case the
                // empty-content view is shown over it.
                setDesignerListData(designers);
                if (designers ==null||designers.size()==0){
                    lrNoContent.setVisibility(View.VISIBLE);
                }else {
                    lrNoContent.setVisibility(View.GONE);
                }
            }
        });
    }


    //获取匠师列表数据
    private void getSearchWorkerListRequest() {
        BasePost basePost = new BasePost();
        basePost.putParam("keywords", keywords);
        basePost.putParam("status", searchType);
        HttpClient.getInstance(this).doRequestPost("/other/search", basePost, SearchWorkerListReturn.class, new HttpClient.OnRequestListener<SearchWorkerListReturn>() {
            @Override
            public void onRequestFail(String msg) {
                refreshLayout.setRefreshing(false);
                Utils.showOwerToast(SearchListActivity.this, msg);
            }

            @Override
            public void onRequestSuccess(SearchWorkerListReturn entity) {
                List<WorkerData> workers = entity.getList();
                refreshLayout.setRefreshing(false);
                setWorkersData(workers);
                if (workers ==null||workers.size()==0){
                    lrNoContent.setVisibility(View.VISIBLE);
                }else {
                    lrNoContent.setVisibility(View.GONE);
                }
            }
        });
    }

    //获取匠师详情数据
    private void getTechnicianDetailReq(int id) {
        BasePost basePost = new BasePost();
        basePost.putParam("id", id);
        HttpClient.getInstance(this).doRequestPost("/worker/details", basePost, WorkersDetailDataReturn.class, new HttpClient.OnRequestListener<WorkersDetailDataReturn>() {

            @Override
            public void onRequestFail(String msg) {
                // A failed detail request turns the refresh spinner off and shows the server
                // message. The dialog keeps whatever values it already has.
                refreshLayout.setRefreshing(false);
                Utils.showOwerToast(SearchListActivity.this, msg);
            }

            @Override
            public void onRequestSuccess(WorkersDetailDataReturn entity) {
                // A response without data leaves the dialog as it is, which is placeholders after
                // a reset.
                if (entity.getData() != null) {
                    updateDialogData(entity.getData().getWorkerDetails());
                }
            }
        });
    }

    //展示匠师详情数据
    private void updateDialogData(WorkerData workerData) {
        //头像
        ImageLoader.getInstance().displayImage(workerData.getAvatar(),civHead, ImageLoadOptions.getOptions((R.drawable.header_default)));
        //设计师名字
        tvDesignerName.setText(workerData.getName());
        //年龄
        tvAge.setText(workerData.getAge() + "岁");
        //授权码
        tvAuthCode.setText(workerData.getCert_sn());
        //设置评分
        if (Utils.isDouble(workerData.getStar())){
            // The star value is a string and is parsed only when Utils.isDouble accepts it.
            // Otherwise the rating bar keeps its previous value, which is 0 after a reset.
            ratingBar.setRating(Float.parseFloat(workerData.getStar()));
        }
        //从业年限
        tvWordAge.setText(workerData.getWork_years() + "年");
        //服务人数
        tvServiceCount.setText(Utils.getUnitStr(workerData.getService_num(), "名"));
        //职位
        tvWorkType.setText(workerData.getCraft_name());
    }

    /**
     * Inflates the dialog layout once and caches its child views in fields for later updates. The
     * close icon dismisses the dialog, and every dismissal calls resetWorkerData, so the next
     * worker tap does not show the previous worker while its details load.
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

        mDialog = new Dialog(context, R.style.dialog);
        // The content view is set to fill the dialog in both directions.
        mDialog.setContentView(view, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.FILL_PARENT,
                LinearLayout.LayoutParams.FILL_PARENT));

        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.dismiss();
            }
        });

        mDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                resetWorkerData();
            }
        });
    }

    /**
     * Restores "--" placeholders with the same unit suffixes that updateDialogData adds, and sets
     * the default avatar and a zero rating.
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
}
