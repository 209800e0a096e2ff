// Stand-in for Forge's TickEvent: the start and end of a client or level tick.
package net.minecraftforge.event;

import net.minecraft.world.level.Level;
import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.fml.LogicalSide;

/**
 * Forge's base event also holds type and side; here only LevelTickEvent has a side.
 */
public class TickEvent extends Event {
    public final Phase phase;

    public TickEvent(Phase phase) {
        this.phase = phase;
    }

    public enum Phase {
        START, END
    }

    public static class ClientTickEvent extends TickEvent {
        public ClientTickEvent(Phase phase) {
            super(phase);
        }
    }

    public static class LevelTickEvent extends TickEvent {
        public final LogicalSide side;
        public final Level level;

        public LevelTickEvent(LogicalSide side, Phase phase, Level level) {
            super(phase);
            this.side = side;
            this.level = level;
        }
    }
}
