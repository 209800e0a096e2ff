/*
 * Mod entry point that wires Forge events on both sides into WaywardWordsMain and the GPS service.
 * The constructor registers network channels, subscribes this instance, brings up the client hooks
 * only on the client dist, and registers the config before giving WaywardWordsMain suppliers that
 * read it on each call. Right-clicks go first to cache finding and fall through to gateway
 * placement only on PASS, while frame interactions and departures keep per-player gateway
 * positions current. Server commands, a periodic level tick that enrolls players into events, and
 * a packet switch make up the rest.
 */
package com.solvara.mc.notes;

import com.solvara.mc.notes.auth.AuthService;
import com.solvara.mc.notes.common.GpsService;
import com.solvara.mc.notes.common.WaywardWordsMain;
import com.solvara.mc.notes.compatibility._ActionResult;
import com.solvara.mc.notes.compatibility._CacheOpenEvent;
import com.solvara.mc.notes.compatibility._CommandContext;
import com.solvara.mc.notes.compatibility._EntityLeaveWorldEvent;
import com.solvara.mc.notes.compatibility._Player;
import com.solvara.mc.notes.compatibility._PlayerKillEvent;
import com.solvara.mc.notes.compatibility._UseBlockEvent;
import com.solvara.mc.notes.compatibility._UseEntityEvent;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.EntityLeaveLevelEvent;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.fml.LogicalSide;
import net.minecraftforge.fml.ModLoadingContext;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.config.ModConfig;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.registries.ForgeRegistries;

import org.slf4j.Logger;

@Mod("waywardwords")
public class ForgeMainEntry {
	private static Logger LOGGER = WaywardWordsMain.LOGGER;
	
	/**
	 * Order matters: setConfig must run before any command fires, because firstStart calls
	 * quickStart.get() and those supplier fields start out null. Method references mean config
	 * changes are read at use time rather than copied here.
	 */
	public ForgeMainEntry() {
		WaywardPacket.registerChannels();
		MinecraftForge.EVENT_BUS.register(this);
		DistExecutor.safeRunWhenOn(Dist.CLIENT, () -> ForgeClientEntry.register());
		
		ModLoadingContext.get().registerConfig(ModConfig.Type.COMMON, WaywardConfig.buildServerConfig());
		WaywardWordsMain.setConfig(WaywardConfig::getAllowedCreators, WaywardConfig::getAllowedItems, WaywardConfig::getQuickStartEnabled);
	}
	@SubscribeEvent
	public void useBlockEvent(PlayerInteractEvent.RightClickBlock source) {
		LOGGER.debug("Player {} using block event", source.getEntity().m_6302_());
		_UseBlockEvent event = new _UseBlockEvent(source.getEntity(), source.getLevel(), source.getHand(), source.getHitVec());
		_ActionResult result = WaywardWordsMain.tryFindCache(event);
		// tryFindCache returns SUCCESS whenever the configured search item is used on the server
		// with an event active, so such a click never records a gateway; placeGateway's own result
		// is ignored.
		if (result == _ActionResult.PASS) {
			WaywardWordsMain.placeGateway(event);
		}
	}
	@SubscribeEvent
	public void addItemToGateway(PlayerInteractEvent.EntityInteract source) {
		_UseEntityEvent event = new _UseEntityEvent(source.getEntity(), source.getLevel(), source.getHand(), source.getTarget());
		_ActionResult result = WaywardWordsMain.addItemToGateway(event);
		// The server side only empties the frame, since the item list is kept by
		// WaywardWordsClient; cancelling stops the normal frame interaction.
		if (result == _ActionResult.SUCCESS) {
			source.setResult(Event.Result.ALLOW);
			source.setCanceled(true);
		}
	}
	@SubscribeEvent
	public void closeGateway(EntityLeaveLevelEvent source) {
		_EntityLeaveWorldEvent event = new _EntityLeaveWorldEvent(source.getLevel(), source.getEntity());
		// The returned result is ignored; the call only matters for dropping stored gateway
		// positions at the frame's spot.
		WaywardWordsMain.closeGateway(event);
	}
	
	@SubscribeEvent
	public void kill(LivingDeathEvent source) {
		LOGGER.debug("{} killed {}", source.getSource().m_7639_(), source.getEntity());
		// Both the dying entity and the killer taken from the damage source must be server
		// players, and only the NORMAL priority phase is handled.
		if (source.getPhase().equals(EventPriority.NORMAL) && source.getEntity() instanceof ServerPlayer && source.getSource().m_7639_() instanceof ServerPlayer) {
			ServerPlayer actor = (ServerPlayer) source.getSource().m_7639_();
			ServerPlayer target = (ServerPlayer) source.getEntity();
			_PlayerKillEvent event = new _PlayerKillEvent(source, actor, target);
			WaywardWordsMain.onPlayerKilled(event);
		}
		
	}
	
