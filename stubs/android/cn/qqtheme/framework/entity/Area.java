// Stand-in for the address entities of the picker library (cn.qqtheme.framework), which no
// registry serves; written from this project's callers.
package cn.qqtheme.framework.entity;

/** A named region level shown in the address picker. */
public class Area {
    private final String name;

    public Area(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    @Override
    public String toString() {
        return name;
    }
}
