/*
 * Stand-in for Ars Nouveau's MethodProjectile (ars_nouveau:glyph_projectile): launches spell
 * projectiles along the caster's look, one plus one per Split (fanned out), with a pierce per
 * Pierce and speed raised by Accelerate and lowered by Decelerate.
 */
package com.hollingsworth.arsnouveau.common.spell.method;

import java.util.Set;

import com.hollingsworth.arsnouveau.api.spell.AbstractAugment;
import com.hollingsworth.arsnouveau.api.spell.AbstractCastMethod;
import com.hollingsworth.arsnouveau.api.spell.CastResolveType;
import com.hollingsworth.arsnouveau.api.spell.SpellContext;
import com.hollingsworth.arsnouveau.api.spell.SpellResolver;
import com.hollingsworth.arsnouveau.api.spell.SpellStats;
import com.hollingsworth.arsnouveau.common.entity.EntityProjectileSpell;
import com.hollingsworth.arsnouveau.common.spell.augment.AugmentAccelerate;
import com.hollingsworth.arsnouveau.common.spell.augment.AugmentDecelerate;
import com.hollingsworth.arsnouveau.common.spell.augment.AugmentPierce;
import com.hollingsworth.arsnouveau.common.spell.augment.AugmentSensitive;
import com.hollingsworth.arsnouveau.common.spell.augment.AugmentSplit;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;

public class MethodProjectile extends AbstractCastMethod {
    public static final MethodProjectile INSTANCE = new MethodProjectile();

    private MethodProjectile() {
        super("projectile", "Projectile");
    }

    @Override
    public int getDefaultManaCost() {
        return 10;
    }

    @Override
    protected Set<AbstractAugment> getCompatibleAugments() {
        return augmentSetOf(AugmentPierce.INSTANCE, AugmentSplit.INSTANCE, AugmentAccelerate.INSTANCE,
                AugmentDecelerate.INSTANCE, AugmentSensitive.INSTANCE);
    }

    private void summonProjectiles(Level world, LivingEntity shooter, SpellStats stats, SpellResolver resolver) {
        int count = 1 + stats.getBuffCount(AugmentSplit.INSTANCE);
        float speed = (float) Math.max(0.1, 1.0 + 0.25 * (stats.getBuffCount(AugmentAccelerate.INSTANCE)
                - stats.getBuffCount(AugmentDecelerate.INSTANCE)));
        Vec3 look = shooter.getLookAngle();
        for (int i = 0; i < count; i++) {
            EntityProjectileSpell projectile = new EntityProjectileSpell(world, resolver);
            projectile.pierceLeft = stats.getBuffCount(AugmentPierce.INSTANCE);
            Vec3 direction = look.yRot((float) Math.toRadians((i - (count - 1) / 2.0) * 10));
            projectile.shoot(direction.x, direction.y, direction.z, speed, 0);
            world.addFreshEntity(projectile);
        }
    }

    @Override
    public CastResolveType onCast(ItemStack stack, LivingEntity caster, Level world, SpellStats spellStats,
            SpellContext context, SpellResolver resolver) {
        summonProjectiles(world, caster, spellStats, resolver);
        return CastResolveType.SUCCESS;
    }

    @Override
    public CastResolveType onCastOnBlock(UseOnContext context, SpellStats spellStats, SpellContext spellContext,
            SpellResolver resolver) {
        return onCast(context.getItemInHand(), context.getPlayer(), context.getLevel(), spellStats, spellContext, resolver);
    }

    @Override
    public CastResolveType onCastOnBlock(BlockHitResult blockRayTraceResult, LivingEntity caster, SpellStats spellStats,
            SpellContext spellContext, SpellResolver resolver) {
        return onCast(ItemStack.EMPTY, caster, caster.level(), spellStats, spellContext, resolver);
    }

    @Override
    public CastResolveType onCastOnEntity(ItemStack stack, LivingEntity caster, Entity target, InteractionHand hand,
            SpellStats spellStats, SpellContext spellContext, SpellResolver resolver) {
        return onCast(stack, caster, caster.level(), spellStats, spellContext, resolver);
    }
}
