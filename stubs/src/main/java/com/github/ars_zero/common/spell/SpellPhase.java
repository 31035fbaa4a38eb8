/* Stand-in for Ars Zero's SpellPhase: the three phases of a multi-phase cast, in slot order. */
package com.github.ars_zero.common.spell;

public enum SpellPhase { BEGIN, TICK, END }
