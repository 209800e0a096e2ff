// Stand-in for the game's ClickEvent: what clicking chat text does.
package net.minecraft.network.chat;

public class ClickEvent {
    private final Action action;
    private final String value;

    public ClickEvent(Action action, String value) {
        this.action = action;
        this.value = value;
    }

    @Override
    public String toString() {
        return action + " " + value;
    }

    public enum Action {
        OPEN_URL, COPY_TO_CLIPBOARD
    }
}
