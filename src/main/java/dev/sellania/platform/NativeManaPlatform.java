/*
 * Gives non-player living entities Ars Nouveau mana. register does four things: it hands Ars' two
 * mana attributes to ManaAttributeLimits.apply at common setup, adds those attributes to
 * non-player entity types, gives every non-player entity type a server-side mana capability, and
 * calls MobMana.tick on each living entity tick. The capabilities are a private ManaCap subclass,
 * which owns uses to tell them apart from other mana capabilities. maximum and regeneration apply
 * a configured base as an attribute modifier and then let Ars' calculation events adjust the
 * result.
 */
package dev.sellania.platform;

import com.hollingsworth.arsnouveau.api.event.ManaRegenCalcEvent;
import com.hollingsworth.arsnouveau.api.event.MaxManaCalcEvent;
import com.hollingsworth.arsnouveau.api.mana.IManaCap;
import com.hollingsworth.arsnouveau.api.perk.PerkAttributes;
import com.hollingsworth.arsnouveau.api.util.ManaUtil;
import com.hollingsworth.arsnouveau.common.capability.ManaCap;
import com.hollingsworth.arsnouveau.setup.registry.AttachmentsRegistry;
import com.hollingsworth.arsnouveau.setup.registry.CapabilityRegistry;

import dev.sellania.api.resource.MobMana;
import dev.sellania.internal.billing.ManaAttributeLimits;

import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.player.Player;
import net.neoforged.bus.api.EventPriority;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.event.lifecycle.FMLCommonSetupEvent;
import net.neoforged.neoforge.capabilities.RegisterCapabilitiesEvent;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.common.util.FakePlayer;
import net.neoforged.neoforge.event.entity.EntityAttributeModificationEvent;
import net.neoforged.neoforge.event.tick.EntityTickEvent;

/**
 * Native mana capability, maximum and regeneration for non-player entities.
 */
public final class NativeManaPlatform {

    private static final ResourceLocation MAX =
            ResourceLocation.parse("ars_conflux:mob_base_mana");
    private static final ResourceLocation REGEN =
            ResourceLocation.parse("ars_conflux:mob_base_regeneration");

    public static void register(IEventBus modBus) {
        // enqueueWork runs the call on the main thread after the parallel setup phase, rather than
        // on the thread that dispatches the setup event.
        modBus.addListener(FMLCommonSetupEvent.class, event -> event.enqueueWork(() ->
                ManaAttributeLimits.apply(
                        PerkAttributes.MAX_MANA.value(),
                        PerkAttributes.MANA_REGEN_BONUS.value())));
        modBus.addListener(EntityAttributeModificationEvent.class, event -> {
            for (EntityType<? extends LivingEntity> type : event.getTypes()) {
                // Players are skipped; other entities get Ars' mana attributes when missing.
                if (type == EntityType.PLAYER) {
                    continue;
                }
                if (!event.has(type, PerkAttributes.MAX_MANA)) {
                    event.add(type, PerkAttributes.MAX_MANA);
                }
                if (!event.has(type, PerkAttributes.MANA_REGEN_BONUS)) {
                    event.add(type, PerkAttributes.MANA_REGEN_BONUS);
                }
            }
        });
        // At LOWEST priority, this listener runs after listeners registered at higher priorities.
        modBus.addListener(EventPriority.LOWEST, RegisterCapabilitiesEvent.class, event -> {
            // Every non-player entity type gets a managed mana capability on the server side.
            for (EntityType<?> type : BuiltInRegistries.ENTITY_TYPE) {
                if (type == EntityType.PLAYER) {
                    continue; // players keep Ars' player mana
                }
                event.registerEntity(CapabilityRegistry.MANA_CAPABILITY, type, (entity, context) -> {
                    // Non-living entities and client-side entities get no capability, so a lookup
                    // there yields null.
                    if (!(entity instanceof LivingEntity living) || entity.level().isClientSide) {
                        return null;
                    }
                    // The attachment check happens before the cap is constructed, so the flag
                    // given to MobMana.initialize reflects the entity's state before this lookup.
                    boolean hasAttachment = living.hasData(AttachmentsRegistry.MANA_ATTACHMENT);
                    // A new ManagedCap is built on every lookup through this provider.
                    ManagedCap cap = new ManagedCap(living);
                    MobMana.initialize(living, cap, hasAttachment);
                    return cap;
                });
            }
        });
        NeoForge.EVENT_BUS.addListener(EntityTickEvent.Pre.class, event -> {
            if (event.getEntity() instanceof LivingEntity living) {
                MobMana.tick(living);
            }
        });
    }

