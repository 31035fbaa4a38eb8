/* Stand-in for Ars Nouveau's CapabilityRegistry: the mana entity capability; players get a ManaCap. */
package com.hollingsworth.arsnouveau.setup.registry;

import com.hollingsworth.arsnouveau.api.mana.IManaCap;
import com.hollingsworth.arsnouveau.common.capability.ManaCap;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.neoforged.neoforge.capabilities.EntityCapability;
import net.neoforged.neoforge.capabilities.RegisterCapabilitiesEvent;

public final class CapabilityRegistry {
    public static final EntityCapability<IManaCap, Void> MANA_CAPABILITY =
            EntityCapability.createVoid(ResourceLocation.fromNamespaceAndPath("ars_nouveau", "mana"), IManaCap.class);

    public static IManaCap getMana(LivingEntity entity) {
        return entity == null ? null : entity.getCapability(MANA_CAPABILITY);
    }

    /** Listener for the mod bus: players get their mana from a ManaCap. */
    public static void registerCapabilities(RegisterCapabilitiesEvent event) {
        event.registerEntity(MANA_CAPABILITY, EntityType.PLAYER, (player, context) -> new ManaCap(player));
    }

    private CapabilityRegistry() {}
}
