// Stand-in for the game's Item; like the game's, toString() gives its registry path.
package net.minecraft.world.item;

import net.minecraft.resources.ResourceLocation;

public class Item {
    private final ResourceLocation name;

    public Item(ResourceLocation name) {
        this.name = name;
    }

    public ResourceLocation getRegistryName() {
        return name;
    }

    @Override
    public String toString() {
        return name.getPath();
    }
}
