/*
 * Wraps a Brigadier command context so command handlers can give items, written books and messages
 * to the command source's player. Each call resolves that player from the source and may throw
 * CommandSyntaxException, which firstStart catches.
 */
package com.solvara.mc.notes.compatibility;

import com.solvara.mc.notes.common.models.BookTags;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import net.minecraft.Util;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.network.chat.TextComponent;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.WrittenBookItem;
import net.minecraftforge.registries.ForgeRegistries;

public class _CommandContext {

	CommandContext<CommandSourceStack> context;
	
	public _CommandContext(CommandContext<CommandSourceStack> context) {
		this.context = context;
	}

	/**
	 * Builds a written book whose NBT is tags converted by NbtConverter.
	 */
	public void dropBookAtPlayer(BookTags tags, boolean b) throws CommandSyntaxException {
		WrittenBookItem newBook = (WrittenBookItem)Items.f_42615_;
        ItemStack tomeStack = new ItemStack(newBook);
        tomeStack.m_41751_(NbtConverter.toCompoundTag(tags));
        this.context.getSource().m_81375_().m_36176_(tomeStack, true);
	}
	
	public void dropItemAtPlayer(String itemName, int count) throws CommandSyntaxException {
		// A name without a namespace, such as "feather", resolves to minecraft:feather.
		ResourceLocation loc = new ResourceLocation(itemName);
		ItemStack items = new ItemStack(ForgeRegistries.ITEMS.getValue(loc), count);
		this.context.getSource().m_81375_().m_36176_(items, true);
	}

	public void sendMessageToPlayer(String message) throws CommandSyntaxException {
		this.context.getSource().m_81375_().m_6352_(new TextComponent(message), Util.f_137441_);
	}
	
}
