/*
 * Checks server-side jobs against one started event whose three caches sit at a gold block. The
 * jobs covered are kill reporting, particles for players holding the search item, status, packet
 * handlers that refresh, start, stop and authorize, and config filters on items and makers. An
 * organiser signs in through a separate AuthService. The game's own authorization stays empty
 * until the fourth test signs in. Tests run in order and share the event, the players and the
 * backend's record of interactions.
 */
package com.solvara.mc.notes;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.JsonObject;
import com.solvara.mc.notes.auth.AuthService;
import com.solvara.mc.notes.common.GpsService;
import com.solvara.mc.notes.common.models.Event;
import com.solvara.mc.notes.common.models.GPSContent;
import com.solvara.mc.notes.common.models.GPSEntry;
import com.solvara.mc.notes.compatibility._BlockPos;
import com.solvara.mc.notes.compatibility._World;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class ServerJobsTest extends GameTestBase {
    /**
     * Expected particle line at the gold block at 10 65 10, each coordinate plus 0.5.
     */
    static final String PARTICLES_AT_GOLD = "particles: 3 dust 1.0 1.0 0.0 1.0 at 10.5 65.5 10.5";
    static String organiser;
    static Event hunt;

    static {
        // The client's packet handler only logs what it gets.
        System.setProperty("org.slf4j.simpleLogger.log.waywardwords", "debug");
    }

    /** An organiser signed in elsewhere, with their own authorization. */
    static String organiserSignsIn() throws Exception {
        // A second AuthService runs its own flow. The code is word 2 of its message and the
        // activate address is word 4. A GET to that address with user_code approves it as a
        // browser would.
        AuthService elsewhere = new AuthService("waywardwords");
        elsewhere.beginAuthFlow();
        String[] message = elsewhere.getUserCodeComponent().unbox().getString().split(" ");
        HttpClient.newHttpClient().send(HttpRequest.newBuilder(URI.create(message[4] + "?user_code=" + message[2])).build(), HttpResponse.BodyHandlers.ofString());
        await(elsewhere::isAuthorized);
        return elsewhere.getAuthorization().orElseThrow();
    }

    /**
     * A one-item entry made by the given player. Its content list is an ArrayList, so it can
     * change later.
     */
    static GPSEntry entry(String item, String playerUUID) {
        GPSContent content = new GPSContent();
        content.setName(item);
        GPSEntry entry = new GPSEntry();
        entry.setContents(new ArrayList<>(List.of(content)));
        entry.setPlayerUUID(playerUUID);
        return entry;
    }

    @BeforeAll
    static void aStartedEventWithCachesAtAGoldBlock() throws Exception {
        startGame(null);
        organiser = organiserSignsIn();
        // A separate Level holding only the gold block gives each submitted cache its
        // surroundings.
        Level level = new Level(new HashMap<>(), List.of(), false);
        level.m_46597_(new BlockPos(10, 65, 10), Blocks.BY_NAME.get("gold_block").m_49966_());
        // Player's offline UUID without dashes makes two of the caches. The third is made by
        // 0ther.
        String playerUUID = UUID.nameUUIDFromBytes("OfflinePlayer:Player".getBytes()).toString().replace("-", "");
        GpsService gps = GpsService.get();
        for (GPSEntry entry : List.of(entry("minecraft:diamond", playerUUID), entry("minecraft:emerald", playerUUID), entry("minecraft:diamond", "0ther"))) {
            gps.submitBook(new _BlockPos(10, 65, 10), entry, new _World(level), organiser);
        }
        gps.getCurrentEvent().setName("Hunt");
        gps.startCurrentEvent(organiser);
        hunt = gps.getCurrentEvent();
        // Places the same gold block in the game so the caches match there, adds Bob, and acts as
        // Player with operator rights.
        play("block 10 65 10 gold_block", "player Bob", "player Player op");
    }

    @Test
    @Order(1)
    void killsAreNotReportedWhileTheServerHasNoAuthorization() {
        // Only the organiser has signed in, not the game, so nothing reaches the backend.
        play("kill Bob");
        assertEquals(0, backend.interactions().size());
    }

    @Test
    @Order(2)
    void playersHoldingAFeatherSeeParticlesAtFindableCachesEverySixtyTicks() {
        // No particles after 59 ticks. The 60th tick shows them at the gold block.
        List<String> shown = play("pos 10 65 12", "hold feather", "tick 59");
        assertFalse(shown.contains(PARTICLES_AT_GOLD));
        shown = play("tick 1");
        assertTrue(shown.contains(PARTICLES_AT_GOLD), shown.toString());
        assertTrue(shown.stream().filter(line -> line.startsWith("particles")).allMatch(line -> line.endsWith("at 10.5 65.5 10.5")));

        // Holding an apple, or standing at 30 65 30 with a feather, shows no particles over a
        // further 60 ticks.
        assertFalse(play("hold apple", "tick 60").stream().anyMatch(line -> line.startsWith("particles")));
        assertFalse(play("hold feather", "pos 30 65 30", "tick 60").stream().anyMatch(line -> line.startsWith("particles")));
    }

    @Test
    @Order(3)
    void everyPlayerBecomesAParticipantOfTheStartedEvent() {
        // Both players are listed with 0 of 3 caches. Every line goes to both players because
        // Player is an operator.
        assertEquals(List.of("Player sees: EVENT PROGRESS: Hunt", "Bob sees: EVENT PROGRESS: Hunt",
                "Player sees: Player: 0/3 caches found!", "Bob sees: Player: 0/3 caches found!",
                "Player sees: Bob: 0/3 caches found!", "Bob sees: Bob: 0/3 caches found!"),
                play("/wws status " + hunt.getCode()));
    }

    @Test
    @Order(4)
    void killsAreReportedToStartedEventsOnceTheServerIsAuthorized() throws Exception {
        signIn();
        // Once the game signs in and authorizes, the kill of Bob is reported once, for the started
        // event, with Bob's offline UUID without dashes.
        play("/ww authorize", "kill Bob");
        assertEquals(1, backend.interactions().size());
        JsonObject kill = backend.interactions().get(0).getAsJsonObject();
        assertEquals("kill", kill.get("action").getAsString());
        assertEquals(hunt.get_id(), kill.get("eventId").getAsString());
        assertEquals(UUID.nameUUIDFromBytes("OfflinePlayer:Bob".getBytes()).toString().replace("-", ""), kill.get("targetUUID").getAsString());
    }

    @Test
    @Order(5)
    void packetsRefreshStartStopAndAuthorizeTheServer() throws Exception {
        GpsService gps = GpsService.get();
        hunt.setName("Grand Hunt");
        gps.submitEvent(hunt, organiser);
        // The refresh packet makes the server fetch the renamed event.
        WaywardPacket.refreshServerFromClient();
        assertEquals(List.of("Grand Hunt"), gps.getEvents().stream().filter(e -> e.get_id().equals(hunt.get_id())).map(Event::getName).toList());

        hunt.setStarted(false);
        gps.submitEvent(hunt, organiser);
        // Acting as Bob, a non-operator, the end and auth packets change nothing.
        play("player Bob");
        WaywardPacket.endEventFromClient();
        WaywardPacket.sendAuthToServer(organiser);
        play("player Player op");
        assertTrue(gps.anyActiveEvents(), "a player who is not an operator ends nothing");
        // The game's authorization is still its own, not the organiser's.
        assertNotEquals(organiser, auth());
        WaywardPacket.endEventFromClient();
        // As operator, the end packet leaves no active event.
        assertFalse(gps.anyActiveEvents());
        hunt.setStarted(true);
        gps.submitEvent(hunt, organiser);
        play("player Bob");
        // Bob's start packet is ignored. Player's start packet makes the event active again.
        WaywardPacket.startEventFromClient(hunt.getCode());
        play("player Player op");
        assertFalse(gps.anyActiveEvents(), "a player who is not an operator starts nothing");
        WaywardPacket.startEventFromClient(hunt.getCode());
        assertTrue(gps.anyActiveEvents());

        // An operator's auth packet replaces the server's authorization with the organiser's.
        WaywardPacket.sendAuthToServer(organiser);
        assertEquals(organiser, AuthService.get().getAuthorization().orElseThrow());

        // System.err is swapped for a buffer to catch the debug line, which the static block
        // enabled for waywardwords. The finally block restores it even if the call throws.
        PrintStream err = System.err;
        ByteArrayOutputStream log = new ByteArrayOutputStream();
        System.setErr(new PrintStream(log, true));
        try {
            WaywardPacket.refreshForPlayer((ServerPlayer) Minecraft.m_91087_().f_91074_);
        } finally {
            System.setErr(err);
        }
        assertTrue(log.toString().contains("Message type REFRESH_REQUEST is not supported yet!"), log.toString());
    }

    @Test
    @Order(6)
    void settingsChooseTheSearchItemAndLeaveOutOtherItemsAndCreators() throws Exception {
        // The same offline UUID as before, but with dashes and in upper case, for allowed-uuids.
        String player = UUID.nameUUIDFromBytes("OfflinePlayer:Player".getBytes()).toString().toUpperCase();
        // Restarts with apple as the search item, and filters that admit only diamonds and only
        // Player as maker.
        startGame("[server]\nsearch-item = \"minecraft:apple\"\nallowed-items = \"minecraft:diamond\"\nallowed-uuids = \"" + player + "\"\n");

        assertEquals(List.of("Player sees: That command is disabled. Try finding a minecraft:apple or item frame the old-fashioned way!"), play("/wws start"));
        play("block 10 65 10 gold_block", "/wws join " + hunt.getCode());
        Event fetched = GpsService.get().getEvents().stream().filter(e -> e.get_id().equals(hunt.get_id())).findFirst().orElseThrow();
        // Only Player's diamond passes. The emerald fails allowed-items, and 0ther's diamond fails
        // allowed-uuids.
        assertEquals(List.of("minecraft:diamond"), fetched.getCaches().stream().map(cache -> cache.getContent().get(0).getName()).toList());

        // A feather no longer finds anything. The apple does.
        assertEquals(List.of(), play("hold feather", "use 10 65 10"));
        assertTrue(play("hold apple", "use 10 65 10").contains("Player received 1 minecraft:diamond"));
    }
}
