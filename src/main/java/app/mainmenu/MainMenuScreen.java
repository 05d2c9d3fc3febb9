/*
 * Runs the main-menu screen. A script page loaded through openPage configures the screen by
 * sending named messages to handleMessage, and the screen answers queries through the same reader.
 * The game calls updateScreen each tick and paintScreen each frame, and both switch on the shared
 * state field: animated option sprite, save-slot list, scrolling about text, link confirmation, or
 * exit confirmation. MenuScreen callbacks come back through handleAction, which loads a save and
 * hands control to the host. Sprites and images can be released and are later reloaded lazily from
 * stored paths while painting.
 */
package app.mainmenu;

import KGame.KApp;

import app.ui.MenuScreen;
import javax.microedition.io.ConnectionNotFoundException;
import javax.microedition.lcdui.Font;
import javax.microedition.midlet.MIDlet;

public final class MainMenuScreen implements script.ScriptHandler, event.ActionListener {
    
    private static final int STATE_ACTION = 1;
    private static final int STATE_LINK_CONFIRM = 5;
    private static final int STATE_EXIT_CONFIRM = 6;
    
    private Game host;
    private String basePath;
    /**
     * Values in use are 1 (option menu), 3 (save slots), 4 (about text), 5 (link confirm), 6 (exit
     * confirm) and 10 (set by clearMenu). No update or paint branch handles 0 or 10, so in those
     * states nothing is drawn and input is ignored.
     */
    private int state;
    /**
     * Rebuilt from Game.saves whenever initSystemMenu runs. Item indices 0 to 2 match the three
     * slot frames drawn in state 3.
     */
    private MenuScreen saveList;
    private MenuScreen popup; // action menu of the chosen save slot

    /**
     * Only initSystemMenu creates it, and state 3 painting uses it for every non-empty slot.
     */
    private KGame.Sprite heroSprite;
    /**
     * Slot index from 0 to 2, taken from MenuScreen action ids 10 to 19 minus 10. It picks the
     * highlighted frame and the slot that gets loaded.
     */
    private int selectedSlot;

    private KGame.Sprite bgSprite;
    /**
     * These paths are kept so paintScreen can reload bgSprite after releaseResources clears it.
     */
    private String bgSpxPath;
    private String bgPngPath;
    private int bgX;
    private int bgY;

    /**
     * The option sprite's actions act as the menu entries, and menuIndex picks the visible one.
     * Its paths are kept for the same lazy reload as the background.
     */
    private KGame.Sprite optionSprite;
    private int optionX;
    private int optionY;
    private String optionSpxPath;
    private String optionPngPath;
    /**
     * Set to 100 when key mask 131136 is pressed in state 1, then returned to the script by
     * getSelect.
     */
    private int selectedIndex;
    /**
     * Picks which key masks move the option menu: 0 uses one pair, 1 uses another, 2 accepts both,
     * and any other value disables movement.
     */
    private int inputMode;
    private int menuIndex;

    /**
     * Replaced on every openPage call, so only the latest page's context is kept.
     */
    private script.ScriptContext pageLoader;

    /**
     * When null, the about screen fills with the bg colour instead.
     */
    private KGame.Image menuBackground;
    private String aboutText;
    private int textColorR = 255;
    private int textColorG = 255;
    private int textColorB = 255;
    private int bgColorR = 0;
    private int bgColorG = 0;
    private int bgColorB = 0;
    /**
     * Computed in paintScreen from the font, so about-text scrolling in updateScreen uses the
     * value from the last painted frame.
     */
    private int lineHeight;
    /**
     * Screen width minus 20. Text starts at x = 10, which leaves roughly a 10-pixel margin on each
     * side.
     */
    private int textWidth;
    /**
     * Zero or negative. Each step moves the about text by lineHeight, and any negative value shows
     * the up arrow.
     */
    private int scrollOffset;
    private int textRegionHeight;

    /**
     * Set by paintScreen and read by updateScreen, so scrolling down is allowed only after a frame
     * has shown that more text lies below.
     */
    private boolean atTextBottom;
    /**
     * Step added to or taken from menuIndex when navigation crosses the halfway action.
     * setOptionSpx overrides the default of 6.
     */
    private int scrollSpeed = 6;

