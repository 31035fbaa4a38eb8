/* Stand-in for Minecraft's SharedSuggestionProvider: the suggestion helpers commands use, which keep the
   candidates matching the typed text at its start or after a separator. */
package net.minecraft.commands;

import java.util.Locale;
import java.util.concurrent.CompletableFuture;
import java.util.stream.Stream;

import com.mojang.brigadier.suggestion.Suggestions;
import com.mojang.brigadier.suggestion.SuggestionsBuilder;

public interface SharedSuggestionProvider {
    static CompletableFuture<Suggestions> suggest(Stream<String> candidates, SuggestionsBuilder builder) {
        String remaining = builder.getRemainingLowerCase();
        candidates.filter(candidate -> matchesSubStr(remaining, candidate.toLowerCase(Locale.ROOT))).forEach(builder::suggest);
        return builder.buildFuture();
    }

    /** Whether the candidate starts with the input, or has it right after a '_', '/', '.' or ':'. */
    static boolean matchesSubStr(String input, String candidate) {
        for (int i = 0; !candidate.startsWith(input, i); i++) {
            int next = -1;
            for (char separator : new char[] {'_', '/', '.', ':'}) {
                int at = candidate.indexOf(separator, i);
                if (at >= 0 && (next < 0 || at < next)) next = at;
            }
            if (next < 0) return false;
            i = next;
        }
        return true;
    }
}
