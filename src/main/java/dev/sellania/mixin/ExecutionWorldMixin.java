/*
 * Redirects an effect's level to the execution session's world when the effect's spell chain
 * belongs to a session running in a world other than its origin.
 */
package dev.sellania.mixin;

import com.hollingsworth.arsnouveau.api.spell.SpellContext;
import com.hollingsworth.arsnouveau.api.spell.SpellResolver;

import dev.sellania.api.context.CastContexts;
import dev.sellania.api.execution.ExecutionSession;
import dev.sellania.api.execution.ExecutionSessions;

import net.minecraft.world.level.Level;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.ModifyVariable;

@Mixin(value = SpellResolver.class, remap = false)
public abstract class ExecutionWorldMixin {
    @ModifyVariable(method = "onResolveEffect", at = @At("HEAD"), argsOnly = true)
    private Level sellaNia$executionWorld(Level supplied) {
        ExecutionSession<?> session = ExecutionSessions.current();
        SpellContext context = ((SpellResolver) (Object) this).spellContext;
        // The supplied level is left as it is in these cases: no session, a session whose world
        // equals its origin, a supplied level that is neither the origin nor the session world, or
        // a context from another chain.
        if (session == null || session.world() == session.originWorld()
                || (supplied != session.originWorld() && supplied != session.world())
                || !CastContexts.sameChain(
                        context, session.context().ars())) return supplied;
        // Rebind this chain's context to the session's world so the effect resolves there.
        ((SpellContextAccess) context).sellaNia$level(session.world());
        // The context is rebound before the level is returned, so later steps that read the level
        // from the context use the same world as this effect.
        return session.world();
    }
}
