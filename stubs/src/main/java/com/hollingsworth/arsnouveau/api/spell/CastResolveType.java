/* Stand-in for Ars Nouveau's CastResolveType: the outcome of a cast method's onCast. */
package com.hollingsworth.arsnouveau.api.spell;

public enum CastResolveType {
    SUCCESS, FAILURE
}
