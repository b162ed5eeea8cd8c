/*
 * Builds Universal Image Loader options in which one placeholder drawable stands for loading, an
 * empty URI and a failed load.
 */
package com.dravelor.xiaqihui.utils;

import com.dravelor.xiaqihui.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

/**
 * Universal Image Loader display options, cached in memory and on disk.
 */
public class ImageLoadOptions {

    public static DisplayImageOptions getOptions(int placeholderRes) {
        return new DisplayImageOptions.Builder()
                .showImageOnLoading(placeholderRes)
                .showImageForEmptyUri(placeholderRes)
                .showImageOnFail(placeholderRes)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .build();
    }

    public static DisplayImageOptions getOptionsDefault() {
        // The same options with default_rectangle as the placeholder.
        return getOptions(R.drawable.default_rectangle);
    }
}
