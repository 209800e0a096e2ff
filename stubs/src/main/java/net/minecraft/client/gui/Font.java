// Stand-in for the game's Font: keeps each piece of text drawn, with its position, so that the
// stand-in game can print a screen.
package net.minecraft.client.gui;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.network.chat.Component;

import java.util.ArrayList;
import java.util.List;

public class Font {
    public final List<String> drawn = new ArrayList<>();

    public int m_92889_(PoseStack poseStack, Component text, float x, float y, int color) {
        return draw(text.getString(), (int) x, (int) y);
    }

    public int draw(String text, int x, int y) {
        drawn.add(x + "," + y + ": " + text);
        return x + text.length() * 6;
    }
}
