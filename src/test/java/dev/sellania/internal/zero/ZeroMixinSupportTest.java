/*
 * Issue 4 (J37's gate): ZeroMixinSupport answers from the loading mod list the mixin plugin reads:
 * true with the stand-in Ars Zero 2.0.2 listed, false without it or with another version.
 */
package dev.sellania.internal.zero;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;

import net.neoforged.fml.loading.LoadingModList;
import net.neoforged.fml.loading.moddiscovery.ModInfo;

import org.junit.jupiter.api.Test;

class ZeroMixinSupportTest {
    @Test
    void supportedOnlyWithReviewedArsZero() {
        List<ModInfo> listed = LoadingModList.get().getMods();
        try {
            assertTrue(ZeroMixinSupport.supported());
            List<ModInfo> others = new ArrayList<>(listed);
            assertTrue(others.removeIf(mod -> mod.getModId().equals("ars_zero")));
            LoadingModList.of(others);
            assertFalse(ZeroMixinSupport.supported());
            others.add(new ModInfo("ars_zero", "2.0.3", null));
            LoadingModList.of(others);
            assertFalse(ZeroMixinSupport.supported());
        } finally {
            LoadingModList.of(listed);
        }
    }
}
