/*
 * Wraps a player's block-use interaction (player, level, hand and hit result) behind accessors
 * that return strings, booleans or the _BlockPos and _World wrappers, so callers work with these
 * instead of game types. dropContentAtPlayer turns a GPSContent back into an item stack and hands
 * it to player.m_36176_; written books rebuild their tag data through NbtConverter, and other
 * items are looked up by registry name. The fields are set once in the constructor. getHitPos and
 * getWorld build a new wrapper on every call.
 */
package com.solvara.mc.notes.compatibility;

import com.solvara.mc.notes.common.models.BookTags;
import com.solvara.mc.notes.common.models.GPSContent;

import net.minecraft.Util;
import net.minecraft.network.chat.ClickEvent;
import net.minecraft.network.chat.HoverEvent;
import net.minecraft.network.chat.Style;
import net.minecraft.network.chat.TextColor;
import net.minecraft.network.chat.TextComponent;
import net.minecraft.network.chat.TranslatableComponent;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.WrittenBookItem;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraftforge.registries.ForgeRegistries;

public class _UseBlockEvent {
    Player player;
    Level world;
    InteractionHand hand;
    BlockHitResult hitResult;

    public _UseBlockEvent(Player player, Level world, InteractionHand hand, BlockHitResult hitResult) {
        this.player = player;
        this.world = world;
        this.hand = hand;
        this.hitResult = hitResult;
    }

    public boolean isMainHand() {
        return hand == InteractionHand.MAIN_HAND;
    }

    public String getMainHandItemName() {
        return player.m_21205_().m_41720_().toString();
    }

    public _BlockPos getHitPos() {
        return new _BlockPos(hitResult.m_82425_());
    }

    public _World getWorld() {
        return new _World(world);
    }

    public boolean isClient() {
        return world.m_5776_();
    }

    public void dropContentAtPlayer(GPSContent content) {
        String contentName = content.getName();
        // Written books keep their contents in tag data, so the stack gets a compound built from
        // the content's BookTags. Any other name becomes a plain stack with no tag data.
        if (contentName.equals("minecraft:written_book")) {
            BookTags tags = content.getBookTags();
            WrittenBookItem newBook = (WrittenBookItem) Items.f_42615_;
            ItemStack tomeStack = new ItemStack(newBook);
            tomeStack.m_41751_(NbtConverter.toCompoundTag(tags));
            player.m_36176_(tomeStack, true);
        } else {
            ResourceLocation loc = new ResourceLocation(contentName);
            // A name missing from the item registry is skipped without error, so an unknown or
            // removed item produces nothing for the player.
            if (ForgeRegistries.ITEMS.containsKey(loc)) {
                ItemStack itemStack = new ItemStack(ForgeRegistries.ITEMS.getValue(loc));
                player.m_36176_(itemStack, true);
            }
        }
    }

    public void decrementMainHandStack() {
        ItemStack heldStack = player.m_21205_();
        heldStack.m_41774_(1);
    }

    public boolean mainHandItemIsNamedFrame() {
        ItemStack candidate = player.m_21205_();
        // The && chain short-circuits, so the null check on the tag runs before m_128441_ is
        // called on it. A matching item with no tag data returns false instead of throwing
        // NullPointerException.
        return (candidate.m_41720_().equals(Items.f_42617_) && candidate.m_41783_() != null && candidate.m_41783_().m_128441_("display"));
    }

    public String getPlayerName() {
        return player.m_5446_().getString();
    }

    /**
     * copyText is used twice, as the clipboard payload of the click event and as the argument of
     * the final style call. message is only the visible text, and color is parsed by
     * TextColor.m_131268_. The hover text is the translatable key "chat.copy.click", so it is
     * resolved from the client's language file.
     */
    public void sendFancyMessageToPlayer(String copyText, String message, String color) {
        Style discoveryStyle = Style.f_131099_
            .m_131148_(TextColor.m_131268_(color))
            .m_131142_(new ClickEvent(ClickEvent.Action.COPY_TO_CLIPBOARD, copyText))
            .m_131144_(new HoverEvent(HoverEvent.Action.f_130831_, new TranslatableComponent("chat.copy.click")))
            .m_131138_(String.valueOf(copyText));
        TextComponent copyMessage = new TextComponent(message);
        copyMessage.m_6270_(discoveryStyle);
        player.m_6352_(copyMessage, Util.f_137441_);
    }

    public String getPlayerUUID() {
        return player.m_142081_().toString();
    }
}
