/*
 * J7: general and school spell power scale an Ars harm cast by the glyph's school shares, school
 * damage rules by target type and tag when enabled, and an entity spawned by a cast deals its
 * damage with the caster's power while it ticks (SpellPowerTickMixin).
 */
package dev.sellania.api.damage;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.hollingsworth.arsnouveau.api.event.SpellDamageEvent;
import com.hollingsworth.arsnouveau.api.spell.AbstractAugment;
import com.hollingsworth.arsnouveau.api.spell.AbstractEffect;
import com.hollingsworth.arsnouveau.api.spell.AbstractSpellPart;
import com.hollingsworth.arsnouveau.api.spell.Spell;
import com.hollingsworth.arsnouveau.api.spell.SpellContext;
import com.hollingsworth.arsnouveau.api.spell.SpellResolver;
import com.hollingsworth.arsnouveau.api.spell.SpellStats;
import com.hollingsworth.arsnouveau.common.spell.effect.EffectHarm;
import com.hollingsworth.arsnouveau.common.spell.method.MethodTouch;

import dev.sellania.TestGame;
import dev.sellania.api.school.GlyphSchools;
import dev.sellania.api.school.SchoolDamage;
import dev.sellania.config.ConfluxConfig;
import dev.sellania.platform.PowerAttributes;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.EntityHitResult;
import net.neoforged.neoforge.common.NeoForge;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/**
 * Spawns entities into the shared test level and gives a zombie caster general and radiance power
 * through transient attribute modifiers. Damage is measured as health lost from a 100-health
 * target. The three tests cover a direct harm cast with and without school damage rules, a damage
 * event posted in a school window outside any cast, and an entity spawned by a cast that hits on
 * the next server tick. After each test, every spawned entity is discarded and the rules flag is
 * switched off.
 */
class SpellPowerTest {
    /**
     * Everything spawn creates is recorded here so cleanUp can discard it.
     */
    private final List<Entity> spawned = new ArrayList<>();

    @AfterEach
    void cleanUp() {
        spawned.forEach(Entity::discard);
        // The flag is reset even after a failing test, so the next test starts with the rules off.
        ConfluxConfig.SCHOOL_DAMAGE_RULES.set(false);
    }

    /**
     * The entity is added to the level as well as created, so it is ticked by the server and found
     * by cleanup.
     */
    private <T extends Entity> T spawn(EntityType<T> type) {
        T entity = type.create(TestGame.level());
        TestGame.level().addFreshEntity(entity);
        spawned.add(entity);
        return entity;
    }

    /** General power 0.2 and radiance power 0.4: harm's shares (radiance 0.75, fire 0.25) give 1.5. */
    private LivingEntity caster() {
        LivingEntity caster = spawn(EntityType.ZOMBIE);
        caster.getAttribute(PowerAttributes.CONFLUENCE).addTransientModifier(new AttributeModifier(
                ResourceLocation.parse("test:power"), 0.2, AttributeModifier.Operation.ADD_VALUE));
        // The school power attribute is looked up by id and wrapped as a holder, because
        // getAttribute takes a holder.
        caster.getAttribute(BuiltInRegistries.ATTRIBUTE.wrapAsHolder(BuiltInRegistries.ATTRIBUTE.get(
                        ResourceLocation.parse("ars_conflux:school_power/test/radiance"))))
                .addTransientModifier(new AttributeModifier(ResourceLocation.parse("test:radiance"), 0.4,
                        AttributeModifier.Operation.ADD_VALUE));
        return caster;
    }

    private static float cast(LivingEntity caster, AbstractSpellPart effect, LivingEntity target) {
        // Max health is raised first so that setHealth(100) is not clamped; the result is 100
        // minus the health that remains.
        target.getAttribute(Attributes.MAX_HEALTH).setBaseValue(100);
        target.setHealth(100);
        // The touch method makes the effect land on the given target; no wrapped caster is passed.
        new SpellResolver(new SpellContext(TestGame.level(), new Spell(MethodTouch.INSTANCE, effect), caster, null))
                .onCastOnEntity(ItemStack.EMPTY, target, InteractionHand.MAIN_HAND);
        return 100 - target.getHealth();
    }

