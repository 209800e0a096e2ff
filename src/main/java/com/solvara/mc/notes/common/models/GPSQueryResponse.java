/*
 * Names a list of GPSEntry as its own type, adding no members.
 */
package com.solvara.mc.notes.common.models;

import java.util.ArrayList;

public class GPSQueryResponse extends ArrayList<GPSEntry> {

	private static final long serialVersionUID = 1L;

}
