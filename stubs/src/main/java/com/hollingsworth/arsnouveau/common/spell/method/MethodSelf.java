/* Stand-in for Ars Nouveau's MethodSelf (ars_nouveau:glyph_self): resolves the spell on the caster. */
package com.hollingsworth.arsnouveau.common.spell.method;

import java.util.Set;

import com.hollingsworth.arsnouveau.api.spell.AbstractAugment;
import com.hollingsworth.arsnouveau.api.spell.AbstractCastMethod;
import com.hollingsworth.arsnouveau.api.spell.CastResolveType;
import com.hollingsworth.arsnouveau.api.spell.SpellContext;
import com.hollingsworth.arsnouveau.api.spell.SpellResolver;
import com.hollingsworth.arsnouveau.api.spell.SpellStats;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.EntityHitResult;

public class MethodSelf extends AbstractCastMethod {
    public static final MethodSelf INSTANCE = new MethodSelf();

    private MethodSelf() {
        super("self", "Self");
    }

    @Override
    public int getDefaultManaCost() {
        return 10;
    }

    @Override
    protected Set<AbstractAugment> getCompatibleAugments() {
        return Set.of();
    }

    private CastResolveType self(LivingEntity caster, Level world, SpellResolver resolver) {
        if (caster == null) return CastResolveType.FAILURE;
        resolver.onResolveEffect(world, new EntityHitResult(caster));
        return CastResolveType.SUCCESS;
    }

    @Override
    public CastResolveType onCast(ItemStack stack, LivingEntity caster, Level world, SpellStats spellStats,
            SpellContext context, SpellResolver resolver) {
        return self(caster, world, resolver);
    }

    @Override
    public CastResolveType onCastOnBlock(UseOnContext context, SpellStats spellStats, SpellContext spellContext,
            SpellResolver resolver) {
        return self(context.getPlayer(), context.getLevel(), resolver);
    }

    @Override
    public CastResolveType onCastOnBlock(BlockHitResult blockRayTraceResult, LivingEntity caster, SpellStats spellStats,
            SpellContext spellContext, SpellResolver resolver) {
        return self(caster, caster.level(), resolver);
    }

    @Override
    public CastResolveType onCastOnEntity(ItemStack stack, LivingEntity caster, Entity target, InteractionHand hand,
            SpellStats spellStats, SpellContext spellContext, SpellResolver resolver) {
        return self(caster, caster.level(), resolver);
    }
}
