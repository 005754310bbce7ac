// Stands in for nexus: a value put into a template where {name} stands.
package com.zaldavik.nexus.api.lang;

public record Placeholder(String name, Object value) {

    public static Placeholder of(String name, Object value) {
        return new Placeholder(name, value);
    }
}
