/*
 * Runs an OAuth device-code sign-in against the service at AUTH_DOMAIN and keeps the resulting
 * bearer token on the shared instance returned by get. beginAuthFlow requests a device code,
 * stores it and schedules a one-shot timer task that calls getTokenResponse until a token arrives
 * or the tries run out. getUserCodeComponent and getOpenLinkComponent turn the stored device code
 * into clickable text for the user. The token is written by the timer thread and read through
 * isAuthorized and getAuthorization, while authWith installs a token obtained elsewhere without
 * any request.
 */
package com.solvara.mc.notes.auth;

import com.google.gson.Gson;
import com.solvara.mc.notes.compatibility.ClientTextFactory;
import com.solvara.mc.notes.compatibility._Text;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URLEncoder;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.util.HashMap;
import java.util.Map;
import java.util.Optional;
import java.util.Timer;
import java.util.TimerTask;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class AuthService {
    private static final Logger LOGGER = LogManager.getLogger();
    /**
     * Daemon timer, so a pending login poll does not keep the JVM running; its single thread stays
     * busy for the whole polling loop once a task starts.
     */
    private static final Timer loginTimer = new Timer(true);
    private static final int CHECK_INTERVAL = 500; // In milliseconds
    /**
     * With CHECK_INTERVAL this caps polling at 600 × 500 ms = 300 seconds of sleeping, plus the
     * time each request takes.
     */
    private static final int MAX_TRIES = 600;
    private static final HttpClient client = HttpClient.newHttpClient();
    private static final Gson gson = new Gson();
    private String clientId;

    /**
     * Base URL of the sign-in service, from the waywardwords.auth system property.
     */
    private static final String AUTH_DOMAIN = System.getProperty("waywardwords.auth", "https://auth.notes-app.example");
    /**
     * The one instance the client and the server share, known to the sign-in service by the mod id.
     */
    private static final AuthService singleton = new AuthService("waywardwords");

    private String deviceCodeURI = AUTH_DOMAIN + "/oauth/device/code";
    private String tokenURI = AUTH_DOMAIN + "/oauth/token";

    private DeviceCodeResponse deviceCodeResponse;
    /**
     * Volatile because the timer thread writes it while other threads read it; null means not
     * signed in.
     */
    private volatile TokenResponse tokenResponse;

    public AuthService(String clientId) {
        this.clientId = clientId;
    }

    public static AuthService get() {
        return singleton;
    }

    /**
     * Takes on an authorization that getAuthorization gave elsewhere (the client's, sent to the
     * server), so that this instance then holds it.
     */
    public void authWith(String authorization) {
        TokenResponse response = new TokenResponse();
        // Stripping the prefix lets getAuthorization add it back unchanged: "Bearer abc" stores
        // abc and yields "Bearer abc". A string without the prefix is stored as is, and only
        // access_token is set.
        response.access_token = StringUtils.removeStart(authorization, "Bearer ");
        tokenResponse = response;
    }

    public boolean isAuthorized() {
        return tokenResponse != null; // TODO: Add expiry check
    }

    public Optional<String> getAuthorization() {
        if (tokenResponse != null) {
            return Optional.of("Bearer " + tokenResponse.access_token);
        }

        return Optional.empty();
    }

    private TimerTask getTaskToCheckLogin() {
        return new TimerTask() {
            private int tries = 0;

            @Override
            public void run() {
                // TODO: Actually check login by fetching user details
                LOGGER.debug("Attempting to divine login status");

                // Each poll that yields no token, or throws, counts as one try; the task returns
                // on the first token, on interruption, or after MAX_TRIES tries.
                while (tries < MAX_TRIES) {
                    try {
                        Optional<TokenResponse> result = getTokenResponse();
                        if (result.isPresent()) {
                            LOGGER.debug("I'm making a note here, HUGE SUCCESS!");
                            tokenResponse = result.get();
                            LOGGER.debug("Token expires in {}", tokenResponse.expires_in);
                            return;
                        }
                    } catch (Exception e) {
                        LOGGER.error("Error when attempting to retrieve login status", e);
                    }

                    tries++;
                    // Logs on every tenth failed try, e.g. after try 10 it reports 590 left.
                    if (tries % 10 == 0) {
                        LOGGER.debug("Still trying to verify login: {} tries left", MAX_TRIES - tries);
                    }

                    // Wait between polls so the user has time to enter the code
                    try {
                        Thread.sleep(CHECK_INTERVAL);
                    } catch (InterruptedException e) {
                        Thread.currentThread().interrupt();
                        return;
                    }
                }

                LOGGER.error("Client login attempt has timed out");
            }
        };
    }

    /**
     * Encodes each key and value as UTF-8 and joins the pairs with &, e.g. scope "openid profile"
     * becomes scope=openid+profile; pair order follows the map's iteration order, and an empty map
     * gives an empty string.
     */
    public static String getFormBody(Map<String, String> params) {
        return params.keySet().stream()
            .map(key -> {
                try {
                    String value = URLEncoder.encode(params.get(key), "UTF-8");
                    return URLEncoder.encode(key, "UTF-8") + "=" + value;
                } catch (UnsupportedEncodingException e) {
                    LOGGER.error("Fatal error creating parameters for login", e);
                    return "";
                }
            })
            .collect(Collectors.joining("&"));
    }

    /**
     * Reads deviceCodeResponse, so a device code must already be stored by beginAuthFlow. Any body
     * containing error in any letter case yields empty, which the polling task treats as not yet
     * signed in; any other body is parsed as a token.
     */
    public Optional<TokenResponse> getTokenResponse() throws URISyntaxException, IOException, InterruptedException {
        Map<String, String> params = new HashMap<>();
        params.put("grant_type", "urn:ietf:params:oauth:grant-type:device_code");
        params.put("device_code", deviceCodeResponse.device_code);
        params.put("client_id", clientId);
        String body = getFormBody(params);

        HttpRequest request = HttpRequest.newBuilder()
            .uri(new URI(tokenURI))
            .header("content-type", "application/x-www-form-urlencoded")
            .POST(HttpRequest.BodyPublishers.ofString(body))
            .build();

        HttpResponse<String> response = client.send(request, HttpResponse.BodyHandlers.ofString());
        String responseBody = response.body();

        if (responseBody.toLowerCase().contains("error")) {
            return Optional.empty();
        }

        return Optional.of(gson.fromJson(responseBody, TokenResponse.class));
    }

    public DeviceCodeResponse getDeviceCode() throws URISyntaxException, IOException, InterruptedException {
        Map<String, String> params = new HashMap<>();
        params.put("client_id", clientId);
        params.put("scope", "openid profile email user");
        params.put("audience", "https://backend.notes-app.example");
        String body = getFormBody(params);

        HttpRequest request = HttpRequest.newBuilder()
            .uri(new URI(deviceCodeURI))
            .header("content-type", "application/x-www-form-urlencoded")
            .POST(HttpRequest.BodyPublishers.ofString(body))
            .build();

        HttpResponse<String> response = client.send(request, HttpResponse.BodyHandlers.ofString());
        String responseBody = response.body();
        LOGGER.debug("Device Code Response ({}) received", response.statusCode());

        return gson.fromJson(responseBody, DeviceCodeResponse.class);
    }

    public void beginAuthFlow() throws URISyntaxException, IOException, InterruptedException {
        // The device code is stored before scheduling because each poll reads it; the first poll
        // starts CHECK_INTERVAL ms later, and this method returns without waiting for sign-in.
        this.deviceCodeResponse = getDeviceCode();
        loginTimer.schedule(getTaskToCheckLogin(), CHECK_INTERVAL);
    }

    /**
     * Needs a prior beginAuthFlow; the text shows both the user code and the verification address,
     * while the code alone is passed as the last argument.
     */
    public _Text getUserCodeComponent() {
        String template = "Please enter " + deviceCodeResponse.user_code + " at " + deviceCodeResponse.verification_uri;
        // Green; clicking copies the code
        return ClientTextFactory.copyTextTemplate(template, "#55FF55", deviceCodeResponse.user_code);
    }

    public _Text getOpenLinkComponent() {
        String template = "Click here to open the URL in your browser!";
        // Blue; clicking opens the verification page
        return ClientTextFactory.openLinkTemplate(template, "#5555FF", deviceCodeResponse.verification_uri);
    }
}
