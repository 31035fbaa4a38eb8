/* Stand-in for Minecraft's Level: holds entities (found by id, UUID or box) and blocks, keeps
 * game time, and ray-casts through blocks. Adding an entity posts NeoForge's
 * EntityJoinLevelEvent first; a cancelled event keeps the entity out. */
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.Predicate;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.RandomSource;
import net.minecraft.world.damagesource.DamageSources;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.entity.EntityInLevelCallback;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.scores.Scoreboard;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.EntityJoinLevelEvent;

public abstract class Level implements LevelAccessor {
    public static final ResourceKey<Level> OVERWORLD = dimension("overworld");
    public static final ResourceKey<Level> NETHER = dimension("the_nether");

    public final boolean isClientSide;
    public final RandomSource random = RandomSource.create();
    private final ResourceKey<Level> dimension;
    protected final Map<Integer, Entity> entities = new LinkedHashMap<>();
    private final Map<BlockPos, BlockState> blocks = new HashMap<>();
    private final Scoreboard scoreboard = new Scoreboard();
    private final DamageSources damageSources = new DamageSources();
    protected long gameTime;

    protected Level(ResourceKey<Level> dimension, boolean isClientSide) {
        this.dimension = dimension;
        this.isClientSide = isClientSide;
    }

    private static ResourceKey<Level> dimension(String id) {
        return ResourceKey.create(Registries.DIMENSION, ResourceLocation.withDefaultNamespace(id));
    }

    public boolean isClientSide() { return isClientSide; }

    public long getGameTime() { return gameTime; }

    public Scoreboard getScoreboard() { return scoreboard; }

    public DamageSources damageSources() { return damageSources; }

    // --- entities ---

    public boolean addFreshEntity(Entity entity) {
        return addEntity(entity);
    }

    /** Posts EntityJoinLevelEvent, then stores the entity unless the event was cancelled. */
    protected boolean addEntity(Entity entity) {
        // Duplicates are caught by numeric id here, whereas Minecraft's entity manager rejects an
        // entity whose UUID is already present.
        if (entity.isRemoved() || entities.containsKey(entity.getId())) return false;
        if (NeoForge.EVENT_BUS.post(new EntityJoinLevelEvent(entity, this)).isCanceled()) return false;
        entities.put(entity.getId(), entity);
        entity.setLevelCallback(new EntityInLevelCallback() {
            @Override public void onMove() {}

            @Override public void onRemove(Entity.RemovalReason reason) {
                entities.remove(entity.getId(), entity);
            }
        });
        return true;
    }

    public Entity getEntity(int id) { return entities.get(id); }

    public Entity getEntity(UUID uuid) {
        for (Entity e : entities.values()) if (e.getUUID().equals(uuid)) return e;
        return null;
    }

    public List<? extends Player> players() {
        List<Player> players = new ArrayList<>();
        for (Entity e : entities.values()) if (e instanceof Player p) players.add(p);
        return players;
    }

    public Player getPlayerByUUID(UUID uuid) {
        for (Player p : players()) if (p.getUUID().equals(uuid)) return p;
        return null;
    }

    /** Entities other than except whose box meets the area and that pass the filter. */
    public List<Entity> getEntities(Entity except, AABB area, Predicate<? super Entity> filter) {
        List<Entity> found = new ArrayList<>();
        for (Entity e : List.copyOf(entities.values()))
            if (e != except && e.getBoundingBox().intersects(area) && filter.test(e)) found.add(e);
        return found;
    }

    public <T extends Entity> List<T> getEntitiesOfClass(Class<T> type, AABB area, Predicate<? super T> filter) {
        List<T> found = new ArrayList<>();
        for (Entity e : List.copyOf(entities.values()))
            if (type.isInstance(e) && e.getBoundingBox().intersects(area) && filter.test(type.cast(e))) found.add(type.cast(e));
        return found;
    }

    public <T extends Entity> List<T> getEntitiesOfClass(Class<T> type, AABB area) {
        return getEntitiesOfClass(type, area, e -> !e.isSpectator());
    }

    // --- blocks ---

    public BlockState getBlockState(BlockPos pos) {
        // Positions never set read as air; no terrain is generated.
        return blocks.getOrDefault(pos, Blocks.AIR.defaultBlockState());
    }

    /** Places a block state; returns whether anything changed. */
    public boolean setBlock(BlockPos pos, BlockState state, int flags) {
        // The flags are ignored: no neighbour updates, client sync or block entity creation
        // happen, unlike Minecraft's setBlock.
        if (isOutsideBuildHeight(pos)) return false;
        BlockState old = state.isAir() ? blocks.remove(pos) : blocks.put(pos.immutable(), state);
        return old != state && !(old == null && state.isAir());
    }

    /** Replaces the block with air (drops are not simulated). */
    public boolean destroyBlock(BlockPos pos, boolean dropBlock) {
        return !getBlockState(pos).isAir() && setBlock(pos, Blocks.AIR.defaultBlockState(), 3);
    }

    public boolean isOutsideBuildHeight(BlockPos pos) {
        // Fixed overworld limits for every dimension; Minecraft reads the bounds from each
        // dimension's type.
        return pos.getY() < -64 || pos.getY() >= 320;
    }

    /** Every chunk of the stand-in world is loaded. */
    public boolean hasChunkAt(BlockPos pos) { return true; }

    /** The first non-air block (as a full cube) on the segment, or a miss at its end. */
    public BlockHitResult clip(ClipContext context) {
        // The context's Block and Fluid modes are not used, so fluids are never hit and outline
        // and collider shapes count the same.
        Vec3 from = context.getFrom(), to = context.getTo(), step = to.subtract(from);
        int samples = (int) Math.ceil(step.length() / 0.05) + 1;
        BlockPos last = null;
        for (int i = 0; i <= samples; i++) {
            BlockPos pos = BlockPos.containing(from.add(step.scale((double) i / samples)));
            if (pos.equals(last)) continue;
            last = pos;
            if (getBlockState(pos).isAir()) continue;
            AABB cube = new AABB(pos.getX(), pos.getY(), pos.getZ(), pos.getX() + 1, pos.getY() + 1, pos.getZ() + 1);
            Vec3 hit = cube.clip(from, to).orElse(from);
            return new BlockHitResult(hit, face(hit, pos, step), pos, i == 0);
        }
        return BlockHitResult.miss(to, Direction.getNearest(step.reverse()), BlockPos.containing(to));
    }

    private static Direction face(Vec3 hit, BlockPos pos, Vec3 step) {
        Vec3 local = hit.subtract(Vec3.atLowerCornerOf(pos));
        double e = 1.0E-6;
        if (local.x <= e) return Direction.WEST;
        if (local.x >= 1 - e) return Direction.EAST;
        if (local.y <= e) return Direction.DOWN;
        if (local.y >= 1 - e) return Direction.UP;
        if (local.z <= e) return Direction.NORTH;
        if (local.z >= 1 - e) return Direction.SOUTH;
        return Direction.getNearest(step.reverse());
    }
}
