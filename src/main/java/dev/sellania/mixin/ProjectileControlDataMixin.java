/*
 * Stores a spell projectile's motion control flags in a synced byte entity-data slot, exposed
 * through MotionControlData. The slot is defined with a zero default during synced data setup, and
 * that definition must exist before any read or write.
 */
package dev.sellania.mixin;

import com.hollingsworth.arsnouveau.common.entity.EntityProjectileSpell;

import dev.sellania.internal.projectile.MotionControlData;

import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(EntityProjectileSpell.class)
public abstract class ProjectileControlDataMixin implements MotionControlData {

    /**
     * Flags are read back unchanged only within 0 to 127. The byte is sign-extended on read, so
     * writing 128 returns -128, and bits above the low eight are dropped on write.
     */
    @Unique
    private static final EntityDataAccessor<Byte> conflux$control =
            SynchedEntityData.defineId(EntityProjectileSpell.class, EntityDataSerializers.BYTE);

    @Inject(method = "defineSynchedData", at = @At("TAIL"))
    private void sellaNia$define(final SynchedEntityData.Builder builder, final CallbackInfo ci) {
        // A value of zero means no control flags are set, which leaves the gravity answer to the
        // projectile's own logic.
        builder.define(conflux$control, (byte) 0);
    }

    @Override
    public int conflux$motionFlags() {
        return ((EntityProjectileSpell) (Object) this)
                .getEntityData()
                .get(conflux$control)
                .byteValue();
    }

    @Override
    public void conflux$motionFlags(final int flags) {
        ((EntityProjectileSpell) (Object) this).getEntityData().set(conflux$control, (byte) flags);
    }
}
