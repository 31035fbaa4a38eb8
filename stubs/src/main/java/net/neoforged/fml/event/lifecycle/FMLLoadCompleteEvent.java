/* Stand-in for FML's FMLLoadCompleteEvent: the last lifecycle event on each mod bus. */
package net.neoforged.fml.event.lifecycle;

public class FMLLoadCompleteEvent extends ParallelDispatchEvent {
}
