/*
 * J3: school data packs are read on reload and shown by /conflux schools; a bad file is skipped,
 * glyph ids are suggested, and the command needs permission level 2.
 */
package dev.sellania.internal.school;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.mojang.brigadier.suggestion.Suggestion;

import dev.sellania.TestGame;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.commands.CommandSource;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.network.chat.Component;
import net.minecraft.world.phys.Vec2;
import net.minecraft.world.phys.Vec3;

import org.junit.jupiter.api.Test;

/**
 * Runs the conflux schools command on the test server, whose loaded school data yields the single
 * school test:radiance.
 */
class SchoolCommandsTest {
    @Test
    void listsSchoolsAndGlyphShares() {
        var server = TestGame.server();
        // One output line per school: its id, a dash, then its display name.
        assertEquals(List.of("test:radiance — Radiance"), server.runCommand("/conflux schools list"));
        // Harm's shares print with two decimals, 25 and 75 percent. The command is accepted with
        // or without the leading slash.
        assertEquals(List.of("ars_nouveau:fire — 25.00%", "test:radiance — 75.00%"),
                server.runCommand("conflux schools glyph ars_nouveau:glyph_harm"));
        // A glyph without school data gets one explanatory line rather than an empty answer.
        assertEquals(List.of("Glyph ars_nouveau:glyph_heal declares no schools"),
                server.runCommand("conflux schools glyph ars_nouveau:glyph_heal"));
        var dispatcher = server.getCommands().getDispatcher();
        // Parsing up to the trailing space asks for completions of the glyph argument. Only
        // glyph_harm is offered; glyph_heal, which declares no schools, is not.
        var suggestions = dispatcher.getCompletionSuggestions(
                dispatcher.parse("conflux schools glyph ", server.createCommandSourceStack())).join();
        assertEquals(List.of("ars_nouveau:glyph_harm"), suggestions.getList().stream().map(Suggestion::getText).toList());
    }

    @Test
    void refusedBelowPermissionTwo() {
        var server = TestGame.server();
        List<String> feedback = new ArrayList<>();
        // Collects every system message sent to this source, so the refusal text can be checked.
        CommandSource output = new CommandSource() {
            @Override public void sendSystemMessage(Component message) { feedback.add(message.getString()); }
            @Override public boolean acceptsSuccess() { return true; }
            @Override public boolean acceptsFailure() { return true; }
            @Override public boolean shouldInformAdmins() { return false; }
        };
        // Permission level 1, one below the level 2 the command needs; the source sits at the
        // origin of the overworld with no entity.
        var player = new CommandSourceStack(output, Vec3.ZERO, Vec2.ZERO, server.overworld(), 1, "Player",
                Component.literal("Player"), server, null);
        server.getCommands().performPrefixedCommand(player, "conflux schools list");
        // Exactly one message comes back, and it must not contain the school list's name Radiance.
        assertEquals(1, feedback.size());
        assertTrue(!feedback.getFirst().contains("Radiance"), feedback.getFirst());
    }
}
