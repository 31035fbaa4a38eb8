/* Stand-in for Minecraft's ChatFormatting: the legacy colour and style codes (those the mod uses). */
package net.minecraft;

public enum ChatFormatting {
    RED
}
