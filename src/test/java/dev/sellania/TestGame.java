/*
 * Test harness: boots the mod once per test run through the stand-in loader, for the side the run
 * was started with (the fml.side property that the Mixin agent also reads), after writing the
 * startup options the tests rely on, and starts one stand-in server over the test data packs.
 */
package dev.sellania;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.URISyntaxException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Comparator;
import java.util.stream.Stream;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.fml.loading.StandInLoader;

public final class TestGame {
    /** Startup options written before boot: every optional part the tests exercise is on. */
    private static final String STARTUP = """
            [optional_content]
            enable_nearby_allies = true
            enable_elemental_phalanx = true
            [schools]
            power_attributes = ["test:radiance"]
            [mana_attribute_limits]
            maximum_regeneration = 250000
            """;
    private static MinecraftServer server;

    private TestGame() {}

    public static synchronized MinecraftServer server() {
        if (server == null) {
            try {
                Path config = Path.of("config");
                if (Files.exists(config)) try (Stream<Path> files = Files.walk(config)) {
                    for (Path file : files.sorted(Comparator.reverseOrder()).toList()) Files.delete(file);
                }
                Files.createDirectories(config);
                Files.writeString(config.resolve("ars_conflux-startup.toml"), STARTUP);
                StandInLoader.boot("client".equals(System.getProperty("fml.side"))
                        ? Dist.CLIENT : Dist.DEDICATED_SERVER, Path.of(""));
                server = new MinecraftServer();
                server.start(Path.of(TestGame.class.getResource("/datapacks").toURI()));
            } catch (IOException exception) {
                throw new UncheckedIOException(exception);
            } catch (URISyntaxException exception) {
                throw new IllegalStateException(exception);
            }
        }
        return server;
    }

    public static ServerLevel level() {
        return server().overworld();
    }
}
