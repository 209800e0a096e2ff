/*
 * Handles the client side of building a gateway. Placing a named frame starts a working cache at
 * the hit position. Using a frame at the matching angle and position moves its content into that
 * cache. Closing on a frame whose origin equals the placed position submits the cache through
 * GpsService. workingCache and cachePosition are static and shared by these steps, so one gateway
 * is built at a time, and every step requires authService to report authorization.
 */
package com.solvara.mc.notes;

import com.solvara.mc.notes.auth.AuthService;
import com.solvara.mc.notes.compatibility.ClientTextFactory;
import com.solvara.mc.notes.compatibility._ActionResult;
import com.solvara.mc.notes.compatibility._BlockPos;
import com.solvara.mc.notes.compatibility._UseBlockEvent;
import com.solvara.mc.notes.compatibility._UseEntityEvent;
import com.solvara.mc.notes.models.GPSContent;
import com.solvara.mc.notes.models.GPSEntry;

import java.io.IOException;
import java.net.URISyntaxException;
import java.util.ArrayList;

import org.slf4j.Logger;

public class WaywardWordsClient {
    private static final Logger LOGGER = WaywardWordsMain.LOGGER;
    private static final AuthService authService = new AuthService();
    private static final GpsService gpsService = GpsService.get();
    private static GPSEntry workingCache;
    private static _BlockPos cachePosition;


    /**
     * A new placement replaces any earlier working cache, so items added to it but not yet
     * submitted are dropped. The content list starts empty, and closeGateway refuses to submit
     * until something is added.
     */
    private static void createCache(_BlockPos position){
        workingCache = new GPSEntry();
        workingCache.setContents(new ArrayList<>());
        cachePosition = position;
        WaywardWordsMain.LOGGER.trace("Creating a new gateway using frame at {}", position.toString());
    }

    public static _ActionResult placeGateway(_UseBlockEvent event){
        if(authService.isAuthorized() && event.isClient() && event.mainHandItemIsNamedFrame()) {
            createCache(event.getHitPos());
            ClientTextFactory.sendMessageToPlayer("New gateway placement detected. Ready to add stuff!");
            return _ActionResult.SUCCESS;
        }
        return _ActionResult.PASS;
    }



    public static _ActionResult addItemToGateway(_UseEntityEvent event) {
        // The frame is checked against cachePosition, so items only go into the gateway started by
        // the latest placement.
        if(authService.isAuthorized() && event.isMainHand() && event.isClient() && workingCache != null && event.isFrameAtCorrectAngleAndPosition(cachePosition)) {
            GPSContent content = event.getGPSContent();
            workingCache.getContent().add(content);
            if(content.getName().equals("written_book")) {
                String message = "Added written book [" + content.getBookTags().getTitle() + "] to gateway!";
                ClientTextFactory.sendMessageToPlayer(message);
            }else{
                ClientTextFactory.sendMessageToPlayer("Added " + content.getName() + " to gateway!");
            }
            // The frame is emptied once its content has been copied into workingCache.
            event.clearFrameContents();
            return _ActionResult.SUCCESS;
        }
        return _ActionResult.PASS;
    }

    /**
     * Closing only works on a frame whose origin equals the placed position and only once
     * something has been added. Success clears workingCache; after a failure a later close sends
     * the same contents again.
     */
    public static _ActionResult closeGateway(_UseEntityEvent event) {
        if (event.isClient() &&
                authService.isAuthorized() &&
                workingCache != null &&
                !workingCache.getContent().isEmpty() &&
                event.targetIsFrame() &&
                GpsService.getOrigin(event.getFrame()).equals(cachePosition)) {
            try {
                // Optional.get throws when no authorization is present. The catch below then logs
                // the error, tells the player, and FAIL is returned.
                String auth = authService.getAuthorization().get();
                boolean success = gpsService.submitBook(cachePosition, workingCache, event.getWorld(), auth);
                if (success) {
                    workingCache = null;
                    ClientTextFactory.sendMessageToPlayer("Gateway closed successfully! Others may be able to find your submission!");
                    LOGGER.trace("Book submitted to the metaverse");
                    return _ActionResult.SUCCESS;
                } else {
                    ClientTextFactory.sendMessageToPlayer("Gateway did not close successfully, check your logs...");
                    LOGGER.debug("Book submission failed!");
                    return _ActionResult.FAIL;
                }
            } catch (Exception e) {
                ClientTextFactory.sendMessageToPlayer("Gateway did not close successfully, check your logs...");
                LOGGER.error("Something went unbelievably amiss", e);
                return _ActionResult.FAIL;
            }
        }
        return _ActionResult.PASS;
    }


    /**
     * Starts the auth flow and sends the player the user code and a link to open. Any exception is
     * reported to the player and logged, and 0 is returned; 1 means the flow started.
     */
    public static int doLogin(){
        try {
            authService.beginAuthFlow();
            ClientTextFactory.sendMessageToPlayer(authService.getUserCodeComponent());
            ClientTextFactory.sendMessageToPlayer(authService.getOpenLinkComponent());
            return 1;
        }catch(Exception e) {
            ClientTextFactory.sendMessageToPlayer("Woah! something went wrong! Check the logs!");
            LOGGER.error("A terrible thing has happened!", e);
            return 0;
        }
    }

    /**
     * Reloads the shared book cache and returns 1. When the connection or read fails, refreshBooks
     * has not cleared the previous books, and 0 is returned.
     */
    public static int doRefresh(){
        try {
            GpsService.get().refreshBooks();
            return 1;
        }catch(URISyntaxException | IOException | InterruptedException e){
            LOGGER.error("Could not refresh the book cache clientside");
            return 0;
        }
    }
}
