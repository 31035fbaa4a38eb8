/*
 * An immutable school weight vector whose shares are positive and sum to 1. of validates the raw
 * weights, drops zeros and normalizes them into id-sorted order. fromJson parses an object of
 * id-to-number pairs and goes through the same path. multiplier turns the shares into a weighted
 * average of per-school values, and EMPTY gives a neutral 1. Equality and hashing use only the
 * share map.
 */
package dev.sellania.api.school;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Objects;
import java.util.TreeMap;
import java.util.function.ToDoubleFunction;

import net.minecraft.resources.ResourceLocation;

public final class SchoolWeights {
    /**
     * The shared EMPTY instance stands for having no schools; of returns it whenever no weight is
     * positive.
     */
    public static final SchoolWeights EMPTY = new SchoolWeights(Map.of());

    private final Map<ResourceLocation, Double> shares;

    private SchoolWeights(Map<ResourceLocation, Double> shares) {
        this.shares = shares;
    }

    public static SchoolWeights of(ResourceLocation school) {
        return of(Map.of(school, 1.0D));
    }

    public static SchoolWeights of(Map<ResourceLocation, ? extends Number> values) {
        Objects.requireNonNull(values, "weights");
        // The TreeMap sorts schools by id, so shares and toJson come out in a stable order
        // whatever order the input map used.
        TreeMap<ResourceLocation, Double> positive = new TreeMap<>();
        double maximum = 0.0D;
        for (Map.Entry<ResourceLocation, ? extends Number> entry : values.entrySet()) {
            Objects.requireNonNull(entry.getKey(), "school");
            double n = Objects.requireNonNull(entry.getValue(), "weight").doubleValue();
            // Zero weights pass validation but are skipped below, so they never appear as a share.
            if (!Double.isFinite(n) || n < 0) {
                throw new IllegalArgumentException("School weights must be finite and nonnegative");
            }
            if (n > 0) {
                positive.put(entry.getKey(), n);
                maximum = Math.max(maximum, n);
            }
        }
        if (positive.isEmpty()) {
            return EMPTY;
        }
        // Each weight is divided by the maximum before summing, which keeps the terms at or below
        // 1 and avoids overflow with very large inputs. Example: {a:3, b:1} gives a maximum of 3
        // and a sum of 1 + 1/3 = 4/3, so a becomes 1/(4/3) = 0.75 and b becomes (1/3)/(4/3) =
        // 0.25.
        double sum = 0.0D;
        for (double n : positive.values()) {
            sum += n / maximum;
        }
        LinkedHashMap<ResourceLocation, Double> normalized = new LinkedHashMap<>();
        for (Map.Entry<ResourceLocation, Double> entry : positive.entrySet()) {
            normalized.put(entry.getKey(), entry.getValue() / maximum / sum);
        }
        return new SchoolWeights(Collections.unmodifiableMap(normalized));
    }

    public static SchoolWeights fromJson(JsonObject json) {
        LinkedHashMap<ResourceLocation, Double> values = new LinkedHashMap<>();
        for (Map.Entry<String, JsonElement> entry : json.entrySet()) {
            // tryParse returns null for an unparsable key, and a non-numeric value is rejected
            // too; range checks on the numbers are left to of.
            ResourceLocation id = ResourceLocation.tryParse(entry.getKey());
            if (id == null || !entry.getValue().isJsonPrimitive()
                    || !entry.getValue().getAsJsonPrimitive().isNumber()) {
                throw new IllegalArgumentException("Invalid school weight: " + entry.getKey());
            }
            values.put(id, entry.getValue().getAsDouble());
        }
        return of(values);
    }

    public JsonObject toJson() {
        JsonObject json = new JsonObject();
        // This writes the normalized shares, not the weights originally passed in, so {a:3, b:1}
        // serializes as {a:0.75, b:0.25}.
        shares.forEach((id, n) -> json.addProperty(id.toString(), n));
        return json;
    }

    /**
     * The returned map is unmodifiable for every instance, both those built by of and EMPTY.
     */
    public Map<ResourceLocation, Double> shares() {
        return shares;
    }

    public boolean isEmpty() {
        return shares.isEmpty();
    }

    /** Sum of each school's share times its value; 1 when there are no shares. */
    public double multiplier(ToDoubleFunction<ResourceLocation> values) {
        if (isEmpty()) {
            return 1.0D;
        }
        double result = 0.0D;
        for (Map.Entry<ResourceLocation, Double> entry : shares.entrySet()) {
            double value = values.applyAsDouble(entry.getKey());
            // A bad value throws partway through the loop rather than being clamped, so a rule
            // table with a negative or NaN value fails the whole computation.
            if (!Double.isFinite(value) || value < 0) {
                throw new IllegalArgumentException("School multipliers must be finite and nonnegative");
            }
            result += entry.getValue() * value;
        }
        return result;
    }

    @Override
    public boolean equals(Object other) {
        // Because shares is a normalized map, weights proportional to each other compare equal;
        // {a:2, b:2} equals {a:1, b:1}.
        return other instanceof SchoolWeights weights && this.shares.equals(weights.shares);
    }

    @Override
    public int hashCode() {
        return this.shares.hashCode();
    }

    @Override
    public String toString() {
        return this.shares.toString();
    }
}
