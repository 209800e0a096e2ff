/*
 * Server-side view of a cache being opened. It carries the cache ID and the ServerPlayer and gives
 * WaywardWordsMain.openCache the player's name and UUID. It also supplies the actions a find
 * needs: a styled copyable chat message, an item drop for each cache content and a decrement of
 * the main-hand stack.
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
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.WrittenBookItem;
import net.minecraftforge.registries.ForgeRegistries;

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
	
	public String getPlayerUUID() {
		return serverPlayer.m_20149_();
	}
	
	/**
	 * The message text is what the player sees. copyText goes to the clipboard on click, and the
	 * hover shows the translatable "chat.copy.click" text.
	 */
	public void sendFancyMessageToPlayer(String copyText, String message, String color) {
		Style discoveryStyle = Style.f_131099_
				.m_131148_(TextColor.m_131268_(color))
				.m_131142_(new ClickEvent(ClickEvent.Action.COPY_TO_CLIPBOARD, copyText))
				.m_131144_(new HoverEvent(HoverEvent.Action.f_130831_, new TranslatableComponent("chat.copy.click")))
				.m_131138_(String.valueOf(copyText));
		TextComponent copyMessage = new TextComponent(message);
		copyMessage.m_6270_(discoveryStyle);
		serverPlayer.m_6352_(copyMessage, Util.f_137441_);
	}
	
	public void dropContentAtPlayer(GPSContent content) {
		String contentName = content.getName();
		// Written books are rebuilt from the content's BookTags through NbtConverter, since the
		// name alone carries no title or pages.
		if (contentName.equals("minecraft:written_book")) {
			BookTags tags = content.getBookTags();
	        WrittenBookItem newBook = (WrittenBookItem)Items.f_42615_;
	        ItemStack tomeStack = new ItemStack(newBook);
	        tomeStack.m_41751_(NbtConverter.toCompoundTag(tags));
	        serverPlayer.m_36176_(tomeStack, true);
		} else {
			ResourceLocation loc = new ResourceLocation(contentName);
			// Names missing from the item registry are skipped without notice; known items drop as
			// a single-item stack built from the name alone.
			if (ForgeRegistries.ITEMS.containsKey(loc)) {
				ItemStack itemStack = new ItemStack(ForgeRegistries.ITEMS.getValue(loc));
				serverPlayer.m_36176_(itemStack, true);
			}
		}
	}
	
	public void decrementMainHandStack() {
		ItemStack heldStack = serverPlayer.m_21205_();
		heldStack.m_41774_(1);
	}

}
