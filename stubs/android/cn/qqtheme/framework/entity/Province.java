// Stand-in for the address entities of the picker library (cn.qqtheme.framework), which no
// registry serves; written from this project's callers.
package cn.qqtheme.framework.entity;

import java.util.ArrayList;
import java.util.List;

public class Province extends Area {
    private final List<City> cities = new ArrayList<>();

    public Province(String name) {
        super(name);
    }

    /** The province's cities; callers fill it in place. */
    public List<City> getCities() {
        return cities;
    }
}
