/*
 * Before ArsCrossProxySpell.onCast runs, passes the proxy spell and its arguments to
 * AnsActiveCasts.release, whose boolean alone decides whether onCast continues.
 */
package dev.sellania.mixin;

import dev.sellania.internal.ans.AnsActiveCasts;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Coerce;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Hands the ANS proxy spell's {@code onCast} to the active bridge and skips
 * the original cast when the bridge releases it.
 */
@Pseudo
@Mixin(targets = "com.otectus.arsnspells.spell.irons.ArsCrossProxySpell",
        remap = false)
public abstract class OptionalAnsProxyReleaseMixin {
    /**
     * onCast returns void, so cancelling only ends it early and no value is substituted. The
     * source and data types are coerced to Object.
     */
    @Inject(method = "onCast", at = @At("HEAD"), cancellable = true)
    private void sellaNia$release(
            Level world, int level, LivingEntity caster, @Coerce Object source,
            @Coerce Object data, CallbackInfo ci) {
        if (AnsActiveCasts.release(this, world, level, caster, source, data)) {
            ci.cancel();
        }
    }
}
