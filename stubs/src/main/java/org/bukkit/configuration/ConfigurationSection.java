// Stand-in for the server API: a section of a YAML configuration; dotted paths walk into sections.
package org.bukkit.configuration;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ConfigurationSection {

    private final Map<String, Object> values = new LinkedHashMap<>();

    public ConfigurationSection(Map<?, ?> map) {
        map.forEach((key, value) -> values.put(String.valueOf(key),
                value instanceof Map<?, ?> section ? new ConfigurationSection(section) : value));
    }

    private Object get(String path) {
        int dot = path.indexOf('.');
        if (dot < 0) {
            return values.get(path);
        }
        return values.get(path.substring(0, dot)) instanceof ConfigurationSection section
                ? section.get(path.substring(dot + 1)) : null;
    }

    /** The direct children only: deep is not supported. */
    public Set<String> getKeys(boolean deep) {
        return values.keySet();
    }

    public ConfigurationSection getConfigurationSection(String path) {
        return get(path) instanceof ConfigurationSection section ? section : null;
    }

    /**
     * Unlike Bukkit, which keeps only strings and primitive wrappers from a list, this turns every
     * item, maps and nulls included, into text.
     */
    public List<String> getStringList(String path) {
        return get(path) instanceof List<?> list ? list.stream().map(String::valueOf).toList() : new ArrayList<>();
    }

    public boolean getBoolean(String path, boolean def) {
        return get(path) instanceof Boolean value ? value : def;
    }

    public int getInt(String path, int def) {
        return get(path) instanceof Number value ? value.intValue() : def;
    }

    public String getString(String path, String def) {
        Object value = get(path);
        return value == null ? def : value.toString();
    }
}
