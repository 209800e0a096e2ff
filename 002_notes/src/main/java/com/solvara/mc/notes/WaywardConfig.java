/*
 * Reads a small line-based config file from the Fabric config directory, writing a default file
 * first when none exists, and caches the parsed values in a static singleton. getConfig parses
 * lazily on first use, and reload forces a fresh read. The static accessors turn the
 * comma-separated strings into lists and fall back to an empty list or false, logging the error,
 * when loading throws IOException. Only keys that appear after a [server] header are read.
 */
package com.solvara.mc.notes;

import com.solvara.mc.notes.common.WaywardWordsMain;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.PrintWriter;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import net.fabricmc.loader.api.FabricLoader;

import org.slf4j.Logger;

public class WaywardConfig {
    private static Logger LOGGER = WaywardWordsMain.LOGGER;
    /**
     * Stays null until the first getConfig or reload call parses the file.
     */
    private static WaywardConfig singleton = null;
    public static WaywardConfig getConfig() throws IOException {
        if (singleton == null) {
            singleton = reloadConfig();
        }
        return singleton;
    }
    public static void reload() throws IOException {
        singleton = reloadConfig();
    }
    private static WaywardConfig reloadConfig() throws IOException {
        LOGGER.debug("Reloading configs");
        Path path = FabricLoader.getInstance().getConfigDir();
        File configFile = path.resolve("waywardwords-common.toml").toFile();
        if (!configFile.exists()) {
            makeConfigFile(configFile);
        }
        String namespace = null;
        String allowedUUIDs = "";
        String allowedItems = "";
        boolean quickStartCommand = false;
        try (BufferedReader br = new BufferedReader(new FileReader(configFile))) {
            for (String line = br.readLine(); line != null; line = br.readLine()) {
                line = line.trim();
                // The section check runs before the header check below, so a header line is never
                // read as a key, and keys before any header are ignored.
                if ("server".equals(namespace)) {
                    if (line.startsWith("allowed-uuids")) {
                        allowedUUIDs = cleanString(line);
                    }
                    if (line.startsWith("allowed-items")) {
                        allowedItems = cleanString(line);
                    }
                    if (line.startsWith("quick-start-command")) {
                        // Takes the text after the first "=" and trims it; Boolean.parseBoolean
                        // yields true only for "true" in any letter case, so a missing or
                        // malformed value means false.
                        quickStartCommand = Boolean.parseBoolean(line.substring(line.indexOf("=") + 1).trim());
                    }
                }
                // Drops the first and last characters, so "[server]" gives "server".
                if (line.startsWith("[")) {
                    namespace = line.substring(1, line.length() - 1);
                }
            }
        }
        LOGGER.debug("Configs reloaded. allowedUUIDs {}; allowedItems {}; quickStartCommand {}, filePath {}", allowedUUIDs, allowedItems, quickStartCommand, configFile.getAbsolutePath());
        return new WaywardConfig(allowedUUIDs, allowedItems, quickStartCommand);
    }

    private static String cleanString(String line) {
        String intermediate = line.substring(line.indexOf("=") + 1).trim();
        // Quotes are stripped only when the value both starts and ends with one, and then every
        // double quote inside it is removed too: "\"a, b\"" becomes "a, b".
        if (intermediate.startsWith("\"") && intermediate.endsWith("\"")) {
            intermediate = intermediate.replaceAll("\\\"", "");
        }
        return intermediate;
    }

    private static void makeConfigFile(File configFile) throws FileNotFoundException, IOException {
        // Creates any missing parent directories before the file is opened for writing.
        if (!configFile.getParentFile().exists()) {
            configFile.getParentFile().mkdirs();
        }
        try (FileOutputStream os = new FileOutputStream(configFile); 
            PrintWriter ps = new PrintWriter(os, true)) {
                // These defaults match what the parser reads: empty quoted lists and false.
                ps.println("[server]");
                ps.println("\tallowed-uuids=\"\"");
                ps.println("\tallowed-items=\"\"");
                ps.println("\tquick-start-command=false");
                ps.println();
                os.flush();
        }
    }

    private String allowedUUIDs = "";
    private String allowedItems = "";
    private boolean quickStartCommand = false;

    private WaywardConfig(final String uuids, final String items, final boolean quickStart) {
        allowedUUIDs = uuids;
        allowedItems = items;
        quickStartCommand = quickStart;
    }

    /**
     * A blank value gives an empty list; otherwise the value is split on commas with any
     * surrounding whitespace, so "a , b" gives [a, b].
     */
    private static List<String> unwrap(String list) {
        if (list.trim().isBlank()) {
            return Collections.emptyList();
        }
        return Arrays.asList(list.trim().split("\\s*,\\s*"));
    }
    /**
     * Each call goes through getConfig, so the first call may read or create the file.
     */
    public static List<String> getAllowedUUIDs() {
        try {
            return unwrap(WaywardConfig.getConfig().allowedUUIDs);
        } catch (IOException e) {
            LOGGER.error("Could not load configurations, using default for allowed-uuids", e);
            return Collections.emptyList();
        }
    }
    public static List<String> getAllowedItems() {
        try {
            return unwrap(WaywardConfig.getConfig().allowedItems);
        } catch (IOException e) {
            LOGGER.error("Could not load configurations, using default for allowed-items", e);
            return Collections.emptyList();
        }
    }
    public static boolean isQuickStartCommandAllowed() {
        try {
            return WaywardConfig.getConfig().quickStartCommand;
        } catch (IOException e) {
            LOGGER.error("Could not load configurations, using default for quick-start-command", e);
            return false;
        }
    }
}
