/*
 * Turns compound NBT tags into text and back; a string that fails to parse is logged and replaced
 * by an empty tag rather than thrown.
 */
package com.solvara.mc.notes.compatibility;

import com.solvara.mc.notes.common.WaywardWordsMain;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.TagParser;

public class NbtConverter {
    public static String toString(CompoundTag nbt) {
        return nbt.toString();
    }

    public static CompoundTag fromString(String nbt) {
        try {
            return TagParser.m_129359_(nbt);
        } catch (CommandSyntaxException e) {
            WaywardWordsMain.LOGGER.error("Could not parse NBT Tag from string, defaulting to empty tag", e);
            // Callers thus cannot tell malformed input from a genuinely empty tag.
            return new CompoundTag();
        }
    }
}
