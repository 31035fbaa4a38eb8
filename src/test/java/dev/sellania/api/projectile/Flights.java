/*
 * Test fixture for the projectile jobs (J20-J23, J27), not a test itself: a private stand-in level,
 * mobs in it, spell projectiles cast by a mob, and a projectile-form augment that swaps a
 * projectile for a plain carrier.
 */
package dev.sellania.api.projectile;

import com.hollingsworth.arsnouveau.api.spell.AbstractAugment;
import com.hollingsworth.arsnouveau.api.spell.AbstractSpellPart;
import com.hollingsworth.arsnouveau.api.spell.SpellContext;
import com.hollingsworth.arsnouveau.api.spell.Spell;
import com.hollingsworth.arsnouveau.api.spell.SpellResolver;
import com.hollingsworth.arsnouveau.api.spell.wrapped_caster.LivingCaster;
import com.hollingsworth.arsnouveau.common.entity.EntityProjectileSpell;
import com.hollingsworth.arsnouveau.setup.registry.ModEntities;

import dev.sellania.TestGame;
import dev.sellania.api.resource.ResourceCharge;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.level.Level;

public final class Flights {
    private Flights() {}

    public static ServerLevel level() { return new ServerLevel(TestGame.server(), Level.OVERWORLD); }

    public static Mob mob(ServerLevel level, EntityType<Mob> type, double x) {
        Mob mob = type.create(level);
        mob.setPos(x, 64, 0);
        level.addFreshEntity(mob);
        return mob;
    }

    public static SpellResolver resolver(LivingEntity caster, AbstractSpellPart... parts) {
        return new SpellResolver(new SpellContext(caster.level(), new Spell(parts), caster, LivingCaster.from(caster)));
    }

    /** A form whose carrier is a resolver-less spell projectile at the replaced one's place. */
    public static final class Form extends AbstractAugment implements ProjectileForm {
        public final List<EntityProjectileSpell> carriers = new ArrayList<>();
        public CarrierProfile profile;
        public ResourceCharge charge;

        public Form(String id) { super(CarrierRegistry.id("ars_conflux_test:" + id), id); }

        @Override public int getDefaultManaCost() { return 0; }

        @Override public boolean replace(EntityProjectileSpell vanilla, CarrierProfile profile) {
            this.profile = profile;
            var carrier = new EntityProjectileSpell(ModEntities.SPELL_PROJ, vanilla.level());
            carrier.setPos(vanilla.position());
            carriers.add(carrier);
            return vanilla.level().addFreshEntity(carrier);
        }

        @Override public ResourceCharge initialCharge(SpellContext context, List<AbstractAugment> augments) { return charge; }
    }
}
