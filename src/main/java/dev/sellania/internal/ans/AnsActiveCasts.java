/*
 * Hooks three cast entry points (a book cast from a carrier stack, a proxy spell's initiation and
 * its release) and hands each to ActiveCasts with a callback that re-runs the intercepted method
 * by reflection. Each of the three hooks returns null or false when it declines to take over. The
 * callbacks go through invokeGuarded, which puts an owner/method key in the thread-local
 * REENTERING set. When the reflective call re-enters the hooked method, guarded finds that key and
 * the hook declines, so the native method runs. Reflection handles live in the nested AnsApi and
 * Native holders, which are resolved on first use.
 */
package dev.sellania.internal.ans;

import com.hollingsworth.arsnouveau.api.spell.Spell;

import dev.sellania.api.casting.ActiveCastSource;
import dev.sellania.api.casting.ActiveCasts;
import dev.sellania.api.glyph.ArsSpellAccess;
import dev.sellania.platform.AnsAccess;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashSet;
import java.util.List;
import java.util.Optional;
import java.util.Set;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.DiggerItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.SwordItem;
import net.minecraft.world.level.Level;

/**
 * Routes ANS book casts and Iron's proxy spell casts through the shared active-cast policy,
 * re-checking the carrying book before the original cast runs.
 */
public final class AnsActiveCasts {
    private static final String PROXY = "com.otectus.arsnspells.spell.irons.ArsCrossProxySpell";

    private AnsActiveCasts() {}

    private record Key(Object owner, String method) {}
    /** Owner/method pairs being invoked on this thread, so the re-entrant original call passes through. */
    private static final ThreadLocal<Set<Key>> REENTERING = new ThreadLocal<>();

    public static Object carrier(
            Player player, ItemStack carrier, ItemStack tool, InteractionHand hand, Object entry, Object[] arguments) {
        // Declines for non-server players and for the re-entrant call made by invokeGuarded below.
        if (!(player instanceof ServerPlayer) || guarded(player, "carrier")) return null;
        Spell spell = spell(player, entry);
        if (spell == null) return null;

        // Already under an active-cast policy: run the ANS cast directly.
        if (ActiveCasts.currentPolicy(player) != null) {
            return invokeGuarded(player, "carrier", AnsAccess.castMethod(), null, arguments);
        }
        // The copy is taken before perform so the deferred callback can detect any change to the
        // carrier stack in the meantime.
        ItemStack snapshot = carrier.copy();
        // Fetched once so the callback and both trailing arguments hand back the same object.
        Object refused = AnsAccess.refused();
        return ActiveCasts.perform(
                spell,
                player,
                hand,
                source(tool),
                () -> {
                    // Refuses if the carrier's contents changed, or the player is sleeping,
                    // spectating or has another container open. It also refuses if the hand no
                    // longer holds this exact tool instance, which is an identity check rather
                    // than a content check.
                    if (!ItemStack.matches(carrier, snapshot)
                            || player.isSleeping()
                            || player.isSpectator()
                            || player.containerMenu != player.inventoryMenu
                            || player.getItemInHand(hand) != tool) return refused;
                    return invokeGuarded(player, "carrier", AnsAccess.castMethod(), null, arguments);
                },
                refused,
                refused);
    }

    public static Boolean initiate(
            Object proxy, ItemStack tool, int level, Level world, Player player, Object castSource,
            boolean cooldown, String slot) {
        // Declines unless the value is the proxy class, the player is server-side and this is not
        // the guarded re-entry.
        if (!isProxy(proxy) || !(player instanceof ServerPlayer) || guarded(proxy, "initiate")) return null;
        Object data = invoke(Native.DATA, null, player);
        // Declines when the player is already casting or canBeCastedBy reports no success, leaving
        // those cases to the native method.
        if ((Boolean) invoke(Native.IS_CASTING, data)) return null;
        Object result = invoke(Native.CAN_CAST, proxy, level, castSource, data, player);
        if (!(Boolean) invoke(Native.SUCCESS, result)) return null;
        Object carrier = carrier(proxy, tool, player);
        if (carrier == null) return null;
        // Both the stack identity and a content snapshot are kept, so the callback can tell a
        // swapped book from an edited one.
        ItemStack book = book(carrier);
        Spell spell = spell(player, invoke(Native.ENTRY, carrier));
        if (spell == null) return null;
        ItemStack snapshot = book.copy();
        // Only an exact match with the OFFHAND constant selects the off hand; any other slot,
        // including null, maps to the main hand.
        InteractionHand hand = Native.OFFHAND.equals(slot) ? InteractionHand.OFF_HAND : InteractionHand.MAIN_HAND;
        return ActiveCasts.perform(
                spell,
                player,
                hand,
                source(tool),
                () -> {
                    // Re-resolves the carrier when the callback runs and returns false if it
                    // vanished or points at a different book stack. It also returns false if the
                    // book's contents changed or a cast started in the meantime.
                    Object current = carrier(proxy, tool, player);
                    if (current == null
                            || book(current) != book
                            || !ItemStack.matches(book, snapshot)
                            || (Boolean) invoke(Native.IS_CASTING, data)) return false;
                    return (Boolean) invokeGuarded(
                            proxy, "initiate", Native.INITIATE, proxy, tool, level, world, player, castSource,
                            cooldown, slot);
                },
                Boolean.FALSE,
                Boolean.TRUE);
    }

