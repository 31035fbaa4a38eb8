/*
 * Registers two timing attributes through a deferred register and adds both to every living entity
 * type, then reads them for a caster. A reading falls back to 0 when the caster or its attribute
 * instance is missing. register must receive the mod bus so the deferred entries are created and
 * the attribute modification listener fires.
 */
package dev.sellania.platform;

import net.minecraft.core.registries.Registries;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.RangedAttribute;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.event.entity.EntityAttributeModificationEvent;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

/**
 * Timing attributes for cooldown and cast-time reduction, each ranged
 * from -10 to 1 with a default of 0, added to every entity type.
 */
public final class TimingAttributes {

    /**
     * This register is separate from the one in PowerAttributes, though it uses the same
     * namespace, so each must be registered on the mod bus itself.
     */
    private static final DeferredRegister<Attribute> REGISTRY =
            DeferredRegister.create(Registries.ATTRIBUTE, "ars_conflux");

    /** Cooldown reduction; default 0. */
    public static final DeferredHolder<Attribute, Attribute> COOLDOWN_REDUCTION =
            REGISTRY.register("cooldown_reduction", () -> timing("attribute.ars_conflux.cooldown_reduction"));

    /** Cast-time reduction; default 0. */
    public static final DeferredHolder<Attribute, Attribute> CAST_TIME_REDUCTION =
            REGISTRY.register("cast_time_reduction", () -> timing("attribute.ars_conflux.cast_time_reduction"));

    private static Attribute timing(String key) {
        // RangedAttribute clamps the computed value into -10 to 1, so modifiers adding up to 1.5
        // on the default 0 still read as 1. The value is also synced to clients.
        return new RangedAttribute(key, 0.0, -10.0, 1.0).setSyncable(true);
    }

    private TimingAttributes() {}

    /** Register the family on the bus and wire mob-attribute injection. */
    public static void register(IEventBus modBus) {
        REGISTRY.register(modBus);
        modBus.addListener(EntityAttributeModificationEvent.class, event -> {
            for (EntityType<? extends LivingEntity> type : event.getTypes()) {
                event.add(type, COOLDOWN_REDUCTION);
                event.add(type, CAST_TIME_REDUCTION);
            }
        });
    }

    /** Cooldown reduction for {@code caster}; 0 when {@code caster} is null. */
    public static double cooldownReduction(LivingEntity caster) {
        // The value includes all modifiers and has already been clamped by the attribute's range.
        AttributeInstance attribute = caster == null ? null : caster.getAttribute(COOLDOWN_REDUCTION);
        return attribute == null ? 0.0 : attribute.getValue();
    }

    /** Cast-time reduction for {@code caster}; 0 when {@code caster} is null. */
    public static double castTimeReduction(LivingEntity caster) {
        // Same lookup as cooldownReduction, for the cast-time attribute.
        AttributeInstance attribute = caster == null ? null : caster.getAttribute(CAST_TIME_REDUCTION);
        return attribute == null ? 0.0 : attribute.getValue();
    }
}
