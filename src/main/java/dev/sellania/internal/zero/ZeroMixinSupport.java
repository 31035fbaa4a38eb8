/*
 * Reports whether the Ars Zero that the zero integration was written for is loaded. It reads only
 * the loading mod list, touching no game or Ars Zero class, since the mixin plugin asks it while
 * classes are still being prepared. The startup switch is not part of the answer; callers that
 * need it check ConfluxStartupConfig.zero() themselves.
 */
package dev.sellania.internal.zero;

import net.neoforged.fml.loading.LoadingModList;

public final class ZeroMixinSupport {
    /** The reviewed Ars Zero version; any other version, or none, is unsupported. */
    private static final String REVIEWED_VERSION = "2.0.2";

    private ZeroMixinSupport() {}

    public static boolean supported() {
        final var mods = LoadingModList.get();
        // With no mod list there is nothing to check, so the answer is false.
        if (mods == null) return false;
        return mods.getMods().stream()
                .anyMatch(m -> m.getModId().equals("ars_zero")
                        && m.getVersion().toString().equals(REVIEWED_VERSION));
    }
}
