/*
 * Defines a "server" Forge config section with four settings and exposes static getters over them.
 * buildServerConfig must run before any getter, because the static ConfigValue fields stay null
 * until it assigns them. The two list settings are stored as single comma-separated strings, and
 * unwrap re-splits the current value on every getter call.
 */
package com.solvara.mc.notes;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import net.minecraftforge.common.ForgeConfigSpec;
import net.minecraftforge.fml.config.IConfigSpec;

public class WaywardConfig {
    private static final String DEFAULT_SEARCH_ITEM = "minecraft:feather";

    private static ForgeConfigSpec.ConfigValue<String> allowedCreators;
    private static ForgeConfigSpec.ConfigValue<String> allowedItems;
    private static ForgeConfigSpec.ConfigValue<String> searchItem;
    private static ForgeConfigSpec.ConfigValue<Boolean> quickStart;

    public static IConfigSpec<?> buildServerConfig() {
        ForgeConfigSpec.Builder config = new ForgeConfigSpec.Builder();

        config.push("server");
        // An empty default means unwrap returns an empty list, so no creators are listed until the
        // value is set.
        allowedCreators = config.define("allowed-uuids", "");
        allowedItems = config.define("allowed-items", "");
        searchItem = config.define("search-item", DEFAULT_SEARCH_ITEM);
        quickStart = config.define("quick-start-command", false);

        return config.build();
    }

    private static List<String> unwrap(ForgeConfigSpec.ConfigValue<String> commaSeparatedList) {
        String list = commaSeparatedList.get();

        // Without this check, splitting a blank string would give a one-element list holding ""
        // rather than an empty list.
        if (list.trim().isEmpty()) {
            return Collections.emptyList();
        }

        // Entries are trimmed: "a, b" gives "a" and "b". The list is fixed-size, so callers
        // cannot add to or remove from it.
        return Arrays.asList(list.trim().split("\\s*,\\s*"));
    }

    public static List<String> getAllowedCreators() {
        return unwrap(allowedCreators);
    }

    public static List<String> getAllowedItems() {
        return unwrap(allowedItems);
    }

    public static boolean getQuickStartEnabled() {
        return quickStart.get();
    }

    public static String getSearchItem() {
        return searchItem.get();
    }
}
