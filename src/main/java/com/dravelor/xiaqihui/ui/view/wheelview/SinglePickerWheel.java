/*
 * Horizontal layout holding one non-looping LoopView that lets the user pick one string from a
 * list. The view is built in the constructor. setTime then fills the wheel, preselects the entry
 * equal to originTime and installs a LoopListener, which records the picked entry and passes it to
 * any OnSinglePickerListener. Subclasses can change the wheel through getLeftUnit and
 * generateLoopView.
 */
package com.dravelor.xiaqihui.ui.view.wheelview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * wheel选择器
 * <p>
 * 单项选择
 * <p>
 */

public class SinglePickerWheel extends LinearLayout {
    // 选中的时间 保存
    private String pickTime;
    // 滚轮
    protected LoopView loopViewLeft;
    // 监听
    private OnSinglePickerListener listener;

    public SinglePickerWheel(Context context) {
        this(context, null);
    }

    public SinglePickerWheel(Context context, AttributeSet attrs) {
        super(context, attrs);
        // initView runs here so loopViewLeft exists before setTime is called.
        initView(context);
    }

    /**
     * 设置监听
     *
     * @param listener
     */
    public void setOnSinglePickerListener(OnSinglePickerListener listener) {
        this.listener = listener;
    }

    /**
     * 设置初始时间列表
     *
     * @param timeList   时间集合
     * @param originTime 原始时间
     */
    public void setTime(final List<String> timeList, String originTime) {
        // Stays at index 0 when originTime is null or absent; timeList must not be empty, or
        // get(0) throws.
        int position = 0;
        for (int i = 0; i < timeList.size(); i++) {
            if (timeList.get(i).equals(originTime)) {
                position = i;
                break;
            }
        }
        pickTime = timeList.get(position);
        // The list must be an ArrayList at run time, or this cast throws ClassCastException.
        loopViewLeft.setArrayList((ArrayList<String>) timeList);
        loopViewLeft.setPosition(timeList.indexOf(pickTime));
        loopViewLeft.setListener(new LoopListener() {

            @Override
            public void onItemSelect(int item) {
                // item indexes the same list that was handed to the wheel above.
                pickTime = timeList.get(item);
                postListener();
            }
        });
    }

    /**
     * 执行监听
     */
    private void postListener() {
        // With no listener set, the pick is only stored in pickTime.
        if (listener != null)
            listener.onSinglePick(pickTime);
    }

    /**
     * 初始化
     *
     * @param context
     */
    private void initView(Context context) {
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        // getLeftUnit and generateLoopView are called from the base constructor, so overrides run
        // before a subclass's own fields are initialised.
        loopViewLeft = generateLoopView(context, getLeftUnit());
    }

    /**
     * 获取左边单位（可子类重写）
     *
     * @return
     */
    protected String getLeftUnit() {
        return "";
    }

    /**
     * 生成loopView
     *
     * @param context Context
     * @param unit    单位
     * @return
     */
    protected LoopView generateLoopView(Context context, String unit) {
        LoopView loopView = new LoopView(context);
        loopView.setNotLoop();
        loopView.setPosition(0);
        loopView.setTextSize_Black(18);
        loopView.setTextSize_gray(16);
        // Zero width with weight 1 makes the wheel take the row's free width.
        loopView.setLayoutParams(new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        addView(loopView);
        return loopView;
    }


    public interface OnSinglePickerListener {
        void onSinglePick(String pickedTime);

    }
}
