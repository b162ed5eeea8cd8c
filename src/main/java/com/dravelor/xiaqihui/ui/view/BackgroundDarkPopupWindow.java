package com.dravelor.xiaqihui.ui.view;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.PopupWindow;

/**
 * A popup over a dimmed screen: the dim fills the window behind the content, and a tap on it
 * closes the popup.
 */
public class BackgroundDarkPopupWindow extends PopupWindow {

    private static final int DARK = Color.argb(0x99, 0, 0, 0);

    public BackgroundDarkPopupWindow(View contentView, int width, int height) {
        super(contentView, width, height, true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    /**
     * Drops an earlier dim, so that the next one is laid afresh.
     */
    public void resetDarkPosition() {
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    /**
     * Dims the whole screen behind the content.
     */
    public void darkFillScreen() {
        setBackgroundDrawable(new ColorDrawable(DARK));
    }
}
