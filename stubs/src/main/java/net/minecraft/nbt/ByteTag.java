// Stand-in for the game's ByteTag.
package net.minecraft.nbt;

public class ByteTag implements Tag {
    private final byte data;

    private ByteTag(byte data) {
        this.data = data;
    }

    public static ByteTag m_128266_(byte data) {
        // New object each call; the game returns cached ones.
        return new ByteTag(data);
    }

    public byte getAsByte() {
        return data;
    }

    @Override
    public String m_7916_() {
        return toString();
    }

    @Override
    public String toString() {
        return data + "b";
    }
}
