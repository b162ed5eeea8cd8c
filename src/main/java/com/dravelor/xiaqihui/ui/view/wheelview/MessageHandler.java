package com.dravelor.xiaqihui.ui.view.wheelview;

import android.os.Handler;
import android.os.Message;

/**
 * Moves timer-thread ticks onto the looper thread this handler was created on, where the view may
 * be touched.
 */
final class MessageHandler extends Handler {
    final LoopView loopView;

    MessageHandler(LoopView paramLoopView) {
        this.loopView = paramLoopView;
    }

    public void handleMessage(Message paramMessage) {
        // 1000 is sent once per scroll tick. 2000 is sent when a timer task finishes.
        if (paramMessage.what == 1000)
            loopView.invalidate();
        if (paramMessage.what == 2000)
            LoopView.completeScroll(loopView);
        else if (paramMessage.what == 3000)
            loopView.refreshPosition();
        super.handleMessage(paramMessage);
    }
}