    public static IManaCap get(LivingEntity entity) {
        return CapabilityRegistry.getMana(entity);
    }

    public static boolean owns(IManaCap cap) {
        return cap instanceof ManagedCap;
    }

    private static double attribute(LivingEntity mob, Holder<Attribute> holder, ResourceLocation id, double base) {
        AttributeInstance attribute = mob.getAttribute(holder);
        // If an entity has no such attribute, the configured base is returned unchanged.
        if (attribute == null) {
            return base;
        }
        AttributeModifier existing = attribute.getModifier(id);
        // The modifier is replaced only when it is missing or its amount differs from base, so
        // repeated calls with the same base leave the attribute as it is. Being transient, the
        // modifier is not saved with the entity. For example, a base of 50 on an attribute whose
        // value is 0, with no other modifiers, gives 50.
        if (existing == null || existing.amount() != base) {
            attribute.removeModifier(id);
            attribute.addTransientModifier(new AttributeModifier(id, base, AttributeModifier.Operation.ADD_VALUE));
        }
        return attribute.getValue();
    }

    public static int maximum(LivingEntity mob, IManaCap cap, double configuredBase) {
        // The attribute value is clamped into 0 to Integer.MAX_VALUE before the int cast, so -5
        // becomes 0.
        int base = (int) Math.min(Integer.MAX_VALUE,
                Math.max(0, attribute(mob, PerkAttributes.MAX_MANA, MAX, configuredBase)));
        MaxManaCalcEvent event = new MaxManaCalcEvent(mob, base);
        NeoForge.EVENT_BUS.post(event);
        // Guard against a listener setting a non-finite reserve; NaN would
        // pass clamp() unchanged.
        float reserve = Float.isFinite(event.getReserve())
                ? Math.clamp(event.getReserve(), 0.0F, 1.0F)
                : 0.0F;
        // Only ManaCap instances are told the reserve; other IManaCap implementations keep
        // whatever reserve they hold.
        if (cap instanceof ManaCap managed) {
            managed.setReserve(reserve);
        }
        // For example, a max of 200 with a reserve of 0.25 gives 200 × 0.75 = 150. The product is
        // clamped before the cast, so it cannot go negative or overflow an int.
        return (int) Math.max(0, Math.min(Integer.MAX_VALUE, event.getMax() * (1.0 - reserve)));
    }

    public static double regeneration(LivingEntity mob, double configuredBase) {
        ManaRegenCalcEvent event = new ManaRegenCalcEvent(
                mob,
                attribute(mob, PerkAttributes.MANA_REGEN_BONUS, REGEN, configuredBase));
        NeoForge.EVENT_BUS.post(event);
        return event.getRegen();
    }

    public static double playerRegen(Player player) {
        return ManaUtil.getManaRegen(player);
    }

    public static void sync(LivingEntity entity, IManaCap cap) {
        // Only server players are synced, so for mobs this does nothing.
        if (entity instanceof ServerPlayer player && cap instanceof ManaCap managed) {
            managed.syncToClient(player);
        }
    }

    public static boolean isProxy(Entity caster, LivingEntity actor) {
        // True only when the caster is a FakePlayer whose UUID equals the actor's.
        return (caster instanceof FakePlayer) && caster.getUUID().equals(actor.getUUID());
    }

    /**
     * Adds nothing to ManaCap; its type alone is what owns checks for.
     */
    private static final class ManagedCap extends ManaCap {

        ManagedCap(LivingEntity owner) {
            super(owner);
        }
    }

    private NativeManaPlatform() {
    }
}
