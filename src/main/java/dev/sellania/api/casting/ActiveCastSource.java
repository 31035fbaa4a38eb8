/*
 * Lists the two origins an ActiveCastRequest can record.
 */
package dev.sellania.api.casting;

/** Where an active cast originated. */
public enum ActiveCastSource {
    CASTER_TOOL,
    WEAPON
}
