// Stand-in for the pager tab indicator library (net.lucode.hackware.magicindicator), which no
// registry serves; written from this project's callers.
package net.lucode.hackware.magicindicator.buildins.commonnavigator.abs;

/** A tab title; told when its page becomes selected or stops being selected. */
public interface IPagerTitleView {
    void onSelected(int index, int totalCount);
    void onDeselected(int index, int totalCount);
}
