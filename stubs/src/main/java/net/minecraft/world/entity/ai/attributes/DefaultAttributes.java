/* Stand-in for Minecraft's DefaultAttributes: the attribute supplier of each living entity type.
 * The map is mutable so NeoForge's attribute events can add to it (suppliers()). */
package net.minecraft.world.entity.ai.attributes;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;

public final class DefaultAttributes {
    private static final Map<EntityType<? extends LivingEntity>, AttributeSupplier> SUPPLIERS = new LinkedHashMap<>();

    static {
        AttributeSupplier living = LivingEntity.createLivingAttributes().build();
        SUPPLIERS.put(EntityType.PLAYER, living);
        SUPPLIERS.put(EntityType.ZOMBIE, living);
        SUPPLIERS.put(EntityType.PIG, LivingEntity.createLivingAttributes().add(Attributes.MAX_HEALTH, 10.0).build());
    }

    public static AttributeSupplier getSupplier(EntityType<? extends LivingEntity> type) {
        AttributeSupplier supplier = SUPPLIERS.get(type);
        return supplier != null ? supplier : LivingEntity.createLivingAttributes().build();
    }

    /** Every living type's supplier; NeoForge's attribute events read and replace entries here. */
    public static Map<EntityType<? extends LivingEntity>, AttributeSupplier> suppliers() {
        return SUPPLIERS;
    }

    private DefaultAttributes() {}
}
