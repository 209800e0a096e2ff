/*
 * Client-side factories build chat TextComponents styled with a color string and optional click
 * and hover actions, and wrap them in _Text. Helpers send either a _Text or a plain string to the
 * player held by the Minecraft client instance.
 */
package com.solvara.mc.notes.compatibility;

import net.minecraft.Util;
import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.ClickEvent;
import net.minecraft.network.chat.HoverEvent;
import net.minecraft.network.chat.Style;
import net.minecraft.network.chat.TextColor;
import net.minecraft.network.chat.TextComponent;
import net.minecraft.network.chat.TranslatableComponent;
import net.minecraft.world.entity.player.Player;

public class ClientTextFactory {
	
	/**
	 * Clicking copies copyText to the clipboard, and hovering shows the translatable
	 * "chat.copy.click" text; the words displayed are template, not copyText.
	 */
	public static _Text copyTextTemplate(String template, String color, String copyText) {
		Style verifyStyle = Style.f_131099_
				.m_131148_(TextColor.m_131268_(color))
				.m_131142_(new ClickEvent(ClickEvent.Action.COPY_TO_CLIPBOARD, copyText))
				.m_131144_(new HoverEvent(HoverEvent.Action.f_130831_, new TranslatableComponent("chat.copy.click")))
				.m_131138_(copyText);
		TextComponent verifyMessage = new TextComponent(template);
		verifyMessage.m_6270_(verifyStyle);
		return new _Text(verifyMessage);
	}

	public static _Text coloredTextTemplate(String template, String color) {
		Style colorStyle = Style.f_131099_
				.m_131148_(TextColor.m_131268_(color));
		TextComponent confirmationMessage = new TextComponent(template);
		confirmationMessage.m_6270_(colorStyle);
		return new _Text(confirmationMessage);
	}

	/**
	 * Clicking opens link, and hovering repeats the template text itself rather than the link.
	 */
	public static _Text openLinkTemplate(String template, String color, String link) {
		Style linkStyle = Style.f_131099_
				.m_131148_(TextColor.m_131268_(color))
				.m_131142_(new ClickEvent(ClickEvent.Action.OPEN_URL, link))
				.m_131144_(new HoverEvent(HoverEvent.Action.f_130831_, new TextComponent(template)));
		TextComponent linkMessage = new TextComponent(template);
		linkMessage.m_6270_(linkStyle);
		return new _Text(linkMessage);
	}

	public static void sendMessageToPlayer(_Text message) {
		Player player = Minecraft.m_91087_().f_91074_;
		player.m_6352_(message.unbox(), Util.f_137441_);
	}

	/**
	 * Wraps the plain string in an unstyled TextComponent, unlike the _Text overload, which sends
	 * the component as built.
	 */
	public static void sendMessageToPlayer(String message) {
		Player player = Minecraft.m_91087_().f_91074_;
		player.m_6352_(new TextComponent(message), Util.f_137441_);
	}
	
}
