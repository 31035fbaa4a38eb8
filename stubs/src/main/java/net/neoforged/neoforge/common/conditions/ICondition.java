/* Stand-in for NeoForge's ICondition: a data-driven load condition with its codec, tested against a context. */
package net.neoforged.neoforge.common.conditions;

import com.mojang.serialization.MapCodec;

public interface ICondition {
    boolean test(IContext context);

    MapCodec<? extends ICondition> codec();

    /** What a condition may consult while data loads; the stand-in offers no lookups. */
    interface IContext {
        IContext EMPTY = new IContext() {};
    }
}
