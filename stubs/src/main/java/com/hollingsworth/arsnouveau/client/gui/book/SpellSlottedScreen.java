/* Stand-in for Ars Nouveau's SpellSlottedScreen: a book screen editing the caster held in a hand. */
package com.hollingsworth.arsnouveau.client.gui.book;

import net.minecraft.world.InteractionHand;

public class SpellSlottedScreen extends BaseBook {
    public final InteractionHand hand;

    public SpellSlottedScreen(InteractionHand hand) {
        this.hand = hand;
    }
}
