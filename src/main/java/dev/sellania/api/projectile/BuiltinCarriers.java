/*
 * Registers a fixed set of carrier profiles in CarrierRegistry, naming glyphs by id strings so the
 * addons' classes are never referenced. Each entry sets whether the carrier is driven, repeated
 * and area-capable, and a propagator also names the glyph it emits. The flags also choose the
 * augment set, which is built only when a profile's supplier is read.
 */
package dev.sellania.api.projectile;

import com.hollingsworth.arsnouveau.api.spell.AbstractAugment;
import com.hollingsworth.arsnouveau.common.spell.augment.AugmentAOE;
import com.hollingsworth.arsnouveau.common.spell.augment.AugmentAccelerate;
import com.hollingsworth.arsnouveau.common.spell.augment.AugmentAmplify;
import com.hollingsworth.arsnouveau.common.spell.augment.AugmentDampen;
import com.hollingsworth.arsnouveau.common.spell.augment.AugmentDecelerate;
import com.hollingsworth.arsnouveau.common.spell.augment.AugmentDurationDown;
import com.hollingsworth.arsnouveau.common.spell.augment.AugmentExtendTime;
import com.hollingsworth.arsnouveau.common.spell.augment.AugmentExtract;
import com.hollingsworth.arsnouveau.common.spell.augment.AugmentPierce;
import com.hollingsworth.arsnouveau.common.spell.augment.AugmentSensitive;
import com.hollingsworth.arsnouveau.common.spell.augment.AugmentSplit;

import java.util.HashSet;
import java.util.Set;

/** Registers the upstream carrier variants covered without importing their addons. */
public final class BuiltinCarriers
{
    private BuiltinCarriers(){}


    /**
     * A second call throws, because CarrierRegistry rejects duplicate glyph ids.
     */
    public static void register()
    {
	    add("ars_nouveau:glyph_projectile", false, false, false, null);
	    add("ars_nouveau:glyph_orbit", true, true, true, null);
    	    add("ars_elemental:glyph_arc_projectile", true, false, false, null);
    	    add("ars_elemental:glyph_homing_projectile", true, false, false, null);
    	    add("ars_elemental:glyph_carian_phalanx", true, false, true, null);
    	    add("arsomega:glyph_missile", true, false, true, null);
	    add("not_enough_glyphs:glyph_trail", true, true, true, null);

        // In propagator entries the last argument is the carrier glyph they emit, and it also
        // gives them the extract augment.
        add("arsomega:glyph_propagate_projectile", true, false, false, "ars_nouveau:glyph_projectile");
        add("ars_elemental:glyph_propagator_arc", true, false, false, "ars_elemental:glyph_arc_projectile");
        add("ars_elemental:glyph_propagator_homing", true, false, false, "ars_elemental:glyph_homing_projectile");
        add("arsomega:glyph_propagate_missile", true, false, true, "arsomega:glyph_missile");
    }

    /**
     * The area flag is not stored in the profile; it only shapes the augment set.
     */
    private static void add(String id, boolean driven, boolean repeated, boolean area, String emitted)
    {CarrierRegistry.register(new CarrierProfile(CarrierRegistry.id(id), driven, repeated,
            emitted == null?null:CarrierRegistry.id(emitted), () -> augments(driven, area, emitted != null)));}

    /**
     * Five base augments, plus pierce and sensitive when driven, the three area augments when
     * area-capable, and extract for propagators. For example, glyph_propagate_missile gets 5+2+3+1
     * = 11. Returns an immutable copy.
     */
    private static Set<AbstractAugment> augments(boolean driven, boolean area, boolean propagate)
    {var result = new HashSet<AbstractAugment>(Set.of(AugmentAmplify.INSTANCE, AugmentDampen.INSTANCE,
            AugmentAccelerate.INSTANCE, AugmentDecelerate.INSTANCE, AugmentSplit.INSTANCE));
        if(driven)result.addAll(Set.of(AugmentPierce.INSTANCE, AugmentSensitive.INSTANCE));
        if(area)result.addAll(Set.of(AugmentAOE.INSTANCE, AugmentExtendTime.INSTANCE, AugmentDurationDown.INSTANCE));
        if(propagate)result.add(AugmentExtract.INSTANCE);
        return Set.copyOf(result);}
}
