/*
 * Stand-in for Ars Nouveau's mod class (ars_nouveau): registers its configs, glyphs, items, entity types and
 * attributes, registers the spell book and crossbow as spell casters, gives players the mana capability and attributes, and each second sets a player's
 * max mana and regenerates it.
 */
package com.hollingsworth.arsnouveau;

import java.util.List;

import com.hollingsworth.arsnouveau.api.mana.IManaCap;
import com.hollingsworth.arsnouveau.api.perk.PerkAttributes;
import com.hollingsworth.arsnouveau.api.registry.GlyphRegistry;
import com.hollingsworth.arsnouveau.common.crafting.recipes.GlyphRecipe;
import com.hollingsworth.arsnouveau.api.registry.SpellCasterRegistry;
import com.hollingsworth.arsnouveau.api.spell.SpellTier;
import com.hollingsworth.arsnouveau.api.util.ManaUtil;
import com.hollingsworth.arsnouveau.common.items.SpellBook;
import com.hollingsworth.arsnouveau.common.items.SpellCrossbow;
import com.hollingsworth.arsnouveau.common.items.curios.DiscountRing;
import com.hollingsworth.arsnouveau.common.spell.augment.*;
import com.hollingsworth.arsnouveau.common.spell.effect.EffectHarm;
import com.hollingsworth.arsnouveau.common.spell.effect.EffectHeal;
import com.hollingsworth.arsnouveau.common.spell.method.MethodProjectile;
import com.hollingsworth.arsnouveau.common.spell.method.MethodSelf;
import com.hollingsworth.arsnouveau.common.spell.method.MethodTouch;
import com.hollingsworth.arsnouveau.setup.config.Config;
import com.hollingsworth.arsnouveau.setup.config.ServerConfig;
import com.hollingsworth.arsnouveau.setup.registry.AttachmentsRegistry;
import com.hollingsworth.arsnouveau.setup.registry.CapabilityRegistry;
import com.hollingsworth.arsnouveau.setup.registry.ModEntities;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.neoforge.capabilities.RegisterCapabilitiesEvent;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.EntityAttributeModificationEvent;
import net.neoforged.neoforge.event.tick.EntityTickEvent;

@Mod(ArsNouveau.MODID)
public final class ArsNouveau {
    public static final String MODID = "ars_nouveau";
    /** Where glyph configs are registered (GlyphRegistry). */
    public static ModContainer container;

    public ArsNouveau(IEventBus modBus, ModContainer container) {
        ArsNouveau.container = container;
        container.registerConfig(ModConfig.Type.SERVER, ServerConfig.SERVER_CONFIG, "ars_nouveau-server.toml");
        container.registerConfig(ModConfig.Type.CLIENT, Config.CLIENT_CONFIG, "ars_nouveau-client.toml");
        // Only these sixteen glyphs are registered here, while Ars Nouveau registers many more
        // forms, effects and augments.
        List.of(MethodProjectile.INSTANCE, MethodSelf.INSTANCE, MethodTouch.INSTANCE, EffectHeal.INSTANCE,
                EffectHarm.INSTANCE, AugmentAOE.INSTANCE, AugmentAccelerate.INSTANCE, AugmentAmplify.INSTANCE,
                AugmentDampen.INSTANCE, AugmentDecelerate.INSTANCE, AugmentDurationDown.INSTANCE,
                AugmentExtendTime.INSTANCE, AugmentExtract.INSTANCE, AugmentPierce.INSTANCE,
                AugmentSensitive.INSTANCE, AugmentSplit.INSTANCE).forEach(GlyphRegistry::registerSpell);
        // Besides the glyph items, only the two discount rings, the three spell books and the
        // spell crossbow are registered as items here, while Ars Nouveau registers many more
        // items.
        item("ring_of_lesser_discount", new DiscountRing(10));
        item("ring_of_greater_discount", new DiscountRing(20));
        for (SpellTier tier : List.of(SpellTier.ONE, SpellTier.TWO, SpellTier.THREE)) {
            SpellBook book = item(List.of("novice", "apprentice", "archmage").get(tier.value - 1) + "_spell_book", new SpellBook(tier));
            SpellCasterRegistry.register(book, stack -> new SpellCasterRegistry.SpellCaster(10));
        }
        SpellCrossbow crossbow = item("spell_crossbow", new SpellCrossbow(new Item.Properties()));
        SpellCasterRegistry.register(crossbow, stack -> new SpellCasterRegistry.SpellCaster(1));
        Registry.register(BuiltInRegistries.RECIPE_SERIALIZER, ResourceLocation.fromNamespaceAndPath(MODID, "glyph"), GlyphRecipe.SERIALIZER);
        // Loading these classes registers the attributes and entity types.
        List.of(PerkAttributes.MAX_MANA, ModEntities.SPELL_PROJ);
        modBus.addListener(RegisterCapabilitiesEvent.class, CapabilityRegistry::registerCapabilities);
        modBus.addListener(EntityAttributeModificationEvent.class, event -> {
            for (var attribute : List.of(PerkAttributes.MAX_MANA, PerkAttributes.MANA_REGEN_BONUS, PerkAttributes.SPELL_DAMAGE_BONUS)) {
                if (!event.has(EntityType.PLAYER, attribute)) event.add(EntityType.PLAYER, attribute);
            }
        });
        NeoForge.EVENT_BUS.addListener(EntityTickEvent.Pre.class, event -> {
            if (event.getEntity() instanceof Player player && !player.level().isClientSide && player.tickCount % 20 == 0) {
                boolean fresh = !player.hasData(AttachmentsRegistry.MANA_ATTACHMENT);
                IManaCap mana = CapabilityRegistry.getMana(player);
                if (mana == null) return;
                mana.setMaxMana(ManaUtil.getMaxMana(player));
                mana.addMana(fresh ? mana.getMaxMana() : ManaUtil.getManaRegen(player));
            }
        });
    }

    private static <T extends Item> T item(String path, T item) {
        return Registry.register(BuiltInRegistries.ITEM, ResourceLocation.fromNamespaceAndPath(MODID, path), item);
    }
}
