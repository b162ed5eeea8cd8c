/*
 * Sizes and deletes the app's internal cache directory and, when shared storage is available, its
 * external one, walking each tree recursively. getTotalCacheSize adds file lengths and formats the
 * total as a unit string; clearAllCache removes each tree, the cache folders themselves included.
 */
package com.dravelor.xiaqihui.utils;

import android.content.Context;

import java.io.File;
import java.math.BigDecimal;

/**
 * 缓存大小与清理: the internal and external cache folders.
 */
public class DataCleanManager {

    public static String getTotalCacheSize(Context context) throws Exception {
        long size = getFolderSize(context.getCacheDir());
        // getExternalCacheDir returns null when shared storage is not available, and that folder
        // is then skipped.
        if (context.getExternalCacheDir() != null) {
            size += getFolderSize(context.getExternalCacheDir());
        }
        return getFormatSize(size);
    }

    public static void clearAllCache(Context context) {
        deleteDir(context.getCacheDir());
        if (context.getExternalCacheDir() != null) {
            deleteDir(context.getExternalCacheDir());
        }
    }

    private static boolean deleteDir(File dir) {
        if (dir != null && dir.isDirectory()) {
            String[] children = dir.list();
            // Stops at the first child that cannot be deleted and passes false up the tree;
            // clearAllCache ignores the result.
            for (String child : children) {
                if (!deleteDir(new File(dir, child))) {
                    return false;
                }
            }
        }
        // A folder is deleted only after its children; a null path counts as success.
        return dir == null || dir.delete();
    }

    private static long getFolderSize(File file) {
        long size = 0;
        // listFiles gives null for a plain file or an unreadable folder, which count as 0 here.
        File[] files = file == null ? null : file.listFiles();
        if (files == null) {
            return 0;
        }
        for (File f : files) {
            size += f.isDirectory() ? getFolderSize(f) : f.length();
        }
        return size;
    }

    /**
     * 0 gives "0.0B"; 1536 gives "1.50KB".
     */
    private static String getFormatSize(double size) {
        double kiloByte = size / 1024;
        if (kiloByte < 1) {
            // Below 1 KB the raw double is printed, e.g. 500 gives "500.0B".
            return size + "B";
        }
        String[] units = {"KB", "MB", "GB", "TB"};
        double value = kiloByte;
        int unit = 0;
        // Divides by 1024 until under 1024 or at TB: 1048576 bytes is 1024 KB, and one step gives
        // "1.00MB".
        while (value >= 1024 && unit < units.length - 1) {
            value /= 1024;
            unit++;
        }
        return new BigDecimal(value).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + units[unit];
    }
}
