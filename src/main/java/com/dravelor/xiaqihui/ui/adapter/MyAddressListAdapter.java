/*
 * Lists AddressModel entries given by setStoreList. When the first entry is marked checked it is
 * drawn as the default address, with the icon and gray view, no edit button and no divider. Other
 * entries show the first character of the name and an edit button that opens EditAddressActivity
 * in mode 1 for that address id. With flag 1, tapping a row returns that address id to the caller
 * through setResult and closes the activity. setFlag and setStoreList only store values, so the
 * caller must notify the adapter before changes show.
 */
package com.dravelor.xiaqihui.ui.adapter;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dravelor.xiaqihui.R;
import com.dravelor.xiaqihui.model.AddressModel;
import com.dravelor.xiaqihui.ui.activity.EditAddressActivity;

import java.util.List;

public class MyAddressListAdapter extends RecyclerView.Adapter<MyAddressListAdapter.InfoHolder> {
    /**
     * An Activity, not a plain Context, because picking calls setResult and finish on it.
     */
    private Activity mContext;
    private List<AddressModel> addressList;
    /**
     * 1 turns on picking; it is checked during binding, so a change applies only to rows bound
     * afterwards.
     */
    private int flag;

    public MyAddressListAdapter(Activity activity) {
        this.mContext = activity;
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }

    /**
     * Keeps the given list itself and triggers no redraw.
     */
    public void setStoreList(List<AddressModel> addressList) {
        this.addressList = addressList;
    }

    @Override
    public InfoHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_address, parent, false);
        InfoHolder infoHolder = new InfoHolder(view);
        return infoHolder;
    }

    @Override
    public void onBindViewHolder(final InfoHolder infoHolder, final int position) {
        // Reached only with a non-null list, since getItemCount gives 0 rows for null.
        final AddressModel addressModel = addressList.get(position);
        if (addressModel != null) {
            // Both conditions are needed: a checked address at position 2 still gets the normal
            // style with the edit button and initial.
            if (addressModel.getIs_checked() == 1 && position == 0) {
                infoHolder.iv.setVisibility(View.VISIBLE);
                infoHolder.tv.setVisibility(View.GONE);
                infoHolder.viewGray.setVisibility(View.VISIBLE);
                infoHolder.tvEdit.setVisibility(View.GONE);
                infoHolder.viewLine.setVisibility(View.GONE);
            } else {
                infoHolder.iv.setVisibility(View.GONE);
                infoHolder.tv.setVisibility(View.VISIBLE);
                infoHolder.viewGray.setVisibility(View.GONE);
                infoHolder.tvEdit.setVisibility(View.VISIBLE);
                // The edit listener is set only in this branch; a row drawn as default hides the
                // edit button instead.
                infoHolder.tvEdit.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(mContext, EditAddressActivity.class);
                        // Mode 1 with "aid" tells EditAddressActivity which existing address to
                        // open.
                        intent.putExtra("mode", 1);
                        intent.putExtra("aid", addressModel.getId());
                        mContext.startActivity(intent);
                    }
                });
                infoHolder.viewLine.setVisibility(View.VISIBLE);
                // Shows only the first character, e.g. "Wang Li" shows "W"; an empty name makes
                // substring throw, and a null name fails before that.
                infoHolder.tv.setText(addressModel.getName().substring(0, 1));
            }
            // In picking mode the whole row returns this address to the screen that asked for it.
            if (flag == 1) {
                infoHolder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent();
                        intent.putExtra("aid", addressModel.getId());
                        // The result Intent carries only the address id under "aid"; the caller
                        // gets it in its onActivityResult.
                        mContext.setResult(Activity.RESULT_OK, intent);
                        mContext.finish();
                    }
                });
            }

            infoHolder.tvAddress.setText(addressModel.getAddress());
            infoHolder.tvName.setText(addressModel.getName());
            infoHolder.tvPhone.setText(addressModel.getPhone());
        }
    }

    @Override
    public int getItemCount() {
        return addressList == null ? 0 : addressList.size();
    }

    /**
     * Looks up the row's views once per inflated layout, including the ids "tv_" and "iv_".
     */
    public static class InfoHolder extends RecyclerView.ViewHolder {
        TextView tvName;
        TextView tvPhone;
        TextView tvAddress;
        TextView tvAddressState;
        TextView tvEdit;
        ImageView iv;
        TextView tv;
        View viewLine;
        View viewGray;

        public InfoHolder(View view) {
            super(view);
            tv = itemView.findViewById(R.id.tv_);
            iv = itemView.findViewById(R.id.iv_);
            tvName = itemView.findViewById(R.id.tv_name);
            tvPhone = itemView.findViewById(R.id.tv_phone);
            tvAddress = itemView.findViewById(R.id.tv_address);
            tvAddressState = itemView.findViewById(R.id.tv_address_state);
            viewGray = itemView.findViewById(R.id.view_gray);
            tvEdit = itemView.findViewById(R.id.tv_edit);
            viewLine = itemView.findViewById(R.id.view_line);
        }
    }

}
