package com.solvara.mc.notes.common.models;

import java.util.ArrayList;
import java.util.List;

/**
 * A cache as the backend stores it: its items, the fingerprint of the place it was hidden and
 * who hid it. _id and userId are given by the backend when the cache is submitted.
 */
public class GPSEntry {
    private String _id;
    private String userId;
    private List<GPSContent> content = new ArrayList<>();
    private GPSContext context;
    private String playerUUID;
    private String playerName;

    public String get_id() {
        return _id;
    }

    public String getUserId() {
        return userId;
    }

    public List<GPSContent> getContent() {
        return content;
    }

    public void setContents(List<GPSContent> content) {
        this.content = content;
    }

    public GPSContext getContext() {
        return context;
    }

    public String getPlayerUUID() {
        return playerUUID;
    }

    public void setPlayerUUID(String playerUUID) {
        this.playerUUID = playerUUID;
    }

    public String getPlayerName() {
        return playerName;
    }

    public void setPlayerName(String playerName) {
        this.playerName = playerName;
    }
}
