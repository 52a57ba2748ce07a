/*
 * Holds one Configuration in memory and mirrors it into the key-value store as Gson JSON: the
 * constructor reads it back, setConfiguration replaces and saves it, and getAuthBlockList turns
 * its auth blocks into list items.
 */
package com.elberex.core.services.configuration;

import com.elberex.core.data.Component;
import com.elberex.core.data.TitleComponent;
import com.elberex.core.services.configuration.data.AuthTypeDto;
import com.elberex.core.services.configuration.data.Configuration;
import com.elberex.keyvaluestore.KeyValueStore;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * The loaded configuration, kept in the store as JSON; empty until the first load.
 */
@Singleton
public class ConfigurationManager {
    private static final String CONFIGURATION = "configuration";

    private final KeyValueStore store;
    private final Gson gson = new Gson();
    private Configuration configuration;

    @Inject
    public ConfigurationManager(KeyValueStore store) {
        this.store = store;
        String json = store.getString(CONFIGURATION);
        // With nothing saved, a fresh Configuration has empty lists and null company and groups.
        configuration = json == null ? new Configuration() : gson.fromJson(json, Configuration.class);
    }

    /**
     * The live object; edits to it are saved only by passing it to setConfiguration.
     */
    public Configuration getConfiguration() {
        return configuration;
    }

    public void setConfiguration(Configuration configuration) {
        this.configuration = configuration;
        store.setString(CONFIGURATION, gson.toJson(configuration));
    }

    /**
     * One dto per auth block, in order, each with a new map holding only its title: two blocks
     * give two dtos.
     */
    public List<AuthTypeDto> getAuthBlockList() {
        List<AuthTypeDto> list = new ArrayList<>();
        for (Configuration.AuthBlock block : configuration.auth) {
            Map<Class<?>, Component> data = new HashMap<>();
            data.put(TitleComponent.class, new TitleComponent(block.title));
            list.add(new AuthTypeDto(block.type, block.view, data));
        }
        return list;
    }
}
