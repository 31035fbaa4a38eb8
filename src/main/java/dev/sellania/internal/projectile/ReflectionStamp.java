/*
 * Lets an entity report its reflection version and mark another reflection.
 */
package dev.sellania.internal.projectile;

/** Internal reflection marker. */
public interface ReflectionStamp {
    long conflux$reflectionVersion();
    void conflux$markReflection();
}
