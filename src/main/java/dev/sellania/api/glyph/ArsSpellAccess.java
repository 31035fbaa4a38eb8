/*
 * Thin facade over spell internals: the context's level and caster, recipe parts, and projectile
 * and arrow resolvers. It reads them through the SpellContextAccess mixin accessor and ArsAccess,
 * so callers need neither.
 */
package dev.sellania.api.glyph;

import com.hollingsworth.arsnouveau.api.spell.AbstractSpellPart;
import com.hollingsworth.arsnouveau.api.spell.Spell;
import com.hollingsworth.arsnouveau.api.spell.SpellContext;
import com.hollingsworth.arsnouveau.api.spell.SpellResolver;
import com.hollingsworth.arsnouveau.common.entity.EntityProjectileSpell;
import com.hollingsworth.arsnouveau.common.entity.EntitySpellArrow;

import dev.sellania.mixin.SpellContextAccess;
import dev.sellania.platform.ArsAccess;

import java.util.List;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;

public final class ArsSpellAccess {
    private ArsSpellAccess() {}

    public static Level level(SpellContext context) {
        return ((SpellContextAccess) context).sellaNia$level();
    }

    public static LivingEntity caster(SpellContext context) {
        // On a server level the context's unwrapped caster is used; on any other level, such as a
        // client level, the raw caster field is read through the accessor instead.
        return level(context) instanceof ServerLevel ? context.getUnwrappedCaster() : ((SpellContextAccess) context).sellaNia$caster();
    }

    public static List<AbstractSpellPart> parts(Spell recipe) {
        // Returns an immutable copy, so callers cannot change the recipe's own list; List.copyOf
        // also throws if any part is null.
        return List.copyOf(ArsAccess.parts(recipe));
    }

    public static SpellResolver resolver(EntityProjectileSpell projectile) {
        return ArsAccess.resolver(projectile);
    }

    public static void resolver(EntityProjectileSpell projectile, SpellResolver resolver) {
        ArsAccess.resolver(projectile, resolver);
    }

    public static SpellResolver resolver(EntitySpellArrow arrow) {
        return ArsAccess.resolver(arrow);
    }
}
