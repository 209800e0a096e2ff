/*
 * Exercises the chat commands in a fixed order. First comes a start command that is off by
 * default, then refusing to authorize before sign-in, and a login whose code and link are approved
 * by opening the activate page. After that the test authorizes the server, joins events, asks for
 * status and refreshes, and finally restarts with quick start on. Each test relies on the sign-in,
 * the players and the joined events left by those before it. savedEvent creates events on the
 * backend through GpsService so the commands have real codes to use.
 */
package com.solvara.mc.notes;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.solvara.mc.notes.auth.AuthService;
import com.solvara.mc.notes.common.GpsService;
import com.solvara.mc.notes.common.models.Event;

import java.util.List;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class CommandsTest extends GameTestBase {
    @BeforeAll
    static void start() throws Exception {
        startGame(null);
    }

    /** An event saved on the backend through the mod, with the given name and state. */
    static Event savedEvent(String name, boolean started) throws Exception {
        Event event = new Event();
        event.setName(name);
        event.setStarted(started);
        // Returns the event as submitEvent gives it back. Its code is what join and status take.
        return GpsService.get().submitEvent(event, auth());
    }

    @Test
    @Order(1)
    void theStandInGameStartsTheModWhoseStartCommandIsDisabledByDefault() {
        // No config file was written, so /wws start refuses and names the search item, here a
        // feather.
        assertEquals(List.of("Player sees: That command is disabled. Try finding a minecraft:feather or item frame the old-fashioned way!"),
                play("/wws start"));
    }

    @Test
    @Order(2)
    void authorizingBeforeSigningInAsksToLogIn() {
        // Nothing is signed in yet, so authorizing is refused.
        assertEquals(List.of("Player sees: You have to log in first! Please log in through the WW menu or with the /ww login command."),
                play("/ww authorize"));
    }

    @Test
    @Order(3)
    void loginShowsTheCodeAndTheLinkOnceAndSignsInWhenApproved() throws Exception {
        List<String> shown = play("/ww login");
        // Exactly two lines come back: the code with a copy action, and a clickable link.
        assertEquals(2, shown.size(), shown.toString());
        // The code is word 4 of the first line. For "Player sees: Please enter ABC at ..." a split
        // on spaces gives Player, sees:, Please, enter, ABC.
        assertTrue(shown.get(0).matches("Player sees: Please enter \\S+ at http://127\\.0\\.0\\.1:\\d+/activate .*COPY_TO_CLIPBOARD.*"), shown.get(0));
        assertTrue(shown.get(1).contains("Click here to open the URL in your browser!") && shown.get(1).contains("OPEN_URL " + backend.baseUrl() + "/activate"));
        // After 700 ms without the page being opened, the sign-in is still pending.
        Thread.sleep(700);
        assertFalse(AuthService.get().isAuthorized());

        play("browse " + backend.baseUrl() + "/activate?user_code=" + shown.get(0).split(" ")[4]);
        // Approval arrives asynchronously, so await polls up to 100 times, 50 ms apart.
        await(() -> AuthService.get().isAuthorized());
    }

    @Test
    @Order(4)
    void authorizeHandsTheSignInToTheServer() {
        // With a sign-in in place, authorize only announces the attempt, and the client stays
        // authorized.
        assertEquals(List.of("Player sees: Attempting to authorize server for WW!"), play("/ww authorize"));
        assertTrue(AuthService.get().isAuthorized());
    }

    @Test
    @Order(5)
    void joinAnnouncesTheEventToEveryoneOrSaysItIsNotFound() throws Exception {
        Event event = savedEvent("Treasure Trail", true);
        // Adds Bob, then acts as Player with operator rights, since joining needs an operator.
        play("player Bob", "player Player op");
        assertEquals(List.of("Player sees: Joined event Treasure Trail", "Bob sees: Joined event Treasure Trail"),
                play("/wws join " + event.getCode()));
        assertEquals(List.of("Player sees: Could not find that event!"), play("/wws join NOPE42"));
        // Without operator rights Bob gets an unknown-command reply. The last action makes Player
        // the acting operator again.
        assertEquals(List.of("Bob sees: Unknown or incomplete command: wws join " + event.getCode()),
                play("player Bob", "/wws join " + event.getCode(), "player Player op"), "joining takes an operator");
    }

    @Test
    @Order(6)
    void statusGoesToEveryoneForAnOperatorAndToTheAskerOtherwise() throws Exception {
        Event started = savedEvent("Scavenge", true);
        Event waiting = savedEvent("Later", false);
        play("/wws join " + started.getCode(), "/wws join " + waiting.getCode(), "player Bob");

        // Asked by a non-operator, status goes only to the asker.
        assertEquals(List.of("Bob sees: EVENT PROGRESS: Scavenge"), play("/wws status " + started.getCode()));
        assertEquals(List.of("Player sees: EVENT PROGRESS: Scavenge", "Bob sees: EVENT PROGRESS: Scavenge"),
                play("player Player op", "/wws status " + started.getCode()));
        // A joined event that has not started is reported as not active.
        assertEquals(List.of("Bob sees: Event Later is not active yet!"), play("player Bob", "/wws status " + waiting.getCode()));
        assertEquals(List.of("Bob sees: That event is not active on this server or does not exist!"), play("/wws status NOPE42"));
        // Restores Player as the acting operator for the next test.
        play("player Player op");
    }

    @Test
    @Order(7)
    void refreshFetchesEveryKnownEventAgain() throws Exception {
        Event event = savedEvent("Old Name", true);
        play("/wws join " + event.getCode());
        event.setName("New Name");
        GpsService.get().submitEvent(event, auth());
        // Status still shows the name the event had when joined, until /wws refresh fetches every
        // known event again.
        assertEquals(List.of("Player sees: EVENT PROGRESS: Old Name"), play("/wws status " + event.getCode()).subList(0, 1));

        play("/wws refresh");
        assertEquals(List.of("Player sees: EVENT PROGRESS: New Name"), play("/wws status " + event.getCode()).subList(0, 1));
    }

    @Test
    @Order(8)
    void startGivesTheStarterKitWhenQuickStartIsOn() throws Exception {
        // Restarts the game with a config turning quick start on. The backend started earlier is
        // reused.
        startGame("[server]\nquick-start-command = true\n");
        // With quick start on, /wws start hands out a kit instead of refusing.
        assertEquals(List.of("Player received 64 minecraft:feather", "Player received 64 minecraft:item_frame", "Player received 1 minecraft:anvil"),
                play("/wws start"));
    }
}
