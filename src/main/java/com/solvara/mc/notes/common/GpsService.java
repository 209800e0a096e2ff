package com.solvara.mc.notes.common;

import com.google.gson.Gson;
import com.solvara.mc.notes.WaywardPacket;
import com.solvara.mc.notes.common.models.Discovery;
import com.solvara.mc.notes.common.models.Event;
import com.solvara.mc.notes.common.models.GPSContext;
import com.solvara.mc.notes.common.models.GPSEntry;
import com.solvara.mc.notes.common.models.Participant;
import com.solvara.mc.notes.compatibility.ValidationService;
import com.solvara.mc.notes.compatibility._BlockPos;
import com.solvara.mc.notes.compatibility._Player;
import com.solvara.mc.notes.compatibility._World;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.CookiePolicy;
import java.net.HttpURLConnection;
import java.net.URISyntaxException;
import java.net.URL;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.time.Instant;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Scanner;
import java.util.Set;
import java.util.function.Function;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;

public class GpsService {

    // Base URL of the backend, from the waywardwords.backend system property
    private static final String DOMAIN = System.getProperty("waywardwords.backend", "https://backend.gps-notes.example");
    private static final String SUBMIT_ENDPOINT = DOMAIN + "/gps";
    private static final String EVENT_ENDPOINT = DOMAIN + "/event";
    private static final String JOIN_EVENT_ENDPOINT = DOMAIN + "/join";
    private static final String INTERACTION_ENDPOINT = DOMAIN + "/interaction";
    private static final String USER_ENDPOINT = DOMAIN + "/user";
    private static final String MARK_FOUND_ENDPOINT = DOMAIN + "/gps/find";

    private static final String CHARSET = StandardCharsets.UTF_8.name();
    //radius associated with fingerprint calculations
    public static final int RADIUS = 2;
    public static final int ADDL_CONTEXT = 2;
    public static final float THRESHOLD = 0.05f;
    //calculated block count based on fingerprint radius
    public static final int FINGERPRINT_BLOCKS = (int) Math.pow((RADIUS * 2) + 1, 3);
    //maximum allowed difference between two fingerprints
    public static final int MAX_FINGERPRINT_DISCREPANCY = 0;

    public static final String DEFAULT_EVENT_NAME = "New Event";
    private static final Logger LOGGER = WaywardWordsMain.LOGGER;
    private static final Gson gson = new Gson();

    /**
     * Created during class initialisation, so the cookie handler is installed the first time the
     * class is used.
     */
    private static final GpsService singleton = new GpsService();

    public static GpsService get() {
        return singleton;
    }

    private final HashMap<String, Event> events = new HashMap<>();
    private Event currentEvent;   //current event

    public GpsService() {
        // This sets the JVM-wide default cookie handler. It affects every URLConnection in the
        // process and is reinstalled each time a GpsService is constructed.
        CookieHandler.setDefault(new CookieManager(null, CookiePolicy.ACCEPT_ALL));
        this.clearCurrentEvent();
    }

    /**
     * Set current event for automatic linking of submitted entries.
     *
     * @param event event to set as current event.
     */
    public void setCurrentEvent(Event event) {
        // Events without a server id are rejected. The events map is keyed by _id, so a blank id
        // cannot be stored.
        if(StringUtils.isBlank(event.get_id())) {
            LOGGER.warn("Attempting to set current event to an event that has not been saved yet; ignoring.");
        } else {
            // An event with the same id already in the map is replaced by this instance.
            events.put(event.get_id(), event);
            currentEvent = event;
        }
    }

    public Event getCurrentEvent() {
        return currentEvent;
    }

    public List<Event> getEvents() {
        return new ArrayList<>(events.values());
    }

    public boolean refresh() throws URISyntaxException, IOException, InterruptedException {
        int totalEntries = 0;
        //refresh events first using specific endpoint per event
        List<String> eventCodes = events.values().stream().map(Event::getCode).toList();
        for(String eventCode : eventCodes) {
            // An IOException from fetchEvent aborts the loop for the remaining events. A non-200
            // status only yields an empty Optional and the loop moves on.
            Optional<Event> refreshedEvent = fetchEvent(eventCode);
            if(refreshedEvent.isEmpty()) {
                LOGGER.error("Could not refresh event " + eventCode + ", see logs for details.");
                continue;
            }
            //for logging purposes
            totalEntries += refreshedEvent.get().getCaches().size();
        }
        LOGGER.debug("There are {} books loaded across {} events", totalEntries, events.size());
        // This always returns true. Per-event failures are only logged.
        return true;
    }

