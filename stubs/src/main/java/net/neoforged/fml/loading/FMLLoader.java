/* Stand-in for FML's FMLLoader: whether this is a production game (it is, as a player's game would be). */
package net.neoforged.fml.loading;

public final class FMLLoader {
    private FMLLoader() {}

    public static boolean isProduction() {
        return true;
    }
}
