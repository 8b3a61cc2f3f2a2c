// Stand-in for the address picker of the picker library (cn.qqtheme.framework), which no registry
// serves; written from this project's callers.
package cn.qqtheme.framework.picker;

import android.app.Activity;
import android.app.Dialog;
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

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import cn.qqtheme.framework.entity.Area;
import cn.qqtheme.framework.entity.City;
import cn.qqtheme.framework.entity.County;
import cn.qqtheme.framework.entity.Province;

/** A bottom dialog with linked province / city / county columns under a cancel-title-submit row. */
public class AddressPicker extends WheelPicker {

    public interface OnAddressPickListener {
        void onAddressPicked(Province province, City city, County county);
    }

    private final List<Province> provinces;
    private OnAddressPickListener listener;
    private CharSequence titleText = "";
    private NumberPicker provinceView, cityView, countyView;

    public AddressPicker(Activity activity, ArrayList<Province> provinces) {
        super(activity);
        this.provinces = provinces != null ? provinces : new ArrayList<Province>();
    }

    public void setOnAddressPickListener(OnAddressPickListener listener) {
        this.listener = listener;
    }

    public void setTitleText(CharSequence text) {
        titleText = text;
    }

    public void show() {
        final Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        int pad = dp(12);

        LinearLayout bar = new LinearLayout(activity);
        bar.setGravity(Gravity.CENTER_VERTICAL);
        TextView cancel = label(cancelText, cancelTextColor, cancelTextSize, pad);
        TextView title = label(titleText, titleTextColor, titleTextSize, pad);
        title.setGravity(Gravity.CENTER);
        TextView submit = label(submitText, submitTextColor, submitTextSize, pad);
        bar.addView(cancel);
        bar.addView(title, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        bar.addView(submit);

        View line = new View(activity);
        line.setBackgroundColor(topLineColor);

        LinearLayout wheels = new LinearLayout(activity);
        provinceView = wheel(wheels);
        cityView = wheel(wheels);
        countyView = wheel(wheels);
        fill(provinceView, provinces);
        refreshCities();
        provinceView.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                refreshCities();
            }
        });
        cityView.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                refreshCounties();
            }
        });

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                Province province = pick(provinceView, provinces);
                if (listener != null && province != null) {
                    City city = pick(cityView, province.getCities());
                    County county = city == null ? null : pick(countyView, city.getCounties());
                    listener.onAddressPicked(province, city, county);
                }
            }
        });

        LinearLayout root = new LinearLayout(activity);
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

    private void refreshCities() {
        Province province = pick(provinceView, provinces);
        fill(cityView, province == null ? Collections.<City>emptyList() : province.getCities());
        refreshCounties();
    }

    private void refreshCounties() {
        Province province = pick(provinceView, provinces);
        City city = province == null ? null : pick(cityView, province.getCities());
        fill(countyView, city == null ? Collections.<County>emptyList() : city.getCounties());
    }

    private static <T extends Area> T pick(NumberPicker view, List<T> items) {
        if (items.isEmpty()) return null;
        return items.get(Math.min(view.getValue(), items.size() - 1));
    }

    private static void fill(NumberPicker view, List<? extends Area> items) {
        String[] names = new String[Math.max(1, items.size())];
        names[0] = "";
        for (int i = 0; i < items.size(); i++) names[i] = items.get(i).getName();
        view.setDisplayedValues(null);
        view.setMinValue(0);
        view.setMaxValue(names.length - 1);
        view.setDisplayedValues(names);
        view.setValue(0);
        view.setWrapSelectorWheel(false);
    }

    private NumberPicker wheel(LinearLayout parent) {
        NumberPicker view = new NumberPicker(activity);
        view.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        if (Build.VERSION.SDK_INT >= 29) {
            view.setTextColor(textColor);
        }
        parent.addView(view, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        return view;
    }

    private TextView label(CharSequence text, int color, int sizeSp, int pad) {
        TextView view = new TextView(activity);
        view.setText(text);
        view.setTextColor(color);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, sizeSp);
        view.setPadding(pad, pad, pad, pad);
        return view;
    }

    private int dp(int value) {
        return Math.round(value * activity.getResources().getDisplayMetrics().density);
    }
}
