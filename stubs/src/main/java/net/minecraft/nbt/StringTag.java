// Stand-in for the game's StringTag.
package net.minecraft.nbt;

public class StringTag implements Tag {
    private final String data;

    private StringTag(String data) {
        this.data = data;
    }

    public static StringTag m_129297_(String data) {
        return new StringTag(data);
    }

    @Override
    public String m_7916_() {
        return data;
    }

    /**
     * Quoted with " unless the text holds one, then with '; backslashes and that quote escaped.
     */
    @Override
    public String toString() {
        String quote = data.contains("\"") ? "'" : "\"";
        return quote + data.replace("\\", "\\\\").replace(quote, "\\" + quote) + quote;
    }
}
