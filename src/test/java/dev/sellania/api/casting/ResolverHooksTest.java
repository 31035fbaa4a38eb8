/*
 * J15 through the resolver hooks (ResolverDispatchMixin): a player's ordinary spell cast run as an
 * active cast gives a registered provider its released call and runs the queued afterRelease
 * action; a spell the provider rejects for cooldown, cast inside that attempt, does not resolve.
 */
package dev.sellania.api.casting;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.hollingsworth.arsnouveau.api.spell.Spell;
import com.hollingsworth.arsnouveau.api.spell.SpellContext;
import com.hollingsworth.arsnouveau.api.spell.SpellResolver;
import com.hollingsworth.arsnouveau.api.spell.wrapped_caster.LivingCaster;
import com.hollingsworth.arsnouveau.common.spell.effect.EffectHarm;
import com.hollingsworth.arsnouveau.common.spell.effect.EffectHeal;
import com.hollingsworth.arsnouveau.common.spell.method.MethodSelf;
import com.hollingsworth.arsnouveau.setup.registry.CapabilityRegistry;
import com.mojang.authlib.GameProfile;

import dev.sellania.TestGame;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;

import org.junit.jupiter.api.Test;

class ResolverHooksTest {
    static final Spell HEAL = new Spell(MethodSelf.INSTANCE, EffectHeal.INSTANCE);
    static final Spell HARM = new Spell(MethodSelf.INSTANCE, EffectHarm.INSTANCE);
    static final ServerPlayer PLAYER = new ServerPlayer(TestGame.server(), TestGame.level(), new GameProfile(UUID.randomUUID(), "Caster"));
    static final List<List<Spell>> RELEASED = new ArrayList<>();
    static {
        // Acts only for this test's player and rejects its harm spell for cooldown.
        ActiveCasts.register(ResourceLocation.parse("test:resolver_hooks"), new ActiveCastProvider() {
            @Override public boolean supports(Spell spell) { return true; }
            @Override public CastRejection rejection(ActiveCastRequest request) {
                return request.caster() == PLAYER && request.spell() == HARM
                        ? CastRejection.cooldown(Component.literal("Harm"), 40) : null;
            }
            @Override public void released(ActiveCastRequest request, List<Spell> spells) {
                if (request.caster() == PLAYER) RELEASED.add(spells);
            }
        });
    }

    static boolean cast(Spell spell) {
        return new SpellResolver(new SpellContext(PLAYER.level(), spell, PLAYER, LivingCaster.from(PLAYER)))
                .onCast(ItemStack.EMPTY, PLAYER.level());
    }

    @Test
    void castReportsItsReleaseAndRejectedDispatchDoesNotResolve() {
        CapabilityRegistry.getMana(PLAYER).setMaxMana(1000);
        CapabilityRegistry.getMana(PLAYER).setMana(1000);
        int[] after = {0};
        List<Boolean> casts = new ArrayList<>();
        assertTrue(ActiveCasts.perform(HEAL, PLAYER, InteractionHand.MAIN_HAND, ActiveCastSource.CASTER_TOOL, () -> {
            ActiveCasts.afterRelease(PLAYER, ResourceLocation.parse("test:after"), () -> after[0]++);
            casts.add(cast(HEAL));
            casts.add(cast(HARM));
            return true;
        }, false, false));
        assertEquals(List.of(true, false), casts);
        assertEquals(List.of(List.of(HEAL)), RELEASED);
        assertEquals(1, after[0]);
        // Only the heal was paid; the harm spell never resolved on its caster.
        assertEquals(1000 - 60, (int) CapabilityRegistry.getMana(PLAYER).getCurrentMana());
        assertEquals(PLAYER.getMaxHealth(), PLAYER.getHealth());
    }
}
