package dev.sellania.client;

/// Propagates preview translucency into nested item-model renders without changing any item model.
public final class GlyphGuiState {
    private static final ThreadLocal<Float> ALPHA = ThreadLocal.withInitial(() -> 1.0f);

    public static float alpha() { return ALPHA.get(); }

    public static void run(boolean translucent, Runnable draw) {
        var previous = ALPHA.get();
        ALPHA.set(translucent ? 0.25f : 1.0f);
        try { draw.run(); } finally { ALPHA.set(previous); }
    }

    private GlyphGuiState() {}
}
