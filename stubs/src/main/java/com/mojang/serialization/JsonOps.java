/* Stand-in for DataFixerUpper's JsonOps: DynamicOps over Gson's JsonElement tree. */
package com.mojang.serialization;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

public final class JsonOps implements DynamicOps<JsonElement> {
    public static final JsonOps INSTANCE = new JsonOps();

    private JsonOps() {}

    @Override
    public DataResult<String> getStringValue(JsonElement input) {
        return input != null && input.isJsonPrimitive() && input.getAsJsonPrimitive().isString()
                ? DataResult.success(input.getAsString()) : DataResult.error(() -> "Not a string: " + input);
    }

    @Override
    public DataResult<MapLike<JsonElement>> getMap(JsonElement input) {
        if (input == null || !input.isJsonObject()) return DataResult.error(() -> "Not a JSON object: " + input);
        JsonObject object = input.getAsJsonObject();
        // A key whose value is JSON null gives JsonNull here, while DataFixerUpper's JsonOps gives
        // null for it.
        return DataResult.success(object::get);
    }
}
