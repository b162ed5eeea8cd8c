/*
 * Represents an image entry by name, path and time, with equality based on the path alone,
 * compared without regard to case.
 */
package com.dravelor.xiaqihui.model;

import android.util.Log;

public class ImageItem {
    private static final String TAG = "ImageItem";
    public String name;
    public String path;
    public long time;

    public ImageItem(String name, String path, long time) {
        this.name = name;
        this.path = path;
        this.time = time;
    }

    public boolean isCamera() {
        // Only the exact string /CAMERA/CAMERA matches here; unlike equals, this check is
        // case-sensitive.
        return path.equals("/CAMERA/CAMERA");
    }

    @Override
    public boolean equals(Object o) {
        // A non-ImageItem argument fails the cast; that is logged and Object identity decides,
        // which is false for any other type.
        try {
            ImageItem other = (ImageItem) o;
            return this.path.equalsIgnoreCase(other.path);
        } catch (ClassCastException e) {
            Log.e(TAG, "equals: " + Log.getStackTraceString(e));
        }
        return super.equals(o);
    }

    /**
     * Consistent with equals: paths that differ only in case hash alike.
     */
    @Override
    public int hashCode() {
        return path.toLowerCase(java.util.Locale.ROOT).hashCode();
    }

    @Override
    public String toString() {
        return "ImageItem{" +
                "name='" + name + '\'' +
                ", path='" + path + '\'' +
                ", time=" + time +
                '}';
    }
}
