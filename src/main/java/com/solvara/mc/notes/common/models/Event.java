package com.solvara.mc.notes.common.models;

import java.util.ArrayList;
import java.util.List;

/**
 * An event with its caches, the discoveries made in it and its participants. _id and code are
 * given by the backend when the event is first saved. Dirty means the event has local changes
 * (a new name, a cache added or removed) that are not saved yet; saving clears it.
 */
public class Event {
    private String _id;
    private String name;
    private String code;
    private boolean started;
    private List<GPSEntry> caches = new ArrayList<>();
    private List<Discovery> discoveries = new ArrayList<>();
    private List<Participant> participants = new ArrayList<>();
    private transient boolean dirty;

    public String get_id() {
        return _id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
        this.dirty = true;
    }

    public String getCode() {
        return code;
    }

    public boolean getStarted() {
        return started;
    }

    public void setStarted(boolean started) {
        this.started = started;
    }

    public List<GPSEntry> getCaches() {
        return caches;
    }

    public void setCaches(List<GPSEntry> caches) {
        // Copied, so a cache can still be added to an event whose list came from elsewhere.
        this.caches = new ArrayList<>(caches);
    }

    public void add(GPSEntry cache) {
        caches.add(cache);
        dirty = true;
    }

    public void removeCache(String id) {
        if (caches.removeIf(cache -> id.equals(cache.get_id()))) {
            dirty = true;
        }
    }

    public List<Discovery> getDiscoveries() {
        return discoveries;
    }

    public List<Participant> getParticipants() {
        return participants;
    }

    public boolean isDirty() {
        return dirty;
    }

    public void setDirty(boolean dirty) {
        this.dirty = dirty;
    }
}
