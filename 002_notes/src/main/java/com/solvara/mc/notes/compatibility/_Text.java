/*
 * Holds one TextComponent; unbox returns the same instance it was built with.
 */
package com.solvara.mc.notes.compatibility;

import net.minecraft.network.chat.TextComponent;

public class _Text {

	TextComponent source;
	
	public _Text(TextComponent source) {
		this.source = source;
	}
	
	public TextComponent unbox() {
		return this.source;
	}
	
}
