/*
 * Adds a cast method that, on the server only, finds living entities around the executing entity
 * that are allies of the spell's caster and resolves the rest of the spell once on each of them.
 * The radius grows with the AoE multiplier. Candidates are sorted nearest-first, then by entity
 * id. Each ally gets its own cloned resolver, bound to a cast context whose target is that ally.
 * All three cast entry points route into onCast, so the clicked block or entity never moves the
 * search centre.
 */
package dev.sellania.glyph;

import com.hollingsworth.arsnouveau.api.spell.AbstractAugment;
import com.hollingsworth.arsnouveau.api.spell.AbstractCastMethod;
import com.hollingsworth.arsnouveau.api.spell.CastResolveType;
import com.hollingsworth.arsnouveau.api.spell.SpellContext;
import com.hollingsworth.arsnouveau.api.spell.SpellResolver;
import com.hollingsworth.arsnouveau.api.spell.SpellStats;
import com.hollingsworth.arsnouveau.api.spell.SpellTier;
import com.hollingsworth.arsnouveau.common.spell.augment.AugmentAOE;

import dev.sellania.api.context.CastContext;
import dev.sellania.api.context.CastContexts;
import dev.sellania.api.targeting.Allies;
import dev.sellania.platform.ArsAccess;

import java.util.Comparator;
import java.util.List;
import java.util.Set;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.Vec3;

/**
 * "Nearby Allies" cast method: resolves the rest of the spell on every ally within an
 * AoE-scaled radius around the executor.
 */
public final class MethodNearbyAllies extends AbstractCastMethod {
    /**
     * Single shared instance; the private constructor means OptionalGlyphs registers this same
     * object.
     */
    public static final MethodNearbyAllies INSTANCE = new MethodNearbyAllies();

    private MethodNearbyAllies() {
        super(ResourceLocation.tryParse("ars_conflux:glyph_nearby_allies"), "Nearby Allies");
    }

    @Override public int getDefaultManaCost() { return 30; }
    @Override public SpellTier defaultTier() { return SpellTier.THREE; }
    @Override public Set<AbstractAugment> getCompatibleAugments() {
        return augmentSetOf(AugmentAOE.INSTANCE);
    }

    @Override
    public String getBookDescription() {
        return Component.translatable("ars_conflux.glyph_desc.glyph_nearby_allies").getString();
    }

    /**
     * Computes 8 + 3 × aoe and clamps it to [1, 32]: aoe 0 gives 8, aoe 2 gives 14, aoe 8 gives 32
     * and aoe 10 is capped at 32, while a negative multiplier such as -3 gives 1.
     */
    public static double radius(SpellStats stats) {
        double aoe = stats.getAoeMultiplier();
        return Math.max(1.0, Math.min(32.0, 8.0 + 3.0 * aoe));
    }

    @Override
    public CastResolveType onCast(ItemStack stack,
                                   LivingEntity caster,
                                   Level world,
                                   SpellStats stats,
                                   SpellContext spellContext,
                                   SpellResolver resolver) {
        // The client does no work but still reports success.
        if (world.isClientSide()) return CastResolveType.SUCCESS;
        // The owner is read from the spell context, while the executor is the entity passed in, so
        // they can be different entities; both are left out of the results.
        CastContext executorCtx = CastContext.of(spellContext, null, null).withExecutor(caster);
        LivingEntity owner = executorCtx.caster();
        // A missing owner or executor, for example a block use with no player, ends the cast with
        // success and no effect.
        if (owner == null || caster == null) return CastResolveType.SUCCESS;

        double r = radius(stats);
        Vec3 center = caster.position();
        AABB box = caster.getBoundingBox().inflate(r);
        // The inflated box is a cube, so the squared-distance test against r * r trims its corners
        // to a sphere.
        List<LivingEntity> allies = world.getEntitiesOfClass(LivingEntity.class, box,
                e -> e != caster && e != owner && e.isAlive() && !e.isSpectator()
                        && e.position().distanceToSqr(center) <= r * r
                        && Allies.areAllies(owner, e));
        // Deterministic order: nearest first, then entity id.
        allies.sort(Comparator.comparingDouble((LivingEntity e) -> e.position().distanceToSqr(center))
                .thenComparingInt(Entity::getId));

        // Bind the executor frame, then resolve the rest of the spell once per ally.
        CastContexts.bind(spellContext, executorCtx);
        // Resolving an earlier ally can kill or remove a later one, so each ally is checked again
        // just before use.
        for (LivingEntity ally : allies) {
            if (!ally.isAlive() || ally.isRemoved()) continue;

            // A hit result centred on the ally anchors downstream effects at that entity.
            EntityHitResult fakeHit = new EntityHitResult(ally, ally.getBoundingBox().getCenter());
            // Each ally gets its own clone, so resolving one ally cannot change the state seen by
            // the next.
            SpellResolver fork = resolver.clone();
            CastContext iterCtx = executorCtx.withTarget(fakeHit);
            CastContexts.bind(fork.spellContext, iterCtx);
            CastContexts.run(iterCtx, () -> fork.onResolveEffect(world, fakeHit));

            // The visual for an ally plays after the spell has resolved on that ally.
            ArsAccess.allyVisual(spellContext, world, ally);
        }
        // Reports success even when no allies were found.
        return CastResolveType.SUCCESS;
    }

    @Override public CastResolveType onCastOnBlock(UseOnContext ctx, SpellStats stats, SpellContext spellContext, SpellResolver resolver) {
        return onCast(ctx.getItemInHand(), ctx.getPlayer(), ctx.getLevel(), stats, spellContext, resolver);
    }
    @Override public CastResolveType onCastOnBlock(BlockHitResult hit, LivingEntity caster, SpellStats stats, SpellContext spellContext, SpellResolver resolver) {
        // The block hit is ignored, and the search is still centred on the caster.
        return onCast(ItemStack.EMPTY, caster, caster.level(), stats, spellContext, resolver);
    }
    @Override public CastResolveType onCastOnEntity(ItemStack stack, LivingEntity caster, Entity target, InteractionHand hand, SpellStats stats, SpellContext spellContext, SpellResolver resolver) {
        return onCast(stack, caster, caster.level(), stats, spellContext, resolver);
    }
}
