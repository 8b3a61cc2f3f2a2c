// Stand-in for the pager tab indicator library (net.lucode.hackware.magicindicator), which no
// registry serves; written from this project's callers.
package net.lucode.hackware.magicindicator.buildins.commonnavigator.abs;

import android.graphics.Rect;

import java.util.List;

/** Marks the current tab; follows the pager's scroll between the laid-out title bounds. */
public interface IPagerIndicator {
    void onTitleBounds(List<Rect> bounds);
    void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);
    void onPageSelected(int position);
}
