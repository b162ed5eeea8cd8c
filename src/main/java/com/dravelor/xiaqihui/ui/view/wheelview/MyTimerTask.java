/*
 * Scrolls a LoopView to targetIndex at a fixed pace of 10 units per timer run. The first run
 * measures the distance from the selected index and picks the direction. Each later run moves
 * totalScrollY by up to 10 and asks for a redraw, until less than 1 is left.
 */
package com.dravelor.xiaqihui.ui.view.wheelview;

import java.util.Timer;
import java.util.TimerTask;

/**
 * java.util.Timer定时启动一个任务，当到达特定时间后，它便回每隔一段时间的循环执行这个任务
 *
 */

final class MyTimerTask extends TimerTask {
    float remaining = Integer.MAX_VALUE;
    final LoopView loopView;
    final int targetIndex;
    final Timer timer;
    float velocity = 0;

    MyTimerTask(LoopView loopView, int targetIndex, Timer timer) {
        this.loopView = loopView;
        this.targetIndex = targetIndex;
        this.timer = timer;
    }

    public void run() {
        if (remaining == Integer.MAX_VALUE) {
            // With target 3, selected 1 and lineSpacing * itemHeight of 12.5, remaining is 25 and
            // velocity is -1000, so totalScrollY grows by 10, 10, then 5.
            remaining = (targetIndex - loopView.getSelectedIndex()) * loopView.lineSpacing * loopView.itemHeight;
            //选中位置的下标比当前选中位置大的话，velocity为负数，即向上滑动
            if (targetIndex > loopView.getSelectedIndex())
                velocity = -1000.0F;
                //选中位置的下标比当前选中位置小的话，velocity为正数，即向下滑动
            else
                velocity = 1000.0F;
        }
        //如果剩余距离小于1，滑动到指定位置
        if (Math.abs(remaining) < 1.0F) {
            timer.cancel();
            loopView.handler.sendEmptyMessage(2000);
        } else {
            int i = (int) (velocity * 10.0F / 1000.0F);
            //当前細滑动时，类变量remaining表示剩余滑动距离，velocity表示初始速度
            int n = i;
            //剩余距离小于速度时，令速度为剩余距离
            if (Math.abs(remaining) < Math.abs(i))
                n = (int) -remaining;
            loopView.totalScrollY = (loopView.totalScrollY - n);//设置总滑动距离
            remaining += n;//设置剩余距离
            loopView.handler.sendEmptyMessage(1000);
        }
    }
}
