/* Stand-in for Ars Zero's SpellEffectType: how a recorded phase result came about. */
package com.github.ars_zero.common.spell;

public enum SpellEffectType { RESOLVED, GENERATED }
