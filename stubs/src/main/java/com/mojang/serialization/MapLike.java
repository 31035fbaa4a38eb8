/* Stand-in for DataFixerUpper's MapLike: keyed access to a serialized map. */
package com.mojang.serialization;

public interface MapLike<T> {
    /** The value under the key, or null when absent. */
    T get(String key);
}
