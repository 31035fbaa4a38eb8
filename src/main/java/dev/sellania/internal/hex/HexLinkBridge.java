/*
 * Bridges hex-ars-link's reflectively loaded classes into active casting and billing. intercept
 * wraps a linker action in ActiveCasts.perform, whose release callback runs the action's own cast.
 * A per-thread identity set lets that re-entry skip interception. capture attaches an Origin
 * holding the casting environment and launch omission to a resolver. debit, mediaCost and
 * nextCallbackDepth later read it back by key to scale costs and count callback depth. The
 * reflective handles are resolved once in the nested Api holder.
 */
package dev.sellania.internal.hex;

import com.hollingsworth.arsnouveau.api.spell.Spell;
import com.hollingsworth.arsnouveau.api.spell.SpellContext;
import com.hollingsworth.arsnouveau.api.spell.SpellResolver;

import dev.sellania.api.casting.ActiveCastPolicy;
import dev.sellania.api.casting.ActiveCastSource;
import dev.sellania.api.casting.ActiveCasts;
import dev.sellania.api.context.ResolverContexts;
import dev.sellania.api.context.ResolverExtension;
import dev.sellania.api.glyph.ArsSpellAccess;
import dev.sellania.api.projectile.CarrierRegistry;
import dev.sellania.config.ConfluxConfig;
import dev.sellania.internal.billing.VanillaTriggerBilling;

import java.util.Set;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.LivingEntity;

/** The bounded, reflection-accessed contract exposed by hex-ars-link. */
public final class HexLinkBridge {
  /**
   * Attachment key under which capture stores the Origin and under which origin reads it back.
   */
  private static final ResourceLocation KEY = CarrierRegistry.id("ars_conflux:hex_link_source");
  private static final String PATTERN =
      "io.yukkuric.hex_ars_link.env.ars.PatternResolver";
  private static final String CALLBACK =
      "io.yukkuric.hex_ars_link.env.hex.GlyphCallbackCastEnv";

  private HexLinkBridge() {
  }

  /**
   * Per-thread set of actions whose cast is currently being released. It is null while no release
   * runs on this thread.
   */
  private static final ThreadLocal<Set<Object>> RELEASING = new ThreadLocal<>();

  public static boolean intercept(Object linkerAction, Object environment) {
    Set<Object> releasing = RELEASING.get();
    // When release invokes the action's cast, that call can reach intercept again. Returning false
    // here leaves it to the caller instead of starting a second active cast.
    if (releasing != null && releasing.contains(linkerAction)) return false;
    try {
      // Actions of the cast-from-player class expose owner and spell directly, while every other
      // action is read through its resolver.
      boolean chain = linkerAction.getClass().getName()
          .equals("io.yukkuric.hex_ars_link.action.OpCastFromPlayer$Action");
      SpellResolver resolver = chain ? null
          : (SpellResolver) linkerAction.getClass().getMethod("getResolver").invoke(linkerAction);
      Origin origin = resolver == null ? null : origin(resolver);
      // Callback environments are left to the caller, whether they are passed in or recorded in
      // the resolver's origin.
      if (environment.getClass().getName().equals(CALLBACK)
          || (origin != null && origin.environment().getClass().getName().equals(CALLBACK))) return false;

      LivingEntity caster = chain
          ? (LivingEntity) linkerAction.getClass().getMethod("getOwner").invoke(linkerAction)
          : ArsSpellAccess.caster(resolver.spellContext);
      Spell spell = chain
          ? (Spell) linkerAction.getClass().getMethod("getSpell").invoke(linkerAction)
          : resolver.spell;
      // Without a caster there is nothing to run an active cast for, so the action is not taken
      // over.
      if (caster == null) return false;
      ActiveCastPolicy policy = new ActiveCastPolicy(
          ConfluxConfig.hexChanting(),
          ConfluxConfig.hexCooldowns());
      // Only resolver-backed actions get the policy attached to their spell context.
      if (resolver != null) policy.attach(resolver.spellContext);
      // cast is looked up with the pattern constructor's environment parameter type, the
      // CastingEnvironment class.
      java.lang.reflect.Method cast = linkerAction.getClass().getMethod(
          "cast", Api.CONSTRUCTOR.getParameterTypes()[1]);
      // The action's cast runs only through this release callback. Returning true reports that the
      // action was taken over.
      ActiveCasts.perform(spell, caster, InteractionHand.MAIN_HAND,
          ActiveCastSource.CASTER_TOOL, policy,
          () -> { release(linkerAction, environment, cast); return true; }, false, true);
      return true;
    } catch (ReflectiveOperationException e) {
      throw new IllegalStateException("Could not enter Linker active cast", e);
    }
  }

  private static void release(
      Object linkerAction, Object environment, java.lang.reflect.Method cast) {
    Set<Object> releasing = RELEASING.get();
    // Only the outermost release on a thread creates the set and clears the thread-local, so
    // nested releases share one set.
    boolean owner = releasing == null;
    if (owner) {
      // An identity set matches actions by reference, not by equals.
      releasing = java.util.Collections.newSetFromMap(
          new java.util.IdentityHashMap<>());
      RELEASING.set(releasing);
    }
    releasing.add(linkerAction);
    try {
      cast.invoke(linkerAction, environment);
    } catch (java.lang.reflect.InvocationTargetException e) {
      // Unchecked causes are rethrown unchanged, while checked ones are wrapped.
      if (e.getCause() instanceof RuntimeException runtime) throw runtime;
      if (e.getCause() instanceof Error error) throw error;
      throw new IllegalStateException("Linker cast failed", e.getCause());
    } catch (ReflectiveOperationException e) {
      throw new IllegalStateException("Could not release Linker cast", e);
    } finally {
      // The action is removed even on failure, so a later intercept of it is not skipped.
      releasing.remove(linkerAction);
      if (owner) RELEASING.remove();
    }
  }

