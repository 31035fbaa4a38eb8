/* Stand-in for Adam's Ars Plus' EffectDivineSmite: the Divine Smite effect glyph (adamsarsplus:glyph_divine_smite), which strikes the entity with holy damage. */
package com.adamsmods.adamsarsplus.glyphs.effect_glyph;

import com.hollingsworth.arsnouveau.api.spell.AbstractAugment;
import com.hollingsworth.arsnouveau.api.spell.AbstractEffect;
import com.hollingsworth.arsnouveau.api.spell.SpellContext;
import com.hollingsworth.arsnouveau.api.spell.SpellResolver;
import com.hollingsworth.arsnouveau.api.spell.SpellStats;

import java.util.Set;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.EntityHitResult;

public class EffectDivineSmite extends AbstractEffect {
    public static final EffectDivineSmite INSTANCE = new EffectDivineSmite();

    private EffectDivineSmite() {
        super(ResourceLocation.tryParse("adamsarsplus:glyph_divine_smite"), "Divine Smite");
    }

    @Override
    public void onResolveEntity(EntityHitResult hit, Level world, LivingEntity shooter, SpellStats stats,
            SpellContext context, SpellResolver resolver) {
        attemptDamage(world, shooter, stats, context, resolver, hit.getEntity(), buildDamageSource(world, shooter),
                (float) (6 + stats.getAmpMultiplier()));
    }

    @Override
    public int getDefaultManaCost() {
        return 100;
    }

    @Override
    protected Set<AbstractAugment> getCompatibleAugments() {
        return Set.of();
    }
}
