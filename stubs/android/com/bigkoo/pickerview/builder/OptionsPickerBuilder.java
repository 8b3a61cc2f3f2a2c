// Stand-in for the option picker library (com.bigkoo.pickerview / com.contrarywind), which no
// registry serves; written from this project's callers.
package com.bigkoo.pickerview.builder;

import android.content.Context;
import android.graphics.Color;

import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;

/** Collects the picker's title and colours, then builds the picker view. */
public class OptionsPickerBuilder {
    private final Context context;
    private final OnOptionsSelectListener listener;
    private String titleText = "";
    private int dividerColor = Color.LTGRAY;
    private int textColorCenter = Color.BLACK;
    private int contentTextSize = 18;

    public OptionsPickerBuilder(Context context, OnOptionsSelectListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public OptionsPickerBuilder setTitleText(String text) {
        titleText = text;
        return this;
    }

    public OptionsPickerBuilder setDividerColor(int color) {
        dividerColor = color;
        return this;
    }

    public OptionsPickerBuilder setTextColorCenter(int color) {
        textColorCenter = color;
        return this;
    }

    /** Text size of the column items, in sp. */
    public OptionsPickerBuilder setContentTextSize(int sizeSp) {
        contentTextSize = sizeSp;
        return this;
    }

    public <T> OptionsPickerView<T> build() {
        return new OptionsPickerView<T>(context, listener, titleText, dividerColor, textColorCenter, contentTextSize);
    }
}
