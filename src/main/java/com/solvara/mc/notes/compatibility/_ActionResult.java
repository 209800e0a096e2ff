/*
 * Handler results: WaywardWordsMain returns PASS when it does not act and SUCCESS when it does.
 */
package com.solvara.mc.notes.compatibility;

public enum _ActionResult {
	PASS,
	SUCCESS,
	FAIL
}
