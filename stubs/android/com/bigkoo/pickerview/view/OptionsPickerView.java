// Stand-in for the option picker library (com.bigkoo.pickerview / com.contrarywind), which no
// registry serves; written from this project's callers.
package com.bigkoo.pickerview.view;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;

import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.contrarywind.interfaces.IPickerViewData;
import stubs.picker.LinkedWheelsDialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A bottom dialog with three linked option columns (second column follows the first, third
 * follows the first two) and a confirm that reports the three chosen indexes.
 */
public class OptionsPickerView<T> {
    private final Context context;
    private final OnOptionsSelectListener listener;
    private final String titleText;
    private final int dividerColor, textColorCenter, contentTextSize;
    private List<T> options1 = Collections.emptyList();
    private List<List<T>> options2;
    private List<List<List<T>>> options3;

    /**
     * This stub takes the listener, title, colours and text size directly. The library's
     * OptionsPickerView is built from PickerOptions, normally through OptionsPickerBuilder.
     */
    public OptionsPickerView(Context context, OnOptionsSelectListener listener, String titleText,
                             int dividerColor, int textColorCenter, int contentTextSize) {
        this.context = context;
        this.listener = listener;
        this.titleText = titleText;
        this.dividerColor = dividerColor;
        this.textColorCenter = textColorCenter;
        this.contentTextSize = contentTextSize;
    }

    public void setPicker(List<T> options1, List<List<T>> options2, List<List<List<T>>> options3) {
        this.options1 = options1 != null ? options1 : Collections.<T>emptyList();
        this.options2 = options2;
        this.options3 = options3;
    }

    public void show() {
        LinkedWheelsDialog.show(context,
                new LinkedWheelsDialog.Label("取消", Color.GRAY, 17),
                new LinkedWheelsDialog.Label(titleText, Color.BLACK, 17),
                new LinkedWheelsDialog.Label("确定", Color.parseColor("#057DFF"), 17),
                dividerColor, textColorCenter,
                TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, contentTextSize, context.getResources().getDisplayMetrics()),
                (column, first, second) -> texts(column == 0 ? options1
                        : column == 1 ? child(options2, first) : child(child(options3, first), second)),
                (first, second, third, button) -> {
                    if (listener != null) {
                        listener.onOptionsSelect(first, second, third, button);
                    }
                });
    }

    private static <E> List<E> child(List<? extends List<E>> lists, int index) {
        if (lists == null || index >= lists.size() || lists.get(index) == null) return Collections.emptyList();
        return lists.get(index);
    }

    private static List<String> texts(List<?> items) {
        List<String> texts = new ArrayList<>();
        for (Object item : items) {
            texts.add(item instanceof IPickerViewData ? ((IPickerViewData) item).getPickerViewText() : String.valueOf(item));
        }
        return texts;
    }
}
