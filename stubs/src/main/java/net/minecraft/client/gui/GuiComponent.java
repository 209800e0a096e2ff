// Stand-in for the game's GuiComponent: drawing text.
package net.minecraft.client.gui;

import com.mojang.blaze3d.vertex.PoseStack;

public class GuiComponent {
    public static void m_93236_(PoseStack poseStack, Font font, String text, int x, int y, int color) {
        font.draw(text, x, y);
    }
}
