/*
 * Condition whose test ignores the supplied context and returns the nearby-allies startup flag
 * each time it is evaluated.
 */
package dev.sellania.internal.content;

import com.mojang.serialization.MapCodec;

import dev.sellania.config.ConfluxStartupConfig;

import net.neoforged.neoforge.common.conditions.ICondition;

/** Condition that holds while the nearby-allies startup option is enabled. */
public record NearbyAlliesCondition() implements ICondition {
  /**
   * Unit codec: the serialized form has no fields and always decodes to this single instance.
   */
  public static final MapCodec<NearbyAlliesCondition> CODEC = MapCodec.unit(new NearbyAlliesCondition());

  @Override public boolean test(IContext ctx) {
    return ConfluxStartupConfig.nearbyAllies();
  }

  @Override public MapCodec<? extends ICondition> codec() {
    return CODEC;
  }
}
