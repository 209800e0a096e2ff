// Stand-in for the game's Style: colour, click and hover events and insertion text.
package net.minecraft.network.chat;

import java.util.ArrayList;
import java.util.List;

public class Style {
    /**
     * Only colour, click, hover and insertion are kept; the game's style also holds formatting
     * flags and a font.
     */
    public static final Style f_131099_ = new Style(null, null, null, null);

    private final TextColor color;
    private final ClickEvent clickEvent;
    private final HoverEvent hoverEvent;
    private final String insertion;

    private Style(TextColor color, ClickEvent clickEvent, HoverEvent hoverEvent, String insertion) {
        this.color = color;
        this.clickEvent = clickEvent;
        this.hoverEvent = hoverEvent;
        this.insertion = insertion;
    }

    public Style m_131148_(TextColor color) {
        return new Style(color, clickEvent, hoverEvent, insertion);
    }

    public Style m_131142_(ClickEvent clickEvent) {
        return new Style(color, clickEvent, hoverEvent, insertion);
    }

    public Style m_131144_(HoverEvent hoverEvent) {
        return new Style(color, clickEvent, hoverEvent, insertion);
    }

    public Style m_131138_(String insertion) {
        return new Style(color, clickEvent, hoverEvent, insertion);
    }

    @Override
    public String toString() {
        List<String> parts = new ArrayList<>();
        if (color != null) parts.add("color " + color);
        if (clickEvent != null) parts.add("click " + clickEvent);
        if (hoverEvent != null) parts.add("hover " + hoverEvent);
        if (insertion != null) parts.add("insertion " + insertion);
        return parts.toString();
    }
}
