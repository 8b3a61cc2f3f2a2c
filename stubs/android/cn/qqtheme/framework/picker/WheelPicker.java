// Stand-in for the WheelPicker of AndroidPicker (cn.qqtheme.framework), which no registry serves:
// the styling members this project calls, kept for the pickers that draw with them.
package cn.qqtheme.framework.picker;

import android.app.Activity;
import android.graphics.Color;

public abstract class WheelPicker {
    protected final Activity activity;
    protected int textColor = Color.BLACK;
    protected int pressedTextColor = Color.BLACK;
    protected int topLineColor = Color.LTGRAY;
    protected int dividerColor = Color.LTGRAY;
    protected int submitTextColor = Color.BLACK;
    protected CharSequence submitText = "确定";
    protected int submitTextSize = 17;
    protected int cancelTextColor = Color.BLACK;
    protected CharSequence cancelText = "取消";
    protected int cancelTextSize = 17;
    protected int titleTextColor = Color.BLACK;
    protected int titleTextSize = 17;

    protected WheelPicker(Activity activity) {
        this.activity = activity;
    }

    public void setTextColor(int color) { textColor = color; }
    public void setPressedTextColor(int color) { pressedTextColor = color; }
    public void setTopLineColor(int color) { topLineColor = color; }
    /**
     * The divider colour is only kept here, and AddressPicker's show hands it to no dialog, while
     * in AndroidPicker it colours the lines between wheel items.
     */
    public void setDividerColor(int color) { dividerColor = color; }
    public void setSubmitTextColor(int color) { submitTextColor = color; }
    public void setSubmitText(CharSequence text) { submitText = text; }
    public void setSubmitTextSize(int size) { submitTextSize = size; }
    public void setCancelTextColor(int color) { cancelTextColor = color; }
    public void setCancelText(CharSequence text) { cancelText = text; }
    public void setCancelTextSize(int size) { cancelTextSize = size; }
    public void setTitleTextColor(int color) { titleTextColor = color; }
    public void setTitleTextSize(int size) { titleTextSize = size; }
}
