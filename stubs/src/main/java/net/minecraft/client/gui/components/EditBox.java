// Stand-in for the game's EditBox: a text box that a click focuses and that takes typed characters
// and backspace while focused.
package net.minecraft.client.gui.components;

import net.minecraft.client.gui.Font;
import net.minecraft.network.chat.Component;

public class EditBox extends AbstractWidget {
    private static final int KEY_BACKSPACE = 259;
    /**
     * Unlike the game's box, there is no cursor, so backspace always cuts the end, and there is no
     * default 32-character limit.
     */
    private String value = "";

    public EditBox(Font font, int x, int y, int width, int height, EditBox previous, Component message) {
        super(x, y, width, height, message);
    }

    public void m_94144_(String value) {
        this.value = value;
    }

    public String m_94155_() {
        return value;
    }

    public void m_94178_(boolean focused) {
        this.focused = focused;
    }

    @Override
    public boolean m_6375_(double mouseX, double mouseY, int button) {
        focused = m_5953_(mouseX, mouseY);
        return focused && button == 0;
    }

    @Override
    public boolean m_7933_(int keyCode, int scanCode, int modifiers) {
        if (focused && keyCode == KEY_BACKSPACE && !value.isEmpty()) {
            value = value.substring(0, value.length() - 1);
            return true;
        }
        return false;
    }

    @Override
    public boolean m_5534_(char typedChar, int modifiers) {
        if (!focused || Character.isISOControl(typedChar)) {
            return false;
        }
        value += typedChar;
        return true;
    }

    @Override
    protected String describe() {
        return "{" + value + (focused ? "_" : "") + "}";
    }
}
