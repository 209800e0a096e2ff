/*
 * Shows the player's saved events as a paged book: updateDynamicComponents splits the GpsService
 * event list into one widget list per page, and the m_6305_ override draws event names for the
 * same index range. Page 0 holds five events under either a login button or the event-code box,
 * refresh and create buttons, chosen by AuthService; each later page holds eight. Mouse and key
 * input goes to the widgets of currentPage before the superclass. Any action that changes the
 * events or the page rebuilds all widgets from scratch.
 */
package com.solvara.mc.notes.compatibility.gui;

import com.solvara.mc.notes.auth.AuthService;
import com.solvara.mc.notes.common.GpsService;
import com.solvara.mc.notes.common.WaywardWordsClient;
import com.solvara.mc.notes.common.WaywardWordsMain;
import com.solvara.mc.notes.common.models.Event;
import com.mojang.blaze3d.vertex.PoseStack;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.inventory.BookViewScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;

import org.apache.commons.lang3.StringUtils;

public class CacheSelectionScreen extends BookViewScreen {

	/**
	 * One widget list per book page, indexed like currentPage; updateDynamicComponents always
	 * leaves at least one page, so the input handlers can index it by currentPage.
	 */
	private final List<List<AbstractWidget>> children = new ArrayList<List<AbstractWidget>>();

	private EditBox eventCodeTextBox;
	private Button eventRefreshButton;
	private Button createEventButton;
	private Button loginButton;

	private MutableComponent eventRefreshMessage = Component.m_237113_("↓");
	private MutableComponent removeEventMessage = Component.m_237113_("X");
	private MutableComponent openEventMessage = Component.m_237113_("?");
	private MutableComponent loginMessage = Component.m_237113_("Login");
	private MutableComponent createEventMessage = Component.m_237113_("Create New Event");
	private MutableComponent eventAddLabel = Component.m_237113_("Event Code:");
	private MutableComponent pleaseLogInLabel = Component.m_237113_("Please log in!");
	private CacheScreenAccess access;
	/**
	 * Zero-based page shown; updateDynamicComponents clamps it to the last page.
	 */
	private int currentPage = 0;

	/**
	 * The new CacheScreenAccess serves as the superclass's book access and also holds the page
	 * count.
	 */
	public static CacheSelectionScreen createNew(Minecraft minecraft) {
		return new CacheSelectionScreen(minecraft, new CacheScreenAccess());
	}

	public CacheSelectionScreen(Minecraft minecraft, CacheScreenAccess access) {
		super(access);
		this.access = access;
	}

	@Override
	protected void m_7856_() {
		super.m_7856_();
		// Each run discards the previous widgets and rebuilds the pages from the current event
		// list.
		updateDynamicComponents();
	}

	private void onLogin(Button button) {
		WaywardWordsMain.LOGGER.debug("Prompting user to log in...");
		WaywardWordsClient.doLogin();
		this.m_141919_();
	}

