/* Stand-in for Minecraft's MutableComponent: a Component whose siblings and formatting can be added to. */
package net.minecraft.network.chat;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.EnumSet;
import java.util.List;
import java.util.Objects;
import java.util.Set;

import net.minecraft.ChatFormatting;
import net.minecraft.locale.Language;

public final class MutableComponent implements Component {
    private final String text;
    private final String key;
    private final Object[] args;
    private final List<Component> siblings = new ArrayList<>();
    private final Set<ChatFormatting> formats = EnumSet.noneOf(ChatFormatting.class);

    MutableComponent(String text, String key, Object[] args) {
        this.text = text;
        this.key = key;
        this.args = args;
    }

    public MutableComponent append(Component sibling) {
        siblings.add(sibling);
        return this;
    }

    /**
     * Formats only accumulate here, while in Minecraft a new colour replaces the old one and RESET
     * clears the style.
     */
    public MutableComponent withStyle(ChatFormatting... formatting) {
        formats.addAll(List.of(formatting));
        return this;
    }

    @Override
    public MutableComponent copy() {
        MutableComponent copy = new MutableComponent(text, key, args);
        copy.siblings.addAll(siblings);
        copy.formats.addAll(formats);
        return copy;
    }

    @Override
    public String getString() {
        StringBuilder out = new StringBuilder(key == null ? text : translate());
        for (Component sibling : siblings) out.append(sibling.getString());
        return out.toString();
    }

    /** Fills %s, %d and %n$s with the arguments (components by their text), %% with a percent; a missing argument leaves the text unformatted. */
    private String translate() {
        String format = Language.getInstance().getOrDefault(key, key);
        StringBuilder out = new StringBuilder();
        int next = 0;
        // Minecraft accepts only %s and %% and otherwise shows the whole format unfilled, while
        // here %d is filled too and any other or trailing % is kept as plain text.
        for (int i = 0; i < format.length(); i++) {
            char c = format.charAt(i);
            if (c != '%' || i + 1 >= format.length()) {
                out.append(c);
                continue;
            }
            int end = i + 1;
            while (end < format.length() && (Character.isDigit(format.charAt(end)) || format.charAt(end) == '$')) end++;
            char kind = end < format.length() ? format.charAt(end) : 0;
            if (kind == '%' && end == i + 1) {
                out.append('%');
            } else if (kind == 's' || kind == 'd') {
                String spec = format.substring(i + 1, end);
                int index = spec.endsWith("$") ? Integer.parseInt(spec.substring(0, spec.length() - 1)) - 1 : next++;
                if (index < 0 || index >= args.length) return format;
                out.append(argText(args[index]));
            } else {
                out.append(c);
                continue;
            }
            i = end;
        }
        return out.toString();
    }

    private static String argText(Object arg) {
        return arg instanceof Component component ? component.getString() : String.valueOf(arg);
    }

    @Override
    public boolean equals(Object o) {
        return this == o || o instanceof MutableComponent other && Objects.equals(text, other.text) && Objects.equals(key, other.key)
                && Arrays.equals(args, other.args) && siblings.equals(other.siblings) && formats.equals(other.formats);
    }

    @Override
    public int hashCode() { return Objects.hash(text, key, siblings, formats); }

    @Override
    public String toString() { return key == null ? "literal{" + text + "}" : "translation{key='" + key + "', args=" + Arrays.toString(args) + "}"; }
}
