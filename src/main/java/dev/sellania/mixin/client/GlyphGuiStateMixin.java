/*
 * Wraps Ars Nouveau's RenderUtils.renderItemModel so the whole original draw runs inside
 * GlyphGuiState.run. Every argument is forwarded to the original unchanged, and only the
 * surrounding state flag differs between calls.
 */
package dev.sellania.mixin.client;

import com.hollingsworth.arsnouveau.client.gui.utils.RenderUtils;
import com.hollingsworth.arsnouveau.setup.config.Config;
import com.llamalad7.mixinextras.injector.wrapmethod.WrapMethod;
import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.mojang.blaze3d.vertex.PoseStack;

import dev.sellania.client.GlyphGuiState;

import net.minecraft.client.renderer.entity.ItemRenderer;
import net.minecraft.client.resources.model.BakedModel;
import net.minecraft.world.item.ItemStack;

import org.spongepowered.asm.mixin.Mixin;

/**
 * Brackets Ars Nouveau's {@link RenderUtils#renderItemModel} GUI draws, marking them as
 * transparent GUI draws when the call requests transparency and the GUI-transparency config is on.
 */
@Mixin(value = RenderUtils.class, remap = false)
public abstract class GlyphGuiStateMixin {
    /**
     * The remap setting is off because the target is a mod class whose member names need no
     * mapping, so the method is matched by its plain name.
     */
    @WrapMethod(method = "renderItemModel")
    private static void conflux$opacity(
            PoseStack pose,
            ItemStack stack,
            int packedLight,
            int packedOverlay,
            int rotation,
            int translate,
            BakedModel model,
            ItemRenderer itemRenderer,
            boolean isGlass,
            int color,
            Operation<Void> original) {
        // Because isGlass is tested first, the config value is read only when the call asks for
        // transparency. If either value is false, the draw still runs, with the flag off.
        GlyphGuiState.run(isGlass && Config.GUI_TRANSPARENCY.get(),
                () -> original.call(pose, stack, packedLight, packedOverlay, rotation, translate,
                        model, itemRenderer, isGlass, color));
    }
}
