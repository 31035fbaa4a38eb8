/* Stand-in for Minecraft's Attribute: a named numeric stat with a default value. */
package net.minecraft.world.entity.ai.attributes;

import net.neoforged.neoforge.common.extensions.IAttributeExtension;

public class Attribute implements IAttributeExtension {
    private final String descriptionId;
    private final double defaultValue;

    protected Attribute(String descriptionId, double defaultValue) {
        this.descriptionId = descriptionId;
        this.defaultValue = defaultValue;
    }

    public double getDefaultValue() { return defaultValue; }

    public String getDescriptionId() { return descriptionId; }

    public Attribute setSyncable(boolean syncable) {
        return this;
    }

    /** Brings a computed value into the attribute's allowed range. */
    public double sanitizeValue(double value) { return value; }
}
