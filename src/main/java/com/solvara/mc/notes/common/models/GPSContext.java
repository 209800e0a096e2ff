/*
 * Serializable block context of a cache; equals compares only the composition map and ignores
 * blocks and colors. ValidationService requires the composition's counts to sum to
 * GpsService.FINGERPRINT_BLOCKS and every key to be a registered item.
 */
package com.solvara.mc.notes.common.models;

import java.io.Serializable;
import java.util.HashMap;

public class GPSContext implements Serializable {

	private static final long serialVersionUID = 1L;
	public HashMap<String, Integer> composition = new HashMap<>();
	public String[] blocks = new String[125];
	public int[] colors = new int[729];
	
	public HashMap<String, Integer> getComposition() {
		return composition;
	}

	public void setComposition(HashMap<String, Integer> composition) {
		this.composition = composition;
	}
	
	@Override
	public boolean equals(Object obj) {
		if (obj instanceof GPSContext) {
			return this.composition.equals(((GPSContext) obj).getComposition());
		}
		return super.equals(obj);
	}

}
