/*
 * A provider's cooldown for a key, with its full duration and remaining ticks; construction
 * rejects a null key or negative values.
 */
package dev.sellania.api.casting;

import net.minecraft.resources.ResourceLocation;

public record CooldownQuote(ResourceLocation key, int duration, long remaining) {
   public CooldownQuote(ResourceLocation key, int duration, long remaining) {
      java.util.Objects.requireNonNull(key);
      if (duration < 0 || remaining < 0L) {
         throw new IllegalArgumentException("Negative cooldown");
      }
      this.key = key;
      this.duration = duration;
      this.remaining = remaining;
   }
}
