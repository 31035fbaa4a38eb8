/*
 * Stand-in for Ars Controle's EffectPreciseDelay: stops the spell and resolves the rest of it on
 * the same target after a number of server ticks, one per Extend Time.
 */
package dev.qther.ars_controle.spell.effect;

import com.hollingsworth.arsnouveau.api.spell.AbstractAugment;
import com.hollingsworth.arsnouveau.api.spell.AbstractEffect;
import com.hollingsworth.arsnouveau.api.spell.SpellContext;
import com.hollingsworth.arsnouveau.api.spell.SpellResolver;
import com.hollingsworth.arsnouveau.api.spell.SpellStats;
import com.hollingsworth.arsnouveau.common.spell.augment.AugmentExtendTime;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.HitResult;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.tick.ServerTickEvent;

public class EffectPreciseDelay extends AbstractEffect {
    public static final EffectPreciseDelay INSTANCE = new EffectPreciseDelay();

    private static final class Pending {
        int ticks;
        final Level world;
        final HitResult hit;
        final SpellResolver rest;

        Pending(int ticks, Level world, HitResult hit, SpellResolver rest) {
            this.ticks = ticks;
            this.world = world;
            this.hit = hit;
            this.rest = rest;
        }
    }

    private static final List<Pending> PENDING = new ArrayList<>();

    static {
        NeoForge.EVENT_BUS.addListener((ServerTickEvent.Post event) -> tick());
    }

    private EffectPreciseDelay() {
        super(ResourceLocation.tryParse("ars_controle:glyph_precise_delay"), "Precise Delay");
    }

    @Override
    public void onResolve(HitResult hit, Level world, LivingEntity shooter, SpellStats stats,
            SpellContext context, SpellResolver resolver) {
        int ticks = sendPacket(world, stats);
        SpellResolver rest = resolver.getNewResolver(context.makeChildContext());
        context.setCanceled(true);
        synchronized (PENDING) {
            PENDING.add(new Pending(ticks, world, hit, rest));
        }
    }

    /** The delay in ticks, which the real glyph also shows to clients (the stand-in sends nothing). */
    public int sendPacket(Level world, SpellStats stats) {
        return stats.getBuffCount(AugmentExtendTime.INSTANCE);
    }

    /** Counts every delay down by one tick and resolves those that are due. */
    public static void tick() {
        List<Pending> due = new ArrayList<>();
        synchronized (PENDING) {
            PENDING.removeIf(p -> --p.ticks <= 0 && due.add(p));
        }
        due.forEach(p -> p.rest.onResolveEffect(p.world, p.hit));
    }

    @Override
    public int getDefaultManaCost() {
        return 0;
    }

    @Override
    protected Set<AbstractAugment> getCompatibleAugments() {
        return augmentSetOf(AugmentExtendTime.INSTANCE);
    }
}
