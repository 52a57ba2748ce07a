package com.elberex.core.services.configuration.data;

import java.util.ArrayList;
import java.util.List;

/**
 * The company's configuration as the server sends it.
 */
public class Configuration {
    public ConfigurationCompanyBean company;
    public Groups groups;
    public List<AuthBlock> auth = new ArrayList<>();
    public List<Module> modules = new ArrayList<>();
    public List<String> passwordRules = new ArrayList<>();

    /**
     * The company's labels of the user groups; a null label means the app's default.
     */
    public static class Groups {
        public String region;
        public String city;
        public String role;
        public String position;
        public String team;
        public String department;
        public String assignment;
    }

    public static class AuthBlock {
        public String type;
        public String view;
        public String title;
    }

    public static class Module {
        public String type;
        public String title;
        public int id;
    }
}
