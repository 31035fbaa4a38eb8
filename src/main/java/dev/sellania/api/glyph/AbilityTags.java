/*
 * Defines the shared ability tag identifiers, all in the ars_conflux namespace, that glyphs carry
 * through GlyphAbilities; the receiver_ tags name who or what a glyph acts on.
 */
package dev.sellania.api.glyph;

import net.minecraft.resources.ResourceLocation;

public final class AbilityTags {
    public static final ResourceLocation ATTACK = id("attack"), HEALING = id("healing"), DEFENSE = id("defense");
    public static final ResourceLocation CONTROL = id("control"), SUMMONING = id("summoning");
    public static final ResourceLocation MOBILITY = id("mobility"), UTILITY = id("utility");
    public static final ResourceLocation AREA = id("area"), CHANNELING = id("channeling");
    public static final ResourceLocation SELF = id("receiver_self");
    public static final ResourceLocation ALLY = id("receiver_ally");
    public static final ResourceLocation ENEMY = id("receiver_enemy");
    public static final ResourceLocation POSITION = id("receiver_position");
    public static final ResourceLocation PLAYER_ONLY = id("player_only");
    /**
     * tryParse returns null rather than throwing for a malformed key, so every key passed here
     * must stay a valid resource path.
     */
    private static ResourceLocation id(String key) { return ResourceLocation.tryParse("ars_conflux:" + key); }
    private AbilityTags() {}
}
