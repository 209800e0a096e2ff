/*
 * Holds the server-side handlers and commands for the book hunt. Using a feather on a block
 * compares its surroundings against the cached book fingerprints and, on a match, drops one random
 * book's contents at the player. A command hands out a starter kit with the intro book. Gateway
 * placement here only records each player's frame position so that later frame uses can be
 * emptied. Closing on a frame schedules a delayed reload of the shared GpsService cache on a
 * background timer.
 */
package com.solvara.mc.notes;

import com.solvara.mc.notes.compatibility._ActionResult;
import com.solvara.mc.notes.compatibility._BlockPos;
import com.solvara.mc.notes.compatibility._CommandContext;
import com.solvara.mc.notes.compatibility._UseBlockEvent;
import com.solvara.mc.notes.compatibility._UseEntityEvent;
import com.solvara.mc.notes.compatibility._World;
import com.solvara.mc.notes.models.BookTags;
import com.solvara.mc.notes.models.GPSContent;
import com.solvara.mc.notes.models.GPSEntry;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.io.IOException;
import java.net.URISyntaxException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class WaywardWordsMain {
    public static final Logger LOGGER = LoggerFactory.getLogger("kainotesmod");
    private static final Random random = new Random();

    /**
     * A single daemon Timer thread runs its scheduled refreshes one after another, separate from
     * the caller, and does not keep the game from exiting.
     */
    private static final Timer refreshTimer = new Timer(true);
    private static final Map<String, _BlockPos> playerCaches = new HashMap<>();

    /**
     * Loads the cache first if it is empty; a failed load is only logged and the hunt runs against
     * an empty cache, which finds nothing. Returns PASS except for a server-side main-hand feather
     * use, FAIL when a feather finds no match, and SUCCESS once a book is dropped.
     */
    public static _ActionResult triggerBookHunt(_UseBlockEvent event) {
        GpsService gpsService = GpsService.get();
        _ActionResult actionResult = _ActionResult.PASS;
        if(!gpsService.isLoaded()){
            try{
                gpsService.refreshBooks();
            }catch(Exception e){
                LOGGER.error("A crisis has occurred when fetching books", e);
            }
        }
        // Only the server hunts, so one book is picked, announced and dropped.
        if(event.isMainHand() && !event.isClient()) {
            String itemName = event.getMainHandItemName();
            if(itemName.equals("feather")) {
                actionResult = _ActionResult.FAIL;
                _BlockPos pos = event.getHitPos();
                _World world = event.getWorld();

                // Search gpsService for sufficiently similar fingerprint
                List<GPSEntry> result = gpsService.submitFingerprintQuery(pos, world);
                if(result.size() > 0) {
                    // Picks uniformly among all matching entries, so repeated hunts at one spot
                    // can give different books.
                    int index = random.nextInt(result.size());
                    GPSEntry match = result.get(index);
                    if(!event.isClient()) {
                        // Discover and notify player of tag
                        String userId = match.getUserId();
                        String copyText = "Book " + match.get_id() + " by " + userId;
                        String color = "#FFFF00";
                        String message = "You discovered a cache made by " + userId.substring(userId.length() - 6);
                        event.sendFancyMessageToPlayer(copyText, message, color);
                    }

                    // Drop cache contents at player
                    for(GPSContent content : match.getContent()) {
                        event.dropContentAtPlayer(content);
                    }
                    // One feather is used up only on a successful hunt.
                    event.decrementMainHandStack();
                    actionResult = _ActionResult.SUCCESS;
                }
            }
        }
        return actionResult;
    }

    /**
     * Kit items are handed out whether or not the intro book was found. If none of the intro
     * book's contents carries book tags, the final get throws NoSuchElementException, which the
     * CommandSyntaxException catch does not handle. Returns 1 on success and 0 when a drop throws
     * CommandSyntaxException.
     */
    public static int firstStart(_CommandContext context) {
        GpsService gpsService = GpsService.get();
        try {
            Optional<GPSEntry> starterBook = gpsService.getIntroBook();
            if(starterBook.isPresent()) {
                BookTags tags = starterBook.get()
                        .getContent()
                        .stream()
                        .map(GPSContent::getBookTags)
                        .filter(Objects::nonNull)
                        .findFirst()
                        .get();
                context.dropBookAtPlayer(tags, true);
            }else{
                LOGGER.warn("Could not spawn intro book! This may be very confusing!");
            }
            context.dropItemAtPlayer("feather", 64);
            context.dropItemAtPlayer("item_frame", 64);
            context.dropItemAtPlayer("anvil", 1);
        }catch(CommandSyntaxException e){
            LOGGER.error("Could not spawn starter kit for Wayward Words", e);
            return 0;
        }
        return 1;
    }
    /**
     * Keeps one position per player name, and a later placement by the same player replaces it;
     * nothing here removes entries. Always returns PASS.
     */
    public static _ActionResult placeGateway(_UseBlockEvent event) {
        if(event.isMainHand() && event.mainHandItemIsNamedFrame() && !event.isClient()){
            playerCaches.put(event.getPlayerName(),event.getHitPos());
        }
        return _ActionResult.PASS;
    }

    public static int refreshBooks(){
        try {
            GpsService.get().refreshBooks();
            return 1;
        }catch(URISyntaxException | IOException | InterruptedException e){
            LOGGER.error("could not refresh books!", e);
            return 0;
        }
    }

    /**
     * Looks up the position this player last placed. If the frame matches it, the frame is only
     * emptied on the server, while the client's addItemToGateway records the content.
     */
    public static _ActionResult addItemToGateway(_UseEntityEvent event){
        String playerName = event.getPlayerName();
        if(event.isMainHand() && !event.isClient() && playerCaches.containsKey(playerName) && event.isFrameAtCorrectAngleAndPosition(playerCaches.get(playerName))) {
            event.clearFrameContents();
            return _ActionResult.SUCCESS;
        }
        return _ActionResult.PASS;
    }
    /**
     * Any use on a frame schedules a reload one second later, whether or not a submission
     * happened, and each call schedules its own task.
     */
    public static _ActionResult closeGateway(_UseEntityEvent event) {
        if(event.targetIsFrame()){
            // a submission may have happened; refresh the books shortly after
            refreshTimer.schedule(refreshBooksTask(), 1000);
        }
        return _ActionResult.PASS;
    }

    /**
     * Builds a fresh TimerTask per call because a Timer throws IllegalStateException for a task
     * that has already been scheduled.
     */
    private static TimerTask refreshBooksTask() {
        return new TimerTask() {
            @Override
            public void run() {
                try {
                    GpsService.get().refreshBooks();
                } catch (URISyntaxException | IOException | InterruptedException e) {
                    LOGGER.error("Could not refresh books following possible submission", e);
                }
            }
        };
    }

}
