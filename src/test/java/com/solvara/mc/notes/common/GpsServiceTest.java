/*
 * Exercises GpsService against the game started by GameTestBase, with a signed-in user and one
 * shared Level holding a gold block at GOLD, wrapped as the _World every call uses. startedEvent
 * builds each event. It empties the current event, submits a diamond cache at each place, names
 * and starts it, then reads the started event back by its code. The tests cover fingerprint
 * matching per player, marking caches found, refusal with a bad token, unknown event codes,
 * progress messages and ordinal suffixes.
 */
package com.solvara.mc.notes.common;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.solvara.mc.notes.GameTestBase;
import com.solvara.mc.notes.common.models.Event;
import com.solvara.mc.notes.common.models.GPSContent;
import com.solvara.mc.notes.common.models.GPSEntry;
import com.solvara.mc.notes.compatibility._BlockPos;
import com.solvara.mc.notes.compatibility._World;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class GpsServiceTest extends GameTestBase {
    static final _BlockPos GOLD = new _BlockPos(10, 65, 10);
    static _World world;
    static GpsService gps;

    @BeforeAll
    static void signedIn() throws Exception {
        startGame(null);
        signIn();
        Level level = new Level(new HashMap<>(), List.of(), false);
        // The only block placed in this level, set at the same spot as GOLD.
        level.m_46597_(new BlockPos(10, 65, 10), Blocks.BY_NAME.get("gold_block").m_49966_());
        world = new _World(level);
        gps = GpsService.get();
    }

    static GPSEntry entry(String item) {
        GPSContent content = new GPSContent();
        content.setName(item);
        GPSEntry entry = new GPSEntry();
        entry.setContents(new ArrayList<>(List.of(content)));
        entry.setPlayerUUID("0123abcd");
        entry.setPlayerName("Player");
        return entry;
    }

    /** A started event holding caches at the given places, as the organiser makes one. */
    static Event startedEvent(String name, _BlockPos... places) throws Exception {
        // Clearing first keeps caches submitted by an earlier test out of this event, since the
        // current event lives in the GpsService instance every test shares.
        gps.clearCurrentEvent();
        for (_BlockPos place : places) {
            assertTrue(gps.submitBook(place, entry("minecraft:diamond"), world, auth()));
        }
        gps.getCurrentEvent().setName(name);
        gps.startCurrentEvent(auth());
        String code = gps.getCurrentEvent().getCode();
        // The event is read back from getEvents by its code rather than taken from
        // getCurrentEvent; orElseThrow fails the test when no listed event has that code.
        return gps.getEvents().stream().filter(event -> code.equals(event.getCode())).findFirst().orElseThrow();
    }

    static List<GPSEntry> matches(_BlockPos pos, String playerUUID, Event event) {
        return gps.submitFingerprintQuery(pos, world, playerUUID).get(event);
    }

    @Test
    void aCacheMatchesOnlyItsSurroundingsAndNotForWhoeverFoundIt() throws Exception {
        Event event = startedEvent("Hunt", GOLD);
        GPSEntry cache = event.getCaches().get(0);
        assertEquals(List.of(cache), matches(GOLD, "finder", event));
        assertEquals(List.of(), matches(new _BlockPos(30, 65, 30), "finder", event));

        assertTrue(gps.markFound(cache, event, "finder"));
        assertEquals(List.of(), matches(GOLD, "finder", event));
        assertEquals(List.of(cache), matches(GOLD, "someone-else", event));
        assertFalse(gps.markFound(cache, event, "finder"), "the backend refuses a repeat");
    }

    @Test
    void aCacheIsRefusedWithoutAValidToken() throws Exception {
        // A bad token gives false rather than an exception.
        assertFalse(gps.submitBook(GOLD, entry("minecraft:diamond"), world, "Bearer not-a-token"));
    }

    @Test
    void anUnknownEventCodeFetchesNothing() throws IOException {
        // An unknown code yields an empty result rather than an exception.
        assertTrue(gps.fetchEvent("NOPE42").isEmpty());
    }

    @Test
    void progressNamesMissingAndWaitingEventsAndCountsWithOrdinals() throws Exception {
        assertEquals(List.of("That event is not active on this server or does not exist!"), gps.getEventProgress("NOPE42"));
        Event event = startedEvent("Race", new _BlockPos(40, 65, 40), new _BlockPos(50, 60, 50));
        // Stopping the event is what makes progress report it as not active yet below.
        gps.stopCurrentEvent(auth());
        assertEquals(List.of("Event Race is not active yet!"), gps.getEventProgress(event.getCode()));

        assertTrue(gps.markFound(event.getCaches().get(0), event, "finder"));
        // One of two caches found gives 1/2 = 50.0%, and 1 takes the suffix st.
        assertEquals("Finder has opened their 1st cache! 50.0% complete!", gps.broadcastPlayerProgress(event, "finder", "Finder").orElseThrow());
        // 11, 12, 13 and 112 take th because of their last two digits, while 21 and 22 follow
        // their last digit.
        assertEquals(List.of("st", "nd", "rd", "th", "th", "th", "th", "st", "nd", "th"),
                List.of(1, 2, 3, 4, 11, 12, 13, 21, 22, 112).stream().map(gps::getOrdinalSuffix).toList());
    }
}
