// Stands in for nexus: a command with its arguments, subcommands and handler, and the parser that runs it.
package com.zaldavik.nexus.api.command;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;
import java.util.stream.Collectors;

public final class Command {

    private record Argument(String name, ArgumentType<?> type, boolean optional) {
    }

    private final String name;
    private final List<Argument> arguments;
    private final List<Command> subcommands;
    private final Consumer<CommandContext> handler;

    private Command(Builder builder) {
        this.name = builder.name;
        this.arguments = List.copyOf(builder.arguments);
        this.subcommands = List.copyOf(builder.subcommands);
        this.handler = builder.handler;
    }

    public static Builder named(String name) {
        return new Builder(name);
    }

    public String name() {
        return name;
    }

    public void execute(Sender sender, String label, List<String> words) {
        for (Command subcommand : subcommands) {
            if (!words.isEmpty() && subcommand.name.equalsIgnoreCase(words.get(0))) {
                subcommand.execute(sender, label + " " + subcommand.name, words.subList(1, words.size()));
                return;
            }
        }
        if (handler == null || words.size() > arguments.size()) {
            sender.sendMessage(usage(label));
            return;
        }
        Map<String, Object> values = new HashMap<>();
        for (int i = 0; i < arguments.size(); i++) {
            Argument argument = arguments.get(i);
            if (i == words.size()) {
                if (argument.optional()) break;
                sender.sendMessage(usage(label));
                return;
            }
            try {
                values.put(argument.name(), argument.type().parse(words.get(i)));
            } catch (IllegalArgumentException e) {
                sender.sendMessage("Invalid " + argument.name() + ": " + e.getMessage());
                return;
            }
        }
        handler.accept(new CommandContext(sender, values));
    }

    private String usage(String label) {
        StringBuilder usage = new StringBuilder("Usage: /").append(label);
        if (!subcommands.isEmpty()) {
            usage.append(subcommands.stream().map(Command::name).collect(Collectors.joining("|", " <", ">")));
        }
        for (Argument argument : arguments) {
            usage.append(argument.optional() ? " [" + argument.name() + "]" : " <" + argument.name() + ">");
        }
        return usage.toString();
    }

    public static final class Builder {

        private final String name;
        private final List<Argument> arguments = new ArrayList<>();
        private final List<Command> subcommands = new ArrayList<>();
        private Consumer<CommandContext> handler;

        private Builder(String name) {
            this.name = name;
        }

        public Builder argument(String name, ArgumentType<?> type) {
            arguments.add(new Argument(name, type, false));
            return this;
        }

        public Builder optionalArgument(String name, ArgumentType<?> type) {
            arguments.add(new Argument(name, type, true));
            return this;
        }

        public Builder subcommand(Command command) {
            subcommands.add(command);
            return this;
        }

        public Builder executes(Consumer<CommandContext> handler) {
            this.handler = handler;
            return this;
        }

        public Command build() {
            return new Command(this);
        }
    }
}
