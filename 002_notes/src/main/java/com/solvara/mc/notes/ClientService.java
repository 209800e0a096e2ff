/*
 * Client-side half of a gateway builder: it registers three Fabric player callbacks and the client
 * commands "ww login" and "ww refresh", and it builds one GPSEntry at a time in workingCache and
 * cachePosition. The handlers must fire in order. First a use on a block with a field_8143 item
 * carrying a "display" tag opens an entry at that block. Then uses on item frames whose origin is
 * that block and whose rotation is 4 move each frame's item into the entry and empty the frame.
 * Last, an attack on such a frame submits the non-empty entry through GpsService with an
 * authorization from AuthService. Every handler first requires authService.isAuthorized() and a
 * set world.field_9236.
 */
package com.solvara.mc.notes;

import com.solvara.mc.notes.auth.AuthService;
import com.solvara.mc.notes.models.GPSContent;
import com.solvara.mc.notes.models.GPSEntry;

import java.io.IOException;
import java.net.URISyntaxException;
import java.util.ArrayList;

import javax.annotation.Nullable;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.command.v1.ClientCommandManager;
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
import net.minecraft.class_1937;
import net.minecraft.class_2338;
import net.minecraft.class_2556;
import net.minecraft.class_2561;
import net.minecraft.class_2585;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_3965;
import net.minecraft.class_3966;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Client-side entrypoint. Handles clientside authorization and initializes the Fabric client callbacks.
 *
 */
public class ClientService implements ClientModInitializer {
    private static final Logger LOGGER = LogManager.getLogger("kainotesmod");

    private final AuthService authService;
    /**
     * Obtained through GpsService.get(), the same call KaiNotesMod makes for its own field.
     */
    private final GpsService gpsService = GpsService.get();
    /**
     * The one gateway being built on this client, with the position of its frame in cachePosition.
     * Both stay null until the first placement, and every later placement replaces them; a
     * submitted gateway is cleared.
     */
    private GPSEntry workingCache;
    /**
     * Compared with equals against GpsService.getOrigin of a frame, so only frames whose origin is
     * exactly the block hit at placement take part.
     */
    private class_2338 cachePosition;

    /**
     * Static so any handler or command can use it; it fetches class_310.method_1551() on each call
     * and passes field_1724's method_5667 value as the sender argument.
     */
    public static void sendMessageToPlayer(class_2561 message) {
        class_310 mc = class_310.method_1551();
        // show the message in the chat hud
        mc.field_1705.method_1755(class_2556.field_11735, message, mc.field_1724.method_5667());
    }

    /**
     * The AuthService made here is the only one this instance uses, and its isAuthorized gates
     * every handler below.
     */
    public ClientService() {
        this.authService = new AuthService();
    }


    public void onInitializeClient() {
        LOGGER.trace("Initializing AuthService");
        // All three callbacks are registered under this identifier as their event phase rather
        // than the default one.
        class_2960 ww = new class_2960("wwclient");

        // register callbacks for creating and finalizing books
        UseBlockCallback.EVENT.register(ww, this::placeGateway);
        UseEntityCallback.EVENT.register(ww, this::addItemToGateway);
        AttackEntityCallback.EVENT.register(ww, this::closeGateway);

        ClientCommandManager.DISPATCHER.register(ClientCommandManager.literal("ww")
            .then(ClientCommandManager.literal("login")
            .executes(context -> doLogin())));

        // Brigadier merges this second "ww" literal with the first, so the result is one node with
        // "login" and "refresh" children.
        ClientCommandManager.DISPATCHER.register(ClientCommandManager.literal("ww")
            .then(ClientCommandManager.literal("refresh")
            .executes(context -> doRefresh())));
    }


    /**
     * Example: a main-hand use on a block while holding field_8143 whose tag has a "display" key
     * opens an entry at hitResult.method_17777() and answers field_5812. Any other use answers
     * field_5811. The item is read from method_6047 whatever the hand, so the hand test is what
     * limits this to field_5808 events.
     */
    public class_1269 placeGateway(class_1657 player, class_1937 world, class_1268 hand, class_3965 hitResult) {
        class_1799 candidate = player.method_6047();
        if (authService.isAuthorized()
            && world.field_9236
            && hand.equals(class_1268.field_5808)
            && candidate.method_7909().equals(class_1802.field_8143)
            && candidate.method_7969() != null
            && candidate.method_7969().method_10545("display"))
        {
            // A qualifying placement replaces any entry not yet submitted, and that entry's
            // contents are lost.
            createCache(hitResult.method_17777());
            sendMessageToPlayer(new class_2585("New gateway placement detected. Ready to add stuff!"));
            return class_1269.field_5812;
        }
        else {
            return class_1269.field_5811;
        }
    }

