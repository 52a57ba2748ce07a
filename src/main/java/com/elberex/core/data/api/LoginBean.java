/*
 * The access token and refresh token returned with the user's profile.
 */
package com.elberex.core.data.api;

public class LoginBean {
    public String access_token;
    public String refresh_token;
    public ProfileBean profile;
}
