/* Stand-in for Iron's Spellbooks' CastResult: whether a caster may cast a spell now, and why not. */
package io.redspace.ironsspellbooks.api.spells;

public record CastResult(boolean isSuccess, String message) {
}
