/*
 * Lets non-player mobs cast from ars_zero multi-phase cast devices, where each of ten slots holds
 * three phase spells. As a PhasedToolCasts provider, programs lists the usable slots and start
 * checks a request. start then asks ActiveCasts.prepareSequence to call Channel.begin, which opens
 * an ExecutionSession with the Channel as its driver. The Channel fires the begin phase in start,
 * the tick phase from tick at the slot interval, and the end phase in release. Its closed flag
 * makes cleanup run at most once, however the cast ends.
 */
package dev.sellania.internal.zero;

import com.github.ars_zero.common.casting.CastingStyle;
import com.github.ars_zero.common.casting.SpellSchoolBoneIds;
import com.github.ars_zero.common.entity.ArcaneCircleEntity;
import com.github.ars_zero.common.glyph.AnchorEffect;
import com.github.ars_zero.common.item.multi.AbstractMultiPhaseCastDevice;
import com.github.ars_zero.common.spell.IMultiPhaseCaster;
import com.github.ars_zero.common.spell.MultiPhaseCastContext;
import com.github.ars_zero.common.spell.MultiPhaseCastContextRegistry;
import com.github.ars_zero.common.spell.SpellPhase;
import com.github.ars_zero.common.spell.WrappedSpellResolver;
import com.github.ars_zero.registry.ModEntities;
import com.hollingsworth.arsnouveau.api.event.SpellResolveEvent;
import com.hollingsworth.arsnouveau.api.registry.SpellCasterRegistry;
import com.hollingsworth.arsnouveau.api.spell.Spell;
import com.hollingsworth.arsnouveau.api.spell.SpellContext;
import com.hollingsworth.arsnouveau.api.spell.SpellResolver;
import com.hollingsworth.arsnouveau.api.spell.wrapped_caster.LivingCaster;

import dev.sellania.api.casting.ActiveCastGuard;
import dev.sellania.api.casting.ActiveCastPolicy;
import dev.sellania.api.casting.ActiveCastSource;
import dev.sellania.api.casting.ActiveCasts;
import dev.sellania.api.casting.EntityCastDispatch;
import dev.sellania.api.casting.PhasedToolCasts;
import dev.sellania.api.execution.ExecutionDriver;
import dev.sellania.api.execution.ExecutionScope;
import dev.sellania.api.execution.ExecutionSession;
import dev.sellania.api.execution.ExecutionSessions;
import dev.sellania.api.resource.SpellBudgets;
import dev.sellania.config.ConfluxConfig;
import dev.sellania.config.ConfluxStartupConfig;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

public final class ZeroMobCasts implements PhasedToolCasts.Provider {
	/**
	 * When the resolving context's caster is a MobCaster and the resolved phase is BEGIN, marks
	 * begin as finished, which lets Channel.tick start firing tick phases.
	 */
	public static void resolved(SpellResolveEvent.Post event) {
		var caster = adapter(event.resolver.spellContext);
		if (caster != null
			&& WrappedSpellResolver.extractPhase(event.resolver, caster.getCastContext()) == SpellPhase.BEGIN) {
			caster.getCastContext().beginFinished = true;
		}
	}

	@Override
	public boolean supports(ItemStack tool) {
		return tool.getItem() instanceof AbstractMultiPhaseCastDevice;
	}

	@Override
	public List<PhasedToolCasts.Program> programs(LivingEntity actor, ItemStack tool) {
		// Players get no programs, and nobody does while the integration is off. start checks its
		// program against this list, so it rejects these actors too.
		if (!ConfluxStartupConfig.zero() || actor instanceof Player) {
			return List.of();
		}
		var spellCaster = SpellCasterRegistry.from(tool);
		if (spellCaster == null) {
			return List.of();
		}
		var programs = new ArrayList<PhasedToolCasts.Program>();
		// Slot s maps to spell indices 3s, 3s+1 and 3s+2 in BEGIN, TICK, END order; for example,
		// slot 2 uses spells 6, 7 and 8. A slot is offered if any of its three spells is
		// non-empty.
		for (int slot = 0; slot < 10; slot++) {
			var phases = List.of(
				spellCaster.getSpell(slot * 3),
				spellCaster.getSpell(slot * 3 + 1),
				spellCaster.getSpell(slot * 3 + 2));
			if (phases.stream().anyMatch(phase -> !phase.isEmpty())) {
				programs.add(new PhasedToolCasts.Program(
					slot,
					phases,
					AbstractMultiPhaseCastDevice.getSlotTickDelay(tool, slot)));
			}
		}
		return List.copyOf(programs);
	}

