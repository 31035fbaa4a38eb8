/*
 * Stand-in for Ars 'n' Spells' CrossCastingHandler: encodes Ars spells into book entries and casts
 * an entry's spell as its holder, after validating it and checking its glyphs.
 */
package com.otectus.arsnspells.spell;

import com.hollingsworth.arsnouveau.api.registry.GlyphRegistry;
import com.hollingsworth.arsnouveau.api.spell.AbstractSpellPart;
import com.hollingsworth.arsnouveau.api.spell.Spell;
import com.hollingsworth.arsnouveau.api.spell.SpellContext;
import com.hollingsworth.arsnouveau.api.spell.SpellResolver;
import com.hollingsworth.arsnouveau.api.spell.wrapped_caster.LivingCaster;
import com.otectus.arsnspells.casting.ArsCastPayments;
import com.otectus.arsnspells.spell.target.CastTargetHint;
import com.otectus.arsnspells.util.ArsSpellIntegrity;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

public final class CrossCastingHandler {
    private CrossCastingHandler() {}

    public static CompoundTag encodeArsSpell(Spell spell) {
        CompoundTag recipe = new CompoundTag();
        recipe.putInt("size", spell.size());
        for (int i = 0; i < spell.size(); i++) recipe.putString("part" + i, spell.get(i).getRegistryName().toString());
        CompoundTag tag = new CompoundTag();
        tag.put("recipe", recipe);
        return tag;
    }

    /** The spell of an encoded tag, or null when a glyph is unknown. */
    public static Spell decodeArsSpell(CompoundTag tag) {
        List<AbstractSpellPart> parts = new ArrayList<>();
        for (String id : ArsSpellIntegrity.glyphIds(tag)) {
            ResourceLocation rl = ResourceLocation.tryParse(id);
            AbstractSpellPart part = rl == null ? null : GlyphRegistry.getSpellPart(rl);
            if (part == null) return null;
            parts.add(part);
        }
        return new Spell(parts);
    }

    /** Casts the entry's Ars spell from {@code host}; false when refused or the cast fails. */
    public static boolean castArsSpell(Player player, ItemStack host, CrossModSpell spell, UUID formUuid,
            InteractionHand hand, CastTargetHint hint) {
        if (!CrossCastValidator.validate(spell, 0, 1).ok()) return false;
        CompoundTag tag = spell.arsSpellTag().orElseThrow();
        if (!ArsSpellIntegrity.missingGlyphIds(tag).isEmpty()
                || !ArsSpellIntegrity.blacklistedGlyphIds(tag).isEmpty()) return false;
        Spell decoded = decodeArsSpell(tag);
        if (decoded == null || decoded.isEmpty()) return false;
        SpellContext context = new SpellContext(player.level(), decoded, player, LivingCaster.from(player), host);
        SpellResolver resolver = new SpellResolver(context);
        ArsCastPayments.open(context, resolver.getResolveCost());
        return hint == CastTargetHint.SELF
                ? resolver.onCastOnEntity(host, player, hand)
                : resolver.onCast(host, player.level());
    }
}
