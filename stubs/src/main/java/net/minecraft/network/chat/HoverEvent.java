// Stand-in for the game's HoverEvent: what hovering over chat text shows.
package net.minecraft.network.chat;

public class HoverEvent {
    private final Action<?> action;
    private final Object value;

    public <T> HoverEvent(Action<T> action, T value) {
        this.action = action;
        this.value = value;
    }

    @Override
    public String toString() {
        return action.name + " " + value;
    }

    public static class Action<T> {
        /**
         * Only show_text exists here; the game also has show_item and show_entity.
         */
        public static final Action<Component> f_130831_ = new Action<>("show_text");

        private final String name;

        private Action(String name) {
            this.name = name;
        }
    }
}
