/* Stand-in for Brigadier's CommandSyntaxException: a failed parse or command, with the message and the
   position in the input it refers to. */
package com.mojang.brigadier.exceptions;

import com.mojang.brigadier.Message;

public class CommandSyntaxException extends Exception {
    public static final int CONTEXT_AMOUNT = 10;

    private final CommandExceptionType type;
    private final Message message;
    private final String input;
    private final int cursor;

    public CommandSyntaxException(CommandExceptionType type, Message message) {
        this(type, message, null, -1);
    }

    public CommandSyntaxException(CommandExceptionType type, Message message, String input, int cursor) {
        super(message.getString(), null, false, false);
        this.type = type;
        this.message = message;
        this.input = input;
        this.cursor = cursor;
    }

    /** The message, followed by the input near the cursor when known. */
    @Override
    public String getMessage() {
        String context = getContext();
        return context == null ? message.getString() : message.getString() + " at position " + cursor + ": " + context;
    }

    public String getContext() {
        if (input == null || cursor < 0) return null;
        int cut = Math.min(input.length(), cursor);
        return (cut > CONTEXT_AMOUNT ? "..." : "") + input.substring(Math.max(0, cut - CONTEXT_AMOUNT), cut) + "<--[HERE]";
    }

    public CommandExceptionType getType() { return type; }
}
