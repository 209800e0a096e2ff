/*
 * Plays one gateway from opening to discovery. The game is signed in and the server authorized. A
 * named frame opens a gateway on the gold block, and frames turned to four add items to it.
 * Breaking a frame closes the gateway and submits a cache into the current event, which is then
 * started so other players can find the cache with the search item or by its id. The @Order
 * numbers matter because each test uses the world, players and event left by the one before.
 * cache() looks up the event's first cache afresh on each call.
 */
package com.solvara.mc.notes;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.solvara.mc.notes.common.GpsService;
import com.solvara.mc.notes.common.models.Event;
import com.solvara.mc.notes.common.models.GPSEntry;

import java.util.List;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class CacheJobsTest extends GameTestBase {
    /**
     * Finders receive this full string back. The submitted cache keeps only the braced part after
     * the item name as its tags.
     */
    static final String BOOK = "written_book{title:\"Notes\",author:\"Player\",pages:['\"Hello there\"'],resolved:1b}";

    @BeforeAll
    static void signedIn() throws Exception {
        startGame(null);
        signIn();
        // Puts a gold block at the future gateway and a diamond block just below it, so the
        // recorded surroundings hold two kinds of block.
        play("/ww authorize", "block 10 65 10 gold_block", "block 11 64 10 diamond_block");
    }

    static GPSEntry cache() {
        return GpsService.get().getCurrentEvent().getCaches().get(0);
    }

    @Test
    @Order(1)
    void onlyANamedFrameOpensAGateway() {
        // An unnamed item frame used on the gold block shows nothing. Only a frame named Gate
        // opens the gateway.
        assertEquals(List.of(), play("hold item_frame", "use 10 65 10"));
        assertEquals(List.of("Player sees: New gateway placement detected. Ready to add stuff!"), play("hold item_frame Gate", "use 10 65 10"));
    }

    @Test
    @Order(2)
    void itemsAreAddedFromFramesTurnedToFourOnTheGatewayBlock() {
        // Using a frame already at rotation 4 moves its diamond into the gateway, empties the
        // frame and resets it to rotation 0. The first and last lines show the frame before and
        // after.
        assertEquals(List.of("frame f1: item frame at 10 65 9 facing NORTH, rotation 4, holding 1 minecraft:diamond",
                "Player sees: Added minecraft:diamond to gateway!",
                "frame f1: item frame at 10 65 9 facing NORTH, rotation 0, holding 0 minecraft:air"),
                play("frame f1 10 65 10 north 4 diamond", "useframe f1"));
        // Index 1 is f2 after use: it turns from 3 to 4 but keeps its emerald, so the emerald
        // never reaches the gateway.
        assertEquals("frame f2: item frame at 10 65 9 facing NORTH, rotation 4, holding 1 minecraft:emerald",
                play("frame f2 10 65 10 north 3 emerald", "useframe f2").get(1), "a frame at rotation 3 only turns");
        // A south-facing frame also feeds the gateway, and the whole book string is taken as one
        // item.
        assertEquals("Player sees: Added minecraft:written_book to gateway!", play("frame f3 10 65 10 south 4 " + BOOK, "useframe f3").get(1));
    }

    @Test
    @Order(3)
    void closingTheGatewaySubmitsTheCacheToTheCurrentEvent() {
        // Breaking a frame closes the open gateway and submits what was added so far.
        assertEquals(List.of("frame f1 removed", "Player sees: Gateway closed successfully! Others may be able to find your submission!"),
                play("breakframe f1"));
        Event event = GpsService.get().getCurrentEvent();
        assertTrue(event.isDirty());
        // Only the diamond and the book were added, in that order.
        assertEquals(List.of("minecraft:diamond", "minecraft:written_book"), cache().getContent().stream().map(c -> c.getName()).toList());
        assertEquals("{title:\"Notes\",author:\"Player\",pages:['\"Hello there\"'],resolved:1b}", cache().getContent().get(1).getTags());
        // The composition counts add up to 125 blocks. With slots indexed 0 to 124, slot 62 is the
        // middle one, and it holds the gold gateway block.
        assertEquals(125, cache().getContext().getComposition().values().stream().mapToInt(Integer::intValue).sum());
        assertEquals("gold_block", cache().getContext().blocks[62], "the gateway block is the middle of the 125");
        // After closing, breaking another frame only removes it, and the event still holds a
        // single cache.
        assertEquals(List.of("frame f2 removed"), play("breakframe f2"), "a closed gateway is not submitted again");
        assertEquals(1, event.getCaches().size());
        // Client and server forgot the gateway: a frame turned to four now just turns on.
        assertEquals(List.of("frame f4: item frame at 10 65 11 facing SOUTH, rotation 4, holding 1 minecraft:apple",
                "frame f4: item frame at 10 65 11 facing SOUTH, rotation 5, holding 1 minecraft:apple"),
                play("frame f4 10 65 10 south 4 apple", "useframe f4"));
    }

    @Test
    @Order(4)
    void aStartedCacheIsFoundOnceWithItsItemsAndProgressForEveryone() throws Exception {
        // Naming and starting the event makes its cache findable. The start uses the authorization
        // from signing in.
        GpsService.get().getCurrentEvent().setName("Hunt");
        GpsService.get().startCurrentEvent(auth());
        String userId = cache().getUserId();
        play("player Bob");

        assertEquals(List.of(), play("hold apple", "use 10 65 10"), "only the search item finds");
        List<String> shown = play("hold feather", "use 10 65 10");
        // The maker is named by the last six characters of the cache's userId. Text after the two
        // spaces is not checked.
        assertTrue(shown.get(0).startsWith("Bob sees: You discovered a cache made by " + userId.substring(userId.length() - 6) + "  "), shown.get(0));
        assertEquals(List.of("Bob received 1 minecraft:diamond",
                "Bob received 1 minecraft:" + BOOK,
                "Player sees: Bob has opened their 1st cache! 100.0% complete!",
                "Bob sees: Bob has opened their 1st cache! 100.0% complete!"), shown.subList(1, 5));
        // Bob has already found this cache, so a second use shows nothing.
        assertEquals(List.of(), play("use 10 65 10"), "nothing new the second time");
        // Carol at 20 65 20 finds nothing because the surroundings there differ.
        assertEquals(List.of(), play("player Carol", "hold feather", "use 20 65 20"), "nothing where the surroundings differ");
    }

    @Test
    @Order(5)
    void aCacheOpenedByIdDropsItsItemsOnce() {
        play("player Carol", "hold feather");
        // Carol found nothing above, so opening by the cache's id still gives her the discovery
        // line and both items.
        List<String> shown = shownDuring(() -> WaywardPacket.findEntry(cache().get_id()));
        assertTrue(shown.get(0).startsWith("Carol sees: You discovered a cache made by "), shown.toString());
        assertEquals(List.of("Carol received 1 minecraft:diamond", "Carol received 1 minecraft:" + BOOK), shown.subList(1, 3));

        // Opening the same id again and an id with no cache both show nothing.
        assertEquals(List.of(), shownDuring(() -> {
            WaywardPacket.findEntry(cache().get_id());
            WaywardPacket.findEntry("0000");
        }));
    }
}
