/*
 * Server-side counterpart that registers the same three player interaction callbacks under the
 * "wwserver" identifier, plus a wws command with refresh and start branches, all delegating to
 * WaywardWordsMain. Handlers wrap raw callback arguments into compatibility events and unbox the
 * returned _ActionResult. Block use is the one case with two steps: a book hunt is tried before
 * gateway placement.
 */
package com.solvara.mc.notes;

import com.solvara.mc.notes.compatibility._ActionResult;
import com.solvara.mc.notes.compatibility._CommandContext;
import com.solvara.mc.notes.compatibility._UseBlockEvent;
import com.solvara.mc.notes.compatibility._UseEntityEvent;

import javax.annotation.Nullable;

import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.command.v1.CommandRegistrationCallback;
import net.fabricmc.fabric.api.event.player.AttackEntityCallback;
import net.fabricmc.fabric.api.event.player.UseBlockCallback;
import net.fabricmc.fabric.api.event.player.UseEntityCallback;
import net.minecraft.class_1268;
import net.minecraft.class_1269;
import net.minecraft.class_1297;
import net.minecraft.class_1657;
import net.minecraft.class_1937;
import net.minecraft.class_2170;
import net.minecraft.class_2960;
import net.minecraft.class_3965;
import net.minecraft.class_3966;

public class FabricMainEntry implements ModInitializer {

    public void onInitialize() {
        class_2960 ww = new class_2960("wwserver");
        UseBlockCallback.EVENT.register(ww, this::useBlockCallback);
        UseEntityCallback.EVENT.register(ww, this::addItemToGateway);
        AttackEntityCallback.EVENT.register(ww, this::closeGateway);

        // The dedicated flag is ignored, so both subcommands are registered whether or not the
        // server is dedicated.
        CommandRegistrationCallback.EVENT.register((dispatcher, dedicated) -> {
            // Both registrations use the literal wws, which the dispatcher merges into one node
            // with refresh and start children; only start receives the wrapped context.
            dispatcher.register(class_2170.method_9247("wws").then(class_2170.method_9247("refresh").executes(context -> WaywardWordsMain.refreshBooks())));
            dispatcher.register(class_2170.method_9247("wws").then(class_2170.method_9247("start").executes(context -> WaywardWordsMain.firstStart(new _CommandContext(context)))));
        });
    }

    public class_1269 useBlockCallback(class_1657 playerEntity, class_1937 world, class_1268 hand, class_3965 hitResult) {
        // fabric native events provide types like hand which must be wrapped for later unwrapping
        _UseBlockEvent event = new _UseBlockEvent(playerEntity, world, hand, hitResult);
        // The book hunt gets first claim on every block use.
        _ActionResult result = WaywardWordsMain.triggerBookHunt(event);
        // Only a PASS lets the click fall through to gateway placement, reusing the same event;
        // any other result from the hunt is returned as is and placeGateway never runs.
        if (result == _ActionResult.PASS) {
            result = WaywardWordsMain.placeGateway(event);
        }
        return result.unbox();
    }


    public class_1269 addItemToGateway(class_1657 playerEntity, class_1937 world, class_1268 hand, class_1297 entity, @Nullable class_3966 hitResult) {
        // fabric native events provide types like hand which must be wrapped for later unwrapping
        _UseEntityEvent event = new _UseEntityEvent(playerEntity, world, hand, entity, hitResult);
        // Returned unchanged after unboxing, so WaywardWordsMain alone decides the outcome.
        return WaywardWordsMain.addItemToGateway(event).unbox();
    }

    public class_1269 closeGateway(class_1657 playerEntity, class_1937 world, class_1268 hand, class_1297 entity, class_3966 hitResult) {
        // fabric native events provide types like hand which must be wrapped for later unwrapping
        _UseEntityEvent event = new _UseEntityEvent(playerEntity, world, hand, entity, hitResult);
        // Attacking an entity lands here, with hitResult passed through as given.
        return WaywardWordsMain.closeGateway(event).unbox();
    }

}
