/*
 * Exposes the ZeroTemporalState that ZeroTemporal looks up on a cast context.
 */
package dev.sellania.internal.zero;

public interface ZeroTemporalOwner {
    ZeroTemporalState sellaNia$temporal();
}
