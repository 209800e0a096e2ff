/*
 * Keeps a client-side cache of remote book entries grouped by a block-composition fingerprint, and
 * lets callers submit new entries and look up entries near a position. refreshBooks fetches the
 * full list over HTTP and regroups it into localBooks. submitBook posts one entry and, on a 201
 * reply, merges the returned entry into the same map. submitFingerprintQuery compares a freshly
 * scanned fingerprint against every stored context. getFingerprint turns a position and world into
 * the context used for both submitting and searching, and callers share one instance and its
 * localBooks through get().
 */
package com.solvara.mc.notes;

import com.google.gson.Gson;
import com.solvara.mc.notes.compatibility._BlockPos;
import com.solvara.mc.notes.compatibility._ItemFrameEntity;
import com.solvara.mc.notes.compatibility._World;
import com.solvara.mc.notes.models.GPSContext;
import com.solvara.mc.notes.models.GPSEntry;
import com.solvara.mc.notes.models.GPSQueryResponse;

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
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Scanner;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.slf4j.Logger;

public class GpsService {
    private static final String DOMAIN = "https://api.booknotes.example";
    private static final String SUBMIT_ENDPOINT = DOMAIN + "/gps";
    private static final String GET_ENDPOINT = DOMAIN + "/gps";
    private static final String CHARSET = StandardCharsets.UTF_8.name();
    public static final int RADIUS = 2;
    public static final float THRESHOLD = 0.05f;
    /**
     * The scan covers 5 blocks per side, cubed, which is 125 blocks; 125 * 0.05 = 6.25, truncated
     * to 6, so a candidate may differ by at most 6 block counts in total.
     */
    public static final int MAX_FINGERPRINT_DISCREPANCY = (int) ((Math.pow((((RADIUS*2)+1)), 3)) * 0.05f);
    private static final Logger LOGGER = WaywardWordsMain.LOGGER;
    private static final Gson gson = new Gson();

    /**
     * Offsets the frame's block position by its opposite vector; closeGateway compares this origin
     * with the position recorded at placement.
     */
    public static _BlockPos getOrigin(_ItemFrameEntity itemFrame) {
        return itemFrame.getBlockPos().add(itemFrame.getOppositeVector());
    }

    // Singleton it up
    private static final GpsService singleton = new GpsService();
    public static GpsService get() {
        return singleton;
    }

    // Book storage on client
    private final Map<GPSContext, List<GPSEntry>> localBooks = new HashMap<>();

    /**
     * Runs when the singleton is built at class initialisation. It installs a process-wide default
     * cookie handler that accepts every cookie, so later HttpURLConnection requests share cookies.
     * It then tries a first load; a failure is only logged and leaves localBooks empty.
     */
    public GpsService() {
        // Change cookie manager and refresh books
        CookieHandler.setDefault( new CookieManager( null, CookiePolicy.ACCEPT_ALL ) );
        try {
            refreshBooks();
        } catch (Exception e) {
            LOGGER.error("Could not refresh WW books!");
        }
    }

    /**
     * Loads only when nothing is cached, then scans every context's list for the entry with a
     * fixed id. A failed load, or a non-200 load that leaves the map empty, ends in
     * Optional.empty.
     */
    public Optional<GPSEntry> getIntroBook() {
        if(localBooks.isEmpty()) {
            try {
                refreshBooks();
            } catch (URISyntaxException | IOException | InterruptedException e) {
                LOGGER.error("Could not refresh local books", e);
                return Optional.empty();
            }
        }

        return localBooks.values().stream().
                flatMap(Collection::stream).
                filter(e -> e.get_id().equals("628e54871fb093501f6aded3")).findFirst();
    }

    public boolean isLoaded() {
        return localBooks.size() > 0;
    }
    /**
     * On a non-200 status it returns early and keeps the books cached before. The old map is
     * cleared only after the body has parsed, so a Gson failure also leaves the old books in
     * place.
     */
    public void refreshBooks() throws URISyntaxException, IOException, InterruptedException {
        String result = "";

        // Get request, nothing fancy
        URLConnection connection = new URL(GET_ENDPOINT).openConnection();
        connection.setRequestProperty("Accept-Charset", CHARSET);
        int statusCode = ((HttpURLConnection) connection).getResponseCode();
        if(statusCode != HttpURLConnection.HTTP_OK) {
            LOGGER.error("Cannot refresh books; non-200 response code from remote server on book request: " + statusCode);
            return;
        }
        try(InputStream responseStream = connection.getInputStream(); Scanner scanner = new Scanner(responseStream)) {
            // The \\A delimiter matches only at the start of input, so next() returns the whole
            // body as one token; an empty body makes next() throw NoSuchElementException.
            result = scanner.useDelimiter("\\A").next();
        }
        LOGGER.trace("Book Response is {}", result);
        // Parse into GPSEntry objects
        GPSQueryResponse books = gson.fromJson(result, GPSQueryResponse.class);
        LOGGER.trace("Books are {}", books.size());
        localBooks.clear();
        // Entries whose contexts are equal as map keys share one list; for three entries with the
        // same context, the list grows to 1, 2 and then 3 entries through combine.
        for (GPSEntry entry : books) {
            // Add to localBooks, grouped by context
            localBooks.merge(entry.getContext(), Arrays.asList(entry), GpsService::combine);
        }
        LOGGER.debug("There are {} books loaded", localBooks.size());
    }

