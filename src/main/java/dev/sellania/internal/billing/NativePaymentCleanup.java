/*
 * Releases a payment quote that another mod holds for a spell context, if that mod is loaded. The
 * public static finish method is looked up once by reflection, without initializing its class. If
 * the class or method is absent, finish does nothing.
 */
package dev.sellania.internal.billing;

import com.hollingsworth.arsnouveau.api.spell.SpellContext;

import java.lang.reflect.Method;

final class NativePaymentCleanup {
    // Optional hook into another mod's payment tracking; null when that mod is not installed.
    private static final Method FINISH = findFinish();

    private static Method findFinish() {
        try {
            return Class.forName("com.otectus.arsnspells.casting.ArsCastPayments", false,
                    NativePaymentCleanup.class.getClassLoader()).getMethod("finish", SpellContext.class);
        } catch (ClassNotFoundException absent) {
            return null;
        } catch (NoSuchMethodException unsupported) {
            return null;
        }
    }

    static void finish(SpellContext context) {
        if (FINISH == null) {
            return;
        }
        try {
            // The null receiver marks a static call. Reflective failures, including exceptions
            // thrown inside the target as InvocationTargetException, are rethrown unchecked.
            FINISH.invoke(null, context);
        } catch (ReflectiveOperationException failure) {
            throw new IllegalStateException("Could not release native Ars payment quote", failure);
        }
    }

    private NativePaymentCleanup() {
    }
}
