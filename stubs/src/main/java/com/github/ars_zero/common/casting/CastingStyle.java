/* Stand-in for Ars Zero's CastingStyle: whether and where a device draws its arcane circle while casting. */
package com.github.ars_zero.common.casting;

public record CastingStyle(boolean enabled, Placement placement) {
    public enum Placement { FEET }

    public static final CastingStyle NONE = new CastingStyle(false, Placement.FEET);

    public boolean isEnabled() { return enabled; }

    public Placement getPlacement() { return placement; }
}
