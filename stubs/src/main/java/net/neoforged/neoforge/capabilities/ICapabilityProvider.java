/* Stand-in for NeoForge's ICapabilityProvider: computes a capability for one object and context, or null. */
package net.neoforged.neoforge.capabilities;

@FunctionalInterface
public interface ICapabilityProvider<O, C, T> {
    T getCapability(O object, C context);
}
