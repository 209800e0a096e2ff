/*
 * Shows the event held by GpsService in a paged book screen and lets the player edit, save, start,
 * stop, share or clone it and drop tracked caches. updateDynamicComponents throws away every
 * widget and builds them again into children, one list per page. It runs after m_7856_, after each
 * button action, on each page change and whenever typed text changes the event name. Page 0 shows
 * the name box and one action button, chosen by whether the event has started, whether the user is
 * authorized and whether the event is dirty; a cache removal button follows for each cache.
 * Rendering and every input handler use only the list at currentPage and fall back to the
 * superclass when it is missing or nothing on it responds.
 */
package com.solvara.mc.notes.compatibility.gui;

import com.solvara.mc.notes.auth.AuthService;
import com.solvara.mc.notes.common.GpsService;
import com.solvara.mc.notes.common.WaywardWordsClient;
import com.solvara.mc.notes.common.WaywardWordsMain;
import com.solvara.mc.notes.common.models.Event;
import com.solvara.mc.notes.common.models.GPSEntry;
import com.solvara.mc.notes.compatibility.ClientTextFactory;
import com.solvara.mc.notes.compatibility._Text;
import com.mojang.blaze3d.vertex.PoseStack;

import java.io.IOException;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;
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

public class CacheScreen extends BookViewScreen {
  /**
   * One widget list per book page, indexed like currentPage. A started event stores only page 0,
   * even when its page count is higher, so every reader first checks the size.
   */
  private final List<List<AbstractWidget>> children;
  private EditBox eventNameTextBox;
  private Button eventShareButton;
  private Button eventSaveButton;
  private Button eventStartButton;
  private Button eventLoginButton;
  private Button eventStopButton;
  private Button eventCopyButton;
  /**
   * These labels are built once here and reused by every rebuild, so the rebuilds do not create
   * new label objects.
   */
  private MutableComponent editBoxMessage;
  private MutableComponent eventShareMessage;
  private MutableComponent cacheRemoveMessage;
  private MutableComponent eventSaveMessage;
  private MutableComponent eventStartMessage;
  private MutableComponent eventLoginMessage;
  private MutableComponent eventStopMessage;
  private MutableComponent eventCopyMessage;
  private MutableComponent eventScreenInputLabel;
  private MutableComponent cacheListLabel;
  /**
   * Gets a fresh page count on each rebuild and is then handed back through m_98288_.
   */
  private CacheScreenAccess access;
  /**
   * Zero-based page tracked by this class. It drives the cache slice in m_6305_ and picks which
   * list in children receives input.
   */
  private int currentPage;
  private boolean lastOperationFailed;

  /**
   * If true, user has altered event name but changes not saved yet.
   */
  private boolean eventNameChanged;

  /**
   * Convenience method for creating a BookViewScreen without setting an Event.
   */
  public static CacheScreen createNew(Minecraft mc){
    // No event is set here, so GpsService must already hold one; the rebuild and render calls
    // getName on it, which throws if it is null.
    return new CacheScreen(mc, new CacheScreenAccess());
  }

  /**
   * Convenience method for creating a BookViewScreen after making the given Event current.
   */
  public static CacheScreen createNew(Minecraft mc, Event currentEvent){
    // The event is set before construction so the first rebuild after m_7856_ already reads it.
    GpsService.get().setCurrentEvent(currentEvent);
    return new CacheScreen(mc, new CacheScreenAccess());
  }

  /**
   * Construct GUI backed by the given book access.
   */
  public CacheScreen(Minecraft mc, CacheScreenAccess access){
    super(access);
    this.editBoxMessage = Component.m_237113_("");
    this.eventShareMessage = Component.m_237113_("@");
    this.cacheRemoveMessage = Component.m_237113_("X");
    this.eventSaveMessage = Component.m_237113_("Save");
    this.eventStartMessage = Component.m_237113_("Start!");
    this.eventLoginMessage = Component.m_237113_("Login");
    this.eventStopMessage = Component.m_237113_("Stop!");
    this.eventCopyMessage = Component.m_237113_("Clone");
    this.eventScreenInputLabel = Component.m_237113_("Name:");
    this.cacheListLabel = Component.m_237113_("Tracked Caches:");
    this.access = access;
    this.currentPage = 0;
    // Starts empty, so until the first rebuild the size guards send all input straight to the
    // superclass.
    this.children = new ArrayList<>();
    this.eventNameChanged = false;
    this.lastOperationFailed = false;
  }

