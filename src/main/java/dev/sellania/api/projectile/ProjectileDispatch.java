/*
 * Swaps a server-side Ars Nouveau spell projectile for the carrier of the single ProjectileForm
 * augment on its spell. It does this under that glyph's school damage weights and through upfront
 * billing.
 */
package dev.sellania.api.projectile;

import com.hollingsworth.arsnouveau.api.spell.AbstractSpellPart;
import com.hollingsworth.arsnouveau.api.spell.SpellResolver;
import com.hollingsworth.arsnouveau.common.entity.EntityProjectileSpell;

import dev.sellania.api.glyph.ArsSpellAccess;
import dev.sellania.api.school.GlyphSchools;
import dev.sellania.api.school.SchoolDamage;
import dev.sellania.api.school.SchoolWeights;
import dev.sellania.internal.billing.AddonUpfrontBilling;
import dev.sellania.platform.ArsAccess;

import java.util.List;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;

public final class ProjectileDispatch {
    private ProjectileDispatch() {}

    /**
     * Returns false when nothing applies: a non-server level, a non-spell entity, no resolver, no
     * form or no carrier profile. Otherwise it returns the billed replace result, except with
     * several forms.
     */
    public static boolean convert(Entity entity) {
        if (!(entity.level() instanceof ServerLevel)) return false;
        if (!(entity instanceof EntityProjectileSpell projectile)) return false;
        SpellResolver resolver = ArsAccess.resolver(projectile);
        if (resolver == null) return false;
        // Forms come from the augments at spell index 0, as read for the context's caster.
        List<ProjectileForm> forms = resolver.spell.getAugments(0,
                ArsSpellAccess.caster(resolver.spellContext)).stream()
                .filter(ProjectileForm.class::isInstance)
                .map(ProjectileForm.class::cast).toList();
        if (forms.isEmpty()) return false;
        // With two or more forms, true is returned without any replacement.
        if (forms.size() != 1) return true;
        CarrierProfile profile = CarrierRegistry.of(projectile);
        if (profile == null) return false;
        ProjectileForm form = forms.get(0);
        // Only spell-part forms contribute glyph schools; other forms replace under empty weights.
        SchoolWeights schools = form instanceof AbstractSpellPart part
                ? GlyphSchools.get(part)
                : SchoolWeights.EMPTY;
        // Replace the projectile under the form's school damage and upfront billing.
        return SchoolDamage.during(schools,
                () -> AddonUpfrontBilling.projectile(
                        resolver.spellContext, (AbstractSpellPart) form,
                        () -> form.replace(projectile, profile)));
    }
}
