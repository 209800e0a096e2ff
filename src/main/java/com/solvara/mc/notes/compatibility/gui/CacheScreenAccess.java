/*
 * Feeds a book view screen a page count, which starts at one until set, and the same fixed text
 * for every requested page.
 */
package com.solvara.mc.notes.compatibility.gui;

import net.minecraft.client.gui.screens.inventory.BookViewScreen;
import net.minecraft.network.chat.FormattedText;

public class CacheScreenAccess implements BookViewScreen.BookAccess {
    private int pageCount = 1;
    @Override
    public int m_5732_() {
        return pageCount;
    }

    @Override
    public FormattedText m_7303_(int page) {
        return FormattedText.m_130775_("Wayward Words Config");
    }

    /**
     * No range check is made, so zero or negative counts are stored as given.
     */
    void setPageCount(int pageCount) {
        this.pageCount = pageCount;
    }
}
