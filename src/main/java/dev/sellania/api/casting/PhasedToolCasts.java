/*
 * Lets held casting items publish phased spell programs, each a BEGIN spell, a repeated spell and
 * an END spell, through providers registered at runtime. Callers find a provider with of(), then
 * call programs(), select() and start() on it. start returns a Handle, which the tool uses to
 * report whether the stream is active and to finish or cancel it.
 */
package dev.sellania.api.casting;

import com.hollingsworth.arsnouveau.api.spell.Spell;

import dev.sellania.api.glyph.ArsSpellAccess;

import java.util.List;
import java.util.Objects;
import java.util.concurrent.CopyOnWriteArrayList;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;

/**
 * Protocol for held casting items that expose multiple BEGIN/repeat/END Ars spells.
 */
public final class PhasedToolCasts {
    /**
     * @param slot       tool-specific slot, never negative
     * @param phases     exactly BEGIN, repeat and END
     * @param intervalTicks ticks between repeat casts
     */
    public record Program(int slot, List<Spell> phases, int intervalTicks) {
        public Program {
            // Copies the list so later changes by the caller cannot break the size check;
            // List.copyOf also throws on null elements.
            phases = List.copyOf(phases);
            // Rejects a negative slot, any phase count other than three, and an interval below one
            // tick.
            if (slot < 0 || phases.size() != 3 || intervalTicks < 1)
                throw new IllegalArgumentException("Expected BEGIN/repeat/END");
        }

        /**
         * Compares spells by their ArsSpellAccess parts rather than by Spell identity, so two
         * equal rebuilt programs count as the same.
         */
        public boolean same(Program other) {
            if (other == null || slot != other.slot || intervalTicks != other.intervalTicks) return false;
            for (int i = 0; i < 3; i++)
                if (!ArsSpellAccess.parts(phases.get(i)).equals(ArsSpellAccess.parts(other.phases.get(i))))
                    return false;
            return true;
        }
    }

    /** Tool-owned stream token. */
    public interface Handle {
        boolean active();
        void finish();
        void cancel();
    }

    public interface Provider {
        boolean supports(ItemStack tool);
        List<Program> programs(LivingEntity caster, ItemStack tool);
        /** Tool-specific selection action. */
        void select(ItemStack tool, int slot);
        /** Begin the given program on the tool. */
        Handle start(LivingEntity caster, ItemStack tool, InteractionHand hand, Program program,
                int startTick, double beginDivisor);
    }

    /**
     * A copy-on-write list, so register can run while of() is iterating.
     */
    private static final List<Provider> PROVIDERS = new CopyOnWriteArrayList<>();
    public static void register(Provider provider) { PROVIDERS.add(Objects.requireNonNull(provider)); }
    public static Provider of(ItemStack tool) {
        if (tool == null || tool.isEmpty()) return null;
        // The first provider in registration order that supports the stack wins. The method
        // returns null for a null or empty stack, or when no provider matches.
        for (Provider provider : PROVIDERS) if (provider.supports(tool)) return provider;
        return null;
    }

    private PhasedToolCasts() {}
}
