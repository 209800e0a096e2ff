// Stand-in for the game's NBT Tag; toString() writes the tag as SNBT.
package net.minecraft.nbt;

public interface Tag {
    String m_7916_();
}
