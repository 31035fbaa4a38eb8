/*
 * Stand-in for Ars Nouveau's AbstractSpellPart: the base of every glyph (cast method, effect,
 * augment) with its registry id, mana cost, compatible augments, tier, schools, per-glyph config
 * (cost, enabled, augment limits) and the resolve particles and sound.
 */
package com.hollingsworth.arsnouveau.api.spell;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import com.hollingsworth.arsnouveau.api.particle.ParticleEmitter;
import com.hollingsworth.arsnouveau.common.items.Glyph;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.common.ModConfigSpec;

public abstract class AbstractSpellPart {
    private final ResourceLocation registryName;
    public final String name;
    public final Set<AbstractAugment> compatibleAugments = ConcurrentHashMap.newKeySet();
    public final Map<AbstractAugment, Component> augmentDescriptions = new HashMap<>();
    public ModConfigSpec CONFIG;
    public ModConfigSpec.IntValue COST;
    public ModConfigSpec.BooleanValue ENABLED;
    public ModConfigSpec.ConfigValue<List<? extends String>> PER_SPELL_LIMITS;
    private Glyph glyphItem;

    protected AbstractSpellPart(ResourceLocation registryName, String name) {
        this.registryName = registryName;
        this.name = name;
        compatibleAugments.addAll(getCompatibleAugments());
    }

    protected AbstractSpellPart(String tag, String name) {
        this(ResourceLocation.fromNamespaceAndPath("ars_nouveau", "glyph_" + tag), name);
    }

    public ResourceLocation getRegistryName() {
        return registryName;
    }

    public String getLocaleName() {
        return Component.translatable(registryName.getNamespace() + ".glyph_name." + registryName.getPath()).getString();
    }

    public abstract int getDefaultManaCost();

    public int getCastingCost() {
        return COST == null ? getDefaultManaCost() : COST.get();
    }

    protected abstract Set<AbstractAugment> getCompatibleAugments();

    protected Set<AbstractAugment> augmentSetOf(AbstractAugment... augments) {
        return Set.copyOf(Arrays.asList(augments));
    }

    public SpellTier defaultTier() {
        return SpellTier.ONE;
    }

    public Set<SpellSchool> getSchools() {
        return Set.of();
    }

    /** Display group in the book: 0 forms, 5 effects, 10 augments. */
    public Integer getTypeIndex() {
        return 5;
    }

    public Component getTypeName() {
        return Component.translatable("ars_nouveau.glyph_type.effect");
    }

    public String getBookDescription() {
        return "";
    }

    public void addAugmentDescriptions(Map<AbstractAugment, String> map) {}

    public boolean isEnabled() {
        return ENABLED == null || ENABLED.get();
    }

    /** Builds this glyph's config section; GlyphRegistry builds CONFIG from it. */
    public void buildConfig(ModConfigSpec.Builder builder) {
        builder.comment("General settings").push("general");
        ENABLED = builder.define("enabled", true);
        COST = builder.defineInRange("cost", getDefaultManaCost(), Integer.MIN_VALUE, Integer.MAX_VALUE);
        builder.pop();
    }

    /** Adds the augment_limits list, one "namespace:path=limit" entry per default. */
    protected void buildAugmentLimitsConfig(ModConfigSpec.Builder builder, Map<ResourceLocation, Integer> defaults) {
        List<String> entries = defaults.entrySet().stream().map(e -> e.getKey() + "=" + e.getValue()).toList();
        builder.comment("How many times each augment may be used with this glyph").push("augment_limits");
        PER_SPELL_LIMITS = builder.defineListAllowEmpty("augment_limits", entries, o -> o instanceof String);
        builder.pop();
    }

    /** The configured limit for an augment id, or Integer.MAX_VALUE when none is set. */
    public int getAugmentLimit(ResourceLocation augment) {
        if (PER_SPELL_LIMITS != null) {
            for (String entry : PER_SPELL_LIMITS.get()) {
                int eq = entry.lastIndexOf('=');
                if (eq > 0 && augment.equals(ResourceLocation.tryParse(entry.substring(0, eq).trim()))) {
                    try {
                        return Integer.parseInt(entry.substring(eq + 1).trim());
                    } catch (NumberFormatException ignored) {
                        // a malformed entry sets no limit
                    }
                }
            }
        }
        return Integer.MAX_VALUE;
    }

    public Glyph getGlyph() {
        if (glyphItem == null) glyphItem = new Glyph(this);
        return glyphItem;
    }

    public ParticleEmitter resolveEmitter(SpellContext context, Vec3 position) {
        return new ParticleEmitter(position, this);
    }

    /** Ars plays a sound through the level; the stand-in records nothing. */
    public void playResolveSound(SpellContext context, Level level, Vec3 position) {}

    @Override
    public String toString() {
        return registryName.toString();
    }
}
