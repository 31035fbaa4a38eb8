/*
 * Holds built-in school definitions and extra native Ars Nouveau school associations. all merges
 * data-driven definitions from SchoolData over the defaults into an id-sorted view, and get and
 * nativeSchoolIds read through that merge. Every method that touches the two maps synchronizes on
 * the class, so registration and reads do not interleave.
 */
package dev.sellania.api.school;

import com.hollingsworth.arsnouveau.api.spell.SpellSchool;

import dev.sellania.internal.school.SchoolData;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;

import net.minecraft.resources.ResourceLocation;

public final class SchoolRegistry {
    private static final Map<ResourceLocation, SchoolDefinition> DEFAULTS = new LinkedHashMap<>();
    private static final Map<ResourceLocation, Set<SpellSchool>> NATIVE = new LinkedHashMap<>();

    /** Add a definition idempotently; conflicting duplicate IDs are rejected. */
    public static synchronized void register(SchoolDefinition definition) {
        // Re-registering an equal definition is a no-op, so repeated setup is tolerated; only a
        // conflicting definition under the same id throws.
        SchoolDefinition old = DEFAULTS.putIfAbsent(definition.id(), definition);
        if (old != null && !old.equals(definition)) {
            throw new IllegalArgumentException("School already registered: " + definition.id());
        }
    }

    public static synchronized Map<ResourceLocation, SchoolDefinition> all() {
        TreeMap<ResourceLocation, SchoolDefinition> result = new TreeMap<>(DEFAULTS);
        // putAll runs after the defaults are copied, so a data-driven definition replaces a
        // built-in one with the same id.
        result.putAll(SchoolData.current().definitions());
        return Collections.unmodifiableMap(result);
    }

    public static Optional<SchoolDefinition> get(ResourceLocation id) {
        // This builds the full merged map on every call, so repeated lookups in a loop pay for a
        // copy and sort each time.
        return Optional.ofNullable(all().get(id));
    }

    /** Associate a native Ars Nouveau spell school with a Conflux school. */
    public static synchronized void associate(ResourceLocation id, SpellSchool nativeSchool) {
        Objects.requireNonNull(id);
        Objects.requireNonNull(nativeSchool);
        // The LinkedHashSet ignores repeated associations of the same native school and keeps the
        // first-insertion order.
        NATIVE.computeIfAbsent(id, ignored -> new LinkedHashSet<>()).add(nativeSchool);
    }

    /** Native school ids from the definition plus those associated through the API. */
    public static synchronized Set<String> nativeSchoolIds(ResourceLocation id) {
        TreeSet<String> result = new TreeSet<>();
        get(id).ifPresent(def -> result.addAll(def.arsSchools()));
        // Ids from the definition and from associate are unioned into a sorted set, so an id named
        // in both appears once.
        NATIVE.getOrDefault(id, Set.of()).forEach(school -> result.add(school.getId()));
        return Collections.unmodifiableSet(result);
    }

    private SchoolRegistry() {
    }
}
