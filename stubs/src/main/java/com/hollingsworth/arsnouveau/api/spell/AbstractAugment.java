/* Stand-in for Ars Nouveau's AbstractAugment: a glyph that modifies the part before it through SpellStats. */
package com.hollingsworth.arsnouveau.api.spell;

import java.util.Set;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.HitResult;

public abstract class AbstractAugment extends AbstractSpellPart {
    protected AbstractAugment(ResourceLocation registryName, String name) {
        super(registryName, name);
    }

    protected AbstractAugment(String tag, String name) {
        super(tag, name);
    }

    /** Adds this augment's modifiers to the builder for the augmented part. */
    public SpellStats.Builder applyModifiers(SpellStats.Builder builder, AbstractSpellPart spellPart,
            HitResult rayTraceResult, Level world, LivingEntity shooter, SpellContext spellContext) {
        return builder;
    }

    /** The cost of this augment when applied to the given part. */
    public int getCostForPart(AbstractSpellPart spellPart) {
        return getCastingCost();
    }

    @Override
    protected Set<AbstractAugment> getCompatibleAugments() {
        return Set.of();
    }

    @Override
    public Integer getTypeIndex() {
        return 10;
    }

    @Override
    public Component getTypeName() {
        return Component.translatable("ars_nouveau.spell_book_gui.augment");
    }
}
