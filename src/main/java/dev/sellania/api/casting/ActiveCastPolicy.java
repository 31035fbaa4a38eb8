/*
 * Carries per-cast chanting and cooldown switches as a spell-context attachment stored under one
 * fixed key, so these settings travel with the SpellContext.
 */
package dev.sellania.api.casting;

import com.hollingsworth.arsnouveau.api.spell.IContextAttachment;
import com.hollingsworth.arsnouveau.api.spell.SpellContext;

import dev.sellania.api.projectile.CarrierRegistry;

import net.minecraft.resources.ResourceLocation;

public record ActiveCastPolicy(boolean chanting, boolean cooldowns) implements IContextAttachment {
    public static final ActiveCastPolicy DEFAULT = new ActiveCastPolicy(true, true);
    private static final ResourceLocation KEY = CarrierRegistry.id("ars_conflux:active_cast_policy");

    @Override
    public ResourceLocation id() {
        return KEY;
    }

    public void attach(SpellContext context) {
        context.attachments.put(KEY, this);
    }

    /**
     * Copies the source's policy only when the target has none, so a policy already attached to
     * the target is kept; a source without a policy changes nothing.
     */
    public static void inherit(SpellContext source, SpellContext target) {
        final ActiveCastPolicy policy = source.getAttachment(KEY);
        if (policy != null) target.attachments.putIfAbsent(KEY, policy);
    }

    public static ActiveCastPolicy of(SpellContext context) {
        final ActiveCastPolicy policy = context == null ? null : context.getAttachment(KEY);
        return policy == null ? DEFAULT : policy;
    }
}
