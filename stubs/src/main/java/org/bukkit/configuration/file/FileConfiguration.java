// Stand-in for the server API: a configuration read from a YAML file.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.IOException;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.util.Map;

import org.bukkit.configuration.ConfigurationSection;
import org.yaml.snakeyaml.Yaml;

public class FileConfiguration extends ConfigurationSection {

    public FileConfiguration(Map<?, ?> map) {
        super(map);
    }

    /**
     * Read errors throw here; Bukkit's loadConfiguration logs them and returns an empty config.
     */
    public static FileConfiguration load(File file) {
        try (Reader reader = Files.newBufferedReader(file.toPath())) {
            Map<?, ?> map = new Yaml().load(reader);
            return new FileConfiguration(map == null ? Map.of() : map);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
