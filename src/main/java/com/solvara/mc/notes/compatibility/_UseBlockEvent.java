/*
 * Captures one block-use interaction (player, world, hand and hit result) and answers the
 * handler's questions: which hand and item, which position, client or server. It also carries out
 * the follow-up actions on the player: dropping a stored item, taking from the held stack, sending
 * a copyable message and broadcasting through the server's player list.
 */
package com.solvara.mc.notes.compatibility;

import com.solvara.mc.notes.common.models.GPSContent;

import net.minecraft.network.chat.ClickEvent;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.HoverEvent;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.network.chat.Style;
import net.minecraft.network.chat.TextColor;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraftforge.registries.ForgeRegistries;

import org.apache.commons.lang3.StringUtils;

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
        // Gives the registry key as text in namespace:path form, e.g. "minecraft:stone".
        return ForgeRegistries.ITEMS.getKey(player.m_21205_().m_41720_()).toString();
    }

    public _BlockPos getHitPos() {
        // A new wrapper on each call, so compare with equals, not ==.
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
        // Same handling as _CacheOpenEvent.dropContentAtPlayer: a malformed name throws, an
        // unregistered one is skipped, and tags are parsed only when non-blank.
        ResourceLocation loc = new ResourceLocation(contentName);
        if (ForgeRegistries.ITEMS.containsKey(loc)) {
            ItemStack itemStack = new ItemStack(ForgeRegistries.ITEMS.getValue(loc));
            if (StringUtils.isNotBlank(content.getTags())) {
                itemStack.m_41751_(NbtConverter.fromString(content.getTags()));
            }
            player.m_36176_(itemStack,true);
        }
    }

    public void decrementMainHandStack() {
        ItemStack heldStack = player.m_21205_();
        heldStack.m_41774_(1);
    }

    public boolean mainHandItemIsNamedFrame() {
        ItemStack candidate = player.m_21205_();
        // The null check must come before the "display" lookup, since calling it on a stack with
        // no tag would throw NullPointerException. A match needs that specific item and a tag
        // containing "display".
        return candidate.m_41720_().equals(Items.f_42617_) && candidate.m_41783_() != null && candidate.m_41783_().m_128441_("display");
    }

    public String getPlayerName() {
        return player.m_5446_().getString();
    }

    public void sendFancyMessageToPlayer(String copyText, String message, String color) {
        Style discoveryStyle = Style.f_131099_
                .m_131148_(TextColor.m_131268_(color))
                .m_131142_(new ClickEvent(ClickEvent.Action.COPY_TO_CLIPBOARD, copyText))
                .m_131144_(new HoverEvent(HoverEvent.Action.f_130831_, Component.m_237113_("Click to copy!")))
                .m_131138_(String.valueOf(copyText));
        MutableComponent copyMessage = Component.m_237113_(message);
        copyMessage.m_6270_(discoveryStyle);
        player.m_5661_(copyMessage, false);
    }

    public void sendMessageToServer(String message) {
        // Reaches the server's player list rather than only this player.
        player.m_20194_().m_6846_().m_240416_(Component.m_237113_(message), false);
    }

    public String getPlayerUUID() {
        // Normalised the same way as _Player.getUUID, e.g. "Ab-1c" becomes "ab1c".
        return player.m_20148_().toString().toLowerCase().replaceAll("[^a-z0-9]","");
    }
}
