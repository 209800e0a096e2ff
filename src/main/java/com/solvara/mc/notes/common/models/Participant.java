/*
 * Holds one participant's record: an event id, an integer progress, a join time kept as a string,
 * and the player's name and UUID. Only the name and UUID can be read back; the other three fields
 * have setters only.
 */
package com.solvara.mc.notes.common.models;

/**
 * A player taking part in an event, as the backend records it.
 */
public class Participant {
    private String eventId;
    private int progress;
    /**
     * Stored as given, with no parsing or format check.
     */
    private String timeJoined;
    private String userName;
    private String userUUID;

    public void setEventId(String eventId) {
        this.eventId = eventId;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public void setTimeJoined(String timeJoined) {
        this.timeJoined = timeJoined;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getUserUUID() {
        return userUUID;
    }

    public void setUserUUID(String userUUID) {
        this.userUUID = userUUID;
    }
}
