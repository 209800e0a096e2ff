// Stand-in for the game's LivingEntity: what it holds in its main hand.
package net.minecraft.world.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;

public abstract class LivingEntity extends Entity {
    private ItemStack mainHand = new ItemStack(Items.f_41852_);

    protected LivingEntity(EntityType type, Level level, BlockPos position) {
        super(type, level, position);
    }

    public ItemStack m_21205_() {
        return mainHand;
    }

    /**
     * Off-hand stacks are ignored, unlike the game, which keeps them.
     */
    public void m_21008_(InteractionHand hand, ItemStack stack) {
        if (hand == InteractionHand.MAIN_HAND) {
            mainHand = stack;
        }
    }
}
