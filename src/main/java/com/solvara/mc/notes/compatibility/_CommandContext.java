/*
 * Wraps a Brigadier command context so command handlers can give items to the player who ran the
 * command, message and check that player, or message the whole player list. Every method except
 * sendMessageToServer gets the player from the command source and declares CommandSyntaxException,
 * which reaches the caller when that lookup fails.
 */
package com.solvara.mc.notes.compatibility;

import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.players.PlayerList;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.registries.ForgeRegistries;

public class _CommandContext {
    CommandContext<CommandSourceStack> context;
    public _CommandContext (CommandContext<CommandSourceStack> context) {
        this.context = context;
    }

    public void dropItemAtPlayer(String itemName, int count, CompoundTag tag) throws CommandSyntaxException {
        ResourceLocation loc = new ResourceLocation(itemName);
        ItemStack items = new ItemStack(ForgeRegistries.ITEMS.getValue(loc), count);
        items.m_41751_(tag);
        context.getSource().m_81375_().m_36176_(items, true);
    }

    public void dropItemAtPlayer(String itemName, int count) throws CommandSyntaxException {
        ResourceLocation loc = new ResourceLocation(itemName);
        ItemStack items = new ItemStack(ForgeRegistries.ITEMS.getValue(loc), count);
        context.getSource().m_81375_().m_36176_(items, true);
    }

    public void sendMessageToPlayer(String message) throws CommandSyntaxException {
        context.getSource().m_81375_().m_5661_(Component.m_237113_(message), false);
    }

    public void sendMessageToServer(String message) {
        // Goes through the server's PlayerList rather than the sender, so it needs no player
        // source and declares no exception.
        PlayerList list = context.getSource().m_81377_().m_6846_();
        list.m_240416_(Component.m_237113_(message), false);
    }

    public boolean playerIsOP() throws CommandSyntaxException {
        return context.getSource().m_81375_().m_20310_(4);
    }
}
