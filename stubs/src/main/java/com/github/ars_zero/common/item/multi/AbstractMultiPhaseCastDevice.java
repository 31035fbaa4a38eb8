/*
 * Stand-in for Ars Zero's AbstractMultiPhaseCastDevice: a held caster whose ten slots each hold
 * three phase spells (BEGIN, TICK, END at indexes 3s, 3s+1, 3s+2). Using it begins the cast,
 * holding it fires the tick spell every slot interval, and releasing it fires the end spell.
 */
package com.github.ars_zero.common.item.multi;

import com.github.ars_zero.common.casting.CastingStyle;
import com.github.ars_zero.common.glyph.AnchorEffect;
import com.github.ars_zero.common.spell.MultiPhaseCastContext;
import com.github.ars_zero.common.spell.MultiPhaseCastContextRegistry;
import com.github.ars_zero.common.spell.SpellPhase;
import com.github.ars_zero.common.spell.WrappedSpellResolver;
import com.hollingsworth.arsnouveau.api.registry.SpellCasterRegistry;
import com.hollingsworth.arsnouveau.api.spell.Spell;
import com.hollingsworth.arsnouveau.api.spell.SpellContext;
import com.hollingsworth.arsnouveau.api.spell.SpellResolver;
import com.hollingsworth.arsnouveau.api.spell.wrapped_caster.LivingCaster;

