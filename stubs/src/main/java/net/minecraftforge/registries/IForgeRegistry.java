// Stand-in for Forge's IForgeRegistry: values by resource location; an unknown key gives the
// default value.
package net.minecraftforge.registries;

import net.minecraft.resources.ResourceLocation;

import java.util.Map;

/**
 * A class built from a map and a default value, whereas Forge's IForgeRegistry is an interface.
 */
public class IForgeRegistry<V> {
    private final Map<ResourceLocation, V> entries;
    private final V defaultValue;

    public IForgeRegistry(Map<ResourceLocation, V> entries, V defaultValue) {
        this.entries = entries;
        this.defaultValue = defaultValue;
    }

    public ResourceLocation getKey(V value) {
        return entries.entrySet().stream().filter(entry -> entry.getValue() == value)
                .map(Map.Entry::getKey).findFirst().orElse(null);
    }

    public boolean containsKey(ResourceLocation key) {
        return entries.containsKey(key);
    }

    public V getValue(ResourceLocation key) {
        return entries.getOrDefault(key, defaultValue);
    }
}
