/* Stand-in for Ars Nouveau's ModEntities: its spell projectile entity types, registered under ars_nouveau ids. */
package com.hollingsworth.arsnouveau.setup.registry;

import com.hollingsworth.arsnouveau.common.entity.EntityHomingProjectileSpell;
import com.hollingsworth.arsnouveau.common.entity.EntityOrbitProjectile;
import com.hollingsworth.arsnouveau.common.entity.EntityProjectileSpell;
import com.hollingsworth.arsnouveau.common.entity.EntitySpellArrow;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;

public final class ModEntities {
    public static final EntityType<EntityProjectileSpell> SPELL_PROJ =
            register("spell_proj", EntityProjectileSpell::new);
    public static final EntityType<EntityHomingProjectileSpell> HOMING_PROJECTILE =
            register("homing_projectile", EntityHomingProjectileSpell::new);
    public static final EntityType<EntityOrbitProjectile> ORBIT_SPELL =
            register("orbit", EntityOrbitProjectile::new);
    public static final EntityType<EntitySpellArrow> ENTITY_SPELL_ARROW =
            register("spell_arrow", EntitySpellArrow::new);

    private static <T extends Entity> EntityType<T> register(String path, EntityType.EntityFactory<T> factory) {
        // Each type goes straight into the built-in entity registry when this class loads, with
        // one fixed 0.5 by 0.5 size and the misc category for all four, whereas Ars Nouveau
        // registers its entities through NeoForge's deferred registration.
        return Registry.register(BuiltInRegistries.ENTITY_TYPE, ResourceLocation.fromNamespaceAndPath("ars_nouveau", path),
                new EntityType<>(factory, MobCategory.MISC, 0.5F, 0.5F));
    }

    private ModEntities() {}
}
