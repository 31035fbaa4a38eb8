/*
 * Keeps a per-step record of spell results for multi-phase casts whose cast context implements
 * ZeroTemporalOwner. begin advances the owner's ZeroTemporalState and attaches a Binding to the
 * resolver's context. The other hooks run the native code with the begin results swapped for the
 * binding's input, then record what comes out into the current step. Bindings from an earlier step
 * or a closed state are refused, and with the startup setting off every hook just runs the
 * original.
 */
package dev.sellania.internal.zero;

import com.github.ars_zero.common.glyph.AnchorEffect;
import com.github.ars_zero.common.spell.IMultiPhaseCaster;
import com.github.ars_zero.common.spell.MultiPhaseCastContext;
import com.github.ars_zero.common.spell.SpellEffectType;
import com.github.ars_zero.common.spell.SpellPhase;
import com.github.ars_zero.common.spell.SpellResult;
import com.github.ars_zero.common.spell.WrappedSpellResolver;
import com.hollingsworth.arsnouveau.api.event.EffectResolveEvent;
import com.hollingsworth.arsnouveau.api.spell.CastResolveType;
import com.hollingsworth.arsnouveau.api.spell.IContextAttachment;
import com.hollingsworth.arsnouveau.api.spell.SpellContext;
import com.hollingsworth.arsnouveau.api.spell.SpellResolver;

import dev.sellania.config.ConfluxStartupConfig;

import java.util.List;
import java.util.function.Consumer;
import java.util.function.Supplier;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;

public final class ZeroTemporal {
    private static final ResourceLocation KEY = ResourceLocation.fromNamespaceAndPath("ars_conflux", "zero_execution");

    /**
     * scoped is null for a phase-wide binding and holds the narrowed selection after target; input
     * falls back to the step's input when scoped is null.
     */
    public record Binding(ZeroTemporalState owner, PreviousPhaseResults.Step<SpellResult> step, List<SpellResult> scoped)
            implements IContextAttachment {
        @Override public ResourceLocation id() { return KEY; }
        List<SpellResult> input() { return scoped == null ? step.input() : scoped; }
    }

    private ZeroTemporal() {}

    public static Binding binding(SpellContext context) {
        return ConfluxStartupConfig.zeroTemporal() ? (Binding) context.getAttachment(KEY) : null;
    }

    public static void begin(SpellResolver resolver, SpellPhase phase) {
        if (!ConfluxStartupConfig.zeroTemporal()) return;
        IMultiPhaseCaster caster = IMultiPhaseCaster.from(resolver.spellContext, resolver.spellContext.getUnwrappedCaster());
        MultiPhaseCastContext nativeContext = caster == null ? null : caster.getCastContext();
        // Casters whose context does not implement ZeroTemporalOwner get no binding, so every
        // later hook leaves them untouched.
        if (!(nativeContext instanceof ZeroTemporalOwner holder)) return;
        ZeroTemporalState state = holder.sellaNia$temporal();
        state.start(phase);
        resolver.spellContext.attachments.put(KEY, new Binding(state, state.step, null));
    }

    /** Runs {@code original} with the native begin results temporarily replaced by {@code selection}. */
    private static <T> T expose(ZeroTemporalState state, List<SpellResult> selection, Supplier<T> original) {
        // The saved copy goes back in finally, so the native list regains its earlier contents
        // even if the original throws. Anything the original added is dropped, so callers that
        // need it must copy it inside the supplier.
        List<SpellResult> saved = List.copyOf(state.nativeContext.beginResults);
        try {
            state.nativeContext.beginResults.clear();
            state.nativeContext.beginResults.addAll(selection);
            return original.get();
        } finally {
            state.nativeContext.beginResults.clear();
            state.nativeContext.beginResults.addAll(saved);
        }
    }

    public static CastResolveType resolve(SpellContext context, Supplier<CastResolveType> original) {
        Binding binding = binding(context);
        if (binding == null) return original.get();
        // A binding from an earlier step or a closed state fails the cast instead of acting on
        // outdated targets.
        if (!binding.owner().accepts(binding)) return CastResolveType.FAILURE;
        // Entity results from another level are dropped, while block results are kept whatever
        // their level.
        List<SpellResult> input = binding.input().stream().filter(ZeroTemporalState::valid)
                .filter(r -> r.targetEntity == null || r.targetEntity.level() == context.level).toList();
        try {
            return expose(binding.owner(), input, original);
        } finally {
            // sync in finally rewrites the native begin results from the step's output, whatever
            // the original left there.
            binding.owner().sync();
        }
    }

    public static void target(SpellResolver child, HitResult hit, Runnable original) {
        Binding binding = binding(child.spellContext);
        if (binding == null) { original.run(); return; }
        // An entity hit selects results by entity identity and a block hit by position. The child
        // gets its own binding on the same step, so only its matching targets are exposed to it.
        List<SpellResult> selected = binding.input().stream().filter(r ->
                hit instanceof EntityHitResult entity ? r.targetEntity == entity.getEntity()
                        : hit instanceof BlockHitResult block && block.getBlockPos().equals(r.targetPosition)).toList();
        child.spellContext.attachments.put(KEY, new Binding(binding.owner(), binding.step(), selected));
        original.run();
    }

