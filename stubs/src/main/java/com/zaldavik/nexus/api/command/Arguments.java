// Stands in for nexus: the argument types it ships.
package com.zaldavik.nexus.api.command;

public final class Arguments {

    private Arguments() {
    }

    public static ArgumentType<Integer> integer(int min, int max) {
        return input -> {
            int value;
            try {
                value = Integer.parseInt(input);
            } catch (NumberFormatException e) {
                throw new IllegalArgumentException("'" + input + "' is not a whole number");
            }
            if (value < min || value > max) {
                throw new IllegalArgumentException(value + " is not between " + min + " and " + max);
            }
            return value;
        };
    }
}