    /**
     * Static, so each new MainMenuScreen reloads them for every instance.
     */
    private static KGame.Image flowerImage1;
    private static KGame.Image flowerImage2;
    private static KGame.Image flowerImage3;
    /**
     * Petal positions: three of the first image, two of the second and one of the third, each
     * moved a few pixels every painted frame.
     */
    private int flower1X[];
    private int flower1Y[];
    private int flower2X[];
    private int flower2Y[];
    private int flower3X[];
    private int flower3Y[];

    /**
     * Shared by both confirm states. It holds the two-character "/n" marker that the about text
     * also uses as a break.
     */
    private String message;
    /**
     * Makes exit confirmation two-step: the first accept swaps the message, and the second accept
     * either exits or opens the url.
     */
    private boolean isSureToExit;
    private String url;

    /**
     * The save list is built before the "init" page runs, so script messages handled during init
     * already see a populated list.
     */
    public MainMenuScreen(Game app, String basePath) {
        textWidth = KGame.GameCanvas.getScreenWidth() - 20;
        host = app;
        this.basePath = basePath;
        saveList = new MenuScreen();
        saveList.showSummaryRows(Game.saves, 54);
        saveList.setListener(this);
        openPage("init");
        flowerImage1 = KGame.KTools.loadImage("/syspic/huaban1.png");
        flowerImage2 = KGame.KTools.loadImage("/syspic/huaban2.png");
        flowerImage3 = KGame.KTools.loadImage("/syspic/huaban3.png");
        flower1X = new int[3];
        flower1Y = new int[3];
        flower2X = new int[2];
        flower2Y = new int[2];
        flower3X = new int[1];
        flower3Y = new int[1];
        // Petals are staggered right to left. For example, with i = 1 the first group starts at x
        // = 200 minus a random amount and y = 40.
        for (int i2 = 0; i2 < flower1X.length; i2++) {
            flower1X[i2] = 260 - i2 * 60 - KGame.KTools.randomInt(40);
            flower1Y[i2] = -10 + i2 * 50;
        }

        for (int i2 = 0; i2 < flower2X.length; i2++) {
            flower2X[i2] = 260 - i2 * 60 - KGame.KTools.randomInt(40);
            flower2Y[i2] = -50 + i2 * 80;
        }

        for (int i2 = 0; i2 < flower3X.length; i2++) {
            flower3X[i2] = 300 - i2 * 100 - KGame.KTools.randomInt(40);
            flower3Y[i2] = -50 - i2 * 100;
        }
    }

    /**
     * Runs the "setMenu" page and resets navigation to action 0.
     */
    public final void showMenu() {
        openPage("setMenu");
        menuIndex = 0;
        // Parking on the last frame means paintScreen does not replay the option animation.
        if (optionSprite != null) optionSprite.setFrame(optionSprite.getFrameCount() - 1);
    }

    /**
     * Enters state 6 on the first step, where the right-hand key arms the second step.
     */
    public final void showExitConfirm(String url) {
        state = STATE_EXIT_CONFIRM;
        isSureToExit = false;
        message = "是否退出游戏";
        this.url = url;
    }

