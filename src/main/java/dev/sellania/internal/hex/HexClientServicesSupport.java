/*
 * Reports whether a Hex Casting client services class has the expected shape before anything
 * relies on it. The loaded mod list must show an accepted hexcasting version and no
 * hex_pre53_client_fix mod. The target's bytecode must also have a known form. It is read through
 * the Mixin service as a ClassNode, so the class is inspected without being loaded, and any
 * failure to find or read it gives false.
 */
package dev.sellania.internal.hex;

import java.io.IOException;
import java.util.Set;

import net.neoforged.fml.loading.LoadingModList;

import org.objectweb.asm.Opcodes;
import org.objectweb.asm.tree.ClassNode;
import org.objectweb.asm.tree.MethodInsnNode;
import org.spongepowered.asm.service.MixinService;

public final class HexClientServicesSupport {
    /**
     * Exact version strings that are accepted. A missing hexcasting mod maps to the empty string,
     * which is not in the set.
     */
    private static final Set<String> REVIEWED_VERSIONS = Set.of(
            "0.12.0-devel-pre-53", "0.12.0-devel-pre-64", "0.12.0-devel-pre-67", "0.12.0-devel-pre-68");

    private HexClientServicesSupport() {}

    public static boolean supported(final String target) {
        final var mods = LoadingModList.get();
        // With no mod list there is nothing to check, so the answer is false.
        if (mods == null) return false;
        final var hasLegacyMixin = mods.getMods().stream().anyMatch(m -> m.getModId().equals("hex_pre53_client_fix"));
        final var hexVersion = mods.getMods().stream()
                .filter(m -> m.getModId().equals("hexcasting"))
                .map(m -> m.getVersion().toString())
                .findFirst()
                .orElse("");
        if (!reviewed(hexVersion, hasLegacyMixin)) return false;
        try {
            return originalLoader(MixinService.getService().getBytecodeProvider().getClassNode(target));
        } catch (final ClassNotFoundException | IOException ignored) {
            return false;
        }
    }

    static boolean reviewed(final String hexVersion, final boolean hasLegacyMixin) {
        return !hasLegacyMixin && REVIEWED_VERSIONS.contains(hexVersion);
    }

    static boolean originalLoader(final ClassNode target) {
        final var finders = target.methods.stream()
                .filter(m -> m.name.equals("find")
                        && m.desc.equals("()Lat/petrak/hexcasting/xplat/IClientXplatAbstractions;")
                        && (m.access & Opcodes.ACC_STATIC) != 0)
                .toList();
        // Exactly one static no-argument find() returning IClientXplatAbstractions must exist;
        // zero or several of them fail.
        if (finders.size() != 1) return false;

        int originalLoaders = 0;
        for (final var instruction : finders.getFirst().instructions) {
            if (instruction instanceof MethodInsnNode call
                    && call.getOpcode() == Opcodes.INVOKESTATIC
                    && call.owner.equals("java/util/ServiceLoader")
                    && call.name.equals("load")
                    && call.desc.equals("(Ljava/lang/Class;)Ljava/util/ServiceLoader;")) {
                originalLoaders++;
            }
        }
        // True only when find() makes exactly one static ServiceLoader.load(Class) call; none or
        // two give false.
        return originalLoaders == 1;
    }
}
