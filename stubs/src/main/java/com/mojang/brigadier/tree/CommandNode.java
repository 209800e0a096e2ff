// Stand-in for Brigadier's CommandNode: a literal (no type) or an argument node of a command tree.
package com.mojang.brigadier.tree;

import com.mojang.brigadier.Command;
import com.mojang.brigadier.arguments.ArgumentType;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Predicate;

public class CommandNode<S> {
    public final String name;
    public final ArgumentType<?> type;
    public Predicate<S> requirement = source -> true;
    public Command<S> command;
    private final Map<String, CommandNode<S>> children = new LinkedHashMap<>();

    public CommandNode(String name, ArgumentType<?> type) {
        this.name = name;
        this.type = type;
    }

    /**
     * As in Brigadier, a child of a name already present is merged into the existing one, which
     * keeps its own requirement.
     */
    public void addChild(CommandNode<S> node) {
        CommandNode<S> child = children.get(node.name);
        if (child == null) {
            children.put(node.name, node);
            return;
        }
        if (node.command != null) {
            child.command = node.command;
        }
        node.children.values().forEach(child::addChild);
    }

    /**
     * The child that takes token for source: a literal of that name first, else an argument.
     */
    public CommandNode<S> find(String token, S source) {
        CommandNode<S> literal = children.get(token);
        if (literal != null && literal.type == null && literal.requirement.test(source)) {
            return literal;
        }
        return children.values().stream()
                .filter(child -> child.type != null && child.requirement.test(source))
                .findFirst().orElse(null);
    }
}