	@Override
	public void select(ItemStack tool, int slot) {
		var caster = SpellCasterRegistry.from(tool);
		// Out-of-range slots are ignored. A valid slot is saved back onto the stack.
		if (caster != null && slot >= 0 && slot < 10) {
			caster.setCurrentSlot(slot).saveToStack(tool);
		}
	}

	@Override
	public PhasedToolCasts.Handle start(
		LivingEntity actor,
		ItemStack tool,
		InteractionHand hand,
		PhasedToolCasts.Program program,
		int expectedTicks,
		double touchRange) {
		// Refuses unless the cast is on the server, the actor is a non-player holding this exact
		// stack instance in that hand, at least one tick is expected, and the program still
		// matches one that the tool offers.
		if (!(actor.level() instanceof ServerLevel)
			|| actor instanceof Player
			|| actor.getItemInHand(hand) != tool
			|| expectedTicks < 1
			|| !supports(tool)
			|| !programs(actor, tool).stream().anyMatch(program::same)) {
			return null;
		}
		var channel = new Channel(actor, tool, hand, program, Math.min(expectedTicks, 72000), touchRange);
		var guard = new ActiveCastGuard(true, channel::valid);
		var started = ActiveCasts.prepareSequence(
			program.phases(),
			actor,
			hand,
			ActiveCastSource.CASTER_TOOL,
			new ActiveCastPolicy(ConfluxConfig.zeroChanting(), ConfluxConfig.zeroCooldowns()),
			guard,
			channel::begin);
		// A denied deferral cancels the channel, and with no session yet that runs cleanup
		// directly. Otherwise begin may already have run or may run later. A channel still waiting
		// for its sequence stays active only while the actor keeps chanting.
		if (started == ActiveCasts.Deferral.DENIED) {
			channel.cancel();
			return null;
		}
		return channel.active() ? channel : null;
	}

	public static IMultiPhaseCaster adapter(SpellContext spellContext) {
		// Returns null for any caster that is not a MobCaster, so resolved ignores casts that did
		// not start here.
		return spellContext.getCaster() instanceof MobCaster caster ? caster : null;
	}

	/**
	 * Wraps the mob as the spell caster and exposes the channel's shared MultiPhaseCastContext,
	 * which lets resolved reach the cast from a SpellContext.
	 */
	private final static class MobCaster extends LivingCaster implements IMultiPhaseCaster {
		final MultiPhaseCastContext context;

		MobCaster(LivingEntity livingEntity, MultiPhaseCastContext context) {
			super(livingEntity);
			this.context = context;
		}

		@Override
		public MultiPhaseCastContext getCastContext() {
			return context;
		}

		/**
		 * Gives the mob's own UUID wherever a player id is asked for.
		 */
		public UUID getPlayerId() {
			return livingEntity.getUUID();
		}
	}

