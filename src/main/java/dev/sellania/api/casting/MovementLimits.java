/*
 * Combines repeated movement slowdowns on one input event so only the strongest applies; the weak
 * keys let entries go away along with their events.
 */
package dev.sellania.api.casting;

import java.util.Map;
import java.util.WeakHashMap;

public final class MovementLimits {
   private static final Map<Object, Float> APPLIED = new WeakHashMap<>();

   private MovementLimits() {
   }

   // Returns the extra factor needed so that repeated limits on the same event keep only the strongest one.
   public static float multiplier(Object inputEvent, float requested) {
      // A non-finite request leaves movement unchanged, and negative ones count as 0.
      if (!Float.isFinite(requested)) {
         return 1.0F;
      } else {
         requested = Math.max(0.0F, requested);
         Float previous = APPLIED.get(inputEvent);
         float combined = previous == null ? requested : Math.min(previous, requested);
         APPLIED.put(inputEvent, combined);
         // E.g. a first 0.5 returns 0.5, a later 0.25 returns 0.5 so the two multiply to 0.25, and
         // a later 0.8 returns 1. Once 0 has been applied, later calls return 1.
         return previous == null ? combined : (previous == 0.0F ? 1.0F : combined / previous);
      }
   }
}
