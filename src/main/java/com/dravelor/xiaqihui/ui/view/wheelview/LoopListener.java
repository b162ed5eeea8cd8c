/*
 * Callback interface; SinglePickerWheel receives the selected list index through onItemSelect.
 */
package com.dravelor.xiaqihui.ui.view.wheelview;

public interface LoopListener {
    public void onItemSelect(int item);
}