  private Event getCurrentEvent(){
    // Every read goes through the shared GpsService, so a change made elsewhere, such as createNew
    // during a clone, shows on the next rebuild or frame.
    return GpsService.get().getCurrentEvent();
  }

  @Override
  protected void m_7856_() {
    // Widgets are created only after the superclass step, and the rebuild reads the width f_96543_
    // to place them.
    super.m_7856_();
    updateDynamicComponents();
  }

  /**
   * Displays a new message to chat with clickable link so user can copy event code to clipboard.
   */
  private void onShare(Button button){
    WaywardWordsMain.LOGGER.debug("Sharing event code...");
    String code = getCurrentEvent().getCode();
    String template = "Your invite code is " + code + ". Click here to copy it to your clipboard";
    String color = "#8F00FF";
    // The code appears inside the message text and is also passed on its own, with the colour, to
    // copyTextTemplate.
    _Text shareMessage = ClientTextFactory.copyTextTemplate(template, color, code);

    ClientTextFactory.sendMessageToPlayer(shareMessage);
    // In this class m_141919_ also sends the "now editing" reminder when the event is persisted
    // and not started.
    this.m_141919_();
  }

  /**
   * Prompts user to log in.
   */
  private void onLogin(Button button){
    WaywardWordsMain.LOGGER.debug("Prompting user to log in...");

    WaywardWordsClient.doLogin();
    this.m_141919_();
  }

  /**
   * Keeps all caches associated with current event and assigns it to new event.
   * Adjustments can be made and saved like normal.
   */
  private void copySelectedEvent(Button button){
    // Without authorization the click does nothing and gives no message.
    Optional<String> auth = AuthService.get().getAuthorization();

    if(auth.isPresent()){
      Event selectedEvent = getCurrentEvent();
      Event eventCopy = new Event();
      eventCopy.setCaches(selectedEvent.getCaches());
      eventCopy.setName("Copy of " + selectedEvent.getName());
      eventCopy.setDirty(true);
      try {
        // The server's returned event, not eventCopy, becomes the current event through createNew.
        Event newEvent = GpsService.get().submitEvent(eventCopy, auth.get());
        Screen copiedEventScreen = CacheScreen.createNew(f_96541_, newEvent);

        // createNew has already made the clone current, so the reminder sent here names the clone
        // and not the event that was copied.
        this.m_141919_();
        f_96541_.pushGuiLayer(copiedEventScreen);
        f_96541_.f_91067_.m_91602_();
      } catch (IOException | URISyntaxException | InterruptedException e) {
        // On failure the current event is still the original and no new screen is pushed.
        WaywardWordsMain.LOGGER.error("Could not clone event {}", selectedEvent.getName(), e);
      }
    }
  }

  /**
   * Prompts the server to start the current event
   */
  private void onStart(Button button){
    WaywardWordsMain.LOGGER.debug("Starting event soon!");

    Optional<String> auth = AuthService.get().getAuthorization();

    if(auth.isPresent()){
      try {
        //submit request to server
        GpsService gps = GpsService.get();
        // The rebuild below reads the event's started flag, so a successful start switches to the
        // started layout.
        gps.startCurrentEvent(auth.get());
      } catch (URISyntaxException | IOException | InterruptedException e){
        WaywardWordsMain.LOGGER.error("Error encountered attempting to start event.", e);
        this.lastOperationFailed = true;
      }
    }

    // The rebuild runs whether the request succeeded, failed or was skipped because the user is
    // not authorized.
    updateDynamicComponents();
  }

