/*
 * Stand-in for Ars Nouveau's AbstractEffect: a glyph that acts on what the spell hit, with the
 * spell-damage helper that posts SpellDamageEvent.Pre and .Post around the hurt call.
 */
package com.hollingsworth.arsnouveau.api.spell;

import com.hollingsworth.arsnouveau.api.event.SpellDamageEvent;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.neoforged.neoforge.common.NeoForge;

public abstract class AbstractEffect extends AbstractSpellPart {
    protected AbstractEffect(ResourceLocation registryName, String name) {
        super(registryName, name);
    }

    protected AbstractEffect(String tag, String name) {
        super(tag, name);
    }

    /** Dispatches to the entity or block handler by hit type. */
    public void onResolve(HitResult rayTraceResult, Level world, LivingEntity shooter, SpellStats spellStats,
            SpellContext spellContext, SpellResolver resolver) {
        if (rayTraceResult instanceof EntityHitResult entityHit) {
            onResolveEntity(entityHit, world, shooter, spellStats, spellContext, resolver);
        } else if (rayTraceResult instanceof BlockHitResult blockHit) {
            onResolveBlock(blockHit, world, shooter, spellStats, spellContext, resolver);
        }
    }

    public void onResolveEntity(EntityHitResult rayTraceResult, Level world, LivingEntity shooter,
            SpellStats spellStats, SpellContext spellContext, SpellResolver resolver) {}

    public void onResolveBlock(BlockHitResult rayTraceResult, Level world, LivingEntity shooter,
            SpellStats spellStats, SpellContext spellContext, SpellResolver resolver) {}

    public DamageSource buildDamageSource(Level world, LivingEntity shooter) {
        return world.damageSources().indirectMagic(shooter, shooter);
    }

    /** Hurts the entity by baseDamage, through the Ars damage events (Pre may change or cancel it). */
    public boolean attemptDamage(Level world, LivingEntity shooter, SpellStats stats, SpellContext spellContext,
            SpellResolver resolver, Entity entity, DamageSource source, float baseDamage) {
        SpellDamageEvent.Pre pre = new SpellDamageEvent.Pre(source, shooter, entity, baseDamage, spellContext);
        NeoForge.EVENT_BUS.post(pre);
        if (pre.isCanceled() || pre.damage <= 0 || !entity.hurt(pre.damageSource, pre.damage)) {
            return false;
        }
        NeoForge.EVENT_BUS.post(new SpellDamageEvent.Post(pre.damageSource, shooter, entity, pre.damage, spellContext));
        return true;
    }

    @Override
    public Component getTypeName() {
        return Component.translatable("ars_nouveau.spell_book_gui.effect");
    }
}
