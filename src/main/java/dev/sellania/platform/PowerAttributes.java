/*
 * Registers the spell-power attributes and reads them back for a caster. One general attribute and
 * one attribute per configured school share a single deferred register. register adds all of them
 * to every entity type that the attribute modification event lists. general and school read the
 * value from the caster's attribute map and give 0 whenever the caster, the holder or the caster's
 * attribute instance is missing.
 */
package dev.sellania.platform;

import dev.sellania.api.damage.SpellPower;
import dev.sellania.config.ConfluxStartupConfig;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.RangedAttribute;
import net.minecraft.world.item.TooltipFlag;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.common.extensions.IAttributeExtension;
import net.neoforged.neoforge.event.entity.EntityAttributeModificationEvent;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

/**
 * Two families of spell-power attributes, one bounded shape:
 *
 * <ul>
 *   <li>{@link #CONFLUENCE} — the general spell power.</li>
 *   <li>a per-school attribute for each school id listed in the startup config's
 *       school power attributes; unparsable entries are skipped.</li>
 * </ul>
 *
 * <p>Both are added to every entity type and shown as percentages.</p>
 */
public final class PowerAttributes {

    private static final DeferredRegister<Attribute> REGISTRY =
            DeferredRegister.create(Registries.ATTRIBUTE, "ars_conflux");

    /** General spell power. Default 0. */
    public static final DeferredHolder<Attribute, Attribute> CONFLUENCE = REGISTRY.register(
            "confluence_spell_power",
            () -> attribute("attribute.ars_conflux.confluence_spell_power"));

    /** Per-school spell-power attributes, keyed by school id. Fixed after class init. */
    private static final Map<ResourceLocation, DeferredHolder<Attribute, Attribute>> SCHOOLS =
            new LinkedHashMap<>();
    static {
        // The TreeSet sorts the configured strings and drops exact duplicates, so registration
        // order does not depend on the config's order.
        for (String raw : new TreeSet<>(ConfluxStartupConfig.schoolPowerAttributes())) {
            ResourceLocation id = ResourceLocation.tryParse(raw);
            // Strings that do not parse as resource locations are dropped without notice.
            if (id == null) continue;
            // The registry name comes from SpellPower.attributeId, while the translation key uses
            // the school id's full string form. For example, ars_nouveau:fire gives
            // attribute.ars_conflux.school_power.ars_nouveau:fire.
            ResourceLocation attrId = SpellPower.attributeId(id);
            SCHOOLS.put(id, REGISTRY.register(
                    attrId.getPath(),
                    () -> attribute("attribute.ars_conflux.school_power." + id)));
        }
    }

    private static Attribute attribute(String translationKey) {
        // Default 0, range -1024 to 1024, and the value is synced to clients. Tooltips show the
        // value times 100 with a percent sign, so 0.25 displays as 25%.
        return new RangedAttribute(translationKey, 0.0, -1024.0, 1024.0) {
            @Override
            public MutableComponent toValueComponent(AttributeModifier.Operation op,
                    double value, TooltipFlag flag) {
                return Component.literal(IAttributeExtension.FORMAT.format(value * 100.0) + "%");
            }
        }.setSyncable(true);
    }

    private PowerAttributes() {}

    /** Register the family on the bus and wire mob-attribute injection. */
    public static void register(IEventBus modBus) {
        REGISTRY.register(modBus);
        // Every type the event lists gets every attribute, players included, unlike the mana
        // attributes in NativeManaPlatform.
        modBus.addListener(EntityAttributeModificationEvent.class, event -> {
            for (EntityType<? extends LivingEntity> type : event.getTypes()) {
                event.add(type, CONFLUENCE);
                for (DeferredHolder<Attribute, Attribute> holder : SCHOOLS.values()) {
                    event.add(type, holder);
                }
            }
        });
    }

    private static double value(LivingEntity caster, DeferredHolder<Attribute, Attribute> holder) {
        // A null holder is what SCHOOLS.get returns for a school with no attribute, so an unknown
        // school also reads as 0.
        if (caster == null || holder == null) return 0.0;
        AttributeInstance attribute = caster.getAttribute(holder);
        return attribute == null ? 0.0 : attribute.getValue();
    }

    /** General spell power for {@code caster}; 0 when {@code caster} is null. */
    public static double general(LivingEntity caster) {
        return value(caster, CONFLUENCE);
    }

    /**
     * Per-school spell power for {@code caster} and school {@code id}, or
     * {@code 0} when the school has no registered attribute.
     */
    public static double school(LivingEntity caster, ResourceLocation id) {
        return value(caster, SCHOOLS.get(id));
    }

    /** The school ids with a registered per-school attribute. */
    public static Set<ResourceLocation> registeredSchools() {
        // A read-only view. SCHOOLS is filled only in the static initializer, so its contents do
        // not change afterwards.
        return Collections.unmodifiableSet(SCHOOLS.keySet());
    }
}
