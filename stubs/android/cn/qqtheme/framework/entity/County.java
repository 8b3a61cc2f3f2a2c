// Stand-in for the address entities of the picker library (cn.qqtheme.framework), which no
// registry serves; written from this project's callers.
package cn.qqtheme.framework.entity;

public class County extends Area {
    public County(String name) {
        super(name);
    }
}
