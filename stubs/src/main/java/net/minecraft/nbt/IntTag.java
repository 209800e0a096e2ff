// Stand-in for the game's IntTag.
package net.minecraft.nbt;

public class IntTag implements Tag {
    private final int data;

    private IntTag(int data) {
        this.data = data;
    }

    public static IntTag m_128679_(int data) {
        // Always new; the game caches small values.
        return new IntTag(data);
    }

    @Override
    public String m_7916_() {
        return toString();
    }

    @Override
    public String toString() {
        return String.valueOf(data);
    }
}
