/*
 * Checks sign-in through AuthService against a local standin Backend. Before any test runs, the
 * Backend's base URL is set as both the auth and the backend system property. One test runs the
 * code flow. It reads the user code and link from the prompt and confirms there is no
 * authorization until that link is fetched with the code. It then polls for a Bearer header that
 * GpsService accepts, while a made-up token is refused with IOException. The other test shows that
 * a header passed to authWith is stored and returned unchanged.
 */
package com.solvara.mc.notes.auth;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.solvara.mc.notes.common.GpsService;

import java.io.IOException;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.util.Optional;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import standin.Backend;

class AuthServiceTest {
    static Backend backend;

    @BeforeAll
    static void startBackend() throws IOException {
        backend = new Backend(0, null);
        System.setProperty("waywardwords.auth", backend.baseUrl());
        System.setProperty("waywardwords.backend", backend.baseUrl());
    }

    @AfterAll
    static void stopBackend() {
        backend.stop();
    }

    @Test
    void signedInOnlyOnceTheCodeIsApprovedWithTheHeaderItThenGives() throws Exception {
        AuthService auth = new AuthService("waywardwords");
        auth.beginAuthFlow();
        // "Please enter <code> at <link>"
        String[] message = auth.getUserCodeComponent().unbox().getString().split(" ");
        // Waiting 1.2 s before the checks shows that authorization does not arrive before the user
        // has visited the link.
        Thread.sleep(1200);
        assertFalse(auth.isAuthorized());
        assertEquals(Optional.empty(), auth.getAuthorization());

        HttpResponse<String> page = HttpClient.newHttpClient().send(
                HttpRequest.newBuilder(URI.create(message[4] + "?user_code=" + message[2])).build(), HttpResponse.BodyHandlers.ofString());
        assertEquals(200, page.statusCode());
        // Polls up to 100 times at 50 ms, about 5 s in all, for the approval to be picked up; the
        // assertion below fails if it never is.
        for (int i = 0; i < 100 && !auth.isAuthorized(); i++) {
            Thread.sleep(50);
        }

        assertTrue(auth.isAuthorized());
        String header = auth.getAuthorization().orElseThrow();
        assertTrue(header.startsWith("Bearer "));
        GpsService.get().refreshUser(header);
        assertThrows(IOException.class, () -> GpsService.get().refreshUser("Bearer not-a-token"));
    }

    @Test
    void anAuthorizationHandedOnIsHeldAsItWasGiven() {
        AuthService server = new AuthService("waywardwords");
        assertFalse(server.isAuthorized());
        server.authWith("Bearer abc123");
        assertTrue(server.isAuthorized());
        assertEquals(Optional.of("Bearer abc123"), server.getAuthorization());
    }
}
