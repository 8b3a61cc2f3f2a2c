// Stand-in for the pager tab indicator library (net.lucode.hackware.magicindicator), which no
// registry serves; written from this project's callers.
package net.lucode.hackware.magicindicator.abs;

/** What a MagicIndicator shows: it follows the pager's scrolling and selection. */
public interface IPagerNavigator {
    void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);
    void onPageSelected(int position);
}
