/*
 * Builds content URIs through the app's FileProvider, uses them to hand an APK to the system
 * installer, and clears out the folder of a downloaded file.
 */
package com.dravelor.xiaqihui.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.content.FileProvider;

import java.io.File;

/**
 * 文件工具
 */
public class FileUtil {

    public static Uri getUriForFile(Context context, File file) {
        // The authority is the package name plus ".fileprovider"; FileProvider throws if no
        // provider with that authority is declared or the file lies outside its configured paths.
        return FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);
    }

    public static void installApk(Context context, File apk) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(getUriForFile(context, apk), "application/vnd.android.package-archive");
        // NEW_TASK lets a non-activity context start the installer; the read grant lets it open
        // the content URI.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        context.startActivity(intent);
    }

    /**
     * Deletes the other files of the folder that holds keep, such as older downloaded versions.
     */
    public static void clearFile(File keep) {
        File[] files = keep.getParentFile().listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            // Only plain files other than keep are removed; subfolders stay.
            if (file.isFile() && !file.equals(keep)) {
                file.delete();
            }
        }
    }
}
