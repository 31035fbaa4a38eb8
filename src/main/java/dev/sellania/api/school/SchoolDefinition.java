/*
 * An immutable description of one school: id, fallback name, translation key, RGB color and the
 * Ars Nouveau school ids it covers.
 */
package dev.sellania.api.school;

import java.util.Objects;
import java.util.Set;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;

public record SchoolDefinition(ResourceLocation id, String name, String translationKey, int color,
                               Set<String> arsSchools) {
    public SchoolDefinition{
        Objects.requireNonNull(id);
        Objects.requireNonNull(name);
        Objects.requireNonNull(translationKey);
        // Set.copyOf stores an unmodifiable copy, so later changes to the caller's set do not leak
        // in; a null set or element throws.
        arsSchools = Set.copyOf(arsSchools);
        // The color is limited to 0 to 0xFFFFFF, plain RGB with no alpha byte.
        if (color < 0|| color > 0xffffff) throw new IllegalArgumentException("School color must be RGB");
    }

    public Component displayName() {
        // A blank translation key falls back to the literal name.
        return translationKey.isBlank() ? Component.literal(name) : Component.translatable(translationKey);
    }
}
