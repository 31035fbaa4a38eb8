/*
 * Picks the entity that should be credited for damage declared by a mana proxy, using the profile
 * from SpellPower.current(). The declared entity comes back unchanged unless there is a profile
 * with a non-player caster whose persistent data has ars_conflux_mana_active set, and
 * NativeManaPlatform.isProxy accepts the declared entity for that caster.
 */
package dev.sellania.internal.mana;

import dev.sellania.api.damage.SpellPower;
import dev.sellania.platform.NativeManaPlatform;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;

/**
 * Damage declared by the mana proxy of a non-player caster is credited to the source's owner, or to the caster when
 * no owner is known.
 */
public final class MobDamageCredit {
    public static Entity resolve(final Entity declared) {
        final var profile = SpellPower.current();
        if (profile == null
                || profile.caster() == null
                || profile.caster() instanceof Player
                || !profile
                        .caster()
                        .getPersistentData()
                        .getBoolean("ars_conflux_mana_active")
                || !NativeManaPlatform.isProxy(declared, profile.caster())) return declared;
        return profile.damageOwner() == null ? profile.caster() : profile.damageOwner();
    }

    private MobDamageCredit() {}
}
