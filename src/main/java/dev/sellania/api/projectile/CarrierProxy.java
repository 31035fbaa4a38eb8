package dev.sellania.api.projectile;

import com.hollingsworth.arsnouveau.common.entity.EntityProjectileSpell;

/** Exposes the Ars entity carrying Conflux' per-shot trajectory state. */
public interface CarrierProxy
{
    EntityProjectileSpell confluxTrajectory();
}
