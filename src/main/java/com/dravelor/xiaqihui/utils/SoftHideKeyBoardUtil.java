/*
 * Listens to global layouts of the activity's root content view and, whenever the bottom of the
 * visible window frame changes, sets that view's height to it and lays it out again. The instance
 * is kept only by the listener it registers, so assistActivity is called once, after
 * setContentView, with nothing to hold on to.
 */
package com.dravelor.xiaqihui.utils;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

/**
 * Under a transparent status bar adjustResize does not shrink the content: this resizes it to
 * the visible frame whenever the keyboard shows or hides.
 */
public class SoftHideKeyBoardUtil {

    /**
     * The first child of android.R.id.content, the view set by setContentView.
     */
    private final View childOfContent;
    private final FrameLayout.LayoutParams layoutParams;
    /**
     * Last height applied; it starts at 0, so the first layout always applies one.
     */
    private int usableHeightPrevious;

    public static void assistActivity(Activity activity) {
        new SoftHideKeyBoardUtil(activity);
    }

    private SoftHideKeyBoardUtil(Activity activity) {
        FrameLayout content = activity.findViewById(android.R.id.content);
        childOfContent = content.getChildAt(0);
        layoutParams = (FrameLayout.LayoutParams) childOfContent.getLayoutParams();
        childOfContent.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                possiblyResizeChildOfContent();
            }
        });
    }

    private void possiblyResizeChildOfContent() {
        Rect r = new Rect();
        childOfContent.getWindowVisibleDisplayFrame(r);
        // r.bottom and not r.height(), because the content is drawn from the top of the window
        // under the status bar: with the keyboard's top at 1120 px the content becomes 1120 px
        // tall.
        int usableHeightNow = r.bottom;
        // requestLayout fires another global layout; acting only on a change stops that from
        // repeating, and 0 is skipped before a frame exists.
        if (usableHeightNow != usableHeightPrevious && usableHeightNow > 0) {
            layoutParams.height = usableHeightNow;
            childOfContent.requestLayout();
            usableHeightPrevious = usableHeightNow;
        }
    }
}
