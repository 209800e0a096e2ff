package com.solvara.mc.notes.common;

import com.solvara.mc.notes.WaywardPacket;
import com.solvara.mc.notes.auth.AuthService;
import com.solvara.mc.notes.common.models.GPSContent;
import com.solvara.mc.notes.common.models.GPSEntry;
import com.solvara.mc.notes.compatibility.ClientTextFactory;
import com.solvara.mc.notes.compatibility._ActionResult;
import com.solvara.mc.notes.compatibility._BlockPos;
import com.solvara.mc.notes.compatibility._UseBlockEvent;
import com.solvara.mc.notes.compatibility._UseEntityEvent;

import java.util.ArrayList;

import org.slf4j.Logger;

/**
 * Client half of gateway building. It holds at most one gateway in progress at a time, in static
 * fields shared by all calls on this client.
 */
public class WaywardWordsClient {
    private static final Logger LOGGER = WaywardWordsMain.LOGGER;
    private static final AuthService authService = AuthService.get();
    private static final GpsService gpsService = GpsService.get();
    /**
     * Null until a named frame is placed, and again once its gateway is submitted. addItemToGateway
     * and closeGateway do nothing while it is null.
     */
    private static GPSEntry workingCache;
    /**
     * Origin of the gateway being built. Item clicks and the closing punch must hit a frame at
     * this position.
     */
    private static _BlockPos cachePosition;

    /**
     * This method is responsible for initializing the cache entry used to create a new cache.
     *
     * @param position   The position of the item frame to use as an origin
     * @param playerUUID Player UUID
     * @param playerName player name
     */
    private static void createCache(_BlockPos position, String playerUUID, String playerName) {
        // Any earlier gateway that was not submitted is dropped here, so placing a second named
        // frame starts over.
        workingCache = new GPSEntry();
        workingCache.setContents(new ArrayList<>());
        workingCache.setPlayerUUID(playerUUID);
        workingCache.setPlayerName(playerName);
        cachePosition = position;
        WaywardWordsMain.LOGGER.trace("Creating a new gateway using frame at {}", position.toString());
    }

    /**
     * This method will capture the player's click event while they have a named item frame in their main hand.
     *
     * @param event Player interaction event
     */
    public static _ActionResult placeGateway(_UseBlockEvent event) {
        // Only the client builds the cache. The server records the same placement separately,
        // keyed by player name.
        if (authService.isAuthorized() && event.isClient() && event.mainHandItemIsNamedFrame()) {
            // They play an item frame as the player with a name tag! create a cache.
            createCache(event.getHitPos(), event.getPlayerUUID(), event.getPlayerName());
            // Inform the player
            ClientTextFactory.sendMessageToPlayer("New gateway placement detected. Ready to add stuff!");
            // Success is shown to the client but does nothing beyond.
            return _ActionResult.SUCCESS;
        }

        // Pass through every other message
        return _ActionResult.PASS;
    }

    /**
     * This method intercepts a player interacting with an item frame in order to add items
     *
     * @param event event data
     * @return Action result for whether to let the call proceed
     */
    public static _ActionResult addItemToGateway(_UseEntityEvent event) {
        // Authorized player interacting with item frames can interact with the cache if they're in the same spot.
        if (
                authService.isAuthorized() &&
                        event.isMainHand() &&
                        event.isClient() &&
                        workingCache != null &&
                        event.isFrameAtCorrectAngleAndPosition(cachePosition)
        ) {
            // Add the item to the contents.
            GPSContent content = event.getGPSContent();
            // Items are appended in click order, and the same item may be added more than once.
            workingCache.getContent().add(content);

            // Inform the player
            ClientTextFactory.sendMessageToPlayer("Added " + content.getName() + " to gateway!");

            // Whack the present item
            event.clearFrameContents();

            // Similar to above, success is just shared with the client.
            return _ActionResult.SUCCESS;
        }

        // In all other situations let the call through
        return _ActionResult.PASS;
    }

    /**
     * If the player has collected at least one item, and if they're punching the attached frame, this indicates their
     * intent to close it.
     *
     * @param event event data
     * @return Action result for whether to let the call proceed
     */
    public static _ActionResult closeGateway(_UseEntityEvent event) {
        // Closing needs at least one collected item. Punching an empty gateway falls through to
        // PASS.
        if (
                event.isClient() &&
                        authService.isAuthorized() &&
                        workingCache != null &&
                        !workingCache.getContent().isEmpty() &&
                        event.targetIsFrame() &&
                        event.getFrame().getOrigin().equals(cachePosition)
        ) {
            // If they're punching the frame, they probably want to close it. Tell the server.
            try {
                // Optional.get() throws NoSuchElementException when no token is stored. The catch
                // below turns that into FAIL.
                String auth = authService.getAuthorization().get();
                boolean success = gpsService.submitBook(cachePosition, workingCache, event.getWorld(), auth);
                // Only a submitted cache is cleared, so a failed one can be closed again.
                if (success) {
                    // Success!
                    workingCache = null;
                    ClientTextFactory.sendMessageToPlayer("Gateway closed successfully! Others may be able to find your submission!");
                    LOGGER.trace("Book submitted to the metaverse");
                    return _ActionResult.SUCCESS;
                } else {
                    // Cache submission failed to send
                    ClientTextFactory.sendMessageToPlayer("Gateway did not close successfully, check your logs...");
                    LOGGER.debug("Book submission failed!");
                    return _ActionResult.FAIL;
                }
            } catch (Exception e) {
                // Any thrown exception, including one from submitBook, ends in FAIL as a rejected
                // submission does, and the cache stays as it was.
                ClientTextFactory.sendMessageToPlayer("Gateway did not close successfully, check your logs...");
                LOGGER.error("Something went unbelievably amiss", e);
                return _ActionResult.FAIL;
            }
        }
        return _ActionResult.PASS;
    }

    /**
     * Logs the user into WW, providing the appropriate command text for them and honestly hoping for the best
     *
     * @return Status integer
     */
    public static int doLogin() {
        try {
            authService.beginAuthFlow();

            // Send their link and code to the user and hope for the best
            ClientTextFactory.sendMessageToPlayer(authService.getUserCodeComponent());
            ClientTextFactory.sendMessageToPlayer(authService.getOpenLinkComponent());
            // Brigadier-style command result: 1 means the flow started, 0 means it threw before
            // the messages went out.
            return 1;
        } catch (Exception e) {
            ClientTextFactory.sendMessageToPlayer("Woah! something went wrong! Check the logs!");
            LOGGER.error("A terrible thing has happened!", e);
            return 0;
        }
    }

    /**
     * If the client has a local authorization token, this method will send that authorization to the server so it has
     * the necessary context to interact with the WW servers.
     *
     * @return status (1 for complete, 0 for no authorization)
     */
    public static int authorizeServer() {
        if (authService.getAuthorization().isPresent()) {
            String authToken = authService.getAuthorization().get();
            // The server needs the player's token for its own calls to the WW servers. Nothing
            // here waits for a reply.
            WaywardPacket.sendAuthToServer(authToken);
            ClientTextFactory.sendMessageToPlayer("Attempting to authorize server for WW!");
            return 1;
        } else {
            ClientTextFactory.sendMessageToPlayer("You have to log in first! Please log in through the WW menu or with the /ww login command.");
            return 0;
        }
    }
}
