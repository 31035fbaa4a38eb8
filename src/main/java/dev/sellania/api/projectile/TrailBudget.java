/*
 * Lets a carrier receive an integer upper bound for its trail.
 */
package dev.sellania.api.projectile;

/** Optional carrier hook that receives a trail budget. */
public interface TrailBudget {
    void confluxBudget(int maximum);
}
