/*
 * Stand-in for Ars Nouveau's AbstractCastMethod: the form glyph that starts a spell (self, touch,
 * projectile...) and decides what the rest of the spell resolves on.
 */
package com.hollingsworth.arsnouveau.api.spell;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.BlockHitResult;

public abstract class AbstractCastMethod extends AbstractSpellPart {
    protected AbstractCastMethod(ResourceLocation registryName, String name) {
        super(registryName, name);
    }

    protected AbstractCastMethod(String tag, String name) {
        super(tag, name);
    }

    public abstract CastResolveType onCast(ItemStack stack, LivingEntity caster, Level world, SpellStats spellStats,
            SpellContext context, SpellResolver resolver);

    public abstract CastResolveType onCastOnBlock(UseOnContext context, SpellStats spellStats,
            SpellContext spellContext, SpellResolver resolver);

    public abstract CastResolveType onCastOnBlock(BlockHitResult blockRayTraceResult, LivingEntity caster,
            SpellStats spellStats, SpellContext spellContext, SpellResolver resolver);

    public abstract CastResolveType onCastOnEntity(ItemStack stack, LivingEntity caster, Entity target,
            InteractionHand hand, SpellStats spellStats, SpellContext spellContext, SpellResolver resolver);

    @Override
    public Integer getTypeIndex() {
        return 0;
    }

    @Override
    public Component getTypeName() {
        return Component.translatable("ars_nouveau.spell_book_gui.form");
    }
}
