/* Stand-in for Minecraft's SwordItem: a sword (only its kind matters here). */
package net.minecraft.world.item;

public class SwordItem extends Item {
    public SwordItem(Properties properties) {
        super(properties);
    }
}
