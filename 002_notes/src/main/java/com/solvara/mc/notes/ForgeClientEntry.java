/*
 * Bridges client-side Forge events into the shared WaywardWordsClient logic. ForgeMainEntry calls
 * register() only on the client dist, and the returned runnable builds an instance whose
 * constructor subscribes it to the Forge event bus. Each handler wraps its Forge event in a
 * compatibility object, passes it on, and maps the returned _ActionResult back onto the event.
 */
package com.solvara.mc.notes;

import com.solvara.mc.notes.common.WaywardWordsClient;
import com.solvara.mc.notes.common.WaywardWordsMain;
import com.solvara.mc.notes.compatibility._ActionResult;
import com.solvara.mc.notes.compatibility._UseBlockEvent;
import com.solvara.mc.notes.compatibility._UseEntityEvent;

import java.util.function.Supplier;

import net.minecraftforge.client.event.ClientChatEvent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.EntityLeaveWorldEvent;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

import org.slf4j.Logger;

public class ForgeClientEntry
{
	private static Logger LOGGER = WaywardWordsMain.LOGGER;
	
	public static DistExecutor.SafeRunnable register()
	{
		return new DistExecutor.SafeRunnable()
		{
			private static final long serialVersionUID = 1L;
			
			@Override
			public void run()
			{
				new ForgeClientEntry();
			}
		};
	}

	public ForgeClientEntry()
	{
		MinecraftForge.EVENT_BUS.register(this);
	}
	
	@SubscribeEvent
	public void rightClickBlock(PlayerInteractEvent.RightClickBlock source)
	{
		_UseBlockEvent event = new _UseBlockEvent(source.getPlayer(), source.getWorld(), source.getHand(), source.getHitVec());
		
		WaywardWordsClient.placeGateway(event);
	}
	
	@SubscribeEvent
	public void addItemToGateway(PlayerInteractEvent.EntityInteract source)
	{
		_UseEntityEvent event = new _UseEntityEvent(source.getPlayer(), source.getWorld(), source.getHand(), source.getTarget());
		
		_ActionResult result = WaywardWordsClient.addItemToGateway(event);
		
		// Only SUCCESS allows and cancels the event, stopping further handling; other results
		// leave it untouched.
		if(result.equals(_ActionResult.SUCCESS))
		{
			source.setResult(Event.Result.ALLOW);
			source.setCanceled(true);
		}
	}
	
	@SubscribeEvent
	public void closeGateway(EntityLeaveWorldEvent source)
	{
		// Leaving the world involves no player or hand, so both are passed as null.
		_UseEntityEvent event = new _UseEntityEvent(null, source.getWorld(), null, source.getEntity());
		
		_ActionResult result = WaywardWordsClient.closeGateway(event);
		
		// PASS maps to ALLOW and FAIL to DENY; SUCCESS leaves the event result unchanged.
		if(result.equals(_ActionResult.PASS))
		{
			source.setResult(Event.Result.ALLOW);
		}else if(result.equals(_ActionResult.FAIL)) {
			source.setResult(Event.Result.DENY);
		}
	}
	
	@SubscribeEvent
	public void clientsideChatTrigger(ClientChatEvent event)
	{
		// Exact match only; the server's 'ww login' command just returns 1, so the login work
		// happens here.
		if(event.getMessage().equals("/ww login"))
		{
			WaywardWordsClient.doLogin();
		}
	}
	
	public static void handlePacket(WaywardPacket packet, Supplier<NetworkEvent.Context> contextSupplier)
	{
		try
		{
			// Every type reaches the default branch and is only logged; exceptions are caught and
			// logged.
			switch(packet.messageType)
			{
				
					default:
						LOGGER.debug("Message type {} is not supported yet!", packet.messageType);
				
			}
		}catch(Exception e) {
			LOGGER.error("Gadzooks batman something went terribly wrong in ForgeClientEntry::handlePacket!!!", e);
		}
	}
	
}
