package com.solvara.mc.notes.models;

import com.solvara.mc.notes.common.models.GPSEntry;

// A type representing the result of an API query
public class GPSQueryResult {
    /**
     * There are no setters or constructor, so these fields can only be filled by reflection.
     */
    private String _id;
    private String userId;
    private String userName;
    private String date;
    private GPSEntry content;
    private String universe;
    private int likes;
    private int reports;
}