    /**
     * The page name is a script entry point. The script calls back into handleMessage while it
     * runs.
     */
    private void openPage(String page) {
        pageLoader = Game.createScript(basePath, this);
        pageLoader.call(page, false);
    }
    // tick 更新 每帧执行
    public final void updateScreen() {
        // Across states 5 and 6, key 262144 matches the label drawn at the left and key 524288 the
        // label at the right.
        switch(state) {
            case STATE_ACTION:
                if (optionSprite != null) {
                    // Actions split into two halves. Moving back lands in the upper half and
                    // moving forward lands in the lower half. With 12 actions and scrollSpeed 6:
                    // from 0, back gives -1, which wraps to 11; from 3, back gives 2, then +6 = 8.
                    // From 5, forward gives 6, then -6 = 0; from 11, forward gives 12, which wraps
                    // to 0.
                    if (isDirectionHeld(0)) {
                        menuIndex--;
                        if (menuIndex < 0) {
                            menuIndex = optionSprite.getActionCount() - 1;
                        } else if (menuIndex < (optionSprite.getActionCount()) / 2) {
                            menuIndex += scrollSpeed;
                        }
                        optionSprite.setAction(menuIndex);
                    } else if (isDirectionHeld(1)) {
                        menuIndex++;
                        if (menuIndex > optionSprite.getActionCount() - 1) {
                            menuIndex = 0;
                        } else if (menuIndex >= (optionSprite.getActionCount()) / 2) {
                            menuIndex -= scrollSpeed;
                        }
                        optionSprite.setAction(menuIndex);
                    }
                }
                // Tells the script a choice was made (getSelect will return 100), then runs the
                // "main" page.
                if (KGame.GameCanvas.keyPressed(131136)) {
                    selectedIndex = 100;
                    openPage("main");
                }
                return;
            // An open popup takes all input, so the list and its back key stay inactive until the
            // popup closes.
            case 3:
                if (popup != null) {
                    popup.update();
                    return;
                }
                saveList.update();
                if (KGame.GameCanvas.keyPressed(524288)) {
                    state = STATE_ACTION;
                    // Dropping the hero sprite means initSystemMenu must run again before state 3
                    // can paint.
                    heroSprite = null;
                }
                return;
            case 4:
                if (KGame.GameCanvas.keyPressed(524288)) {
                    state = STATE_ACTION;
                }
                // Scrolling down is gated by atTextBottom, and scrolling up stops once
                // scrollOffset returns to 0.
                if (atTextBottom && KGame.GameCanvas.keyPressed(16896)) {
                    scrollOffset -= lineHeight;
                }
                if (scrollOffset < 0 && KGame.GameCanvas.keyPressed(8200)) {
                    scrollOffset += lineHeight;
                }
                return;
            // Accepting opens the url, which also exits; declining returns to the option menu.
            case STATE_LINK_CONFIRM:
                if (KGame.GameCanvas.keyPressed(262144)) {
                    openUrl(url);
                }

                if (KGame.GameCanvas.keyPressed(524288)) {
                    state = STATE_ACTION;
                }
                return;
            // Before arming, left returns to the menu and right arms the exit and swaps the
            // message. Once armed, left opens the url and right exits directly.
            case STATE_EXIT_CONFIRM:
                if (KGame.GameCanvas.keyPressed(262144)) {
                    if (isSureToExit) {
                        openUrl(url);
                    } else {
                        state = STATE_ACTION;
                    }
                }
                if (KGame.GameCanvas.keyPressed(524288)) {
                    if (!isSureToExit) {
                        isSureToExit = true;
                        message = "更多劲爆免费游戏应用/n请确认进入";
                    } else {
                        host.exit();
                    }
                }
                return;
            case 7:
            default:
        }
    }

    /**
     * Uses keyPressed, so the result reflects that canvas call for the current tick.
     */
    private boolean isDirectionHeld(int dir) {
        if (inputMode == 0) {
            if (dir == 0) {
                if (KGame.GameCanvas.keyPressed(32800)) {
                    return true;
                }
            } else if (KGame.GameCanvas.keyPressed(65664)) {
                return true;
            }
        } else if (inputMode == 1) {
            if (dir == 0) {
                if (KGame.GameCanvas.keyPressed(8200)) {
                    return true;
                }
            } else if (KGame.GameCanvas.keyPressed(16896)) {
                return true;
            }
        } else if (inputMode == 2) {
            if (dir == 0) {
                if (KGame.GameCanvas.keyPressed(32800) || KGame.GameCanvas.keyPressed(8200)) {
                    return true;
                }
            } else if (KGame.GameCanvas.keyPressed(65664) || KGame.GameCanvas.keyPressed(16896)) {
                return true;
            }
        }
        return false;
    }