    /**
     * Returns a new list instead of adding to original, because merge stores lists from
     * Arrays.asList, which are fixed-size and would throw UnsupportedOperationException on add.
     */
    private static <T> List<T> combine(List<T> original, List<T> addition) {
        return Stream.concat(original.stream(), addition.stream()).collect(Collectors.toList());
    }

    /**
     * Returns true only on HTTP 201; any other status returns false and leaves localBooks
     * untouched. The server's returned entry is filed under the context computed here from the
     * world at submission time, not one read from the reply.
     */
    public boolean submitBook(_BlockPos cachePos, GPSEntry entry, _World world, String auth) throws URISyntaxException, IOException, InterruptedException {
        // generate context
        GPSContext context = getFingerprint(cachePos, world);
        Map<String, Object> params = new HashMap<>();

        // params
        params.put("context", context);
        params.put("content", entry.getContent());
        params.put("universe", "Minecraft");

        // create body
        String body = gson.toJson(params);
        LOGGER.trace("body is: {}", body);
        byte[] payload = body.getBytes(CHARSET);

        // craft request
        URLConnection submitConnection = new URL(SUBMIT_ENDPOINT).openConnection();
        submitConnection.addRequestProperty("Authorization", auth);
        // Must be set before getOutputStream, which otherwise throws instead of sending the body.
        submitConnection.setDoOutput(true);
        submitConnection.setRequestProperty("Accept-Charset", StandardCharsets.UTF_8.name());
        submitConnection.setRequestProperty("Content-Type", "application/json;charset=" + CHARSET);
        try(OutputStream output = submitConnection.getOutputStream()) {
            output.write(payload);
        }

        // parse response
        int statusCode = ((HttpURLConnection) submitConnection).getResponseCode();
        String result = null;
        // An error status has its body on the error stream; getInputStream would throw
        try (InputStream response = statusCode < 400 ? submitConnection.getInputStream() : ((HttpURLConnection) submitConnection).getErrorStream(); Scanner scanner = new Scanner(response)) {
            result = scanner.useDelimiter("\\A").next();
        }
        LOGGER.trace("Response is {}", result);
        if(statusCode == HttpURLConnection.HTTP_CREATED) {
            // book submitted to server!
            GPSEntry finalBook = gson.fromJson(result, GPSEntry.class);
            localBooks.merge(context, Arrays.asList(finalBook), GpsService::combine);
            return true;
        } else {
            return false;
        }
    }

    /**
     * Only block names present in a candidate are compared. For candidate {stone=100, dirt=25}
     * against a scan of {stone=97, dirt=25, air=3}, the discrepancy is 3, which is within 6, so it
     * matches, and air adds nothing. All entries of every matching context are returned in HashMap
     * order, and no match gives an empty list.
     */
    public List<GPSEntry> submitFingerprintQuery(_BlockPos pos, _World world) {
        // Create fingerprint, and query locally
        GPSContext fingerprint = getFingerprint(pos, world);
        List<GPSEntry> matchingResults = new ArrayList<>();

        // naive search for now
        for(GPSContext candidate : localBooks.keySet()) {
            // block counts of the candidate's fingerprint
            HashMap<String, Integer> candidateContext = candidate.composition;
            int matchDiscrepancy = 0;
            for(String key : candidateContext.keySet()) {
                int candidateCount = candidateContext.get(key);
                int fingerprintCount = fingerprint.composition.getOrDefault(key, 0);
                int difference = Math.abs(candidateCount - fingerprintCount);
                matchDiscrepancy += difference;
            }

            // probably need to improve this
            if(matchDiscrepancy <= MAX_FINGERPRINT_DISCREPANCY) {
                LOGGER.debug("match found!");
                matchingResults.addAll(localBooks.get(candidate));
            }else{
                LOGGER.trace("Not match: {} > {}", matchDiscrepancy, MAX_FINGERPRINT_DISCREPANCY);
            }
        }
        return matchingResults;
    }

    /**
     * Scans a 5 by 5 area centred on pos in x and z, but in y only from pos upward by four, giving
     * 125 labels. blocks receives them in x, then z, then y order, so it must hold at least 125
     * slots.
     */
    public static GPSContext getFingerprint(_BlockPos pos, _World world) {
        GPSContext fingerprint = new GPSContext();
        int ogX = pos.getX();
        int ogY = pos.getY();
        int ogZ = pos.getZ();

        int count = 0;
        for (int x = ogX - RADIUS; x <= ogX + RADIUS; x++) {
            for (int z = ogZ - RADIUS; z <= ogZ + RADIUS; z++) {
                for (int y = ogY; y <= ogY + 4; y++) {
                    String label = world.getBlockNameAtPosition(x,y,z);
                    fingerprint.composition.merge(label, 1, Integer::sum);
                    fingerprint.blocks[count++] = label;
                }
            }
        }
        String debugFingerprint = fingerprint.composition.keySet()
                .stream()
                .map(k -> k + "=" + fingerprint.composition.get(k))
                .collect(Collectors.joining(";"));
        LOGGER.trace("Fingerprint is: [{}]", debugFingerprint);
        return fingerprint;
    }

}
