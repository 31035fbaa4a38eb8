package dev.sellania.api.projectile;

import com.hollingsworth.arsnouveau.api.spell.AbstractSpellPart;
import com.hollingsworth.arsnouveau.api.spell.SpellResolver;
import com.hollingsworth.arsnouveau.common.entity.EntityOrbitProjectile;
import com.hollingsworth.arsnouveau.common.entity.EntityProjectileSpell;

import dev.sellania.api.context.ResolverContexts;
import dev.sellania.api.context.ResolverExtension;
import dev.sellania.platform.ArsAccess;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import net.minecraft.resources.ResourceLocation;

/** Owns Ars carrier identity, registered built-ins, and copied-resolver attachments. */
public final class CarrierRegistry
{
    private static final Map<ResourceLocation, CarrierProfile> PROFILES=new LinkedHashMap<>();

    private CarrierRegistry(){}


    public static CarrierProfile register(CarrierProfile profile)
    {if(PROFILES.putIfAbsent(profile.glyphId(), profile) != null)throw new IllegalArgumentException("Duplicate carrier "+profile.glyphId());return profile;}

    public static Collection<CarrierProfile> profiles(){return List.copyOf(PROFILES.values());}
    public static CarrierProfile get(ResourceLocation id){return PROFILES.get(id);}
    public static CarrierProfile of(AbstractSpellPart action){return action == null?null:get(action.getRegistryName());}


	    private static final ResourceLocation SOURCE=id("ars_conflux:carrier_source");
	    private record Source(ResourceLocation glyph) implements ResolverExtension { @Override public ResourceLocation id(){return SOURCE;} }
    public static void bind(SpellResolver resolver, ResourceLocation glyph)
    {if(get(glyph)==null)throw new IllegalArgumentException("Unknown carrier "+glyph);ResolverContexts.attach(resolver, new Source(glyph));}


    public static CarrierProfile of(SpellResolver resolver)
    {if(resolver==null)return null;var source=(Source)resolver.spellContext.getAttachment(SOURCE);return source==null?of(resolver.castType):get(source.glyph());}


    /**
     * Resolves a carrier entity's profile. Orbit entities always map to the orbit carrier.
     * Otherwise prefer the copied attachment borne by the entity's own resolver, falling back
     * to Ars' cast type for entities spawned without that copy. A spell that starts with an
     * augment maps that cast type to the Propagator emitting it.
     */
	    public static CarrierProfile of(EntityProjectileSpell carrier)
	    {if(carrier instanceof EntityOrbitProjectile)return get(id("ars_nouveau:glyph_orbit"));
	        var resolver=ArsAccess.resolver(carrier);if(resolver==null)return null;
        var source=(Source)resolver.spellContext.getAttachment(SOURCE);
        if(source!=null)return get(source.glyph());
        var profile=of(resolver.castType);if(profile==null)return null;
        if(ArsAccess.startsWithAugment(resolver.spell))
            for(var candidate:PROFILES.values())if(profile.glyphId().equals(candidate.emitted()))return candidate;
        return profile;}

    public static ResourceLocation id(String value){return Objects.requireNonNull(ResourceLocation.tryParse(value));}
}
