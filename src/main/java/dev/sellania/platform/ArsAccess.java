/*
 * Thin static wrappers over single Ars Nouveau or Minecraft calls, used for spell inspection, mana
 * spending, projectile resolvers, self-resolve effects and ray targeting. They keep no state of
 * their own, so they can be called in any order. The one pairing is canSpend before spend when a
 * later effect could still be skipped.
 */
package dev.sellania.platform;

import com.hollingsworth.arsnouveau.api.spell.AbstractAugment;
import com.hollingsworth.arsnouveau.api.spell.AbstractSpellPart;
import com.hollingsworth.arsnouveau.api.spell.Spell;
import com.hollingsworth.arsnouveau.api.spell.SpellContext;
import com.hollingsworth.arsnouveau.api.spell.SpellResolver;
import com.hollingsworth.arsnouveau.api.spell.wrapped_caster.IWrappedCaster;
import com.hollingsworth.arsnouveau.common.entity.EntityProjectileSpell;
import com.hollingsworth.arsnouveau.common.entity.EntitySpellArrow;
import com.hollingsworth.arsnouveau.common.spell.method.MethodSelf;

import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.projectile.ProjectileUtil;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.fml.ModList;

/**
 * Ars Nouveau touchpoints, gathered in one place so an API change edits one
 * file.
 */
public final class ArsAccess {

    private ArsAccess() {}

    /** Whether a mod with the given id is loaded. */
    public static boolean modLoaded(String modId) {
        return ModList.get().isLoaded(modId);
    }

    /**
     * Attach a per-augment description to a spell part's tooltip through
     * {@code AbstractSpellPart#augmentDescriptions}.
     */
    public static void augmentDescription(
            AbstractSpellPart part, AbstractAugment key, String translationKey) {
        // This writes into the given part's own map under the augment key, so a second call with
        // the same augment replaces the earlier description.
        part.augmentDescriptions.put(key, Component.translatable(translationKey));
    }

    /** The parts of a {@link Spell}. */
    public static List<AbstractSpellPart> parts(Spell spell) {
        return spell.unsafeList();
    }

    /** The mana a resolver has spent so far this cast. */
    public static int spentCost(SpellResolver resolver) {
        return resolver.getExpendedCost();
    }

    /** The resolver carried by an ArsNouveau spell projectile. */
    public static SpellResolver resolver(EntityProjectileSpell projectile) {
        return projectile.resolver();
    }

    /** The resolver carried by an ArsNouveau spell arrow. */
    public static SpellResolver resolver(EntitySpellArrow arrow) {
        return arrow.resolver();
    }

    /** Replace the resolver carried by a spell projectile. */
    public static void resolver(EntityProjectileSpell projectile, SpellResolver resolver) {
        projectile.setResolver(resolver);
    }

    /** Set the projectile's public {@code redirected} flag. */
    public static void reflected(EntityProjectileSpell projectile) {
        // The flag is only ever set here; nothing in this class clears it again.
        projectile.redirected = true;
    }

    /** Whether the spell is non-empty and its first part is an augment. */
    public static boolean startsWithAugment(Spell spell) {
        // isEmpty is checked first, so get(0) is never reached on an empty spell.
        return !spell.isEmpty() && spell.get(0) instanceof AbstractAugment;
    }

    /** Whether the source has enough mana for this amount (no side effect). */
    public static boolean canSpend(IWrappedCaster source, int mana) {
        return source.enoughMana(mana);
    }

    /**
     * Deduct mana from the source. Prefer {@link #canSpend} first when a later
     * effect could be skipped.
     */
    public static void spend(IWrappedCaster source, int mana) {
        source.expendMana(mana);
    }

    /**
     * Plays {@code MethodSelf}'s resolve particles and resolve sound at the
     * given entity.
     */
    public static void allyVisual(SpellContext context, Level level, LivingEntity ally) {
        MethodSelf self = MethodSelf.INSTANCE;
        // The emitter is built centred on the bounding box and ticked once right away, while the
        // sound plays at the entity's position, which is at its feet.
        self.resolveEmitter(context, ally.getBoundingBox().getCenter()).tick(level);
        self.playResolveSound(context, level, ally.position());
    }

    /**
     * First living, non-spectator, pickable entity other than the actor along
     * {@code [from, to]}.
     */
    public static EntityHitResult firstTouch(LivingEntity actor, Vec3 from, Vec3 to) {
        // The search box spans the segment from from to to, grown by one block on every side, and
        // the trailing 0 adds no extra margin to each candidate's hit box. The filter drops the
        // actor itself, dead entities, spectators and entities that cannot be picked. The result
        // is null when nothing on the segment qualifies.
        return ProjectileUtil.getEntityHitResult(actor.level(), actor, from, to,
                new AABB(from, to).inflate(1),
                entity -> entity != actor && entity.isAlive() && !entity.isSpectator()
                        && entity.isPickable(),
                0);
    }
}
