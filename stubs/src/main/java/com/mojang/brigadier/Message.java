/* Stand-in for Brigadier's Message: text shown for command feedback and errors. */
package com.mojang.brigadier;

public interface Message {
    String getString();
}
