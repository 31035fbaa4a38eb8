/* Stand-in for DataFixerUpper's DynamicOps: reads primitives and maps out of one serialized format. */
package com.mojang.serialization;

public interface DynamicOps<T> {
    DataResult<String> getStringValue(T input);

    DataResult<MapLike<T>> getMap(T input);
}
