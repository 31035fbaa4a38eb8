/*
 * Decides whether server-side spell casts may run, when they run and what happens after them,
 * based on registered providers that can reject a cast for cooldown, quote cooldowns and ask for a
 * chant delay first. A cast enters through perform or prepareSequence, where the policy and
 * providers either deny it, run it at once, or store a Pending entry keyed by the caster's UUID
 * that tick counts down and then releases. While an action runs, a thread-local Attempt holds the
 * caster and policy, so nested calls, the resolver hooks allowDispatch and dispatched, and
 * afterRelease can tell that they belong to the same cast. If the action dispatched a spell and
 * cooldowns apply, each provider supporting any recorded spell gets one released call, and then
 * the queued after-release actions run.
 */
package dev.sellania.api.casting;

import com.hollingsworth.arsnouveau.api.spell.AbstractSpellPart;
import com.hollingsworth.arsnouveau.api.spell.Spell;
import com.hollingsworth.arsnouveau.api.spell.SpellResolver;
import com.hollingsworth.arsnouveau.common.entity.EntitySpellArrow;

import dev.sellania.api.context.CastContext;
import dev.sellania.api.context.CastContexts;
import dev.sellania.api.glyph.ArsSpellAccess;
import dev.sellania.config.ConfluxConfig;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.function.Supplier;

import net.minecraft.ChatFormatting;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.LevelAccessor;

public final class ActiveCasts {
   /**
    * Ordered by the id's string form, so rejection, cooldowns and released notifications always
    * visit providers in the same order, whatever order they were registered in.
    */
   private static final java.util.Map<ResourceLocation, ActiveCastProvider> PROVIDERS = new java.util.concurrent.ConcurrentSkipListMap<>(java.util.Comparator.comparing(ResourceLocation::toString));
   /**
    * Holds at most one chant per caster UUID; put happens only in defer and removal only through
    * cancel.
    */
   private static final java.util.Map<java.util.UUID, ActiveCasts.Pending> ACTIVE = new java.util.HashMap<>();
   /**
    * The attempt whose action is running on this thread; it is set only around action.get() and
    * restored afterwards, so it is null between casts.
    */
   private static final ThreadLocal<ActiveCasts.Attempt> CURRENT = new ThreadLocal<>();

   private ActiveCasts() {
   }

   /**
    * Null ids or providers fail, and a second provider under an existing id throws while the first
    * one stays registered.
    */
   public static void register(ResourceLocation id, ActiveCastProvider provider) {
      if (PROVIDERS.putIfAbsent(java.util.Objects.requireNonNull(id), java.util.Objects.requireNonNull(provider)) != null) {
         throw new IllegalStateException("Duplicate active-cast provider: " + id);
      }
   }

   /**
    * Supporting providers, in id order.
    */
   private static List<ActiveCastProvider> providers(Spell spell) {
      return PROVIDERS.values().stream().filter(p -> p.supports(spell)).toList();
   }

   /**
    * Matches the caster by identity; null means no cast of this caster is in progress on this
    * thread.
    */
   public static ActiveCastPolicy currentPolicy(LivingEntity caster) {
      ActiveCasts.Attempt attempt = CURRENT.get();
      return attempt != null && attempt.request.caster() == caster ? attempt.policy : null;
   }

   /**
    * Inside an attempt for this caster, its policy decides. Outside one, having no cast context or
    * a context for another caster means cooldowns are on, and only a matching context can turn
    * them off through the policy built from its ars value.
    */
   public static boolean cooldownsEnabled(LivingEntity caster) {
      ActiveCasts.Attempt attempt = CURRENT.get();
      if (attempt != null && attempt.request.caster() == caster) {
         return attempt.policy.cooldowns();
      } else {
         CastContext context = CastContexts.current();
         return context == null || context.caster() != caster || ActiveCastPolicy.of(context.ars()).cooldowns();
      }
   }

   /**
    * Client-side or casterless calls always pass. On the server a rejection is shown to a player
    * as a red action-bar message, while non-players and rejections without a message are refused
    * silently.
    */
   public static boolean allowed(Spell spell, LivingEntity caster, ActiveCastSource source) {
      if (caster != null && caster.level() instanceof ServerLevel) {
         CastRejection rejected = rejection(spell, caster, source);
         if (rejected == null) {
            return true;
         } else {
            if (rejected.message() != null && caster instanceof ServerPlayer player) {
               player.displayClientMessage(rejected.message().copy().withStyle(ChatFormatting.RED), true);
            }

            return false;
         }
      } else {
         return true;
      }
   }

