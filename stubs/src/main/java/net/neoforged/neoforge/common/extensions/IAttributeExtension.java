/* Stand-in for NeoForge's IAttributeExtension: the shared number format and the value text attributes show in tooltips. */
package net.neoforged.neoforge.common.extensions;

import java.text.DecimalFormat;

import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.item.TooltipFlag;

public interface IAttributeExtension {
    DecimalFormat FORMAT = new DecimalFormat("#.##");

    /** Flat amounts show as numbers, multipliers as percentages. */
    default MutableComponent toValueComponent(AttributeModifier.Operation op, double value, TooltipFlag flag) {
        boolean flat = op == null || op == AttributeModifier.Operation.ADD_VALUE;
        return Component.literal(flat ? FORMAT.format(value) : FORMAT.format(value * 100.0) + "%");
    }
}
