/*
 * J19: PhasedToolCasts finds the provider registered for a held item, which starts a program as
 * an ActiveCasts sequence; programs must be BEGIN/repeat/END. (ZeroMobCasts, the provider for Ars
 * Zero devices, is tested with the Zero side.)
 */
package dev.sellania.api.casting;

import static org.junit.jupiter.api.Assertions.*;

import com.hollingsworth.arsnouveau.api.spell.Spell;
import com.hollingsworth.arsnouveau.common.spell.effect.EffectHarm;
import com.hollingsworth.arsnouveau.common.spell.effect.EffectHeal;
import com.hollingsworth.arsnouveau.common.spell.method.MethodSelf;
import com.mojang.authlib.GameProfile;

import dev.sellania.TestGame;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

import org.junit.jupiter.api.Test;

class PhasedToolCastsTest {
    static final Item WAND = new Item(new Item.Properties());
    static final List<String> CAST = new ArrayList<>();
    static final PhasedToolCasts.Program PROGRAM = new PhasedToolCasts.Program(0, List.of(
            new Spell(MethodSelf.INSTANCE), new Spell(EffectHarm.INSTANCE), new Spell(EffectHeal.INSTANCE)), 5);

    /** Starts a program as one sequence and runs its BEGIN phase at once. */
    static final class Wand implements PhasedToolCasts.Provider {
        @Override public boolean supports(ItemStack tool) { return tool.is(WAND); }
        @Override public List<PhasedToolCasts.Program> programs(LivingEntity caster, ItemStack tool) { return List.of(PROGRAM); }
        @Override public void select(ItemStack tool, int slot) {}
        @Override public PhasedToolCasts.Handle start(LivingEntity caster, ItemStack tool, InteractionHand hand,
                PhasedToolCasts.Program program, int startTick, double beginDivisor) {
            ActiveCasts.Sequence[] use = new ActiveCasts.Sequence[1];
            ActiveCasts.prepareSequence(program.phases(), caster, hand, ActiveCastSource.CASTER_TOOL,
                    new ActiveCastPolicy(false, true), ActiveCastGuard.DEFAULT, sequence -> {
                        use[0] = sequence;
                        CAST.add(ActiveCasts.executeSequence(sequence, program.phases().getFirst(), () -> "begin", "denied"));
                    });
            return new PhasedToolCasts.Handle() {
                @Override public boolean active() { return use[0] != null && use[0].open(); }
                @Override public void finish() { use[0].close(); }
                @Override public void cancel() { use[0].close(); }
            };
        }
    }

    static { PhasedToolCasts.register(new Wand()); }

    @Test
    void heldToolStartsItsProgram() {
        var player = new ServerPlayer(TestGame.server(), TestGame.level(), new GameProfile(UUID.randomUUID(), "Caster"));
        var wand = new ItemStack(WAND);
        var provider = PhasedToolCasts.of(wand);
        assertInstanceOf(Wand.class, provider);
        assertNull(PhasedToolCasts.of(ItemStack.EMPTY));
        assertNull(PhasedToolCasts.of(new ItemStack(Items.IRON_SWORD)));
        var program = provider.programs(player, wand).getFirst();
        var handle = provider.start(player, wand, InteractionHand.MAIN_HAND, program, 0, 1.0);
        assertTrue(handle.active());
        assertEquals(List.of("begin"), CAST);
        handle.finish();
        assertFalse(handle.active());
        assertTrue(program.same(new PhasedToolCasts.Program(0, List.of(new Spell(MethodSelf.INSTANCE),
                new Spell(EffectHarm.INSTANCE), new Spell(EffectHeal.INSTANCE)), 5)));
        assertThrows(IllegalArgumentException.class, () -> new PhasedToolCasts.Program(0, program.phases().subList(0, 2), 5));
        assertThrows(IllegalArgumentException.class, () -> new PhasedToolCasts.Program(0, program.phases(), 0));
    }
}
