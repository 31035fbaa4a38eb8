package dev.sellania.internal.elemental;

import com.mojang.serialization.MapCodec;

import dev.sellania.config.ConfluxStartupConfig;

import net.neoforged.neoforge.common.conditions.ICondition;

/** Recipe condition that holds while the elemental phalanx startup option is enabled. */
public record PhalanxRecipeCondition() implements ICondition {
  public static final MapCodec<PhalanxRecipeCondition> CODEC =
      MapCodec.unit(new PhalanxRecipeCondition());

  @Override public boolean test(IContext ctx) { return ConfluxStartupConfig.elementalPhalanx(); }

  @Override public MapCodec<? extends ICondition> codec() { return CODEC; }
}
