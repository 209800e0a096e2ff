// Stand-in for the game's Block: its item and its map colour.
package net.minecraft.world.level.block;

import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.MaterialColor;

public class Block {
    private final Item item;
    private final MaterialColor color;
    /**
     * One state per block, with no properties, unlike the game's.
     */
    private final BlockState defaultState = new BlockState(this);

    public Block(Item item, MaterialColor color) {
        this.item = item;
        this.color = color;
    }

    public Item m_5456_() {
        return item;
    }

    public MaterialColor m_60590_() {
        return color;
    }

    public BlockState m_49966_() {
        return defaultState;
    }
}
