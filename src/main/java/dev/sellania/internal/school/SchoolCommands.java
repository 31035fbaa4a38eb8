/*
 * Registers an operator-only /conflux schools command tree for inspecting loaded school data. The
 * list subcommand prints every school with its display name. The glyph subcommand prints one
 * glyph's per-school shares as percentages and suggests the glyph IDs that have declarations. Both
 * return the number of lines they printed.
 */
package dev.sellania.internal.school;

import com.mojang.brigadier.CommandDispatcher;

import dev.sellania.api.school.GlyphSchools;
import dev.sellania.api.school.SchoolRegistry;

import java.util.Locale;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.commands.SharedSuggestionProvider;
import net.minecraft.commands.arguments.ResourceLocationArgument;
import net.minecraft.network.chat.Component;

/** Operator diagnostics for school data. */
public final class SchoolCommands {
    public static void register(CommandDispatcher<CommandSourceStack> dispatcher) {
        // Permission level 2 on the root node gates every subcommand beneath it.
        dispatcher.register(Commands.literal("conflux")
                .requires(source -> source.hasPermission(2))
                .then(Commands.literal("schools")
                        .then(Commands.literal("list").executes(ctx -> {
                            var all = SchoolRegistry.all();
                            all.forEach((id, definition) -> ctx.getSource().sendSuccess(
                                    () -> Component.literal(id + " — ").append(definition.displayName()), false));
                            // The count becomes the command's integer result, so an empty registry
                            // returns 0.
                            return all.size();
                        }))
                        .then(Commands.literal("glyph")
                                .then(Commands.argument("id", ResourceLocationArgument.id())
                                        .suggests((ctx, builder) -> SharedSuggestionProvider.suggest(
                                                GlyphSchools.declaredGlyphs().stream().map(Object::toString), builder))
                                        .executes(ctx -> {
                                            var id = ResourceLocationArgument.getId(ctx, "id");
                                            var glyphId = id.toString();
                                            var weights = GlyphSchools.get(id);
                                            // An undeclared glyph only adds a notice. Execution
                                            // still falls through to the share loop and the size
                                            // return below.
                                            if (weights.isEmpty()) {
                                                ctx.getSource().sendSuccess(() -> Component.translatable(
                                                        "commands.ars_conflux.schools.undeclared", glyphId), false);
                                            }
                                            // Shares are fractions scaled to percent with two
                                            // decimals under Locale.ROOT, so 0.125 prints as
                                            // 12.50% whatever the server locale.
                                            weights.shares().forEach((school, share) ->
                                                    ctx.getSource().sendSuccess(() -> Component.literal(
                                                            school + " — " + String.format(Locale.ROOT,
                                                                    "%.2f%%", share.doubleValue() * 100.0)), false));
                                            return weights.shares().size();
                                        })))));
    }

    private SchoolCommands() {}
}