  /**
   * Saves the current event on the server and refreshes the screen components.
   */
  private void onSave(Button button){
    Optional<String> auth = AuthService.get().getAuthorization();

    if(auth.isPresent()){
      try {
        //submit request to server
        GpsService.get().saveCurrentEvent(auth.get());
        // This flag is cleared only when the save call returns without throwing.
        this.eventNameChanged = false;
      } catch (URISyntaxException | IOException | InterruptedException e){
        WaywardWordsMain.LOGGER.error("Error encountered attempting to save event.", e);
        this.lastOperationFailed = true;
      }
    }

    updateDynamicComponents();
  }

  /**
   * If event currently active, needs to be closed down.
   */
  private void onStop(Button button){
    Optional<String> auth = AuthService.get().getAuthorization();

    if(auth.isPresent()){
      try {
        //submit request to server
        GpsService.get().stopCurrentEvent(auth.get());
      } catch (URISyntaxException | IOException | InterruptedException e){
        WaywardWordsMain.LOGGER.error("Error encountered attempting to stop event.", e);
        this.lastOperationFailed = true;
      }
    }

    updateDynamicComponents();
  }

  private void removeCache(Button button, GPSEntry cache){
    WaywardWordsMain.LOGGER.debug("Removing cache " + cache.getPlayerUUID());
    // The cache is removed by id from the in-memory current event only; no server call is made
    // here. The rebuild then drops its button.
    GpsService.get().getCurrentEvent().removeCache(cache.get_id());
    updateDynamicComponents();
  }

