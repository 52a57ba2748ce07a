package com.elberex.core.data.api;

/**
 * The region group, which carries its city.
 */
public class RegionBean extends GroupBean {
    public GroupBean city;

    public RegionBean(int id, String name, GroupBean city) {
        super(id, name);
        this.city = city;
    }
}
