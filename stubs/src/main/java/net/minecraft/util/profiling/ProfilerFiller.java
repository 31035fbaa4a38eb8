/* Stand-in for Minecraft's ProfilerFiller: the profiler sections code pushes and pops. */
package net.minecraft.util.profiling;

public interface ProfilerFiller {
}
