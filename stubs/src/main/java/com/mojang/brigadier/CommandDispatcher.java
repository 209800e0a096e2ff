// Stand-in for Brigadier's CommandDispatcher: registers command trees (same-named literals merge)
// and parses and runs a command line, one space-separated token per node.
package com.mojang.brigadier;

import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.tree.CommandNode;

import java.util.HashMap;
import java.util.Map;

public class CommandDispatcher<S> {
    private final CommandNode<S> root = new CommandNode<>("", null);

    public void register(LiteralArgumentBuilder<S> command) {
        root.addChild(command.build());
    }

    /**
     * The context of a command line (without its slash) that reaches a runnable node the source
     * may use, or null when it does not parse.
     */
    public CommandContext<S> parse(String input, S source) {
        CommandNode<S> node = root;
        Map<String, Object> arguments = new HashMap<>();
        for (String token : input.trim().split(" +")) {
            node = node.find(token, source);
            if (node == null) {
                return null;
            }
            if (node.type != null) {
                arguments.put(node.name, node.type.parse(token));
            }
        }
        return node.command == null ? null : new CommandContext<>(source, arguments, node.command);
    }

    public int execute(String input, S source) throws CommandSyntaxException {
        CommandContext<S> context = parse(input, source);
        if (context == null) {
            throw new CommandSyntaxException("Unknown or incomplete command: " + input);
        }
        return context.run();
    }
}
