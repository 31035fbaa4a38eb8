/*
 * Holds one multi-phase cast's step history and the entity physics flags to put back later. start
 * opens a step, record adds valid, non-duplicate targets to it, and sync mirrors its output into
 * the native begin list and the current phase's list. restore replays the native restore once per
 * remembered entity, and close makes every binding stale.
 */
package dev.sellania.internal.zero;

import com.github.ars_zero.common.spell.MultiPhaseCastContext;
import com.github.ars_zero.common.spell.SpellPhase;
import com.github.ars_zero.common.spell.SpellResult;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.Consumer;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.HitResult;

public final class ZeroTemporalState {
    final MultiPhaseCastContext nativeContext;
    final PreviousPhaseResults<SpellResult> history = new PreviousPhaseResults<>();
    PreviousPhaseResults.Step<SpellResult> step;
    SpellPhase phase;
    /**
     * produced marks that the current step already holds generated results; closed refuses every
     * later binding.
     */
    boolean produced, closed;
    /**
     * Keyed by entity UUID in insertion order, and only the first snapshot of each entity is kept.
     */
    private final Map<UUID, Physics> cleanup = new LinkedHashMap<>();
    private record Physics(SpellResult result, boolean noGravity, boolean noPhysics) {}

    public ZeroTemporalState(MultiPhaseCastContext context) {
        this.nativeContext = context;
    }

    void start(SpellPhase next) {
        step = history.advance();
        phase = next;
        produced = false;
        sync();
    }

    boolean accepts(ZeroTemporal.Binding binding) {
        return !closed && binding != null && binding.owner() == this && history.isCurrent(binding.step());
    }

    void record(ZeroTemporal.Binding binding, Collection<SpellResult> results, boolean generated) {
        // Block-group targets are remembered even when the binding is stale or the results are
        // otherwise ignored.
        for (SpellResult result : results) if (result != null && result.blockGroup != null) remember(result);
        // Once generated results exist, non-generated ones are ignored. The first generated record
        // clears the step's output, so it replaces rather than extends what was there.
        if (!accepts(binding) || produced && !generated) return;
        if (generated && !produced) { history.replace(step, List.of()); produced = true; }
        for (SpellResult result : results) {
            if (!valid(result)) continue;
            boolean duplicate = step.output().stream().anyMatch(old -> sameTarget(old, result));
            if (!duplicate) history.append(step, result);
        }
        sync();
    }

    static boolean sameTarget(SpellResult a, SpellResult b) {
        // The first argument decides the match: an entity target compares by identity, a position
        // target by equality.
        return a.targetEntity != null ? a.targetEntity == b.targetEntity
                : a.targetPosition != null && a.targetPosition.equals(b.targetPosition);
    }

    static boolean valid(SpellResult result) {
        return result != null && result.hitResult != null && result.hitResult.getType() != HitResult.Type.MISS &&
                (result.targetEntity == null || result.targetEntity.isAlive() && !result.targetEntity.isRemoved());
    }

    void remember(SpellResult result) {
        Entity entity = result.targetEntity;
        if (entity != null) cleanup.putIfAbsent(entity.getUUID(), new Physics(result, entity.isNoGravity(), entity.noPhysics));
    }

    List<SpellResult> physicsResults() {
        return cleanup.values().stream().map(Physics::result).toList();
    }

    void sync() {
        if (step == null) return;
        List<SpellResult> output = step.output();
        nativeContext.beginResults.clear(); nativeContext.beginResults.addAll(output);
        // Only the tick and end phases also get their own list rewritten; the begin phase touches
        // the begin results alone.
        List<SpellResult> list = phase == SpellPhase.TICK ? nativeContext.tickResults : phase == SpellPhase.END ? nativeContext.endResults : null;
        if (list != null) { list.clear(); list.addAll(output); }
    }

    void restore(Consumer<MultiPhaseCastContext> nativeRestore) {
        if (cleanup.isEmpty()) return;
        ArrayList<SpellResult> selected = new ArrayList<>(step == null ? List.of() : step.output());
        // The map is copied and cleared before the native calls, so each entity is restored once.
        List<Physics> tracked = List.copyOf(cleanup.values());
        cleanup.clear();
        for (Physics state : tracked) {
            SpellResult result = state.result();
            Entity entity = result.targetEntity;
            List<SpellResult> saved = List.copyOf(nativeContext.beginResults);
            List<SpellResult> restored;
            try {
                nativeContext.beginResults.clear(); nativeContext.beginResults.add(result);
                nativeRestore.accept(nativeContext);
                restored = List.copyOf(nativeContext.beginResults);
            } finally {
                // The saved flags go back even if the native restore throws, except for
                // block-group results and removed entities.
                if (entity != null && result.blockGroup == null && !entity.isRemoved()) {
                    entity.setNoGravity(state.noGravity());
                    entity.noPhysics = state.noPhysics();
                }
                nativeContext.beginResults.clear(); nativeContext.beginResults.addAll(saved);
            }
            // A target still in the step's output is swapped for the valid results the native
            // restore left. For example, output [A on e1, B at p] with e1 restored to A' becomes
            // [B, A'].
            boolean wasSelected = selected.removeIf(old -> sameTarget(old, result));
            if (wasSelected) for (SpellResult item : restored) if (valid(item)) selected.add(item);
        }
        if (step != null) history.replace(step, selected);
        sync();
    }

    void close() { closed = true; }
}
