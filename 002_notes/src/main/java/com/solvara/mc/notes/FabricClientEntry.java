/*
 * Client-side wiring that connects player interaction callbacks and two client commands to
 * WaywardWordsClient. Each callback handler wraps its raw arguments into a compatibility event,
 * hands it to the matching WaywardWordsClient method, and unboxes the returned _ActionResult into
 * the type the callback must return. Nothing is routed until the loader calls onInitializeClient,
 * which does all registration once.
 */
package com.solvara.mc.notes;

import com.solvara.mc.notes.compatibility._ClientCommandContext;
import com.solvara.mc.notes.compatibility._UseBlockEvent;
import com.solvara.mc.notes.compatibility._UseEntityEvent;

import javax.annotation.Nullable;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.command.v1.ClientCommandManager;
import net.fabricmc.fabric.api.event.player.AttackEntityCallback;
import net.fabricmc.fabric.api.event.player.UseBlockCallback;
import net.fabricmc.fabric.api.event.player.UseEntityCallback;
import net.minecraft.class_1268;
import net.minecraft.class_1269;
import net.minecraft.class_1297;
import net.minecraft.class_1657;
import net.minecraft.class_1937;
import net.minecraft.class_2960;
import net.minecraft.class_3965;
import net.minecraft.class_3966;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class FabricClientEntry implements ClientModInitializer {
    private static final Logger LOGGER = LogManager.getLogger("kainotesmod");

    public void onInitializeClient() {
        LOGGER.trace("Initializing AuthService");
        // Shared identifier passed as the phase key for all three callback registrations below;
        // the server entry registers its own under "wwserver".
        class_2960 ww = new class_2960("wwclient");
        UseBlockCallback.EVENT.register(ww, this::placeGateway);
        UseEntityCallback.EVENT.register(ww, this::addItemToGateway);
        // Attacking an entity is what routes to closeGateway, while using an entity goes to
        // addItemToGateway.
        AttackEntityCallback.EVENT.register(ww, this::closeGateway);

        // Brigadier merges literal nodes with the same name, so this and the next registration
        // together form one ww command with login and refresh branches.
        ClientCommandManager.DISPATCHER.register(ClientCommandManager.literal("ww")
                .then(ClientCommandManager.literal("login")
                        .executes(context -> WaywardWordsClient.doLogin(new _ClientCommandContext(context)))));

        ClientCommandManager.DISPATCHER.register(ClientCommandManager.literal("ww")
                .then(ClientCommandManager.literal("refresh")
                        .executes(context -> WaywardWordsClient.doRefresh())));
    }

    public class_1269 placeGateway(class_1657 playerEntity, class_1937 world, class_1268 hand, class_3965 hitResult) {
        // fabric native events provide types like hand which must be wrapped for later unwrapping
        _UseBlockEvent event = new _UseBlockEvent(playerEntity, world, hand, hitResult);
        // The result is returned unchanged after unboxing, so whatever WaywardWordsClient decides
        // is exactly what this callback reports back.
        return WaywardWordsClient.placeGateway(event).unbox();
    }

    /**
     * hitResult may be null and is carried into the event as given.
     */
    public class_1269 addItemToGateway(class_1657 playerEntity, class_1937 world, class_1268 hand, class_1297 entity, @Nullable class_3966 hitResult) {
        // fabric native events provide types like hand which must be wrapped for later unwrapping
        _UseEntityEvent event = new _UseEntityEvent(playerEntity, world, hand, entity, hitResult);
        return WaywardWordsClient.addItemToGateway(event).unbox();
    }

    /**
     * Same signature as addItemToGateway, so the attack is packed into a _UseEntityEvent too, with
     * hitResult passed through as given.
     */
    public class_1269 closeGateway(class_1657 playerEntity, class_1937 world, class_1268 hand, class_1297 entity, @Nullable class_3966 hitResult) {
        // fabric native events provide types like hand which must be wrapped for later unwrapping
        _UseEntityEvent event = new _UseEntityEvent(playerEntity, world, hand, entity, hitResult);
        return WaywardWordsClient.closeGateway(event).unbox();
    }

}
