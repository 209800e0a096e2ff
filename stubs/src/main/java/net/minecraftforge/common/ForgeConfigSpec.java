// Stand-in for Forge's ForgeConfigSpec: values defined under dotted paths with their defaults,
// then given the values read from the mod's config file.
package net.minecraftforge.common;

import net.minecraftforge.fml.config.IConfigSpec;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ForgeConfigSpec implements IConfigSpec<ForgeConfigSpec> {
    private final List<ConfigValue<?>> values;

    private ForgeConfigSpec(List<ConfigValue<?>> values) {
        this.values = values;
    }

    @Override
    public void acceptConfig(Map<String, String> config) {
        values.forEach(value -> value.accept(config.get(value.path)));
    }

    public static class Builder {
        private final List<ConfigValue<?>> values = new ArrayList<>();
        private String prefix = "";

        public Builder push(String path) {
            // No pop exists here, so later defines stay under every pushed section.
            prefix = prefix + path + ".";
            return this;
        }

        public <T> ConfigValue<T> define(String path, T defaultValue) {
            ConfigValue<T> value = new ConfigValue<>(prefix + path, defaultValue);
            values.add(value);
            return value;
        }

        public ForgeConfigSpec build() {
            return new ForgeConfigSpec(values);
        }
    }

    public static class ConfigValue<T> {
        private final String path;
        private final T defaultValue;
        private T value;

        ConfigValue(String path, T defaultValue) {
            this.path = path;
            this.defaultValue = defaultValue;
            this.value = defaultValue;
        }

        @SuppressWarnings("unchecked")
        void accept(String text) {
            if (text == null) {
                value = defaultValue;
            } else if (defaultValue instanceof Boolean) {
                value = (T) Boolean.valueOf(text);
            } else {
                // Non-Boolean values stay the text read, cast unchecked to T, while Forge converts
                // values to their declared type.
                value = (T) text;
            }
        }

        public T get() {
            return value;
        }
    }
}
