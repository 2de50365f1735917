// Stand-in for Brigadier's CommandDispatcher: holds the command tree, parses a typed line through
// it word by word (literals before arguments, honouring requires) and runs the node it ends on.
package com.mojang.brigadier;

import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

public final class CommandDispatcher<S> {
    private final Node<S> root = new Node<>("", null, null, source -> true);

    public Node<S> register(LiteralArgumentBuilder<S> command) {
        Node<S> node = command.build();
        root.children.add(node);
        return node;
    }

    /** Host side: whether a root command of this name is registered. */
    public boolean has(String name) {
        return root.children.stream().anyMatch(node -> node.type == null && node.name.equals(name));
    }

    /** Host side: parses and runs one command line, without its leading slash. */
    public int execute(String line, S source) throws CommandSyntaxException {
        Node<S> node = root;
        Map<String, Object> arguments = new HashMap<>();
        for (String word : line.trim().split("\\s+")) {
            node = next(node, word, source, arguments);
        }
        if (node.command == null) throw new CommandSyntaxException("Unknown or incomplete command");
        return node.command.run(new CommandContext<>(source, arguments));
    }

    private Node<S> next(Node<S> node, String word, S source, Map<String, Object> arguments) throws CommandSyntaxException {
        for (Node<S> child : node.children) {
            if (child.type == null && child.name.equals(word) && child.requirement.test(source)) return child;
        }
        for (Node<S> child : node.children) {
            if (child.type != null && child.requirement.test(source)) {
                arguments.put(child.name, child.type.parse(word));
                return child;
            }
        }
        throw new CommandSyntaxException("Unknown or incomplete command");
    }

    /** One node of the tree: a literal when type is null, else an argument. */
    public static final class Node<S> {
        final String name;
        final ArgumentType<?> type;
        final Command<S> command;
        final Predicate<S> requirement;
        public final List<Node<S>> children = new ArrayList<>();

        public Node(String name, ArgumentType<?> type, Command<S> command, Predicate<S> requirement) {
            this.name = name;
            this.type = type;
            this.command = command;
            this.requirement = requirement;
        }
    }
}
