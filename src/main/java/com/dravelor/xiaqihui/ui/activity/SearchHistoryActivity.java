/*
 * Lets the user type a search keyword or pick a stored one, then opens SearchListActivity with
 * that keyword and the search type taken from the launching intent. History is kept per type as
 * LitePal HistoryRecord rows and loaded newest first into recordList. That list backs the
 * RecyclerView adapter and its item clicks. Each typed search upserts its keyword with a fresh
 * timestamp, then trims that type's history to MAX_SEARCH_COUNT. Clearing history empties the
 * in-memory list and deletes the type's rows from the database.
 */
package com.dravelor.xiaqihui.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dravelor.xiaqihui.R;
import com.dravelor.xiaqihui.model.HistoryRecord;
import com.dravelor.xiaqihui.ui.adapter.SearchHistoryListAdapter;
import com.dravelor.xiaqihui.ui.custom.ItemClickSupport;
import com.dravelor.xiaqihui.ui.view.GridSpacingItemDecoration;
import com.dravelor.xiaqihui.ui.view.flowlayout.TagAdapter;
import com.dravelor.xiaqihui.utils.Utils;

import java.util.List;

import org.litepal.crud.DataSupport;

public class SearchHistoryActivity extends BaseFragmentActivity {

    /**
     * Caps the records stored per search type. It is also the offset used to find the records to
     * drop.
     */
    private static final int MAX_SEARCH_COUNT = 20;
    private SearchHistoryListAdapter historyListAdapter; // 历史列表
    @BindView(R.id.rl_search_title)
    LinearLayout rlSearchTitle;
    @BindView(R.id.recyclerview_history)
    RecyclerView recyclerviewHistory;
    @BindView(R.id.et_search_key)
    EditText etSearchKey;
    @BindView(R.id.iv_clear_search)
    ImageView ivClearSearch;
    @BindView(R.id.tv_no_history_record)
    TextView tvNoHistoryRecord;
    private TagAdapter<String> mHotTagAdapter;//热门搜索适配器
    /**
     * Holds the rows for the current type, newest first. Each RecyclerView position is used
     * directly as an index into this list.
     */
    private List<HistoryRecord> recordList;
    /**
     * Read from the "search_type" intent extra, defaulting to 1. It is used to filter, save and
     * forward history.
     */
    private int searchType; //搜索类型

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.aty_search_history);
        ButterKnife.bind(this);
        setHasCustomTitle(true, rlSearchTitle);

        etSearchKey.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // The clear icon shows only while the field holds non-blank text.
                if (!TextUtils.isEmpty(editable.toString().trim())) {
                    ivClearSearch.setVisibility(View.VISIBLE);
                } else {
                    ivClearSearch.setVisibility(View.GONE);
                }
            }
        });

        // Order matters here: getHistoryData sets searchType and recordList, and the adapter and
        // click listener below read both.
        getHistoryData();
        initHistoryListView();
    }

    /**
     * 查询历史数据
     */
    private void getHistoryData() {
        searchType = getIntent().getIntExtra("search_type", 1);
        etSearchKey.setHint("请输入姓名");
        // The type is passed as a string parameter and results are sorted by timestamp descending,
        // so the latest search comes first.
        recordList = DataSupport.where("type=?", String.valueOf(searchType)).order("timeStamp desc").find(HistoryRecord.class);
    }


    /**
     * 初始化历史列表
     */
    private void initHistoryListView() {
        historyListAdapter = new SearchHistoryListAdapter(this, recordList);
        recyclerviewHistory.setAdapter(historyListAdapter);
        recyclerviewHistory.setNestedScrollingEnabled(false);
        recyclerviewHistory.setLayoutManager(new LinearLayoutManager(this));
        recyclerviewHistory.addItemDecoration(new GridSpacingItemDecoration(1, getResources().getDimensionPixelSize(R.dimen.recyclerview_spacing_padding), false));

        ItemClickSupport.addTo(recyclerviewHistory).setOnItemClickListener(new ItemClickSupport.OnItemClickListener() {
            @Override
            public void onItemClicked(RecyclerView recyclerView, int position, View v) {
                Intent intent = new Intent(SearchHistoryActivity.this, SearchListActivity.class);
                // The tapped position indexes recordList directly. The activity finishes, so going
                // back skips this screen.
                intent.putExtra("keywords", recordList.get(position).getKeyWords());
                intent.putExtra("search_type", searchType);
                startActivity(intent);
                finish();
            }
        });

    }


    /**
     * 保存一条历史搜索记录
     */
    private void saveOneHistory(String key) {
        HistoryRecord historyRecord = new HistoryRecord();
        historyRecord.setKeyWords(key);
        historyRecord.setTimeStamp(System.currentTimeMillis());
        historyRecord.setType(searchType);

        // saveOrUpdate updates the row that matches this keyword and type if one exists, and
        // otherwise inserts a new row. Repeating a search therefore refreshes its timestamp
        // instead of adding a duplicate.
        historyRecord.saveOrUpdate("keyWords=? and type=?", key, String.valueOf(searchType));
        // 只保留最近的 MAX_SEARCH_COUNT 条，其余删除
        List<HistoryRecord> deleteList = DataSupport.where("type=?", String.valueOf(searchType)).order("timeStamp desc").limit(MAX_SEARCH_COUNT).offset(MAX_SEARCH_COUNT).find(HistoryRecord.class);
        deleteRecord(deleteList);
    }

    private void deleteRecord(List<HistoryRecord> recordList) {
        // Null or empty input does nothing. Otherwise each record is deleted from the database one
        // at a time.
        if (recordList == null || recordList.isEmpty()) {
            return;
        }
        for (HistoryRecord record : recordList) {
            Log.e("devlog", record.getKeyWords());
            record.delete();
        }

    }


    @OnClick({R.id.iv_title_left_icon, R.id.tv_search, R.id.iv_clear_search, R.id.ll_clear_history})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_title_left_icon:
                finish();
                break;
            case R.id.tv_search:
                // Input made only of spaces does nothing. A real keyword is saved and forwarded
                // untrimmed, exactly as typed.
                if (!TextUtils.isEmpty(etSearchKey.getText().toString().trim())) {
                    saveOneHistory(etSearchKey.getText().toString());
                    Intent intent = new Intent(SearchHistoryActivity.this, SearchListActivity.class);
                    intent.putExtra("keywords", etSearchKey.getText().toString());
                    intent.putExtra("search_type", searchType);
                    startActivity(intent);
                    finish();
                }
                break;
            case R.id.iv_clear_search:
                // Setting empty text also fires the watcher, which hides the icon too, so both
                // paths end with it hidden.
                etSearchKey.setText("");
                ivClearSearch.setVisibility(View.GONE);
                break;
            case R.id.ll_clear_history:
                // The confirmation dialog appears only when the loaded list holds at least one
                // record.
                if (recordList != null && recordList.size() != 0) {
                    Utils.showChoiceDialog(this, null, "确定要清空历史记录？", null, null, new Utils.DialogClickInterface() {
                        @Override
                        public void onClick() {
                            // The in-memory list is emptied and the adapter notified first so the
                            // screen updates. Then every row of this type is queried and deleted.
                            // The local recordList below shadows the field.
                            recordList.clear();
                            historyListAdapter.notifyDataSetChanged();

                            List<HistoryRecord> recordList = DataSupport.where("type=?", String.valueOf(searchType)).find(HistoryRecord.class);
                            deleteRecord(recordList); // 从数据库中删除历史记录
                        }
                    }, null);
                }

                break;
        }
    }
}
