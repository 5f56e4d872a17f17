// Stand-in for the hosting engine's configuration: values come from system properties.
package com.neeve.config;

public final class Config {

    public static int getValue(String key, int defaultValue) {
        return Integer.getInteger(key, defaultValue);
    }
}
