/*
 * Server-side half of the same game: it registers Fabric use-block, use-entity and attack
 * callbacks plus the "wws refresh" and "wws start" commands. A block use first tries a book hunt.
 * A main-hand feather queries GpsService with the hit position and world, grants a random match's
 * contents and consumes one feather. If the hunt does not act, the use may record a gateway
 * position for the player in playerCaches. Frame uses at that position with rotation 4 are
 * emptied, and any attack on a field_6043 entity schedules a book refresh one second later on the
 * shared timer. Books are loaded on demand the first time a block use finds GpsService not loaded.
 */
package com.solvara.mc.notes;

import com.solvara.mc.notes.models.BookTags;
import com.solvara.mc.notes.models.GPSContent;
import com.solvara.mc.notes.models.GPSEntry;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.io.IOException;
import java.net.URISyntaxException;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ConcurrentHashMap;

import javax.annotation.Nullable;

import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.command.v1.CommandRegistrationCallback;
import net.fabricmc.fabric.api.event.player.AttackEntityCallback;
import net.fabricmc.fabric.api.event.player.UseBlockCallback;
import net.fabricmc.fabric.api.event.player.UseEntityCallback;
import net.minecraft.class_1268;
import net.minecraft.class_1269;
import net.minecraft.class_1297;
import net.minecraft.class_1299;
import net.minecraft.class_1533;
import net.minecraft.class_1657;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_1843;
import net.minecraft.class_1937;
import net.minecraft.class_2168;
import net.minecraft.class_2170;
import net.minecraft.class_2338;
import net.minecraft.class_2378;
import net.minecraft.class_2558;
import net.minecraft.class_2561;
import net.minecraft.class_2568;
import net.minecraft.class_2583;
import net.minecraft.class_2585;
import net.minecraft.class_2588;
import net.minecraft.class_2960;
import net.minecraft.class_3965;
import net.minecraft.class_3966;
import net.minecraft.class_5251;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class KaiNotesMod implements ModInitializer {
	public static final Logger LOGGER = LoggerFactory.getLogger("kainotesmod");

	private final GpsService gpsService = GpsService.get();
	/**
	 * Used only to pick one of several hunt matches.
	 */
	private final  Random random = new Random();
	/**
	 * A single static Timer shared by all instances. Its tasks run on the timer's own daemon
	 * thread, not on the thread that scheduled them, and it does not keep the game from exiting.
	 */
	private static final Timer refreshTimer = new Timer(true);
	/**
	 * Keyed by the player's display text, with one pending gateway position per name. A later
	 * placement under the same name overwrites the earlier one. The server writes it and the
	 * client's use callback reads it, so it is a concurrent map.
	 */
	private final Map<String, class_2338> playerCaches = new ConcurrentHashMap<>();

	@Override
	public void onInitialize() {
		class_2960 ww = new class_2960("wwserver");
		UseBlockCallback.EVENT.register(ww, this::useBlockCallback);
		UseEntityCallback.EVENT.register(ww, this::addItemToGateway);
		AttackEntityCallback.EVENT.register(ww, this::closeGateway);
		// The dedicated flag is ignored, and the two "wws" registrations merge into one node with
		// "refresh" and "start" children.
		CommandRegistrationCallback.EVENT.register((dispatcher, dedicated) -> {
			dispatcher.register(class_2170.method_9247("wws")
				.then(class_2170.method_9247("refresh")
					.executes(context -> refreshBooks())));
			dispatcher.register(class_2170.method_9247("wws")
				.then(class_2170.method_9247("start")
					.executes(context -> firstStart(context))));
		});
	}

	/**
	 * placeGateway runs only when the hunt answered field_5811. Example: a feather use with no
	 * matches answers field_5814, so no placement is recorded for it.
	 */
	public class_1269 useBlockCallback(class_1657 player, class_1937 world, class_1268 hand, class_3965 hitResult) {
		class_1269 result = triggerBookHunt(player, world, hand, hitResult);
		if (result == class_1269.field_5811) {
			result = placeGateway(player, world, hand, hitResult);
		}
		return result;
	}

	public class_1269 triggerBookHunt(class_1657 player, class_1937 world, class_1268 hand, class_3965 hitResult) {
		LOGGER.trace("In triggerBookHunt");
		class_1269 actionResult = class_1269.field_5811;
		// This runs for every block use on either side before any checks, and a failed load is
		// only logged, so the hunt goes on with whatever GpsService already holds.
		if (!gpsService.isLoaded()) {
			try {
				gpsService.refreshBooks();
			} catch (Exception e) {
				LOGGER.error("A crisis has occurred when fetching books", e);
			}
		}
		// Only the server hunts, so one match is picked, announced and granted.
		if (hand == class_1268.field_5808 && !world.method_8608()) {
			String itemName = player.method_6047().method_7909().toString();
			if (itemName.equals("feather")) {
				actionResult = class_1269.field_5814;
				List<GPSEntry> result = gpsService.submitFingerprintQuery(hitResult.method_17777(), world);
				if (result.size() > 0) {
					// Example: with three matches, nextInt(3) yields 0, 1 or 2, so each match is
					// equally likely.
					int index = random.nextInt(result.size());
					GPSEntry match = result.get(index);
					// The discovery message goes from the server and names the match whose
					// contents are granted below.
					if (!world.method_8608()) {
						String userId = match.getUserId();
						// The same template text is given to the class_2558 click event and to
						// method_10975.
						String template = "Book " + match.get_id() + " by " + userId;
						class_2583 discoveryStyle = class_2583.field_24360
							.method_27703(class_5251.method_27719("#FFFF00"))
							.method_10958(new class_2558(class_2558.class_2559.field_21462, template))
							.method_10949(new class_2568(class_2568.class_5247.field_24342,
								new class_2588("chat.copy.click")))
							.method_10975(String.valueOf(template));
						// Only the last six characters of userId are shown, so userId must have at
						// least six characters or substring throws.
						class_2561 copyMessage = (new class_2585("You discovered a cache made by " + userId.substring(userId.length() - 6)))
							.method_10862(discoveryStyle);
						player.method_7353(copyMessage, false);
					}
					// Each written_book content becomes a new field_8360 stack carrying its
					// BookTags as a compound tag. Any other name is looked up in field_11142 and
					// one of that item is given only when the lookup is not null.
					for (GPSContent content : match.getContent()){
						String contentName = content.getName();
						if (contentName.equals("written_book")) {
							BookTags tags = content.getBookTags();
							class_1843 newBook = (class_1843) class_1802.field_8360;
							class_1799 tomeStack = new class_1799(newBook);
							tomeStack.method_7980(tags.toCompoundTag());
							player.method_7328(tomeStack, true);
						}
						else {
							if (class_2378.field_11142.method_10223(new class_2960(contentName)) != null ) {
								class_1799 itemStack = new class_1799(class_2378.field_11142.method_10223(new class_2960(contentName)));
								player.method_7328(itemStack, true);
							}
						}

					}
					// consume one feather
					class_1799 feathers = player.method_6047();
					// This is reached only when there was a match, so a feather use with no result
					// costs nothing.
					feathers.method_7934(1);
					actionResult = class_1269.field_5812;
				}
			}
		}
		return actionResult;
	}

	/**
	 * If the intro book has no content with BookTags, findFirst().get() throws
	 * NoSuchElementException, which the catch below does not cover. method_9207 declares
	 * CommandSyntaxException, and that is caught.
	 */
	private int firstStart(CommandContext<class_2168> context) {
		try {
			Optional<GPSEntry> starterBook = gpsService.getIntroBook();
			if (starterBook.isPresent()) {
				BookTags tags = starterBook.get().getContent().stream()
					.map(GPSContent::getBookTags)
					.filter(Objects::nonNull)
					.findFirst().get();
				class_1843 newBook = (class_1843) class_1802.field_8360;
				class_1799 tomeStack = new class_1799(newBook);
				tomeStack.method_7980(tags.toCompoundTag());
				context.getSource().method_9207().method_7328(tomeStack, true);
			}
			else {
				LOGGER.warn("Could not spawn intro book! This may be very confusing!");
			}
			// The kit follows the book: 64 feathers for hunting, 64 item frames and one anvil.
			dropItem(context, "feather", 64);
			dropItem(context, "item_frame", 64);
			dropItem(context, "anvil", 1);
		} catch (CommandSyntaxException e) {
			LOGGER.error("Could not spawn starter kit for Wayward Words", e);
			return 0;
		}
		// Reports 1 only when the kit was given; 0 above when it could not be.
		return 1;
	}

	/**
	 * Looks the item up in field_11142 by its name string and gives one stack of count items to
	 * the command's player.
	 */
	private void dropItem(CommandContext<class_2168> context, String itemName, int count) throws CommandSyntaxException {
		class_1799 items = new class_1799(
			class_2378.field_11142.method_10223(new class_2960(itemName)),
			count
		);
		context.getSource().method_9207().method_7328(items, true);
	}

	/**
	 * Returns 1 on success and 0 after logging one of the three checked failures.
	 */
	private int refreshBooks() {
		try {
			gpsService.refreshBooks();
			return 1;
		} catch (URISyntaxException | IOException | InterruptedException e) {
			LOGGER.error("could not refresh books!", e);
		}
		return 0;
	}

	/**
	 * It only records a position and always answers field_5811, so the use is never consumed here.
	 * The key is the display text from method_5476().method_10851().
	 */
	public class_1269 placeGateway(class_1657 player, class_1937 world, class_1268 hand, class_3965 hitResult) {
		class_1799 candidate = player.method_6047();
		if (hand.equals(class_1268.field_5808)
			&& candidate.method_7909().equals(class_1802.field_8143)
			&& candidate.method_7969() != null
			&& candidate.method_7969().method_10545("display")
			&& !world.field_9236)
		{
			playerCaches.put(player.method_5476().method_10851(), hitResult.method_17777());
		}
		return class_1269.field_5811;
	}

	/**
	 * The playerCaches entry is read but not removed, so a player can keep emptying rotation-4
	 * frames at the same position until a later placement overwrites it. Nothing about the frame's
	 * item is stored here.
	 */
	public class_1269 addItemToGateway(class_1657 player, class_1937 world, class_1268 hand, class_1297 entity, @Nullable class_3966 hitResult) {
		String playerName = player.method_5476().method_10851();
		if (hand.equals(class_1268.field_5808)
			&& entity.method_5864().equals(class_1299.field_6043)
			&& playerCaches.containsKey(playerName)) {
			class_2338 cachePosition = playerCaches.get(playerName);
			class_1533 frame = (class_1533) entity;
			class_2338 blockPos = GpsService.getOrigin(frame);
			int targetRotation = 4;
			if (frame.method_6934() == targetRotation
				&& blockPos.equals(cachePosition)
				&& !world.method_8608())
			{
				// The server empties the frame and resets its rotation to 0, the same end state
				// the client handler writes.
				frame.method_6935(new class_1799(class_1802.field_8162));
				frame.method_6939(0);
				return class_1269.field_5812;
			}
		}
		return class_1269.field_5811;
	}

	/**
	 * The test is only the entity type, with no check of player, side or playerCaches, so
	 * attacking any item frame schedules a refresh.
	 */
	public class_1269 closeGateway(class_1657 player, class_1937 world, class_1268 hand, class_1297 entity, class_3966 hitResult) {
		// attacking an item frame may have closed a gateway, so refresh the books shortly after
		if (entity.method_5864().equals(class_1299.field_6043)) {
			// The delay is 1000 ms. Each attack schedules its own task, so three quick attacks
			// cause three refreshes.
			refreshTimer.schedule(refreshBooksTask(), 1000);
		}
		return class_1269.field_5811;
	}

	/**
	 * A fresh task is built for each call because java.util.Timer rejects scheduling the same
	 * TimerTask twice.
	 */
	private TimerTask refreshBooksTask() {
		return new TimerTask() {
			@Override
			public void run() {
				try {
					// Runs on the timer's thread, so it can overlap with refreshBooks calls from
					// commands or block uses.
					gpsService.refreshBooks();
				} catch (URISyntaxException | IOException | InterruptedException e) {
					LOGGER.error("Could not refresh books following possible submission", e);
				}
			}
		};
	}

}
