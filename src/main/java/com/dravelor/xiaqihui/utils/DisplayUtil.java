/*
 * Static helpers with no state of their own, converting sizes to pixels against the given
 * Context's display metrics and shaping bitmaps.
 */
package com.dravelor.xiaqihui.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.DisplayMetrics;

import java.math.BigDecimal;

/**
 * 尺寸换算
 */
public class DisplayUtil {

    public static int dip2px(Context context, float dpValue) {
        // Adding 0.5 before the int cast rounds to the nearest pixel: 10dp at density 2.75 is
        // 27.5, giving 28.
        return (int) (dpValue * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static DisplayMetrics getWindowDisplayMetrics(Context context) {
        return context.getResources().getDisplayMetrics();
    }

    public static int getStatusBarHeight(Context context) {
        // Looks up the platform's own status_bar_height dimen; 0 when that id is not found.
        int resId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return resId > 0 ? context.getResources().getDimensionPixelSize(resId) : 0;
    }

    /**
     * The bitmap scaled to w x h with its corners rounded by the eight radii of Path.addRoundRect.
     */
    public static Bitmap toRoundCorner(Bitmap bitmap, int w, int h, float[] radii) {
        // A fresh ARGB_8888 bitmap, so the clipped corners stay transparent.
        Bitmap output = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        Path path = new Path();
        // The radii are four x,y pairs: top-left, top-right, bottom-right, bottom-left.
        path.addRoundRect(new RectF(0, 0, w, h), radii, Path.Direction.CW);
        canvas.clipPath(path);
        // The source is scaled to w x h first, so it fills the clipped area whatever its size.
        canvas.drawBitmap(Bitmap.createScaledBitmap(bitmap, w, h, true), 0, 0, new Paint(Paint.ANTI_ALIAS_FLAG));
        return output;
    }

    /**
     * screenW / baseW rounded half up to scale decimals.
     */
    public static double divideWidth(int screenW, int baseW, int scale) {
        // For example 1080 over 720 at scale 2 gives 1.50, returned as 1.5; a baseW of 0 throws
        // ArithmeticException.
        return new BigDecimal(screenW).divide(new BigDecimal(baseW), scale, BigDecimal.ROUND_HALF_UP).doubleValue();
    }
}
