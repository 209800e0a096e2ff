/*
 * Mod entry point that Forge constructs through the @Mod annotation. The constructor registers the
 * network channels, subscribes this instance to the event bus, hands client-only setup to
 * ForgeClientEntry, registers the config, and gives WaywardWordsMain suppliers that read it.
 * Handlers wrap Forge events in compatibility objects for WaywardWordsMain, registerCommands adds
 * the wws and ww commands, and handlePacket runs serverbound packets that WaywardPacket queued
 * onto the main thread.
 */
package com.solvara.mc.notes;

import com.solvara.mc.notes.common.GpsService;
import com.solvara.mc.notes.common.WaywardWordsMain;
import com.solvara.mc.notes.compatibility._ActionResult;
import com.solvara.mc.notes.compatibility._CacheOpenEvent;
import com.solvara.mc.notes.compatibility._CommandContext;
import com.solvara.mc.notes.compatibility._EntityLeaveWorldEvent;
import com.solvara.mc.notes.compatibility._UseBlockEvent;
import com.solvara.mc.notes.compatibility._UseEntityEvent;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.function.Supplier;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.common.ForgeConfigSpec;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.event.entity.EntityLeaveWorldEvent;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.fml.ModLoadingContext;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.config.IConfigSpec;
import net.minecraftforge.fml.config.ModConfig;
import net.minecraftforge.network.NetworkEvent;

import org.slf4j.Logger;

@Mod("waywardwords")
public class ForgeMainEntry
{	
	private static Logger LOGGER = WaywardWordsMain.LOGGER;
	
	/**
	 * Assigned in buildServerConfig; null before that call.
	 */
	ForgeConfigSpec.ConfigValue<String> allowedCreators;
	ForgeConfigSpec.ConfigValue<String> allowedItems;
	ForgeConfigSpec.ConfigValue<Boolean> quickStart;
	
	public ForgeMainEntry()
	{
		WaywardPacket.registerChannels();
		MinecraftForge.EVENT_BUS.register(this);
		DistExecutor.safeRunWhenOn(Dist.CLIENT, () -> ForgeClientEntry.register());
		
		// Must precede setConfig: this.quickStart::get binds the quickStart object when evaluated,
		// so a null field would throw there, while the two lambdas read their fields only when
		// called.
		ModLoadingContext.get().registerConfig(ModConfig.Type.COMMON, buildServerConfig());
		
		// These re-parse the config on each call, so WaywardWordsMain sees the current value.
		Supplier<List<String>> creators = () -> this.unwrap(this.allowedCreators);
		Supplier<List<String>> items = () -> this.unwrap(this.allowedItems);
		WaywardWordsMain.setConfig(creators, items, this.quickStart::get);
	}
	
	/**
	 * Example: ' a , b,c ' gives [a, b, c]; a blank string gives an empty list; a trailing comma
	 * adds nothing since split drops trailing empty strings, but a leading comma yields an empty
	 * first entry.
	 */
	public List<String> unwrap(ForgeConfigSpec.ConfigValue<String> commaSeparatedList)
	{
		String list = commaSeparatedList.get();
		if(list.trim().isEmpty())
		{
			return Collections.emptyList();
		}else {
			// Arrays.asList gives a fixed-size list.
			return Arrays.asList(list.trim().split("\\s*,\\s*"));
		}
	}
	
	private IConfigSpec<?> buildServerConfig()
	{
		ForgeConfigSpec.Builder config = new ForgeConfigSpec.Builder();
		// All three keys sit under a 'server' section even though the spec is registered as
		// COMMON.
		config.push("server");
		allowedCreators = config.define("allowed-uuids", "");
		allowedItems = config.define("allowed-items", "");
		quickStart = config.define("quick-start-command", false);
		return config.build();
	}
	
	@SubscribeEvent
	public void useBlockEvent(PlayerInteractEvent.RightClickBlock source)
	{
		_UseBlockEvent event = new _UseBlockEvent(source.getPlayer(), source.getWorld(), source.getHand(), source.getHitVec());
		
		_ActionResult result = WaywardWordsMain.tryFindCache(event);
		
		// Placement is tried only when no cache claimed the click.
		if(result == _ActionResult.PASS)
		{
			WaywardWordsMain.placeGateway(event);
		}
	}
	
	@SubscribeEvent
	public void addItemToGateway(PlayerInteractEvent.EntityInteract source)
	{
		_UseEntityEvent event = new _UseEntityEvent(source.getPlayer(), source.getWorld(), source.getHand(), source.getTarget());
		
		_ActionResult result = WaywardWordsMain.addItemToGateway(event);
		
		if(result == _ActionResult.SUCCESS)
		{
			source.setResult(Event.Result.ALLOW);
			source.setCanceled(true);
		}
	}
	
	@SubscribeEvent
	public void closeGateway(EntityLeaveWorldEvent source)
	{
		_EntityLeaveWorldEvent event = new _EntityLeaveWorldEvent(source.getWorld(), source.getEntity());
		
		// The result is discarded; this handler never sets the Forge event's result.
		WaywardWordsMain.closeGateway(event);
	}
	
	@SubscribeEvent
	public void registerCommands(RegisterCommandsEvent event)
	{
		CommandDispatcher<CommandSourceStack> commandDispatcher = event.getDispatcher();
		
		LiteralArgumentBuilder<CommandSourceStack> refreshCommand = Commands
				.m_82127_("wws")
				.then(
			            Commands.m_82127_("refresh")
			            	.executes(context -> WaywardWordsMain.refreshBooks())
			    );
		
		// Brigadier merges root children with the same name, so both 'wws refresh' and 'wws start'
		// exist after the two registrations.
		commandDispatcher.register(refreshCommand);
		
		LiteralArgumentBuilder<CommandSourceStack> startCommand = Commands
				  .m_82127_("wws")
				    .then(
				    Commands
				    	.m_82127_("start")
				    	.executes(context -> WaywardWordsMain.firstStart(new _CommandContext(context))));
		commandDispatcher.register(startCommand);
		
		LiteralArgumentBuilder<CommandSourceStack> loginCommand = Commands
				.m_82127_("ww")
		          .then(
		            Commands
		              .m_82127_("login")
		              .executes((context) ->
		            {
		              // No server-side work; ForgeClientEntry performs the login when the chat
		              // message is sent.
		              return 1;
		            })
		        );
		commandDispatcher.register(loginCommand);
	}
	
	public static void handlePacket(WaywardPacket packet, Supplier<NetworkEvent.Context> contextSupplier)
	{
		try
		{
			// Handled types return inside the switch; only unmatched ones reach the debug log
			// after it.
			switch(packet.messageType)
			{
				case REFRESH_REQUEST:
					LOGGER.debug("Refreshing on SERVER, requested from CLIENT");
					GpsService.get().refreshBooks();
					return;
				case OPEN_CACHE:
					// getSender is the player whose client sent the packet; addlData holds the id
					// from WaywardPacket.findEntry.
					_CacheOpenEvent event = new _CacheOpenEvent(packet.addlData, contextSupplier.get().getSender());
					WaywardWordsMain.openCache(event);
					return;
				default:
					//do nothing
			}
			LOGGER.debug("Message type {} is not supported yet!", packet.messageType);
		}catch(Exception e) {
			LOGGER.error("Leaping lizards something went terribly wrong in ForgeMainEntry::handlePacket!!!", e);
		}
	}
}
