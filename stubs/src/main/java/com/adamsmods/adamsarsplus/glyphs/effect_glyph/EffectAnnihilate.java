/* Stand-in for Adam's Ars Plus' EffectAnnihilate: the Annihilate effect glyph (adamsarsplus:glyph_annihilate), which hits the entity with heavy magic damage. */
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

public class EffectAnnihilate extends AbstractEffect {
    public static final EffectAnnihilate INSTANCE = new EffectAnnihilate();

    private EffectAnnihilate() {
        super(ResourceLocation.tryParse("adamsarsplus:glyph_annihilate"), "Annihilate");
    }

    @Override
    public void onResolveEntity(EntityHitResult hit, Level world, LivingEntity shooter, SpellStats stats,
            SpellContext context, SpellResolver resolver) {
        attemptDamage(world, shooter, stats, context, resolver, hit.getEntity(), buildDamageSource(world, shooter),
                (float) (8 + stats.getAmpMultiplier()));
    }

    @Override
    public int getDefaultManaCost() {
        return 200;
    }

    @Override
    protected Set<AbstractAugment> getCompatibleAugments() {
        return Set.of();
    }
}
