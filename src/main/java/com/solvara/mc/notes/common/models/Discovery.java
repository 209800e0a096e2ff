/*
 * Plain mutable record of one discovery: an id, the GPS item it points at, a player UUID and a
 * date, each kept as a String with a getter and setter.
 */
package com.solvara.mc.notes.common.models;

public class Discovery {
    private String _id;
    private String gpsItemId;
    private String playerUUID;
    /**
     * Free text; nothing here parses or checks its format.
     */
    private String date;

    public String get_id() {
        return _id;
    }

    public void set_id(String _id) {
        this._id = _id;
    }

    public String getGpsItemId() {
        return gpsItemId;
    }

    public void setGpsItemId(String gpsItemId) {
        this.gpsItemId = gpsItemId;
    }

    public String getPlayerUUID() {
        return playerUUID;
    }

    public void setPlayerUUID(String playerUUID) {
        this.playerUUID = playerUUID;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }
}