   /**
    * Keeps the rejection with the largest remainingTicks, and a tie keeps the earlier provider in
    * id order; e.g. rejections of 40 and 100 ticks yield the 100-tick one. Returns null off-server
    * or when cooldowns are off for this caster.
    */
   public static CastRejection rejection(Spell spell, LivingEntity caster, ActiveCastSource source) {
      if (caster != null && caster.level() instanceof ServerLevel && cooldownsEnabled(caster)) {
         ActiveCastRequest request = new ActiveCastRequest(spell, caster, source);
         CastRejection selected = null;

         for (ActiveCastProvider provider : providers(spell)) {
            CastRejection candidate = provider.rejection(request);
            if (candidate != null && (selected == null || candidate.remainingTicks() > selected.remainingTicks())) {
               selected = candidate;
            }
         }

         return selected;
      } else {
         return null;
      }
   }

   /**
    * Quotes that share a key are merged by taking the larger duration and the larger remaining
    * separately, so (200, 30) and (100, 80) become (200, 80). Keys keep the order of first
    * appearance.
    */
   public static List<CooldownQuote> cooldowns(Spell spell, LivingEntity caster, ActiveCastSource source) {
      if (caster != null && caster.level() instanceof ServerLevel && cooldownsEnabled(caster)) {
         ActiveCastRequest request = new ActiveCastRequest(spell, caster, source);
         LinkedHashMap<ResourceLocation, CooldownQuote> result = new LinkedHashMap<>();

         for (ActiveCastProvider provider : providers(spell)) {
            for (CooldownQuote quote : provider.cooldowns(request)) {
               result.merge(quote.key(), quote, (a, b) -> new CooldownQuote(a.key(), Math.max(a.duration(), b.duration()), Math.max(a.remaining(), b.remaining())));
            }
         }

         return List.copyOf(result.values());
      } else {
         return List.of();
      }
   }

   /**
    * Stores at most one action per key for the running cast, and the first action stored wins.
    * Returns true both when the action is stored and when cooldowns are off, in which case nothing
    * is stored. Returns false, storing nothing, when cooldowns are on but no attempt for this
    * caster is running on this thread.
    */
   public static boolean afterRelease(LivingEntity caster, ResourceLocation key, Runnable action) {
      java.util.Objects.requireNonNull(key);
      java.util.Objects.requireNonNull(action);
      ActiveCasts.Attempt attempt = CURRENT.get();
      if (!cooldownsEnabled(caster)) {
         return true;
      } else if (attempt != null && attempt.request.caster() == caster) {
         if (attempt.policy.cooldowns()) {
            attempt.releaseActions.putIfAbsent(key, action);
         }

         return true;
      } else {
         return false;
      }
   }

   /**
    * Uses ActiveCastPolicy.DEFAULT.
    */
   public static <T> T perform(Spell spell, LivingEntity caster, InteractionHand hand, ActiveCastSource source, Supplier<T> action, T denied, T queued) {
      return perform(spell, caster, hand, source, ActiveCastPolicy.DEFAULT, action, denied, queued);
   }

   /**
    * Returns the action's result, denied or queued. A nested call for a caster whose attempt is
    * already running skips both the check and the chant and reuses the outer policy. Otherwise the
    * cooldown check comes first and a chanting policy may then defer. A queued cast later runs
    * release, which checks cooldowns again in execute because they may have changed during the
    * chant, and its result is discarded.
    */
   public static <T> T perform(
      Spell spell, LivingEntity caster, InteractionHand hand, ActiveCastSource source, ActiveCastPolicy policy, Supplier<T> action, T denied, T queued
   ) {
      java.util.Objects.requireNonNull(policy);
      ActiveCasts.Attempt current = CURRENT.get();
      if (current != null && current.request.caster() == caster) {
         return execute(spell, caster, source, current.policy, action, denied);
      } else if (policy.cooldowns() && !allowed(spell, caster, source)) {
         return denied;
      } else {
         Runnable release = () -> execute(spell, caster, source, policy, action, denied);

         // Non-chanting policies never reach defer and run at once.
         return switch (policy.chanting() ? defer(spell, caster, hand, source, policy, release) : ActiveCasts.Deferral.UNNEEDED) {
            case UNNEEDED -> execute(spell, caster, source, policy, action, denied);
            case QUEUED -> queued;
            case DENIED -> denied;
         };
      }
   }