    private void createCache(class_2338 position) {
        workingCache = new GPSEntry();
        // The list must exist because addItemToGateway appends to getContent() and closeGateway
        // tests it with isEmpty.
        workingCache.setContents(new ArrayList<>());
        cachePosition = position;
        LOGGER.trace("Creating a new gateway using frame at {}", position.toString());
    }

    /**
     * An attack counts only when an entry is open, it already holds at least one item, and the
     * attacked field_6043 entity's origin equals cachePosition. Because && short-circuits, the
     * cast in getOrigin only runs after the type check.
     */
    public class_1269 closeGateway(class_1657 player, class_1937 world, class_1268 hand, class_1297 entity, class_3966 hitResult) {
        // left-clicking the cache after adding all items
        if (world.field_9236
            && entity.method_5864().equals(class_1299.field_6043)
            && authService.isAuthorized()
            && workingCache != null
            && !workingCache.getContent().isEmpty()
            && GpsService.getOrigin((class_1533) entity).equals(cachePosition))
        {
            // write and submit geocache
            try {
                // Any exception here, including from the authorization lookup, is logged and told
                // to the player, and answers field_5814 as a rejected submission does.
                String auth = authService.getAuthorization().get();
                // The entry goes out with the frame position, the world and the authorization
                // value.
                boolean success = gpsService.submitBook(cachePosition, workingCache, world, auth);
                if (success) {
                    // Only cachePosition survives; the handlers ignore it while workingCache is
                    // null, so a new placement is needed before anything more can be added.
                    workingCache = null;
                    sendMessageToPlayer(new class_2585("Gateway closed successfully! Others may be able to find your submission!"));
                    LOGGER.trace("Book submitted to the metaverse");
                    return class_1269.field_5812;
                }
                else {
                    sendMessageToPlayer(new class_2585("Gateway did not close successfully, check your logs..."));
                    LOGGER.debug("Book submission failed!");
                    // The entry is kept, so attacking the same frame again retries the submission
                    // with the same contents.
                    return class_1269.field_5814;
                }
            } catch (Exception e) {
                sendMessageToPlayer(new class_2585("Gateway did not close successfully, check your logs..."));
                LOGGER.error("Something went unbelievably amiss", e);
                return class_1269.field_5814;
            }
        }
        return class_1269.field_5811;
    }


    /**
     * hitResult may be null and is not read. A use is ignored unless an entry is already open, so
     * uses before a placement answer field_5811.
     */
    public class_1269 addItemToGateway(class_1657 player, class_1937 world, class_1268 hand, class_1297 entity, @Nullable class_3966 hitResult) {
        if (authService.isAuthorized()
            && world.field_9236
            && hand.equals(class_1268.field_5808)
            && entity.method_5864().equals(class_1299.field_6043)
            && workingCache != null)
        {
            class_1533 frame = (class_1533) entity;
            class_1799 stack = frame.method_6940();
            String name = stack.method_7909().toString();
            // Frames at any other rotation answer field_5811 and keep their item.
            int targetRotation = 4;
            if (GpsService.getOrigin(frame).equals(cachePosition)
                && frame.method_6934() == targetRotation) {
                // The item's toString value decides the kind: "written_book" stores the book's tag
                // through GPSContent.fromBook, and any other item stores only that name.
                if (name.equals("written_book")) {
                    GPSContent content = GPSContent.fromBook(stack.method_7969());
                    workingCache.getContent().add(content);
                    sendMessageToPlayer(new class_2585("Added written book [" + content.getBookTags().getTitle() + "] to gateway!"));
                }
                else {
                    GPSContent content = new GPSContent();
                    content.setName(name);
                    workingCache.getContent().add(content);
                    sendMessageToPlayer(new class_2585("Added " + content.getName() + " to gateway!"));
                }
                // remove the item from the frame
                class_1533 worldFrame = (class_1533) world.method_8469(frame.method_5628());
                worldFrame.method_6935(new class_1799(class_1802.field_8162));
                worldFrame.method_6939(0);
                return class_1269.method_29236(true);
            }
        }
        return class_1269.field_5811;
    }

    /**
     * Returns 1 after starting the auth flow and showing its user code and link, or 0 if any
     * exception occurs.
     */
    public int doLogin() {
        try {
            authService.beginAuthFlow();
            sendMessageToPlayer(authService.getUserCodeComponent());
            sendMessageToPlayer(authService.getOpenLinkComponent());
            return 1;
        } catch (Exception e) {
            sendMessageToPlayer(new class_2585("Woah! something went wrong! Check the logs!"));
            LOGGER.error("A terrible thing has happened!", e);
        }
        return 0;
    }

    /**
     * Only the three checked exceptions are caught, and the log line omits the exception itself.
     */
    private int doRefresh() {
        try {
            gpsService.refreshBooks();
            return 1;
        } catch (URISyntaxException | IOException | InterruptedException e) {
            LOGGER.error("Could not refresh the book cache clientside");
            return 0;
        }
    }

}
