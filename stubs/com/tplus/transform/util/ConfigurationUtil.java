// Replacement for the designer platform's user settings (not available): an INI-like file of
// [section] lines followed by key=value lines, read when created and written by save().
package com.tplus.transform.util;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.Map;

public class ConfigurationUtil {

    public static IConfiguration createUserConfig(String company, String application, String fileName) throws IOException {
        FileConfiguration config = new FileConfiguration(new File(fileName));
        if (config.file.isFile()) {
            ISection section = null;
            for (String line : Files.readAllLines(config.file.toPath(), StandardCharsets.UTF_8)) {
                line = line.trim();
                int equals = line.indexOf('=');
                if (line.startsWith("[") && line.endsWith("]")) {
                    section = config.getSection(line.substring(1, line.length() - 1));
                } else if (section != null && equals > 0) {
                    section.addKeyValue(line.substring(0, equals).trim(), line.substring(equals + 1).trim());
                }
            }
        }
        return config;
    }

    static class FileConfiguration implements IConfiguration {
        final File file;
        final Map<String, Section> sections = new LinkedHashMap<String, Section>();

        FileConfiguration(File file) {
            this.file = file;
        }

        public synchronized ISection getSection(String name) {
            Section section = sections.get(name);
            if (section == null) {
                section = new Section();
                sections.put(name, section);
            }
            return section;
        }

        public synchronized void save() throws IOException {
            StringBuilder text = new StringBuilder();
            for (Map.Entry<String, Section> section : sections.entrySet()) {
                text.append('[').append(section.getKey()).append("]\n");
                for (Map.Entry<String, String> entry : section.getValue().values.entrySet()) {
                    text.append(entry.getKey()).append('=').append(entry.getValue()).append('\n');
                }
            }
            IOUtil.write(file.getAbsolutePath(), text.toString());
        }
    }

    static class Section implements ISection {
        final Map<String, String> values = new LinkedHashMap<String, String>();

        public synchronized String getKeyValue(String key, String defaultValue) {
            String value = values.get(key);
            return value == null ? defaultValue : value;
        }

        public synchronized void addKeyValue(String key, String value) {
            if (value == null) {
                values.remove(key);
            } else {
                values.put(key, value);
            }
        }
    }
}