   /**
    * Uses the default policy and guard; release is not run when UNNEEDED comes back, so the caller
    * must run the cast itself.
    */
   public static ActiveCasts.Deferral defer(Spell spell, LivingEntity caster, InteractionHand hand, ActiveCastSource source, Runnable release) {
      return defer(spell, caster, hand, source, ActiveCastPolicy.DEFAULT, release);
   }

   private static ActiveCasts.Deferral defer(Spell spell, LivingEntity caster, InteractionHand hand, ActiveCastSource source, ActiveCastPolicy policy, Runnable release) {
      return defer(spell, caster, hand, source, policy, release, ActiveCastGuard.DEFAULT);
   }

   private static ActiveCasts.Deferral defer(
      Spell spell, LivingEntity caster, InteractionHand hand, ActiveCastSource source, ActiveCastPolicy policy, Runnable release, ActiveCastGuard guard
   ) {
      if (caster != null && caster.level() instanceof ServerLevel world) {
         ActiveCasts.Attempt current = CURRENT.get();
         // A cast that is already running for this caster is never chanted again.
         if (current != null && current.request.caster() == caster) {
            return ActiveCasts.Deferral.UNNEEDED;
         } else {
            ActiveCastRequest request = new ActiveCastRequest(spell, caster, source);
            // Only providers that enable chanting for this request take part, and Pending.valid
            // checks them again on every tick.
            List<ActiveCasts.Participant> participants = providers(spell).stream()
               .filter(provider -> provider.chantingEnabled(request))
               .map(provider -> new ActiveCasts.Participant(provider, request))
               .toList();
            if (participants.isEmpty()) {
               return ActiveCasts.Deferral.UNNEEDED;
            } else {
               // A chant that is still valid makes the new cast report QUEUED, although nothing is
               // stored for it. A stale entry is cancelled first, so its participants get a final
               // sync(0).
               ActiveCasts.Pending previous = ACTIVE.get(caster.getUUID());
               if (previous != null) {
                  if (previous.valid()) {
                     return ActiveCasts.Deferral.QUEUED;
                  }

                  cancel(previous);
               }

               ArrayList<Integer> durations = new ArrayList<>();

               for (ActiveCasts.Participant p : participants) {
                  durations.addAll(p.provider.chantTicks(request));
               }

               // Durations are summed or the largest is taken, as the config sets, and the result
               // is scaled by the caster's cast-time reduction; e.g. 40 and 60 give 100 when
               // summed or 60 otherwise, and a reduction of 0.5 turns 60 into 30.
               int ticks = CastingTiming.chantTicks(caster, ChantDurations.combine(durations, ConfluxConfig.sumChants()));
               // Zero, which follows from no durations, only non-positive ones or a full
               // reduction, means the cast runs now.
               if (ticks == 0) {
                  return ActiveCasts.Deferral.UNNEEDED;
               } else if (caster.isAlive() && ACTIVE.size() < 4096 && (!policy.cooldowns() || allowed(spell, caster, source))) {
                  // Both the stack reference and a copy are kept, so the guard can detect the item
                  // being swapped or changed.
                  ItemStack held = caster.getItemInHand(hand);
                  ActiveCasts.Pending pending = new ActiveCasts.Pending(
                     request, world, hand, held, held.copy(), java.util.UUID.randomUUID(), world.getGameTime(), ticks, participants, release, guard
                  );
                  ACTIVE.put(caster.getUUID(), pending);
                  // Sends participants the full duration as the starting remaining count.
                  pending.sync(ticks);
                  return ActiveCasts.Deferral.QUEUED;
               } else {
                  return ActiveCasts.Deferral.DENIED;
               }
            }
         }
      } else {
         return ActiveCasts.Deferral.UNNEEDED;
      }
   }

   /**
    * A different entity object with the same UUID reports false.
    */
   public static boolean isChanting(LivingEntity caster) {
      ActiveCasts.Pending pending = caster == null ? null : ACTIVE.get(caster.getUUID());
      return pending != null && pending.request.caster() == caster;
   }

