/* Stand-in for FML's FMLCommonSetupEvent: posted on each mod bus after registration, on both sides. */
package net.neoforged.fml.event.lifecycle;

public class FMLCommonSetupEvent extends ParallelDispatchEvent {
}
