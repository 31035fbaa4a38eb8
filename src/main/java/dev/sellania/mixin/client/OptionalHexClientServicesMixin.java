/*
 * Targets Hex Casting's client abstraction interface by name. Because of @Pseudo, the mixin is
 * skipped when that class is absent. Inside find, it replaces ServiceLoader.load(Class), which
 * searches the thread context class loader, with the overload that searches the service
 * interface's own loader.
 */
package dev.sellania.mixin.client;

import java.util.ServiceLoader;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Redirect;

@Pseudo
@Mixin(targets = "at.petrak.hexcasting.xplat.IClientXplatAbstractions", remap = false)
public interface OptionalHexClientServicesMixin {
    /** Loads the service through the service interface's own class loader. */
    @Redirect(
            method = "find()Lat/petrak/hexcasting/xplat/IClientXplatAbstractions;",
            at = @At(value = "INVOKE", target = "Ljava/util/ServiceLoader;load(Ljava/lang/Class;)"
                    + "Ljava/util/ServiceLoader;"))
    private static <T> ServiceLoader<T> sellaNia$clientServices(Class<T> service) {
        return ServiceLoader.load(service, service.getClassLoader());
    }
}