    @Test
    void schoolPowerAndDamageRulesScaleHarm() {
        LivingEntity caster = caster();
        // The multiplier is 1 + 0.2 general + 0.4 radiance x 0.75 share = 1.5, so 5 base harm
        // becomes 7.5.
        assertEquals(7.5f, cast(caster, EffectHarm.INSTANCE, spawn(EntityType.PIG)), 1e-4);
        // A fresh zombie with no modifiers gives the unscaled base harm of 5.
        assertEquals(5f, cast(spawn(EntityType.ZOMBIE), EffectHarm.INSTANCE, spawn(EntityType.PIG)), 1e-4);
        ConfluxConfig.SCHOOL_DAMAGE_RULES.set(true);
        // Pig rule doubles radiance: 1.5 x (0.75 x 2 + 0.25); the undead tag rule zeroes it: 1.5 x 0.25.
        assertEquals(13.125f, cast(caster, EffectHarm.INSTANCE, spawn(EntityType.PIG)), 1e-4);
        // 5 base x 1.5 x 0.25 = 1.875, with the radiance share zeroed for an undead target.
        assertEquals(1.875f, cast(caster, EffectHarm.INSTANCE, spawn(EntityType.ZOMBIE)), 1e-4);
    }

    @Test
    void arsDamageEventOutsideACastIsScaled() {
        LivingEntity caster = caster();
        // An indirect magic source with the caster as both the direct and the causing entity.
        var source = TestGame.level().damageSources().indirectMagic(caster, caster);
        // An addon's Pre event in harm's school window, outside a cast: 10 x 1.5; a cancelled one is left alone.
        var pre = SchoolDamage.during(GlyphSchools.get(EffectHarm.INSTANCE), () -> NeoForge.EVENT_BUS.post(
                new SpellDamageEvent.Pre(source, caster, spawn(EntityType.PIG), 10f, null)));
        // No resolver is running, so the school comes only from the window: 10 x 1.5 = 15.
        assertEquals(15f, pre.damage, 1e-4);
        var cancelled = new SpellDamageEvent.Pre(source, caster, spawn(EntityType.PIG), 10f, null);
        cancelled.setCanceled(true);
        // This event is posted outside any window and is already cancelled, so its damage stays at
        // 10.
        assertEquals(10f, NeoForge.EVENT_BUS.post(cancelled).damage);
    }

    @Test
    void spawnedEntityCarriesCasterPowerWhileTicking() {
        LivingEntity caster = caster();
        LivingEntity target = spawn(EntityType.PIG);
        // An entity type built in place, 0.1 by 0.1, that exists only for this test.
        EntityType<Striker> strikerType = new EntityType<>(Striker::new, MobCategory.MISC, 0.1f, 0.1f);
        AbstractEffect summon = new AbstractEffect(ResourceLocation.parse("test:summon"), "Summon") {
            @Override public int getDefaultManaCost() { return 0; }
            @Override protected Set<AbstractAugment> getCompatibleAugments() { return Set.of(); }
            @Override public void onResolveEntity(EntityHitResult hit, Level world, LivingEntity shooter,
                    SpellStats stats, SpellContext context, SpellResolver resolver) {
                Striker striker = spawn(strikerType);
                striker.caster = shooter;
                striker.target = (LivingEntity) hit.getEntity();
            }
        };
        // The summon itself deals nothing during the cast; the hit comes from the striker on the
        // next tick.
        assertEquals(0f, cast(caster, summon, target));
        // One server tick runs the striker's tick, which hurts the target and then discards the
        // striker.
        TestGame.server().tick();
        // The striker hits with a plain attack by the caster; only its tick scope scales it (x1.2).
        assertEquals(4.8f, 100 - target.getHealth(), 1e-4);
    }

    private static final class Striker extends Entity {
        LivingEntity caster, target;

        Striker(EntityType<? extends Entity> type, Level level) { super(type, level); }

        @Override protected void defineSynchedData(SynchedEntityData.Builder builder) {}

        @Override public void tick() {
            // A mob attack of 4 by the caster: 4 x 1.2 = 4.8, where 1.2 is 1 plus the 0.2 general
            // power with no radiance share.
            if (target != null) target.hurt(level().damageSources().mobAttack(caster), 4);
            // Discarding the striker after its first tick means it hits at most once.
            discard();
        }
    }
}
