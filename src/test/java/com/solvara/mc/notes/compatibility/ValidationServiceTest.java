/*
 * Checks ValidationService.isValidGPSEntry on entries that Gson parses from a JSON template
 * holding one item name, a block composition and a player UUID. Before each test, the
 * allowed-creator and allowed-item lists are emptied and handed to WaywardWordsMain.setConfig as
 * suppliers. Because of this, additions made inside a test take effect on the next validation.
 */
package com.solvara.mc.notes.compatibility;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.Gson;
import com.solvara.mc.notes.common.WaywardWordsMain;
import com.solvara.mc.notes.common.models.GPSEntry;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class ValidationServiceTest {
    static final List<String> allowedCreators = new ArrayList<>();
    static final List<String> allowedItems = new ArrayList<>();

    @BeforeEach
    void settings() {
        // Empty lists mean no restriction, as itemsMustExist passes with both lists empty.
        allowedCreators.clear();
        allowedItems.clear();
        WaywardWordsMain.setConfig(() -> allowedCreators, () -> allowedItems, () -> false);
    }

    static GPSEntry entry(String item, String composition, String playerUUID) {
        // Gson's lenient parsing accepts the unquoted keys and single-quoted strings of this
        // template.
        return new Gson().fromJson("{content:[{name:'" + item + "'}],context:{composition:{" + composition + "}},playerUUID:'" + playerUUID + "'}", GPSEntry.class);
    }

    @Test
    void itemsMustExist() {
        assertTrue(ValidationService.isValidGPSEntry(entry("minecraft:diamond", "stone:125", "ab12")));
        assertFalse(ValidationService.isValidGPSEntry(entry("minecraft:unobtainium", "stone:125", "ab12")));
        assertFalse(ValidationService.isValidGPSEntry(entry("Not An Item!", "stone:125", "ab12")));
    }

    @Test
    void theFingerprintMustCountAllBlocksOfKnownNames() {
        // The counts must total 125: 100 stone plus 25 air passes, while 124 stone alone fails, as
        // does a total of 125 that includes an unknown block name.
        assertTrue(ValidationService.isValidGPSEntry(entry("minecraft:diamond", "stone:100,air:25", "ab12")));
        assertFalse(ValidationService.isValidGPSEntry(entry("minecraft:diamond", "stone:124", "ab12")));
        assertFalse(ValidationService.isValidGPSEntry(entry("minecraft:diamond", "stone:100,moonrock:25", "ab12")));
    }

    @Test
    void allowedItemsAndCreatorsLeaveOutOthers() {
        allowedItems.add("minecraft:emerald");
        assertFalse(ValidationService.isValidGPSEntry(entry("minecraft:diamond", "stone:125", "ab12")));
        assertTrue(ValidationService.isValidGPSEntry(entry("minecraft:emerald", "stone:125", "ab12")));

        // Allowing 'AB-12' admits UUID 'ab12', so creators are matched without regard to case or
        // hyphens, while cd34 stays out.
        allowedCreators.add("AB-12");
        assertTrue(ValidationService.isValidGPSEntry(entry("minecraft:emerald", "stone:125", "ab12")));
        assertFalse(ValidationService.isValidGPSEntry(entry("minecraft:emerald", "stone:125", "cd34")));
    }
}
