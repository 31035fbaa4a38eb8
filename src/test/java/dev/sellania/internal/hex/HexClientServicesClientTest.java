/*
 * J38 (client): with OptionalHexClientServicesMixin applied, IClientXplatAbstractions.find()
 * loads its service through the interface's own class loader, not the thread's context loader.
 */
package dev.sellania.internal.hex;

import static org.junit.jupiter.api.Assertions.assertInstanceOf;

import at.petrak.hexcasting.xplat.IClientXplatAbstractions;

import dev.sellania.TestGame;

import java.net.URL;
import java.net.URLClassLoader;

import org.junit.jupiter.api.Test;

class HexClientServicesClientTest {
    public static final class Services implements IClientXplatAbstractions {}

    @Test
    void findIgnoresTheContextClassLoader() throws Exception {
        TestGame.server();
        Thread thread = Thread.currentThread();
        ClassLoader previous = thread.getContextClassLoader();
        try (URLClassLoader blind = new URLClassLoader(new URL[0], null)) {
            thread.setContextClassLoader(blind);
            assertInstanceOf(Services.class, IClientXplatAbstractions.find());
        } finally {
            thread.setContextClassLoader(previous);
        }
    }
}