  /**
   * Each call replaces every widget. The new EditBox gets its value back from the event name, so
   * typed text survives only because m_5534_ copies it into the event first.
   */
  private void updateDynamicComponents(){
    Event currentEvent = this.getCurrentEvent();
    int DEFAULT_BUTTON_HEIGHT = 11;
    int DEFAULT_BUTTON_WIDTH = 90;
    // Example: with f_96543_ = 320, x = 160 - 45 - 15 = 100. The share button then sits at x 193,
    // and Save, Start, Login and Stop all share x 136, y 157; one layout adds only one of them.
    int horizontalCenter_EventName = f_96543_/2 - (DEFAULT_BUTTON_WIDTH/2) - 15;
    int verticalOffset_EventName = 57;

    this.eventNameTextBox = new EditBox(this.f_96541_.f_91062_, horizontalCenter_EventName, verticalOffset_EventName, DEFAULT_BUTTON_WIDTH, DEFAULT_BUTTON_HEIGHT, null, this.editBoxMessage);
    this.eventNameTextBox.m_94144_(currentEvent.getName());
    this.eventShareButton = new Button(horizontalCenter_EventName + DEFAULT_BUTTON_WIDTH + 3, verticalOffset_EventName, 15, 15, this.eventShareMessage, this::onShare);
    this.eventSaveButton = new Button(horizontalCenter_EventName + 36, verticalOffset_EventName + 100, 40, 15, this.eventSaveMessage, this::onSave);
    this.eventStartButton = new Button(horizontalCenter_EventName + 36, verticalOffset_EventName + 100, 40, 15, this.eventStartMessage, this::onStart);
    this.eventLoginButton = new Button(horizontalCenter_EventName + 36, verticalOffset_EventName + 100, 40, 15, this.eventLoginMessage, this::onLogin);
    // The button sits right-aligned above the name box: x = 100 + 90 - 45 = 145, y = 40 when x is
    // 100.
    this.eventCopyButton = new Button(horizontalCenter_EventName + DEFAULT_BUTTON_WIDTH - 45, verticalOffset_EventName - 17, 45, 15, this.eventCopyMessage, this::copySelectedEvent);
    this.eventStopButton = new Button(horizontalCenter_EventName + 36, verticalOffset_EventName + 100, 40, 15, this.eventStopMessage, this::onStop);

    //temporary children list for adding to permanent at end of method
    List<AbstractWidget> currentPage;

    if(!currentEvent.getStarted()){
      this.children.clear();
      currentPage = new ArrayList<AbstractWidget>();

      //page 0
      currentPage.add(eventNameTextBox);

      //only display once the event has been persisted
      if(currentEvent.get_id() != null){
        currentPage.add(eventShareButton);
      }

      if(AuthService.get().isAuthorized()){
        //unsaved changes can be saved, otherwise the event can be started
        if(currentEvent.isDirty()){
          currentPage.add(eventSaveButton);
        }else {
          currentPage.add(eventStartButton);
        }
      }else{
        currentPage.add(eventLoginButton);
      }

      //only display if the current event has discoveries
      if(GpsService.get().getCurrentEvent().getDiscoveries().size() >0){
        currentPage.add(eventCopyButton);
      }

      int firstPageMax = 5;
      int pageThereafterMax = 8;
      int pageThereafterOffset = -3;

      List<GPSEntry> caches = currentEvent.getCaches();

      for (int i=0; i<caches.size(); i++){
        // Page 0 holds indexes 0 to 4 and later pages hold 8 each, shifted to -3 to 4 so they
        // start higher on the page. Example: i = 7 gives page 1 and index (2 % 8) - 3 = -1.
        int indexWithinPage = i >= firstPageMax ?
            ((i-firstPageMax) % pageThereafterMax) + pageThereafterOffset:i;
        int pageIndex = i<firstPageMax ?0:((i-firstPageMax) / pageThereafterMax)+1;

        // Caches are walked in order, so pageIndex grows by at most one per step. i = 5 pushes
        // page 0, and i = 13 pushes page 1.
        if(pageIndex>children.size()){
          children.add(currentPage);
          currentPage = new ArrayList<>();
        }

        GPSEntry cache = caches.get(i);

        // Example: page 0, index 0 gives y = 57 + 14 + 14 = 85; a later page's index -3 gives 43
        // and index 4 gives 141.
        int yPosition = verticalOffset_EventName + 14 + (14 * (indexWithinPage + 1));

        currentPage.add(
            new Button(
                horizontalCenter_EventName + DEFAULT_BUTTON_WIDTH + 3,
                yPosition,
                15,
                13,
                this.cacheRemoveMessage,
                (button) -> { removeCache(button, cache); }
            )
        );

        WaywardWordsMain.LOGGER.debug("index is " + i + " Relative index is " + indexWithinPage + " y position is " + yPosition);
      }

      //add final section of buttons to children
      children.add(currentPage);
      access.setPageCount(children.size());
      this.m_98288_(access);
      WaywardWordsMain.LOGGER.debug("There are " + children.size() + " pages, and currentPage is " + currentPage);
    }else{
      //started event: only stop/login and share buttons on the first page
      this.children.clear();
      currentPage = new ArrayList<AbstractWidget>();

      //page 0
      if(AuthService.get().isAuthorized()){
        currentPage.add(eventStopButton);
      }else{
        currentPage.add(eventLoginButton);
      }

      currentPage.add(eventShareButton);

      int firstPageMax = 5;
      int pageThereafterMax = 8;

      // Example: 12 caches give ceil(7 / 8) + 1 = 2; 3 caches give ceil(-0.25) + 1 = 1. Only page
      // 0 gets a widget list.
      int pageCount = (int)(Math.ceil((currentEvent.getCaches().size() - firstPageMax) / (double)pageThereafterMax) + 1);

      //add final section of buttons to children
      children.add(currentPage);
      access.setPageCount(pageCount);
      this.m_98288_(access);
      WaywardWordsMain.LOGGER.debug("There are " + children.size() + " pages, and currentPage is " + currentPage);
    }
  }

  /**
   * When closing, reminds the player which persisted, not yet started event is being edited.
   */
  @Override
  public void m_141919_(){
    Event currentEvent = this.getCurrentEvent();

    // isNotBlank treats a null, empty or whitespace id as unsaved, so no reminder is sent.
    if(StringUtils.isNotBlank(currentEvent.get_id()) && !currentEvent.getStarted()){
      ClientTextFactory.sendMessageToPlayer("You are now editing event " + currentEvent.getName());
    }

    super.m_141919_();
  }

