/* Stand-in for Adam's Ars Plus' EffectSwapTarget: when an entity is hit, the rest of the spell resumes (from the context's counter) on the caster instead. */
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
import net.minecraft.world.phys.HitResult;

public class EffectSwapTarget extends AbstractEffect {
    public static final EffectSwapTarget INSTANCE = new EffectSwapTarget();

    private EffectSwapTarget() {
        super(ResourceLocation.tryParse("adamsarsplus:glyph_swap_target"), "Swap Target");
    }

    @Override
    public void onResolve(HitResult hit, Level world, LivingEntity shooter, SpellStats stats,
            SpellContext context, SpellResolver resolver) {
        if (!(hit instanceof EntityHitResult entityHit) || entityHit.getEntity() == shooter) return;
        SpellContext rest = context.clone().withSpell(context.getRemainingSpell());
        context.setCanceled(true);
        SpellResolver swapped = new SpellResolver(rest);
        swapped.hitResult = new EntityHitResult(shooter);
        swapped.resume(world);
    }

    @Override
    public int getDefaultManaCost() {
        return 50;
    }

    @Override
    protected Set<AbstractAugment> getCompatibleAugments() {
        return Set.of();
    }
}