   /**
    * Runs without chanting, using this caster's running policy if there is one and the default
    * otherwise.
    */
   public static <T> T execute(Spell spell, LivingEntity caster, ActiveCastSource source, Supplier<T> action, T denied) {
      ActiveCasts.Attempt current = CURRENT.get();
      return execute(spell, caster, source, current != null && current.request.caster() == caster ? current.policy : ActiveCastPolicy.DEFAULT, action, denied);
   }

   private static <T> T execute(Spell spell, LivingEntity caster, ActiveCastSource source, ActiveCastPolicy policy, Supplier<T> action, T denied) {
      if (caster != null && caster.level() instanceof ServerLevel) {
         if (policy.cooldowns() && !allowed(spell, caster, source)) {
            return denied;
         } else {
            ActiveCasts.Attempt previous = CURRENT.get();
            // A nested run for the same caster happens inline, so the outer attempt collects its
            // dispatches and release actions; the cooldown check above still applies to the nested
            // spell.
            if (previous != null && previous.request.caster() == caster) {
               return action.get();
            } else {
               ActiveCasts.Attempt attempt = new ActiveCasts.Attempt(new ActiveCastRequest(spell, caster, source), policy);
               // While the action runs, allowDispatch and dispatched see this attempt and record
               // spells into it.
               CURRENT.set(attempt);

               T result;
               try {
                  result = action.get();
               } finally {
                  // Restores any outer attempt for another caster, so interleaved casts do not
                  // lose each other's state.
                  if (previous == null) {
                     CURRENT.remove();
                  } else {
                     CURRENT.set(previous);
                  }
               }

               // Notifies only when a spell actually dispatched. Recipes hold the requested spell
               // plus every dispatched one in first-seen order, and each provider supporting any
               // of them gets a single released call.
               if (attempt.released && attempt.policy.cooldowns()) {
                  List<Spell> recipes = List.copyOf(attempt.recipes);

                  try {
                     for (ActiveCastProvider provider : PROVIDERS.values()) {
                        if (recipes.stream().anyMatch(provider::supports)) {
                           provider.released(attempt.request, recipes);
                        }
                     }
                  } finally {
                     // After-release actions run even if a provider throws.
                     for (Runnable actionAfterRelease : attempt.releaseActions.values()) {
                        actionAfterRelease.run();
                     }
                  }
               }

               return result;
            }
         }
      } else {
         // Off-server or without a caster, the action runs with no attempt set and no checks.
         return action.get();
      }
   }

   /**
    * Attaches the policy to the context when the resolver belongs to the attempt's caster.
    * Dispatch is blocked only when cooldowns apply, the phase is not part of an admitted sequence
    * (whose aggregate was already checked) and this caster's spell is rejected.
    */
   public static boolean allowDispatch(SpellResolver resolver) {
      ActiveCasts.Attempt attempt = CURRENT.get();
      if (attempt != null && ArsSpellAccess.caster(resolver.spellContext) == attempt.request.caster()) {
         attempt.policy.attach(resolver.spellContext);
      }

      return attempt == null
         || !attempt.policy.cooldowns()
         || attempt.admittedSequence
         || ArsSpellAccess.caster(resolver.spellContext) != attempt.request.caster()
         || allowed(resolver.spell, attempt.request.caster(), attempt.request.source());
   }

   /**
    * Only successful dispatches by the attempt's caster are recorded, and released is what later
    * triggers provider notification.
    */
   public static void dispatched(SpellResolver resolver, boolean success) {
      ActiveCasts.Attempt attempt = CURRENT.get();
      if (success && attempt != null && ArsSpellAccess.caster(resolver.spellContext) == attempt.request.caster()) {
         attempt.recipes.add(resolver.spell);
         attempt.released = true;
      }
   }

   /**
    * A spawned spell arrow counts as a successful dispatch of its resolver, but only while some
    * attempt is running on this thread.
    */
   public static void arrowSpawned(Entity entity, boolean success) {
      if (success && CURRENT.get() != null && entity instanceof EntitySpellArrow arrow && ArsSpellAccess.resolver(arrow) != null) {
         dispatched(ArsSpellAccess.resolver(arrow), true);
      }
   }

