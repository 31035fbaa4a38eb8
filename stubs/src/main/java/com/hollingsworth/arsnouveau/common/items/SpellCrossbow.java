/*
 * Stand-in for Ars Nouveau's SpellCrossbow: a crossbow whose shots are spell arrows carrying the
 * spell stored on the crossbow stack; each arrow is added with Level.addFreshEntity in shootOne.
 */
package com.hollingsworth.arsnouveau.common.items;

import com.hollingsworth.arsnouveau.api.registry.SpellCasterRegistry;
import com.hollingsworth.arsnouveau.api.spell.AbstractCaster;
import com.hollingsworth.arsnouveau.api.spell.SpellContext;
import com.hollingsworth.arsnouveau.api.spell.SpellResolver;
import com.hollingsworth.arsnouveau.api.spell.wrapped_caster.LivingCaster;
import com.hollingsworth.arsnouveau.common.entity.EntitySpellArrow;
import com.hollingsworth.arsnouveau.setup.registry.ModEntities;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public class SpellCrossbow extends Item {
    public SpellCrossbow(Item.Properties properties) {
        super(properties);
    }

    /** Shoots one spell arrow; the spell is paid when the arrow is made. */
    public void performShooting(Level level, LivingEntity shooter, InteractionHand hand, ItemStack stack,
            float velocity, float inaccuracy, LivingEntity target) {
        if (level.isClientSide) return;
        shootOne(level, shooter, hand, stack, velocity, inaccuracy, target);
    }

    protected void shootOne(Level level, LivingEntity shooter, InteractionHand hand, ItemStack stack,
            float velocity, float inaccuracy, LivingEntity target) {
        EntitySpellArrow arrow = new EntitySpellArrow(ModEntities.ENTITY_SPELL_ARROW, level);
        AbstractCaster<?> caster = SpellCasterRegistry.from(stack);
        if (caster != null && !caster.getSpell().isEmpty()) {
            SpellResolver resolver = new SpellResolver(new SpellContext(level, caster.getSpell(), shooter,
                    LivingCaster.from(shooter), stack));
            if (resolver.canCast(shooter)) {
                resolver.expendMana();
                arrow.spellResolver = resolver;
            }
        }
        arrow.setOwner(shooter);
        arrow.setPos(shooter.getEyePosition());
        Vec3 direction = target != null
                ? target.getEyePosition().subtract(shooter.getEyePosition())
                : shooter.getLookAngle();
        arrow.shoot(direction.x, direction.y, direction.z, velocity, inaccuracy);
        level.addFreshEntity(arrow);
    }
}
