/*
 * A read-only view over the channel's Properties. getString returns the raw value or null.
 * getBoolean is true only for "true" in any case, so a missing key reads as false.
 */
package com.selvovia.sdk.entity;

import java.util.Properties;

/**
 * The channel's params, as config.properties gives them.
 */
public class SDKParams {

    private final Properties properties;

    public SDKParams(Properties properties) {
        this.properties = properties;
    }

    public String getString(String key) {
        return properties.getProperty(key);
    }

    public boolean getBoolean(String key) {
        return Boolean.parseBoolean(getString(key));
    }
}
