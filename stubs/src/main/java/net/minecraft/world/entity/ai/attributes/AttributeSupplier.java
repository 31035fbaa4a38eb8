/* Stand-in for Minecraft's AttributeSupplier: the attributes (and base values) an entity type has. */
package net.minecraft.world.entity.ai.attributes;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.core.Holder;

public class AttributeSupplier {
    private final Map<Attribute, Holder<Attribute>> holders;
    private final Map<Attribute, Double> bases;

    private AttributeSupplier(Map<Attribute, Holder<Attribute>> holders, Map<Attribute, Double> bases) {
        this.holders = holders;
        this.bases = bases;
    }

    public static Builder builder() { return new Builder(); }

    public boolean hasAttribute(Holder<Attribute> attribute) { return holders.containsKey(attribute.value()); }

    /** A fresh instance at the supplied base value, or null if the type lacks the attribute. */
    public AttributeInstance createInstance(Holder<Attribute> attribute) {
        Holder<Attribute> own = holders.get(attribute.value());
        if (own == null) return null;
        AttributeInstance instance = new AttributeInstance(own);
        instance.setBaseValue(bases.get(attribute.value()));
        return instance;
    }

    public static class Builder {
        private final Map<Attribute, Holder<Attribute>> holders = new LinkedHashMap<>();
        private final Map<Attribute, Double> bases = new LinkedHashMap<>();

        public Builder() {}

        /** NeoForge: start from an existing supplier (used when modifying a type's attributes). */
        public Builder(AttributeSupplier from) {
            holders.putAll(from.holders);
            bases.putAll(from.bases);
        }

        public Builder add(Holder<Attribute> attribute) {
            return add(attribute, attribute.value().getDefaultValue());
        }

        public Builder add(Holder<Attribute> attribute, double base) {
            holders.put(attribute.value(), attribute);
            bases.put(attribute.value(), base);
            return this;
        }

        /** NeoForge: whether the builder already has the attribute. */
        public boolean hasAttribute(Holder<Attribute> attribute) {
            return holders.containsKey(attribute.value());
        }

        public AttributeSupplier build() {
            return new AttributeSupplier(new LinkedHashMap<>(holders), new LinkedHashMap<>(bases));
        }
    }
}
