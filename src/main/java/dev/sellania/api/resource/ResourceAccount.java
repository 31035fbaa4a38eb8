/*
 * Contract for accounts: reservationKey groups accounts sharing one pool, capacity -1 means
 * unknown, and free skips checks.
 */
package dev.sellania.api.resource;

/** A spendable resource pool, keyed for reservations. */
public interface ResourceAccount {
    Object reservationKey();
    boolean canSpend(int amount);
    void spend(int amount);
    default int quoteCost(int rawCost) { return rawCost; }
    default long capacity() { return -1L; }
    default boolean free() { return false; }
}