    public static boolean release(
            Object proxy, Level world, int level, LivingEntity caster, Object castSource, Object data) {
        // Returns false only when it declines; once a spell decodes it returns true whatever
        // execute does.
        if (!isProxy(proxy) || !(caster instanceof ServerPlayer player) || guarded(proxy, "release")) return false;
        // The carrier comes from the player's current casting data and the proxy's pool id, not
        // from the held item.
        Object carrier = invoke(Native.CASTING, null, player, data, invoke(Native.POOL, proxy));
        if (carrier == null) return false;
        Spell spell = spell(player, invoke(Native.ENTRY, carrier));
        if (spell == null) return false;
        // The casting item may be null, in which case source yields CASTER_TOOL.
        ItemStack tool = (ItemStack) invoke(Native.CASTING_ITEM, data);
        ActiveCasts.execute(
                spell,
                player,
                source(tool),
                () -> {
                    invokeGuarded(proxy, "release", Native.RELEASE, proxy, world, level, player, castSource, data);
                    return true;
                },
                false);
        return true;
    }

    public static boolean isProxy(Object value) {
        return value != null && value.getClass().getName().equals(PROXY);
    }

    private static ActiveCastSource source(ItemStack tool) {
        // Swords and digging tools count as WEAPON; anything else, or null, counts as CASTER_TOOL.
        return tool != null && (tool.getItem() instanceof SwordItem || tool.getItem() instanceof DiggerItem)
                ? ActiveCastSource.WEAPON
                : ActiveCastSource.CASTER_TOOL;
    }

    private static Object carrier(Object proxy, ItemStack tool, Player player) {
        int pool = (Integer) invoke(Native.POOL, proxy);
        Object direct = invoke(Native.FROM, null, tool, pool);
        // Prefers the carrier resolved from the tool with this pool id and falls back to the one
        // the player holds unambiguously; null if neither resolves.
        return direct != null ? direct : invoke(Native.UNAMBIGUOUS, null, player, pool);
    }

    private static ItemStack book(Object carrier) {
        return (ItemStack) invoke(Native.STACK, carrier);
    }

    private static Spell spell(Player player, Object entry) {
        if (entry == null || !AnsAccess.valid(player, entry)) return null;
        // A legacy CompoundTag entry yields its nested "ars_spell" compound, which is empty when
        // absent and so is rejected below. Other entries give an Optional tag, and an empty
        // Optional becomes null.
        CompoundTag tag = entry instanceof CompoundTag legacy
                ? legacy.getCompound("ars_spell")
                : (CompoundTag) ((Optional<?>) invoke(AnsApi.TAG, entry)).orElse(null);
        // Rejects tags that reference any missing or blacklisted glyph id.
        if (tag == null || tag.isEmpty()
                || !((List<?>) invoke(AnsApi.MISSING, null, tag)).isEmpty()
                || !((List<?>) invoke(AnsApi.BLACKLISTED, null, tag)).isEmpty()) return null;
        Spell spell = AnsAccess.decode(tag);
        // A spell that decodes but has no parts is treated as no spell.
        return spell == null || ArsSpellAccess.parts(spell).isEmpty() ? null : spell;
    }

    private static boolean guarded(Object owner, String method) {
        var keys = REENTERING.get();
        // No set on this thread means no guarded call is in progress.
        return keys != null && keys.contains(new Key(owner, method));
    }
    private static Object invokeGuarded(
            Object owner, String name, Method method, Object target, Object... args) {
        var keys = REENTERING.get();
        // Only the outermost call creates the set and clears the thread-local afterwards. For
        // example, carrier starts the set and a nested release key is added and removed within it.
        // When carrier finishes, REENTERING is empty again.
        boolean root = keys == null;
        if (root) REENTERING.set(keys = new HashSet<>());
        var key = new Key(owner, name);
        keys.add(key);
        try {
            return invoke(method, target, args);
        } finally {
            // The removal in finally keeps the key from outliving a call that threw, which would
            // otherwise make later hooks on this thread decline.
            keys.remove(key);
            if (root) REENTERING.remove();
        }
    }

