// Stands in for nexus: message templates by key, loaded from a YAML file of key: template.
package com.zaldavik.nexus.api.lang;

import java.io.File;
import java.io.IOException;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.util.Map;

import org.yaml.snakeyaml.Yaml;

public final class Lang {

    private final Map<?, ?> templates;

    private Lang(Map<?, ?> templates) {
        this.templates = templates == null ? Map.of() : templates;
    }

    public static Lang load(File file) {
        try (Reader reader = Files.newBufferedReader(file.toPath())) {
            return new Lang(new Yaml().load(reader));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public String get(String key) {
        Object template = templates.get(key);
        return template == null ? null : template.toString();
    }
}
