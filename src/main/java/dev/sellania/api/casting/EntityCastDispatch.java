/*
 * Resolves a spell cast by a living actor. Non-touch spells cast normally, while touch spells
 * trace a ray of touchRange from the eyes and apply to the first entity touched, or else to the
 * block that was hit, returning the resolver's result.
 */
package dev.sellania.api.casting;

import com.hollingsworth.arsnouveau.api.spell.SpellResolver;
import com.hollingsworth.arsnouveau.common.spell.augment.AugmentSensitive;
import com.hollingsworth.arsnouveau.common.spell.method.MethodTouch;

import dev.sellania.platform.ArsAccess;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

public final class EntityCastDispatch {
   public static boolean resolve(SpellResolver resolver, LivingEntity actor, ItemStack tool, InteractionHand hand, double touchRange) {
      if (resolver.spell.getCastMethod() != MethodTouch.INSTANCE) {
         return resolver.onCast(tool, actor.level());
      } else if (Double.isFinite(touchRange) && !(touchRange <= 0.0)) {
         Vec3 from = actor.getEyePosition();
         Vec3 to = from.add(actor.getLookAngle().scale(touchRange));
         // With the Sensitive augment the ray also stops at fluids.
         BlockHitResult block = actor.level()
            .clip(
               new ClipContext(
                  from,
                  to,
                  ClipContext.Block.OUTLINE,
                  resolver.getCastStats().getBuffCount(AugmentSensitive.INSTANCE) > 0 ? ClipContext.Fluid.ANY : ClipContext.Fluid.NONE,
                  actor
               )
            );
         // Cutting the segment at the block hit keeps entities behind it out of reach.
         if (block.getType() != HitResult.Type.MISS) {
            to = block.getLocation();
         }

         EntityHitResult entity = ArsAccess.firstTouch(actor, from, to);
         if (entity != null) {
            return resolver.onCastOnEntity(tool, entity.getEntity(), hand);
         } else {
            // Returns false when neither an entity nor a block was hit.
            return block.getType() != HitResult.Type.MISS && resolver.onCastOnBlock(block);
         }
      } else {
         return false;
      }
   }

   private EntityCastDispatch() {
   }
}
