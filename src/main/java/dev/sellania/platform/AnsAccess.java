/*
 * Exposes reflective handles into the ANS cross-casting classes, looked up by name inside a nested
 * holder class, so the lookups run the first time any accessor here touches one of its fields.
 * castMethod and entryTagMethod hand the raw Method objects to callers, while valid and decode
 * invoke their handles through AnsActiveCasts.invoke themselves. If a class or method cannot be
 * found, the holder's initialization fails, and every accessor shares that failure.
 */
package dev.sellania.platform;

import com.hollingsworth.arsnouveau.api.spell.Spell;

import dev.sellania.internal.ans.AnsActiveCasts;

import java.lang.reflect.Method;
import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

public final class AnsAccess {

    private AnsAccess() {}

    /**
     * The JVM initializes this class on first access to one of its fields, so the lookups run
     * once.
     */
    private static final class Api {
        static final Method CAST;
        static final Method TAG;
        static final Method DECODE;
        static final Method VALID;
        static final Method OK;

        static {
            try {
                Class<?> handler =
                        Class.forName("com.otectus.arsnspells.spell.CrossCastingHandler");
                Class<?> entry = Class.forName("com.otectus.arsnspells.spell.CrossModSpell");
                CAST = handler.getMethod("castArsSpell", Player.class, ItemStack.class, entry,
                        UUID.class, InteractionHand.class,
                        Class.forName("com.otectus.arsnspells.spell.target.CastTargetHint"));
                TAG = entry.getMethod("arsSpellTag");
                DECODE = handler.getMethod("decodeArsSpell", CompoundTag.class);
                VALID = Class.forName("com.otectus.arsnspells.spell.CrossCastValidator")
                        .getMethod("validate", entry, int.class, int.class);
                // The ok method is looked up on whatever type validate declares as its return
                // type, so that result type is never named here.
                OK = VALID.getReturnType().getMethod("ok");
            } catch (ReflectiveOperationException e) {
                // After this error, any later access to Api throws NoClassDefFoundError, so a
                // missing lookup fails at every call site, not just the first.
                throw new ExceptionInInitializerError(e);
            }
        }
    }

    /**
     * @return {@code castArsSpell} — {@code (Player, ItemStack host, CrossModSpell,
     *     UUID formUuid, InteractionHand, CastTargetHint)}.
     */
    public static Method castMethod() {
        return Api.CAST;
    }

    /** @return {@code CrossModSpell.arsSpellTag()} */
    public static Method entryTagMethod() {
        return Api.TAG;
    }

    /** @return the value used to signal a refused cast. */
    public static Object refused() {
        return false;
    }

    /**
     * Runs ANS' {@code CrossCastValidator.validate(entry, 0, 1)} on the entry and
     * returns its {@code ok()} result.
     */
    public static boolean valid(Player player, Object entry) {
        // validate is static, hence the null receiver; its result is then the receiver of ok, and
        // the cast unboxes the returned Boolean.
        return (boolean) AnsActiveCasts.invoke(Api.OK,
                AnsActiveCasts.invoke(Api.VALID, null, entry, 0, 1));
    }

    /** ANS' host tag decoder ({@code CrossCastingHandler.decodeArsSpell}). */
    public static Spell decode(CompoundTag tag) {
        return (Spell) AnsActiveCasts.invoke(Api.DECODE, null, tag);
    }
}
