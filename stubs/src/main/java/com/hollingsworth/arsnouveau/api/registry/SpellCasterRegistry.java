/*
 * Stand-in for Ars Nouveau's SpellCasterRegistry: items register how their stacks hold spells;
 * from(stack) gives the stack's caster (kept beside the stack, where Ars uses a data component).
 */
package com.hollingsworth.arsnouveau.api.registry;

import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Function;

import com.hollingsworth.arsnouveau.api.spell.AbstractCaster;

import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ItemLike;

public final class SpellCasterRegistry {
    private static final Map<Item, Function<ItemStack, AbstractCaster<?>>> FACTORIES = new ConcurrentHashMap<>();
    private static final Map<ItemStack, AbstractCaster<?>> CASTERS = new WeakHashMap<>();

    public static void register(ItemLike item, Function<ItemStack, AbstractCaster<?>> factory) {
        FACTORIES.put(item.asItem(), factory);
    }

    /** The stack's caster, or null when its item holds no spells. */
    public static synchronized AbstractCaster<?> from(ItemStack stack) {
        if (stack == null || stack.isEmpty()) return null;
        AbstractCaster<?> caster = CASTERS.get(stack);
        if (caster != null) return caster;
        Function<ItemStack, AbstractCaster<?>> factory = FACTORIES.get(stack.getItem());
        if (factory == null) return null;
        caster = factory.apply(stack);
        CASTERS.put(stack, caster);
        return caster;
    }

    public static synchronized void put(ItemStack stack, AbstractCaster<?> caster) {
        CASTERS.put(stack, caster);
    }

    /** A plain caster with a fixed number of spell slots. */
    public static final class SpellCaster extends AbstractCaster<SpellCaster> {
        public SpellCaster(int slots) {
            super(slots);
        }
    }

    private SpellCasterRegistry() {}
}
