/* Stand-in for Ars Nouveau's MethodTouch (ars_nouveau:glyph_touch): resolves the spell on the block or entity used on; casting into the air does nothing. */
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

public class MethodTouch extends AbstractCastMethod {
    public static final MethodTouch INSTANCE = new MethodTouch();

    private MethodTouch() {
        super("touch", "Touch");
    }

    @Override
    public int getDefaultManaCost() {
        return 5;
    }

    @Override
    protected Set<AbstractAugment> getCompatibleAugments() {
        // Touch takes no augment in this stub, unlike Ars Nouveau's touch, which accepts augments
        // such as sensitive.
        return Set.of();
    }

    @Override
    public CastResolveType onCast(ItemStack stack, LivingEntity caster, Level world, SpellStats spellStats,
            SpellContext context, SpellResolver resolver) {
        return CastResolveType.FAILURE;
    }

    @Override
    public CastResolveType onCastOnBlock(UseOnContext context, SpellStats spellStats, SpellContext spellContext,
            SpellResolver resolver) {
        resolver.onResolveEffect(context.getLevel(), new BlockHitResult(context.getClickLocation(),
                context.getClickedFace(), context.getClickedPos(), false));
        return CastResolveType.SUCCESS;
    }

    @Override
    public CastResolveType onCastOnBlock(BlockHitResult blockRayTraceResult, LivingEntity caster, SpellStats spellStats,
            SpellContext spellContext, SpellResolver resolver) {
        resolver.onResolveEffect(caster.level(), blockRayTraceResult);
        return CastResolveType.SUCCESS;
    }

    @Override
    public CastResolveType onCastOnEntity(ItemStack stack, LivingEntity caster, Entity target, InteractionHand hand,
            SpellStats spellStats, SpellContext spellContext, SpellResolver resolver) {
        resolver.onResolveEffect(caster.level(), new EntityHitResult(target));
        return CastResolveType.SUCCESS;
    }
}
