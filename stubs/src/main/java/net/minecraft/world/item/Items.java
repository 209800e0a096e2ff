// Stand-in for the game's Items: the items of the stand-in game, registered by name.
package net.minecraft.world.item;

import net.minecraft.resources.ResourceLocation;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Items {
    public static final Map<ResourceLocation, Item> REGISTRY = new LinkedHashMap<>();
    public static final Item f_41852_ = register("air");
    public static final Item f_42617_ = register("item_frame");

    static {
        // Only these items exist, unlike the game's hundreds; any other name gets null from
        // REGISTRY.
        List.of("feather", "anvil", "book", "written_book", "writable_book", "diamond", "emerald", "apple", "paper",
                "stone", "dirt", "grass_block", "cobblestone", "oak_planks", "oak_log", "glass", "sand",
                "gold_block", "diamond_block", "bookshelf").forEach(Items::register);
    }

    private static Item register(String name) {
        Item item = new Item(new ResourceLocation(name));
        REGISTRY.put(item.getRegistryName(), item);
        return item;
    }
}
