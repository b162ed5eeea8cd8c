/*
 * Displays the fitment banner layout as a screen of its own, with no further setup after the
 * content view is set.
 */
package com.dravelor.xiaqihui.ui.activity;

import android.os.Bundle;

import com.dravelor.xiaqihui.R;
import com.dravelor.xiaqihui.ui.fragment.NewHomeFragment;

public class FitmentBannerListActivity extends BaseFragmentActivity {

    private NewHomeFragment fragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.aty_fitment_banner);
    }


}
