// Stand-in for the game's AbstractWidget: a box on a screen that takes clicks, keys and typing.
package net.minecraft.client.gui.components;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.Component;

public abstract class AbstractWidget {
    public int f_93620_;
    public int f_93621_;
    protected int f_93618_;
    protected int f_93619_;
    protected Component message;
    protected boolean focused;

    protected AbstractWidget(int x, int y, int width, int height, Component message) {
        this.f_93620_ = x;
        this.f_93621_ = y;
        this.f_93618_ = width;
        this.f_93619_ = height;
        this.message = message;
    }

    protected abstract String describe();

    protected void onClick(double mouseX, double mouseY) {
    }

    public void m_6305_(PoseStack poseStack, int mouseX, int mouseY, float partialTick) {
        Minecraft.m_91087_().f_91062_.draw(describe() + " (" + f_93618_ + "x" + f_93619_ + ")", f_93620_, f_93621_);
    }

    public boolean m_5953_(double mouseX, double mouseY) {
        return mouseX >= f_93620_ && mouseY >= f_93621_ && mouseX < f_93620_ + f_93618_ && mouseY < f_93621_ + f_93619_;
    }

    public boolean m_6375_(double mouseX, double mouseY, int button) {
        // Any left click inside the box counts here, with no active or visible check and no click
        // sound, unlike the game's widget.
        if (button == 0 && m_5953_(mouseX, mouseY)) {
            onClick(mouseX, mouseY);
            return true;
        }
        return false;
    }

    public boolean m_6348_(double mouseX, double mouseY, int button) {
        // This stub always returns false, whereas the game's widget returns true on a left-button
        // release.
        return false;
    }

    public boolean m_7933_(int keyCode, int scanCode, int modifiers) {
        return false;
    }

    public boolean m_7920_(int keyCode, int scanCode, int modifiers) {
        return false;
    }

    public boolean m_5534_(char typedChar, int modifiers) {
        return false;
    }

    public boolean m_93696_() {
        return focused;
    }
}
