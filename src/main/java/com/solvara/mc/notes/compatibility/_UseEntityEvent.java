/*
 * Captures one entity-use interaction and works on the target when it is an item frame: checking
 * its rotation and position, reading its item into a GPSContent, and emptying it.
 * clearFrameContents and getGPSContent cast the entity to ItemFrame without checking its type.
 * Callers must test targetIsFrame first, or a ClassCastException follows.
 */
package com.solvara.mc.notes.compatibility;

import com.solvara.mc.notes.common.models.GPSContent;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.decoration.ItemFrame;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraftforge.registries.ForgeRegistries;

public class _UseEntityEvent {
    Player player;
    Level world;
    InteractionHand hand;
    Entity entity;

    public _UseEntityEvent(Player player, Level world, InteractionHand hand, Entity entity) {
        this.player = player;
        this.world = world;
        this.hand = hand;
        this.entity = entity;
    }

    public boolean isMainHand() {
        return hand.equals(InteractionHand.MAIN_HAND);
    }

    public String getPlayerName() {
        return player.m_5446_().getString();
    }

    public boolean isFrameAtCorrectAngleAndPosition(_BlockPos position) {
        // Any other entity type returns false without being wrapped.
        if (entity.m_6095_().equals(EntityType.f_20462_)) {
            _ItemFrameEntity frame = new _ItemFrameEntity(entity);
            return 4 == frame.getRotation() && frame.getOrigin().equals(position);
        }
        return false;
    }

    public boolean isClient() {
        return world.m_5776_();
    }

    public void clearFrameContents() {
        ItemFrame frame = (ItemFrame) entity;
        frame.m_31805_(new ItemStack(Items.f_41852_)); //To actually wipe the frame
        frame.m_31770_(0);
    }

    public boolean targetIsFrame() {
        return entity.m_6095_().equals(EntityType.f_20462_);
    }

    public GPSContent getGPSContent() {
        ItemFrame frame = (ItemFrame) entity;
        ItemStack stack = frame.m_31822_();
        // Stored as namespace:path text, the same form that _UseBlockEvent and _CacheOpenEvent
        // later turn back into a ResourceLocation.
        String name = ForgeRegistries.ITEMS.getKey(stack.m_41720_()).toString();
        GPSContent content = new GPSContent();
        content.setName(name);
        // setTags is not called for untagged stacks, and the drop methods apply tags only when
        // non-blank, so an untagged item comes back untagged.
        if (stack.m_41782_()) {
            String tags = NbtConverter.toString(stack.m_41783_());
            content.setTags(tags);
        }
        return content;
    }

    public _ItemFrameEntity getFrame() {
        return new _ItemFrameEntity(entity);
    }

    public _World getWorld() {return new _World(world);}
}
