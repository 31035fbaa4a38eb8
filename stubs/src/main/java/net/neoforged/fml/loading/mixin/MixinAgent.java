/* Stand-in loader, Mixin part: the java agent that boots the real Mixin library and MixinExtras
   for the side in system property fml.side ("server" or "client"), adds every mixin config a
   META-INF/neoforge.mods.toml on the class path names, and passes each class as it loads through
   Mixin's transformer, as NeoForge does in a game. Use: java -javaagent:stubs-1.0.0.jar ... */
package net.neoforged.fml.loading.mixin;

import java.io.InputStreamReader;
import java.io.Reader;
import java.lang.instrument.ClassFileTransformer;
import java.lang.instrument.Instrumentation;
import java.lang.reflect.Method;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.security.ProtectionDomain;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import com.electronwill.nightconfig.core.Config;
import com.electronwill.nightconfig.toml.TomlParser;
import com.llamalad7.mixinextras.MixinExtrasBootstrap;
import org.spongepowered.asm.launch.MixinBootstrap;
import org.spongepowered.asm.mixin.MixinEnvironment;
import org.spongepowered.asm.mixin.Mixins;
import org.spongepowered.asm.mixin.transformer.IMixinTransformer;

public final class MixinAgent implements ClassFileTransformer {
    /** Classes Mixin failed on, with its error; such classes fail to load. */
    static final Map<String, Throwable> FAILURES = new ConcurrentHashMap<>();
    private static final byte[] BROKEN = new byte[1];
    private static final List<String> SKIPPED = List.of("java/", "javax/", "jdk/", "sun/", "com/sun/",
            "org/spongepowered/", "com/llamalad7/", "org/objectweb/", "net/neoforged/fml/loading/mixin/",
            "com/electronwill/", "com/google/", "it/unimi/", "org/slf4j/", "org/junit/", "org/apache/maven/");

    private final IMixinTransformer transformer;

    private MixinAgent(IMixinTransformer transformer) {
        this.transformer = transformer;
    }

    public static void premain(String args, Instrumentation instrumentation) throws Exception {
        // Libraries that log through log4j-api get its simple logger instead of a missing-core error.
        System.setProperty("log4j2.loggerContextFactory", "org.apache.logging.log4j.simple.SimpleLoggerContextFactory");
        if (System.getProperty("mixin.service") == null) {
            System.setProperty("mixin.service", StandInMixinService.class.getName());
        }
        StandInMixinService.side = "client".equalsIgnoreCase(System.getProperty("fml.side", "server"))
                ? "CLIENT" : "SERVER";
        MixinBootstrap.init();
        IMixinTransformer transformer = StandInMixinService.createTransformer();
        MixinExtrasBootstrap.init();
        for (URL url : Collections.list(StandInMixinService.loader().getResources("META-INF/neoforge.mods.toml"))) {
            try (Reader reader = new InputStreamReader(url.openStream(), StandardCharsets.UTF_8)) {
                List<Config> mixins = new TomlParser().parse(reader).getOrElse("mixins", List.of());
                for (Config entry : mixins) Mixins.addConfiguration(entry.<String>get("config"));
            }
        }
        Method gotoPhase = MixinEnvironment.class.getDeclaredMethod("gotoPhase", MixinEnvironment.Phase.class);
        gotoPhase.setAccessible(true);
        gotoPhase.invoke(null, MixinEnvironment.Phase.INIT);
        gotoPhase.invoke(null, MixinEnvironment.Phase.DEFAULT);
        instrumentation.addTransformer(new MixinAgent(transformer));
    }

    @Override
    public byte[] transform(ClassLoader loader, String name, Class<?> redefined, ProtectionDomain domain, byte[] bytes) {
        if (loader == null || name == null || redefined != null) return null;
        for (String prefix : SKIPPED) if (name.startsWith(prefix)) return null;
        String className = name.replace('/', '.');
        try {
            byte[] out = transformer.transformClass(MixinEnvironment.getCurrentEnvironment(), className, bytes);
            return out == bytes ? null : out;
        } catch (Throwable t) {
            // The JVM would ignore a thrown error and load the class without its mixins; a
            // malformed class makes the failure visible, as a required mixin failing is in a game.
            FAILURES.put(className, t);
            System.err.println("[mixin] Mixins failed to apply to " + className);
            t.printStackTrace();
            return BROKEN;
        }
    }
}
