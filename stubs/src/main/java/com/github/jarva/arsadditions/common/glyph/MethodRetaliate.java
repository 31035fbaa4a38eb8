/*
 * Stand-in for Ars Additions' MethodRetaliate: a cast form that fires only when its bearer is hurt,
 * resolving the spell on whoever gets credit for hurting them. Cast any other way it fails.
 */
package com.github.jarva.arsadditions.common.glyph;

import com.hollingsworth.arsnouveau.api.spell.AbstractAugment;
import com.hollingsworth.arsnouveau.api.spell.AbstractCastMethod;
import com.hollingsworth.arsnouveau.api.spell.CastResolveType;
import com.hollingsworth.arsnouveau.api.spell.SpellContext;
import com.hollingsworth.arsnouveau.api.spell.SpellResolver;
import com.hollingsworth.arsnouveau.api.spell.SpellStats;

import java.util.Set;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.EntityHitResult;

public class MethodRetaliate extends AbstractCastMethod {
    public static final MethodRetaliate INSTANCE = new MethodRetaliate();

    private MethodRetaliate() {
        super(ResourceLocation.tryParse("ars_additions:glyph_retaliate"), "Retaliate");
    }

    /** Called while {@code victim} is hurt: resolves the spell on its attacker; false without one. */
    public boolean cast(LivingEntity victim, SpellResolver resolver) {
        LivingEntity attacker = victim.getKillCredit();
        if (attacker == null) return false;
        resolver.onResolveEffect(victim.level(), new EntityHitResult(attacker));
        return true;
    }

    @Override
    public CastResolveType onCast(ItemStack stack, LivingEntity caster, Level world, SpellStats stats,
            SpellContext context, SpellResolver resolver) {
        return CastResolveType.FAILURE;
    }

    @Override
    public CastResolveType onCastOnBlock(UseOnContext use, SpellStats stats, SpellContext context, SpellResolver resolver) {
        return CastResolveType.FAILURE;
    }

    @Override
    public CastResolveType onCastOnBlock(BlockHitResult hit, LivingEntity caster, SpellStats stats,
            SpellContext context, SpellResolver resolver) {
        return CastResolveType.FAILURE;
    }

    @Override
    public CastResolveType onCastOnEntity(ItemStack stack, LivingEntity caster, Entity target, InteractionHand hand,
            SpellStats stats, SpellContext context, SpellResolver resolver) {
        return CastResolveType.FAILURE;
    }

    @Override
    public int getDefaultManaCost() {
        return 10;
    }

    @Override
    protected Set<AbstractAugment> getCompatibleAugments() {
        return Set.of();
    }
}
