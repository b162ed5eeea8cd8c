/*
 * Runs the slowing-down of a fling on a LoopView, one step per timer run. Each step moves
 * loopView.totalScrollY by a hundredth of the current speed, brings the speed 20 closer to zero
 * and sends message 1000 so the handler redraws. When the wheel does not loop, reaching either end
 * pins the offset there and ends the motion within one more run. Once the speed is at most 20 in
 * magnitude, the task cancels its own timer and sends 2000 to finish the scroll.
 */
package com.dravelor.xiaqihui.ui.view.wheelview;

import java.util.Timer;
import java.util.TimerTask;

/**
 * java.util.Timer定时启动一个任务，当到达特定时间后，它便回每隔一段时间的循环执行这个任务
 *
 */
final class LoopTimerTask extends TimerTask {
    /**
     * Integer.MAX_VALUE is a sentinel meaning the starting speed has not been read yet. The first
     * run() replaces it.
     */
    float endVelocity = Integer.MAX_VALUE;
    final float initialVelocity;
    final LoopView loopView;
    final Timer timer;

    LoopTimerTask(LoopView loopView, float initialVelocity, Timer timer) {
        this.loopView = loopView;
        this.initialVelocity = initialVelocity;
        this.timer = timer;
    }

    public void run() {
        //将endVelocity值赋为reviewerView的初始滑动速度，因为initialVelocity值一直不变
        if (endVelocity == Integer.MAX_VALUE) {
            //如果滑动速度大于2000时
            if (Math.abs(initialVelocity) > 2000.0F) {
                // Only speeds above 2000 in magnitude are replaced, by 200 with the same sign; a
                // speed of 1500 is kept as it is.
                if (initialVelocity > 0.0F)
                    endVelocity = 200.0F;
                else
                    endVelocity = -200.0F;
            }
            //否则，等于滑动速度
            else
                endVelocity = initialVelocity;
        }
        //如果滑动速度不在0到20之间，则执行循环
        if (!(Math.abs(this.endVelocity) >= 0.0F && Math.abs(this.endVelocity) <= 20.0F)) {
            // Truncated per-step distance: a speed of 1500 gives 15, while any speed under 100 in
            // magnitude gives 0, so those last runs redraw without moving.
            int i = (int) (this.endVelocity * 10.0F / 1000.0F);
            loopView.totalScrollY = (loopView.totalScrollY - i);
            if (!loopView.isLoop) {
                // The bounds are the offsets of the first and last entries of arrayList measured
                // from positon; with positon 2, lineSpacing * itemHeight of 40 and 10 entries they
                // are -80 and 280.
                if (loopView.totalScrollY <= (int) (-loopView.positon *
                        (loopView.lineSpacing * loopView.itemHeight))) {
                    // Setting 40 here makes the decrement below leave 20, so the next run stops.
                    this.endVelocity = 40.0F;
                    loopView.totalScrollY = (int) (-loopView.positon *
                            (loopView.lineSpacing * loopView.itemHeight));
                } else if (loopView.totalScrollY >= (int) ((loopView.arrayList.size() - 1 - loopView.positon) *
                        (loopView.lineSpacing * loopView.itemHeight))) {
                    loopView.totalScrollY = (int) ((loopView.arrayList.size() - 1 - loopView.positon)
                            * (loopView.lineSpacing * loopView.itemHeight));
                    this.endVelocity = (-40.0F);
                }
            }
            // Moves the speed 20 toward zero in either direction; a start of 150 runs as 150, 130,
            // ..., 30, 10 and then stops.
            if (this.endVelocity < 0.0F)
                this.endVelocity += 20.0F;
            else
                this.endVelocity -= 20.0F;

            loopView.handler.sendEmptyMessage(1000);

            return;
        }
        timer.cancel();
        loopView.handler.sendEmptyMessage(2000);
    }

}
