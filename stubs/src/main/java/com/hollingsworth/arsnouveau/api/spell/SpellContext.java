/*
 * Stand-in for Ars Nouveau's SpellContext: one cast's state - the level, spell, caster (raw and
 * wrapped), casting tool, the index of the part being resolved, cancellation and attachments.
 */
package com.hollingsworth.arsnouveau.api.spell;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.hollingsworth.arsnouveau.api.spell.wrapped_caster.IWrappedCaster;
import com.hollingsworth.arsnouveau.api.spell.wrapped_caster.LivingCaster;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public class SpellContext implements Cloneable {
    public Level level;
    private Spell spell;
    private LivingEntity caster;
    private IWrappedCaster wrappedCaster;
    private ItemStack casterTool = ItemStack.EMPTY;
    private int currentIndex;
    private boolean isCanceled;
    public SpellContext parent;
    public CompoundTag tag = new CompoundTag();
    public Map<ResourceLocation, IContextAttachment> attachments = new HashMap<>();

    public SpellContext(Level level, Spell spell, LivingEntity caster, IWrappedCaster wrappedCaster) {
        this.level = level;
        this.spell = spell;
        this.caster = caster;
        this.wrappedCaster = wrappedCaster == null && caster != null ? LivingCaster.from(caster) : wrappedCaster;
    }

    public SpellContext(Level level, Spell spell, LivingEntity caster, IWrappedCaster wrappedCaster, ItemStack casterTool) {
        this(level, spell, caster, wrappedCaster);
        this.casterTool = casterTool == null ? ItemStack.EMPTY : casterTool;
    }

    public Level getLevel() {
        return level;
    }

    public Spell getSpell() {
        return spell;
    }

    public SpellContext withSpell(Spell spell) {
        this.spell = spell;
        return this;
    }

    public IWrappedCaster getCaster() {
        return wrappedCaster;
    }

    public SpellContext withWrappedCaster(IWrappedCaster caster) {
        this.wrappedCaster = caster;
        return this;
    }

    /** The living caster, or null for casters such as turrets without one. */
    public LivingEntity getUnwrappedCaster() {
        if (caster != null) return caster;
        return wrappedCaster instanceof LivingCaster living ? living.livingEntity : null;
    }

    public ItemStack getCasterTool() {
        return casterTool;
    }

    public int getCurrentIndex() {
        return currentIndex;
    }

    public boolean hasNextPart() {
        return spell.isValid() && !isCanceled && currentIndex < spell.size();
    }

    /** The part at the current index; advances past it. */
    public AbstractSpellPart nextPart() {
        return spell.get(currentIndex++);
    }

    public SpellContext resetCastCounter() {
        currentIndex = 0;
        isCanceled = false;
        return this;
    }

    public void setCanceled(boolean canceled) {
        this.isCanceled = canceled;
    }

    /** Stops resolving the rest of the spell. */
    public void stop() {
        setCanceled(true);
    }

    /** The parts after the current index. */
    public Spell getRemainingSpell() {
        List<AbstractSpellPart> parts = spell.unsafeList();
        return new Spell(parts.subList(Math.min(currentIndex, parts.size()), parts.size()));
    }

    /** A context for the rest of this spell, with this context as parent. */
    public SpellContext makeChildContext() {
        SpellContext child = new SpellContext(level, getRemainingSpell(), caster, wrappedCaster, casterTool);
        child.parent = this;
        child.attachments = new HashMap<>(attachments);
        return child;
    }

    @SuppressWarnings("unchecked")
    public <T extends IContextAttachment> T getAttachment(ResourceLocation id) {
        return (T) attachments.get(id);
    }

    @Override
    public SpellContext clone() {
        try {
            SpellContext copy = (SpellContext) super.clone();
            copy.spell = spell.copy();
            copy.attachments = new HashMap<>(attachments);
            return copy;
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }
}
