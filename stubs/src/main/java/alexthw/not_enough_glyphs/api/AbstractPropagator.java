/*
 * Stand-in for the shared base of the NEG and Ars Elemental propagator glyphs: on resolve it hands
 * the rest of the spell (IPropagator.copyResolver) to propagate, which launches it from the hit
 * point as the carrier form registered under the given id.
 */
package alexthw.not_enough_glyphs.api;

import com.alexthw.sauce.api.IPropagator;
import com.hollingsworth.arsnouveau.api.registry.GlyphRegistry;
import com.hollingsworth.arsnouveau.api.spell.AbstractAugment;
import com.hollingsworth.arsnouveau.api.spell.AbstractCastMethod;
import com.hollingsworth.arsnouveau.api.spell.AbstractEffect;
import com.hollingsworth.arsnouveau.api.spell.SpellContext;
import com.hollingsworth.arsnouveau.api.spell.SpellResolver;
import com.hollingsworth.arsnouveau.api.spell.SpellStats;
import com.hollingsworth.arsnouveau.common.entity.EntityProjectileSpell;
import com.hollingsworth.arsnouveau.common.spell.augment.AugmentAccelerate;
import com.hollingsworth.arsnouveau.common.spell.augment.AugmentSplit;

import java.util.Set;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

public abstract class AbstractPropagator extends AbstractEffect implements IPropagator {
    private final ResourceLocation carrier;

    protected AbstractPropagator(String id, String name, String carrier) {
        super(ResourceLocation.tryParse(id), name);
        this.carrier = ResourceLocation.tryParse(carrier);
    }

    @Override
    public AbstractCastMethod getCastType() {
        return GlyphRegistry.getSpellPart(carrier) instanceof AbstractCastMethod method ? method : null;
    }

    @Override
    public void onResolve(HitResult hit, Level world, LivingEntity shooter, SpellStats stats,
            SpellContext context, SpellResolver resolver) {
        if (!world.isClientSide()) copyResolver(hit, world, shooter, stats, context, resolver);
    }

    /**
     * Launches the resolver's spell as the carrier form from the hit point, along the shooter's
     * look, one projectile per Split; a form that is not installed flies as a plain projectile.
     */
    protected void recast(Level world, HitResult hit, LivingEntity shooter, SpellStats stats, SpellResolver resolver) {
        AbstractCastMethod method = getCastType();
        if (method != null) resolver.castType = method;
        int count = 1 + stats.getBuffCount(AugmentSplit.INSTANCE);
        for (int i = 0; i < count; i++) {
            EntityProjectileSpell projectile = new EntityProjectileSpell(world, resolver);
            projectile.setPos(hit.getLocation());
            Vec3 look = shooter.getLookAngle().yRot((float) Math.toRadians((i - (count - 1) / 2.0) * 10));
            projectile.shoot(look.x, look.y, look.z, 1.0F, 0.0F);
            world.addFreshEntity(projectile);
        }
    }

    @Override
    public int getDefaultManaCost() {
        return 200;
    }

    @Override
    protected Set<AbstractAugment> getCompatibleAugments() {
        return augmentSetOf(AugmentSplit.INSTANCE, AugmentAccelerate.INSTANCE);
    }
}
