/*
 * Five message kinds, one per constant, with no fields or behavior.
 */
package com.solvara.mc.notes.common.models;

public enum WaywardMessage {
	REFRESH_REQUEST,
	PLACE_CACHE,
	ADD_ITEM_TO_CACHE,
	CLOSE_CACHE,
	OPEN_CACHE
}
