/*
 * Holds one carrier glyph's id and flags, a supplier of the augments it accepts, and a snapshot of
 * the glyph's own compatible augments that is taken once. augments() expands the supplied set
 * through AugmentEquivalence on every call, while originallySupported() checks against the
 * snapshot.
 */
package dev.sellania.api.projectile;

import com.hollingsworth.arsnouveau.api.registry.GlyphRegistry;
import com.hollingsworth.arsnouveau.api.spell.AbstractAugment;
import com.hollingsworth.arsnouveau.api.spell.AbstractSpellPart;

import dev.sellania.api.glyph.AugmentEquivalence;

import java.util.Objects;
import java.util.Set;
import java.util.function.Supplier;

import net.minecraft.resources.ResourceLocation;

/** One flight carrier and its spell-intrinsic contract gates. */
public final class CarrierProfile
{
    private final ResourceLocation glyphId;
    private final boolean arsDriven, repeated;
    /**
     * The glyph a propagator emits; it is null for plain carriers, which is what propagator()
     * tests.
     */
    private final ResourceLocation emitted;
    private final Supplier<Set<AbstractAugment>> augments;
    /**
     * Null until rememberOriginalAugments runs.
     */
    private Set<AbstractAugment> originalAugments;


    public CarrierProfile(ResourceLocation glyphId, boolean arsDriven, boolean repeated,
                          ResourceLocation emitted, Supplier<Set<AbstractAugment>> augments)
    {this.glyphId=Objects.requireNonNull(glyphId);this.arsDriven=arsDriven;this.repeated=repeated;
        this.emitted=emitted;this.augments=Objects.requireNonNull(augments);}

    public ResourceLocation glyphId(){return glyphId;}
    public boolean arsDriven(){return arsDriven;}
    public boolean repeated(){return repeated;}
    public boolean propagator(){return emitted != null;}
    public ResourceLocation emitted(){return emitted;}
    public AbstractSpellPart glyph(){return GlyphRegistry.getSpellPart(glyphId);}
    public Set<AbstractAugment> augments(){return AugmentEquivalence.expand(augments.get());}

    /**
     * Copies the glyph's list only on the first call, so later changes to compatibleAugments never
     * replace the snapshot.
     */
    public void rememberOriginalAugments(AbstractSpellPart glyph)
    {if(originalAugments == null)originalAugments = Set.copyOf(glyph.compatibleAugments);}

    /**
     * Returns false for every augment until the snapshot exists.
     */
    public boolean originallySupported(AbstractAugment augment)
    {return originalAugments != null && AugmentEquivalence.supports(originalAugments, augment);}
}