  @Override
  public void m_6305_(PoseStack poseStack, int mouseRelX, int mouseRelY, float partialTicks) {
    super.m_6305_(poseStack, mouseRelX, mouseRelY, partialTicks);
    Event currentEvent = this.getCurrentEvent();

    if(this.currentPage == 0){
      // Labels are placed relative to the name box. For a started event the box is not in
      // children, so its name is drawn as plain text at the box position.
      this.f_96547_.m_92889_(poseStack, this.eventScreenInputLabel, this.eventNameTextBox.f_93620_, this.eventNameTextBox.f_93621_ - 11, 0);
      if (currentEvent.getStarted()){
        this.f_96547_.m_92889_(poseStack, Component.m_237113_(currentEvent.getName()), this.eventNameTextBox.f_93620_, this.eventNameTextBox.f_93621_, 0);
      }
      this.f_96547_.m_92889_(poseStack, this.cacheListLabel, this.eventNameTextBox.f_93620_, this.eventNameTextBox.f_93621_ + 16, 0);
    }

    int bookmarkMin;
    int bookmarkMax;

    // Cache slice for the page. Page 0 covers indexes 0 to 4 and page p covers 5 + 8(p-1) up to
    // but not including 5 + 8p; for example page 2 covers 13 to 20.
    if(this.currentPage == 0){
      bookmarkMin = 0;
      bookmarkMax = 5;
    }else {
      bookmarkMin = (5 + ((this.currentPage-1) * 8));
      bookmarkMax = (5 + (this.currentPage * 8));
    }

    List<GPSEntry> caches = currentEvent.getCaches();

    for(int index = bookmarkMin; index<caches.size() && index<bookmarkMax; index++){
      GPSEntry cache = caches.get(index);
      MutableComponent cacheName = Component.m_237113_("By " + cache.getPlayerUUID());
      // Same index formula as the builder. The text y is the box y + 18 + 14 * (index + 1), 4
      // pixels below its removal button.
      int indexWithinPage = this.currentPage == 0 ? index : ((index-5) % 8) -3;

      this.f_96547_.m_92889_(poseStack, cacheName, this.eventNameTextBox.f_93620_, this.eventNameTextBox.f_93621_ + 18 + (14 * (indexWithinPage+1)), 0);
    }

    //render dynamic (current page) components
    if(children.size()>this.currentPage){
      children.get(this.currentPage).forEach((widget) -> {
        widget.m_6305_(poseStack, mouseRelX, mouseRelY, partialTicks);
      });
    }
  }

  @Override
  public void m_94757_(double mouseX, double mouseY) {
    super.m_94757_(mouseX, mouseY);
  }

  @Override
  public boolean m_7933_(int keyCode, int scanCode, int modifiers) {
    // Without a list for this page, such as before the first rebuild or on a later page of a
    // started event, the key goes straight to the superclass.
    if (children.size() <= this.currentPage) {
      return super.m_7933_(keyCode, scanCode, modifiers);
    }
    //only the current page should be included
    Iterator<AbstractWidget> iterator = children.get(this.currentPage).iterator();

    AbstractWidget abstractwidget;
    // The key goes to the first widget on the current page that passes m_93696_; with none, no
    // list for this page, or a widget that does not take it, the superclass handles it. Widgets
    // on other pages never see it.
    do {
      if (!iterator.hasNext()) {
        return super.m_7933_(keyCode, scanCode, modifiers);
      }

      abstractwidget = iterator.next();
    } while(!abstractwidget.m_93696_());

    return abstractwidget.m_7933_(keyCode, scanCode, modifiers) || super.m_7933_(keyCode, scanCode, modifiers);
  }

  @Override
  public boolean m_6375_(double mouseX, double mouseY, int mouseButton) {
    if (children.size() <= this.currentPage) {
      return super.m_6375_(mouseX, mouseY, mouseButton);
    }
    //only the current page should be included
    Iterator<AbstractWidget> iterator = children.get(this.currentPage).iterator();

    AbstractWidget abstractwidget;
    do {
      if (!iterator.hasNext()) {
        return super.m_6375_(mouseX, mouseY, mouseButton);
      }

      abstractwidget = iterator.next();
    } while(!abstractwidget.m_5953_(mouseX, mouseY));

    // The first widget whose m_5953_ is true gets the click, and its answer is returned as is; the
    // superclass never sees that click, even when the widget returns false.
    return abstractwidget.m_6375_(mouseX, mouseY, mouseButton);
  }

