/*
 * After ClientLanguage.getOrDefault returns, supplies a generated name for school power attribute
 * keys that have no translation. For example, attribute.ars_conflux.school_power.fire resolving to
 * its fallback becomes the school_power_format translation with %s replaced by fire. With the
 * default format, that gives "fire School Spell Power".
 */
package dev.sellania.mixin.client;

import net.minecraft.client.resources.language.ClientLanguage;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(ClientLanguage.class)
public abstract class SchoolPowerLanguageMixin {
    @Inject(method = "getOrDefault", at = @At("RETURN"), cancellable = true)
    private void sellaNia$schoolPowerName(String key, String fallback, CallbackInfoReturnable<String> callback) {
        String prefix = "attribute.ars_conflux.school_power.";
        // Any result other than the fallback counts as a real translation and is kept. Because
        // equals is used, a translation that happens to equal the fallback is treated as missing.
        if (!key.startsWith(prefix) || !callback.getReturnValue().equals(fallback)) return;
        String label = key.substring(prefix.length());
        ClientLanguage language = (ClientLanguage)(Object)this;
        // This nested lookup re-enters the hook, but its key lacks the prefix's trailing dot, so
        // the hook returns at once.
        callback.setReturnValue(language.getOrDefault("attribute.ars_conflux.school_power_format", "%s School Spell Power")
                .replace("%s", label));
    }
}
