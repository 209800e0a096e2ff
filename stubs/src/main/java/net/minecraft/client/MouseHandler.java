// Stand-in for the game's MouseHandler: whether the mouse is grabbed by the game.
package net.minecraft.client;

public class MouseHandler {
    private boolean mouseGrabbed = true;

    public void m_91602_() {
        mouseGrabbed = false;
    }
}
