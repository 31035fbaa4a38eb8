/*
 * Declares options that shape registration and compatibility: Ars mana attribute ceilings,
 * optional cast methods and glyphs, Zero and augment compatibility switches, and the school IDs
 * that receive spell-power attributes. SPEC is built once in the static block. Every accessor
 * falls back to the declared default while SPEC is not loaded, so code that runs before the file
 * is read gets defaults rather than an error. The handles are public, but reading them directly
 * skips that fallback.
 */
package dev.sellania.config;

import java.util.List;

import net.minecraft.resources.ResourceLocation;
import net.neoforged.neoforge.common.ModConfigSpec;

public final class ConfluxStartupConfig {
	public static final ModConfigSpec SPEC;

	/**
	 * Holds raw strings; conversion to ResourceLocation is left to callers, though the validator
	 * below ensures each entry parses.
	 */
	public static final ModConfigSpec.ConfigValue<List<? extends String>> SCHOOL_POWER_ATTRIBUTES;
	public static final ModConfigSpec.BooleanValue ELEMENTAL_PHALANX;
	public static final ModConfigSpec.BooleanValue NEARBY_ALLIES;
	public static final ModConfigSpec.BooleanValue AUGMENT_EXTENSIONS;
	public static final ModConfigSpec.BooleanValue NEG_FORM_PROPAGATORS;
	public static final ModConfigSpec.BooleanValue ZERO;
	public static final ModConfigSpec.BooleanValue ZERO_FIXES;
	public static final ModConfigSpec.BooleanValue ZERO_TEMPORAL;
	public static final ModConfigSpec.BooleanValue MANA_ATTRIBUTE_LIMITS;
	public static final ModConfigSpec.IntValue MAXIMUM_MANA_ATTRIBUTE;
	public static final ModConfigSpec.IntValue MAXIMUM_MANA_REGENERATION_ATTRIBUTE;

	static {
		var builder = new ModConfigSpec.Builder();

		builder.push("mana_attribute_limits");
		// The two ceiling numbers below are stored whether this switch is on or off; this class
		// never checks them against it.
		MANA_ATTRIBUTE_LIMITS = builder
				.comment("Raise native Ars mana attribute ceilings. Does not grant mana or regeneration. Never lowers a larger native/modded ceiling. Requires restart; match client/server.")
				.define("enabled", true);
		MAXIMUM_MANA_ATTRIBUTE = builder
				.comment("Upper bound allowed by the Ars maximum-mana attribute; independent of each actor's actual mana.")
				.defineInRange("maximum_mana", 1_000_000, 0, Integer.MAX_VALUE);
		MAXIMUM_MANA_REGENERATION_ATTRIBUTE = builder
				.comment("Upper bound allowed by the Ars mana-regeneration attribute, in mana per second.")
				.defineInRange("maximum_regeneration", 100_000, 0, Integer.MAX_VALUE);
		builder.pop();

		builder.push("optional_content");
		ELEMENTAL_PHALANX = builder.comment("Register Ars Elemental's Carian Phalanx in normal games when its implementation is present.",
						"Also adds an Ars Scribe's Table recipe. Uses Elemental's original glyph, texture and mechanics.",
						"False preserves Elemental's own registration policy. Requires a restart; match client and server.")
				.define("enable_elemental_phalanx", false);
		NEARBY_ALLIES = builder
				.comment("Register the nonstandard Nearby Allies cast method and Scribe recipe. Requires restart; match client and server.")
				.define("enable_nearby_allies", false);
		NEG_FORM_PROPAGATORS = builder
				.comment("Register NEG form propagators when NEG and the corresponding optional cast method are enabled. Requires restart; match client/server.")
				.define("enable_neg_form_propagators", true);
		builder.pop();

		builder.push("compatibility");
		AUGMENT_EXTENSIONS = builder
				.comment("Enable optional AAP/NEG augment extensions and weighted Controle delays. Requires restart; match client and server.")
				.define("enable_augment_extensions", true);
		// ZERO, ZERO_FIXES and ZERO_TEMPORAL are independent flags; nothing in this class makes
		// the last two depend on the first.
		ZERO = builder
				.comment("Enable optional Ars Zero 2.0.2 active uses, repeat billing, shield reflection, projectile controls, impact directions and equivalent augments. Requires restart.")
				.define("enable_zero_compatibility", true);
		ZERO_FIXES = builder
				.comment("Apply the reviewed Ars Zero native safety, source accounting, client glyph-grid and disabled-glyph recipe fixes. Requires restart.")
				.define("enable_zero_native_fixes", true);
		ZERO_TEMPORAL = builder
				.comment("Use preceding-execution targets for Ars Zero temporal spells. Requires restart; match client and server.")
				.define("zero_previous_phase_targets", true);
		builder.pop();

		// The schools section name also appears in the common config, but here it belongs to this
		// separate spec.
		builder.push("schools");
		// defineListAllowEmpty lets the empty default pass validation. Each element must be a
		// String that ResourceLocation.tryParse accepts, so example:radiance passes, while Bad Id
		// fails on its uppercase letter and space and is rejected by the spec.
		SCHOOL_POWER_ATTRIBUTES = builder.comment("School IDs to register percentage spell-power attributes for, e.g. example:radiance.",
						"Empty by default. Requires restart and matching client/server lists. Data definitions and glyph weights still support reload.")
				.defineListAllowEmpty("power_attributes", List.of(),
						value -> value instanceof String text && ResourceLocation.tryParse(text) != null);
		builder.pop();

		SPEC = builder.build();
	}

