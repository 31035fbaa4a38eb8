/*
 * Stand-in for Ars Additions' MethodRetaliate: casting it readies the spell on the caster; the next
 * time the caster takes damage (LivingIncomingDamageEvent) the spell resolves on whoever gets
 * credit for hurting them. Touch casts fail.
 */
package com.github.jarva.arsadditions.common.glyph;

import com.hollingsworth.arsnouveau.api.spell.AbstractAugment;
import com.hollingsworth.arsnouveau.api.spell.AbstractCastMethod;
import com.hollingsworth.arsnouveau.api.spell.CastResolveType;
import com.hollingsworth.arsnouveau.api.spell.SpellContext;
import com.hollingsworth.arsnouveau.api.spell.SpellResolver;
import com.hollingsworth.arsnouveau.api.spell.SpellStats;

import java.util.Collections;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.EntityHitResult;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.living.LivingIncomingDamageEvent;

public class MethodRetaliate extends AbstractCastMethod {
    public static final MethodRetaliate INSTANCE = new MethodRetaliate();

    /** The spell each caster has readied, resolved on its attacker the next time it is hurt. */
    private static final Map<LivingEntity, SpellResolver> ARMED = Collections.synchronizedMap(new WeakHashMap<>());

    static {
        NeoForge.EVENT_BUS.addListener((LivingIncomingDamageEvent event) -> {
            SpellResolver resolver = ARMED.remove(event.getEntity());
            if (resolver != null && !INSTANCE.cast(event.getEntity(), resolver)) ARMED.put(event.getEntity(), resolver);
        });
    }

    private MethodRetaliate() {
        super(ResourceLocation.tryParse("ars_additions:glyph_retaliate"), "Retaliate");
    }

    /** Called while {@code victim} is hurt: resolves the spell on its attacker; false without one. */
    public boolean cast(LivingEntity victim, SpellResolver resolver) {
        LivingEntity attacker = victim.getKillCredit();
        if (attacker == null) return false;
        resolver.onResolveEffect(victim.level(), new EntityHitResult(attacker));
        return true;
    }

    @Override
    public CastResolveType onCast(ItemStack stack, LivingEntity caster, Level world, SpellStats stats,
            SpellContext context, SpellResolver resolver) {
        if (caster == null) return CastResolveType.FAILURE;
        ARMED.put(caster, resolver);
        return CastResolveType.SUCCESS;
    }

    @Override
    public CastResolveType onCastOnBlock(UseOnContext use, SpellStats stats, SpellContext context, SpellResolver resolver) {
        return CastResolveType.FAILURE;
    }

    @Override
    public CastResolveType onCastOnBlock(BlockHitResult hit, LivingEntity caster, SpellStats stats,
            SpellContext context, SpellResolver resolver) {
        return CastResolveType.FAILURE;
    }

    @Override
    public CastResolveType onCastOnEntity(ItemStack stack, LivingEntity caster, Entity target, InteractionHand hand,
            SpellStats stats, SpellContext context, SpellResolver resolver) {
        return CastResolveType.FAILURE;
    }

    @Override
    public int getDefaultManaCost() {
        return 10;
    }

    @Override
    protected Set<AbstractAugment> getCompatibleAugments() {
        return Set.of();
    }
}
