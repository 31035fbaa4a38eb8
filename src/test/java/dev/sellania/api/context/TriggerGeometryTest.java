/*
 * Issue 3 (J24): TriggerGeometry's rules: canonical answers the Vec3.ZERO constant itself for
 * unusable directions, read prefers the stored direction, then the scoped one, then ZERO, and
 * scoped restores the previous direction, also when its action throws.
 */
package dev.sellania.api.context;

import static org.junit.jupiter.api.Assertions.*;

import com.hollingsworth.arsnouveau.api.spell.Spell;
import com.hollingsworth.arsnouveau.api.spell.SpellContext;

import net.minecraft.world.phys.Vec3;

import org.junit.jupiter.api.Test;

class TriggerGeometryTest {
    @Test
    void canonicalReadOrderAndScopedRestore() {
        assertSame(Vec3.ZERO, TriggerGeometry.canonical(null));
        assertSame(Vec3.ZERO, TriggerGeometry.canonical(new Vec3(Double.NaN, 1, 0)));
        assertSame(Vec3.ZERO, TriggerGeometry.canonical(new Vec3(1.0E-5, 0, 0)));
        assertEquals(new Vec3(0, 0.6, 0.8), TriggerGeometry.canonical(new Vec3(0, 3, 4)));

        var context = new SpellContext(null, new Spell(), null, null);
        assertSame(Vec3.ZERO, TriggerGeometry.read(context));
        TriggerGeometry.scoped(new Vec3(2, 0, 0), () -> {
            assertEquals(new Vec3(1, 0, 0), TriggerGeometry.read(context));
            TriggerGeometry.write(context, new Vec3(0, 0, 5));
            assertEquals(new Vec3(0, 0, 1), TriggerGeometry.read(context));
            assertThrows(IllegalStateException.class, () -> TriggerGeometry.scoped(new Vec3(0, 1, 0), () -> {
                throw new IllegalStateException();
            }));
            assertEquals(new Vec3(1, 0, 0), TriggerGeometry.read(null));
        });
        assertSame(Vec3.ZERO, TriggerGeometry.read(null));
        assertEquals(new Vec3(0, 0, 1), TriggerGeometry.read(context));
        TriggerGeometry.write(context, Vec3.ZERO);
        assertSame(Vec3.ZERO, TriggerGeometry.read(context));
    }
}
