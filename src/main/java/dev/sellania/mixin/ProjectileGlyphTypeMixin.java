/*
 * Gives every augment implementing ProjectileForm one shared translatable glyph type label,
 * returned before the augment's usual name logic runs.
 */
package dev.sellania.mixin;

import com.hollingsworth.arsnouveau.api.spell.AbstractAugment;

import dev.sellania.api.projectile.ProjectileForm;

import net.minecraft.network.chat.Component;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Gives every projectile form augment one shared glyph type name.
 */
@Mixin(value = AbstractAugment.class, remap = false)
public abstract class ProjectileGlyphTypeMixin {

    @Inject(method = "getTypeName", at = @At("HEAD"), cancellable = true)
    private void conflux$type(final CallbackInfoReturnable<Component> cir) {
        // Cancelling at the head means the normal getTypeName body never runs for projectile
        // forms; other augments are untouched.
        if (this instanceof ProjectileForm) {
            cir.setReturnValue(Component.translatable("ars_conflux.glyph_type.projectile"));
        }
    }
}
