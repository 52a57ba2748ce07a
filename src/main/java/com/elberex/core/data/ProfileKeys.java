/*
 * An implementation supplies the label text for each profile section and field, from forms and
 * contacts to every group kind.
 */
package com.elberex.core.data;

/**
 * The labels of the profile's widgets and rows.
 */
public interface ProfileKeys {
    String getForms();

    String getInitials();

    String getPhone();

    String getEmail();

    String getManager();

    String getContacts();

    String getMyGroups();

    String getEmptyPhone();

    String getEmptyEmail();

    String getRegion();

    String getCity();

    String getRole();

    String getPosition();

    String getTeam();

    String getDepartment();

    String getAssignment();
}