    public static Object invoke(Method method, Object target, Object... args) {
        try {
            return method.invoke(target, args);
        } catch (InvocationTargetException failure) {
            // Runtime exceptions and errors from the target are rethrown unchanged; checked causes
            // are wrapped.
            if (failure.getCause() instanceof RuntimeException cause) throw cause;
            if (failure.getCause() instanceof Error error) throw error;
            throw new IllegalStateException("ANS cast failed", failure.getCause());
        } catch (ReflectiveOperationException failure) {
            throw new IllegalStateException("Could not invoke ANS entrypoint", failure);
        }
    }

    /**
     * The holder defers the lookup until spell first needs it; a failed lookup surfaces as
     * ExceptionInInitializerError on that first use.
     */
    private static class AnsApi {
        static final Method TAG = AnsAccess.entryTagMethod();
        static final Method MISSING;
        static final Method BLACKLISTED;
        static {
            try {
                Class<?> integrity = Class.forName("com.otectus.arsnspells.util.ArsSpellIntegrity");
                MISSING = integrity.getMethod("missingGlyphIds", CompoundTag.class);
                BLACKLISTED = integrity.getMethod("blacklistedGlyphIds", CompoundTag.class);
            } catch (ReflectiveOperationException failure) {
                throw new ExceptionInInitializerError(failure);
            }
        }
    }

    private static class Native {
        static final Method DATA;
        static final Method IS_CASTING;
        static final Method CAN_CAST;
        static final Method SUCCESS;
        static final Method POOL;
        static final Method FROM;
        static final Method UNAMBIGUOUS;
        static final Method CASTING;
        static final Method STACK;
        static final Method ENTRY;
        static final Method CASTING_ITEM;
        static final Method INITIATE;
        static final Method RELEASE;
        static final String OFFHAND;
        static {
            try {
                Class<?> nativeSpell = Class.forName("io.redspace.ironsspellbooks.api.spells.AbstractSpell");
                Class<?> data = Class.forName("io.redspace.ironsspellbooks.api.magic.MagicData");
                Class<?> castSource = Class.forName("io.redspace.ironsspellbooks.api.spells.CastSource");
                Class<?> resolver = Class.forName("com.otectus.arsnspells.spell.irons.ProxyCarrierResolver");
                Class<?> carrier = Class.forName("com.otectus.arsnspells.spell.irons.ProxyCarrierResolver$Carrier");
                DATA = data.getMethod("getPlayerMagicData", LivingEntity.class);
                IS_CASTING = data.getMethod("isCasting");
                CAN_CAST = nativeSpell.getMethod("canBeCastedBy", int.class, castSource, data, Player.class);
                // Resolved on the declared return type of canBeCastedBy, so it follows whatever
                // result type that method has.
                SUCCESS = CAN_CAST.getReturnType().getMethod("isSuccess");
                POOL = Class.forName(PROXY).getMethod("getPoolId");
                FROM = resolver.getMethod("from", ItemStack.class, int.class);
                UNAMBIGUOUS = resolver.getMethod("unambiguous", Player.class, int.class);
                CASTING = resolver.getMethod("casting", Player.class, data, int.class);
                STACK = carrier.getMethod("stack");
                ENTRY = carrier.getMethod("entry");
                CASTING_ITEM = data.getMethod("getPlayerCastingItem");
                // The static OFFHAND field is read once and compared by equals in initiate.
                OFFHAND = (String) Class.forName("io.redspace.ironsspellbooks.api.magic.SpellSelectionManager")
                        .getField("OFFHAND").get(null);
                // The parameter list must match attemptInitiateCast exactly, since initiate passes
                // its arguments through in this order.
                INITIATE = nativeSpell.getMethod(
                        "attemptInitiateCast", ItemStack.class, int.class, Level.class,
                        Player.class, castSource, boolean.class, String.class);
                RELEASE = Class.forName(PROXY).getMethod("onCast", Level.class, int.class, LivingEntity.class, castSource, data);
            } catch (ReflectiveOperationException failure) {
                throw new ExceptionInInitializerError(failure);
            }
        }
    }
}
