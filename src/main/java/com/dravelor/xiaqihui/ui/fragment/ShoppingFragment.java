/*
 * Lists material brands grouped under initial-letter headers, with a title-bar dropdown that
 * filters by category. When the view is created it sends the category request and the brand
 * request together. The category reply fills categoryList behind a leading entry with id 0. The
 * brand reply goes through getMeterialNewData, which inserts header rows, and is shown through a
 * new RegionNumberAdapter. Picking a category stores its id in meterialType, which is sent as
 * "is_main" when brands are reloaded.
 */
package com.dravelor.xiaqihui.ui.fragment;

import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.dravelor.xiaqihui.R;
import com.dravelor.xiaqihui.model.BaseData;
import com.dravelor.xiaqihui.model.MeterialData;
import com.dravelor.xiaqihui.okhttp.HttpClient;
import com.dravelor.xiaqihui.okhttp.model.BasePost;
import com.dravelor.xiaqihui.okhttp.model.BrandListReturn;
import com.dravelor.xiaqihui.okhttp.model.CategoryListReturn;
import com.dravelor.xiaqihui.ui.adapter.RegionNumberAdapter;
import com.dravelor.xiaqihui.ui.custom.PinnedHeaderDecoration;
import com.dravelor.xiaqihui.ui.custom.ViewHolder;
import com.dravelor.xiaqihui.ui.view.GridSpacingItemDecoration;
import com.dravelor.xiaqihui.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class ShoppingFragment extends BaseTitleFragment {
	Unbinder unbinder;
	@BindView(R.id.recycler_view)
	RecyclerView mRecyclerView;
	@BindView(R.id.lr_no_content)
	LinearLayout lrNoContent;
	private PopupWindow msgPopwindow;
	private CategoryAdapter categoryAdapter;
	/**
	 * This starts at 0, the same id as the leading category entry, so the first load and choosing
	 * that entry send the same value.
	 */
	private int meterialType;
	private List<BaseData> categoryList;
	private String category = "全部";
    private List<MeterialData> brandList;
    private RegionNumberAdapter adapter;

    @Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		// The base class builds the title frame. The content layout is inflated into it and bound
		// here, and the parent view is what gets returned.
		View parentView = super.onCreateView(inflater, container, savedInstanceState);
		View discoveryView = inflateContentView(R.layout.aty_recyclerview);
		unbinder = ButterKnife.bind(this, discoveryView);
		return parentView;
	}

	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		setTitle("材料品牌");
		showBackwardView(false, null);
		showForwardView(category, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The popup is built on the first tap. If the category reply has not arrived yet,
				// CategoryAdapter shows no rows until that reply calls notifyDataSetChanged.
				if (msgPopwindow == null) {
					initPopupWindow();
				}
				msgPopwindow.setFocusable(true);
				// The popup appears below tvRightTitle, shifted down by 10 pixels.
				msgPopwindow.showAsDropDown(tvRightTitle, 0, 10);
			}
		});
		setRightTextViewRightImg(R.drawable.down_arrow);
		setForwardViewColor(R.color.base_color);

		mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
		mRecyclerView.addItemDecoration(new GridSpacingItemDecoration(1,
				getResources().getDimensionPixelSize(R.dimen.recyclerview_spacing_padding), false));
		PinnedHeaderDecoration decoration = new PinnedHeaderDecoration();
		// PinnedHeaderDecoration pins rows of type 1, the headers that getMeterialNewData inserts.
		// Returning true lets every such header pin.
		decoration.registerTypePinnedHeader(1, new PinnedHeaderDecoration.PinnedHeaderCreator() {
			@Override
			public boolean create(RecyclerView parent, int adapterPosition) {
				return true;
			}

		});
		mRecyclerView.addItemDecoration(decoration);

		getCategoryListReq();
		getListDataReq();
	}

	private void initPopupWindow() {
		View popView = LayoutInflater.from(getActivity()).inflate(R.layout.pop_window_msg, null);
		msgPopwindow = new PopupWindow(getActivity());
		msgPopwindow.setOutsideTouchable(true);
		// Along with setOutsideTouchable, a background drawable lets a tap outside the window
		// dismiss it.
		msgPopwindow.setBackgroundDrawable(new BitmapDrawable());
		msgPopwindow.setContentView(popView);
		ListView listView = popView.findViewById(R.id.listview);
		categoryAdapter = new CategoryAdapter();
		listView.setAdapter(categoryAdapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The position indexes categoryList, so position 0 is the added entry with id 0.
				meterialType = categoryList.get(position).getId();
				showForwardView(categoryList.get(position).getName(), null);
				getListDataReq();
				if (msgPopwindow != null) {
					msgPopwindow.dismiss();
				}
			}
		});
	}
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		unbinder.unbind();
	}

	/**
	 * Each call replaces brandList and builds a new adapter rather than changing the old one.
	 */
	private void getListDataReq() {
		BasePost basePost = new BasePost();
		basePost.putParam("is_main", meterialType);

		HttpClient.getInstance(getActivity()).doRequestPost("/goods/brand_list", basePost, BrandListReturn.class, new HttpClient.OnRequestListener<BrandListReturn>() {
			@Override
			public void onRequestFail(String msg) {
				// Once the view is gone, the reply is ignored without a toast.
				if (getView() == null) {
					return;
				}
				Utils.showOwerToast(getActivity(), msg);

			}

			@Override
			public void onRequestSuccess(BrandListReturn entity) {
				// A view destroyed meanwhile asks again when it is made anew.
				if (getView() == null) {
					return;
				}

				brandList = getMeterialNewData(entity.getBrandList());
                adapter = new RegionNumberAdapter(getActivity(), brandList);
                mRecyclerView.setAdapter(adapter);
			}
		});
	}

	private void getCategoryListReq() {
		BasePost basePost = new BasePost();

		HttpClient.getInstance(getActivity()).doRequestPost("/goods/brand_cate", basePost, CategoryListReturn.class, new HttpClient.OnRequestListener<CategoryListReturn>() {
			@Override
			public void onRequestFail(String msg) {

				Utils.showOwerToast(getActivity(), msg);

			}

			@Override
			public void onRequestSuccess(CategoryListReturn entity) {
				// The list object is reused and cleared, so an adapter that reads the field sees
				// the new contents. The entry with id 0 is always put first.
				if (categoryList == null) {
					categoryList = new ArrayList<>();
				} else {
					categoryList.clear();
				}
				BaseData baseData = new BaseData();
				baseData.setId(0);
				baseData.setName("全部");
				categoryList.add(baseData);
				categoryList.addAll(entity.getData());
				// categoryAdapter exists only after the popup is built. Before that, the popup
				// simply reads the filled list when it is first built.
				if (msgPopwindow != null) {
					categoryAdapter.notifyDataSetChanged();
				}
			}
		});
	}

	private class CategoryAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// This returns zero rows while no category reply has arrived.
			return categoryList == null ? 0 : categoryList.size();
		}

		@Override
		public Object getItem(int position) {
			// The click handler reads categoryList directly, so item and id lookups are not used.
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(R.layout.item_text_2, parent, false);
			}
			TextView tvName = ViewHolder.get(convertView, R.id.tv_main);
			tvName.setText(categoryList.get(position).getName());
			return convertView;
		}
	}
    /**
     * Walks the brands in order and inserts a type-1 header named by the initials each time they
     * differ from the previous brand's. Example: initials A, A, B give [A header, a1, a2, B
     * header, b1]. The input needs to be grouped by initials; A, B, A would give three headers. A
     * null or empty input returns null.
     */
    private List<MeterialData> getMeterialNewData(List<MeterialData> meterialDatas) {
        List<MeterialData> meterialDataList = null;
        if (meterialDatas != null && !meterialDatas.isEmpty()) {
            String str = "";
            meterialDataList = new ArrayList<>();
            for (int i = 0, size = meterialDatas.size(); i < size; i++) {
                MeterialData meterialData = meterialDatas.get(i);
                String name = meterialData.getInitials();
                if (!str.equals(name)) {
                    str = name;
                    MeterialData countryHead = new MeterialData();
                    countryHead.setName(str);
                    countryHead.setType(1);
                    meterialDataList.add(countryHead);
                }
                meterialDataList.add(meterialData);
            }
        }
        return meterialDataList;

    }

}
