/* Stand-in for MagicIndicator (not served on Maven Central): a tab strip over a ViewPager. */
package net.lucode.hackware.magicindicator.buildins.commonnavigator.abs;

import android.view.View;

public interface IPagerIndicator {
    /**
     * The title now selected, which the indicator marks.
     */
    void onPageSelected(View selectedTitle);
}
