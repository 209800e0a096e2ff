/*
 * Defines the one packet type the mod exchanges and two channels carrying it, one per direction. A
 * packet is a message type plus an optional string, with encodeMessage and decodeMessage as its
 * codec on both channels. Received packets are queued for the main thread and dispatched to
 * ForgeMainEntry.handlePacket when serverbound or ForgeClientEntry.handlePacket when clientbound;
 * registerChannels must run before any send.
 */
package com.solvara.mc.notes;

import com.solvara.mc.notes.common.models.WaywardMessage;

import java.io.Serializable;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.NetworkRegistry;
import net.minecraftforge.network.PacketDistributor;
import net.minecraftforge.network.simple.SimpleChannel;

public class WaywardPacket implements Serializable
{
	private static final long serialVersionUID = 1L;

	public WaywardMessage messageType;
	public String addlData;
	
	private static final String PROTOCOL_VERSION = "1";
	
	public static final int CLIENTBOUND_CHANNEL_ID = 1;
	/**
	 * The third argument accepts only the version string '1'; the fourth accepts any value.
	 */
	public static final SimpleChannel CLIENTBOUND_INSTANCE = NetworkRegistry.newSimpleChannel(new ResourceLocation("waywardwords", "clientbound"), () -> PROTOCOL_VERSION, PROTOCOL_VERSION::equals, any -> true);
	
	public static final int SERVERBOUND_CHANNEL_ID = 2;
	public static final SimpleChannel SERVERBOUND_INSTANCE = NetworkRegistry.newSimpleChannel(new ResourceLocation("waywardwords", "serverbound"), () -> PROTOCOL_VERSION, PROTOCOL_VERSION::equals, any -> true);
	
	/**
	 * A length int always follows the message type: 0 for null addlData, otherwise the string
	 * length before the string.
	 */
	public static void encodeMessage(WaywardPacket packet, FriendlyByteBuf buff)
	{
		buff.m_130068_(packet.messageType);
		if(packet.addlData != null)
		{
			buff.writeInt(packet.addlData.length());
			buff.m_130070_(packet.addlData);
		}else{
			buff.writeInt(0);
		}
		
	}
	
	public static WaywardPacket decodeMessage(FriendlyByteBuf buff)
	{
		WaywardPacket packet = new WaywardPacket();
		packet.messageType = buff.m_130066_(WaywardMessage.class);
		int addlLength = buff.readInt();
		// A zero length leaves addlData null, matching a null sender-side value.
		if(addlLength > 0)
			packet.addlData = buff.m_130136_(addlLength);
		return packet;
	}
	
	public static void handleClientboundPacket(final WaywardPacket packet, final Supplier<NetworkEvent.Context> contextSupplier)
	{
		// The nested supplier keeps the ForgeClientEntry reference inside the Dist.CLIENT branch,
		// so it never runs on a dedicated server.
		contextSupplier.get().enqueueWork(
				() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT,
				() -> () -> ForgeClientEntry.handlePacket(packet, contextSupplier)));
		// Marked handled right after queueing, without waiting for the queued work to finish.
		contextSupplier.get().setPacketHandled(true);
	}
	
	public static void handleServerboundPacket(final WaywardPacket packet, final Supplier<NetworkEvent.Context> contextSupplier)
	{
		contextSupplier.get().enqueueWork(() -> ForgeMainEntry.handlePacket(packet, contextSupplier));
		contextSupplier.get().setPacketHandled(true);
	}
	
	private static WaywardPacket refresh()
	{
		WaywardPacket packet = new WaywardPacket();
		packet.messageType = WaywardMessage.REFRESH_REQUEST;
		return packet;
	}
	
	/**
	 * ForgeMainEntry turns this id into a _CacheOpenEvent for the sending player.
	 */
	private static WaywardPacket foundPacket(String id)
	{
		WaywardPacket packet = new WaywardPacket();
		packet.messageType = WaywardMessage.OPEN_CACHE;
		packet.addlData = id;
		return packet;
	}
	
	public static void refreshServerFromClient()
	{
		SERVERBOUND_INSTANCE.sendToServer(refresh());
	}
	
	public static void findEntry(String id)
	{
		SERVERBOUND_INSTANCE.sendToServer(foundPacket(id));
	}
	
	public static void registerChannels()
	{
		// One class on both channels; the channel a packet arrives on picks the handler.
		SERVERBOUND_INSTANCE.registerMessage(SERVERBOUND_CHANNEL_ID, WaywardPacket.class, WaywardPacket::encodeMessage, WaywardPacket::decodeMessage, WaywardPacket::handleServerboundPacket);
		CLIENTBOUND_INSTANCE.registerMessage(CLIENTBOUND_CHANNEL_ID, WaywardPacket.class, WaywardPacket::encodeMessage, WaywardPacket::decodeMessage, WaywardPacket::handleClientboundPacket);
	}
	
	public static void refreshForPlayer(ServerPlayer serverPlayer)
	{
		// Goes only to the given player, as a REFRESH_REQUEST.
		CLIENTBOUND_INSTANCE.send(PacketDistributor.PLAYER.with(() -> serverPlayer), refresh());
	}
	
}
