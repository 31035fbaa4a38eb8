/* Stand-in for Minecraft's EntityType: a registered kind of entity with its size, factory and tags.
 * A few vanilla types are registered for the host and tests (PLAYER, ZOMBIE, PIG). */
package net.minecraft.world.entity;

import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

public class EntityType<T extends Entity> {
    /** Vanilla's inverted_healing_and_harm tag; undead types are bound to it at registration. */
    public static final TagKey<EntityType<?>> INVERTED_HEALING_AND_HARM = TagKey.create(Registries.ENTITY_TYPE,
            ResourceLocation.withDefaultNamespace("inverted_healing_and_harm"));

    public static final EntityType<Player> PLAYER = register("player", Builder.<Player>createNothing(MobCategory.MISC).sized(0.6F, 1.8F));
    public static final EntityType<Mob> ZOMBIE = undead(register("zombie", Builder.of(Mob::new, MobCategory.MONSTER).sized(0.6F, 1.95F)));
    public static final EntityType<Mob> PIG = register("pig", Builder.of(Mob::new, MobCategory.CREATURE).sized(0.9F, 0.9F));

    private final EntityFactory<T> factory;
    private final float width, height;

    /**
     * The category is dropped here, whereas Minecraft's EntityType stores it.
     */
    public EntityType(EntityFactory<T> factory, MobCategory category, float width, float height) {
        this.factory = factory;
        this.width = width;
        this.height = height;
    }

    private static <T extends Entity> EntityType<T> register(String id, Builder<T> builder) {
        return Registry.register(BuiltInRegistries.ENTITY_TYPE, ResourceLocation.withDefaultNamespace(id), builder.build(id));
    }

    private static <T extends Entity> EntityType<T> undead(EntityType<T> type) {
        if (type.builtInRegistryHolder() instanceof Holder.Reference<EntityType<?>> ref) ref.tags().add(INVERTED_HEALING_AND_HARM);
        return type;
    }

    /** A new entity of this type in the level, or null if the type cannot be built directly. */
    public T create(Level level) {
        return factory == null ? null : factory.create(this, level);
    }

    public float getWidth() { return width; }

    public float getHeight() { return height; }

    public Holder<EntityType<?>> builtInRegistryHolder() {
        return BuiltInRegistries.ENTITY_TYPE.wrapAsHolder(this);
    }

    public boolean is(TagKey<EntityType<?>> tag) {
        return builtInRegistryHolder().is(tag);
    }

    public String toShortString() {
        ResourceLocation id = BuiltInRegistries.ENTITY_TYPE.getKey(this);
        return id == null ? "unregistered" : id.getPath();
    }

    @Override
    public String toString() {
        return "EntityType[" + BuiltInRegistries.ENTITY_TYPE.getKey(this) + "]";
    }

    @FunctionalInterface
    public interface EntityFactory<T extends Entity> {
        T create(EntityType<T> type, Level level);
    }

    public static class Builder<T extends Entity> {
        private final EntityFactory<T> factory;
        private final MobCategory category;
        private float width = 0.6F, height = 1.8F;

        private Builder(EntityFactory<T> factory, MobCategory category) {
            this.factory = factory;
            this.category = category;
        }

        public static <T extends Entity> Builder<T> of(EntityFactory<T> factory, MobCategory category) {
            return new Builder<>(factory, category);
        }

        public static <T extends Entity> Builder<T> createNothing(MobCategory category) {
            return new Builder<>(null, category);
        }

        public Builder<T> sized(float width, float height) {
            this.width = width;
            this.height = height;
            return this;
        }

        public EntityType<T> build(String id) {
            // The id goes unused here, whereas Minecraft's build uses it to look up the entity's
            // data-fixer type.
            return new EntityType<>(factory, category, width, height);
        }
    }
}