   /**
    * Handed to a sequence's release callback. It carries the fixed plan, the aggregate request and
    * a commit that lets providers be notified only once; after close, every later executeSequence
    * call returns denied.
    */
   public static final class Sequence implements AutoCloseable {
      private final List<Spell> plan;
      private final ActiveCastRequest request;
      private final ActiveCastPolicy policy;
      private final ServerLevel world;
      private final ActiveUseCommit commit = new ActiveUseCommit();

      private Sequence(List<Spell> plan, ActiveCastRequest request, ActiveCastPolicy policy, ServerLevel world) {
         this.plan = List.copyOf(plan);
         this.request = request;
         this.policy = policy;
         this.world = world;
      }

      public boolean open() {
         return this.commit.open();
      }

      public ActiveCastPolicy policy() {
         return this.policy;
      }

      public void close() {
         this.commit.close();
      }
   }

   /**
    * Checks cooldowns against one Spell built from every phase's parts in order, may chant for it,
    * and then passes a Sequence to release. Unlike defer, a chant that is still valid yields
    * DENIED, and so does a call made off-server. The start callback checks liveness, world and
    * cooldowns again because a chant can end long after this call, and if those checks fail it
    * returns silently.
    */
   public static ActiveCasts.Deferral prepareSequence(
      List<Spell> phases,
      LivingEntity caster,
      InteractionHand hand,
      ActiveCastSource source,
      ActiveCastPolicy policy,
      ActiveCastGuard guard,
      java.util.function.Consumer<ActiveCasts.Sequence> release
   ) {
      if (caster != null && caster.level() instanceof ServerLevel world) {
         ActiveCasts.Pending previous = ACTIVE.get(caster.getUUID());
         if (previous != null) {
            if (previous.valid()) {
               return ActiveCasts.Deferral.DENIED;
            }

            cancel(previous);
         }

         List<Spell> plan = List.copyOf(phases);
         ArrayList<AbstractSpellPart> parts = new ArrayList<>();

         for (Spell phase : plan) {
            parts.addAll(ArsSpellAccess.parts(phase));
         }

         Spell aggregate = new Spell(parts);
         if (policy.cooldowns() && !allowed(aggregate, caster, source)) {
            return ActiveCasts.Deferral.DENIED;
         } else {
            ActiveCastRequest request = new ActiveCastRequest(aggregate, caster, source);
            Runnable start = () -> {
               if (!caster.isAlive() || caster.level() != world) {
                  return;
               }

               if (policy.cooldowns() && !allowed(aggregate, caster, source)) {
                  return;
               }

               release.accept(new ActiveCasts.Sequence(plan, request, policy, world));
            };
            // UNNEEDED means no chant, so start runs here at once; with QUEUED, tick runs it once
            // the chant ends.
            ActiveCasts.Deferral result = policy.chanting() ? defer(aggregate, caster, hand, source, policy, start, guard) : ActiveCasts.Deferral.UNNEEDED;
            if (result == ActiveCasts.Deferral.UNNEEDED) {
               start.run();
            }

            return result;
         }
      } else {
         return ActiveCasts.Deferral.DENIED;
      }
   }

   /**
    * Runs one phase as its own attempt. Returns denied if the sequence is closed or the caster has
    * died or changed world.
    */
   public static <T> T executeSequence(ActiveCasts.Sequence sequence, Spell phase, Supplier<T> action, T denied) {
      LivingEntity caster = sequence.request.caster();
      if (sequence.open() && caster.isAlive() && caster.level() == sequence.world) {
         ActiveCasts.Attempt previous = CURRENT.get();
         // The attempt's spell is only this phase; admittedSequence makes allowDispatch skip the
         // per-phase cooldown check.
         ActiveCasts.Attempt attempt = new ActiveCasts.Attempt(new ActiveCastRequest(phase, caster, sequence.request.source()), sequence.policy);
         attempt.admittedSequence = true;
         CURRENT.set(attempt);

         T result;
         try {
            result = action.get();
         } finally {
            if (previous == null) {
               CURRENT.remove();
            } else {
               CURRENT.set(previous);
            }
         }

         // Every phase that dispatches runs its own after-release actions, even though providers
         // are released at most once.
         if (attempt.released && sequence.policy.cooldowns()) {
            try {
               // Providers are notified for the whole plan only once per sequence
               sequence.commit.acknowledge(true, () -> {
                  for (ActiveCastProvider provider : PROVIDERS.values()) {
                     if (sequence.plan.stream().anyMatch(provider::supports)) {
                        provider.released(sequence.request, sequence.plan);
                     }
                  }
               });
            } finally {
               for (Runnable after : attempt.releaseActions.values()) {
                  after.run();
               }
            }
         }

         return result;
      } else {
         return denied;
      }
   }

