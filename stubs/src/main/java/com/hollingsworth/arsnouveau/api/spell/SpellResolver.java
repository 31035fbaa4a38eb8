/*
 * Stand-in for Ars Nouveau's SpellResolver: casts a spell through its cast method, then walks the
 * spell part by part and resolves each effect with the stats of the augments after it, posting
 * the Ars resolve events, and prices and pays the cast's mana.
 */
package com.hollingsworth.arsnouveau.api.spell;

import java.util.List;

import com.hollingsworth.arsnouveau.api.event.EffectResolveEvent;
import com.hollingsworth.arsnouveau.api.event.SpellResolveEvent;
import com.hollingsworth.arsnouveau.api.util.ManaUtil;
import com.hollingsworth.arsnouveau.common.spell.validation.ActionAugmentationPolicyValidator;
import com.hollingsworth.arsnouveau.common.spell.validation.CombinedSpellValidator;

import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.neoforged.neoforge.common.NeoForge;

public class SpellResolver implements Cloneable {
    public AbstractCastMethod castType;
    public Spell spell;
    public SpellContext spellContext;
    public boolean silent;
    public HitResult hitResult;
    public SpellResolver previousResolver;
    private final ISpellValidator spellValidator = new CombinedSpellValidator(new ActionAugmentationPolicyValidator());

    public SpellResolver(SpellContext spellContext) {
        this.spellContext = spellContext;
        this.spell = spellContext.getSpell();
        this.castType = spell.getCastMethod();
    }

    public SpellResolver withSilent(boolean silent) {
        this.silent = silent;
        return this;
    }

    /** A valid spell whose resolve cost the caster can pay. */
    public boolean canCast(LivingEntity entity) {
        List<SpellValidationError> errors = spellValidator.validate(spell.unsafeList());
        if (!errors.isEmpty()) {
            if (!silent && entity instanceof Player player) {
                player.sendSystemMessage(errors.get(0).makeTextComponentExisting());
            }
            return false;
        }
        return enoughMana(entity);
    }

    private boolean enoughMana(LivingEntity entity) {
        boolean enough = spellContext.getCaster() == null || spellContext.getCaster().enoughMana(getResolveCost());
        if (!enough && !silent && entity instanceof Player player) {
            player.sendSystemMessage(Component.translatable("ars_nouveau.spell.no_mana"));
        }
        return enough;
    }

    private LivingEntity caster() {
        return spellContext.getUnwrappedCaster();
    }

    public SpellStats getCastStats() {
        LivingEntity caster = caster();
        return new SpellStats.Builder().setAugments(spell.getAugments(0, caster)).addItemsFromEntity(caster)
                .build(castType, hitResult, spellContext.getLevel(), caster, spellContext);
    }

    private boolean finishCast(CastResolveType result) {
        if (result == CastResolveType.SUCCESS) expendMana();
        return result == CastResolveType.SUCCESS;
    }

    public boolean onCast(ItemStack stack, Level level) {
        if (castType == null || !canCast(caster())) return false;
        return finishCast(castType.onCast(stack, caster(), level, getCastStats(), spellContext, this));
    }

    public boolean onCastOnBlock(BlockHitResult blockHit) {
        if (castType == null || !canCast(caster())) return false;
        return finishCast(castType.onCastOnBlock(blockHit, caster(), getCastStats(), spellContext, this));
    }

    public boolean onCastOnEntity(ItemStack stack, Entity target, InteractionHand hand) {
        if (castType == null || !canCast(caster())) return false;
        return finishCast(castType.onCastOnEntity(stack, caster(), target, hand, getCastStats(), spellContext, this));
    }

    /** Resolves the spell's effects on what was hit. */
    public void onResolveEffect(Level world, HitResult result) {
        this.hitResult = result;
        resolveAllEffects(world);
    }

    protected void resolveAllEffects(Level world) {
        spellContext.resetCastCounter();
        SpellResolveEvent.Pre pre = new SpellResolveEvent.Pre(world, caster(), hitResult, spell, spellContext, this);
        if (NeoForge.EVENT_BUS.post(pre).isCanceled()) return;
        resume(world);
    }

    /** Walks the remaining parts from the context's index and resolves each effect. */
    public void resume(Level world) {
        LivingEntity caster = caster();
        while (spellContext.hasNextPart()) {
            AbstractSpellPart part = spellContext.nextPart();
            if (!(part instanceof AbstractEffect effect)) continue;
            SpellStats stats = new SpellStats.Builder()
                    .setAugments(spell.getAugments(spellContext.getCurrentIndex() - 1, caster))
                    .addItemsFromEntity(caster)
                    .build(effect, hitResult, world, caster, spellContext);
            EffectResolveEvent.Pre pre = new EffectResolveEvent.Pre(world, caster, hitResult, spell, spellContext, effect, stats, this);
            if (NeoForge.EVENT_BUS.post(pre).isCanceled()) continue;
            effect.onResolve(hitResult, world, caster, stats, spellContext, this);
            NeoForge.EVENT_BUS.post(new EffectResolveEvent.Post(world, caster, hitResult, spell, spellContext, effect, stats, this));
        }
        NeoForge.EVENT_BUS.post(new SpellResolveEvent.Post(world, caster, hitResult, spell, spellContext, this));
    }

    /** Mana needed to cast: the spell's cost less the caster's discounts. */
    public int getResolveCost() {
        // Ars posts SpellCostCalcEvent.Pre with this cost so listeners can change it before the
        // zero floor. This stub posts no such event, so only the spell cost and the player's
        // discounts count.
        int cost = spellContext.getSpell().getCost()
                - ManaUtil.getPlayerDiscounts(caster(), spell, spellContext.getCasterTool());
        return Math.max(cost, 0);
    }

    /** Mana taken when the cast succeeds. */
    public int getExpendedCost() {
        // Ars posts SpellCostCalcEvent.Post here before the mana is taken. This stub posts no
        // event, so the amount taken always equals getResolveCost.
        int cost = spellContext.getSpell().getCost()
                - ManaUtil.getPlayerDiscounts(caster(), spell, spellContext.getCasterTool());
        return Math.max(cost, 0);
    }

    public void expendMana() {
        if (spellContext.getCaster() != null) spellContext.getCaster().expendMana(getExpendedCost());
    }

    /** A resolver for a follow-up context (e.g. a delayed or linked part of this spell). */
    public SpellResolver getNewResolver(SpellContext context) {
        SpellResolver resolver = new SpellResolver(context);
        resolver.previousResolver = this;
        resolver.silent = silent;
        return resolver;
    }

    /** Whether the caster holds the given focus item. */
    public boolean hasFocus(ItemStack stack) {
        return hasFocus(stack.getItem());
    }

    public boolean hasFocus(Item item) {
        LivingEntity caster = caster();
        return caster != null && (caster.getMainHandItem().is(item) || caster.getOffhandItem().is(item));
    }

    @Override
    public SpellResolver clone() {
        try {
            SpellResolver copy = (SpellResolver) super.clone();
            copy.spellContext = spellContext.clone();
            copy.spell = copy.spellContext.getSpell();
            return copy;
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }
}
