/*
 * Base for effects that, when resolved on the server, hand control to a subclass hook; propagate
 * then recasts the rest of the spell through a cast method looked up by ID. The caster comes from
 * the spell context, not from the owner argument. That caster becomes the executor of a context
 * bound to the resolver. The cast method's onCast then runs inside that context, with the
 * resolver's castType switched to that method. Which augment is allowed depends on whether the
 * registry path ends in "nearby_allies".
 */
package dev.sellania.glyph;

import com.hollingsworth.arsnouveau.api.registry.GlyphRegistry;
import com.hollingsworth.arsnouveau.api.spell.AbstractAugment;
import com.hollingsworth.arsnouveau.api.spell.AbstractCastMethod;
import com.hollingsworth.arsnouveau.api.spell.AbstractEffect;
import com.hollingsworth.arsnouveau.api.spell.AbstractSpellPart;
import com.hollingsworth.arsnouveau.api.spell.SpellContext;
import com.hollingsworth.arsnouveau.api.spell.SpellResolver;
import com.hollingsworth.arsnouveau.api.spell.SpellSchool;
import com.hollingsworth.arsnouveau.api.spell.SpellSchools;
import com.hollingsworth.arsnouveau.api.spell.SpellStats;
import com.hollingsworth.arsnouveau.api.spell.SpellTier;
import com.hollingsworth.arsnouveau.common.spell.augment.AugmentAOE;
import com.hollingsworth.arsnouveau.common.spell.augment.AugmentSplit;

import dev.sellania.api.context.CastContext;
import dev.sellania.api.context.CastContexts;

import java.util.Map;
import java.util.Set;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.HitResult;

/**
 * Base for effects that hand the rest of the spell to a cast method looked up by ID,
 * casting it from the spell's caster.
 */
public abstract class PropagateMethod extends AbstractEffect {
    private final ResourceLocation methodId;

    protected PropagateMethod(final String id, final String name,
                              final String methodId) {
        super(ResourceLocation.tryParse("ars_conflux:" + id), name);
        this.methodId = ResourceLocation.tryParse(methodId);
    }

    /** The cast method registered under the configured ID, or null if absent or not a cast method. */
    public AbstractCastMethod method() {
        // The method is looked up on each call rather than cached, so the result reflects the
        // registry at the time of the call.
        AbstractSpellPart part = GlyphRegistry.getSpellPart(methodId);
        return part instanceof AbstractCastMethod castMethod ? castMethod : null;
    }

    @Override public int getDefaultManaCost() { return 100; }
    @Override public SpellTier defaultTier() { return SpellTier.THREE; }
    @Override public Integer getTypeIndex() { return 8; }

    @Override public Set<SpellSchool> getSchools() { return Set.of(SpellSchools.MANIPULATION); }
    @Override public Set<AbstractAugment> getCompatibleAugments() {
        // For example, a path such as "propagate_nearby_allies" gets AOE, and any other path gets
        // Split.
        return getRegistryName().getPath().endsWith("nearby_allies")
                ? Set.of(AugmentAOE.INSTANCE)
                : Set.of(AugmentSplit.INSTANCE);
    }

    @Override public String getBookDescription() {
        return Component.translatable("ars_conflux.glyph_desc." + getRegistryName().getPath()).getString();
    }

    @Override public void addAugmentDescriptions(final Map<AbstractAugment, String> map) {
        // Uses the same path rule as getCompatibleAugments, so the book text stays in step with
        // what is allowed.
        map.put(getRegistryName().getPath().endsWith("nearby_allies")
                        ? AugmentAOE.INSTANCE : AugmentSplit.INSTANCE,
                "Uses the original form's augment behavior.");
    }

    @Override
    public final void onResolve(final HitResult hit, final Level world, final LivingEntity owner,
                                final SpellStats stats, final SpellContext context,
                                final SpellResolver resolver) {
        // Subclasses see copy invoked only on the server.
        if (world.isClientSide()) return;
        this.copy(hit, world, owner, stats, context, resolver);
    }

    protected abstract void copy(HitResult hit, Level world, LivingEntity owner,
                                 SpellStats stats, SpellContext context,
                                 SpellResolver resolver);

    public final void propagate(final Level world, final HitResult hit, final LivingEntity owner,
                                final SpellStats stats, final SpellResolver resolver) {
        AbstractCastMethod method = this.method();
        // A missing or disabled method makes this a silent no-op, and the resolver is left
        // unchanged.
        if (world.isClientSide() || method == null || !method.isEnabled()) return;
        // The incoming hit is recorded as the parent context's target, and the executor is then
        // set to the caster taken from it.
        CastContext parent = CastContext.of(resolver.spellContext, hit, null);
        LivingEntity caster = parent.caster();
        if (caster == null || !caster.isAlive()) return;
        CastContext ctx = parent.withExecutor(caster);
        CastContexts.bind(resolver.spellContext, ctx);
        // This changes the resolver that was passed in, which is the same one handed to onCast.
        resolver.castType = method;
        // The method is cast with an empty item stack, so it does not depend on a held item.
        CastContexts.run(ctx,
                () -> method.onCast(ItemStack.EMPTY, caster, world, stats, resolver.spellContext, resolver));
    }
}
