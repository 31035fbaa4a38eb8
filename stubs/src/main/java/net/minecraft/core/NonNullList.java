/* Stand-in for Minecraft's NonNullList: a fixed-size list that never holds null. */
package net.minecraft.core;

import java.util.AbstractList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;

/**
 * Only withSize exists here, so no list can grow, while Minecraft's create() gives a growable one.
 */
public class NonNullList<E> extends AbstractList<E> {
    private final List<E> list;
    private final E defaultValue;

    private NonNullList(List<E> list, E defaultValue) {
        this.list = list;
        this.defaultValue = defaultValue;
    }

    @SuppressWarnings("unchecked")
    public static <E> NonNullList<E> withSize(int size, E defaultValue) {
        Object[] items = new Object[size];
        Arrays.fill(items, Objects.requireNonNull(defaultValue));
        return new NonNullList<>(Arrays.asList((E[]) items), defaultValue);
    }

    @Override public E get(int i) { return list.get(i); }

    @Override public E set(int i, E value) { return list.set(i, Objects.requireNonNull(value)); }

    @Override public int size() { return list.size(); }

    @Override public void clear() { for (int i = 0; i < size(); i++) set(i, defaultValue); }
}
