/*
 * Unrelated static helpers for text formatting, user prompts, notifications and image decoding;
 * the only state they share is the last toast shown.
 */
package com.dravelor.xiaqihui.utils;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.text.TextUtils;
import android.widget.Toast;

import java.util.Random;

/**
 * 常用工具
 */
public class Utils {

    /**
     * 62 characters, each drawn with equal chance.
     */
    private static final String LETTERS = "0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz";
    /**
     * Channel id used on Android O and later.
     */
    private static final String CHANNEL_ID = "xiaqihui";

    /**
     * The last toast made, kept so the next call can cancel it.
     */
    private static Toast toast;

    public interface DialogClickInterface {
        void onClick();
    }

    /**
     * n random digits and letters, upper and lower case.
     */
    public static String getNumLargeSmallLetter(int n) {
        // n of 0 or less gives an empty string.
        Random random = new Random();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            sb.append(LETTERS.charAt(random.nextInt(LETTERS.length())));
        }
        return sb.toString();
    }

    /**
     * One toast at a time: a new text replaces the one on screen.
     */
    public static void showOwerToast(Context context, String msg) {
        if (toast != null) {
            toast.cancel();
        }
        // The application context, so the static field keeps no Activity alive.
        toast = Toast.makeText(context.getApplicationContext(), msg, Toast.LENGTH_SHORT);
        toast.show();
    }

    public static void showOwerToast(Context context, int resId) {
        showOwerToast(context, context.getString(resId));
    }

    /**
     * "12.50" gives "12"; an empty or missing price gives "0".
     */
    public static String getIntegerPart(String price) {
        if (TextUtils.isEmpty(price)) {
            return "0";
        }
        int point = price.indexOf('.');
        // With no point the whole string comes back; ".5" gives "".
        return point < 0 ? price : price.substring(0, point);
    }

    /**
     * "12.5" gives ".50", "12" gives ".00": the point and two decimals.
     */
    public static String getDecimalPart(String price) {
        if (TextUtils.isEmpty(price) || price.indexOf('.') < 0) {
            return ".00";
        }
        // Two zeros are padded, then cut to two digits, which truncates: "12.345" gives ".34".
        String decimals = price.substring(price.indexOf('.') + 1) + "00";
        return "." + decimals.substring(0, 2);
    }

    /**
     * A count with its unit; ten thousand and more are shown in 万: 12345 次 gives "1.2万次".
     */
    public static String getUnitStr(int count, String unit) {
        if (count >= 10000) {
            // Integer division drops digits: 19999 gives 19 / 10.0, so "1.9万".
            return (count / 1000) / 10.0 + "万" + unit;
        }
        return count + unit;
    }

    public static boolean isDouble(String str) {
        if (TextUtils.isEmpty(str)) {
            return false;
        }
        try {
            // parseDouble also accepts forms such as "1e3", "NaN" and surrounding spaces.
            Double.parseDouble(str);
            return true;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    /**
     * The versionCode of the installed app, compared with the server's newVersion.
     */
    public static float getVersionCode(Context context) {
        try {
            // The int versionCode widened to float; 0 when the package is not found.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }

    /**
     * A confirm dialog; null button texts fall back to 确定 and 取消, a null onNeg only closes it.
     */
    public static void showChoiceDialog(Context context, String title, String msg, String posText, String negText,
                                        final DialogClickInterface onPos, final DialogClickInterface onNeg) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        // A null title leaves the dialog without one.
        if (title != null) {
            builder.setTitle(title);
        }
        builder.setMessage(msg);
        // Each button closes the dialog after its callback runs.
        builder.setPositiveButton(posText == null ? "确定" : posText, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (onPos != null) {
                    onPos.onClick();
                }
            }
        });
        builder.setNegativeButton(negText == null ? "取消" : negText, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (onNeg != null) {
                    onNeg.onClick();
                }
            }
        });
        builder.show();
    }

    public static Notification.Builder createNotificationBuilder(Context context, int smallIcon) {
        Notification.Builder builder;
        // From Android O a notification needs a channel; creating one with an existing id and the
        // same values does nothing, so repeated calls reuse it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            // IMPORTANCE_LOW shows the notification without sound.
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "下载", NotificationManager.IMPORTANCE_LOW));
            builder = new Notification.Builder(context, CHANNEL_ID);
        } else {
            builder = new Notification.Builder(context);
        }
        return builder.setSmallIcon(smallIcon);
    }

    /**
     * Decodes the image scaled down by a power of two to about reqW x reqH.
     */
    public static Bitmap decodeFile(String path, int reqW, int reqH) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // First pass reads only the image size, allocating no pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int sample = 1;
        // Doubles the sample while half the size still covers the request: 4000x3000 for 1000x750
        // gives 2, then 4, and stops before 8, so it decodes to 1000x750.
        while (options.outWidth / (sample * 2) >= reqW && options.outHeight / (sample * 2) >= reqH) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        return BitmapFactory.decodeFile(path, options);
    }
}
