package com.solvara.mc.notes.common;

import com.solvara.mc.notes.WaywardConfig;
import com.solvara.mc.notes.auth.AuthService;
import com.solvara.mc.notes.common.models.Event;
import com.solvara.mc.notes.common.models.GPSContent;
import com.solvara.mc.notes.common.models.GPSEntry;
import com.solvara.mc.notes.compatibility.ClientTextFactory;
import com.solvara.mc.notes.compatibility.NbtConverter;
import com.solvara.mc.notes.compatibility._ActionResult;
import com.solvara.mc.notes.compatibility._BlockPos;
import com.solvara.mc.notes.compatibility._CacheOpenEvent;
import com.solvara.mc.notes.compatibility._CommandContext;
import com.solvara.mc.notes.compatibility._EntityLeaveWorldEvent;
import com.solvara.mc.notes.compatibility._PlayerKillEvent;
import com.solvara.mc.notes.compatibility._UseBlockEvent;
import com.solvara.mc.notes.compatibility._UseEntityEvent;
import com.solvara.mc.notes.compatibility._World;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.io.IOException;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Supplier;

import net.minecraft.nbt.CompoundTag;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Server half of gateway handling and the /ww commands. The state kept here is only the frame
 * position of each player's open gateway.
 */
public class WaywardWordsMain {
    public static final Logger LOGGER = LoggerFactory.getLogger("waywardwords");

    public static final String EVENT_CODE_ARGUMENT = "event code";
    /**
     * Keyed by player name, with one position per player. A later placement replaces the earlier
     * one. Concurrent, since the client thread closes gateways here too.
     */
    private static final Map<String, _BlockPos> playerCaches = new ConcurrentHashMap<>();

    private static final Random random = new Random();

    /**
     * These three stay null until setConfig runs. firstStart dereferences quickStart, so setConfig
     * must run before any command.
     */
    public static Supplier<List<String>> allowedCreators;
    public static Supplier<List<String>> allowedItems;
    public static Supplier<Boolean> quickStart;

    /**
     * Opens a cache by its id for the player who asked: the first started event holding it marks it
     * found, and its items drop at the player. A repeat or an unknown id gives nothing.
     *
     * @param event the cache id and the player
     */
    public static void openCache(_CacheOpenEvent event) {
        LOGGER.debug("{} opened cache {}", event.getPlayerName(), event.getCacheId());
        GpsService gpsService = GpsService.get();
        for (Event startedEvent : gpsService.getEvents().stream().filter(Event::getStarted).toList()) {
            Optional<GPSEntry> optional = startedEvent.getCaches().stream().filter(cache -> event.getCacheId().equals(cache.get_id())).findFirst();
            // Rewards are given only when markFound returns true, so a repeat find gives nothing.
            if (optional.isPresent() && gpsService.markFound(optional.get(), startedEvent, event.getPlayerUUID())) {
                GPSEntry entry = optional.get();
                String userId = entry.getUserId();
                String copyText = "Book " + entry.get_id() + " by " + userId;
                String color = "#FFFF00";
                String message = "You discovered a cache made by " + userId.substring(userId.length() - 6);
                event.sendFancyMessageToPlayer(copyText, message, color);
                for (GPSContent content : entry.getContent()) {
                    event.dropContentAtPlayer(content);
                }
                // One held item is consumed, only after every content item has been dropped.
                event.decrementMainHandStack();
                return;
            }
        }
    }

    /**
     * Responsible for spawning the initial items for new players so that they may participate in the metaverse.
     *
     * @param context the command source
     * @return 1 when the kit was given or the command is disabled, 0 when that could not be done
     */
    public static int firstStart(_CommandContext context) {
        try {
            if (quickStart.get()) {
                // I guess when you're just starting out a little juice is a nice reward?
                Optional<GPSEntry> starterBook = GpsService.get().getIntroBook();
                if (starterBook.isPresent()) {
                    // The intro book must contain a "minecraft:book" entry. Otherwise
                    // findFirst().get() throws NoSuchElementException, which is not a
                    // CommandSyntaxException.
                    String tagsAsString = starterBook.get().getContent()
                            .stream()
                            .filter(content -> content.getName().equals("minecraft:book"))
                            .map(GPSContent::getTags)
                            .findFirst()
                            .get();
                    // The stored tags are an NBT string, parsed back into a CompoundTag so the
                    // dropped book carries its text.
                    CompoundTag tag = NbtConverter.fromString(tagsAsString);
                    context.dropItemAtPlayer("minecraft:book", 1, tag);
                } else {
                    LOGGER.warn("Could not spawn intro book! This may be very confusing!");
                }
                context.dropItemAtPlayer("feather", 64);
                context.dropItemAtPlayer("item_frame", 64);
                context.dropItemAtPlayer("anvil", 1);
            } else {
                String disabledMessage = "That command is disabled. Try finding a " + WaywardConfig.getSearchItem() + " or item frame the old-fashioned way!";
                context.sendMessageToPlayer(disabledMessage);
            }
        } catch (CommandSyntaxException e) {
            LOGGER.error("Could not spawn starter kit for Wayward Words", e);
            return 0;
        }
        // The command reports 1 whether the kit was given or disabled; 0 above when that failed.
        return 1;
    }

