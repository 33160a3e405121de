// Stand-in for Bukkit's YamlConfiguration: reads a YAML file and the comment lines at its top as the header.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Map;

import org.yaml.snakeyaml.Yaml;

public class YamlConfiguration extends FileConfiguration {

    @SuppressWarnings("unchecked")
    public static YamlConfiguration loadConfiguration(File file) {
        YamlConfiguration config = new YamlConfiguration();
        try {
            String text = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
            Object data = new Yaml().load(text);
            if (data instanceof Map) {
                config.root = (Map<String, Object>) data;
            }
            for (String line : text.split("\n")) {
                if (!line.startsWith("# ")) {
                    break;
                }
                config.header += (config.header.isEmpty() ? "" : "\n") + line.substring(2);
            }
        } catch (IOException e) {
            // A missing or unreadable file gives an empty configuration, as in Bukkit.
        }
        return config;
    }
}
