// Stand-in for the Bukkit API: a YAML settings file.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.util.List;
import java.util.Map;

import org.yaml.snakeyaml.Yaml;

public class FileConfiguration {
    private final Map<?, ?> values;

    public FileConfiguration(File file) {
        try (InputStream in = new FileInputStream(file)) {
            values = new Yaml().load(in);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private <T> T get(String path, Class<T> type, T def) {
        Object value = values.get(path);
        // Top-level keys and exact types only. Bukkit follows dotted paths and converts numbers
        // and other values to strings.
        return type.isInstance(value) ? type.cast(value) : def;
    }

    public String getString(String path, String def) {
        return get(path, String.class, def);
    }

    public boolean getBoolean(String path, boolean def) {
        return get(path, Boolean.class, def);
    }

    public int getInt(String path, int def) {
        return get(path, Integer.class, def);
    }

    public List<?> getList(String path, List<?> def) {
        return get(path, List.class, def);
    }
}