	/**
	 * One live cast. sequence and session stay null until begin runs. Once closed is set, cleanup
	 * has run, active returns false and further cleanup calls do nothing.
	 */
	private final static class Channel implements PhasedToolCasts.Handle, IMultiPhaseCaster,
		ExecutionDriver<Void> {
		final LivingEntity actor;
		final ServerLevel world;
		final ItemStack tool;
		final ItemStack snapshot;
		final InteractionHand hand;
		final PhasedToolCasts.Program program;
		final int expectedTicks;
		final double touchRange;
		final MultiPhaseCastContext context;
		ActiveCasts.Sequence sequence;
		ExecutionSession<Void> session;
		boolean closed;
		boolean releasing;
		long started;

		Channel(LivingEntity actor, ItemStack tool, InteractionHand hand,
			PhasedToolCasts.Program program, int expectedTicks, double touchRange) {
			this.actor = actor;
			this.world = (ServerLevel) actor.level();
			this.tool = tool;
			// The copy keeps the stack as it was when the cast started, so valid ends the cast if
			// the stack's contents change even while the same instance stays in hand.
			this.snapshot = tool.copy();
			this.hand = hand;
			this.program = program;
			this.expectedTicks = expectedTicks;
			this.touchRange = touchRange;
			this.context = new MultiPhaseCastContext(actor.getUUID(), MultiPhaseCastContext.CastSource.ITEM);
		}

		@Override
		public MultiPhaseCastContext getCastContext() {
			return context;
		}

		public UUID getPlayerId() {
			return actor.getUUID();
		}

		boolean valid() {
			return !closed
				&& ConfluxStartupConfig.zero()
				&& actor.isAlive()
				&& !actor.isRemoved()
				&& actor.level() == world
				&& actor.getItemInHand(hand) == tool
				&& ItemStack.matches(tool, snapshot);
		}

		@Override
		public boolean active() {
			if (closed) {
				return false;
			}
			// Before begin (sequence null) the channel lives only while the actor chants;
			// afterwards it lives while its session is active. Any failed check cancels at once,
			// so resources are freed the first time the caller polls.
			if (!valid() || sequence == null && !ActiveCasts.isChanting(actor)) {
				cancel();
				return false;
			}
			return sequence == null || session != null && session.active();
		}

		void begin(ActiveCasts.Sequence sequence) {
			if (!valid()) {
				// The sequence is handed over but never stored, so it is closed here.
				sequence.close();
				cancel();
				return;
			}
			this.sequence = sequence;
			this.started = world.getGameTime();
			this.session = new ExecutionSession<>(world, actor, null, expectedTicks + 2, this,
				ignored -> {
				}, this::valid, ExecutionScope.DIRECT);
			ExecutionSessions.start(session);
		}

		@Override
		public boolean start(ExecutionSession<Void> session) {
			// The context is marked casting and registered before BEGIN fires. A false result from
			// phase, such as when the mana check fails, is returned to the session.
			context.isCasting = true;
			context.castingStack = tool;
			MultiPhaseCastContextRegistry.register(context);
			circle();
			return phase(SpellPhase.BEGIN);
		}

		void circle() {
			var style = AbstractMultiPhaseCastDevice.getCastingStyle(tool, program.slot());
			if (!style.isEnabled()) {
				return;
			}
			var circle = ModEntities.ARCANE_CIRCLE.get().create(world);
			if (circle == null) {
				return;
			}
			circle.initialize(actor, style);
			circle.setSyncedRotation(actor.getYRot(), actor.getXRot());
			// FEET puts the circle at the actor's feet; any other placement puts it one unit ahead
			// of the eyes along the look direction.
			var origin = style.getPlacement() == CastingStyle.Placement.FEET
				? actor.position()
				: actor.getEyePosition().add(actor.getLookAngle());
			circle.setPos(origin);
			circle.setCurrentSchoolId(school(false));
			// The circle is kept only if it was actually added, so cleanup never touches a circle
			// that never spawned.
			if (world.addFreshEntity(circle)) {
				context.arcaneCircleEntity = circle;
			}
		}

		/**
		 * Picks the school of the begin spell, or of the tick spell once ticking. If that phase is
		 * empty, it uses the first non-empty phase, or an empty Spell if all are empty.
		 */
		String school(boolean tick) {
			var spell = program.phases().get(tick ? 1 : 0);
			if (spell.isEmpty()) {
				spell = program.phases().stream().filter(phase -> !phase.isEmpty()).findFirst()
					.orElseGet(Spell::new);
			}
			return SpellSchoolBoneIds.firstSchoolBoneIdFromSpell(spell);
		}

		boolean phase(SpellPhase phase) {
			context.currentPhase = phase;
			// Phases are picked by enum ordinal, which matches the BEGIN, TICK, END order built in
			// programs. An empty phase counts as success, and an empty BEGIN marks begin as
			// finished at once because nothing resolves to do it.
			var spell = program.phases().get(phase.ordinal());
			if (spell.isEmpty()) {
				if (phase == SpellPhase.BEGIN) {
					context.beginFinished = true;
				}
				return true;
			}
			var spellContext = new AbstractMultiPhaseCastDevice.ArsZeroSpellContext(
				world, spell, actor, phase, tool);
			spellContext.withWrappedCaster(new MobCaster(actor, context));
			var resolver = wrapResolverForPhase(new SpellResolver(spellContext).withSilent(true), phase);
			// Failing the budget estimate or canCast sets outOfMana and returns false without
			// resolving. tick cancels the channel when it sees that flag.
			if (!SpellBudgets.estimate(spellContext).affordable() || !resolver.canCast(actor)) {
				context.outOfMana = true;
				return false;
			}
			ZeroTemporal.begin(resolver, phase);
			var success = ActiveCasts.executeSequence(
				sequence,
				spell,
				() -> EntityCastDispatch.resolve(resolver, actor, tool, hand, touchRange),
				false);
			// The phase's sound plays at the actor only when the sequence step succeeded.
			if (success) {
				(switch (phase) {
					case BEGIN -> AbstractMultiPhaseCastDevice.getBeginSound(tool);
					case TICK -> AbstractMultiPhaseCastDevice.getTickSound(tool);
					case END -> AbstractMultiPhaseCastDevice.getEndSound(tool);
				}).playSound(world, actor.position());
			}
			return success;
		}

		@Override
		public boolean tick(ExecutionSession<Void> session) {
			if (!valid()) {
				cancel();
				return true;
			}
			// Once expectedTicks game ticks have passed since begin, the end phase fires and the
			// session ends. For example, with started at 1000 and expectedTicks at 40, release
			// happens when game time reaches 1040.
			if (world.getGameTime() - started >= expectedTicks) {
				release();
				return true;
			}
			// Tick phases wait for beginFinished, which resolved or an empty BEGIN sets.
			if (!context.beginFinished) {
				return false;
			}
			updateContextPhase(SpellPhase.TICK);
			if (context.arcaneCircleEntity instanceof ArcaneCircleEntity circle) {
				circle.setCurrentSchoolId(school(true));
			}
			// Fires only when the context's tickCount minus one is a multiple of the slot
			// interval, and never twice in one game tick. For example, with interval 5 it fires at
			// tickCount 1, 6, 11 and so on.
			if (((context.tickCount - 1) % program.intervalTicks()) != 0
				|| context.lastExecuteGameTick == world.getGameTime()) {
				return false;
			}
			context.lastExecuteGameTick = world.getGameTime();
			context.hasFiredFirstTick = true;
			phase(SpellPhase.TICK);
			if (context.outOfMana) {
				cancel();
				return true;
			}
			return false;
		}

		void release() {
			// The releasing flag makes END fire at most once, whether it is reached from tick or
			// from finish.
			if (releasing || closed) {
				return;
			}
			releasing = true;
			// END runs only for a still-valid casting context, after
			// AnchorEffect.restoreEntityPhysics has reset the context's entity physics.
			if (valid() && context.isCasting) {
				AnchorEffect.restoreEntityPhysics(context);
				phase(SpellPhase.END);
			}
		}

		@Override
		public void finish() {
			// A channel whose sequence never began has nothing to release, so it is just
			// cancelled.
			if (sequence == null) {
				cancel();
				return;
			}
			// The finally block makes sure the session is completed, or cleanup runs, even if the
			// END phase throws.
			try {
				release();
			} finally {
				if (session != null) {
					session.finish(ExecutionSession.EndReason.COMPLETED);
				} else {
					cleanup();
				}
			}
		}

		@Override
		public void cancel() {
			if (session != null) {
				session.finish(ExecutionSession.EndReason.DENIED);
			} else {
				cleanup();
			}
		}

		@Override
		public void close(ExecutionSession<Void> session, ExecutionSession.EndReason reason) {
			cleanup();
		}

		@Override
		public boolean occupiesCaster() {
			return true;
		}

		/**
		 * The finally block releases the circle, the registry entry, the stored results and the
		 * sequence even if ZeroTemporal.close throws. An ArcaneCircleEntity gets a scheduled
		 * discard, and any other entity is discarded at once.
		 */
		void cleanup() {
			if (closed) {
				return;
			}
			closed = true;
			context.isCasting = false;
			try {
				ZeroTemporal.close(context);
			} finally {
				if (context.arcaneCircleEntity instanceof ArcaneCircleEntity circle) {
					circle.scheduleDiscard();
				} else if (context.arcaneCircleEntity != null) {
					context.arcaneCircleEntity.discard();
				}
				context.arcaneCircleEntity = null;
				MultiPhaseCastContextRegistry.remove(context.castId);
				context.castingStack = ItemStack.EMPTY;
				context.beginResults.clear();
				context.tickResults.clear();
				context.endResults.clear();
				if (sequence != null) {
					sequence.close();
				}
			}
		}
	}
}
