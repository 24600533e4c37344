/*
 * Stand-in for the host's configuration layer API.
 */
package com.e1c.chassis.app.config.spring.api;

import java.util.Map;

/**
 * One named set of properties.
 */
public final class MappedConfiguration {
    private final String name;
    private final Map<String, String> properties;

    private MappedConfiguration(final String name, final Map<String, String> properties) {
        this.name = name;
        this.properties = properties;
    }

    public static MappedConfiguration create(final String name, final Map<String, String> properties) {
        return new MappedConfiguration(name, properties);
    }

    public String getName() {
        return name;
    }

    public Map<String, String> getProperties() {
        return properties;
    }
}