    /**
     * Send GPSEntry data to backend at the provided location
     *
     * @param cachePos location of pack being submitted
     * @param entry bookpack data to submit
     * @param world  current world to take the location fingerprint from
     *
     * @return true if the backend created the entry
     *
     * @throws URISyntaxException given bizarro endpoint
     * @throws IOException connection trouble
     * @throws InterruptedException connection trouble
     */
    public boolean submitBook(_BlockPos cachePos, GPSEntry entry, _World world, String auth) throws URISyntaxException, IOException, InterruptedException {

        //generate bounding box unique(ish) to this location
        GPSContext context = getFingerprint(cachePos, world);
        Map<String,Object> params = new HashMap<>();
        params.put("context", context);
        params.put("content", entry.getContent());
        params.put("universe", "Minecraft");
        //add a separate special author section with name, uuid
        params.put("playerUUID", entry.getPlayerUUID());
        params.put("playerName", entry.getPlayerName());

        String body = gson.toJson(params);
        LOGGER.trace("body is: {}", body);

        // encode as UTF-8
        byte[] payload = body.getBytes(CHARSET);

        URLConnection submitConnection = new URL(SUBMIT_ENDPOINT).openConnection();
        submitConnection.addRequestProperty("Authorization", auth);
        submitConnection.setDoOutput(true); // Triggers POST.
        submitConnection.setRequestProperty("Accept-Charset", StandardCharsets.UTF_8.name());
        submitConnection.setRequestProperty("Content-Type", "application/json;charset=" + CHARSET);

        try (OutputStream output = submitConnection.getOutputStream()) {
            output.write(payload);
        }

        // The status is read before the body. For 4xx/5xx responses
        // HttpURLConnection.getInputStream throws an IOException, so their body is read from the
        // error stream and they return false.
        int statusCode = ((HttpURLConnection) submitConnection).getResponseCode();

        //InputStream or ErrorStream
        String result = null;
        try (
                InputStream response = statusCode < 400 ? submitConnection.getInputStream() : ((HttpURLConnection) submitConnection).getErrorStream();
                Scanner scanner = new Scanner(response)) {
            // The \A delimiter makes the whole response one token. An empty body makes next()
            // throw NoSuchElementException.
            result = scanner.useDelimiter("\\A").next();
        }
        LOGGER.trace("Response is {}", result);
        // Only 201 counts as created. Any other 2xx returns false, and the entry is not added
        // locally.
        if(statusCode==HttpURLConnection.HTTP_CREATED) {
            GPSEntry finalBook = gson.fromJson(result, GPSEntry.class);
            //add response book to current event
            if(ValidationService.isValidGPSEntry(finalBook) && currentEvent!=null) currentEvent.add(finalBook);
            return true;
        } else return false;
    }

    /**
     * fetches event details from master server
     *
     * @return result of response
     */
    public Optional<Event> fetchEvent(String eventCode) throws IOException {
        URL url = new URL(EVENT_ENDPOINT + "/" + eventCode);
        LOGGER.debug("retrieving event details from {}", url);
        URLConnection connection = url.openConnection();

        //set headers accordingly
        connection.setRequestProperty("Accept-Charset", CHARSET);

        int statusCode = ((HttpURLConnection) connection).getResponseCode();
        // A non-200 status gives an empty Optional instead of an exception, which lets refresh
        // skip this event.
        if(statusCode!=HttpURLConnection.HTTP_OK) {
            LOGGER.warn("unexpected non-200 response code when fetching event:" + statusCode);
            return Optional.empty();
        }

        String result = "";
        //now get response
        // InputStream or ErrorStream
        try (   InputStream response = connection.getInputStream();
                Scanner scanner = new Scanner(response)) {
            result = scanner.useDelimiter("\\A").next();
        }
        LOGGER.trace("Event Response is {}", result);
        //now populate events with any data
        Event parsedEvent = gson.fromJson(result, Event.class);
        //filter caches for validity; remove problem books
        List<GPSEntry> filteredCaches = parsedEvent.getCaches().stream().filter(ValidationService::isValidGPSEntry).toList();
        //log how many got filtered mayhaps
        int originalSize = parsedEvent.getCaches().size();
        int newSize = filteredCaches.size();
        if(newSize!=originalSize) {
            LOGGER.debug("{} of {} caches in event {} were invalid and have been removed.", originalSize-newSize, originalSize, parsedEvent.getName());
            parsedEvent.setCaches(filteredCaches);
        }
        // This replaces any earlier copy with the same _id. currentEvent keeps pointing at
        // whichever object it held before.
        events.put(parsedEvent.get_id(), parsedEvent);
        LOGGER.debug("There are {} active events and {} total caches to find",
                events.values().stream().filter(Event::getStarted).count(),
                events.values().stream().map(Event::getCaches).mapToInt(List::size).sum());
        return Optional.of(parsedEvent);
    }

