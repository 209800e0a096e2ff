/*
 * Decides whether a GPS entry may be accepted. Item contents are checked first, then the
 * composition total, the composition block names and the author, stopping at the first check that
 * fails. An empty config list turns off the check that uses it.
 */
package com.solvara.mc.notes.compatibility;

import com.solvara.mc.notes.common.GpsService;
import com.solvara.mc.notes.common.WaywardWordsMain;
import com.solvara.mc.notes.common.models.GPSContent;
import com.solvara.mc.notes.common.models.GPSEntry;

import java.util.List;

import net.minecraft.ResourceLocationException;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.registries.ForgeRegistries;

public class ValidationService {
    public static boolean isValidGPSEntry(GPSEntry entry) {
        return hasValidContents(entry) && hasValidContext(entry);
    }

    //Check if the item is valid and authorized
    private static boolean hasValidContents(GPSEntry entry) {
        // allMatch on an empty content list returns true, so an entry with no contents passes this
        // step.
        return entry.getContent()
                .stream()
                .map(GPSContent::getName)
                .allMatch(candidate -> isValidItem(candidate) && isAllowedItem(candidate));
    }

    private static boolean hasValidContext(GPSEntry entry) {
        return hasCorrectCompositionSize(entry) && hasValidBlockNames(entry) && submittedByValidUser(entry);
    }

    private static boolean submittedByValidUser(GPSEntry entry) {
        // Config names are lowercased and stripped of everything but a-z and 0-9, so "AB-12"
        // becomes "ab12". The entry's UUID is compared as stored, so it only matches when it is
        // already in that form.
        List<String> allowedAuthors = WaywardWordsMain.allowedCreators.get()
                .stream()
                .map( author ->
                        author.toLowerCase()
                                .replaceAll("[^a-z0-9]","") ).toList();

        return allowedAuthors.isEmpty() || allowedAuthors.contains(entry.getPlayerUUID());
    }

    private static boolean hasCorrectCompositionSize(GPSEntry entry) {
        // Sums the per-block counts, e.g. {a: 3, b: 2} gives 5, which must equal
        // FINGERPRINT_BLOCKS exactly.
        int totalBlocks = entry.getContext().getComposition().values().stream().mapToInt(Integer::intValue).sum();
        return totalBlocks == GpsService.FINGERPRINT_BLOCKS;
    }

    private static boolean hasValidBlockNames(GPSEntry entry) {
        return entry.getContext().getComposition().keySet().stream().allMatch(ValidationService::isValidItem);
    }

    public static boolean isValidItem(String itemResourcePath) {
        try {
            // A malformed path throws from the ResourceLocation constructor and is turned into
            // false here, so it does not escape the stream checks.
            return ForgeRegistries.ITEMS.containsKey(new ResourceLocation(itemResourcePath));
        } catch (ResourceLocationException e) {
            return false;
        }
    }

    private static boolean isAllowedItem(String itemResourcePath) {
        //Configuration setting - load the allowed items
        List<String> allowedItems = WaywardWordsMain.allowedItems.get();
        return allowedItems.isEmpty() || allowedItems.contains(itemResourcePath);
    }
}
