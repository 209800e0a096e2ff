/*
 * Client-only selectable list that fills itself with three rows when built, each row drawing
 * "Cache " plus its own index near the row's top-left corner.
 */
package com.solvara.mc.notes.compatibility.gui;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiComponent;
import net.minecraft.client.gui.components.ObjectSelectionList;
import net.minecraft.network.chat.Component;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

@OnlyIn(Dist.CLIENT)
public class _CacheListComponent extends ObjectSelectionList<_CacheListComponent.CacheRow> {

    public _CacheListComponent(Minecraft minecraft, int width, int height) {
        // Rows are laid out between y 32 and height minus 64, each 36 pixels tall; with a height
        // of 240, the list area ends at y 176.
        super(minecraft, width, height, 32, height - 64, 36);
        // Rows get indices 0, 1 and 2, and all of them share the client's font.
        for(int i = 0; i < 3; i++) {
            this.m_7085_(new CacheRow(i, minecraft.f_91062_));
        }
    }

    public class CacheRow extends ObjectSelectionList.Entry<CacheRow> {
        private final int rowNumber;
        private final Font font;

        public CacheRow(int rowNumber, Font font) {
            this.rowNumber = rowNumber;
            this.font = font;
        }

        @Override
        public Component m_142172_() {
            return null;
        }

        @Override
        public void m_6311_(PoseStack poseStack, int index, int top, int left, int rowWidth, int rowHeight, int mouseX, int mouseY, boolean hovered, float partialTick) {
            // Text is offset 2 pixels right and 1 pixel down from the row's corner, with a fixed
            // colour value, so row 1 reads "Cache 1".
            GuiComponent.m_93236_(poseStack, this.font, "Cache " + rowNumber, left + 2, top + 1, 16777215);
        }
    }
}
