// Stand-in for the game's ItemFrame: hangs at its own block position, facing away from the block
// it hangs on, holding an item turned to one of eight rotations.
package net.minecraft.world.entity.decoration;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;

public class ItemFrame extends Entity {
    private final Direction direction;
    private ItemStack item = new ItemStack(Items.f_41852_);
    private int rotation;

    public ItemFrame(Level level, BlockPos position, Direction direction) {
        super(EntityType.f_20462_, level, position);
        this.direction = direction;
    }

    @Override
    public Direction m_6350_() {
        return direction;
    }

    public BlockPos m_31748_() {
        return position;
    }

    public ItemStack m_31822_() {
        return item;
    }

    public void m_31805_(ItemStack item) {
        this.item = item;
    }

    public int m_31823_() {
        return rotation;
    }

    public void m_31770_(int rotation) {
        this.rotation = rotation % 8;
    }

    @Override
    public String toString() {
        return "item frame at " + position + " facing " + direction + ", rotation " + rotation + ", holding " + item;
    }
}
