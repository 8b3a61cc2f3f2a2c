// Stand-in for the address entities of the picker library (cn.qqtheme.framework), which no
// registry serves; written from this project's callers.
package cn.qqtheme.framework.entity;

import java.util.ArrayList;
import java.util.List;

public class City extends Area {
    private final List<County> counties = new ArrayList<>();

    public City(String name) {
        super(name);
    }

    /** The city's counties; callers fill it in place. */
    public List<County> getCounties() {
        return counties;
    }
}
