/*
 * Scales native tick counts by a caster's cast-time or cooldown reduction and clamps them to the
 * range of the returned type.
 */
package dev.sellania.api.casting;

import dev.sellania.platform.TimingAttributes;

import net.minecraft.world.entity.LivingEntity;

public final class CastingTiming {
   private CastingTiming() {
   }

   public static int chantTicks(LivingEntity caster, int nativeTicks) {
      return (int)scale(nativeTicks, TimingAttributes.castTimeReduction(caster), Integer.MAX_VALUE);
   }

   public static int cooldownTicks(LivingEntity caster, int nativeTicks) {
      return (int)scale(nativeTicks, TimingAttributes.cooldownReduction(caster), Integer.MAX_VALUE);
   }

   public static long cooldownTicks(LivingEntity caster, long nativeTicks) {
      return scale(nativeTicks, TimingAttributes.cooldownReduction(caster), Long.MAX_VALUE);
   }

   /**
    * Non-positive ticks or maximum give 0. A non-finite reduction counts as 0 and reductions are
    * clamped to between -10 and 1: 1 removes the time and negatives lengthen it up to elevenfold.
    * Results round up and stay at least 1 unless fully reduced; e.g. 25 ticks at 0.3 gives
    * ceil(17.5) = 18.
    */
   public static long scale(long ticks, double reduction, long maximum) {
      if (ticks > 0L && maximum > 0L) {
         if (!Double.isFinite(reduction)) {
            reduction = 0.0;
         }

         reduction = Math.max(-10.0, Math.min(1.0, reduction));
         if (reduction == 0.0) {
            return Math.min(ticks, maximum);
         } else if (reduction == 1.0) {
            return 0L;
         } else {
            double adjusted = Math.ceil(ticks * (1.0 - reduction));
            // Clamps before the cast to long, so large lengthened results saturate at maximum.
            return adjusted >= maximum ? maximum : Math.max(1L, (long)adjusted);
         }
      } else {
         return 0L;
      }
   }
}