    public final void paintScreen(KGame.KGraphics g) {
        int i;
        switch(state) {
            case STATE_ACTION:
                // The sprite is reloaded here after releaseResources, using the paths from
                // setMenuBgSpx.
                if (bgSprite == null) {
                    bgSprite = GameUtil.loadSprite(bgSpxPath, bgPngPath);
                }
                bgSprite.nextFrame();
                bgSprite.paint(g, bgX, bgY);
                // Each petal is drawn first and then moved left and down by random steps, so a
                // change only shows on the next frame.
                for (i = 0; i < flower1X.length; i++) {
                    g.drawImage(flowerImage1, flower1X[i], flower1Y[i], 0);
                    flower1X[i] -= KGame.KTools.randomRange(2, 4);
                    flower1Y[i] += KGame.KTools.randomRange(4, 6);
                    // Leaving on the left sends the petal right by a random amount and back above
                    // the top edge.
                    if (flower1X[i] < -10) {
                        flower1X[i] += KGame.KTools.randomRange(100, KGame.GameCanvas.getScreenWidth() + 150);
                        flower1Y[i] = -50 - KGame.KTools.randomInt(100);
                    }
                    // Falling below the screen resets x to a base column and lifts y by roughly
                    // one screen height plus up to 50.
                    if (flower1Y[i] > KGame.GameCanvas.getScreenHeight()) {
                        flower1X[i] = 280 - i * 60 - KGame.KTools.randomInt(40);
                        flower1Y[i] -= KGame.KTools.randomRange(KGame.GameCanvas.getScreenHeight(), KGame.GameCanvas.getScreenHeight() + 50);
                    }
                }
                for (i = 0; i < flower2X.length; i++) {
                    g.drawImage(flowerImage2, flower2X[i], flower2Y[i], 0);
                    flower2X[i] -= KGame.KTools.randomRange(2, 3);
                    flower2Y[i] += KGame.KTools.randomRange(3, 5);
                    if (flower2X[i] < -10) {
                        flower2X[i] += KGame.KTools.randomRange(100, KGame.GameCanvas.getScreenWidth() + 200);
                        flower2Y[i] = -50 - KGame.KTools.randomInt(50);
                    }
                    if (flower2Y[i] > KGame.GameCanvas.getScreenHeight()) {
                        flower2X[i] = 260 - i * 60 - KGame.KTools.randomInt(40);
                        flower2Y[i] -= KGame.KTools.randomRange(KGame.GameCanvas.getScreenHeight(), KGame.GameCanvas.getScreenHeight() + 50);
                    }
                }

                for (i = 0; i < flower3X.length; i++) {
                    g.drawImage(flowerImage3, flower3X[i], flower3Y[i], 0);
                    flower3X[i] -= KGame.KTools.randomRange(3, 6);
                    flower3Y[i] += KGame.KTools.randomRange(2, 3);
                    if (flower3X[i] < -10) {
                        // side shifts the respawn by 200 in x and 150 in y per unit, so the lone
                        // third petal can come back further right and lower.
                        int side = KGame.KTools.randomRange(0, 1);
                        flower3X[i] += 150 + side * 200 + KGame.KTools.randomInt(100);
                        flower3Y[i] = -50 + side * 150;
                    }
                    if (flower3Y[i] > KGame.GameCanvas.getScreenHeight()) {
                        flower3X[i] = 300 - i * 100 - KGame.KTools.randomInt(40);
                        flower3Y[i] -= KGame.KTools.randomRange(KGame.GameCanvas.getScreenHeight(), KGame.GameCanvas.getScreenHeight() + 50);
                    }
                }

                // After a lazy load the sprite is parked on its last frame, just as setOptionSpx
                // does.
                if (optionSprite == null) {
                    optionSprite = GameUtil.loadSprite(optionSpxPath, optionPngPath);
                    optionSprite.setFrame(optionSprite.getFrameCount() - 1);
                }
                // Advances one frame per paint until the last frame is reached, then holds there,
                // so an animation plays once.
                if (optionSprite.getFrame() + 1 != optionSprite.getFrameCount()) {
                    optionSprite.nextFrame();
                }
                optionSprite.paint(g, optionX, optionY);
                break;
            // Three slot frames are drawn at y = 36, 118 and 200, each 75 high. The list and then
            // any popup are painted on top of them.
            case 3:
                int startY = 36;
                int width = KGame.GameCanvas.getScreenWidth();
                int height = KGame.GameCanvas.getScreenHeight();
                Game.backgroundBox.paint(g, 0, 0, width, height);
                g.drawImage(Game.leftKeyImage, 13, height - 13, 36);
                g.drawImage(Game.rightKeyImage, width - 13, height - 13, 40);
                for (i = 0; i < 3; i++) {
                    int frameStyle = 1;
                    if (selectedSlot == i) {
                        frameStyle = 2;
                    }
                    Game.slotFrame.paintFrame(g, 20, startY + i * 82, 200, 75, frameStyle);
                    // Slots whose text is blank get only the frame, with no hero sprite or label.
                    if (saveList.getItem(i).getText().trim().equals("")) continue;
                    heroSprite.paint(g, 50, saveList.getItem(i).getY() + 20);
                    g.setColor(0xFFF8F5B5);
                    if (saveList.getSelectedItem().equals(saveList.getItem(i))) {
                        g.setColor(0xFF062D42);
                    }
                    g.drawString("梁师", 40, saveList.getItem(i).getY() + 25, 0);
                }
                saveList.paint(g);
                if (popup != null) {
                    popup.paint(g);
                    break;
                }
                break;
            // The text is wrapped by hand, both at the "/n" marker and wherever the accumulated
            // glyph width reaches textWidth.
            case 4:
                if (menuBackground != null) {
                    g.drawImage(menuBackground, 0, 0, 0);
                } else {
                    g.setColorRGB(bgColorR, bgColorG, bgColorB);
                    g.fillRect(0, 0, KGame.GameCanvas.getScreenWidth(), KGame.GameCanvas.getScreenHeight());
                }
                g.setColorRGB(textColorR, textColorG, textColorB);
                Font font = Font.getFont(0, 0, 8);
                // The font arguments are the standard MIDP system face, plain style and small
                // size. The 2 extra pixels add line spacing.
                lineHeight = font.getHeight() + 2;
                int length = aboutText.length();
                int lineWidth = 0;
                int drawStartX = 0;
                int lineCount = 0;
                // lineCount holds a pixel offset, not a count: it grows by lineHeight on each
                // break and is added to drawY.
                int drawY = 50 + scrollOffset;
                textRegionHeight = 220;
                // For example, a 14-pixel font gives lineHeight 16 and maxLines 220 / 16 = 13, so
                // 208 pixels of full lines fit in the clipped region.
                int maxLines = textRegionHeight / lineHeight;
                g.setClip(0, 50, KGame.GameCanvas.getScreenWidth(), textRegionHeight);
                for (i = 0; i < length; i++) {
                    // The check i < length - 2 means a marker in the last two characters is drawn
                    // as text. After a break, i skips both marker characters.
                    if (i < length - 2 && aboutText.substring(i, i + 2).equals("/n")) {
                        g.drawSubstring(aboutText, drawStartX, i - drawStartX, 10, drawY + lineCount, 0);
                        drawStartX = i += 2;
                        lineCount += lineHeight;
                        lineWidth = 0;
                    }
                    // The character that overflows is not drawn on the current line; it becomes
                    // the first character of the next line.
                    if ((lineWidth += font.stringWidth(aboutText.substring(i, i + 1))) >= textWidth) {
                        g.drawSubstring(aboutText, drawStartX, i - drawStartX, 10, drawY + lineCount, 0);
                        drawStartX = i;
                        lineCount += lineHeight;
                        lineWidth = font.stringWidth(aboutText.substring(i, i + 1));
                    }
                    // Only the last index flushes the remaining characters. An empty aboutText
                    // draws nothing and leaves lineCount at 0.
                    if (i != length - 1) continue;
                    g.drawSubstring(aboutText, drawStartX, i - drawStartX + 1, 10, drawY + lineCount, 0);
                }
                g.resetClip();
                if (scrollOffset < 0) {
                    g.drawImage(Game.upArrowImage, KGame.GameCanvas.getScreenWidth() / 2, 45, 33);
                }
                // True when the last line's offset, after scrolling, reaches the bottom of the
                // whole-line area, meaning text still lies below.
                if (lineCount + scrollOffset >= lineHeight * maxLines) {
                    atTextBottom = true;
                    g.drawImage(Game.downArrowImage, KGame.GameCanvas.getScreenWidth() / 2, 55 + textRegionHeight, 17);
                } else {
                    atTextBottom = false;
                }
                g.drawImage(Game.rightKeyImage, KGame.GameCanvas.getScreenWidth() - 5, KGame.GameCanvas.getScreenHeight() - 5, 40);
                break;
            // The left "是" label matches key 262144 and the right "否" label matches key 524288 in
            // updateScreen.
            case STATE_LINK_CONFIRM:
                g.setColor(0xFF000000);
                g.fillRect(0, 0, KGame.GameCanvas.getScreenWidth(), KGame.GameCanvas.getScreenHeight());
                g.setColor(0xFFFFFFFF);
                GameUtil.drawWrappedText(g, message, KGame.GameCanvas.getScreenWidth() / 2, KGame.GameCanvas.getScreenHeight() / 2, KGame.GameCanvas.getScreenWidth(), 33);
                g.drawString("是", 5, KGame.GameCanvas.getScreenHeight() - 5, 36);
                g.drawString("否", KGame.GameCanvas.getScreenWidth() - 5, KGame.GameCanvas.getScreenHeight() - 5, 40);
                break;
            case STATE_EXIT_CONFIRM:
                g.setColor(0xFF000000);
                g.fillRect(0, 0, KGame.GameCanvas.getScreenWidth(), KGame.GameCanvas.getScreenHeight());
                g.setColor(0xFFFFFFFF);
                GameUtil.drawWrappedText(g, message, KGame.GameCanvas.getScreenWidth() / 2, KGame.GameCanvas.getScreenHeight() / 2, KGame.GameCanvas.getScreenWidth(), 33);
                // The labels follow isSureToExit, matching the two steps handled in updateScreen.
                if (isSureToExit) {
                    g.drawString("确定", 5, KGame.GameCanvas.getScreenHeight() - 5, 36);
                    g.drawString("退出", KGame.GameCanvas.getScreenWidth() - 5, KGame.GameCanvas.getScreenHeight() - 5, 40);
                } else {
                    g.drawString("否", 5, KGame.GameCanvas.getScreenHeight() - 5, 36);
                    g.drawString("是", KGame.GameCanvas.getScreenWidth() - 5, KGame.GameCanvas.getScreenHeight() - 5, 40);
                }
        }
    }
    // 选中事件
    public final void handleAction(int event, int param1, int param2) {
        // Only state 3 reacts. Event 1 is a selection, and events 2 and 3 only move the slot
        // highlight. Action ids 10 to 19 map to slot indices, so 12 selects slot 2.
        switch (state) {
            case STATE_ACTION:
                break;
            case 2:
                break;
            case 3:
                if (event == 1) {
                    if (param1 >= 10 && param1 < 20) {
                        popup = new MenuScreen();
                        selectedSlot = param1 - 10;
                        if (!saveList.getItem(selectedSlot).getText().trim().equals("")) {
                            // A filled slot gets the action popup; an empty one gets a popup that
                            // only shows the no-save message.
                            popup.showHeader();
                        } else {
                            popup.showMessage("没有存档");
                        }
                        popup.setListener(this);
                    } else if (param1 == 30) {
                        popup = null;
                    } else if (param1 == 60) {
                        popup = null;
                    } else if (param1 == 61) {
                        // The slot is loaded and applied first, then its index is saved to config
                        // and its name recorded, and only then does the game resume and menu
                        // resources get released.
                        Game.saves.loadSlot(selectedSlot);
                        Game.applySave();
                        host.getConfig().write(String.valueOf(selectedSlot));
                        Game.currentSave = Game.saves.getSlotName(selectedSlot);
                        host.resumeGame();
                        releaseResources();
                        popup = null;
                    }
                } else if (event == 2 || event == 3) {
                    if (param1 >= 10 && param1 < 20) {
                        selectedSlot = param1 - 10;
                    }
                }
                break;
        }
    }

