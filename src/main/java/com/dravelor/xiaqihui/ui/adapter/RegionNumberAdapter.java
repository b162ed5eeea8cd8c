/*
 * Feeds a sectioned list built on the Turbo adapter library. Each MeterialData item's type says
 * whether it is a section header or a clickable entry with a name and logo. Header rows show the
 * section name. Entry rows load the logo and, when tapped, open ProductListActivity with the
 * item's name as the title and its id as the brand id.
 */
package com.dravelor.xiaqihui.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cc.solart.turbo.BaseTurboAdapter;
import cc.solart.turbo.BaseViewHolder;

import com.dravelor.xiaqihui.R;
import com.dravelor.xiaqihui.model.MeterialData;
import com.dravelor.xiaqihui.ui.activity.ProductListActivity;
import com.dravelor.xiaqihui.utils.ImageLoadOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class RegionNumberAdapter extends BaseTurboAdapter<MeterialData, BaseViewHolder> {

    public RegionNumberAdapter(Context context) {
        super(context);
    }

    public RegionNumberAdapter(Context context, List<MeterialData> data) {
        super(context, data);
    }


    /**
     * The item's own type becomes the view type, so onCreateDefViewHolder gets 1 for headers and
     * any other value for entries.
     */
    @Override
    protected int getDefItemViewType(int position) {
        MeterialData regionNumber = getItem(position);
        int itemViewType = regionNumber.getType();
        return itemViewType;
    }

    @Override
    protected BaseViewHolder onCreateDefViewHolder(ViewGroup parent, int viewType) {
        BaseViewHolder viewHolder;

        // view type 1 is the pinned section header
        if (viewType == 1) {
            viewHolder = new PinnedHolder(inflateItemView(R.layout.item_pinned_header, parent));
        } else {
            viewHolder = new CityHolder(inflateItemView(R.layout.item_region_number, parent));
        }
        return viewHolder;
    }

    @Override
    protected void convert(BaseViewHolder holder, final MeterialData item) {
        if (holder instanceof CityHolder) {
            ((CityHolder) holder).itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mContext, ProductListActivity.class);
                    intent.putExtra("title", item.getName());
                    intent.putExtra("brand_id", item.getId());
                    mContext.startActivity(intent);
                }
            });
            CityHolder cityHolder = (CityHolder) holder;
            cityHolder.region_number.setText(item.getName());

            ImageLoader.getInstance().displayImage(item.getLogo(), cityHolder.iv_shop, ImageLoadOptions.getOptionsDefault());
        } else {
            // Only the two holder types are ever created, so any holder that is not a CityHolder
            // is a PinnedHolder and the cast holds.
            PinnedHolder pinnedHolder = (PinnedHolder) holder;
            pinnedHolder.city_tip.setText(item.getName());
        }
    }

    class CityHolder extends BaseViewHolder {

        /**
         * Field initializers run after super(itemView) returns, so findViewById already has the
         * item view to search.
         */
        TextView region_number = (TextView) findViewById(R.id.tv_region_number);
        ImageView iv_shop = (ImageView) findViewById(R.id.iv_shop);

        public CityHolder(View itemView) {
            super(itemView);

        }
    }

    class PinnedHolder extends BaseViewHolder {

        TextView city_tip = (TextView) findViewById(R.id.city_tip);

        public PinnedHolder(View itemView) {
            super(itemView);
        }
    }

}