  /**
   * Resolver extension carrying the linker environment and the non-negative launch omission that
   * is subtracted from costs.
   */
  private record Origin(Object environment, int launchOmission) implements ResolverExtension {
    @Override public ResourceLocation id() { return KEY; }

    @Override public SpellResolver derive(SpellResolver original, SpellResolver rebound) {
      // A rebound of a subclass is kept as given. A plain SpellResolver is rebuilt as a pattern
      // resolver over the same environment.
      if (rebound.getClass() != SpellResolver.class) return rebound;
      return create(rebound.spellContext, environment);
    }

    @Override public SpellResolver quote(SpellResolver original, SpellContext variant) {
      // create always passes 0 as the constructor's int argument.
      return create(variant, environment);
    }
  }

  /** Attaches the Linker environment and the caster's current cast policy to the resolver. */
  public static void capture(SpellResolver resolver, Object environment, int launchOmission) {
    // Negative omissions clamp to 0, so debit never raises a quote.
    ResolverContexts.attach(resolver, new Origin(environment, Math.max(0, launchOmission)));
    ActiveCastPolicy policy = ActiveCasts.currentPolicy(ArsSpellAccess.caster(resolver.spellContext));
    // The caster's current policy, if there is one, carries over to this resolver's context.
    if (policy != null) policy.attach(resolver.spellContext);
  }

  private static Origin origin(SpellResolver resolver) {
    return (Origin) resolver.spellContext.getAttachment(KEY);
  }

  private static SpellResolver create(SpellContext context, Object env) {
    try { return (SpellResolver) Api.CONSTRUCTOR.newInstance(context, env, 0); }
    catch (ReflectiveOperationException e) {
      throw new IllegalStateException("Could not derive Linker source resolver", e);
    }
  }

  public static int debit(SpellResolver resolver, int quote) {
    Origin origin = origin(resolver);
    // The quote passes through unchanged unless the resolver has an origin, is the pattern
    // resolver class and has no frozen quote cost.
    if (origin == null || !resolver.getClass().getName().equals(PATTERN)
        || VanillaTriggerBilling.frozenQuoteCost(resolver.spellContext, true) != null) return quote;
    // The subtraction is done in long and floored at 0. For example, quote 100, omission 30 and
    // mana ratio 0.5 give (100-30)*0.5=35.
    return scale(Math.max(0L, (long) quote - origin.launchOmission()), number(Api.MANA_RATIO));
  }

  public static int mediaCost(SpellResolver resolver) {
    Origin origin = origin(resolver);
    long original = VanillaTriggerBilling.originalQuote(resolver.spellContext);
    // With no origin nothing is omitted. An original quote of 200, omission 50 and media ratio 2
    // give 300.
    return scale(Math.max(0L, original - (origin == null ? 0 : origin.launchOmission())),
        number(Api.MEDIA_RATIO));
  }

  public static Integer nextCallbackDepth(SpellResolver resolver) {
    Origin origin = origin(resolver);
    // A null depth means the resolver carries no linker origin.
    if (origin == null) return null;
    try {
      if (origin.environment().getClass().getName().equals(CALLBACK)) {
        // Callback environments nest, so depth 2 yields 3. addExact throws rather than wrapping
        // past Integer.MAX_VALUE.
        return Math.addExact(1, ((Number) Api.DEPTH.invoke(origin.environment())).intValue());
      }
      // Any non-callback origin starts at depth 1.
      return 1;
    } catch (ReflectiveOperationException e) {
      throw new IllegalStateException("Could not read Linker callback depth", e);
    }
  }

  private static int scale(long cost, double ratio) {
    // Negative products clamp to 0 and large ones cap at Integer.MAX_VALUE. The cast then
    // truncates toward zero, so 35.9 becomes 35.
    return (int) Math.min(Integer.MAX_VALUE, Math.max(0.0, cost * ratio));
  }

  private static double number(java.lang.reflect.Method method) {
    try {
      // The config method is invoked on every cost calculation rather than cached here.
      return ((Number) method.invoke(null)).doubleValue();
    } catch (ReflectiveOperationException e) {
      throw new IllegalStateException("Could not read Linker pricing configuration", e);
    }
  }

  /**
   * Resolved on the first use of Api. A missing class or method fails initialization with
   * ExceptionInInitializerError, and later uses of Api fail as well.
   */
  private static final class Api {
    static final java.lang.reflect.Constructor<?> CONSTRUCTOR;
    static final java.lang.reflect.Method MANA_RATIO;
    static final java.lang.reflect.Method MEDIA_RATIO;
    static final java.lang.reflect.Method DEPTH;

    static {
      try {
        Class<?> env = Class.forName("at.petrak.hexcasting.api.casting.eval.CastingEnvironment");
        // Pattern resolver constructor taking (SpellContext, CastingEnvironment, int), used by
        // create and for the cast parameter type.
        CONSTRUCTOR = Class.forName(PATTERN)
            .getConstructor(SpellContext.class, env, int.class);
        Class<?> config = Class.forName("io.yukkuric.hex_ars_link.config.LinkConfig");
        MANA_RATIO = config.getMethod("costRatePatternMana");
        MEDIA_RATIO = config.getMethod("ratioExtraMediaCasting");
        DEPTH = Class.forName(CALLBACK).getMethod("getRecursionDepth");
      } catch (ReflectiveOperationException e) {
        throw new ExceptionInInitializerError(e);
      }
    }
  }
}
