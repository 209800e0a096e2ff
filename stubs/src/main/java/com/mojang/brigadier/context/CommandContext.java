// Stand-in for Brigadier's CommandContext: the source, the parsed arguments and the command.
package com.mojang.brigadier.context;

import com.mojang.brigadier.Command;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.util.Map;

public class CommandContext<S> {
    private final S source;
    private final Map<String, Object> arguments;
    private final Command<S> command;

    public CommandContext(S source, Map<String, Object> arguments, Command<S> command) {
        this.source = source;
        this.arguments = arguments;
        this.command = command;
    }

    public S getSource() {
        return source;
    }

    public <V> V getArgument(String name, Class<V> clazz) {
        if (!arguments.containsKey(name)) {
            throw new IllegalArgumentException("No such argument '" + name + "' exists on this command");
        }
        // A value of another class throws ClassCastException here, where Brigadier throws
        // IllegalArgumentException.
        return clazz.cast(arguments.get(name));
    }

    public int run() throws CommandSyntaxException {
        return command.run(this);
    }
}
