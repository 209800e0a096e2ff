package com.solvara.mc.notes.common.models;

/**
 * Kinds of message. Each constant carries no data or behavior of its own.
 */
public enum WaywardMessage {
    REFRESH_REQUEST,
    PLACE_CACHE, //player places a cache
    ADD_ITEM_TO_CACHE, //player adds an item to the cache
    CLOSE_CACHE, //cache is closed
    OPEN_CACHE, //cache is opened
    START_EVENT,
    END_EVENT,
    AUTH_SERVER
}
