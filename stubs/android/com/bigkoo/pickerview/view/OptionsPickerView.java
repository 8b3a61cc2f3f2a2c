// Stand-in for the option picker library (com.bigkoo.pickerview / com.contrarywind), which no
// registry serves; written from this project's callers.
package com.bigkoo.pickerview.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.contrarywind.interfaces.IPickerViewData;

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
    private NumberPicker wheel1, wheel2, wheel3;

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
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        int pad = Math.round(12 * context.getResources().getDisplayMetrics().density);

        LinearLayout bar = new LinearLayout(context);
        bar.setGravity(Gravity.CENTER_VERTICAL);
        TextView cancel = label("取消", Color.GRAY, pad);
        TextView title = label(titleText, Color.BLACK, pad);
        title.setGravity(Gravity.CENTER);
        final TextView confirm = label("确定", Color.parseColor("#057DFF"), pad);
        bar.addView(cancel);
        bar.addView(title, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        bar.addView(confirm);

        View line = new View(context);
        line.setBackgroundColor(dividerColor);

        LinearLayout wheels = new LinearLayout(context);
        wheel1 = wheel(wheels);
        wheel2 = wheel(wheels);
        wheel3 = wheel(wheels);
        fill(wheel1, options1);
        refresh2();
        wheel1.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                refresh2();
            }
        });
        wheel2.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                refresh3();
            }
        });

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (listener != null) {
                    listener.onOptionsSelect(wheel1.getValue(), wheel2.getValue(), wheel3.getValue(), confirm);
                }
            }
        });

        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        root.addView(bar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        root.addView(line, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));
        root.addView(wheels, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        dialog.setContentView(root);
        Window window = dialog.getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
            window.getDecorView().setPadding(0, 0, 0, 0);
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        dialog.show();
    }

    private void refresh2() {
        fill(wheel2, child(options2, wheel1.getValue()));
        refresh3();
    }

    private void refresh3() {
        List<List<T>> cities = child(options3, wheel1.getValue());
        fill(wheel3, child(cities, wheel2.getValue()));
    }

    private static <E> List<E> child(List<? extends List<E>> lists, int index) {
        if (lists == null || index >= lists.size() || lists.get(index) == null) return Collections.emptyList();
        return lists.get(index);
    }

    private static void fill(NumberPicker view, List<?> items) {
        String[] texts = new String[Math.max(1, items.size())];
        texts[0] = "";
        for (int i = 0; i < items.size(); i++) {
            Object item = items.get(i);
            texts[i] = item instanceof IPickerViewData
                    ? ((IPickerViewData) item).getPickerViewText() : String.valueOf(item);
        }
        view.setDisplayedValues(null);
        view.setMinValue(0);
        view.setMaxValue(texts.length - 1);
        view.setDisplayedValues(texts);
        view.setValue(0);
        view.setWrapSelectorWheel(false);
    }

    private NumberPicker wheel(LinearLayout parent) {
        NumberPicker view = new NumberPicker(context);
        view.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        if (Build.VERSION.SDK_INT >= 29) {
            view.setTextColor(textColorCenter);
            view.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, contentTextSize,
                    context.getResources().getDisplayMetrics()));
        }
        parent.addView(view, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        return view;
    }

    private TextView label(CharSequence text, int color, int pad) {
        TextView view = new TextView(context);
        view.setText(text);
        view.setTextColor(color);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
        view.setPadding(pad, pad, pad, pad);
        return view;
    }
}
