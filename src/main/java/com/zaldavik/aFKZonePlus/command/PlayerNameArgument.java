package com.zaldavik.aFKZonePlus.command;

import com.zaldavik.nexus.api.command.ArgumentType;

/**
 * A player's name as one word, handed on as written; the handlers resolve it to an online player.
 */
public final class PlayerNameArgument implements ArgumentType<String> {

    @Override
    public String parse(String input) {
        return input;
    }
}