	private void updateDynamicComponents() {
		int textInputWidth = 90;
		// Centres the 90-wide box, then shifts it 15 left so the 15-wide button beside it fits: x
		// = f_96543_ / 2 - 60.
		int x = this.f_96543_ / 2 - textInputWidth / 2 - 15;
		int y = 57;
		// A new box on every rebuild, so a typed event code is not carried across a refresh,
		// removal or page turn.
		this.eventCodeTextBox = new EditBox(this.f_96541_.f_91062_, x, y, textInputWidth, 11, null, Component.m_237119_());
		this.eventRefreshButton = new Button(x + textInputWidth + 3, y - 2, 15, 15, this.eventRefreshMessage,
				this::onRefresh);
		this.createEventButton = new Button(x, y + 14, textInputWidth + 18, 15, this.createEventMessage,
				this::createNewEvent);
		this.loginButton = new Button(x + 36, y + 100, 40, 15, this.loginMessage, this::onLogin);

		this.children.clear();
		List<AbstractWidget> currentPage = new ArrayList<AbstractWidget>();
		if (!AuthService.get().isAuthorized()){
			currentPage.add(this.loginButton);
		}else {
			currentPage.add(this.eventCodeTextBox);
			currentPage.add(this.eventRefreshButton);
			currentPage.add(this.createEventButton);
		}
		int firstPageLimit = 5;
		int subsequentPageLimit = 8;
		int subsequentPageOffset = -3;
		GpsService gps = GpsService.get();
		List<Event> events = gps.getEvents();
		for(int i = 0; i < events.size(); i++) {
			int relativeIndex = i;
			// Five events on page 0, eight per later page: i = 4 gives page 0, i = 5 and i = 12
			// give page 1, i = 13 gives page 2.
			int page = i < firstPageLimit ? 0 : ((i - firstPageLimit) / subsequentPageLimit) + 1;
			// Page rises by at most one per event, so closing the open list once is enough.
			if (page > this.children.size()) {
				this.children.add(currentPage);
				currentPage = new ArrayList<AbstractWidget>();
			}
			if (i >= firstPageLimit) {
				// Later pages have no code box or create button above, so rows move up three
				// slots: i = 5 gives (0 % 8) - 3 = -3 and yPosition 57 + 14 + 14 * (-2) = 43,
				// while i = 0 gives 85.
				relativeIndex = (i - firstPageLimit) % subsequentPageLimit + subsequentPageOffset;
			}
			Event event = events.get(i);
			int yPosition = y + 14 + 14 * (relativeIndex + 1); 
			// When not logged in, no event buttons are added, but pages are still counted from the
			// event total.
			if (AuthService.get().isAuthorized()) {
				currentPage.add(new Button(x + textInputWidth + 3, yPosition, 15, 13, this.removeEventMessage,
						button -> removeEvent(button, event)));
				currentPage.add(new Button(x + textInputWidth + 3 - 15, yPosition, 15, 13, this.openEventMessage,
						button -> openEvent(button, event)));
			}
		}
		// Adds the last open list; with no events this is page 0 alone.
		this.children.add(currentPage);
		// Keep the shown page valid when the page count shrinks
		if (this.currentPage >= this.children.size()) {
			this.currentPage = this.children.size() - 1;
		}
		// The access gets the new count and is passed to m_98288_ again.
		this.access.setPageCount(this.children.size());
		this.m_98288_(this.access);
		WaywardWordsMain.LOGGER.debug("There are " + this.children.size() + " pages, and currentPage is "
				+ currentPage);
	}

	private void onRefresh(Button button) {
		WaywardWordsMain.LOGGER.debug("Fetching event details...");
		try {
			GpsService gps = GpsService.get();
			// A found event becomes the current one and the list is rebuilt; an IOException is
			// only logged and nothing is rebuilt.
			Optional<Event> result = gps.fetchEvent(this.eventCodeTextBox.m_94155_());
			result.ifPresent(GpsService.get()::setCurrentEvent);
			this.updateDynamicComponents();
		} catch (IOException e) {
			WaywardWordsMain.LOGGER.error("Error fetching event details.", e);
		}
	}

	private void createNewEvent(Button button) {
		GpsService gps = GpsService.get();
		// Clears a current event that has a non-empty id, so no saved event stays current when the
		// new CacheScreen is opened.
		if (StringUtils.isNotEmpty(gps.getCurrentEvent().get_id())) {
			GpsService.get().clearCurrentEvent();
		}
		Minecraft minecraft = Minecraft.m_91087_();
		Screen eventScreen = CacheScreen.createNew(minecraft);
		this.m_141919_();
		minecraft.pushGuiLayer(eventScreen);
		minecraft.f_91067_.m_91602_();
	}

	private void removeEvent(Button button, Event event) {
		// Removing can drop the page count; the rebuild's clamp then moves currentPage onto the
		// last remaining page.
		GpsService.get().removeEvent(event.get_id());
		this.updateDynamicComponents();
	}

	private void openEvent(Button button, Event event) {
		Minecraft minecraft = Minecraft.m_91087_();
		// Same hand-off as createNewEvent, but the CacheScreen is built for the chosen event and
		// the current event is left as is.
		Screen eventScreen = CacheScreen.createNew(minecraft, event);
		this.m_141919_();
		minecraft.pushGuiLayer(eventScreen);
		minecraft.f_91067_.m_91602_();
	}

