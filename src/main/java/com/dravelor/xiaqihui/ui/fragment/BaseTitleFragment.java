/*
 * Wraps a subclass's content in a shared title-bar layout. onCreateView inflates the frame and
 * looks up the title-bar views. It then installs a back button that defaults to the activity's
 * back press, paints the bar white and pads it under a transparent status bar. Subclasses fill the
 * content frame through inflateContentView or setContentView and adjust the bar with the setters.
 * Every setter reads the fields filled in onCreateView, so it must run after it; only some of the
 * setters check those fields for null.
 */
package com.dravelor.xiaqihui.ui.fragment;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dravelor.xiaqihui.R;
import com.dravelor.xiaqihui.utils.DisplayUtil;
import com.dravelor.xiaqihui.utils.StatusBarUtil;

/**
 * 带标题 Fragment基类
 */

public class BaseTitleFragment extends BaseFragment {

    /**
     * Filled by onCreateView from the inflated title layout; null until then.
     */
    ImageView ivTitleLeftIcon;
    TextView tvTitleText;
    TextView tvRightTitle;
    ImageView ivRightIcon1;
    ImageView ivRightIcon2;
    FrameLayout flContentLayout;
    RelativeLayout rlTitleBarLayout;
    LinearLayout llTitle;
    /**
     * Holds the result of the status bar call in onCreateView; when true, the title bar was given
     * top padding equal to the status bar height.
     */
    protected boolean isShowPadding;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View decorView = inflater.inflate(R.layout.aty_base_title, container, false);
        ivTitleLeftIcon = decorView.findViewById(R.id.iv_title_left_icon);
        tvTitleText = decorView.findViewById(R.id.tv_title_text);
        tvRightTitle = decorView.findViewById(R.id.tv_right_title);
        ivRightIcon1 = decorView.findViewById(R.id.iv_right_icon_1);
        ivRightIcon2 = decorView.findViewById(R.id.iv_right_icon_2);
        flContentLayout = decorView.findViewById(R.id.fl_content_layout);
        rlTitleBarLayout = decorView.findViewById(R.id.rl_title_bar_layout);
        llTitle = decorView.findViewById(R.id.ll_title);
        // Runs after the lookups above, so the null check inside passes and the left icon becomes
        // visible with a listener that calls the activity's onBackPressed.
        showBackwardView(true, null);
        setTitleBgColor(R.color.white);
        // The same status bar call that BaseFragment makes again in onViewCreated; here its return
        // value decides the padding below.
        isShowPadding = StatusBarUtil.setActivityStatusBarTransparency(getActivity(), isDark());
        if (isShowPadding) {
            rlTitleBarLayout.setPadding(rlTitleBarLayout.getPaddingLeft(),
                    DisplayUtil.getStatusBarHeight(getActivity()),
                    rlTitleBarLayout.getPaddingRight(), rlTitleBarLayout.getPaddingBottom());
        }
        return decorView;
    }

    /**
     * Hides the text title and appends a new ImageView to the title row; each call adds another
     * image and none are removed.
     */
    public void setTitleImageView(int res) {
        tvTitleText.setVisibility(View.GONE);
        ImageView imageView = new ImageView(getActivity());
        imageView.setImageResource(res);
        llTitle.addView(imageView);
    }

    /**
     * 设置右边TextView的图片
     */
    public void setRightTextViewRightImg(int res) {
        // Bounds must be set by hand because setCompoundDrawables, unlike the WithIntrinsicBounds
        // variant, draws nothing without them; the minimum size is used as the drawn size.
        Drawable drawable = getResources().getDrawable(res);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable
                .getMinimumHeight());
        tvRightTitle.setCompoundDrawables(null, null, drawable, null);
        // A 4 dp gap between the text and the icon, converted to pixels.
        tvRightTitle.setCompoundDrawablePadding(DisplayUtil.dip2px(getActivity(), 4));
    }

    /**
     * 设置标题栏左边文本框/图片显示
     *
     * @param show 是否显示
     */
    public void showBackwardView(boolean show, View.OnClickListener backClickListener) {
        if (null != ivTitleLeftIcon) {
            if (show) {
                ivTitleLeftIcon.setVisibility(View.VISIBLE);
                // A null listener selects the default back action; calling with show set to false
                // hides the icon but keeps any earlier listener.
                if (null == backClickListener) {
                    ivTitleLeftIcon.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            getActivity().onBackPressed();
                        }
                    });
                } else {
                    ivTitleLeftIcon.setOnClickListener(backClickListener);
                }
            } else {
                ivTitleLeftIcon.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 设置标题栏右边文本框的颜色
     *
     * @param colorId
     */
    public void setForwardViewColor(int colorId) {
        if (null != tvRightTitle) {
            tvRightTitle.setTextColor(getResources().getColor(colorId));
        }
    }

    /**
     * 设置标题栏右边文本框显示
     *
     * @param title    标题文本
     * @param clickLis 点击事件
     */
    public void showForwardView(String title, View.OnClickListener clickLis) {
        if (null != tvRightTitle) {
            tvRightTitle.setVisibility(View.VISIBLE);
            tvRightTitle.setText(title);
            // A null listener keeps whatever click listener was set before.
            if (null != clickLis) {
                tvRightTitle.setOnClickListener(clickLis);
            }
        }
    }

    /**
     * 设置标题栏右边文本框显示
     *
     * @param resId    标题文本
     * @param clickLis 点击事件
     */
    public void showForwardView(int resId, View.OnClickListener clickLis) {
        if (null != tvRightTitle) {
            tvRightTitle.setVisibility(View.VISIBLE);
            tvRightTitle.setText(resId);
            if (null != clickLis) {
                tvRightTitle.setOnClickListener(clickLis);
            }
        }
    }

    public void setLeftIcon(int res) {
        ivTitleLeftIcon.setImageResource(res);
    }

    /**
     * Changes only the image of the first right icon, leaving its visibility and listener
     * untouched; the two-argument setRightIcon below drives the second icon.
     */
    public void setRightIcon(int res) {
        ivRightIcon1.setImageResource(res);
    }

    /***
     * 设置右边图标1
     */
    public void setRighterIcon(int resId, View.OnClickListener listener) {
        if (null != ivRightIcon1) {
            ivRightIcon1.setVisibility(View.VISIBLE);
            ivRightIcon1.setImageResource(resId);
            if (null != listener) {
                ivRightIcon1.setOnClickListener(listener);
            }
        }
    }

    /***
     * 设置右边图标2
     */
    public void setRightIcon(int resId, View.OnClickListener listener) {
        // Drives the second right icon, not the one that setRightIcon(int) changes.
        if (null != ivRightIcon2) {
            ivRightIcon2.setVisibility(View.VISIBLE);
            ivRightIcon2.setImageResource(resId);
            if (null != listener) {
                ivRightIcon2.setOnClickListener(listener);
            }
        }
    }

    /**
     * 设置标题栏右侧按钮显示
     *
     * @param flag 设置显示状况
     */
    public void setRightIconShow(boolean flag) {
        // Toggles only the first right icon.
        if (flag) {
            ivRightIcon1.setVisibility(View.VISIBLE);
        } else {
            ivRightIcon1.setVisibility(View.GONE);
        }
    }

    /**
     * 设置标题栏背景景色
     *
     * @param resId
     */
    public void setTitleBgColor(int resId) {
        // resId must be a color resource id, not a color value, since it is resolved through
        // getResources().
        rlTitleBarLayout.setBackgroundColor(getResources().getColor(resId));
    }

    /**
     * 设置标题显示
     *
     * @param flag
     */
    public void showTitleText(boolean flag) {
        if (flag) {
            tvTitleText.setVisibility(View.VISIBLE);
        } else {
            tvTitleText.setVisibility(View.GONE);
        }
    }

    /**
     * 显示标题栏
     */
    public void showTitleBar(boolean flag) {
        if (flag) {
            rlTitleBarLayout.setVisibility(View.VISIBLE);
        } else {
            rlTitleBarLayout.setVisibility(View.GONE);
        }
    }

    /**
     * 设置标题栏标题
     *
     * @param title
     */
    public void setTitle(int title) {
        // title is a string resource id.
        tvTitleText.setText(title);
    }

    @Override
    public void setTitle(String title) {
        // Writes only to the title text view; the base class's stored title is not updated, so
        // getTitle does not reflect this call.
        tvTitleText.setText(title);
    }

    /**
     * 设置标题字体颜色
     *
     * @param textColor
     */
    public void setTitleColor(int textColor) {
        // textColor is a color resource id, as in BaseTitleFragmentActivity.
        tvTitleText.setTextColor(getResources().getColor(textColor));
    }

    /**
     * View.inflate attaches the layout to flContentLayout and, because a root is given, returns
     * that frame rather than the inflated layout's own root.
     */
    public View inflateContentView(int layoutResID) {
        // Clearing first makes each call replace the content instead of stacking layouts.
        flContentLayout.removeAllViews();
        View contentView = View.inflate(getActivity(), layoutResID, flContentLayout);
        // Tells the host activity its content changed, as both setContentView overloads also do;
        // getActivity() is used directly, so the fragment must be attached.
        getActivity().onContentChanged();
        return contentView;
    }

    /**
     * Set the content area to an explicit view.  This view is placed
     * into the content layout below the title bar.  It can itself be a complex
     * view hierarchy.
     *
     * @param view The desired content to display.
     */
    public void setContentView(View view) {
        flContentLayout.removeAllViews();
        flContentLayout.addView(view);
        getActivity().onContentChanged();
    }

    /**
     * Set the content area to an explicit view.  This view is placed
     * into the content layout below the title bar.  It can itself be a complex
     * view hierarchy.
     *
     * @param view The desired content to display.
     * @param params
     */
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        flContentLayout.removeAllViews();
        flContentLayout.addView(view, params);
        getActivity().onContentChanged();
    }

}
