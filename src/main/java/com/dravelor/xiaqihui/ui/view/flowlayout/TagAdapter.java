package com.dravelor.xiaqihui.ui.view.flowlayout;

/**
 * The tags of a flow layout. SearchHistoryActivity declares one for hot keywords and never
 * fills it, so no member is needed yet.
 */
public abstract class TagAdapter<T> {
}
