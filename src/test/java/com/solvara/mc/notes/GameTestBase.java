package com.solvara.mc.notes;

import com.solvara.mc.notes.auth.AuthService;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.function.BooleanSupplier;

import standin.Backend;
import standin.StandInGame;

/**
 * Starts the backend stand-in and the mod in the stand-in game, and plays it as a player would.
 */
public abstract class GameTestBase {
    protected static Backend backend;
    protected static StandInGame game;

    /**
     * Starts the game afresh, with the given config file text (or none); the backend is started
     * once and the mod pointed at it.
     */
    protected static void startGame(String config) throws Exception {
        if (backend == null) {
            backend = new Backend(0, null);
            System.setProperty("waywardwords.backend", backend.baseUrl());
            System.setProperty("waywardwords.auth", backend.baseUrl());
        }
        Path gameDir = Files.createTempDirectory(Files.createDirectories(Path.of("target", "games")), "game");
        if (config != null) {
            Files.createDirectories(gameDir.resolve("config"));
            Files.writeString(gameDir.resolve("config/waywardwords-common.toml"), config);
        }
        game = StandInGame.start(gameDir);
    }

    /**
     * Plays the actions and gives what they showed.
     */
    protected static List<String> play(String... actions) {
        return shownDuring(() -> {
            for (String action : actions) {
                game.act(action);
            }
        });
    }

    protected static List<String> shownDuring(Runnable run) {
        int before = StandInGame.shown().size();
        run.run();
        List<String> shown = StandInGame.shown();
        return shown.subList(before, shown.size());
    }

    /**
     * /ww login, then the sign-in page opened with the code shown; waits until signed in.
     */
    protected static List<String> signIn() throws Exception {
        List<String> shown = play("/ww login");
        String code = shown.stream().filter(line -> line.contains("Please enter ")).findFirst().orElseThrow().split(" ")[4];
        play("browse " + backend.baseUrl() + "/activate?user_code=" + code);
        await(() -> AuthService.get().isAuthorized());
        return shown;
    }

    protected static String auth() {
        return AuthService.get().getAuthorization().orElseThrow();
    }

    protected static void await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
            Thread.sleep(50);
        }
        if (!condition.getAsBoolean()) {
            throw new AssertionError("timed out waiting");
        }
    }
}
