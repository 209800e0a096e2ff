/*
 * Wraps a chat Component so it can be passed around and unboxed when sent.
 */
package com.solvara.mc.notes.compatibility;

import net.minecraft.network.chat.Component;

public class _Text {
    Component source;
    public _Text(Component source) {
        this.source = source;
    }

    public Component unbox() {
        return source;
    }
}
