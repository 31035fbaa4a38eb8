/* Stand-in for Minecraft's DiggerItem: a mining tool (only its kind matters here). */
package net.minecraft.world.item;

public class DiggerItem extends Item {
    public DiggerItem(Properties properties) {
        super(properties);
    }
}
