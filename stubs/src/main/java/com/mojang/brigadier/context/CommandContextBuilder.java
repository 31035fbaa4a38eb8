/* Stand-in for Brigadier's CommandContextBuilder: accumulates nodes, arguments and command while a line parses. */
package com.mojang.brigadier.context;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.mojang.brigadier.Command;
import com.mojang.brigadier.tree.CommandNode;

public class CommandContextBuilder<S> {
    private final S source;
    private final CommandNode<S> rootNode;
    private final Map<String, ParsedArgument<S, ?>> arguments = new LinkedHashMap<>();
    private final List<ParsedCommandNode<S>> nodes = new ArrayList<>();
    private Command<S> command;
    private StringRange range;

    public CommandContextBuilder(S source, CommandNode<S> rootNode, int start) {
        this.source = source;
        this.rootNode = rootNode;
        this.range = StringRange.at(start);
    }

    public S getSource() { return source; }

    public StringRange getRange() { return range; }

    public CommandContextBuilder<S> withArgument(String name, ParsedArgument<S, ?> argument) {
        arguments.put(name, argument);
        return this;
    }

    public CommandContextBuilder<S> withCommand(Command<S> command) {
        this.command = command;
        return this;
    }

    public CommandContextBuilder<S> withNode(CommandNode<S> node, StringRange range) {
        nodes.add(new ParsedCommandNode<>(node, range));
        this.range = StringRange.encompassing(this.range, range);
        return this;
    }

    public CommandContextBuilder<S> copy() {
        CommandContextBuilder<S> copy = new CommandContextBuilder<>(source, rootNode, range.getStart());
        copy.arguments.putAll(arguments);
        copy.nodes.addAll(nodes);
        copy.command = command;
        copy.range = range;
        return copy;
    }

    /**
     * The input is ignored, and nodes, range and root are dropped, whereas Brigadier keeps them
     * all in the built context.
     */
    public CommandContext<S> build(String input) {
        return new CommandContext<>(source, Map.copyOf(arguments), command);
    }

    /** The last node that ends before the cursor (the root if none) and where the word at the cursor starts. */
    public SuggestionContext<S> findSuggestionContext(int cursor) {
        // A cursor before the parsed range falls back to the root here, where Brigadier throws
        // IllegalStateException.
        CommandNode<S> parent = rootNode;
        int start = range.getStart();
        for (ParsedCommandNode<S> node : nodes) {
            if (node.getRange().getEnd() >= cursor) break;
            parent = node.getNode();
            start = node.getRange().getEnd() + 1;
        }
        return new SuggestionContext<>(parent, start);
    }

    public record SuggestionContext<S>(CommandNode<S> parent, int startPos) {
    }
}
