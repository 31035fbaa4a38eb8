/*
 * J30: the heal condition the mod declares at load makes GlyphConditions.useful false for the heal
 * glyph on an undead target and true otherwise; a second condition for a glyph is refused.
 */
package dev.sellania.api.glyph;

import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.hollingsworth.arsnouveau.common.spell.effect.EffectHarm;
import com.hollingsworth.arsnouveau.common.spell.effect.EffectHeal;

import dev.sellania.TestGame;

import net.minecraft.world.entity.EntityType;

import org.junit.jupiter.api.Test;

class GlyphConditionsTest {
    @Test
    void healIsUselessOnUndead() {
        var level = TestGame.level();
        var caster = EntityType.PIG.create(level);
        var zombie = EntityType.ZOMBIE.create(level);
        assertTrue(!GlyphConditions.useful(EffectHeal.INSTANCE, caster, zombie));
        assertTrue(GlyphConditions.useful(EffectHeal.INSTANCE, zombie, caster));
        assertTrue(GlyphConditions.useful(EffectHarm.INSTANCE, caster, zombie));
        assertTrue(GlyphConditions.useful(null, caster, zombie));
        assertThrows(IllegalArgumentException.class,
                () -> GlyphConditions.declare(EffectHeal.INSTANCE.getRegistryName(), (a, b) -> true));
    }
}
