// Stand-in for the pager tab indicator library (net.lucode.hackware.magicindicator), which no
// registry serves; written from this project's callers.
package net.lucode.hackware.magicindicator.buildins.commonnavigator.titles;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.TextView;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;

/** A tab title shown in selectedColor while its page is selected, in normalColor otherwise. */
public class ColorTransitionPagerTitleView extends TextView implements IPagerTitleView {
    private int normalColor = Color.BLACK;
    private int selectedColor = Color.BLACK;
    private boolean current;

    public ColorTransitionPagerTitleView(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
        setSingleLine();
        int pad = Math.round(10 * context.getResources().getDisplayMetrics().density);
        setPadding(pad, 0, pad, 0);
        setTextColor(normalColor);
    }

    public int getNormalColor() {
        return normalColor;
    }

    public void setNormalColor(int color) {
        normalColor = color;
        setTextColor(current ? selectedColor : normalColor);
    }

    public int getSelectedColor() {
        return selectedColor;
    }

    public void setSelectedColor(int color) {
        selectedColor = color;
        setTextColor(current ? selectedColor : normalColor);
    }

    /**
     * The colour switches all at once here; the library's view blends normalColor into
     * selectedColor by the scroll fraction in onEnter and onLeave instead.
     */
    @Override
    public void onSelected(int index, int totalCount) {
        current = true;
        setTextColor(selectedColor);
    }

    @Override
    public void onDeselected(int index, int totalCount) {
        current = false;
        setTextColor(normalColor);
    }
}