    /**
     * Responsible for joining an event by its code and announcing it
     *
     * @param commandContext data on command
     * @param eventCode      the code for this event
     * @return int status
     */
    public static int joinEvent(_CommandContext commandContext, String eventCode) throws CommandSyntaxException {
        try {
            GpsService gps = GpsService.get();
            Optional<Event> fetchedEvent = gps.fetchEvent(eventCode);
            if (fetchedEvent.isPresent()) {
                // A successful join is announced to the whole server. A miss or failure goes only
                // to the caller.
                commandContext.sendMessageToServer("Joined event " + fetchedEvent.get().getName());
                return 1;
            } else {
                commandContext.sendMessageToPlayer("Could not find that event!");
            }
        } catch (CommandSyntaxException | IOException e) {
            LOGGER.error("Could not join event", e);
            commandContext.sendMessageToPlayer("Could not join the event for some reason! Check the logs for details.");
        }
        return 0;
    }

    /**
     * Responsible for sending the player the current state of progress for an event.
     *
     * @param commandContext data on the command
     * @param eventCode      the code for this event
     * @return an int status, always 0
     */
    public static int printStatus(_CommandContext commandContext, String eventCode) {
        try {
            List<String> progress = GpsService.get().getEventProgress(eventCode);

            if (commandContext.playerIsOP()) {
                // If the player is an operator they will probably appreciate this information. Push it everywhere.
                LOGGER.debug("Sending event status to all players");
                // Operators broadcast the progress lines to everyone. Other players get them
                // privately.
                progress.forEach(commandContext::sendMessageToServer);
            } else {
                // If the player is not an operator, send them a per-player message and nobody else sees it
                LOGGER.debug("Sending event status to requested player");
                for (String message : progress) {
                    commandContext.sendMessageToPlayer(message);
                }
            }
        } catch (CommandSyntaxException e) {
            LOGGER.error("Could not generate event status message", e);
            ClientTextFactory.sendMessageToPlayer("Could not generate the event status message for some reason! Check the logs for details.");
        }
        // Returns 0 on every path, success included.
        return 0;
    }

    public static _ActionResult placeGateway(_UseBlockEvent event) {
        // Server side only. It records the frame position and returns PASS, so placing the frame
        // itself still goes ahead.
        if (event.isMainHand() && event.mainHandItemIsNamedFrame() && !event.isClient()) {
            // They play an item frame as the player with a name tag! Remember where on the server.
            playerCaches.put(event.getPlayerName(), event.getHitPos());
        }
        return _ActionResult.PASS;
    }

    public static int refreshBooks() {
        try {
            GpsService.get().refresh();
            return 1;
        } catch (Exception e) {
            LOGGER.error("could not refresh books!", e);
            return 0;
        }
    }

    /**
     * This method intercepts a player interacting with an item frame in order to add items
     *
     * @param event event containing data on the interaction
     * @return an ActionResult. SUCCESS for collecting, PASS for anything else
     */
    public static _ActionResult addItemToGateway(_UseEntityEvent event) {

        String playerName = event.getPlayerName();

        // A player interacting with item frames can interact with the cache if they're in the same spot.
        if (
                event.isMainHand() &&
                        !event.isClient() &&
                        playerCaches.containsKey(playerName) &&
                        event.isFrameAtCorrectAngleAndPosition(playerCaches.get(playerName))
        ) {

            // Whack the present item
            event.clearFrameContents();

            // similar to above, success is shared with the client.
            return _ActionResult.SUCCESS;
        }
        // If any conditions are not met, we probably don't care, and they can keep hitting the frame after they've had
        // their fun
        return _ActionResult.PASS;
    }

    /**
     * When an item frame leaves the world, forgets every player's gateway placed at that frame's position.
     *
     * @param event event data
     * @return Action result for whether to let the call proceed
     */
    public static _ActionResult closeGateway(_EntityLeaveWorldEvent event) {
        if (event.targetIsFrame()) {
            // Keys are collected into a list first. Removing from the map while streaming its
            // entrySet would throw ConcurrentModificationException.
            List<String> removeTheseKeys = playerCaches.entrySet()
                    .stream()
                    .filter(entry -> event.getPos().equals(entry.getValue()))
                    .map(e -> e.getKey())
                    .toList();

            // Every player whose gateway used this position is forgotten, not just one.
            removeTheseKeys.forEach(playerCaches::remove);

        }

        return _ActionResult.PASS;
    }

