/*
 * Three cache modes as constants; declaration order fixes their ordinals.
 */
package com.dravelor.xiaqihui.okhttp;

public enum  CacheMode {
    // 不缓存
    No_Cache,
    // 只缓存
    Only_Cache,

    Cache_Net
}
