/*
 * The user's profile as the server sends it. It holds identity, contacts, avatar, groups, chief,
 * form answers, personal data, and the verification and license flags. The FIELD_ constants name
 * profile fields as strings.
 */
package com.elberex.core.data.api;

import com.elberex.commonresources.data.api.ApiFile;
import com.elberex.core.data.user.Chief;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ProfileBean {
    public static final String FIELD_FIRST_NAME = "firstname";
    public static final String FIELD_LAST_NAME = "lastname";
    public static final String FIELD_REGION = "region";
    public static final String FIELD_CITY = "city";
    public static final String FIELD_ROLE = "role";
    public static final String FIELD_POSITION = "position";
    public static final String FIELD_TEAM = "team";
    public static final String FIELD_DEPARTMENT = "department";
    public static final String FIELD_ASSIGNMENT = "assignment";
    public static final String FIELD_PHONE = "phone";
    public static final String FIELD_EMAIL = "email";
    public static final String FIELD_FORM = "form";
    public static final String FIELD_PASSWORD = "password";

    public int id;
    public String login;
    public String firstname;
    public String lastname;
    public String email;
    public String phone;
    public ApiFile avatar;
    public GroupsBean groups;
    public int userType;
    public int allowSkipMaterial;
    public Chief chief;
    /**
     * formAnswers and personalData use the concrete ArrayList and HashMap types. ProfileDataBean
     * keeps the same types and stores them as serialized columns.
     */
    public ArrayList<FormAnswerBean> formAnswers;
    public HashMap<String, String> personalData;
    public int verified;
    public int needToAcceptLicense;
    public List<String> needToVerify;
}
