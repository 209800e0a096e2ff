/*
 * Builds styled chat text on the client and shows it to the local player. Each template method
 * parses the colour string into a TextColor, attaches it to a style and applies that style to a
 * literal component of the template, returning it wrapped in _Text. The send methods read the
 * player from the client Minecraft instance, so they only work where that client class is
 * available.
 */
package com.solvara.mc.notes.compatibility;

import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.ClickEvent;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.HoverEvent;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.network.chat.Style;
import net.minecraft.network.chat.TextColor;
import net.minecraft.world.entity.player.Player;

public class ClientTextFactory {

    public static _Text copyTextTemplate(String template, String color, String copyText) {
        // Clicking copies copyText to the clipboard and hovering shows "Click to copy!"; copyText
        // is also passed to the last style call.
        Style verifyStyle = Style.f_131099_
                .m_131148_(TextColor.m_131268_(color))
                .m_131142_(new ClickEvent(ClickEvent.Action.COPY_TO_CLIPBOARD, copyText))
                .m_131144_(new HoverEvent(HoverEvent.Action.f_130831_, Component.m_237113_("Click to copy!")))
                .m_131138_(copyText);
        MutableComponent verifyMessage = Component.m_237113_(template);
        verifyMessage.m_6270_(verifyStyle);
        return new _Text(verifyMessage);
    }

    public static _Text coloredTextTemplate(String template, String color) {
        Style colorStyle = Style.f_131099_
                .m_131148_(TextColor.m_131268_(color));
        MutableComponent confirmationMessage = Component.m_237113_(template);
        confirmationMessage.m_6270_(colorStyle);
        return new _Text(confirmationMessage);
    }

    public static _Text openLinkTemplate(String template, String color , String link) {
        // The hover text repeats the template rather than showing the link.
        Style linkStyle = Style.f_131099_
                .m_131148_(TextColor.m_131268_(color))
                .m_131142_(new ClickEvent(ClickEvent.Action.OPEN_URL, link))
                .m_131144_(new HoverEvent(HoverEvent.Action.f_130831_, Component.m_237113_(template)));
        MutableComponent linkMessage = Component.m_237113_(template);
        linkMessage.m_6270_(linkStyle);
        return new _Text(linkMessage);
    }

    public static void sendMessageToPlayer(_Text message) {
        Player player = Minecraft.m_91087_().f_91074_;
        player.m_5661_(message.unbox(), false);
    }

    /**
     * Plain overload: the string becomes an unstyled literal component.
     */
    public static void sendMessageToPlayer(String message) {
        Player player = Minecraft.m_91087_().f_91074_;
        player.m_5661_(Component.m_237113_(message), false);
    }
}
