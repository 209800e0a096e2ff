// Stand-in for the game's BookViewScreen: shows the pages of a book access one at a time, with the
// page indicator; Page Up and Page Down turn the pages.
package net.minecraft.client.gui.screens.inventory;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.FormattedText;

public class BookViewScreen extends Screen {
    private static final int KEY_PAGE_UP = 266;
    private static final int KEY_PAGE_DOWN = 267;
    private BookAccess bookAccess;
    private int currentPage;

    public BookViewScreen(BookAccess bookAccess) {
        super(Component.m_237119_());
        this.bookAccess = bookAccess;
    }

    public void m_98288_(BookAccess bookAccess) {
        this.bookAccess = bookAccess;
        this.currentPage = Math.max(0, Math.min(currentPage, bookAccess.m_5732_() - 1));
    }

    public boolean m_98275_(int page) {
        int clamped = Math.max(0, Math.min(page, bookAccess.m_5732_() - 1));
        if (clamped != currentPage) {
            currentPage = clamped;
            return true;
        }
        return false;
    }

    protected void m_7811_() {
        if (currentPage > 0) {
            currentPage--;
        }
    }

    protected void m_7815_() {
        if (currentPage < bookAccess.m_5732_() - 1) {
            currentPage++;
        }
    }

    protected void m_141919_() {
        f_96541_.m_91152_(null);
    }

    @Override
    public boolean m_7933_(int keyCode, int scanCode, int modifiers) {
        if (super.m_7933_(keyCode, scanCode, modifiers)) {
            return true;
        }
        if (keyCode == KEY_PAGE_UP) {
            m_7811_();
            return true;
        }
        if (keyCode == KEY_PAGE_DOWN) {
            m_7815_();
            return true;
        }
        return false;
    }

    @Override
    public void m_6305_(PoseStack poseStack, int mouseX, int mouseY, float partialTick) {
        // Only the two text lines are drawn; the game's screen also draws the background, the book
        // texture and its page-turn buttons.
        int left = (f_96543_ - 192) / 2;
        f_96547_.draw("Page " + (currentPage + 1) + " of " + Math.max(bookAccess.m_5732_(), 1), left + 110, 18);
        f_96547_.draw(bookAccess.m_7303_(currentPage).getString(), left + 36, 32);
        super.m_6305_(poseStack, mouseX, mouseY, partialTick);
    }

    public interface BookAccess {
        int m_5732_();

        FormattedText m_7303_(int page);
    }
}
