/*
 * Serializable holder of a string-to-integer composition map and a fixed-size blocks array, both
 * created empty by the constructor.
 */
package com.solvara.mc.notes.models;

import java.io.Serializable;
import java.util.HashMap;

public class GPSContext implements Serializable {

    private static final long serialVersionUID = 1L;

    public HashMap<String, Integer> composition;
    public String[] blocks;

    public GPSContext() {
        composition = new HashMap<String, Integer>();
        // Allocates 125 slots, all null; the length cannot grow later.
        blocks = new String[125];
    }

    public HashMap<String, Integer> getComposition() {
        return composition;
    }

    public void setComposition(HashMap<String, Integer> composition) {
        // equals dereferences composition, so it must be non-null before comparison.
        this.composition = composition;
    }

    /**
     * Two contexts are equal when their compositions are equal.
     */
    @Override
    public boolean equals(Object other) {
        if (other instanceof GPSContext) {
            return composition.equals(((GPSContext) other).getComposition());
        } else {
            // Other types reach Object's identity check, which is false here, including for null.
            return super.equals(other);
        }
    }
}
