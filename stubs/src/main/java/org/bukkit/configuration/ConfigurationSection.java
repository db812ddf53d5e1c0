// Stand-in for the Bukkit API (stubs/): only the members that this plug-in calls.
package org.bukkit.configuration;

import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

/** Values under dotted paths; a section is a nested map. */
public class ConfigurationSection {

    protected final Map<String, Object> map;

    protected ConfigurationSection(Map<String, Object> map) {
        this.map = map;
    }

    /** Sets the value at the path, making the sections on its way; null removes it. */
    public void set(String path, Object value) {
        String[] keys = path.split("\\.");
        Map<String, Object> parent = parentOf(keys, value != null);
        if (value != null) {
            parent.put(keys[keys.length - 1], value);
        } else if (parent != null) {
            parent.remove(keys[keys.length - 1]);
        }
    }

    public ConfigurationSection createSection(String path) {
        Map<String, Object> section = new LinkedHashMap<>();
        set(path, section);
        return new ConfigurationSection(section);
    }

    public boolean getBoolean(String path) {
        return getBoolean(path, false);
    }

    /** The boolean at the path, or the default where it is missing or not a boolean. */
    public boolean getBoolean(String path, boolean def) {
        Object value = get(path);
        return value instanceof Boolean ? (Boolean) value : def;
    }

    public boolean isConfigurationSection(String path) {
        return get(path) instanceof Map;
    }

    @SuppressWarnings("unchecked")
    public ConfigurationSection getConfigurationSection(String path) {
        Object value = get(path);
        return value instanceof Map ? new ConfigurationSection((Map<String, Object>) value) : null;
    }

    /** The keys of this section; the stand-in has no deep listing. */
    public Set<String> getKeys(boolean deep) {
        return new LinkedHashSet<>(map.keySet());
    }

    private Object get(String path) {
        String[] keys = path.split("\\.");
        Map<String, Object> parent = parentOf(keys, false);
        return parent == null ? null : parent.get(keys[keys.length - 1]);
    }

    @SuppressWarnings("unchecked")
    private Map<String, Object> parentOf(String[] keys, boolean create) {
        Map<String, Object> node = map;
        for (int i = 0; i < keys.length - 1; i++) {
            Object child = node.get(keys[i]);
            if (!(child instanceof Map)) {
                if (!create) {
                    return null;
                }
                child = new LinkedHashMap<String, Object>();
                node.put(keys[i], child);
            }
            node = (Map<String, Object>) child;
        }
        return node;
    }
}
