// Stand-in for the game's KeyMapping: a key binding that counts the clicks of its key.
package net.minecraft.client;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class KeyMapping {
    private static final Map<Integer, List<KeyMapping>> MAP = new HashMap<>();

    private int clickCount;
    private boolean isDown;

    /**
     * Name and category are dropped here, while the game's mapping keeps them.
     */
    public KeyMapping(String name, int keyCode, String category) {
        MAP.computeIfAbsent(keyCode, key -> new ArrayList<>()).add(this);
    }

    public static void click(int keyCode) {
        MAP.getOrDefault(keyCode, List.of()).forEach(mapping -> mapping.clickCount++);
    }

    public boolean m_90857_() {
        if (clickCount == 0) {
            return false;
        }
        clickCount--;
        return true;
    }

    public void m_7249_(boolean down) {
        isDown = down;
    }
}
