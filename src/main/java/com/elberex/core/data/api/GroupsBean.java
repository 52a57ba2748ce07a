/*
 * The profile's groups by kind. region is a RegionBean and so also carries the city.
 */
package com.elberex.core.data.api;

import java.io.Serializable;

public class GroupsBean implements Serializable {
    public RegionBean region;
    public GroupBean position;
    public GroupBean team;
    public GroupBean department;
    public GroupBean assignment;
    public GroupBean role;
}
