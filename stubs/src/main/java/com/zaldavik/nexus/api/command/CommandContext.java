// Stands in for nexus: the sender and parsed argument values that a command handler gets.
package com.zaldavik.nexus.api.command;

import java.util.Map;

public record CommandContext(Sender sender, Map<String, Object> values) {

    public boolean has(String name) {
        return values.containsKey(name);
    }

    public String getString(String name) {
        return (String) values.get(name);
    }

    public int getInt(String name) {
        return (Integer) values.get(name);
    }
}
