// Stands in for nexus: how a template's & colour codes are rendered.
package com.zaldavik.nexus.api.text;

public enum TextFormat {
    LEGACY("\u00a7$1"),
    PLAIN("");

    private final String replacement;

    TextFormat(String replacement) {
        this.replacement = replacement;
    }

    public String render(String text) {
        return text.replaceAll("&([0-9a-fk-orA-FK-OR])", replacement);
    }
}
