/*
 * Stand-in for Minecraft's dedicated server Main: boots the stand-in loader for the server side in
 * the working directory, starts a server over ./datapacks (or the folder given as the first
 * argument), then runs each line of standard input as an operator console command, printing its
 * feedback and ticking once after each, and stops the server at end of input.
 */
package net.minecraft.server;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;

import net.neoforged.api.distmarker.Dist;
import net.neoforged.fml.loading.StandInLoader;

public final class Main {
    private Main() {}

    public static void main(String[] args) throws IOException {
        StandInLoader.boot(Dist.DEDICATED_SERVER, Path.of(""));
        MinecraftServer server = new MinecraftServer();
        server.start(Path.of(args.length > 0 ? args[0] : "datapacks"));
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line; (line = in.readLine()) != null; ) {
            if (line.isBlank()) continue;
            server.runCommand(line.strip()).forEach(System.out::println);
            server.tick();
        }
        server.stop();
    }
}
