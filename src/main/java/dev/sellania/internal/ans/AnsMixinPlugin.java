/*
 * Chooses which compatibility mixins are applied by checking whether the code they depend on is
 * present. Hex and zero mixins ask a support class through reflection, and ans mixins are checked
 * by reading another class's bytecode without loading it. Every other mixin is always applied. A
 * missing support class or a failed reflective call means the mixin is skipped.
 */
package dev.sellania.internal.ans;

import java.io.IOException;
import java.util.List;
import java.util.Set;

import org.objectweb.asm.tree.ClassNode;
import org.spongepowered.asm.mixin.extensibility.IMixinConfigPlugin;
import org.spongepowered.asm.mixin.extensibility.IMixinInfo;
import org.spongepowered.asm.service.MixinService;

/** Decides which optional compatibility mixins are applied. */
public final class AnsMixinPlugin implements IMixinConfigPlugin {
    /**
     * Cached ans result: null until the first ans mixin is queried, then reused for every later
     * one.
     */
    private Boolean supported;

    @Override public void onLoad(String mixinPackage) {}
    @Override public String getRefMapperConfig() { return null; }
    @Override public void acceptTargets(Set<String> mine, Set<String> others) {}
    @Override public List<String> getMixins() { return null; }
    @Override public void preApply(String target, ClassNode node, String mixin, IMixinInfo info) {}
    @Override public void postApply(String target, ClassNode node, String mixin, IMixinInfo info) {}

    @Override
    public boolean shouldApplyMixin(String target, String mixin) {
        if (mixin.endsWith(".OptionalHexClientServicesMixin")) {
            try {
                // The support class receives the target class name, so it can accept or refuse
                // each target separately.
                return (Boolean) Class.forName(
                        "dev.sellania.internal.hex.HexClientServicesSupport")
                        .getMethod("supported", String.class).invoke(null, target);
            } catch (ReflectiveOperationException ignoredMissingHex) {
                return false;
            }
        }
        if (mixin.contains(".OptionalZero")) {
            try {
                return (Boolean) Class.forName("dev.sellania.internal.zero.ZeroMixinSupport")
                        .getMethod("supported").invoke(null);
            } catch (ReflectiveOperationException ignoredMissingZero) {
                return false;
            }
        }
        // Names without any of the optional markers are always applied.
        if (!mixin.contains(".OptionalAns")) return true;
        if (supported == null) {
            try {
                ClassNode conflict = MixinService.getService().getBytecodeProvider()
                        .getClassNode("com.otectus.arsnspells.spell.CrossCastingHandler");
                // Supported only if the class declares a castArsSpell method whose descriptor
                // mentions either of the two target types; an absent class or unreadable bytes
                // count as unsupported.
                supported = conflict.methods.stream().anyMatch(method -> method.name.equals("castArsSpell")
                        && (method.desc.contains("Lcom/otectus/arsnspells/spell/target/CastTargetHint;")
                        || method.desc.contains("Lcom/otectus/arsnspells/spell/target/InteractionOrigin;")));
            } catch (ClassNotFoundException | IOException ignoredAbsentConflict) {
                supported = false;
            }
        }
        return supported;
    }
}
