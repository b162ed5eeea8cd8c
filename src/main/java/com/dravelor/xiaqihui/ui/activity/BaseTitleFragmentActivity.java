/*
 * Wraps each subclass screen in a shared title-bar layout. onCreate installs that layout through
 * the parent's setContentView, looks up the bar's views and the content frame, then shows the back
 * icon and paints the bar white. The overridden setContentView methods then place the subclass
 * layout inside the content frame rather than replacing the whole window. The view fields stay
 * null until onCreate has looked them up, so subclasses must call setContentView and the bar
 * setters only after super.onCreate.
 */
package com.dravelor.xiaqihui.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dravelor.xiaqihui.R;
import com.dravelor.xiaqihui.utils.DisplayUtil;

public abstract class BaseTitleFragmentActivity extends BaseFragmentActivity {

    ImageView ivTitleLeftIcon;     //标题栏左边图标
    TextView tvTitleText;          //中间标题栏标题
    TextView tvRightTitle;         //标题栏右边标题
    ImageView ivRightIcon1;        //标题栏右边按钮
    ImageView ivRightIcon2;        //标题栏右边按钮
    FrameLayout flContentLayout;  //当前布局
    RelativeLayout rlTitleBarLayout;   //整个标题布局

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // super is called here on purpose: this class's own setContentView writes into
        // flContentLayout, which has not been looked up yet at this point.
        super.setContentView(R.layout.aty_base_title);

        ivTitleLeftIcon = findViewById(R.id.iv_title_left_icon);
        tvTitleText = findViewById(R.id.tv_title_text);
        tvRightTitle = findViewById(R.id.tv_right_title);
        ivRightIcon1 = findViewById(R.id.iv_right_icon_1);
        ivRightIcon2 = findViewById(R.id.iv_right_icon_2);
        flContentLayout = findViewById(R.id.fl_content_layout);
        rlTitleBarLayout = findViewById(R.id.rl_title_bar_layout);

