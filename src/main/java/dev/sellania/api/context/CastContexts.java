/*
 * Keeps cast provenance on Ars SpellContexts as an Origin attachment: a chain UUID shared by
 * related contexts, the caster, the damage owner, the account and a reflected flag. bind writes
 * the Origin and resolve reads it back into a CastContext. reflected clones a context into the
 * same chain under a new owner. A thread-local holds the CastContext currently running, and scoped
 * sets and restores it around an action.
 */
package dev.sellania.api.context;

import com.hollingsworth.arsnouveau.api.spell.IContextAttachment;
import com.hollingsworth.arsnouveau.api.spell.SpellContext;

import dev.sellania.api.damage.SpellPower;
import dev.sellania.api.glyph.ArsSpellAccess;
import dev.sellania.api.projectile.CarrierRegistry;
import dev.sellania.api.resource.ResourceAccount;
import dev.sellania.api.school.SchoolDamage;

import java.util.Objects;
import java.util.UUID;
import java.util.function.Supplier;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.HitResult;

public final class CastContexts {
    private static final ResourceLocation KEY = CarrierRegistry.id("ars_conflux:cast_origin");
    private static final ThreadLocal<CastContext> CURRENT = new ThreadLocal<>();

    private record Origin(UUID chain, LivingEntity caster, LivingEntity damageOwner,
                          ResourceAccount account, boolean reflected)
            implements IContextAttachment {
        @Override
        public ResourceLocation id() {
            return KEY;
        }
    }

    private CastContexts() {}

    public static CastContext current() {
        return CURRENT.get();
    }

    public static CastContext resolve(SpellContext ars, HitResult target, ResourceAccount account) {
        Objects.requireNonNull(ars, "Ars context");
        // A context with no Origin attachment falls back to the Ars caster, who then also counts
        // as the damage owner.
        Origin origin = ars.getAttachment(KEY);
        LivingEntity caster = origin == null ? ArsSpellAccess.caster(ars) : origin.caster();
        // The executor always starts as the caster. An explicit account takes priority over the
        // account stored on the Origin, and with neither the account is null.
        return new CastContext(ars, caster, caster,
                origin == null ? caster : origin.damageOwner(), target, TriggerGeometry.read(ars),
                account != null ? account : origin == null ? null : origin.account());
    }

    /** Records the origin provenance, the incoming direction and the caller's account. */
    public static void bind(SpellContext ars, CastContext context) {
        Objects.requireNonNull(ars);
        Objects.requireNonNull(context);
        Origin inherited = context.ars() == null ? null : context.ars().getAttachment(KEY);
        Origin existing = ars.getAttachment(KEY);
        // The chain id comes from the source context's Origin first, then from any Origin already
        // on the target, and only otherwise from a new random UUID. The reflected flag follows the
        // same priority.
        UUID chain = inherited != null ? inherited.chain()
                : existing != null ? existing.chain() : UUID.randomUUID();
        boolean reflected = inherited != null ? inherited.reflected()
                : existing != null && existing.reflected();
        // Replaces any earlier Origin on this context; only the chain and reflected values carry
        // over.
        ars.attachments.put(KEY, new Origin(chain, context.caster(), context.damageOwner(),
                context.account(), reflected));
        TriggerGeometry.write(ars, context.incomingDirection());
    }

    /** Clones the Ars context, keeps its chain and marks it reflected under a new damage owner. */
    public static CastContext reflected(CastContext original, LivingEntity owner) {
        // Cloning keeps the original Ars context untouched. When the original has no Ars context,
        // the result is not marked reflected anywhere.
        SpellContext ars = original.ars() == null ? null : original.ars().clone();
        CastContext result = new CastContext(ars, original.caster(), original.executor(), owner,
                original.target(), original.incomingDirection(), original.account());
        if (ars != null) {
            // bind runs first so the clone joins the original's chain, then its Origin is rebuilt
            // with the new owner and reflected set to true.
            bind(ars, original);
            Origin origin = ars.getAttachment(KEY);
            ars.attachments.put(KEY, new Origin(origin.chain(), origin.caster(), owner,
                    origin.account(), true));
        }
        return result;
    }

    public static boolean isReflected(SpellContext ars) {
        Origin origin = ars == null ? null : ars.getAttachment(KEY);
        return origin != null && origin.reflected();
    }

    public static boolean sameChain(SpellContext a, SpellContext b) {
        if (a == null || b == null) return false;
        // The same instance counts as one chain even without an Origin; otherwise both contexts
        // need an Origin with equal chain ids.
        if (a == b) return true;
        Origin first = a.getAttachment(KEY);
        Origin second = b.getAttachment(KEY);
        return first != null && second != null && first.chain().equals(second.chain());
    }

    /** Sets the nullable current context and runs the action within the spell power scope. */
    public static <T> T scoped(CastContext context, Supplier<T> action) {
        // Saves the previous context so nested scopes restore it, even when the action throws.
        CastContext previous = CURRENT.get();
        // A null context clears the current value for the duration of the action.
        if (context == null) CURRENT.remove();
        else CURRENT.set(context);
        try {
            return SpellPower.during(context, SchoolDamage.current(), action);
        } finally {
            if (previous == null) CURRENT.remove();
            else CURRENT.set(previous);
        }
    }

    public static void run(CastContext context, Runnable action) {
        scoped(context, () -> {
            action.run();
            return null;
        });
    }
}
