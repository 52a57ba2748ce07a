/*
 * The company part of the configuration JSON; Gson fills name.
 */
package com.elberex.core.services.configuration.data;

public class ConfigurationCompanyBean {
    public String name;
}
