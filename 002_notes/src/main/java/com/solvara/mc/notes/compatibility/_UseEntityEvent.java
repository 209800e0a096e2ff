/*
 * Wraps a player's interaction with an entity, mostly for an item frame. It tests whether the
 * target is a frame and whether the frame sits at an expected origin and rotation. It also reads
 * the frame's item into a GPSContent and empties the frame. getGPSContent mirrors
 * _UseBlockEvent.dropContentAtPlayer: it records the item's registry name and, only for
 * "minecraft:written_book", converts the stack's tag data to BookTags. clearFrameContents and
 * getGPSContent cast the entity to ItemFrame, so the caller must first confirm targetIsFrame, or
 * the cast throws ClassCastException.
 */
package com.solvara.mc.notes.compatibility;

import com.solvara.mc.notes.common.models.BookTags;
import com.solvara.mc.notes.common.models.GPSContent;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.decoration.ItemFrame;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;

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
        // Entities of any other type return false before an _ItemFrameEntity is built.
        if (entity.m_6095_().equals(EntityType.f_20462_)) {
            _ItemFrameEntity frame = new _ItemFrameEntity(entity);
            // Only a frame turned to rotation 4 and placed at the given origin matches
            return 4 == frame.getRotation() && frame.getOrigin().equals(position);
        }
        return false;
    }

    public boolean isClient() {
        return world.m_5776_();
    }

    public void clearFrameContents() {
        ItemFrame frame = (ItemFrame) entity;
        frame.m_31805_(new ItemStack(Items.f_41852_));
        frame.m_31770_(0);
    }

    public boolean targetIsFrame() {
        return entity.m_6095_().equals(EntityType.f_20462_);
    }

    public GPSContent getGPSContent() {
        ItemFrame frame = (ItemFrame) entity;
        ItemStack stack = frame.m_31822_();
        String name = stack.m_41720_().getRegistryName().toString();
        GPSContent content = new GPSContent();
        content.setName(name);

        // Only written books get BookTags, so for every other item the content carries just the
        // registry name.
        if (name.equals("minecraft:written_book")) {
            BookTags tags = NbtConverter.toBookTags(stack.m_41783_());
            content.setBookTags(tags);
        }
        return content;
    }

    public _ItemFrameEntity getFrame() {
        return new _ItemFrameEntity(entity);
    }

    public _World getWorld() {
        return new _World(world);
    }
}
