// Stand-in for the game's Screen: set up with the client and its size, then takes input; Escape
// closes it.
package net.minecraft.client.gui.screens;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.network.chat.Component;

public abstract class Screen {
    private static final int KEY_ESCAPE = 256;
    protected final Component title;
    protected Minecraft f_96541_;
    protected Font f_96547_;
    public int f_96543_;
    public int f_96544_;

    protected Screen(Component title) {
        this.title = title;
    }

    public void m_6575_(Minecraft minecraft, int width, int height) {
        this.f_96541_ = minecraft;
        this.f_96547_ = minecraft.f_91062_;
        this.f_96543_ = width;
        this.f_96544_ = height;
        m_7856_();
    }

    protected void m_7856_() {
    }

    public void m_6305_(PoseStack poseStack, int mouseX, int mouseY, float partialTick) {
    }

    public void m_7379_() {
        f_96541_.m_91152_(null);
    }

    public void m_94757_(double mouseX, double mouseY) {
    }

    /**
     * Just false; the game's screen passes clicks on to its child widgets.
     */
    public boolean m_6375_(double mouseX, double mouseY, int button) {
        return false;
    }

    public boolean m_6348_(double mouseX, double mouseY, int button) {
        return false;
    }

    public boolean m_7933_(int keyCode, int scanCode, int modifiers) {
        // Escape always closes here; the game first asks whether the screen allows that.
        if (keyCode == KEY_ESCAPE) {
            m_7379_();
            return true;
        }
        return false;
    }

    public boolean m_7920_(int keyCode, int scanCode, int modifiers) {
        return false;
    }

    public boolean m_5534_(char typedChar, int modifiers) {
        return false;
    }
}
