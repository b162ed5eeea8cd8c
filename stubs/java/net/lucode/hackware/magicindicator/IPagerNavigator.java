/* Stand-in for MagicIndicator (not served on Maven Central): a tab strip over a ViewPager. */
package net.lucode.hackware.magicindicator;

public interface IPagerNavigator {
    void onAttachToMagicIndicator();

    void onPageSelected(int position);
}
