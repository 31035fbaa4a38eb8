/* Stand-in for Ars Nouveau's SpellStats: the augment-derived numbers one spell part resolves with. */
package com.hollingsworth.arsnouveau.api.spell;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.HitResult;

/**
 * Carries only the amplification and area multipliers and the augment list. Ars Nouveau's
 * SpellStats also has the duration multiplier and damage modifier that effects read, and this stub
 * has neither.
 */
public class SpellStats {
    private double amplification;
    private double aoeMultiplier;
    private final List<AbstractAugment> augments = new ArrayList<>();

    public double getAmpMultiplier() {
        return amplification;
    }

    public double getAoeMultiplier() {
        return aoeMultiplier;
    }

    public List<AbstractAugment> getAugments() {
        return augments;
    }

    public int getBuffCount(AbstractAugment augment) {
        return (int) augments.stream().filter(a -> a == augment).count();
    }

    public static class Builder {
        private final SpellStats stats = new SpellStats();

        public Builder setAugments(List<AbstractAugment> augments) {
            stats.augments.clear();
            stats.augments.addAll(augments);
            return this;
        }

        /** Ars adds augments from worn perks here; the stand-in carries no perk items. */
        public Builder addItemsFromEntity(LivingEntity entity) {
            return this;
        }

        public Builder addAmplification(double amount) {
            stats.amplification += amount;
            return this;
        }

        public Builder addAOE(double amount) {
            stats.aoeMultiplier += amount;
            return this;
        }

        /** Applies each augment's modifiers for the given part, in recipe order. */
        public SpellStats build(AbstractSpellPart spellPart, HitResult rayTraceResult, Level world,
                LivingEntity shooter, SpellContext spellContext) {
            for (AbstractAugment augment : List.copyOf(stats.augments)) {
                augment.applyModifiers(this, spellPart, rayTraceResult, world, shooter, spellContext);
            }
            return stats;
        }

        public SpellStats build() {
            return stats;
        }
    }
}
