/*
 * Lists product parameters as key and value text pairs, one row each, in list order. It has no
 * Context, click handling or images. onBindViewHolder only copies getParam_key and getParam_value
 * into the row's two text views.
 */
package com.dravelor.xiaqihui.ui.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dravelor.xiaqihui.R;
import com.dravelor.xiaqihui.model.ProductParam;

import java.util.List;

public class ProductParamAdapter
        extends RecyclerView.Adapter<ProductParamAdapter.InfoHolder> {
    /**
     * Parameters shown; a null list counts as no rows.
     */
    private List<ProductParam> infoModelList;

    public ProductParamAdapter(List<ProductParam> infoModels) {
        this.infoModelList = infoModels;
    }

    public InfoHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        return new InfoHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_product_param, viewGroup, false));
    }

    public void onBindViewHolder(InfoHolder infoHolder, int position) {
        // A null entry leaves the row's texts as they were last bound.
        if (this.infoModelList.get(position) != null) {
            ProductParam baseImageData = this.infoModelList.get(position);
            infoHolder.tvParamName.setText(baseImageData.getParam_key());
            infoHolder.tvParamValue.setText(baseImageData.getParam_value());
        }
    }

    public int getItemCount() {
        return this.infoModelList == null ? 0 : this.infoModelList.size();
    }

    /**
     * Looks up the name and value views once per inflated row.
     */
    public static class InfoHolder extends RecyclerView.ViewHolder {
        public final TextView tvParamName;
        public final TextView tvParamValue;

        public InfoHolder(View view) {
            super(view);
            this.tvParamName = view.findViewById(R.id.tv_param_name);
            this.tvParamValue = view.findViewById(R.id.tv_param_value);
        }
    }
}