        // Default state: back icon visible and, with no listener given, wired to onBackPressed.
        showBackwardView(true, null);
        setTitleBgColor(R.color.white);
    }

    @Override
    protected void onResume() {

        super.onResume();

        // isShowPadding comes from the parent class. When it is set, the bar's top padding becomes
        // the status bar height and the other three paddings are kept. Repeating this on every
        // resume writes the same values again, so it does not accumulate.
        if (isShowPadding) {
            // 标题栏顶部留出状态栏高度
            rlTitleBarLayout.setPadding(rlTitleBarLayout.getPaddingLeft(), DisplayUtil.getStatusBarHeight(this), rlTitleBarLayout.getPaddingRight(), rlTitleBarLayout.getPaddingBottom());
        }
    }

    /**
     * 设置是否显示返回图标
     *
     * @param show
     */
    public void showBackwardView(boolean show, View.OnClickListener backClickListener) {
        // A null listener falls back to onBackPressed. Hiding uses GONE and leaves any listener
        // set by an earlier call attached to the icon.
        if (ivTitleLeftIcon != null) {
            if (show) {
                ivTitleLeftIcon.setVisibility(View.VISIBLE);

                if (backClickListener == null) {

                    ivTitleLeftIcon.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {

                            onBackPressed();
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
     * 显示标题栏右边标题以及是否显示
     *
     * @param rightTitleStr
     * @param listener
     */
    public void showForwardView(String rightTitleStr, View.OnClickListener listener) {
        // Each call sets text and listener together, replacing what an earlier call set, and
        // leaves the text visible afterwards.
        if (tvRightTitle != null) {
            tvRightTitle.setVisibility(View.VISIBLE);
            tvRightTitle.setText(rightTitleStr);
            tvRightTitle.setOnClickListener(listener);
        }
    }

    /**
     * 显示标题栏右边标题以及是否显示
     *
     * @param rightTitleResId
     * @param listener
     */
    public void showForwardView(int rightTitleResId, View.OnClickListener listener) {
        if (tvRightTitle != null) {
            tvRightTitle.setVisibility(View.VISIBLE);
            tvRightTitle.setText(rightTitleResId);
            tvRightTitle.setOnClickListener(listener);
        }
    }

    /**
     * 设置标题栏左边图标
     *
     * @param resId
     */
    public void setLeftIcon(int resId) {
        ivTitleLeftIcon.setImageResource(resId);
    }

    /**
     * 显示标题栏右边按钮和点击事件
     *
     * @param resId
     * @param listener
     */
    public void setRighterIcon(int resId, View.OnClickListener listener) {
        // This method drives the first right icon, while setRightIcon drives the second.
        // setRightIconShow later toggles only this first one.
        if (ivRightIcon1 != null) {
            ivRightIcon1.setVisibility(View.VISIBLE);
            ivRightIcon1.setImageResource(resId);
            ivRightIcon1.setOnClickListener(listener);
        }
    }

    /**
     * 显示标题栏右边按钮和点击事件
     *
     * @param resId
     * @param listener
     */
    public void setRightIcon(int resId, View.OnClickListener listener) {
        if (ivRightIcon2 != null) {
            ivRightIcon2.setVisibility(View.VISIBLE);
            ivRightIcon2.setImageResource(resId);
            ivRightIcon2.setOnClickListener(listener);
        }
    }

    /**
     * 显示标题栏右边按钮
     *
     * @param resId
     */
    public void setIvRightIcon(int resId) {
        // Changes only the second right icon's image, keeping its current visibility and click
        // listener.
        ivRightIcon2.setImageResource(resId);
    }

    /**
     * 标题栏右边按钮是否显示
     *
     * @param flag
     */
    public void setRightIconShow(boolean flag) {
        if (flag) {
            ivRightIcon1.setVisibility(View.VISIBLE);
        } else {
            ivRightIcon1.setVisibility(View.GONE);
        }
    }

    /**
     * 设置背景颜色
     *
     * @param colorId
     */
    public void setTitleBgColor(int colorId) {
        // colorId is a color resource id, resolved through getResources. A raw ARGB value passed
        // here would be looked up as an id.
        rlTitleBarLayout.setBackgroundColor(getResources().getColor(colorId));
    }

    /**
     * 是否显示标题栏
     *
     * @param flag
     */
    public void showTitleBar(boolean flag) {
        if (flag) {
            rlTitleBarLayout.setVisibility(View.VISIBLE);
        } else {
            rlTitleBarLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void setTitle(int titleId) {
        // Both setTitle overrides write to the bar's centre TextView rather than to the window
        // title.
        tvTitleText.setText(titleId);
    }

    @Override
    public void setTitle(CharSequence title) {
        tvTitleText.setText(title);
    }

    @Override
    public void setTitleColor(int textColor) {
        // Unlike Activity's own setTitleColor, the argument here is a color resource id, resolved
        // before it is applied to the centre title.
        tvTitleText.setTextColor(getResources().getColor(textColor));
    }

    /**
     * 设置标题文字是否显示
     *
     * @param textVisiable
     */
    public void setTitleTextVisiable(boolean textVisiable) {
        tvTitleText.setVisibility(textVisiable ? View.VISIBLE : View.GONE);
    }

    @Override
    public void setContentView(int layoutResID) {

        // Clearing first makes a second call replace the earlier content instead of stacking views
        // in the frame. onContentChanged is invoked by hand because the parent's setContentView,
        // which normally triggers it, is bypassed.
        flContentLayout.removeAllViews();
        View.inflate(this, layoutResID, flContentLayout);
        onContentChanged();
    }

    @Override
    public void setContentView(View view) {

        flContentLayout.removeAllViews();
        flContentLayout.addView(view);
        onContentChanged();
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {

        flContentLayout.removeAllViews();
        flContentLayout.addView(view, params);
        onContentChanged();
    }
}
