/*
 * Defines the mod's config spec. A builder groups the settings into named sections, and SPEC is
 * built once in the static initializer after every value is defined. Each static getter reads the
 * live value once SPEC is loaded and falls back to the declared default before then, so callers
 * can query settings at any time without checking load state themselves.
 */
package dev.sellania.config;

import net.neoforged.neoforge.common.ModConfigSpec;

public final class ConfluxConfig {
    /**
     * Built last in the static block; the value fields below only hold live values through it.
     */
    public static final ModConfigSpec SPEC;
    public static final ModConfigSpec.BooleanValue PERCENTAGE_DISCOUNT_RINGS;
    /**
     * Both ring reductions are fractions accepted only within 0.0 to 1.0 by defineInRange.
     */
    public static final ModConfigSpec.DoubleValue LESSER_RING_REDUCTION;
    public static final ModConfigSpec.DoubleValue GREATER_RING_REDUCTION;
    public static final ModConfigSpec.BooleanValue SCHOOL_DAMAGE_RULES;
    public static final ModConfigSpec.BooleanValue VANILLA_TRIGGER_BILLING;
    public static final ModConfigSpec.BooleanValue ADDON_UPFRONT_BILLING;
    public static final ModConfigSpec.BooleanValue HEX_CHANTING;
    public static final ModConfigSpec.BooleanValue HEX_COOLDOWNS;
    public static final ModConfigSpec.BooleanValue PRESERVE_COOLDOWNS_ON_DEATH;
    public static final ModConfigSpec.BooleanValue ZERO_CHANTING;
    public static final ModConfigSpec.BooleanValue ZERO_COOLDOWNS;
    /**
     * Read only through sumChants(); MAXIMUM is the default.
     */
    public static final ModConfigSpec.EnumValue<ChantMode> CHANT_MODE;

    static {
        // Each push opens a section whose entries are keyed under that section's name, and each
        // pop closes it before the next push. This is why keys like enabled and chanting can
        // appear in two sections without clashing.
        ModConfigSpec.Builder b = new ModConfigSpec.Builder();
        b.push("mana_discounts");
        PERCENTAGE_DISCOUNT_RINGS = b.comment("Convert the two native Ars discount rings from flat discounts to percentage mana reductions.",
                "Applies to native Ars costs and opt-in mana quotes. Soul energy and other resources keep their own rules.",
                "False restores native flat discounts and removes the converted trigger discounts.")
            .define("percentage_discount_rings", true);
        LESSER_RING_REDUCTION = b.comment("Mana reduction per equipped lesser discount ring; 0.10 means 10 percent.")
            .defineInRange("lesser_ring_reduction", 0.10, 0.0, 1.0);
        GREATER_RING_REDUCTION = b.comment("Mana reduction per equipped greater discount ring; 0.20 means 20 percent.",
                "Ring percentages add, capped at 100 percent. Positive fractional mana costs round up.")
            .defineInRange("greater_ring_reduction", 0.20, 0.0, 1.0);
        b.pop();
        b.push("schools");
        SCHOOL_DAMAGE_RULES = b.comment("Apply explicitly declared school damage multipliers from server datapacks. Default false preserves existing balance.",
            "Undeclared abilities always retain their original damage. Native damage types, armor rules and original school memberships are unchanged.")
            .define("damage_rules", false);
        b.pop();
        b.push("ars_trigger_billing");
        // Off by default, so native launch-time billing applies unless a server enables it.
        VANILLA_TRIGGER_BILLING = b.comment("Move native Ars effects and their written augments from launch cost to each effect dispatch.",
                "Includes Orbit creation at every nesting level; insufficient mana stops that branch.",
                "Cast methods and addon glyphs retain their upfront costs. Creative casts remain free.",
                "Living casters only; source-powered devices keep their native payment rules.",
                "A normally returning effect is a paid attempt, even if its target is inapplicable.",
                "False preserves native Ars billing.")
            .define("enabled", false);
        b.pop();
        b.push("addon_upfront_billing");
        // Also off by default; AddonUpfrontBilling.pay reads it through addonUpfrontBilling()
        // before charging any addon glyph at launch.
        ADDON_UPFRONT_BILLING = b.comment("Pay opted-in addon glyphs once per written occurrence at launch, from their own resource pools.",
                "Additional channel, recast and material costs keep their provider rules.",
                "False keeps addon costs at trigger time.")
            .define("enabled", false);
        b.pop();
        b.push("active_casting");
        // The enum's name is what appears in the config, and MAXIMUM is used until changed.
        CHANT_MODE = b.comment("Aggregation for preparation times contributed by all installed providers.",
                "MAXIMUM: longest effective preparation. SUM: add every written occurrence across providers.",
                "Providers independently decide whether they contribute chanting and native cooldowns.")
            .defineEnum("chant_mode", ChantMode.MAXIMUM);
        b.pop();
        b.push("hex_linker");
        HEX_CHANTING = b.comment("Apply installed providers' chanting to new active Hex-Ars Linker operations.",
                "Passive impact callbacks never initiate another chant. Provider settings still apply.")
            .define("chanting", true);
        HEX_COOLDOWNS = b.comment("Check and commit installed providers' cooldowns for active Hex-Ars Linker operations.",
                "False bypasses cooldowns only for this spell chain; mana and media billing are unchanged.")
            .define("cooldowns", true);
        b.pop();
        b.push("zero");
        ZERO_CHANTING = b.comment("Prepare all phases of one Zero staff/circlet use once using installed providers' chanting.")
            .define("chanting", true);
        ZERO_COOLDOWNS = b.comment("Check the complete Zero phase plan at activation and commit its provider cooldowns once at the first acknowledged release.")
            .define("cooldowns", true);
        b.pop();
        b.push("addon_cooldowns");
        PRESERVE_COOLDOWNS_ON_DEATH = b.comment("Keep opt-in addon cooldown deadlines after player death.",
                "Non-death clones always keep deadlines. Native Iron/Goety stores are not changed.")
            .define("preserve_on_death", true);
        b.pop();
        // Must follow the last pop, so every section is closed when the spec is built.
        SPEC = b.build();
    }

