// Stand-in for the game's TextColor: an RGB colour parsed from "#RRGGBB".
package net.minecraft.network.chat;

public class TextColor {
    private final int value;

    private TextColor(int value) {
        this.value = value;
    }

    public static TextColor m_131268_(String color) {
        if (color.startsWith("#")) {
            try {
                return new TextColor(Integer.parseInt(color.substring(1), 16));
            } catch (NumberFormatException e) {
                return null;
            }
        }
        // Named colours give null here; the game looks them up.
        return null;
    }

    @Override
    public String toString() {
        return String.format("#%06X", value);
    }
}
