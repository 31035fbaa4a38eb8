/*
 * Stand-in for Ars Elemental's MethodCarianPhalanx: a cast form that launches a row of spell
 * projectiles along the caster's look, 3 plus 2 per Split, each with its own resolver for the rest
 * of the spell.
 */
package alexthw.ars_elemental.common.glyphs;

import com.hollingsworth.arsnouveau.api.spell.AbstractAugment;
import com.hollingsworth.arsnouveau.api.spell.AbstractCastMethod;
import com.hollingsworth.arsnouveau.api.spell.CastResolveType;
import com.hollingsworth.arsnouveau.api.spell.SpellContext;
import com.hollingsworth.arsnouveau.api.spell.SpellResolver;
import com.hollingsworth.arsnouveau.api.spell.SpellStats;
import com.hollingsworth.arsnouveau.common.entity.EntityProjectileSpell;
import com.hollingsworth.arsnouveau.common.spell.augment.AugmentSplit;

import java.util.Set;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;

public class MethodCarianPhalanx extends AbstractCastMethod {
    public static final MethodCarianPhalanx INSTANCE = new MethodCarianPhalanx();

    private MethodCarianPhalanx() {
        super(ResourceLocation.tryParse("ars_elemental:glyph_carian_phalanx"), "Carian Phalanx");
    }

    public void summonPhalanx(Level world, LivingEntity caster, SpellStats stats, SpellContext context,
            SpellResolver resolver) {
        int count = 3 + 2 * stats.getBuffCount(AugmentSplit.INSTANCE);
        Vec3 look = caster.getLookAngle();
        Vec3 side = new Vec3(-look.z, 0, look.x);
        for (int i = 0; i < count; i++) {
            SpellResolver child = resolver.getNewResolver(context.clone());
            EntityProjectileSpell projectile = new EntityProjectileSpell(world, child);
            Vec3 offset = side.scale(i - (count - 1) / 2.0);
            projectile.setPos(caster.getX() + offset.x, caster.getEyePosition().y, caster.getZ() + offset.z);
            projectile.shoot(look.x, look.y, look.z, 1.0F, 0.0F);
            world.addFreshEntity(projectile);
        }
    }

    @Override
    public CastResolveType onCast(ItemStack stack, LivingEntity caster, Level world, SpellStats stats,
            SpellContext context, SpellResolver resolver) {
        summonPhalanx(world, caster, stats, context, resolver);
        return CastResolveType.SUCCESS;
    }

    @Override
    public CastResolveType onCastOnBlock(UseOnContext use, SpellStats stats, SpellContext context, SpellResolver resolver) {
        return onCast(use.getItemInHand(), use.getPlayer(), use.getLevel(), stats, context, resolver);
    }

    @Override
    public CastResolveType onCastOnBlock(BlockHitResult hit, LivingEntity caster, SpellStats stats,
            SpellContext context, SpellResolver resolver) {
        return onCast(ItemStack.EMPTY, caster, caster.level(), stats, context, resolver);
    }

    @Override
    public CastResolveType onCastOnEntity(ItemStack stack, LivingEntity caster, Entity target, InteractionHand hand,
            SpellStats stats, SpellContext context, SpellResolver resolver) {
        return onCast(stack, caster, caster.level(), stats, context, resolver);
    }

    @Override
    public int getDefaultManaCost() {
        return 40;
    }

    @Override
    protected Set<AbstractAugment> getCompatibleAugments() {
        return augmentSetOf(AugmentSplit.INSTANCE);
    }
}
