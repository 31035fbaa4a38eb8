/*
 * Stand-in for Adam's Ars Plus' EffectDomain: ends the spell here and resumes the rest of it (from
 * the context's counter), each with a new resolver, on every living entity but the caster within 3
 * blocks of the hit (more with AOE).
 */
package com.adamsmods.adamsarsplus.glyphs.effect_glyph;

import com.hollingsworth.arsnouveau.api.spell.AbstractAugment;
import com.hollingsworth.arsnouveau.api.spell.AbstractEffect;
import com.hollingsworth.arsnouveau.api.spell.SpellContext;
import com.hollingsworth.arsnouveau.api.spell.SpellResolver;
import com.hollingsworth.arsnouveau.api.spell.SpellStats;
import com.hollingsworth.arsnouveau.common.spell.augment.AugmentAOE;

import java.util.Set;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;

public class EffectDomain extends AbstractEffect {
    public static final EffectDomain INSTANCE = new EffectDomain();

    private EffectDomain() {
        super(ResourceLocation.tryParse("adamsarsplus:glyph_domain"), "Domain");
    }

    @Override
    public void onResolve(HitResult hit, Level world, LivingEntity shooter, SpellStats stats,
            SpellContext context, SpellResolver resolver) {
        SpellContext domain = context.clone().withSpell(context.getRemainingSpell());
        context.setCanceled(true);
        AABB area = new AABB(hit.getLocation(), hit.getLocation()).inflate(3 + stats.getAoeMultiplier());
        for (LivingEntity target : world.getEntitiesOfClass(LivingEntity.class, area)) {
            if (target == shooter) continue;
            SpellResolver rest = new SpellResolver(domain.clone());
            rest.hitResult = new EntityHitResult(target);
            rest.resume(world);
        }
    }

    @Override
    public int getDefaultManaCost() {
        return 200;
    }

    @Override
    protected Set<AbstractAugment> getCompatibleAugments() {
        return augmentSetOf(AugmentAOE.INSTANCE);
    }
}
