/*
 * Handles the scroll messages on the handler's thread: 1000 redraws the view, 2000 calls
 * completeScroll and 3000 calls refreshPosition.
 */
package com.dravelor.xiaqihui.ui.view.wheelview;

import android.os.Handler;
import android.os.Message;

final class MessageHandler extends Handler {
    final LoopView loopView;

    MessageHandler(LoopView loopView) {
        this.loopView = loopView;
    }

    public void handleMessage(Message msg) {
        if (msg.what == 1000)
            loopView.invalidate();
        if (msg.what == 2000)
            LoopView.completeScroll(loopView);
        else if (msg.what == 3000)
            loopView.refreshPosition();
        super.handleMessage(msg);
    }
}
