/*
 * J19 (rules): PhasedToolCasts gives no provider for an empty stack or an item none supports;
 * programs must be BEGIN/repeat/END and compare by their spells' parts. (Its served path,
 * ZeroMobCasts found and started for a held device, is tested in ZeroCastsTest.)
 */
package dev.sellania.api.casting;

import static org.junit.jupiter.api.Assertions.*;

import com.hollingsworth.arsnouveau.api.spell.Spell;
import com.hollingsworth.arsnouveau.common.spell.effect.EffectHarm;
import com.hollingsworth.arsnouveau.common.spell.effect.EffectHeal;
import com.hollingsworth.arsnouveau.common.spell.method.MethodSelf;

import dev.sellania.TestGame;

import java.util.List;

import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

import org.junit.jupiter.api.Test;

class PhasedToolCastsTest {
    static List<Spell> phases() {
        return List.of(new Spell(MethodSelf.INSTANCE), new Spell(EffectHarm.INSTANCE), new Spell(EffectHeal.INSTANCE));
    }

    @Test
    void lookupAndProgramRules() {
        TestGame.server();
        assertNull(PhasedToolCasts.of(ItemStack.EMPTY));
        assertNull(PhasedToolCasts.of(new ItemStack(Items.IRON_SWORD)));
        var program = new PhasedToolCasts.Program(0, phases(), 5);
        assertTrue(program.same(new PhasedToolCasts.Program(0, phases(), 5)));
        assertFalse(program.same(new PhasedToolCasts.Program(0, List.of(phases().get(0), phases().get(2), phases().get(1)), 5)));
        assertThrows(IllegalArgumentException.class, () -> new PhasedToolCasts.Program(0, phases().subList(0, 2), 5));
    }
}