    /**
     * Responsible for capturing the configuration from the config file in bootstrapping
     *
     * @param allowedCreators The suppliers which allow the configuration to dynamically change.
     * @param allowedItems    supplier of the allowed items
     * @param quickStart      supplier of whether the starter kit command is enabled
     */
    public static void setConfig(Supplier<List<String>> allowedCreators, Supplier<List<String>> allowedItems, Supplier<Boolean> quickStart) {
        WaywardWordsMain.allowedCreators = allowedCreators;
        WaywardWordsMain.allowedItems = allowedItems;
        WaywardWordsMain.quickStart = quickStart;
    }

    /**
     * For every item which might be a fingerprint scanner, send a query to the WW servers to determine what caches
     * might be near, and hand one found cache to the player.
     *
     * @param event data on the event
     * @return the result of processing
     */
    public static _ActionResult tryFindCache(_UseBlockEvent event) {
        LOGGER.debug("Player {} attempting to find cache", event.getPlayerName());
        GpsService gpsService = GpsService.get();

        _ActionResult actionResult = _ActionResult.PASS;
        // Early exit in the case that no events are active. This should provide some benefits to server load.
        if (!gpsService.anyActiveEvents()) {
            LOGGER.debug("Short-circuiting check!");
            return _ActionResult.PASS;
        }

        // The use event can fire once per hand and on both sides. Filtering to main hand on the
        // server keeps it to one query per click.
        if (event.isMainHand() && !event.isClient()) {
            // We only want to do work on the server - ensure they're using same hand as search item! Otherwise, it queries
            // every result twice
            LOGGER.debug("Player is main hand and not client");
            String itemName = event.getMainHandItemName();
            if (itemName.equals(WaywardConfig.getSearchItem())) {
                // They have the item that is configured to be the "fingerprint scanner"
                LOGGER.debug("Player has correct item");
                // SUCCESS is set as soon as the search item is used, even if no cache ends up
                // found.
                actionResult = _ActionResult.SUCCESS;
                _BlockPos pos = event.getHitPos();
                _World world = event.getWorld();
                String playerUUID = event.getPlayerUUID();
                Map<Event, List<GPSEntry>> result = gpsService.submitFingerprintQuery(pos, world, playerUUID);
                // Total across all events, for example 2 + 3 = 5 for two events.
                LOGGER.debug("There are {} caches to find", result.values().stream().mapToInt(List::size).sum());
                // Walk through all events and return at the first cache that can be marked found
                for (Map.Entry<Event, List<GPSEntry>> entry : result.entrySet()) {
                    Event currentEvent = entry.getKey();
                    // Pick a random cache among the results for this event
                    List<GPSEntry> caches = entry.getValue();
                    // nextInt(0) would throw IllegalArgumentException, so events with no results
                    // are skipped.
                    if (caches.size() > 0) {
                        int index = random.nextInt(caches.size());
                        GPSEntry match = caches.get(index);

                        // If marking fails, the loop moves on to the next event. At most one cache
                        // is handed out per click.
                        if (gpsService.markFound(match, currentEvent, event.getPlayerUUID())) {

                            String userId = match.getUserId();

                            String copyText = "Book " + match.get_id() + " by " + userId;
                            String color = "#FFFF00";
                            // Shows only the last 6 characters of the id, so "abcdef123456" gives
                            // "123456". An id shorter than 6 characters throws
                            // StringIndexOutOfBoundsException.
                            String message = "You discovered a cache made by " + userId.substring(userId.length() - 6);
                            event.sendFancyMessageToPlayer(copyText, message, color);

                            // For each contained item in the cache
                            for (GPSContent content : match.getContent()) {
                                // drop this item at player's feet
                                event.dropContentAtPlayer(content);
                            }
                            // Progress is broadcast only when the service returns a message.
                            gpsService.broadcastPlayerProgress(currentEvent, event.getPlayerUUID(), event.getPlayerName())
                                    .ifPresent(event::sendMessageToServer);

                            return actionResult;
                        }
                    }
                }
            }
        }

        return actionResult;
    }

    /**
     * Processes for forwarding information about player deaths to the WW servers for incorporation into PvP events.
     *
     * @param event data on player death
     */
    public static void onPlayerKilled(_PlayerKillEvent event) {
        // make sure we've got a game going on for this.
        GpsService gps = GpsService.get();
        AuthService auth = AuthService.get();

        // Kills are reported only while an event is active and the server holds a token.
        if (gps.anyActiveEvents() && auth.isAuthorized()) {
            gps.reportPlayerActivity(
                    event.getActorUUID(),
                    event.getTargetUUID(),
                    "kill",
                    auth.getAuthorization().get()
            );
        }
    }
}