    /**
     * bgSprite and optionSprite come back lazily in paintScreen. heroSprite returns only through
     * initSystemMenu, and menuBackground only through setAboutShow.
     */
    private void releaseResources() {
        menuBackground = null;
        Game.releaseImages();
        heroSprite = null;
        bgSprite = null;
        optionSprite = null;
    }

    /**
     * Script messages read their arguments from reader in a fixed order, colours blue first.
     * Reordering a read would misassign every value after it.
     */
    public final void handleMessage(script.ScriptContext reader, String message) {
        if (message.equals("setAboutShow")) {
            aboutText = reader.readString();
            textColorB = reader.readInt();
            textColorG = reader.readInt();
            textColorR = reader.readInt();
            String bgImagePath = reader.readString();
            // A blank path clears the image, so the about screen falls back to a solid fill.
            if (bgImagePath.trim().equals("")) {
                menuBackground = null;
            } else {
                menuBackground = KGame.KTools.loadImage(bgImagePath);
            }
            bgColorB = reader.readInt();
            bgColorG = reader.readInt();
            bgColorR = reader.readInt();
            atTextBottom = false;
            scrollOffset = 0;
            state = 4;
        } else {
            if (message.equals("setMoreMenu")) {
                boolean bExit = reader.readBoolean();
                url = reader.readString();
                // With the flag set, the user must confirm in state 5; without it, openUrl runs at
                // once and exits.
                if (bExit) {
                    state = STATE_LINK_CONFIRM;
                    this.message = "是否链接网站" + '/' + "n" + "退出游戏";
                } else {
                    openUrl(url);
                }
            } else if (message.equals("setSealPlace")) {
                // Both arguments are read only to consume them; the values are not stored.
                reader.readInt();
                reader.readInt();
            } else if (message.equals("initSystemMenu")) {
                // Rebuilds the list from the current saves and focuses item 0 before switching to
                // the slot screen.
                heroSprite = new KGame.Sprite("/syspic/zhujue1.sprite", "/syspic/zhujue1.png", null, null);
                saveList.clear();
                saveList.showSummaryRows(Game.saves, 54);
                saveList.focusItem(saveList.getItem(0));
                state = 3;
            } else if (message.equals("setMenuBgSpx")) {
                // Arguments arrive as y, x, png path and spx path.
                int y = reader.readInt();
                int x = reader.readInt();
                String pngPath = reader.readString();
                String spxPath = reader.readString();
                bgSprite = GameUtil.loadSprite(spxPath, pngPath);
                bgSpxPath = spxPath;
                bgPngPath = pngPath;
                bgX = x;
                bgY = y;
            } else if (message.equals("setOptionSpx")) {
                // Arguments arrive as mode, y, x, png path, spx path and then speed.
                int mode = reader.readInt();
                int optY = reader.readInt();
                int optX = reader.readInt();
                String pngPath = reader.readString();
                String spxPath = reader.readString();
                int speed = reader.readInt();
                optionSprite = GameUtil.loadSprite(spxPath, pngPath);
                // Parked on its last frame so no animation plays until the frame is changed.
                optionSprite.setFrame(optionSprite.getFrameCount() - 1);
                optionSpxPath = spxPath;
                optionPngPath = pngPath;
                optionX = optX;
                optionY = optY;
                inputMode = mode;
                scrollSpeed = speed;
            } else if (message.equals("getSelect")) {
                reader.setResult(selectedIndex);
            } else if (message.equals("getOptionAction")) {
                System.out.println("          " + menuIndex);
                reader.setResult(menuIndex);
            } else if (message.equals("initGame")) {
                // Global game data, the object cache and the saves' session are reset, and the
                // start time is taken, before startGame runs.
                game.GameData.reset();
                cache.ObjectCache.getElements().removeAllElements();
                Game.saves = new gamedata.SaveManager(host);
                Game.lastTime = System.currentTimeMillis();
                host.startGame();
            } else if (message.equals("clearMenu")) {
                releaseResources();
                state = 10;
            } else if (message.equals("setState")) {
                state = reader.readInt();
            } else {
                if (message.equals("getState")) {
                    reader.setResult(state);
                }

            }
        }
    }

    /**
     * Every path ends in host.exit, whether the platform request succeeds or throws.
     */
    private void openUrl(String url) {
        try {
            MIDlet midlet = KApp.getInstance();
            midlet.platformRequest(url);
            host.exit();
        } catch (ConnectionNotFoundException ex) {
            host.exit();
            ex.printStackTrace();
        } catch (Throwable error) {
            host.exit();
        }
    }

}
