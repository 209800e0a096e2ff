// Stand-in for the game's ObjectSelectionList: a scrolling list of rows.
package net.minecraft.client.gui.components;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.Component;

import java.util.ArrayList;
import java.util.List;

public abstract class ObjectSelectionList<E extends ObjectSelectionList.Entry<E>> {
    private final List<E> children = new ArrayList<>();

    /**
     * All arguments are dropped here; the game's list uses them for its size, bounds and row
     * height.
     */
    protected ObjectSelectionList(Minecraft minecraft, int width, int height, int y0, int y1, int itemHeight) {
    }

    protected int m_7085_(E entry) {
        children.add(entry);
        return children.size() - 1;
    }

    public abstract static class Entry<E extends Entry<E>> {
        public abstract Component m_142172_();

        public abstract void m_6311_(PoseStack poseStack, int index, int top, int left, int rowWidth, int rowHeight, int mouseX, int mouseY, boolean hovered, float partialTick);
    }
}