   /**
    * Removes the entry only while it is still the one mapped to this caster, then reports zero
    * remaining to its participants.
    */
   private static void cancel(ActiveCasts.Pending pending) {
      ACTIVE.remove(pending.request.caster().getUUID(), pending);
      pending.sync(0);
   }

   /**
    * Iterates over a copy so that cancel can remove entries. A finished chant is removed before
    * release runs, so a release that starts a new cast finds no entry in the way. When elapsed
    * game time is a multiple of 20, participants get the remaining count, e.g. ticks 70 and
    * elapsed 20 send 50.
    */
   public static void tick() {
      for (ActiveCasts.Pending pending : List.copyOf(ACTIVE.values())) {
         if (!pending.valid()) {
            cancel(pending);
         } else {
            long elapsed = pending.world.getGameTime() - pending.start;
            if (elapsed >= pending.ticks) {
               cancel(pending);
               pending.release.run();
            } else if (elapsed % 20L == 0L) {
               pending.sync((int)(pending.ticks - elapsed));
            }
         }
      }
   }

   /**
    * Cancels every chant without running its release.
    */
   public static void stop() {
      for (ActiveCasts.Pending pending : List.copyOf(ACTIVE.values())) {
         cancel(pending);
      }
   }

   /**
    * Cancels the chants bound to this level, without running their release.
    */
   public static void unload(LevelAccessor level) {
      for (ActiveCasts.Pending pending : List.copyOf(ACTIVE.values())) {
         if (pending.world == level) {
            cancel(pending);
         }
      }
   }

   /**
    * UNNEEDED asks the caller to run the cast now, QUEUED means a chant holds it or another chant
    * is in progress, and DENIED refuses it.
    */
   public static enum Deferral {
      UNNEEDED,
      QUEUED,
      DENIED;
   }

   private static final class Attempt {
      final ActiveCastRequest request;
      final ActiveCastPolicy policy;
      /**
       * The first element is always the requested spell, so providers see it even when only other
       * spells dispatched.
       */
      final LinkedHashSet<Spell> recipes = new LinkedHashSet<>();
      /**
       * One action per key; the first stored for a key wins.
       */
      final LinkedHashMap<ResourceLocation, Runnable> releaseActions = new LinkedHashMap<>();
      boolean released;
      boolean admittedSequence;

      Attempt(ActiveCastRequest request, ActiveCastPolicy policy) {
         this.request = request;
         this.policy = policy;
         this.recipes.add(request.spell());
      }
   }

   private static record Participant(ActiveCastProvider provider, ActiveCastRequest request) {
   }

   /**
    * A chant waiting for release: the token tells chants apart, start is the game time at
    * queueing, and held and snapshot serve the hand-item guard.
    */
   private static record Pending(
      ActiveCastRequest request,
      ServerLevel world,
      InteractionHand hand,
      ItemStack held,
      ItemStack snapshot,
      java.util.UUID token,
      long start,
      int ticks,
      List<ActiveCasts.Participant> participants,
      Runnable release,
      ActiveCastGuard guard
   ) {
      /**
       * Fails when the caster dies, is removed, leaves the world, disconnects or spectates, when a
       * hand-retaining guard sees another stack object or a changed stack, when the guard's own
       * check fails, or when any participant stops enabling chanting.
       */
      boolean valid() {
         LivingEntity caster = this.request.caster();
         return caster.isAlive()
            && !caster.isRemoved()
            && caster.level() == this.world
            && (!(caster instanceof ServerPlayer player) || !player.hasDisconnected() && !player.isSpectator())
            && (!this.guard.retainHandItem() || caster.getItemInHand(this.hand) == this.held && ItemStack.matches(this.held, this.snapshot))
            && this.guard.valid().getAsBoolean()
            && this.participants.stream().allMatch(participant -> participant.provider.chantingEnabled(participant.request));
      }

      /**
       * Sends the token, the total ticks and the remaining ticks to every participant.
       */
      void sync(int remaining) {
         for (ActiveCasts.Participant p : this.participants) {
            p.provider.chantProgress(p.request, this.token, this.ticks, remaining);
         }
      }
   }
}
