/* Stand-in for Minecraft's PackSource: where a pack came from, which decorates its name in lists. */
package net.minecraft.server.packs.repository;

import java.util.function.UnaryOperator;

import net.minecraft.network.chat.Component;

public interface PackSource {
    PackSource DEFAULT = create(name -> name, true);
    PackSource BUILT_IN = create(name -> name.copy().append(" (built-in)"), true);
    PackSource WORLD = create(name -> name.copy().append(" (world)"), true);

    Component decorate(Component name);

    boolean shouldAddAutomatically();

    static PackSource create(UnaryOperator<Component> decorator, boolean addAutomatically) {
        return new PackSource() {
            @Override
            public Component decorate(Component name) { return decorator.apply(name); }

            @Override
            public boolean shouldAddAutomatically() { return addAutomatically; }
        };
    }
}
