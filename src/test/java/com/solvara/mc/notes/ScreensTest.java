/*
 * Drives the mod's screens through key presses, clicks at fixed coordinates and typed text, and
 * reads each screen back as lines of position and text. The tests run in order and build on each
 * other. They sign in from the list screen, fetch an event by code, then create, rename, start,
 * share and stop one. Later tests remove caches and clone, then page through caches and events.
 * clickOnRowOf finds a row's text and the button drawn beside it, so clicks follow a row wherever
 * it lands. savedEvent seeds the backend with events holding made-up caches.
 */
package com.solvara.mc.notes;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.Gson;
import com.solvara.mc.notes.common.GpsService;
import com.solvara.mc.notes.common.models.Event;
import com.solvara.mc.notes.common.models.GPSEntry;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.IntStream;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

import net.minecraft.client.Minecraft;

@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class ScreensTest extends GameTestBase {
    /**
     * Shared by all tests and set once the game has started.
     */
    static GpsService gps;

    @BeforeAll
    static void start() throws Exception {
        startGame(null);
        gps = GpsService.get();
    }

    @BeforeEach
    void noScreenOpen() {
        // Presses escape if f_91080_ on the Minecraft instance is set, so each test opens the list
        // itself with key C.
        if (Minecraft.m_91087_().f_91080_ != null) {
            play("key escape");
        }
    }

    /** An event saved on the backend through the mod, with that many caches. */
    static Event savedEvent(String name, int caches) throws Exception {
        Event event = new Event();
        event.setName(name);
        List<GPSEntry> entries = new ArrayList<>();
        // Cache i gets id cachei and maker makeri, holds one diamond and has a composition of 125
        // stone. Rows show the maker as "By makeri".
        IntStream.range(0, caches).forEach(i -> entries.add(new Gson().fromJson("{_id:'cache" + i + "',userId:'u0000000000" + i
                + "',playerUUID:'maker" + i + "',content:[{name:'minecraft:diamond'}],context:{composition:{stone:125}}}", GPSEntry.class)));
        event.setCaches(entries);
        return gps.submitEvent(event, auth());
    }

    static List<String> screen() {
        return play("screen");
    }

    /**
     * Matches lines whose text is exactly the given text, or that text followed by " (". Screen
     * lines have the form x,y: text.
     */
    static long count(List<String> lines, String text) {
        return lines.stream().filter(line -> line.endsWith(": " + text) || line.contains(": " + text + " (")).count();
    }

    /** Clicks the button drawn on the row of the given text. */
    static List<String> clickOnRowOf(String text, String button) {
        List<String> lines = screen();
        // Takes y from the first line ending in the text. "  20,64: Big" trims, then splits on
        // commas and colons into 20, 64 and " Big", giving 64.
        int y = lines.stream().filter(line -> line.endsWith(": " + text)).mapToInt(line -> Integer.parseInt(line.trim().split("[,:]")[1]))
                .findFirst().orElseThrow(() -> new AssertionError(text + " not on " + lines));
        // The button's line is 4 above the row text, so it is looked up at y - 4 and clicked 2
        // right of its x and 2 below that line. With y 64 and "230,60: [?]" the click lands at 232
        // 62.
        String at = lines.stream().filter(line -> line.contains("," + (y - 4) + ": [" + button + "]")).findFirst().orElseThrow().trim();
        return play("click " + (Integer.parseInt(at.split(",")[0]) + 2) + " " + (y - 2));
    }

    @Test
    @Order(1)
    void signedOutTheListAsksToLogInAndLoginSignsIn() throws Exception {
        assertEquals(List.of("screen opened: CacheSelectionScreen"), play("key C"));
        List<String> lines = screen();
        assertEquals(1, count(lines, "Please log in!"));
        assertEquals(1, count(lines, "[Login]"));

        // The Login button at 180 160 starts sign-in and closes the screen. The first line carries
        // the code as word 4.
        List<String> shown = play("click 180 160");
        assertEquals("screen closed", shown.get(shown.size() - 1));
        play("browse " + backend.baseUrl() + "/activate?user_code=" + shown.get(0).split(" ")[4]);
        // Approving the page signs in, which every later test needs for backend calls.
        await(() -> com.solvara.mc.notes.auth.AuthService.get().isAuthorized());
    }

    @Test
    @Order(2)
    void anEventFetchedByItsCodeIsListedAsCurrentAndAWrongCodeAddsNothing() throws Exception {
        Event event = savedEvent("Alpha", 0);
        // Clicks the code field, types the code and clicks the button beside the field.
        play("key C", "click 150 60", "type " + event.getCode(), "click 236 58");
        List<String> lines = screen();
        // The fetched event is listed once, marked with an asterisk, with a [?] button.
        assertEquals(1, count(lines, "*Alpha"));
        assertEquals(1, count(lines, "[?]"));

        play("click 150 60", "type NOPE42", "click 236 58");
        // An unknown code leaves the screen exactly as it was.
        assertEquals(lines, screen());
    }

    @Test
    @Order(3)
    void aNewEventIsRenamedSavedStartedSharedAndStopped() throws Exception {
        // The button at 150 75 starts a new event, which shows a Save button.
        play("key C", "click 150 75");
        List<String> lines = screen();
        assertEquals(1, count(lines, "{New Event}"));
        assertEquals(1, count(lines, "[Save]"));

        // Types " Party" after the default name, then 180 160 saves.
        play("click 150 60", "type  Party", "click 180 160");
        Event saved = gps.getCurrentEvent();
        lines = screen();
        assertEquals(1, count(lines, "{New Event Party}"));
        assertEquals(1, count(lines, "[@]"));
        assertEquals(1, count(lines, "[Start!]"));
        // The new name reached the backend.
        assertEquals("New Event Party", gps.fetchEvent(saved.getCode()).orElseThrow().getName());

        play("click 150 60", "type !");
        lines = screen();
        // Another edit leaves the event unsaved again, so Save returns.
        assertEquals(1, count(lines, "{New Event Party!_}"));
        assertEquals(1, count(lines, "[Save]"));

        // The first click saves and the second starts the event.
        play("click 180 160", "click 180 160");
        assertEquals(1, count(screen(), "[Stop!]"));
        assertTrue(gps.fetchEvent(saved.getCode()).orElseThrow().getStarted());
        assertTrue(gps.anyActiveEvents(), "the server fetched the started event");

        assertEquals(List.of("Player sees: Your invite code is " + saved.getCode() + ". Click here to copy it to your clipboard",
                "screen closed"), play("click 236 60").stream().map(line -> line.split("  ")[0]).toList());

        play("key C");
        // Reopens the event from its row. 180 160 now stops it.
        clickOnRowOf("New Event Party!", "?");
        play("click 180 160");
        assertEquals(1, count(screen(), "[Start!]"));
        assertFalse(gps.fetchEvent(saved.getCode()).orElseThrow().getStarted());
    }

    @Test
    @Order(4)
    void cachesAreRemovedAndAnEventWithDiscoveriesIsCloned() throws Exception {
        // Seven caches with the first marked found by someone, so the event has discoveries.
        Event event = gps.fetchEvent(savedEvent("Big", 7).getCode()).orElseThrow();
        gps.markFound(event.getCaches().get(0), event, "finder");
        play("key C");
        clickOnRowOf("Big", "?");
        List<String> lines = screen();
        // The first page shows five cache rows, each with a remove button, plus Clone because the
        // event has discoveries.
        assertEquals(5, count(lines, "[X]"));
        assertEquals(1, count(lines, "[Clone]"));
        assertEquals(1, count(lines, "[Start!]"));

        // Removing maker0's cache leaves an unsaved change, so Save appears.
        clickOnRowOf("By maker0", "X");
        lines = screen();
        assertEquals(0, count(lines, "By maker0"));
        assertEquals(1, count(lines, "[Save]"));

        // 190 45 is Clone. It opens the copy, which the backend holds with the six remaining
        // caches.
        List<String> shown = play("click 190 45");
        assertEquals("screen opened: CacheScreen", shown.get(shown.size() - 1));
        assertEquals(1, count(screen(), "{Copy of Big}"));
        Event copy = gps.getCurrentEvent();
        assertEquals(6, gps.fetchEvent(copy.getCode()).orElseThrow().getCaches().size());
    }

    @Test
    @Order(5)
    void rowsGoOnToFurtherPagesEightAtATimeAfterTheFirstFive() throws Exception {
        Event event = gps.fetchEvent(savedEvent("Huge", 14).getCode()).orElseThrow();
        play("key C");
        clickOnRowOf("Huge", "?");
        play("click 150 60");
        List<Long> removeButtonsPerPage = new ArrayList<>();
        for (int page = 0; page < 3; page++) {
            List<String> lines = screen();
            assertEquals(1, count(lines, "Page " + (page + 1) + " of 3"));
            removeButtonsPerPage.add(count(lines, "[X]"));
            play("key PAGE_DOWN");
        }
        // Fourteen caches are split 5, 8 and 1 over three pages.
        assertEquals(List.of(5L, 8L, 1L), removeButtonsPerPage);
        assertEquals(1, count(screen(), "By maker13"));

        // Back on page 1, 180 160 starts the event. Paging shows page 1 of 3 again afterwards.
        play("key PAGE_UP", "key PAGE_UP", "click 180 160");
        assertTrue(event.getCaches().size() == 14 && gps.getCurrentEvent().getStarted());
        assertEquals(1, count(screen(), "Page 1 of 3"));
    }

    @Test
    @Order(6)
    void theEventListPagesAndRemovesEvents() throws Exception {
        // Tops the list up to at least seven events. The later counts expect exactly seven before
        // one is removed.
        while (gps.getEvents().size() < 7) {
            gps.fetchEvent(savedEvent("Extra", 0).getCode());
        }
        play("key C");
        assertEquals(5, count(screen(), "[X]"));
        play("click 150 60", "key PAGE_DOWN");
        List<String> lines = screen();
        assertEquals(1, count(lines, "Page 2 of 2"));
        // Page 2 holds every event past the first five.
        assertEquals(gps.getEvents().size() - 5, count(lines, "[X]"));

        // Index 5 is the first event on page 2. Removing it leaves six events and one row on that
        // page.
        String name = gps.getEvents().get(5).getName();
        clickOnRowOf(name, "X");
        assertEquals(6, gps.getEvents().size());
        assertEquals(1, count(screen(), "[X]"));
    }
}
