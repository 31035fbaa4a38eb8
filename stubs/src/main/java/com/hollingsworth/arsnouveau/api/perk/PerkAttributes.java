/* Stand-in for Ars Nouveau's PerkAttributes: its entity attributes, registered in BuiltInRegistries.ATTRIBUTE. */
package com.hollingsworth.arsnouveau.api.perk;

import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.RangedAttribute;

public final class PerkAttributes {
    /**
     * This stub registers straight into BuiltInRegistries.ATTRIBUTE when the class loads. Ars
     * instead registers its attributes through a NeoForge DeferredRegister during mod loading.
     */
    public static final Holder<Attribute> MAX_MANA = register("max_mana", 0, 0, 10000);
    public static final Holder<Attribute> MANA_REGEN_BONUS = register("mana_regen", 0, 0, 2000);
    public static final Holder<Attribute> SPELL_DAMAGE_BONUS = register("spell_damage", 0, 0, 10000);

    private static Holder<Attribute> register(String path, double base, double min, double max) {
        Attribute attribute = new RangedAttribute("ars_nouveau.perk." + path, base, min, max).setSyncable(true);
        return BuiltInRegistries.ATTRIBUTE.register(
                ResourceKey.create(Registries.ATTRIBUTE, ResourceLocation.fromNamespaceAndPath("ars_nouveau", "ars_nouveau.perk." + path)),
                attribute);
    }

    private PerkAttributes() {}
}
