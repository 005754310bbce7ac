// Stands in for nexus: turns one word of a command line into an argument's value, or throws
// IllegalArgumentException with the reason it is rejected.
package com.zaldavik.nexus.api.command;

public interface ArgumentType<T> {

    T parse(String input);
}
