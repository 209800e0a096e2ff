/*
 * Checks a GPSEntry against this server. Every content item name must be a registered item and
 * pass the configured item list. The composition's counts must sum to
 * GpsService.FINGERPRINT_BLOCKS, and every key must be a registered item. The author must pass the
 * configured creator list. Both lists come from WaywardWordsMain's suppliers, so setConfig must
 * run first.
 */
package com.solvara.mc.notes.compatibility;

import com.solvara.mc.notes.common.GpsService;
import com.solvara.mc.notes.common.WaywardWordsMain;
import com.solvara.mc.notes.common.models.GPSContent;
import com.solvara.mc.notes.common.models.GPSEntry;

import java.util.List;

import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.registries.ForgeRegistries;

public class ValidationService {

	public static boolean isValidGPSEntry(GPSEntry entry) {
		return hasValidContents(entry) && hasValidContext(entry);
	}

	private static boolean hasValidContents(GPSEntry entry) {
		return entry.getContent().stream()
			.map(GPSContent::getName)
			.allMatch(candidate -> isValidItem(candidate) && isAllowedItem(candidate));
	}

	private static boolean hasValidContext(GPSEntry entry) {
		return hasCorrectCompositionSize(entry)
				&& hasValidBlockNames(entry)
				&& submittedByValidUser(entry);
	}

	private static boolean submittedByValidUser(GPSEntry entry) {
		List<String> allowedAuthors = WaywardWordsMain.allowedCreators.get().stream()
				.map(author -> author.toLowerCase().replace("[^a-z0-9", ""))
				.toList();
		// An empty creator list allows any entry; otherwise the entry's player UUID must appear in
		// the processed list.
		return allowedAuthors.isEmpty() || allowedAuthors.contains(entry.getPlayerUUID());
	}

	private static boolean hasCorrectCompositionSize(GPSEntry entry) {
		int totalBlocks = entry.getContext().getComposition().values().stream().mapToInt(Integer::intValue).sum();
		return totalBlocks == GpsService.FINGERPRINT_BLOCKS;
	}

	private static boolean hasValidBlockNames(GPSEntry entry) {
		return entry.getContext().getComposition().keySet().stream().allMatch(ValidationService::isValidItem);
	}

	public static boolean isValidItem(String itemResourcePath) {
		return ForgeRegistries.ITEMS.containsKey(new ResourceLocation(itemResourcePath));
	}

	private static boolean isAllowedItem(String itemResourcePath) {
		List<String> allowedItems = WaywardWordsMain.allowedItems.get();
		// An empty list allows every item; otherwise the exact resource path must be listed.
		return allowedItems.isEmpty() || allowedItems.contains(itemResourcePath);
	}
	
}