  @Override
  public boolean m_7920_(int keyCode, int scanCode, int modifiers) {
    if (children.size() <= this.currentPage) {
      return super.m_7920_(keyCode, scanCode, modifiers);
    }
    //only the current page should be included
    Iterator<AbstractWidget> iterator = children.get(this.currentPage).iterator();

    AbstractWidget abstractwidget;
    do {
      if (!iterator.hasNext()) {
        return super.m_7920_(keyCode, scanCode, modifiers);
      }

      abstractwidget = iterator.next();
    } while(!abstractwidget.m_93696_());

    // Unlike m_7933_, the widget's false result is returned without asking the superclass.
    return abstractwidget.m_7920_(keyCode, scanCode, modifiers);
  }

  @Override
  public boolean m_6348_(double mouseX, double mouseY, int mouseButton) {
    if (children.size() <= this.currentPage) {
      return super.m_6348_(mouseX, mouseY, mouseButton);
    }
    //only the current page should be included
    Iterator<AbstractWidget> iterator = children.get(this.currentPage).iterator();

    AbstractWidget abstractwidget;
    do {
      if (!iterator.hasNext()) {
        return super.m_6348_(mouseX, mouseY, mouseButton);
      }

      abstractwidget = iterator.next();
    } while(!abstractwidget.m_5953_(mouseX, mouseY));

    // Like m_6375_, the superclass is consulted only when no widget on this page passes m_5953_.
    return abstractwidget.m_6348_(mouseX, mouseY, mouseButton);
  }

  @Override
  public boolean m_5534_(char typedChar, int modifiers) {
    WaywardWordsMain.LOGGER.debug("in charTyped");
    if (children.size() <= this.currentPage) {
      return super.m_5534_(typedChar, modifiers);
    }
    //only the current page should be included
    Iterator<AbstractWidget> iterator = children.get(this.currentPage).iterator();

    AbstractWidget abstractwidget;
    do {
      if (!iterator.hasNext()) {
        return super.m_5534_(typedChar, modifiers);
      }

      abstractwidget = iterator.next();
    } while(!abstractwidget.m_93696_());

    boolean result = abstractwidget.m_5534_(typedChar, modifiers);

    // The name is read from eventNameTextBox even when another widget took the character, and it
    // is compared with the event name on every typed character.
    String nameValue = eventNameTextBox.m_94155_();
    WaywardWordsMain.LOGGER.debug("eventNameTextBox value is {}", nameValue);
    Event currentEvent = this.getCurrentEvent();
    if(!Objects.equals(nameValue, currentEvent.getName())){
      WaywardWordsMain.LOGGER.debug("current event name updated");
      currentEvent.setName(nameValue);
      this.eventNameChanged = true;
      // Rebuilt so that the renamed event offers Save; the new box keeps the focus.
      updateDynamicComponents();
      this.eventNameTextBox.m_94178_(true);
    }

    return result;
  }

  @Override
  protected void m_7811_() {
    // A rebuild happens only when the page actually moves; the superclass step runs in either
    // case.
    if (this.currentPage > 0) {
      --this.currentPage;
      updateDynamicComponents();
    }

    super.m_7811_();
  }

  @Override
  protected void m_7815_() {
    // The upper limit comes from access, which holds the count set by the last rebuild. For a
    // started event that count may exceed the number of lists in children.
    if (this.currentPage < this.access.m_5732_() - 1) {
      ++this.currentPage;
      updateDynamicComponents();
    }

    super.m_7815_();
  }

  @Override
  public boolean m_98275_(int page) {
    // Setting the same page again skips the rebuild; the superclass result is returned either way.
    if (page != this.currentPage) {
      this.currentPage = page;
      updateDynamicComponents();
    }

    return super.m_98275_(page);
  }
}
