/*
 * Handles finding caches. A feather used on a block asks GpsService for matching caches, and a
 * cache-open event looks one up by ID. Both paths then run the same reward: markFound, a copyable
 * chat message, a drop of every content item and a main-hand decrement. Named frames placed on a
 * block are remembered per player in playerCaches. That record is used to clear frames, and it is
 * forgotten when a frame on that block leaves the world.
 */
package com.solvara.mc.notes.common;

import com.solvara.mc.notes.common.models.BookTags;
import com.solvara.mc.notes.common.models.GPSContent;
import com.solvara.mc.notes.common.models.GPSEntry;
import com.solvara.mc.notes.compatibility._ActionResult;
import com.solvara.mc.notes.compatibility._BlockPos;
import com.solvara.mc.notes.compatibility._CacheOpenEvent;
import com.solvara.mc.notes.compatibility._CommandContext;
import com.solvara.mc.notes.compatibility._EntityLeaveWorldEvent;
import com.solvara.mc.notes.compatibility._UseBlockEvent;
import com.solvara.mc.notes.compatibility._UseEntityEvent;
import com.solvara.mc.notes.compatibility._World;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.io.IOException;
import java.net.URISyntaxException;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Supplier;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class WaywardWordsMain {

	public static final Logger LOGGER = LoggerFactory.getLogger("waywardwords");
	/**
	 * Maps a player name to the clicked block where that player placed a named frame. There is one
	 * entry per player, so a newer placement replaces the older one. Concurrent, since the client
	 * thread closes gateways here too.
	 */
	private static final Map<String, _BlockPos> playerCaches = new ConcurrentHashMap<>();
	private static final Random random = new Random();
	/**
	 * These three are assigned only in setConfig and are null before it, so firstStart and
	 * ValidationService must run after configuration.
	 */
	public static Supplier<List<String>> allowedCreators;
	public static Supplier<List<String>> allowedItems;
	public static Supplier<Boolean> quickStart;

	public static void openCache(_CacheOpenEvent event) {
		LOGGER.debug("{} opened cache {}", event.getPlayerName(), event.getCacheId());
		GpsService gpsService = GpsService.get();
		Optional<GPSEntry> optional = gpsService.getEntryById(event.getCacheId());
		// The reward runs only when the ID is known and markFound returns true for this player's
		// UUID.
		if (optional.isPresent() && gpsService.markFound(optional.get(), event.getPlayerUUID())) {
			GPSEntry entry = optional.get();
			String userId = entry.getUserId();
			String copyText = "Book " + entry.get_id() + " by " + userId;
			String color = "#FFFF00";
			// Shows only the creator ID's last six characters, so an ID ending in abc123 shows
			// abc123; an ID shorter than six characters makes substring throw.
			String message = "You discovered a cache made by " + userId.substring(userId.length() - 6);
			event.sendFancyMessageToPlayer(copyText, message, color);
			for (GPSContent content: entry.getContent()) {
				event.dropContentAtPlayer(content);
			}
			event.decrementMainHandStack();
		}
		
	}
	
	public static int firstStart(_CommandContext context) {
		try {
			if (!quickStart.get()) {
				String disabledMessage = "That command is disabled. Try finding a feather or item frame the old-fashioned way!";
				context.sendMessageToPlayer(disabledMessage);
				return 1;
			}
			Optional<GPSEntry> starterBook = GpsService.get().getIntroBook();
			if (starterBook.isPresent()) {
				// Takes the first content item that has book tags. If none has any, get() throws
				// NoSuchElementException, which the catch below does not cover.
				BookTags tags = starterBook.get()
					.getContent().stream()
					.map(GPSContent::getBookTags)
					.filter(o -> o != null)
					.findFirst()
					.get();
				context.dropBookAtPlayer(tags, true);
			} else {
				LOGGER.warn("Could not spawn intro book! This may be very confusing!");
			}
			context.dropItemAtPlayer("feather", 64);
			context.dropItemAtPlayer("item_frame", 64);
			context.dropItemAtPlayer("anvil", 1);
		} catch (CommandSyntaxException e) {
			LOGGER.error("Could not spawn starter kit for Wayward Words", e);
			return 0;
		}
		return 1;
	}
	
	public static _ActionResult placeGateway(_UseBlockEvent event) {
		// Only server-side main-hand uses with a named frame are recorded, and each one replaces
		// the player's earlier block; the result is always PASS.
		if (event.isMainHand() && event.mainHandItemIsNamedFrame() && !event.isClient()) {
			playerCaches.put(event.getPlayerName(), event.getHitPos());
		}
		return _ActionResult.PASS;
	}
	
	/**
	 * Returns 1 after a refresh, or 0 with a log entry on any exception.
	 */
	public static int refreshBooks() {
		try {
			GpsService.get().refreshBooks();
			return 1;
		} catch (Exception e) {
			LOGGER.error("could not refresh books!", e);
			return 0;
		}
	}

	public static _ActionResult addItemToGateway(_UseEntityEvent event) {
		String playerName = event.getPlayerName();
		// Needs a block recorded by placeGateway for this player; the frame is checked against
		// that block before its contents are cleared.
		if (event.isMainHand() && !event.isClient() && playerCaches.containsKey(playerName) && event.isFrameAtCorrectAngleAndPosition(playerCaches.get(playerName))) {
			event.clearFrameContents();
			return _ActionResult.SUCCESS;
		}
		return _ActionResult.PASS;
	}

	public static _ActionResult closeGateway(_EntityLeaveWorldEvent event) {
		if (event.targetIsFrame()) {
			// Keys are collected before any removal, so every player whose recorded block equals
			// the leaving frame's origin is dropped.
			List<String> removeTheseKeys = playerCaches.entrySet().stream()
					.filter(entry -> event.getPos().equals(entry.getValue()))
					.map(e -> e.getKey())
					.toList();
			removeTheseKeys.forEach(playerCaches::remove);
		}
		return _ActionResult.PASS;
	}
	
	/**
	 * Stores the suppliers rather than their values, so each get() sees the current configuration.
	 */
	public static void setConfig(Supplier<List<String>> allowedCreators, Supplier<List<String>> allowedItems, Supplier<Boolean> quickStart) {
		WaywardWordsMain.allowedCreators = allowedCreators;
		WaywardWordsMain.allowedItems = allowedItems;
		WaywardWordsMain.quickStart = quickStart;
	}
	
	public static _ActionResult tryFindCache(_UseBlockEvent event) {
		GpsService gpsService = GpsService.get();
		_ActionResult actionResult = _ActionResult.PASS;
		// Books load on first use. A failed refresh is only logged, and the query below still
		// runs.
		if (!gpsService.isLoaded()) {
			try {
				gpsService.refreshBooks();
			} catch (Exception e) {
				LOGGER.error("A crisis has occurred when fetching books", e);
			}
		}
		if (event.isMainHand() && !event.isClient()) {
			String itemName = event.getMainHandItemName();
			// Any server-side main-hand feather use returns SUCCESS, even when no cache matches.
			if (itemName.equals("feather")) {
				actionResult = _ActionResult.SUCCESS;
				_BlockPos pos = event.getHitPos();
				_World world = event.getWorld();
				String playerUUID = event.getPlayerUUID();
				List<GPSEntry> result = gpsService.submitFingerprintQuery(pos, world, playerUUID);
				if (result.size() > 0) {
					// With three matches, nextInt(3) picks index 0, 1 or 2 at random.
					int index = random.nextInt(result.size());
					GPSEntry match = result.get(index);
					if (gpsService.markFound(match, event.getPlayerUUID())) {
						String userId = match.getUserId();
						String copyText = "Book " + match.get_id() + " by " + userId;
						String color = "#FFFF00";
						String message = "You discovered a cache made by " + userId.substring(userId.length() - 6);
						event.sendFancyMessageToPlayer(copyText, message, color);
						for (GPSContent content: match.getContent()) {
							event.dropContentAtPlayer(content);
						}
						event.decrementMainHandStack();
						// A failed refresh here is logged, and the result stays SUCCESS.
						try {
							gpsService.refreshBooks();
						} catch (URISyntaxException | IOException | InterruptedException e) {
							LOGGER.error("Could not refresh books after opening cache.", e);
						}
					}
				}
			}
		}
		return actionResult;
	}
	
}
