// Stand-in for the address picker of the picker library (cn.qqtheme.framework), which no registry
// serves; written from this project's callers.
package cn.qqtheme.framework.picker;

import android.app.Activity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import cn.qqtheme.framework.entity.Area;
import cn.qqtheme.framework.entity.City;
import cn.qqtheme.framework.entity.County;
import cn.qqtheme.framework.entity.Province;
import stubs.picker.LinkedWheelsDialog;

/** A bottom dialog with linked province / city / county columns under a cancel-title-submit row. */
public class AddressPicker extends WheelPicker {

    public interface OnAddressPickListener {
        void onAddressPicked(Province province, City city, County county);
    }

    private final List<Province> provinces;
    private OnAddressPickListener listener;
    private CharSequence titleText = "";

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
        LinkedWheelsDialog.show(activity,
                new LinkedWheelsDialog.Label(cancelText, cancelTextColor, cancelTextSize),
                new LinkedWheelsDialog.Label(titleText, titleTextColor, titleTextSize),
                new LinkedWheelsDialog.Label(submitText, submitTextColor, submitTextSize),
                topLineColor, textColor, 0,
                (column, first, second) -> names(column == 0 ? provinces : column == 1 ? cities(first) : counties(first, second)),
                (first, second, third, button) -> {
                    Province province = pick(provinces, first);
                    if (listener != null && province != null) {
                        City city = pick(province.getCities(), second);
                        County county = city == null ? null : pick(city.getCounties(), third);
                        listener.onAddressPicked(province, city, county);
                    }
                });
    }

    private List<City> cities(int province) {
        Province chosen = pick(provinces, province);
        return chosen == null ? Collections.<City>emptyList() : chosen.getCities();
    }

    private List<County> counties(int province, int city) {
        City chosen = pick(cities(province), city);
        return chosen == null ? Collections.<County>emptyList() : chosen.getCounties();
    }

    private static <T extends Area> T pick(List<T> items, int index) {
        if (items.isEmpty()) return null;
        return items.get(Math.min(index, items.size() - 1));
    }

    private static List<String> names(List<? extends Area> items) {
        List<String> names = new ArrayList<>();
        for (Area item : items) names.add(item.getName());
        return names;
    }
}