	@Override
	public void m_6305_(PoseStack poseStack, int mouseRelX, int mouseRelY, float partialTicks) {
		super.m_6305_(poseStack, mouseRelX, mouseRelY, partialTicks);
		int width = 90;
		int x = this.f_96543_ / 2 - width / 2 - 15;
		int y = 57;
		// Same ranges as the page split: page 0 draws events 0 to 4, page 2 draws 13 to 20 (min
		// 13, max 21).
		int min = this.currentPage == 0 ? 0 : (5 + (this.currentPage - 1) * 8);
		int max = this.currentPage == 0 ? 5 : (5 + (this.currentPage * 8));
		if (AuthService.get().isAuthorized()) {
			// Both labels use the code box's position, 11 pixels above it, even when the box is
			// not on the page.
			this.f_96547_.m_92889_(poseStack, this.eventAddLabel, this.eventCodeTextBox.f_93620_,
					this.eventCodeTextBox.f_93621_ - 11, 0);
		} else {
			this.f_96547_.m_92889_(poseStack, this.pleaseLogInLabel, this.eventCodeTextBox.f_93620_,
					this.eventCodeTextBox.f_93621_ - 11, 0);
		}
		List<Event> events = GpsService.get().getEvents();
		for (int i = min; i < events.size() && i < max; i++) {
			Event event = events.get(i);
			// The current event gets a leading asterisk; the test compares references, not ids.
			String eventName = event == GpsService.get().getCurrentEvent() ? "*" + event.getName() : event.getName();
			MutableComponent component = Component.m_237113_(eventName);
			// Same -3 offset as the buttons; names sit at y + 18 + ..., four pixels below their
			// button row at y + 14 + ....
			int relativeIndex = this.currentPage == 0 ? i : (((i - 5) % 8) - 3);
			this.f_96547_.m_92889_(poseStack, component, x, y + 18 + 14 * (relativeIndex + 1), 0);
		}
		if (this.children.size() > currentPage) {
			this.children.get(currentPage).forEach(child -> child.m_6305_(poseStack, mouseRelX, mouseRelY, partialTicks));
		}
	}

	@Override
	public void m_94757_(double mouseX, double mouseY) {
		super.m_94757_(mouseX, mouseY);
	}

	@Override
	public boolean m_7933_(int keyCode, int scanCode, int modifiers) {
		// The first focused child gets the key. super gets it when no child is focused or the
		// child does not take it, so Escape and the page keys still work.
		for (AbstractWidget child:this.children.get(this.currentPage)){
			if (child.m_93696_()) {
				return child.m_7933_(keyCode, scanCode, modifiers) || super.m_7933_(keyCode, scanCode, modifiers);
			}
		}
		return super.m_7933_(keyCode, scanCode, modifiers);
	}

	@Override
	public boolean m_6375_(double mouseX, double mouseY, int mouseButton) {
		// The first child on the current page for which m_5953_ is true gets the click and its
		// answer is returned; super runs only when no child matches.
		for (AbstractWidget child:this.children.get(this.currentPage)){
			if (child.m_5953_(mouseX, mouseY)) {
				return child.m_6375_(mouseX, mouseY, mouseButton);
			}
		}
		return super.m_6375_(mouseX, mouseY, mouseButton);
	}

	@Override
	public boolean m_7920_(int keyCode, int scanCode, int modifiers) {
		// Routed like m_7933_, but a focused child's answer is returned as is, with no fallback to
		// super.
		for (AbstractWidget child:this.children.get(this.currentPage)){
			if (child.m_93696_()) {
				return child.m_7920_(keyCode, scanCode, modifiers);
			}
		}
		return super.m_7920_(keyCode, scanCode, modifiers);
	}

	@Override
	public boolean m_6348_(double mouseX, double mouseY, int mouseButton) {
		for (AbstractWidget child:this.children.get(this.currentPage)){
			if (child.m_5953_(mouseX, mouseY)) {
				return child.m_6348_(mouseX, mouseY, mouseButton);
			}
		}
		return super.m_6348_(mouseX, mouseY, mouseButton);
	}

	@Override
	public boolean m_5534_(char typedChar, int modifiers) {
		WaywardWordsMain.LOGGER.debug("in charTyped");
		for (AbstractWidget child:this.children.get(this.currentPage)){
			// Only the first focused child on the current page receives the character.
			if (child.m_93696_()) {
				return child.m_5534_(typedChar, modifiers);
			}
		}
		return super.m_5534_(typedChar, modifiers);
	}

	@Override
	protected void m_7811_() {
		// Rebuilds before calling super so the new page's widgets exist first; on page 0 only
		// super runs.
		if (this.currentPage > 0) {
			this.currentPage--;
			this.updateDynamicComponents();
		}
		super.m_7811_();
	}

	@Override
	protected void m_7815_() {
		// Bound is access.m_5732_() minus one, so the last page does not advance.
		if (this.currentPage < this.access.m_5732_() - 1) {
			this.currentPage++;
			this.updateDynamicComponents();
		}
		super.m_7815_();
	}

	@Override
	public boolean m_98275_(int page){
		// Rebuilds only when the requested page differs, then always returns super's result.
		if (page != this.currentPage) {
			this.currentPage = page;
			this.updateDynamicComponents();
		}
		return super.m_98275_(page);
	}
}
