// Replacement for the designer platform's settings registry (not available).
package com.tplus.transform.util;

import java.util.LinkedHashMap;
import java.util.Map;

public class ConfigurationManager {
    private static final ConfigurationManager INSTANCE = new ConfigurationManager();

    private final Map<String, Configuration> configurations = new LinkedHashMap<String, Configuration>();

    public static ConfigurationManager getInstance() {
        return INSTANCE;
    }

    public synchronized void addConfiguration(Configuration configuration) {
        configurations.put(configuration.getName(), configuration);
    }

    /** The configuration registered under that name, or null. */
    public synchronized Configuration getConfig(String name) {
        return configurations.get(name);
    }
}
