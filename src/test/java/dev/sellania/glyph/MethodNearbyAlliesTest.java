/*
 * J28: with enable_nearby_allies on, the Nearby Allies cast method is registered and a spell cast
 * with it resolves the rest of the spell once on each ally within its radius, nearest first.
 */
package dev.sellania.glyph;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;

import com.hollingsworth.arsnouveau.api.registry.GlyphRegistry;
import com.hollingsworth.arsnouveau.api.spell.AbstractAugment;
import com.hollingsworth.arsnouveau.api.spell.AbstractEffect;
import com.hollingsworth.arsnouveau.api.spell.Spell;
import com.hollingsworth.arsnouveau.api.spell.SpellContext;
import com.hollingsworth.arsnouveau.api.spell.SpellResolver;
import com.hollingsworth.arsnouveau.api.spell.SpellStats;
import com.mojang.authlib.GameProfile;

import dev.sellania.TestGame;
import dev.sellania.api.targeting.Allies;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.EntityHitResult;

import org.junit.jupiter.api.Test;

class MethodNearbyAlliesTest {
    @Test
    void resolvesRestOfSpellOnEachAllyNearestFirst() throws Exception {
        var level = TestGame.level();
        // Looking the glyph up by id shows it was registered, which needs enable_nearby_allies on
        // in the test config.
        assertSame(MethodNearbyAllies.INSTANCE,
                GlyphRegistry.getSpellPart(ResourceLocation.parse("ars_conflux:glyph_nearby_allies")));
        var caster = new ServerPlayer(TestGame.server(), level, new GameProfile(UUID.randomUUID(), "Caster"));
        caster.setGameMode(GameType.CREATIVE);
        caster.setPos(100, 64, 100);
        List<LivingEntity> pigs = new ArrayList<>();
        // Pigs stand 5, 2, 3 and 20 blocks east of the caster on the same row, so each distance
        // equals dx.
        for (double dx : new double[] {5, 2, 3, 20}) {
            LivingEntity pig = EntityType.PIG.create(level);
            pig.setPos(100 + dx, 64, 100);
            level.addFreshEntity(pig);
            pigs.add(pig);
        }
        // The pig at 2 blocks is no ally; the one at 20 is out of the radius of 8.
        Set<Entity> allied = Set.of(pigs.get(0), pigs.get(2), pigs.get(3));
        List<Entity> hits = new ArrayList<>();
        // Effect that only records the entity each resolve hits, so the list shows which allies
        // were reached and in what order.
        AbstractEffect record = new AbstractEffect(ResourceLocation.parse("test:record"), "Record") {
            @Override public int getDefaultManaCost() { return 0; }
            @Override protected Set<AbstractAugment> getCompatibleAugments() { return Set.of(); }
            @Override public void onResolveEntity(EntityHitResult hit, Level world, LivingEntity shooter,
                    SpellStats stats, SpellContext context, SpellResolver resolver) {
                hits.add(hit.getEntity());
            }
        };
        // The provider marks the chosen pigs as the caster's allies only while the try block runs;
        // closing it removes them.
        try (var provider = Allies.register(ResourceLocation.parse("test:allied"),
                (owner, other) -> owner == caster && allied.contains(other))) {
            new SpellResolver(new SpellContext(level, new Spell(MethodNearbyAllies.INSTANCE, record), caster, null))
                    .onCast(ItemStack.EMPTY, level);
        } finally {
            // The pigs are discarded even if the cast throws, so they never stay in the shared
            // level.
            pigs.forEach(Entity::discard);
        }
        // Nearest first: the pig at 3 blocks (index 2), then the one at 5 (index 0); the pig at 2
        // is skipped as no ally and the one at 20 as out of range.
        assertEquals(List.of(pigs.get(2), pigs.get(0)), hits);
    }
}
