/* Stand-in for Minecraft's PreparableReloadListener: a two-phase reload (prepare off-thread, wait at the
   barrier, then apply on the game executor). */
package net.minecraft.server.packs.resources;

import java.util.concurrent.CompletableFuture;
import java.util.concurrent.Executor;

import net.minecraft.util.profiling.ProfilerFiller;

public interface PreparableReloadListener {
    CompletableFuture<Void> reload(PreparationBarrier barrier, ResourceManager manager, ProfilerFiller preparationsProfiler,
                                   ProfilerFiller reloadProfiler, Executor backgroundExecutor, Executor gameExecutor);

    /** Completes once every listener has finished preparing. */
    interface PreparationBarrier {
        <T> CompletableFuture<T> wait(T value);
    }
}