    /**
     * Submit an updated event to the server.
     *
     * @param event event details to save (update)
     * @param auth bearer token for writing to the remote DB
     *
     * @return new event record as saved in the DB (already exists)
     */
    public Event submitEvent(Event event, String auth) throws URISyntaxException, IOException, InterruptedException {
        Map<String,Object> params = new HashMap<>();
        // Only these four fields are sent. Discoveries and participants held locally are not part
        // of the request.
        params.put("_id", event.get_id());
        params.put("name", event.getName());
        params.put("started", event.getStarted());
        params.put("caches", event.getCaches());
        String body = gson.toJson(params);
        LOGGER.trace("body is: {}", body);

        // encode as UTF-8
        byte[] payload = body.getBytes(CHARSET);


        URLConnection submitConnection = new URL(EVENT_ENDPOINT).openConnection();
        submitConnection.addRequestProperty("Authorization", auth);
        submitConnection.setDoOutput(true); // Triggers POST.
        submitConnection.setRequestProperty("Accept-Charset", StandardCharsets.UTF_8.name());
        submitConnection.setRequestProperty("Content-Type", "application/json;charset=" + CHARSET);

        try (OutputStream output = submitConnection.getOutputStream()) {
            output.write(payload);
        }

        int statusCode = ((HttpURLConnection) submitConnection).getResponseCode();

        //InputStream or ErrorStream
        String result = null;
        try (
                InputStream response = submitConnection.getInputStream();
                Scanner scanner = new Scanner(response)) {
            result = scanner.useDelimiter("\\A").next();
        }
        LOGGER.trace("Response is {}", result);
        //pass 201 or 200 code upwards; if any other just make the IOException to bubble up
        //allow events to be submitted without starting them
        if(statusCode==HttpURLConnection.HTTP_CREATED  || statusCode == HttpURLConnection.HTTP_OK) {
            Event acceptedEvent = gson.fromJson(result, Event.class);
            WaywardWordsMain.LOGGER.debug("{} has {} caches", acceptedEvent.getName(), acceptedEvent.getCaches().size());
            WaywardWordsMain.LOGGER.debug("Event {} was {}", acceptedEvent.get_id(), statusCode==HttpURLConnection.HTTP_CREATED ? "created" : "updated");
            return acceptedEvent;
        } else {
            LOGGER.error("Event was NOT saved; response code {} from backend", statusCode);
            throw new IOException("Status code " + statusCode + " from backend when attempting to start event");
        }
    }

    /**
     * For each of the block types in a candidate block's 5x5x5 hood,
     * calculate the difference in that component's presence from this block's
     * hood block composition; for example, if the block's hood has four stone
     * and the bookpack's hood has five stone, this difference for stone is 1
     *
     * @param candidateContext fingerprint to match against fingerprint of GPSEntry location
     * @param fingerPrintContext fingerprint of original location of GPSEntry
     *
     * @return sum of differences found between the two fingerprints
     */
    private int calculateDifference(GPSContext candidateContext, GPSContext fingerPrintContext) {
        //improvement idea: weight certain materials repsectively. for instance high values for non-naturals,
        //lower values for natural items like grass, dirt, air, etc
        int difference = candidateContext.getComposition().entrySet().stream().mapToInt(blockType -> {
            int candidateCount = blockType.getValue();  //how many of this block type exists in candidate hood
            int fingerprintCount = fingerPrintContext.getComposition().getOrDefault(blockType.getKey(), 0); //how many of this block type exists in fingerprint hood
            return Math.abs(candidateCount-fingerprintCount);
        }).sum();
        LOGGER.trace("Difference calculated is {}", difference);
        return difference;
    }

