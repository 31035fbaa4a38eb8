/*
 * Issue 6 (mixins behind J7, J10-J12, J16, J18, J21, J22, J24, J25, J27): on the common side
 * Mixin's audit loads every target with no error, and every mixin of the common list applies to
 * its targets unless AnsMixinPlugin refuses it. (Not in dev.sellania.mixin, which Mixin reserves.)
 */
package dev.sellania;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.JsonParser;

import dev.sellania.internal.ans.AnsMixinPlugin;

import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.jupiter.api.Test;
import org.objectweb.asm.Type;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.MixinEnvironment;
import org.spongepowered.asm.mixin.transformer.ClassInfo;
import org.spongepowered.asm.service.MixinService;
import org.spongepowered.asm.util.Annotations;

class MixinAuditTest {
    @Test
    void everyCommonMixinAppliesUnlessThePluginRefusesIt() throws Exception {
        TestGame.server();
        MixinEnvironment.getCurrentEnvironment().audit();
        var plugin = new AnsMixinPlugin();
        var json = JsonParser.parseReader(new InputStreamReader(
                getClass().getResourceAsStream("/ars_conflux.mixins.json"), StandardCharsets.UTF_8)).getAsJsonObject();
        for (var entry : json.getAsJsonArray("mixins")) {
            String mixin = "dev.sellania.mixin." + entry.getAsString();
            var node = MixinService.getService().getBytecodeProvider().getClassNode(mixin);
            var annotation = Annotations.getInvisible(node, Mixin.class);
            List<String> targets = new ArrayList<>(Annotations.getValue(annotation, "targets", true));
            for (Object type : Annotations.getValue(annotation, "value", true)) targets.add(((Type) type).getClassName());
            // Mixin records an applied mixin on the mixin's own ClassInfo, with the targets it found.
            var info = ClassInfo.fromCache(mixin);
            Set<String> found = new HashSet<>();
            if (info != null && info.getAppliedMixins() != null)
                info.getAppliedMixins().forEach(m -> m.getTargetClasses().forEach(t -> found.add(t.replace('/', '.'))));
            // An Optional mixin may name alternative class names of an addon, of which only one exists.
            boolean optional = entry.getAsString().startsWith("Optional");
            for (String target : targets) {
                boolean present = getClass().getClassLoader().getResource(target.replace('.', '/') + ".class") != null;
                boolean wanted = plugin.shouldApplyMixin(target, mixin) && present;
                assertTrue(wanted || optional, mixin + " on " + target);
                assertEquals(wanted, found.contains(target), mixin + " on " + target);
            }
            assertTrue(!optional || targets.stream().noneMatch(t -> plugin.shouldApplyMixin(t, mixin)) || !found.isEmpty(), mixin);
        }
    }
}
