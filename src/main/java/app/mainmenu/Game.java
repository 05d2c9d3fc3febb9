/*
 * Runs the game as a MIDlet and holds the session in static fields that other classes read and
 * replace. The constructor loads shared images, creates the SaveManager and shows the title;
 * update and paint then choose between the title, the game screen and its save rows by whether
 * status and saveMenu are set. Choosing a save row calls handleAction, which saves and refreshes
 * the rows.
 */
package app.mainmenu;

import KGame.GameCanvas;
import KGame.Image;
import KGame.KApp;
import KGame.KGraphics;
import KGame.KTools;
import KGame.RecordFile;
import app.inventory.Inventory;
import app.ui.InfoScreen;
import app.ui.MenuScreen;
import event.ActionListener;
import gamedata.IdCounter;
import gamedata.PartyMember;
import gamedata.SaveManager;
import gamedata.SkillBook;
import graphics.Gradient;
import java.io.IOException;
import script.ScriptContext;
import script.ScriptHandler;

/**
 * The MIDlet. It shows the title (MainMenuScreen and its menu script) until a game is started or
 * loaded, then the game screen: the leader's status, where fire opens the save rows and the right
 * soft key goes back to the title.
 */
public final class Game extends KApp implements ActionListener {
    private static final String MENU_SCRIPT = "/script/menu.txt";
    private static final String MORE_URL = "http://localhost/";

    public static String saveRecord = "saves";
    public static String slotPrefix = "slot";
    public static long lastTime;
    /**
     * Three party slots; GameData.reset fills only slot 0, and startGame reads that slot.
     */
    public static PartyMember[] party = new PartyMember[3];
    public static Inventory inventory = new Inventory();
    public static SkillBook skills = new SkillBook();
    public static IdCounter itemCounts = new IdCounter();
    public static int gold;
    public static boolean hasLimit = true;
    public static String mapName = "";
    public static SaveManager saves;
    public static String currentSave;
    private static String sceneName = "";

    public static Image boxImage;
    public static Image faceImage;
    public static Image frameImage;
    public static Image labelImage;
    public static Image statusIcons;
    public static Image dialogIcons;
    public static Image leftKeyImage;
    public static Image rightKeyImage;
    public static Image upArrowImage;
    public static Image downArrowImage;
    public static Gradient backgroundBox;
    public static Gradient slotFrame;

    private Config config = new Config("config");
    private MainMenuScreen menu;
    private InfoScreen status;
    private MenuScreen saveMenu;

    public Game() {
        loadImages();
        saves = new SaveManager(this);
        menu = new MainMenuScreen(this, MENU_SCRIPT);
        menu.showMenu();
    }

    /**
     * Each call makes new objects for every field, including both gradients, replacing whatever
     * releaseImages cleared.
     */
    private static void loadImages() {
        boxImage = KTools.loadImage("/syspic/box.png");
        faceImage = KTools.loadImage("/syspic/face.png");
        frameImage = KTools.loadImage("/syspic/frame.png");
        labelImage = KTools.loadImage("/syspic/label.png");
        statusIcons = KTools.loadImage("/syspic/status.png");
        dialogIcons = KTools.loadImage("/syspic/dialog.png");
        leftKeyImage = KTools.loadImage("/syspic/leftkey.png");
        rightKeyImage = KTools.loadImage("/syspic/rightkey.png");
        upArrowImage = KTools.loadImage("/syspic/up.png");
        downArrowImage = KTools.loadImage("/syspic/down.png");
        backgroundBox = new Gradient();
        backgroundBox.setColors(0xFF2A4E6C, 0xFF16324A, 0xFF0B1A28);
        slotFrame = new Gradient();
        slotFrame.setColors(3, new int[] {0xFF2A4E6C, 0xFF1E3C56, 0xFF16324A}, 0xFFC8B878);
    }

    /**
     * Drops the images only the title uses; showMenu loads them again.
     */
    public static void releaseImages() {
        // boxImage, frameImage, labelImage, statusIcons and dialogIcons stay loaded.
        faceImage = null;
        leftKeyImage = null;
        rightKeyImage = null;
        upArrowImage = null;
        downArrowImage = null;
        backgroundBox = null;
        slotFrame = null;
    }