    /**
     * Get set of potentially unique identifiers for current position &
     * gather list of caches to search from active events that
     * match that fingerprint and also which have not already been
     * discovered by the requesting player
     *
     * @param pos    current player blockpos
     * @param world current world instance
     * @param playerUUID UUID of searching player
     * @return matching entries per started event; lists may be empty
     */
    public Map<Event, List<GPSEntry>> submitFingerprintQuery(_BlockPos pos, _World world, String playerUUID) {
        GPSContext fingerprint = getFingerprint(pos, world);

        //iterate over started events, matching against each active one
        Map<Event, List<GPSEntry>> matchingResults = events.values().stream().filter(Event::getStarted).collect(Collectors.toMap(
                Function.identity(),  //event
                event -> {  //caches
                    //first get all discoveries already made by player
                    Set<String> playerFoundCaches = event.getDiscoveries().stream().filter(discovery -> discovery.getPlayerUUID().equals(playerUUID)).map(Discovery::getGpsItemId).collect(Collectors.toSet());

                    LOGGER.trace("Player has found {}/{} caches for event {}", playerFoundCaches.size(), event.getCaches().size(), event.getName());
                    // Caches the player already found are removed before the fingerprint
                    // comparison, so a known cache never reappears at its spot.
                    return event.getCaches().stream().filter(cache -> !playerFoundCaches.contains(cache.get_id()))  //filter to prevent player from seeing repeat books
                        .filter(cache -> calculateDifference(fingerprint, cache.getContext()) <= MAX_FINGERPRINT_DISCREPANCY).toList(); //filter for fingerprints
                }
        ));
        //record as trace log calls
        int totalCaches = matchingResults.values().stream().mapToInt(List::size).sum();
        LOGGER.trace("there are {} candidates available to find at this spot", totalCaches);
        return matchingResults;
    }

    public static GPSContext getFingerprint(_BlockPos pos, _World world) {
        GPSContext fingerprint = new GPSContext();
        // DATA COLLECTED FOR FINGERPRINTING AND BLOCKFINDING
        int ogX = pos.getX();
        int ogY = pos.getY();
        int ogZ = pos.getZ();
        int count = 0;

        // The 5x5x5 hood is walked with x outermost, then z, then y innermost. Stored fingerprints
        // compared elsewhere must use the same order.
        for (int x = ogX - RADIUS; x <= ogX + RADIUS; x++) {
            for (int z = ogZ - RADIUS; z <= ogZ + RADIUS; z++) {
                for (int y = ogY - RADIUS; y <= ogY + RADIUS; y++) {
                    String label = world.getBlockNameAtPosition(x, y, z);
                    if(count < FINGERPRINT_BLOCKS) {
                        fingerprint.composition.merge(label, 1, Integer::sum);
                        fingerprint.blocks[count++] = label;
                    }
                }
            }
        }

        // NOW GATHER CONTEXTUAL BLOCK COLORS
        int radius = RADIUS + ADDL_CONTEXT;
        // The colour pass widens the radius to RADIUS + ADDL_CONTEXT = 4, so it samples 9 x 9 x 9
        // = 729 positions, indexed from 0 in the same x, z, y order as the hood.
        count = 0;
        for (int x = ogX - radius; x <= ogX + radius; x++) {
            for (int z = ogZ - radius; z <= ogZ + radius; z++) {
                for (int y = ogY - radius; y <= ogY + radius; y++) {
                    int color = world.getBlockColorAtPosition(x,y,z);
                    fingerprint.colors[count] = color;
                    count++;
                }
            }
        }

        String debugFingerprint = fingerprint.composition.keySet().stream()
                .map(key -> key + "=" + fingerprint.composition.get(key))
                .collect(Collectors.joining(";"));
        LOGGER.trace("Fingerprint is: [{}]", debugFingerprint);

        return fingerprint;
    }

