/*
 * Binds a spawned visual entity to an Ars projectile carrier so that the carrier's flight moves
 * the visual and the carrier's hits go to a caller-supplied consumer. start() swaps the carrier's
 * resolver for an impact-forwarding one, spawns the visual and records the pair in a static weak
 * map, which managed(), forVisual() and forEntity() read. The caller calls tick() each server tick
 * until it returns true, and close() discards both entities. A redirect() to another level waits
 * in pendingDestination until transfer() applies it, either from tick() or when a hit resolves.
 */
package dev.sellania.api.projectile;

import com.hollingsworth.arsnouveau.api.spell.AbstractCastMethod;
import com.hollingsworth.arsnouveau.api.spell.SpellContext;
import com.hollingsworth.arsnouveau.api.spell.SpellResolver;
import com.hollingsworth.arsnouveau.common.entity.EntityProjectileSpell;

import dev.sellania.api.context.ResolverContexts;
import dev.sellania.api.context.TriggerGeometry;
import dev.sellania.api.execution.ExecutionSession;
import dev.sellania.api.execution.ExecutionSessions;
import dev.sellania.internal.EntityTransfers;
import dev.sellania.mixin.SpellContextAccess;
import dev.sellania.platform.ArsAccess;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.function.Consumer;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

/** Provider-free ownership of one payload-carrying existing carrier. */
public final class ArsTrajectory

{

	
	/**
	 * Weak keys and weak references let an unclosed carrier and its trajectory be collected; an
	 * entry is added only after a successful start() and removed by close().
	 */
	private static final Map<EntityProjectileSpell, WeakReference<ArsTrajectory>> MANAGED = new WeakHashMap<>();
	private final Entity visual;
	private final EntityProjectileSpell carrier;
    /**
     * The session that was current when start() ran; when it is null, transfers move only the
     * visual.
     */
    private ExecutionSession<?> session;
    /**
     * Set by redirect() and consumed once by transfer(), which clears it before moving anything.
     */
    private ServerLevel pendingDestination;


    public ArsTrajectory(Entity visual, EntityProjectileSpell carrier)
    {this.visual = visual;this.carrier = carrier;}


    public EntityProjectileSpell carrier(){return carrier;}
    public Entity visual(){return visual;}
    public ExecutionSession<?> owningSession(){return session;}
    /** What the flight moves besides the carrier. */
    public List<Entity> members(){return List.of(visual);}
    public static ArsTrajectory managed(EntityProjectileSpell carrier)
    {var reference = MANAGED.get(carrier);return reference == null ? null : reference.get();}
    /**
     * Scans every entry and compares by identity; returns null when no live trajectory owns the
     * entity.
     */
    public static ArsTrajectory forVisual(Entity visual)
    {for(var reference : MANAGED.values()){var managed = reference.get();if(managed != null && managed.visual == visual)return managed;}
	    return null;}
    /** The trajectory of a carrier or of its visual. */
    public static ArsTrajectory forEntity(Entity entity)
    {var managed = entity instanceof EntityProjectileSpell spell ? managed(spell) : null;return managed != null ? managed : forVisual(entity);}
    public Vec3 incomingDirection(){return TriggerGeometry.direction(carrier);}
    /** Affects the next carrier tick; tick() validates and transfers at the actual position. */
    public static boolean redirect(EntityProjectileSpell carrier, ServerLevel destination)
    {var managed = managed(carrier);
	    // Carriers never started here are left untouched and report false.
	    if(managed == null)return false;
	    managed.pendingDestination = destination;
	    // The visual is not moved here; transfer() moves it later, from tick() or from a resolved
	    // hit.
	    EntityTransfers.carrier(carrier, destination);
	    return true;
    }

	    public boolean start(ServerLevel world, Runnable configure, Consumer<HitResult> impact)
    {
    	    // Captured before spawning so that the session which started the flight can track the
    	    // visual.
    	    session = ExecutionSessions.current();
    	    if(carrier instanceof TrailBudget trail)trail.confluxBudget(Integer.MAX_VALUE);
        // The visual takes the carrier's position and velocity before configure runs.
        visual.setPos(carrier.position());visual.setDeltaMovement(carrier.getDeltaMovement());
        configure.run();
        var original = ArsAccess.resolver(carrier);
        // The replacement resolver gets a clone of the original context and keeps the original
        // resolver as its focus source.
        ArsAccess.resolver(carrier, ResolverContexts.inherit(original,
	        new ImpactResolver(original.spellContext.clone(), original.castType, original, impact)));
	        var spawned = world.addFreshEntity(visual);
	        // Registration and tracking happen only if the visual really spawned; on failure
	        // nothing is recorded and false is returned.
	        if(spawned){MANAGED.put(carrier, new WeakReference<>(this));if(session != null)session.trackProjectile(visual);}
	        return spawned;
	    }


