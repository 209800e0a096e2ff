/*
 * Carries the cache id and the server-side player for a cache opening. It also offers the actions
 * a handler performs on that player: a clickable copy message, dropping a stored item and taking
 * from the held stack.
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
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.registries.ForgeRegistries;

import org.apache.commons.lang3.StringUtils;

public class _CacheOpenEvent {
    private String cacheId;
    private ServerPlayer serverPlayer;

    public _CacheOpenEvent(String cacheId, ServerPlayer serverPlayer) {
        this.cacheId = cacheId;
        this.serverPlayer = serverPlayer;
    }

    public String getCacheId() {
        return cacheId;
    }

    public String getPlayerName() {
        return serverPlayer.m_6302_();
    }

    /**
     * Returned raw, without the lowercase, alphanumeric-only normalisation that _Player and
     * _PlayerKillEvent apply.
     */
    public String getPlayerUUID() {
        return serverPlayer.m_20149_();
    }

    public void sendFancyMessageToPlayer(String copyText, String message, String color) {
        Style discoveryStyle = Style.f_131099_
                .m_131148_(TextColor.m_131268_(color))
                .m_131142_(new ClickEvent(ClickEvent.Action.COPY_TO_CLIPBOARD, copyText))
                .m_131144_(new HoverEvent(HoverEvent.Action.f_130831_, Component.m_237113_("Click to copy")))
                .m_131138_(String.valueOf(copyText));
        MutableComponent copyMessage = Component.m_237113_(message);
        copyMessage.m_6270_(discoveryStyle);
        serverPlayer.m_5661_(copyMessage, false);
    }

    public void dropContentAtPlayer(GPSContent content) {
        String contentName = content.getName();
        // A malformed name throws ResourceLocationException to the caller here. A well-formed name
        // that is not registered is skipped silently.
        ResourceLocation loc = new ResourceLocation(contentName);
        if (ForgeRegistries.ITEMS.containsKey(loc)) {
            ItemStack itemStack = new ItemStack(ForgeRegistries.ITEMS.getValue(loc));
            // Tags are applied only when non-blank, which matches _UseEntityEvent.getGPSContent
            // setting no tags for untagged stacks.
            if (StringUtils.isNotBlank(content.getTags())) {
                itemStack.m_41751_(NbtConverter.fromString(content.getTags()));
            }
            serverPlayer.m_36176_(itemStack,true);
        }
    }

    public void decrementMainHandStack() {
        // Acts on whatever is in the main hand when called, without checking which item it is.
        ItemStack heldStack = serverPlayer.m_21205_();
        heldStack.m_41774_(1);
    }
}
