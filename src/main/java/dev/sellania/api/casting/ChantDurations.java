/*
 * Combines chant durations by summing or taking the largest, with negatives counted as 0 and a
 * ceiling of Integer.MAX_VALUE; [30, -5, 50] gives 80 summed or 50 otherwise, and an empty
 * collection gives 0.
 */
package dev.sellania.api.casting;

import java.util.Collection;

public final class ChantDurations {
   private ChantDurations() {
   }

   public static int combine(Collection<Integer> ticks, boolean sum) {
      long result = 0L;

      for (int tick : ticks) {
         int safe = Math.max(0, tick);
         result = sum ? result + safe : Math.max(result, safe);
         result = Math.min(Integer.MAX_VALUE, result);
      }

      return (int)result;
   }
}
