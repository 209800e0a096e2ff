/*
 * Client-side hooks that pass Forge events on to WaywardWordsClient. register hands Forge a
 * runnable that builds one instance, and the constructor subscribes that instance to the event
 * bus, so the annotated methods receive nothing until then. Block and entity interactions are
 * wrapped in the mod's own event types, and the client's answers are mapped back onto the Forge
 * event. A polled key mapping opens the cache selection screen, and /ww chat lines start login or
 * authorization.
 */
package com.solvara.mc.notes;

import com.solvara.mc.notes.common.WaywardWordsClient;
import com.solvara.mc.notes.common.WaywardWordsMain;
import com.solvara.mc.notes.compatibility._ActionResult;
import com.solvara.mc.notes.compatibility._UseBlockEvent;
import com.solvara.mc.notes.compatibility._UseEntityEvent;
import com.solvara.mc.notes.compatibility.gui.CacheSelectionScreen;

import java.awt.event.KeyEvent;
import java.util.function.Supplier;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.commands.Commands;
import net.minecraftforge.client.event.ClientChatEvent;
import net.minecraftforge.client.event.RegisterClientCommandsEvent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.EntityLeaveLevelEvent;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

import org.slf4j.Logger;

// Client-side event handlers, only set up when running on the client dist.

public class ForgeClientEntry {
	private static Logger LOGGER = WaywardWordsMain.LOGGER;
	
	/**
	 * Shared by all instances; onClientTick polls it on every client tick rather than reacting to
	 * a key event.
	 */
	private static KeyMapping configMapping = new KeyMapping(
			"Wayward Words Configuration", 
			KeyEvent.VK_C, // The keycode of the key
			"key.categories.waywardwords");
	
	/**
	 * Returned rather than run, so DistExecutor decides whether to invoke it; nothing is
	 * subscribed until run is called.
	 */
	public static DistExecutor.SafeRunnable register() {
		return new DistExecutor.SafeRunnable() {
			private static final long serialVersionUID = 1L;
			@Override
			public void run() {
				new ForgeClientEntry();
			}
		};
	}
	public ForgeClientEntry() {
		MinecraftForge.EVENT_BUS.register(this);
		
		LOGGER.debug("Setting up keybindings");
	}
	@SubscribeEvent
	public void registerClientCommands(RegisterClientCommandsEvent event) {
		event.getDispatcher().register(
				Commands.m_82127_("ww")
						.then(Commands.m_82127_("authorize")
								.executes(context -> WaywardWordsClient.authorizeServer()))
				);
	}
	

	@SubscribeEvent
	public void onClientTick(final TickEvent.ClientTickEvent event) {
		// The phase test keeps this to the START half of each tick, since the tick event fires for
		// both START and END.
		if (configMapping.m_90857_() && event.phase.equals(TickEvent.Phase.START)) {
			Minecraft minecraft = Minecraft.m_91087_();
			Screen selectionScreen = CacheSelectionScreen.createNew(minecraft);
			minecraft.pushGuiLayer(selectionScreen);
			minecraft.f_91067_.m_91602_();
			configMapping.m_7249_(false);
		}
	}
	
	@SubscribeEvent
	public void rightClickBlock(PlayerInteractEvent.RightClickBlock source) {
		_UseBlockEvent event = new _UseBlockEvent(source.getEntity(), source.getLevel(), source.getHand(), source.getHitVec());
		WaywardWordsClient.placeGateway(event);
	}
	@SubscribeEvent
	public void addItemToGateway(PlayerInteractEvent.EntityInteract source) {
		_UseEntityEvent event = new _UseEntityEvent(source.getEntity(), source.getLevel(), source.getHand(), source.getTarget());
		_ActionResult result = WaywardWordsClient.addItemToGateway(event);
		// Only SUCCESS cancels; on PASS the normal interaction with the frame goes ahead
		// untouched.
		if (result.equals(_ActionResult.SUCCESS)) {
			source.setResult(Event.Result.ALLOW);
			source.setCanceled(true);
		}
	}
	@SubscribeEvent
	public void closeGateway(EntityLeaveLevelEvent source) {
		// No player or hand exists when an entity leaves the level, so both are passed as null and
		// the leaving entity is passed as the target.
		_UseEntityEvent event = new _UseEntityEvent(null, source.getLevel(), null, source.getEntity());
		_ActionResult result = WaywardWordsClient.closeGateway(event);
		// PASS maps to ALLOW and FAIL to DENY; a SUCCESS leaves the event's result as it was.
		if (result.equals(_ActionResult.PASS)) {
			source.setResult(Event.Result.ALLOW);
		} else if (result.equals(_ActionResult.FAIL)) {
			source.setResult(Event.Result.DENY);
		}
	}

	@SubscribeEvent
	public void clientsideChatTrigger(final ClientChatEvent event) {
		// /ww login is not cancelled, so the line still goes on to the server, where a matching
		// command only returns 1.
		if (event.getMessage().equals("/ww login")) {
			WaywardWordsClient.doLogin();
		}
		if (event.getMessage().equals("/ww authorize")) {
			WaywardWordsClient.authorizeServer();
			// Handled here: cancelled, so the registered client command does not authorize again.
			event.setCanceled(true);
		}
	}

	/**
	 * Every message type reaches the default branch and is only logged at debug; exceptions are
	 * logged and not rethrown, so nothing escapes this handler.
	 */
	public static void handlePacket(WaywardPacket packet, Supplier<NetworkEvent.Context> contextSupplier) {
		try {
			switch (packet.messageType) {
				
				default:
					LOGGER.debug("Message type {} is not supported yet!", packet.messageType);
					break;
			}
		} catch (Exception e) {
			LOGGER.error("Gadzooks batman something went terribly wrong in ForgeClientEntry::handlePacket!!!", e);
		}
	}
}