    public static void produced(SpellContext context, Runnable original) {
        Binding binding = binding(context);
        if (binding == null) { original.run(); return; }
        expose(binding.owner(), binding.input(), () -> {
            original.run();
            // The copy is taken inside expose, before the saved list is put back, so it holds what
            // the original produced.
            binding.owner().record(binding, List.copyOf(binding.owner().nativeContext.beginResults), true);
            return null;
        });
        // A closed state refuses the record above, and entity physics are restored straight away.
        if (binding.owner().closed) AnchorEffect.restoreEntityPhysics(binding.owner().nativeContext);
        binding.owner().sync();
    }

    public static void producedEntity(SpellContext context, Entity entity, Runnable original) {
        Binding binding = binding(context);
        if (binding == null) { original.run(); return; }

        ZeroTemporalState owner = binding.owner();
        MultiPhaseCastContext nativeContext = owner.nativeContext;
        // Tick and end results are snapshotted so that whatever the original writes to them is
        // undone; expose swaps only the begin results.
        List<SpellResult> tick = List.copyOf(nativeContext.tickResults);
        List<SpellResult> end = List.copyOf(nativeContext.endResults);
        expose(owner, binding.input(), () -> {
            original.run();
            return null;
        });

        nativeContext.tickResults.clear();
        nativeContext.tickResults.addAll(tick);
        nativeContext.endResults.clear();
        nativeContext.endResults.addAll(end);

        // The new entity is recorded as one generated result. On the step's first generated
        // record, this replaces the step's output.
        SpellResult result = SpellResult.fromHitResultWithCaster(
                new EntityHitResult(entity),
                SpellEffectType.RESOLVED,
                context.getCaster());
        owner.record(binding, List.of(result), true);
    }

    public static void anchor(SpellContext context, Runnable original) {
        Binding binding = binding(context);
        if (binding == null) { original.run(); return; }
        // Unlike resolve, a stale anchor does not run the original at all.
        if (!binding.owner().accepts(binding)) return;
        // Each target's gravity and physics flags are remembered before the anchor runs, so
        // restore can put back the earlier values.
        for (SpellResult result : binding.input()) binding.owner().remember(result);
        expose(binding.owner(), binding.input(), () -> { original.run(); return null; });
        binding.owner().record(binding, binding.input(), true);
    }

    public static boolean stale(SpellContext context) {
        Binding binding = binding(context);
        return binding != null && !binding.owner().accepts(binding);
    }

    public static void observed(EffectResolveEvent.Post event, Runnable original) {
        Binding binding = binding(event.resolver.spellContext);
        if (binding == null) { original.run(); return; }
        // Events for a stale binding are dropped without running the original.
        if (!binding.owner().accepts(binding)) return;
        ZeroTemporalState owner = binding.owner();
        SpellPhase phase = WrappedSpellResolver.extractPhase(event.resolver, owner.nativeContext);
        // In the begin phase the original sees the step's output so far, not the binding's input.
        // Its results count as generated only when one carries a block group.
        if (phase == SpellPhase.BEGIN) expose(owner, owner.step.output(), () -> {
            original.run();
            List<SpellResult> results = List.copyOf(owner.nativeContext.beginResults);
            boolean hasGroup = results.stream().anyMatch(r -> r != null && r.blockGroup != null);
            owner.record(binding, results, hasGroup);
            return null;
        });
        else {
            SpellResult hit = SpellResult.fromHitResultWithCaster(event.rayTraceResult, SpellEffectType.RESOLVED,
                    event.resolver.spellContext.getCaster());
            // Other phases record the single hit as non-generated, which record ignores once the
            // step holds generated results.
            if (hit != null) owner.record(binding, List.of(hit), false);
        }
        owner.sync();
    }

    public static void restore(MultiPhaseCastContext context, Consumer<MultiPhaseCastContext> original) {
        // The native restore runs when the feature is off, the context holds no state, or no step
        // has started.
        if (!ConfluxStartupConfig.zeroTemporal() || !(context instanceof ZeroTemporalOwner holder)
                || holder.sellaNia$temporal().step == null) original.accept(context);
        else holder.sellaNia$temporal().restore(original);
    }

    public static void close(MultiPhaseCastContext context) {
        if (context instanceof ZeroTemporalOwner holder) {
            // This runs whatever the startup setting is, and afterwards every binding on this
            // state is refused.
            AnchorEffect.restoreEntityPhysics(context);
            holder.sellaNia$temporal().close();
        }
    }

    public static List<SpellResult> physicsResults(MultiPhaseCastContext context) {
        return !ConfluxStartupConfig.zeroTemporal() || !(context instanceof ZeroTemporalOwner holder) ||
                holder.sellaNia$temporal().step == null ? context.beginResults :
                holder.sellaNia$temporal().physicsResults();
    }
}