	public static boolean negFormPropagators() {
		return SPEC.isLoaded() ? NEG_FORM_PROPAGATORS.get() : NEG_FORM_PROPAGATORS.getDefault();
	}

	public static boolean nearbyAllies() {
		return SPEC.isLoaded() ? NEARBY_ALLIES.get() : NEARBY_ALLIES.getDefault();
	}

	public static boolean manaAttributeLimits() {
		return SPEC.isLoaded() ? MANA_ATTRIBUTE_LIMITS.get() : MANA_ATTRIBUTE_LIMITS.getDefault();
	}

	public static int maximumManaAttribute() {
		// Before loading this yields 1,000,000, the declared default; afterwards it yields the
		// file's value within the spec's range.
		return SPEC.isLoaded() ? MAXIMUM_MANA_ATTRIBUTE.get() : MAXIMUM_MANA_ATTRIBUTE.getDefault();
	}

	public static int maximumManaRegenerationAttribute() {
		return SPEC.isLoaded() ? MAXIMUM_MANA_REGENERATION_ATTRIBUTE.get() : MAXIMUM_MANA_REGENERATION_ATTRIBUTE.getDefault();
	}

	public static boolean augmentExtensions() {
		return SPEC.isLoaded() ? AUGMENT_EXTENSIONS.get() : AUGMENT_EXTENSIONS.getDefault();
	}

	public static boolean zero() {
		return SPEC.isLoaded() ? ZERO.get() : ZERO.getDefault();
	}

	public static boolean zeroFixes() {
		return SPEC.isLoaded() ? ZERO_FIXES.get() : ZERO_FIXES.getDefault();
	}

	public static boolean zeroTemporal() {
		return SPEC.isLoaded() ? ZERO_TEMPORAL.get() : ZERO_TEMPORAL.getDefault();
	}

	public static List<? extends String> schoolPowerAttributes() {
		// Before loading this returns the empty default list; after loading it returns the list
		// held by the spec.
		return SPEC.isLoaded() ? SCHOOL_POWER_ATTRIBUTES.get() : SCHOOL_POWER_ATTRIBUTES.getDefault();
	}

	private ConfluxStartupConfig() {
	}

	public static boolean elementalPhalanx() {
		return SPEC.isLoaded() ? ELEMENTAL_PHALANX.get() : ELEMENTAL_PHALANX.getDefault();
	}
}
