package com.welbelio.youxuan.user.bean;

import com.contrarywind.interfaces.IPickerViewData;

import java.util.List;

/**
 * One province of the "province.json" asset: its name and its cities, each with its areas.
 */
public class JsonBean implements IPickerViewData {

    private String name;
    /**
     * Field names follow the asset's keys "name", "city" and "area"; getCityList returns city
     * under a different name.
     */
    private List<CityBean> city;

    public String getName() {
        return name;
    }

    public List<CityBean> getCityList() {
        return city;
    }

    /**
     * The picker lists provinces by name.
     */
    @Override
    public String getPickerViewText() {
        return name;
    }

    public static class CityBean {

        private String name;
        private List<String> area;

        public String getName() {
            return name;
        }

        public List<String> getArea() {
            return area;
        }
    }
}
