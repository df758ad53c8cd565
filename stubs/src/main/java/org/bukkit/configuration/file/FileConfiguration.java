// Stand-in for the Minecraft server API: YAML settings read by dotted paths, falling back to defaults.
package org.bukkit.configuration.file;

import java.util.Map;
import java.util.Objects;

public class FileConfiguration {

    private final Map<?, ?>[] sources;

    /** The first source holding a path answers; null holds nothing. */
    public FileConfiguration(Map<?, ?>... sources) {
        this.sources = sources;
    }

    public Object get(String path) {
        for (Map<?, ?> source : sources) {
            Object value = source;
            for (String key : path.split("\\.")) {
                value = value instanceof Map ? ((Map<?, ?>) value).get(key) : null;
            }
            if (value != null) {
                return value;
            }
        }
        return null;
    }

    public String getString(String path) {
        return Objects.toString(get(path), null);
    }

    public boolean getBoolean(String path) {
        return Boolean.TRUE.equals(get(path));
    }
}