    public boolean markFound(GPSEntry entry, Event event, String playerUUID) {
        //normalize UUID to lowercase alphanumerics
        playerUUID = playerUUID.toLowerCase().replaceAll("[^a-z0-9]", "");
        Map<String,Object> params = new HashMap<>();
        params.put("entryId", entry.get_id());
        params.put("playerUUID", playerUUID);
        //add event ID to get event counters; duplicate discoveries would not be relevant to those
        params.put("eventId", event.get_id());
        params.put("universe", "Minecraft");

        String body = gson.toJson(params);
        LOGGER.trace("body is: {}", body);

        try {
            // encode as UTF-8
            byte[] payload = body.getBytes(CHARSET);

            URLConnection submitConnection = new URL(MARK_FOUND_ENDPOINT).openConnection();
            submitConnection.setDoOutput(true); // Triggers POST.
            submitConnection.setRequestProperty("Accept-Charset", StandardCharsets.UTF_8.name());
            submitConnection.setRequestProperty("Content-Type", "application/json;charset=" + CHARSET);

            try (OutputStream output = submitConnection.getOutputStream()) {
                output.write(payload);
            }

            int statusCode = ((HttpURLConnection) submitConnection).getResponseCode();
            //204 means success in REST land; nothing to send, this is akin to the result of PUT/PATCH
            if(statusCode != HttpURLConnection.HTTP_NO_CONTENT) return false;
            //record the discovery in the local event
            Discovery localDiscovery = new Discovery();
            localDiscovery.setDate(Instant.now().toString());
            localDiscovery.setGpsItemId(entry.get_id());
            localDiscovery.setPlayerUUID(playerUUID);
            //set id as local so the server logic doesn't get weird
            localDiscovery.set_id("local");
            // The discovery lives only in memory. A later fetchEvent replaces the event with
            // server data.
            event.getDiscoveries().add(localDiscovery);

            return true;
        } catch (IOException e) {
            LOGGER.error("Failed to mark cache as found.", e);
            return false;
        }
    }

    public void addParticipantToEvent(_Player player, Event event) {
        Map<String,Object> params = new HashMap<>();
        params.put("userUUID", player.getUUID());
        params.put("userName", player.getName());
        params.put("eventId", event.get_id());

        String body = gson.toJson(params);
        LOGGER.trace("body is: {}", body);

        try {
            WaywardWordsMain.LOGGER.debug("adding player {} to event {} ", player.getName(), event.getName());
            // encode as UTF-8
            byte[] payload = body.getBytes(CHARSET);

            URLConnection submitConnection = new URL(JOIN_EVENT_ENDPOINT).openConnection();
            submitConnection.setDoOutput(true); // Triggers POST.
            submitConnection.setRequestProperty("Accept-Charset", StandardCharsets.UTF_8.name());
            submitConnection.setRequestProperty("Content-Type", "application/json;charset=" + CHARSET);

            try (OutputStream output = submitConnection.getOutputStream()) {
                output.write(payload);
            }

            int statusCode = ((HttpURLConnection) submitConnection).getResponseCode();
            //status code 200 = already exists/OK; 201 = created successfully
            if(statusCode!=HttpURLConnection.HTTP_OK && statusCode!=HttpURLConnection.HTTP_CREATED) {
                LOGGER.error("Error adding player to current event");
            } else {
                Participant local = new Participant();
                local.setEventId(event.get_id());
                local.setProgress(0);
                local.setTimeJoined(Instant.now().toString());
                local.setUserName(player.getName());
                local.setUserUUID(player.getUUID());
                event.getParticipants().add(local);
            }

        } catch (IOException e) {
            // Failures are logged and swallowed, so callers such as addMissingPlayersToEvents
            // continue with the next player.
            LOGGER.error("Failed to mark cache as found.", e);
        }
    }

