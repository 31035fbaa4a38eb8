/*
 * Builds cooldown rejections: a negative tick count gives an unknown-time message, and otherwise
 * ticks show as seconds with one decimal, so 50 ticks shows as 2.5.
 */
package dev.sellania.api.casting;

import net.minecraft.network.chat.Component;

public record CastRejection(Component message, long remainingTicks) {
   public static CastRejection cooldown(Component name, long ticks) {
      return new CastRejection(
         (ticks < 0L
            ? Component.translatable("ars_conflux.cast.cooldown_unknown", new Object[]{name})
            : Component.translatable(
               "ars_conflux.cast.cooldown", new Object[]{name, String.format(java.util.Locale.ROOT, "%.1f", Math.max(0L, ticks) / 20.0)}
            )),
         ticks
      );
   }
}