import java.util.Map;
import java.util.WeakHashMap;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public abstract class AbstractMultiPhaseCastDevice extends Item {
    /** A spell context that knows which phase and device it was cast from. */
    public static class ArsZeroSpellContext extends SpellContext {
        public final SpellPhase phase;

        public ArsZeroSpellContext(Level level, Spell spell, LivingEntity caster, SpellPhase phase, ItemStack tool) {
            super(level, spell, caster, LivingCaster.from(caster), tool);
            this.phase = phase;
        }
    }

    /** A phase's sound. The stand-in plays nothing; it counts the plays and keeps where the last one was. */
    public static final class PhaseSound {
        public final ResourceLocation id;
        public int plays;
        public Vec3 lastPosition;

        public PhaseSound(ResourceLocation id) { this.id = id; }

        public void playSound(Level level, Vec3 position) {
            plays++;
            lastPosition = position;
        }
    }

    /** Per-stack spells and settings (Ars Zero keeps them in data components; the stand-in beside the stack). */
    private static final class Settings {
        final int[] tickDelay = new int[10];
        final CastingStyle[] style = new CastingStyle[10];
        final SpellCasterRegistry.SpellCaster caster = new SpellCasterRegistry.SpellCaster(30);
        final PhaseSound[] sounds = {new PhaseSound(sound("begin")), new PhaseSound(sound("tick")), new PhaseSound(sound("end"))};
    }

    private static final Map<ItemStack, Settings> SETTINGS = new WeakHashMap<>();

    /** Registers the device with Ars so SpellCasterRegistry.from finds its thirty phase spells. */
    protected AbstractMultiPhaseCastDevice(Item.Properties properties) {
        super(properties);
        SpellCasterRegistry.register(this, stack -> settings(stack).caster);
    }

    private static ResourceLocation sound(String phase) { return ResourceLocation.fromNamespaceAndPath("ars_zero", "phase_" + phase); }

    private static Settings settings(ItemStack stack) { return SETTINGS.computeIfAbsent(stack, ignored -> new Settings()); }

    /** Ticks between two tick-phase casts of a slot; at least 1. */
    public static int getSlotTickDelay(ItemStack stack, int slot) { return Math.max(1, settings(stack).tickDelay[slot]); }

    public static void setSlotTickDelay(ItemStack stack, int slot, int delay) { settings(stack).tickDelay[slot] = delay; }

    public static CastingStyle getCastingStyle(ItemStack stack, int slot) {
        CastingStyle style = settings(stack).style[slot];
        return style == null ? CastingStyle.NONE : style;
    }

    public static void setCastingStyle(ItemStack stack, int slot, CastingStyle style) { settings(stack).style[slot] = style; }

    public static PhaseSound getBeginSound(ItemStack stack) { return settings(stack).sounds[0]; }

    public static PhaseSound getTickSound(ItemStack stack) { return settings(stack).sounds[1]; }

    public static PhaseSound getEndSound(ItemStack stack) { return settings(stack).sounds[2]; }

    private static Spell phaseSpell(ItemStack stack, SpellPhase phase) {
        var caster = SpellCasterRegistry.from(stack);
        return caster == null ? new Spell() : caster.getSpell(caster.getCurrentSlot() * 3 + phase.ordinal());
    }

    /** Starts a cast from the stack in the hand: begins the phases and starts using the item. */
    public void startCasting(Player player, InteractionHand hand) {
        if (!player.level().isClientSide) beginPhase(player, player.getItemInHand(hand), MultiPhaseCastContext.CastSource.ITEM);
        player.startUsingItem(hand);
    }

    /** Called each tick the item is held in use (as Item.onUseTick). */
    public void onUseTick(Level level, LivingEntity entity, ItemStack stack, int remaining) {
        if (!level.isClientSide && entity instanceof Player player) tickPhase(player, stack);
    }

    /** Called when the item is let go (as Item.releaseUsing). */
    public void releaseUsing(ItemStack stack, Level level, LivingEntity entity, int timeLeft) {
        if (!level.isClientSide && entity instanceof Player player) endPhase(player, stack);
    }

    /** Opens a fresh cast context for the player and fires the BEGIN spell. */
    public void beginPhase(Player player, ItemStack stack, MultiPhaseCastContext.CastSource source) {
        MultiPhaseCastContext old = MultiPhaseCastContextRegistry.forPlayer(player.getUUID());
        if (old != null) MultiPhaseCastContextRegistry.remove(old.castId);
        MultiPhaseCastContext context = new MultiPhaseCastContext(player.getUUID(), source);
        context.isCasting = true;
        context.castingStack = stack;
        MultiPhaseCastContextRegistry.register(context);
        checkManaAndCast(player, stack, phaseSpell(stack, SpellPhase.BEGIN), SpellPhase.BEGIN);
    }

    /** Fires the TICK spell once begin has resolved, every slot interval. */
    public void tickPhase(Player player, ItemStack stack) {
        MultiPhaseCastContext context = MultiPhaseCastContextRegistry.forPlayer(player.getUUID());
        if (context == null || !context.isCasting || !context.beginFinished) return;
        context.currentPhase = SpellPhase.TICK;
        context.tickCount++;
        var caster = SpellCasterRegistry.from(stack);
        int delay = getSlotTickDelay(stack, caster == null ? 0 : caster.getCurrentSlot());
        if ((context.tickCount - 1) % delay != 0) return;
        context.hasFiredFirstTick = true;
        context.lastExecuteGameTick = player.level().getGameTime();
        if (!checkManaAndCast(player, stack, phaseSpell(stack, SpellPhase.TICK), SpellPhase.TICK) && context.outOfMana) {
            endPhase(player, stack);
        }
    }

    /** Releases anchored targets, fires the END spell and closes the player's context. */
    public void endPhase(Player player, ItemStack stack) {
        MultiPhaseCastContext context = MultiPhaseCastContextRegistry.forPlayer(player.getUUID());
        if (context == null) return;
        if (context.isCasting) {
            context.isCasting = false;
            AnchorEffect.restoreEntityPhysics(context);
            checkManaAndCast(player, stack, phaseSpell(stack, SpellPhase.END), SpellPhase.END);
        }
        MultiPhaseCastContextRegistry.remove(context.castId);
    }

    /** Casts one phase spell if the player can pay for it; an empty spell counts as done. */
    public boolean checkManaAndCast(Player player, ItemStack stack, Spell spell, SpellPhase phase) {
        MultiPhaseCastContext context = MultiPhaseCastContextRegistry.forPlayer(player.getUUID());
        if (context != null) context.currentPhase = phase;
        if (spell.isEmpty()) {
            if (context != null && phase == SpellPhase.BEGIN) context.beginFinished = true;
            return true;
        }
        SpellResolver resolver = new WrappedSpellResolver(
                new SpellResolver(new ArsZeroSpellContext(player.level(), spell, player, phase, stack)), phase);
        if (!resolver.canCast(player)) {
            if (context != null) context.outOfMana = true;
            return false;
        }
        return resolver.onCast(stack, player.level());
    }
}