    /**
     * sumChants() tests only for SUM, so MAXIMUM behaviour applies whenever SUM is not chosen.
     */
    public enum ChantMode { MAXIMUM, SUM }

    /**
     * Like every getter here, it uses the default while SPEC is not loaded, so this returns true
     * before the config is read.
     */
    public static boolean percentageDiscountRings() {
        return SPEC.isLoaded() ? PERCENTAGE_DISCOUNT_RINGS.get()
            : PERCENTAGE_DISCOUNT_RINGS.getDefault();
    }

    /**
     * Returns the per-ring fraction as configured, 0.10 by default; this getter neither multiplies
     * it by a ring count nor caps a sum.
     */
    public static double lesserRingReduction() {
        return SPEC.isLoaded() ? LESSER_RING_REDUCTION.get() : LESSER_RING_REDUCTION.getDefault();
    }

    public static double greaterRingReduction() {
        return SPEC.isLoaded() ? GREATER_RING_REDUCTION.get() : GREATER_RING_REDUCTION.getDefault();
    }

    /**
     * Holds only statics, so it is never instantiated.
     */
    private ConfluxConfig() {}

    /**
     * Defaults to false, so datapack damage multipliers stay off until enabled.
     */
    public static boolean schoolDamageRules() {
        return SPEC.isLoaded() ? SCHOOL_DAMAGE_RULES.get() : SCHOOL_DAMAGE_RULES.getDefault();
    }

    public static boolean preserveCooldownsOnDeath() {
        return SPEC.isLoaded() ? PRESERVE_COOLDOWNS_ON_DEATH.get() : PRESERVE_COOLDOWNS_ON_DEATH.getDefault();
    }

    public static boolean hexChanting() {
        return SPEC.isLoaded() ? HEX_CHANTING.get() : HEX_CHANTING.getDefault();
    }

    public static boolean hexCooldowns() {
        return SPEC.isLoaded() ? HEX_COOLDOWNS.get() : HEX_COOLDOWNS.getDefault();
    }

    /**
     * Folds the enum into a boolean: true only for SUM, and false for MAXIMUM, including the
     * default used before loading.
     */
    public static boolean sumChants() {
        return (SPEC.isLoaded() ? CHANT_MODE.get() : CHANT_MODE.getDefault()) == ChantMode.SUM;
    }

    public static boolean addonUpfrontBilling() {
        return SPEC.isLoaded() ? ADDON_UPFRONT_BILLING.get() : ADDON_UPFRONT_BILLING.getDefault();
    }

    /**
     * False by default, both before and after loading unless the config changes it.
     */
    public static boolean vanillaTriggerBilling() {
        return SPEC.isLoaded() ? VANILLA_TRIGGER_BILLING.get() : VANILLA_TRIGGER_BILLING.getDefault();
    }

    public static boolean zeroChanting() {
        return SPEC.isLoaded() ? ZERO_CHANTING.get() : ZERO_CHANTING.getDefault();
    }

    public static boolean zeroCooldowns() {
        return SPEC.isLoaded() ? ZERO_COOLDOWNS.get() : ZERO_COOLDOWNS.getDefault();
    }
}