    public void refreshUser(String auth) throws IOException {
        URL url = new URL(USER_ENDPOINT);
        LOGGER.trace("endpoint for retrieving logged in player details is {}", url);

        URLConnection connection = url.openConnection();

        connection.addRequestProperty("Authorization", auth);
        //set headers accordingly
        connection.setRequestProperty("Accept-Charset", CHARSET);

        int statusCode = ((HttpURLConnection) connection).getResponseCode();
        // Any non-200 status throws. The response body is only logged, so this call mainly checks
        // that the token is accepted.
        if(statusCode!=HttpURLConnection.HTTP_OK)
            throw new IOException("unexpected non-200 response code:" + statusCode);

        //now get response
        String result = "";
        // InputStream or ErrorStream
        try (   InputStream response = connection.getInputStream();
                Scanner scanner = new Scanner(response);) {
            result = scanner.useDelimiter("\\A").next();
        }
        LOGGER.trace("User Response is {}", result);
    }

    /**
     * Begin capturing play data for current event
     */
    public void startCurrentEvent(String auth) throws URISyntaxException, IOException, InterruptedException {
        WaywardWordsMain.LOGGER.debug("The event is starting soon!");
        // The flag is set before saving so the server record is stored as started, and cleared
        // again if the save throws. The packet is sent only if the save did not throw.
        currentEvent.setStarted(true);
        try {
            this.saveCurrentEvent(auth);
        } catch (IOException e) {
            currentEvent.setStarted(false);
            throw e;
        }
        LOGGER.debug("Sending message to server that event {} has started", currentEvent.getCode());
        // currentEvent was replaced by the saved copy, so this code comes from the server
        // response.
        WaywardPacket.startEventFromClient(currentEvent.getCode());
    }

    /**
     * Saves the current event to the remote DB and updates the active event listing
     */
    public void saveCurrentEvent(String auth) throws URISyntaxException, IOException, InterruptedException {
        WaywardWordsMain.LOGGER.debug("Saving the current event!");
        // submitEvent throws on any non-2xx result. In that case the map, currentEvent and the
        // dirty flag are left untouched.
        Event updatedEvent = this.submitEvent(currentEvent, auth);
        events.put(updatedEvent.get_id(), updatedEvent);
        currentEvent = updatedEvent;
        currentEvent.setDirty(false);
    }

    /**
     * Finish capturing play data for current event
     */
    public void stopCurrentEvent(String auth) throws URISyntaxException, IOException, InterruptedException {
        WaywardWordsMain.LOGGER.debug("Stopping the current event!");
        // This mirrors startCurrentEvent. The end packet goes out only after a successful save.
        currentEvent.setStarted(false);
        this.saveCurrentEvent(auth);
        LOGGER.debug("Sending message to server that the event has ended");
        WaywardPacket.endEventFromClient();
    }

    public void clearCurrentEvent() {
        // The placeholder has no _id until saveCurrentEvent swaps in the record the server
        // returns. currentEvent is therefore never null after construction.
        currentEvent = new Event();
        currentEvent.setName(DEFAULT_EVENT_NAME);
    }

    //server-side only
    public void addMissingPlayersToEvents(List<_Player> players) throws IOException {
        for(Event event : events.values().stream().filter(Event::getStarted).toList()) {
            // The participant set is built once per event. A player listed twice in players is
            // posted twice, and the server answers 200 for an existing one.
            Set<String> participantUUIDs = event.getParticipants().stream().map(Participant::getUserUUID).collect(Collectors.toSet());
            for(_Player player : players) {
                if(!participantUUIDs.contains(player.getUUID())) addParticipantToEvent(player, event);
            }
        }
    }

    /**
     * For text notifications
     *
     * @param event event showing progress
     * @param playerUUID UUID of player
     * @param playerName current player name
     */
    public Optional<String> broadcastPlayerProgress(Event event, String playerUUID, String playerName) {

        int discoveries = (int) event.getDiscoveries().stream().map(Discovery::getPlayerUUID).filter(playerUUID::equals).count();

        String count = discoveries + getOrdinalSuffix(discoveries);
        // Math.floor returns a double, so 2 of 5 caches reads "40.0". With no caches the division
        // yields NaN or Infinity.
        String percent = "" + Math.floor(((double) discoveries / event.getCaches().size()) * 100);
        return Optional.of(playerName + " has opened their " + count + " cache! " + percent + "% complete!");
    }

