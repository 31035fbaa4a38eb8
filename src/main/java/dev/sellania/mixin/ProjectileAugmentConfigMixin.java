/*
 * After any spell part finishes building its config, parts implementing ProjectileForm also get
 * augment limit entries, with no defaults supplied.
 */
package dev.sellania.mixin;

import com.hollingsworth.arsnouveau.api.spell.AbstractSpellPart;

import dev.sellania.api.projectile.ProjectileForm;

import java.util.Map;

import net.minecraft.resources.ResourceLocation;
import net.neoforged.neoforge.common.ModConfigSpec;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Builds augment limit config entries for projectile form glyphs.
 */
@Mixin(value = AbstractSpellPart.class, remap = false)
public abstract class ProjectileAugmentConfigMixin {

    @Shadow
    protected abstract void buildAugmentLimitsConfig(
            ModConfigSpec.Builder builder, Map<ResourceLocation, Integer> defaults);

    @Inject(method = "buildConfig", at = @At("RETURN"))
    private void conflux$buildProjectileAugmentLimits(final ModConfigSpec.Builder builder, final CallbackInfo ci) {
        // The check is on the runtime object, so every other spell part keeps only the config it
        // built itself.
        if (this instanceof ProjectileForm) {
            // An empty map is passed, so no augment receives a preset limit from this call.
            buildAugmentLimitsConfig(builder, Map.of());
        }
    }
}
