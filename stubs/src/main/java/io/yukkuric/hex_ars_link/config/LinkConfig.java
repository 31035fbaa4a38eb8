/* Stand-in for hex-ars-link's LinkConfig: the pricing ratios between Ars mana and Hex media. */
package io.yukkuric.hex_ars_link.config;

public final class LinkConfig {
    /** Share of an Ars spell's mana cost charged when a pattern casts it. */
    public static volatile double patternManaRate = 1.0;
    /** Media charged per point of mana cost, on top of the mana, when a pattern casts a spell. */
    public static volatile double extraMediaRatio = 0.0;

    private LinkConfig() {}

    public static double costRatePatternMana() {
        return patternManaRate;
    }

    public static double ratioExtraMediaCasting() {
        return extraMediaRatio;
    }
}