	@SubscribeEvent
	public void registerCommands(RegisterCommandsEvent event) {
		CommandDispatcher<CommandSourceStack> commandDispatcher = event.getDispatcher();
		
		// Each /wws subcommand is registered as its own tree under the same root literal;
		// Brigadier merges literal nodes with the same name, so refresh, start, join and status
		// all end up as children of one wws node.
		LiteralArgumentBuilder<CommandSourceStack> refreshCommand = 
				Commands.m_82127_("wws")
						.then(Commands.m_82127_("refresh")
								.executes(context -> WaywardWordsMain.refreshBooks()));
		commandDispatcher.register(refreshCommand);

		LiteralArgumentBuilder<CommandSourceStack> startCommand = 
				Commands.m_82127_("wws")
						.then(Commands.m_82127_("start")
								.executes(context -> WaywardWordsMain.firstStart( new _CommandContext(context) )));
		commandDispatcher.register(startCommand);

		LiteralArgumentBuilder<CommandSourceStack> joinCommand = 
				Commands.m_82127_("wws")
						.then(Commands.m_82127_("join")
								.requires(player -> player.m_6761_(3))
								.then(Commands.m_82129_(WaywardWordsMain.EVENT_CODE_ARGUMENT, StringArgumentType.word())
										.executes(context -> WaywardWordsMain.joinEvent( new _CommandContext(context), StringArgumentType.getString(context, WaywardWordsMain.EVENT_CODE_ARGUMENT) ))));
		commandDispatcher.register(joinCommand);

		LiteralArgumentBuilder<CommandSourceStack> statusCommand = 
				Commands.m_82127_("wws")
						.then(Commands.m_82127_("status")
								.then(Commands.m_82129_(WaywardWordsMain.EVENT_CODE_ARGUMENT, StringArgumentType.word())
										.executes(context -> WaywardWordsMain.printStatus( new _CommandContext(context), StringArgumentType.getString(context, WaywardWordsMain.EVENT_CODE_ARGUMENT) ))));
		commandDispatcher.register(statusCommand);

		// The server's /ww login and /ww authorize do nothing but return 1; the client does the
		// work in its chat handler and its own client command.
		LiteralArgumentBuilder<CommandSourceStack> loginCommand = 
				Commands.m_82127_("ww")
								.then(Commands.m_82127_("login")
										.executes(context -> 1));
		
		commandDispatcher.register(loginCommand);
		LiteralArgumentBuilder<CommandSourceStack> authorizeCommand = 
				Commands.m_82127_("ww")
								.then(Commands.m_82127_("authorize")
										.executes(context -> 1));
		commandDispatcher.register(authorizeCommand);
	}
	
	@SubscribeEvent
	public void onLevelTick(final TickEvent.LevelTickEvent event) {
		// SERVER ONLY
		if (event.side == LogicalSide.SERVER && event.level.m_46467_() % 60 == 0) {
			List<_Player> players = new ArrayList<>();
			// TODO: only add players/mobs designated as currently in event?
			for (net.minecraft.world.entity.player.Player player : event.level.m_6907_()) {
				if (player instanceof ServerPlayer) {
					// Every server player is collected for the event update; a held feather also
					// shows particle effects near that player.
					String heldItemName = ForgeRegistries.ITEMS.getKey(player.m_21205_().m_41720_()).toString();
					players.add(new _Player((ServerPlayer) player));
					// minecraft:feather
					if (heldItemName.equals("minecraft:feather")) {
						_Player wrappedPlayer = new _Player((ServerPlayer) player);
						wrappedPlayer.showParticleEffectsNearby();
					} 
				}
			}

			try {
				// The whole list goes in one call per pass; an IOException is only logged, and the
				// next pass calls again with a freshly built list.
				GpsService.get().addMissingPlayersToEvents(players);
			} catch (IOException e) {
				LOGGER.error("Could not add missing players to current event!", e);
			}
		}
	}
	


	public static void handlePacket(WaywardPacket packet, Supplier<NetworkEvent.Context> contextSupplier) {
		try {
			switch (packet.messageType) {
				case REFRESH_REQUEST:
					ServerPlayer player = contextSupplier.get().getSender();
					// A missing sender only changes the logged origin to "nowhere"; the refresh
					// still runs.
					String origin = player != null ? player.m_6302_() : "nowhere";
					LOGGER.debug("Refreshing on SERVER, requested from " + origin);
					GpsService.get().refresh();
					break;
				// Starting, ending and authorizing take the operator level that /wws join takes
				case START_EVENT:
					// addlData is passed as the event code, and the fetched event returned by
					// fetchEvent is discarded.
					if (contextSupplier.get().getSender().m_20310_(3)) GpsService.get().fetchEvent(packet.addlData);
					break;
				case END_EVENT:
					if (contextSupplier.get().getSender().m_20310_(3)) GpsService.get().refresh();
					break;
				case AUTH_SERVER:
					// Here addlData is handed to authWith as the authorization.
					if (contextSupplier.get().getSender().m_20310_(3)) AuthService.get().authWith(packet.addlData);
					break;
				// Unlike the three cases above, opening a cache has no permission check; addlData
				// is used as the cache id.
				case OPEN_CACHE:
					WaywardWordsMain.openCache(new _CacheOpenEvent(packet.addlData, contextSupplier.get().getSender()));
					break;
				default:
					LOGGER.debug("Message type {} is not supported yet!", packet.messageType);
					break;
			}
		} catch (Exception e) {
			// Any exception from a branch is logged here instead of propagating out of the
			// handler.
			LOGGER.error("Leaping lizards something went terribly wrong in ForgeMainEntry::handlePacket!!!", e);
		}
	}
}