    public List<String> getEventProgress(String eventCode) {
        //exit early for no result
        Optional<Event> matchedEvent = events.entrySet().stream().map(Map.Entry::getValue).filter(event -> eventCode.equals(event.getCode())).findFirst();
        if(matchedEvent.isEmpty()) return Arrays.asList("That event is not active on this server or does not exist!");
        if(!matchedEvent.get().getStarted()) return Arrays.asList("Event " + matchedEvent.get().getName() + " is not active yet!");
        return getEventProgress(matchedEvent.get());
    }

    public List<String> getEventProgress(Event event) {

        List<String> output = new ArrayList<>();
        output.add("EVENT PROGRESS: " + event.getName());
        // Counts discoveries per player UUID by merging 1s. For example, three discoveries by one
        // player give 3.
        Map<String, Integer> playerProgress = event.getDiscoveries().stream().collect(Collectors.toMap(d -> d.getPlayerUUID(), d -> 1, (d1, d2) -> d1 + d2));

        // Participants with no discoveries show 0 through getOrDefault.
        output.addAll(event.getParticipants().stream().map(participant -> String.format("%s: %d/%d caches found!", participant.getUserName(), playerProgress.getOrDefault(participant.getUserUUID(), 0), event.getCaches().size())).toList());
        return output;
    }

    String getOrdinalSuffix(int n) {
        // 11, 12 and 13 (also 111, 112, ...) take "th" despite ending in 1, 2 or 3. For example,
        // 112 gives "th" and 21 gives "st".
        if (n % 100 >= 11 && n % 100 <= 13) return "th";
        // A negative n has a negative remainder, so it falls through to "th".
        switch (n % 10) {
            case 1:  return "st";
            case 2:  return "nd";
            case 3:  return "rd";
            default: return "th";
        }
    }

    public boolean eventHasProgress(Event event) {
        // Local discoveries added by markFound count as progress too.
        return event.getDiscoveries().size() > 0;
    }

    public Optional<GPSEntry> getIntroBook() {
        return Optional.empty();
    }

    /**
     * @return true if there are active events
     */
    public boolean anyActiveEvents() {
        return events.values().stream().anyMatch(Event::getStarted);
    }

    /**
     * Remove eventId from list of loaded events
     *
     * @param eventId eventId to remove
     */
    public void removeEvent(String eventId) {
        events.remove(eventId);
        //remove current event if it is this one
        if(eventId.equals(currentEvent.get_id())) clearCurrentEvent();
    }

    /**
     * Reports a player interaction to every active event; fire and forget.
     */
    public void reportPlayerActivity(String actorUUID, String targetUUID, String action, String auth) {
        // This sends one blocking POST per started event, in sequence.
        List<Event> activeEvents = events.values().stream().filter(Event::getStarted).toList();
        for(Event event : activeEvents) submitPlayerActivity(actorUUID, targetUUID, action, event.get_id(), auth);
    }

    private void submitPlayerActivity(String actorUUID, String targetUUID, String action, String eventId, String auth) {
        Map<String,Object> params = new HashMap<>();
        params.put("actorUUID", actorUUID);
        params.put("targetUUID", targetUUID);
        params.put("eventId", eventId);
        params.put("action", action);

        String body = gson.toJson(params);

        try {
            WaywardWordsMain.LOGGER.debug("reporting player {}", action);
            // encode as UTF-8
            byte[] payload = body.getBytes(CHARSET);

            URLConnection submitConnection = new URL(INTERACTION_ENDPOINT).openConnection();
            submitConnection.addRequestProperty("Authorization", auth);
            submitConnection.setDoOutput(true); // Triggers POST.
            submitConnection.setRequestProperty("Accept-Charset", StandardCharsets.UTF_8.name());
            submitConnection.setRequestProperty("Content-Type", "application/json;charset=" + CHARSET);

            try (OutputStream output = submitConnection.getOutputStream()) {
                output.write(payload);
            }

            int statusCode = ((HttpURLConnection) submitConnection).getResponseCode();
            // Only 201 is success. Errors are logged and never thrown, so one failing event does
            // not stop the others.
            if(statusCode!=HttpURLConnection.HTTP_CREATED) LOGGER.error("Error documenting player interaction: status code  {}", statusCode);
        } catch (IOException e) {
            LOGGER.error("Failed to document player interaction.", e);
        }
    }
}
