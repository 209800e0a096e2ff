// Stand-in for the game's Blocks: the blocks of the stand-in game, by name, each with its item and
// map colour.
package net.minecraft.world.level.block;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.material.MaterialColor;

import java.util.LinkedHashMap;
import java.util.Map;

public class Blocks {
    public static final Map<String, Block> BY_NAME = new LinkedHashMap<>();
    public static final Block AIR = register("air", 0);
    public static final Block STONE = register("stone", 0x707070);
    public static final Block DIRT = register("dirt", 0x976D4D);
    public static final Block GRASS_BLOCK = register("grass_block", 0x7FB238);

    static {
        register("cobblestone", 0x707070);
        register("oak_planks", 0x8F7748);
        register("oak_log", 0x8F7748);
        register("glass", 0);
        register("sand", 0xF7E9A3);
        register("gold_block", 0xFAEE4D);
        register("diamond_block", 0x5CDBD5);
        register("bookshelf", 0x8F7748);
        register("anvil", 0xA7A7A7);
    }

    /**
     * Only thirteen blocks exist here; each colour is a raw value, not one of the game's fixed map
     * palette entries.
     */
    private static Block register(String name, int color) {
        Block block = new Block(Items.REGISTRY.get(new ResourceLocation(name)), new MaterialColor(color));
        BY_NAME.put(name, block);
        return block;
    }
}
