/* Stand-in for Ars Nouveau's Spell: an ordered recipe of spell parts and its mana cost. */
package com.hollingsworth.arsnouveau.api.spell;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.world.entity.LivingEntity;

/**
 * Holds only the ordered recipe. Ars Nouveau's Spell also carries a name, a particle color and a
 * cast sound, none of which exist in this stub.
 */
public class Spell {
    private final List<AbstractSpellPart> recipe;

    public Spell() {
        this(List.of());
    }

    public Spell(List<AbstractSpellPart> recipe) {
        this.recipe = new ArrayList<>(recipe);
    }

    public Spell(AbstractSpellPart... parts) {
        this(List.of(parts));
    }

    /** The backing list itself. */
    public List<AbstractSpellPart> unsafeList() {
        return recipe;
    }

    public AbstractSpellPart get(int index) {
        return recipe.get(index);
    }

    public int size() {
        return recipe.size();
    }

    public boolean isEmpty() {
        return recipe.isEmpty();
    }

    public boolean isValid() {
        return !isEmpty();
    }

    public AbstractCastMethod getCastMethod() {
        return !recipe.isEmpty() && recipe.get(0) instanceof AbstractCastMethod method ? method : null;
    }

    /** The augments directly following the part at startIdx. */
    public List<AbstractAugment> getAugments(int startIdx, LivingEntity caster) {
        List<AbstractAugment> augments = new ArrayList<>();
        for (int i = startIdx + 1; i < recipe.size() && recipe.get(i) instanceof AbstractAugment augment; i++) {
            augments.add(augment);
        }
        return augments;
    }

    /** Sum of each part's cost, augments priced against the part they follow. */
    public int getCost() {
        int cost = 0;
        AbstractSpellPart augmented = null;
        for (AbstractSpellPart part : recipe) {
            if (part == null) continue;
            if (part instanceof AbstractAugment augment) {
                cost += augmented == null ? augment.getCastingCost() : augment.getCostForPart(augmented);
            } else {
                augmented = part;
                cost += part.getCastingCost();
            }
        }
        return Math.max(0, cost);
    }

    public Spell copy() {
        return new Spell(recipe);
    }

    @Override
    public String toString() {
        return "Spell" + recipe;
    }
}
