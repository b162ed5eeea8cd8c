/*
 * Wraps a PopupWindow holding a three-column grid of share targets and a cancel button, shown
 * along the bottom of the anchor's window. A tapped cell closes the popup and, if a
 * ShareActionClickListener is set, becomes one call on it chosen by the cell's grid position; the
 * cancel button only closes it.
 */
package com.dravelor.xiaqihui.ui.view;

import android.app.Activity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.dravelor.xiaqihui.R;
import com.dravelor.xiaqihui.ui.adapter.ShareTerminalAdapter;
import com.dravelor.xiaqihui.ui.custom.ItemClickSupport;

/**
 * The share sheet at the bottom of the screen: one cell per share target, and 取消.
 */
public class SharePopup {

    public interface ShareActionClickListener {
        void shareWechatFriends();

        void shareWechatMoments();

        void shareQQ();

        void shareQzone();

        void shareSina();

        void copyLink();
    }

    /**
     * Parallel to ICONS: entry i of each array is the same target, and share() maps positions in
     * the same order.
     */
    private static final String[] NAMES = {"微信好友", "朋友圈", "QQ好友", "QQ空间", "新浪微博", "复制链接"};
    private static final int[] ICONS = {R.drawable.share_wechat, R.drawable.share_moments, R.drawable.share_qq,
            R.drawable.share_qzone, R.drawable.share_sina, R.drawable.share_link};

    private final View anchor;
    private final PopupWindow popupWindow;
    private ShareActionClickListener shareClickListener;

    public SharePopup(Activity activity, View anchor) {
        this.anchor = anchor;
        View contentView = LayoutInflater.from(activity).inflate(R.layout.pop_share, null);
        // Full width, and only as tall as the grid and the cancel row.
        popupWindow = new BackgroundDarkPopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setAnimationStyle(R.style.popwin_anim_style);
        RecyclerView recyclerView = contentView.findViewById(R.id.recyclerview);
        // Six targets in three columns make two rows.
        recyclerView.setLayoutManager(new GridLayoutManager(activity, 3));
        recyclerView.setAdapter(new ShareTerminalAdapter(activity, NAMES, ICONS));
        ItemClickSupport.addTo(recyclerView).setOnItemClickListener(new ItemClickSupport.OnItemClickListener() {
            @Override
            public void onItemClicked(RecyclerView recyclerView, int position, View v) {
                // Dismissed first, so the popup closes whether or not a listener is set.
                popupWindow.dismiss();
                if (shareClickListener != null) {
                    share(position);
                }
            }
        });
        contentView.findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });
    }

    /**
     * Positions 0 to 4 map to the named targets; position 5, 复制链接, and any higher one fall to
     * copyLink. Called only with a listener set.
     */
    private void share(int position) {
        switch (position) {
            case 0:
                shareClickListener.shareWechatFriends();
                break;
            case 1:
                shareClickListener.shareWechatMoments();
                break;
            case 2:
                shareClickListener.shareQQ();
                break;
            case 3:
                shareClickListener.shareQzone();
                break;
            case 4:
                shareClickListener.shareSina();
                break;
            default:
                shareClickListener.copyLink();
                break;
        }
    }

    public void setShareClickListener(ShareActionClickListener shareClickListener) {
        this.shareClickListener = shareClickListener;
    }

    public void show() {
        // The anchor is used for its window; the popup sits at the bottom edge with no offset.
        popupWindow.showAtLocation(anchor, Gravity.BOTTOM, 0, 0);
    }
}
