/*
 * Mixin joins on the client side: every mixin of the config's common and client lists applies to
 * its target with no error (a failed mixin makes its target fail to load, so audit throws).
 * (Test classes cannot live in the mixin package, which Mixin reserves.)
 */
package dev.sellania;

import org.junit.jupiter.api.Test;
import org.spongepowered.asm.mixin.MixinEnvironment;

class MixinAuditClientTest {
    @Test
    void everyClientAndCommonMixinApplies() {
        TestGame.server();
        MixinEnvironment.getCurrentEnvironment().audit();
    }
}