    /** @return true when the carrier detonated, an endpoint disappeared, or the trajectory cannot continue */
    public boolean tick(ServerLevel world)
    {if(visual.isRemoved() || carrier.isRemoved())return true;
	    // A redirect made since the last tick is applied at the current position first; a failed
	    // transfer has already closed both entities.
	    if(pendingDestination != null && !transfer(carrier.position()))return true;
        // Cross to Ars' source level before its evaluator mutates carrier state.
        world = (ServerLevel) carrier.level();
        // The flight ends when the chunk at the carrier or at its next hit position is not loaded.
        if(!world.hasChunkAt(carrier.blockPosition()) || !world.hasChunkAt(BlockPos.containing(carrier.getNextHitPosition())))return true;
        var held = ProjectileControls.beforeTick(this);
        // tickCount advances even while the carrier is held and its own tick() is skipped.
        carrier.tickCount++;
        if(!held)carrier.tick();
        ProjectileControls.afterTick(this);
	        // Applies a redirect made during the carrier's tick, unless that tick removed the
	        // carrier.
	        if(pendingDestination != null && !carrier.isRemoved() && !transfer(carrier.position()))return true;
        visual.setPos(carrier.position());visual.setDeltaMovement(carrier.getDeltaMovement());
        // Below 1e-8 squared, a speed under 1e-4 blocks per tick, the visual moves a third of the
        // way toward the next hit position each tick; a hit 3 blocks ahead gives 1 block per tick.
        if(carrier.getDeltaMovement().lengthSqr() < 1.0E-8)
            visual.setDeltaMovement(carrier.getNextHitPosition().subtract(carrier.position()).scale(0.3333333333333333));
        var delta = visual.getDeltaMovement();
        // Yaw and pitch in degrees from the velocity: (1,0,0) gives yaw 90, and straight up gives
        // pitch 90.
        visual.setYRot((float)(Math.atan2(delta.x, delta.z)*180/Math.PI));
        visual.setXRot((float)(Math.atan2(delta.y, delta.horizontalDistance())*180/Math.PI));
        // Marks the motion so it is sent to clients.
        visual.hasImpulse = true;
	        return carrier.isRemoved();
	    }

	    private boolean transfer(Vec3 position)
	    {var destination = pendingDestination;if(destination == null)return true;pendingDestination = null;
		    carrier.setPos(position);var displacement = position.subtract(visual.position());
		    // The displacement is measured before the visual moves, and the session uses it to
		    // relocate its projectiles.
		    var success = session == null ? EntityTransfers.projectile(visual, destination, position)
				    : session.relocateProjectiles(destination, displacement);
		    // A failed move closes the trajectory, which discards both entities.
		    if(!success){close();return false;}visual.setPos(position);return true;
	    }


	    /**
	     * Unregisters first so that lookups stop finding this trajectory, then releases the
	     * controls and discards both entities.
	     */
	    public void close(){MANAGED.remove(carrier);ProjectileControls.close(this);visual.discard();carrier.discard();}


    /**
     * Resolver installed on the carrier: focus queries go to the original resolver, and
     * server-side hits go to the impact consumer.
     */
    private final class ImpactResolver extends SpellResolver
    {
        private final Consumer<HitResult> impact;
        private final SpellResolver focusSource;

        private ImpactResolver(SpellContext context, AbstractCastMethod castType,
                               SpellResolver focusSource, Consumer<HitResult> impact)
        {super(context);this.castType=castType;this.focusSource=focusSource;this.impact=impact;}

        @Override public boolean hasFocus(ItemStack stack){return focusSource.hasFocus(stack);}
        @Override public boolean hasFocus(Item item){return focusSource.hasFocus(item);}

	        /**
	         * On the server, first applies any pending redirect at the hit location. Only when
	         * that succeeds are both contexts pointed at the hit's level and the consumer called.
	         * The inherited resolution is not invoked.
	         */
	        @Override
	        public void onResolveEffect(Level world, HitResult hit)
	        {if(!world.isClientSide && ArsTrajectory.this.transfer(hit.getLocation())){((SpellContextAccess)spellContext).sellaNia$level(world);
	                ((SpellContextAccess)focusSource.spellContext).sellaNia$level(world);impact.accept(hit);}}

        /**
         * Each copy is another ImpactResolver with the same consumer and focus source, so
         * forwarding continues through copied resolvers.
         */
        @Override
        public SpellResolver getNewResolver(SpellContext context)
        {return ResolverContexts.inherit(this, new ImpactResolver(context, castType, focusSource, impact));}
    }

}
