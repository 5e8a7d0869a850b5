/*
 * Exposes a Properties object as read-only client properties. Keys must be Strings, and a null
 * Properties gives null for every key.
 */
package com.evbedex.gjc2sx.helpers;

import com.evbedex.gjc2sx.HasROClientProperties;

import java.util.Properties;

public class PropertiesROClientPropertiesAdapter implements
        HasROClientProperties {
    protected Properties properties = null;

    public PropertiesROClientPropertiesAdapter(Properties properties) {
        this.properties = properties;
    }

    public Object getClientProperty(Object key) {
        Object res = null;
        if (!(key instanceof String))
            throw new IllegalArgumentException(
                    "PropertiesROClientPropertiesAdapter.getClientProperty");
        if (properties != null)
            res = properties.getProperty((String) key);
        return res;
    }

}
