package com.solvara.mc.notes.models;

import com.solvara.mc.notes.common.models.GPSEntry;

import java.util.ArrayList;

// Special implementation of the ArrayList for easy deserialisation
public class GPSQueryResponse extends ArrayList<GPSEntry> {
    /**
     * Needed because ArrayList is Serializable. The concrete subclass keeps GPSEntry as the
     * element type for deserialisation.
     */
    private static final long serialVersionUID = 1L;
}