    public static ScriptContext createScript(String basePath, ScriptHandler handler) {
        return new ScriptContext(basePath, handler);
    }

    public static String getSceneName() {
        return sceneName;
    }

    public static void setSceneName(String name) {
        sceneName = name;
    }

    public static void setLimit(int limit) {
        gold = limit;
    }

    /**
     * The loaded slot replaces the session, so the previous session's resources are dropped.
     */
    public static void applySave() {
        // Clearing ObjectCache makes the next Sprite built for a path parse its table again.
        cache.ObjectCache.getElements().removeAllElements();
    }

    public Config getConfig() {
        return config;
    }

    public void startGame() {
        // party[0] must be set before this runs; building a new status screen also closes any open
        // save rows.
        status = new InfoScreen();
        status.addPlayerStats(party[0]);
        saveMenu = null;
    }

    public void resumeGame() {
        startGame();
    }

    private void showMenu() {
        status = null;
        saveMenu = null;
        loadImages();
        // Images come back before the title shows, since releaseImages may have cleared them.
        menu.showMenu();
    }

    protected void update() {
        // With no status screen the title runs; 524288 is 0x80000, the bit GameCanvas gives key
        // code -7, and reading it clears it for this frame.
        if (status == null) {
            menu.updateScreen();
            // The screens that use the right soft key have read it by now.
            if (GameCanvas.keyPressed(524288)) {
                menu.showExitConfirm(MORE_URL);
            }
        } else if (saveMenu != null) {
            saveMenu.update();
            // The right soft key closes only the save rows, leaving the game screen.
            if (GameCanvas.keyPressed(524288)) {
                saveMenu = null;
            }
        } else if (GameCanvas.keyPressed(131136)) {
            saveMenu = new MenuScreen();
            saveMenu.showSummaryRows(saves, 54);
            saveMenu.setListener(this);
        } else if (GameCanvas.keyPressed(524288)) {
            // showMenu drops the status screen, so the next frame runs the title again.
            showMenu();
        }
    }

    protected void paint(KGraphics g) {
        if (status == null) {
            menu.paintScreen(g);
            return;
        }
        // KGraphics drops the alpha, so this fills with 0x7890A8.
        g.setColor(0xFF7890A8);
        g.fillRect(0, 0, GameCanvas.getScreenWidth(), GameCanvas.getScreenHeight());
        if (saveMenu != null) {
            for (int i = 0; i < 3; i++) {
                g.setColor(saveMenu.getSelectedItem() == saveMenu.getItem(i) ? 0xFFE8E0C8 : 0xFF2A4E6C);
                // Rows start every 82 pixels and are 75 high: 36 to 111, 118 to 193, 200 to 275;
                // the selected row, compared by reference, gets the light colour.
                g.fillRect(20, 36 + i * 82, 200, 75);
            }
            saveMenu.paint(g);
        } else {
            status.draw(g);
        }
    }

    /**
     * A save row chosen on the game screen saves to that slot and shows its new summary.
     */
    public void handleAction(int action, int id, int iconId) {
        // Only fire (action 1) on ids 10 to 12 saves; id 11 writes slot 1.
        if (action == 1 && id >= 10 && id < 13) {
            saves.saveSlot(id - 10);
            saveMenu.showLabels(saves);
        }
    }

    /**
     * One RMS record holding a single string, such as the slot that was loaded last.
     */
    public static final class Config {
        /**
         * Used as the RMS store name.
         */
        private String name;

        Config(String name) {
            this.name = name;
        }

        public void write(String value) {
            RecordFile file = new RecordFile();
            // Mode 6 opens or creates the store; if that fails nothing is written. A failed
            // writeUTF is ignored and close still stores whatever bytes were buffered.
            if (file.open(name, 6)) {
                try {
                    file.writeUTF(value);
                } catch (IOException ex) {
                }
                file.close();
            }
        }
    }
}
