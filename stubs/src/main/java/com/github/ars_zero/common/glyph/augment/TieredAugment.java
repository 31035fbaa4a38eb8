/*
 * Stand-in for Ars Zero's stronger augments (augment_amplify_two/three, augment_aoe_two/three):
 * each counts as a fixed number of Amplify or AOE units.
 */
package com.github.ars_zero.common.glyph.augment;

import com.hollingsworth.arsnouveau.api.spell.AbstractAugment;
import com.hollingsworth.arsnouveau.api.spell.AbstractSpellPart;
import com.hollingsworth.arsnouveau.api.spell.SpellContext;
import com.hollingsworth.arsnouveau.api.spell.SpellStats;

import java.util.List;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.HitResult;

public class TieredAugment extends AbstractAugment {
    public static final TieredAugment AMPLIFY_TWO = new TieredAugment("augment_amplify_two", "Amplify II", false, 2, 40);
    public static final TieredAugment AMPLIFY_THREE = new TieredAugment("augment_amplify_three", "Amplify III", false, 4, 100);
    public static final TieredAugment AOE_TWO = new TieredAugment("augment_aoe_two", "AOE II", true, 2, 70);
    public static final TieredAugment AOE_THREE = new TieredAugment("augment_aoe_three", "AOE III", true, 4, 170);
    public static final List<TieredAugment> ALL = List.of(AMPLIFY_TWO, AMPLIFY_THREE, AOE_TWO, AOE_THREE);

    private final boolean aoe;
    private final int units, cost;

    private TieredAugment(String id, String name, boolean aoe, int units, int cost) {
        super(ResourceLocation.fromNamespaceAndPath("ars_zero", id), name);
        this.aoe = aoe;
        this.units = units;
        this.cost = cost;
    }

    @Override
    public SpellStats.Builder applyModifiers(SpellStats.Builder builder, AbstractSpellPart spellPart,
            HitResult hit, Level world, LivingEntity shooter, SpellContext context) {
        return aoe ? builder.addAOE(units) : builder.addAmplification(units);
    }

    @Override
    public int getDefaultManaCost() { return cost; }
}
