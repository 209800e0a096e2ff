// Stand-in for the game's Minecraft client: its player, font, mouse handler and the screen shown
// (Forge's gui layers: pushGuiLayer shows a screen over the current one, setScreen replaces all).
package net.minecraft.client;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.world.entity.player.Player;

import java.util.ArrayDeque;
import java.util.Deque;

import standin.StandInGame;

public class Minecraft {
    public static final int GUI_WIDTH = 400;
    public static final int GUI_HEIGHT = 240;
    private static Minecraft instance;

    public Player f_91074_;
    public final Font f_91062_ = new Font();
    public final MouseHandler f_91067_ = new MouseHandler();
    public Screen f_91080_;
    private final Deque<Screen> layers = new ArrayDeque<>();

    public Minecraft() {
        instance = this;
    }

    public static Minecraft m_91087_() {
        return instance;
    }

    public void m_91152_(Screen screen) {
        layers.clear();
        f_91080_ = null;
        if (screen != null) {
            pushGuiLayer(screen);
        } else {
            StandInGame.show("screen closed");
        }
    }

    public void pushGuiLayer(Screen screen) {
        if (f_91080_ != null) {
            layers.push(f_91080_);
        }
        f_91080_ = screen;
        screen.m_6575_(this, GUI_WIDTH, GUI_HEIGHT);
        StandInGame.show("screen opened: " + screen.getClass().getSimpleName());
    }
}
