/*
 * Stand-in for NeoForge's ModConfigSpec: a tree of typed config values built with a Builder, and
 * bound to a TOML file (night-config) on load. Loading reads the file, replaces missing or invalid
 * entries with their defaults, clamps out-of-range numbers, drops unknown keys, and writes the file
 * back with each entry's comment when anything changed. A value reads its default until loaded.
 */
package net.neoforged.neoforge.common;

import com.electronwill.nightconfig.core.CommentedConfig;
import com.electronwill.nightconfig.toml.TomlFormat;
import com.electronwill.nightconfig.toml.TomlParser;

import java.io.IOException;
import java.io.StringReader;
import java.io.StringWriter;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.function.Predicate;
import java.util.function.Supplier;

public final class ModConfigSpec {
    private final List<ConfigValue<?>> values;
    private volatile CommentedConfig data;

    private ModConfigSpec(List<ConfigValue<?>> values) {
        this.values = List.copyOf(values);
        for (ConfigValue<?> value : values) value.spec = this;
    }

    public boolean isLoaded() {
        return data != null;
    }

    /** Reads the file (creating it if missing), corrects it, rewrites it if needed, and binds the values. */
    public synchronized void load(Path file) {
        try {
            String old = Files.exists(file) ? Files.readString(file, StandardCharsets.UTF_8) : null;
            CommentedConfig read = old == null ? TomlFormat.newConfig() : new TomlParser().parse(new StringReader(old));
            CommentedConfig out = TomlFormat.newConfig(LinkedHashMap::new);
            for (ConfigValue<?> value : values) {
                out.set(value.path, value.correct(read.get(value.path)));
                if (value.comment != null) out.setComment(value.path, value.comment);
            }
            StringWriter text = new StringWriter();
            TomlFormat.instance().createWriter().write(out, text);
            if (!text.toString().equals(old)) {
                if (file.getParent() != null) Files.createDirectories(file.getParent());
                Files.writeString(file, text.toString(), StandardCharsets.UTF_8);
            }
            data = out;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public static class Builder {
        private final List<String> path = new ArrayList<>();
        private final List<ConfigValue<?>> values = new ArrayList<>();
        private String comment;

        public Builder comment(String... lines) {
            comment = String.join("\n", lines);
            return this;
        }

        public Builder push(String name) {
            path.addAll(Arrays.asList(name.split("\\.")));
            // A pending comment is dropped here, whereas in NeoForge a comment set before push
            // becomes the section's comment in the written file.
            comment = null;
            return this;
        }

        public Builder pop() {
            if (path.isEmpty()) throw new IllegalStateException("pop() without push()");
            path.removeLast();
            return this;
        }

        public BooleanValue define(String name, boolean defaultValue) {
            return add(new BooleanValue(at(name), defaultValue, note(null)));
        }

        public <T> ConfigValue<T> define(String name, T defaultValue, Predicate<Object> validator) {
            return add(new ConfigValue<>(at(name), defaultValue, note(null)) {
                @Override
                Object correct(Object raw) {
                    return raw != null && validator.test(raw) ? raw : defaultValue;
                }
            });
        }

        public IntValue defineInRange(String name, int defaultValue, int min, int max) {
            return add(new IntValue(at(name), defaultValue, min, max, note("Range: " + min + " ~ " + max)));
        }

        public DoubleValue defineInRange(String name, double defaultValue, double min, double max) {
            return add(new DoubleValue(at(name), defaultValue, min, max, note("Range: " + min + " ~ " + max)));
        }

        public <E extends Enum<E>> EnumValue<E> defineEnum(String name, E defaultValue) {
            String allowed = String.join(", ", Arrays.stream(defaultValue.getDeclaringClass().getEnumConstants())
                    .map(Enum::name).toList());
            return add(new EnumValue<>(at(name), defaultValue, note("Allowed Values: " + allowed)));
        }

        public <T> ConfigValue<List<? extends T>> defineListAllowEmpty(String name, List<? extends T> defaultValue,
                Predicate<Object> elementValidator) {
            return add(new ConfigValue<List<? extends T>>(at(name), defaultValue, note(null)) {
                @Override
                Object correct(Object raw) {
                    if (!(raw instanceof List<?> list)) return new ArrayList<>(defaultValue);
                    return new ArrayList<>(list.stream().filter(elementValidator).toList());
                }
            });
        }

        public ModConfigSpec build() {
            if (!path.isEmpty()) throw new IllegalStateException("Unclosed push: " + path);
            return new ModConfigSpec(values);
        }

        private List<String> at(String name) {
            List<String> full = new ArrayList<>(path);
            full.addAll(Arrays.asList(name.split("\\.")));
            return List.copyOf(full);
        }

        private String note(String extra) {
            String text = comment == null ? extra : extra == null ? comment : comment + "\n" + extra;
            comment = null;
            return text;
        }

        private <V extends ConfigValue<?>> V add(V value) {
            values.add(value);
            return value;
        }
    }

    public static class ConfigValue<T> implements Supplier<T> {
        final List<String> path;
        final T defaultValue;
        final String comment;
        ModConfigSpec spec;

        ConfigValue(List<String> path, T defaultValue, String comment) {
            this.path = path;
            this.defaultValue = defaultValue;
            this.comment = comment;
        }

        /** The file's value once the spec is loaded, the default before. */
        @Override
        public T get() {
            CommentedConfig loaded = spec == null ? null : spec.data;
            return loaded == null ? defaultValue : convert(loaded.get(path));
        }

        public T getDefault() {
            return defaultValue;
        }

        /** Changes the loaded value in memory (the file is left as it is). */
        public void set(T value) {
            spec.data.set(path, value);
        }

        /** The raw (TOML) value to store for what the file holds; null means missing. */
        Object correct(Object raw) {
            return raw != null && defaultValue.getClass().isInstance(raw) ? raw : defaultValue;
        }

        @SuppressWarnings("unchecked")
        T convert(Object raw) {
            return (T) raw;
        }
    }

    public static class BooleanValue extends ConfigValue<Boolean> {
        BooleanValue(List<String> path, boolean defaultValue, String comment) {
            super(path, defaultValue, comment);
        }
    }

    public static class IntValue extends ConfigValue<Integer> {
        private final int min;
        private final int max;

        IntValue(List<String> path, int defaultValue, int min, int max, String comment) {
            super(path, defaultValue, comment);
            this.min = min;
            this.max = max;
        }

        @Override
        Object correct(Object raw) {
            if (!(raw instanceof Integer || raw instanceof Long)) return defaultValue;
            return (int) Math.max(min, Math.min(max, ((Number) raw).longValue()));
        }

        @Override
        Integer convert(Object raw) {
            return ((Number) raw).intValue();
        }
    }

    public static class DoubleValue extends ConfigValue<Double> {
        private final double min;
        private final double max;

        DoubleValue(List<String> path, double defaultValue, double min, double max, String comment) {
            super(path, defaultValue, comment);
            this.min = min;
            this.max = max;
        }

        @Override
        Object correct(Object raw) {
            if (!(raw instanceof Number number) || Double.isNaN(number.doubleValue())) return defaultValue;
            return Math.max(min, Math.min(max, number.doubleValue()));
        }

        @Override
        Double convert(Object raw) {
            return ((Number) raw).doubleValue();
        }
    }

    public static class EnumValue<E extends Enum<E>> extends ConfigValue<E> {
        EnumValue(List<String> path, E defaultValue, String comment) {
            super(path, defaultValue, comment);
        }

        @Override
        Object correct(Object raw) {
            E value = raw == null ? null : parse(raw.toString());
            return (value == null ? defaultValue : value).name();
        }

        @Override
        E convert(Object raw) {
            return parse(raw.toString());
        }

        private E parse(String name) {
            for (E constant : defaultValue.getDeclaringClass().getEnumConstants())
                if (constant.name().equalsIgnoreCase(name.toUpperCase(Locale.ROOT))) return constant;
            return null;
        }
    }
}
