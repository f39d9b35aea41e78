/*
 * Drives a cooking role-playing game through several screens: loading and title screens, a
 * two-page world map, locations with their options, scripted story chapters with choices, shops,
 * an inn, a quiz, save slots, a code-entry menu and turn-based battles. run advances the timed
 * parts, which are the chapter-title fade and the battle frames, and asks for repaints. keyPressed
 * moves between screens. paint draws each screen and, on a few of them, also applies effects such
 * as inn checks, battle damage, item use and rewards. GameState holds the player data, StoryScript
 * the loaded chapter, SaveManager the slots and SceneManager the music, and gameState stays null
 * until the last loading step in paint creates it.
 */
import java.util.Random;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.RecordStore;

import jlyz.gameapi.basic.Point;
import jlyz.gameapi.basic.Rect;
import jlyz.gameapi.basic.Size;
import jlyz.gameapi.util.ImageLoader;
import jlyz.gameapi.util.Sprite;
import jlyz.gameapi.util.WrappedTextView;

/**
 * Full-screen game canvas that runs its own loop on a thread started by the constructor. phase
 * picks the screen paint draws, mode is the step within that screen, and repaintPending asks the
 * run loop for another paint.
 * The whole game runs from keyPressed as a state machine on phase. Within a phase, mode holds the
 * sub-step. Fields such as menuCursor, itemIndex and gridPage are reused by several screens, so
 * each screen sets them on entry.
 */
public final class CookingCanvas extends Canvas implements Runnable {
    /**
     * Logical screen of 240 by 320 pixels. FULL_REGION below covers all of it, and the literal 240
     * and 320 used throughout paint are the same size.
     */
    static final Size screenSize = new Size(240, 320);
    /**
     * Size of the dialog area. DIALOG_REGION places it at y 142, so it spans rows 142 to 319,
     * directly under the 240 by 142 scene backgrounds that phases 7, 10 and 12 to 18 draw at the
     * top.
     */
    static final Size viewSize = new Size(240, 178);
    /**
     * Size of the battle text box. BATTLE_REGION places it at (12, 6), over the upper board of the
     * fight screen, where submenu lists and battle results are written.
     */
    static final Size boardSize = new Size(212, 195);
    static final Rect FULL_REGION = new Rect(new Point(0, 0), screenSize);
    static final Rect DIALOG_REGION = new Rect(new Point(0, 142), viewSize);
    static final Rect BATTLE_REGION = new Rect(new Point(12, 6), boardSize);
    /**
     * Positions of the scroll-on marker that each WrappedTextView receives through setNextIcon.
     * NEXT_ICON_POS is used by the full-screen box and the battle box, and DIALOG_NEXT_ICON_POS by
     * the dialog box, whose area starts lower.
     */
    static final Point NEXT_ICON_POS = new Point(220, 280);
    static final Point DIALOG_NEXT_ICON_POS = new Point(220, 152);
    /**
     * Assigned by hasSavedGame each time it opens the record store. No other method in this class
     * reads it.
     */
    private RecordStore recordStore;
    /**
     * Owning MIDlet. The main menu's exit row calls notifyDestroyed on it, and two rows of the
     * code menu call platformRequest on it.
     */
    private MIDlet midlet;
    /**
     * Created in the last loading step of phase 20 and null before that. While phase is 20,
     * keyPressed reaches no branch that reads it, since only repaintPending is set for that phase.
     */
    private GameState gameState;
    /**
     * The three text boxes are built together in the last loading step. screenBox fills the screen
     * for the intro, help, ending and game-over texts, choiceBox sits in the dialog area, and
     * battleBox covers the battle board.
     */
    private WrappedTextView screenBox;
    private WrappedTextView choiceBox;
    private WrappedTextView battleBox;
    /**
     * Loop condition of run. The constructor sets it before it starts the thread, so the first
     * pass of the loop already sees it set.
     */
    private boolean initialized;
    /**
     * run calls repaint on every pass while this is set. keyPressed sets it after each handled
     * key, and most screens clear it once drawn, so a still screen is drawn once per key. Loading
     * screens and the code check keep it set so that the next step runs on the next pass.
     */
    private boolean repaintPending;
    /**
     * Outcome of the last battle. run sets it when the player's blow or the enemy's blow ends the
     * fight. The result screen, the key that leaves the result and the end of chapter 35 all read
     * it, the last of these to pick one of two endings.
     */
    private boolean won;
    /**
     * Current screen. The values used are 20 loading, 23 and 0 the two logo screens, 1 main menu,
     * 2 intro, 3 help, 4 chapter title, 5 world map, 6 location, 7 story line, 8 story choice, 9
     * message, 10 townsfolk line, 11 save slots, 12 inn, 13 quiz, 14 game menu, 15 status, 16
     * shop, 17 combo training, 18 challenge prompt, 19 battle, 21 game over, 22 closing text, 24
     * script loading and 25 code menu.
     */
    private byte phase;
    /**
     * Phase entered when a message (9), the game-over screen (21), or a success or exit step of
     * the code menu (25) is dismissed. A flight attempt in battle also stores 5 here on success
     * and 19 on failure, and battle mode 2 only checks for the 5.
     */
    private byte nextState;
    /**
     * Chooses what phase 11 does. 0 loads the highlighted slot and goes back to the main menu on
     * the back key. 1 saves to the slot and goes back to the game menu.
     */
    private byte slotAction;
    private byte helpFrom;
    /**
     * Shared cursor. It holds the main-menu row 0 to 4, the battle command 0 to 4, the row of the
     * shop's buy or sell list, the upload yes/no row in phase 15 and the learn/back row in phase
     * 17. Each screen resets it on entry where it needs a starting row.
     */
    private int menuCursor = 0;
    /**
     * Battle submenu opened last, set to -1 at the start of every fight. Reopening the recipe list
     * right after the recipe list keeps its page and row, and every other submenu starts from page
     * 0 and row 0.
     */
    private int lastMenu = -1;
    /**
     * Animation counter. In phase 4, run steps it from 0 to 31 every 80 ms. In battle it runs from
     * -1 to 39 for the player's action and from 39 to 79 for the enemy's, and paint acts only on
     * particular values.
     */
    private int frame = 0;
    /**
     * Half of the world map shown, 0 or 1. paint shifts the map image 240 pixels left per page,
     * and node search in keyPressed stays within the page.
     */
    private int mapPage = 0;
    /**
     * The selected node of the big map. It selects the speaker group in getDialogue. Values 0, 1,
     * 4 to 9 and 11 to 14 have their own lines. Any other value, including negatives, gets the
     * steward line at the end.
     */
    private int cursor = 0;
    /**
     * Selected option slot, 0 to 9, on the location screen. It indexes tileMap[cursor] and
     * menuPositions, and it also picks the scene background of phases 7 and 10 through
     * setSourceRect(2, cursorIndex).
     */
    private int cursorIndex = 0;
    /**
     * Shared row cursor for the inn prompt, quiz answers, game menu, status menu, shop menu, combo
     * list, challenge prompt and the row inside a battle submenu. Code that enters these screens
     * sets it to 0.
     */
    private int optionIndex;
    /**
     * Window of tileMap slots that the location screen uses. It is set once on entry from the
     * chosen location and is not changed while the location is open.
     */
    private int spotPage = 0;
    /**
     * Script number passed to StoryScript.load. Chapters 36 to 46 are optional events that mark
     * sideEventDone, or affinity[3] for 46, when they end, and the other chapters move
     * gameState.stage on.
     */
    private int chapter = 0;
    /**
     * Current line of the loaded script. It indexes StoryScript.line.texts, pictures and opcodes,
     * so every jump applied to it must land on a line that exists.
     */
    private int sceneIndex = 0;
    /**
     * Highlighted answer, 0 or 1, of a two-way story choice in phase 8. The up and down keys both
     * toggle it.
     */
    private int choiceIndex = 0;
    /**
     * Step within the current phase. Each screen reads it in its own way, so code that enters a
     * phase sets it first whenever that screen must start from a given step.
     */
    private int mode = 0;
    /**
     * Highlighted save slot, 0 to 2. It wraps in both directions and moves the knife 98 pixels per
     * slot.
     */
    private int saveSlot = 0;
    /**
     * Page shown in the current list. Lists of 5 rows (status recipes, sell list, combo list) and
     * lists of 7 rows (battle submenus) both use it together with pageCount, so each entry point
     * recomputes pageCount before the list opens.
     */
    private int gridPage = 0;
    private int pageCount = 0;
    /**
     * Row of shopStock for the shop being browsed. It is set when the buy list is opened.
     */
    private int shopId;
    /**
     * Highlighted row, 0 to 5, of the code menu in phase 25.
     */
    private int codeRow;
    /**
     * Route through chapter 25, chosen on entry from the highest of affinity[0], affinity[1] and
     * affinity[2]. It decides which lines of each split are played and which stage, 51, 54 or 57,
     * follows that chapter.
     */
    private int branchIndex;
    /**
     * Set by the answer at scene 6 of chapter 13. When a chapter ends on stage 12, 0 moves the
     * stage to 13 and 1 moves it to 25.
     */
    private int branchFlag;
    /**
     * itemIndex is reused by several screens: the yes/no cursor in the shop, the learning fee in
     * the combo detail, the test question index in phase 13, and the active timed effect (an index
     * into effectNames) in battle.
     */
    private int itemIndex;
    /**
     * Index into GameState.enemies. Ids 0 to 24 are the map challengers chosen in phase 6. Ids 25
     * and above come from scripted fights: they cannot be fled from, they have their own portrait
     * cells, and they give fixed rewards.
     */
    private int enemyId;
    /**
     * Enemy hit points, drawn as a 61-pixel bar of 61 * enemyHp / enemyMaxHp pixels. For example,
     * 45 of 180 gives 15 pixels.
     */
    private int enemyHp;
    private int enemyMaxHp;
    /**
     * Recipe id that the enemy picks at frame 45. Frame 62 reads its price as base damage and its
     * chance as crit chance.
     */
    private int chosenMove;
    /**
     * Difficulty shift of a map challenge, Math.abs(random.nextInt()) % 3 - 1, so a draw of 7
     * gives 7 % 3 - 1 = 0. It scales the challenger's hp and damage, the shown level, the reward
     * bands and the chance to learn the enemy's move.
     */
    private int levelOffset;
    /**
     * Turns left on the timed effect named by itemIndex. A value above 0 turns the effect on, and
     * run lowers it by one after each enemy turn. A recipe or combo only starts a new effect while
     * it is 0, but an item replaces the running one.
     */
    private int bonusTurns;
    /**
     * Outputs of setSourceRect: the sheet offset (cameraX, cameraY) and the size (clipWidth,
     * clipHeight) of the wanted cell. Callers clip to that size at the target and draw the sheet
     * shifted by the offset, and they must do so before the next setSourceRect call overwrites the
     * values.
     */
    private int cameraX;
    private int cameraY;
    private int clipWidth;
    private int clipHeight;
    private int frameCount;
    /**
     * Digits typed in the code menu, at most 12. After a check it holds the string returned by
     * SaveManager.checkCode, and the rejection screen prints that string.
     */
    private String codeInput;
    private Font font;
    /**
     * Single random source, seeded with the clock. rollPercent, applyVariance and the other draws
     * all take Math.abs(nextInt()) reduced by a modulus.
     */
    private Random random = new Random(System.currentTimeMillis());
    /**
     * Set when a blow crits and read right after to draw the Critical mark. The damage code clears
     * it before each blow, because neither computePrice nor the enemy branch ever clears it.
     */
    private boolean critical;
    /**
     * Result of special recipe or combo effects on the last blow. 0 means none, 1 means an effect
     * fired, and 2 to 6 raise the rewards on the victory screen. Only the value left by the final
     * blow counts.
     */
    private int specialBonus;
    /**
     * Set while the canvas is off screen. run then skips the battle frame step and falls through
     * to its plain sleep, so battle animation freezes until showNotify clears the flag.
     */
    private boolean hidden;
    /**
     * Images loaded during phase 20. logoImage, logo1Image, menuImage, saveImage and save1Image
     * are instead loaded inside paint each time they are needed and set back to null after
     * drawing.
     */
    private Sprite boardImage;
    private Sprite boardBackImage;
    private Sprite nextImage;
    private Sprite logoImage;
    private Sprite logo1Image;
    private Sprite menuImage;
    private Sprite selectImage;
    private Sprite select2Image;
    private Sprite bigMapImage;
    private Sprite midMapImage;
    private Sprite sceneImage;
    private Sprite headsImage;
    private Sprite knifeImage;
    private Sprite starImage;
    private Sprite moonImage;
    private Sprite cityImage;
    private Sprite city1Image;
    private Sprite fightImage;
    private Sprite fightIImage;
    private Sprite fightFImage;
    private Sprite saveImage;
    private Sprite save1Image;
    // One row of 15 flags per GameState.currentRow(), one flag per map point below
    static final byte[][] tileLayout = {{2, 1, 1, 0, 1, 2, 2, 1, 0, 0, 0, 0, 0, 0, 0},
            {2, 1, 1, 0, 1, 2, 2, 1, 2, 1, 0, 0, 0, 0, 0}, {2, 1, 1, 0, 1, 2, 2, 1, 2, 1, 0, 0, 1, 2, 0},
            {0, 0, 1, 0, 0, 0, 0, 0, 0, 0, 0, 0, 1, 2, 0}, {2, 1, 1, 1, 1, 2, 2, 1, 2, 1, 0, 0, 1, 2, 1},
            {0, 0, 1, 0, 0, 0, 0, 0, 0, 0, 1, 2, 0, 0, 0}, {2, 1, 1, 0, 1, 2, 2, 1, 2, 1, 0, 0, 1, 2, 1}};
    /**
     * Fifteen map points, one for each column of every tileLayout row and one for each row of
     * tileMap, so these three tables must be kept the same length.
     */
    static final Point[] nodePositions = {new Point(88, 43), new Point(54, 77),
            new Point(163, 77), new Point(143, 123), new Point(82, 154),
            new Point(68, 184), new Point(150, 216), new Point(163, 246),
            new Point(68, 39), new Point(95, 77), new Point(61, 123),
            new Point(82, 154), new Point(34, 200), new Point(14, 231),
            new Point(109, 261)};
    // For each map point, which of the ten option slots below are offered
    static final byte[][] tileMap = {{0, 0, 0, 0, 0, 0, 7, 8, 9, 6}, {1, 2, 3, 4, 5, 6, 0, 0, 0, 0},
            {0, 0, 0, 0, 0, 0, 7, 8, 9, 6}, {0, 0, 0, 0, 0, 0, 7, 0, 0, 6}, {0, 2, 3, 4, 0, 6, 0, 0, 0, 0},
            {0, 0, 0, 0, 0, 0, 7, 8, 9, 6}, {0, 0, 0, 0, 0, 0, 7, 8, 9, 6}, {0, 2, 0, 4, 5, 6, 0, 0, 0, 0},
            {0, 0, 0, 0, 0, 0, 7, 8, 9, 6}, {1, 0, 3, 4, 0, 6, 0, 0, 0, 0}, {1, 0, 3, 0, 0, 6, 0, 0, 0, 0},
            {0, 0, 0, 0, 0, 0, 7, 8, 9, 6}, {1, 2, 0, 0, 5, 6, 0, 0, 0, 0}, {0, 0, 0, 0, 0, 0, 7, 8, 9, 6},
            {0, 0, 0, 0, 0, 0, 7, 8, 0, 6}};
    /**
     * Ten positions, one for each of the ten option slots in a tileMap row.
     */
    static final Point[] menuPositions = {new Point(62, 18), new Point(135, 18),
            new Point(199, 62), new Point(21, 148), new Point(62, 213),
            new Point(132, 213), new Point(62, 17), new Point(27, 54),
            new Point(14, 92), new Point(14, 131)};
    /**
     * Labels for the seven recipe groups. The status list picks one by recipe / 7, so recipes 0 to
     * 6 use the first label, 7 to 13 the second, and so on up to 42 and above for the seventh.
     */
    static final String[] categoryNames = {"\u6742", "\u5ddd", "\u7ca4", "\u5b54", "\u7d20", "\u5357", "\u6697"};
    /**
     * Grade letters from lowest to highest, indexed by a recipe's grade 0 to 4. In battle, grades
     * 2, 3 and 4 also show a word over the target during the attack animation.
     */
    static final String[] gradeNames = {"D", "C", "B", "A", "S"};
    /**
     * Short labels of the twelve timed effects, indexed by itemIndex while bonusTurns is above 0.
     * Effects 0 to 5 strengthen one recipe group, 6 and 7 make the enemy lose its turn, 8 and 9
     * strengthen every recipe, and 10 and 11 halve enemy damage. Items 0 to 11 start the effect
     * with their own number.
     */
    static final String[] effectNames = {"\u5ddd", "\u7ca4", "\u5b54", "\u7d20", "\u5357", "\u6697", "\u5c01", "\u5c01", "\u52a0",
            "\u52a0", "\u51cf", "\u51cf"};
    /**
     * Shop stock: one row of 7 ingredient ids per shop, chosen by shopId. Page 0 shows the first 5
     * entries and page 1 the last 2.
     */
    static final int[][] shopStock = {{12, 0, 1, 8, 13, 14, 9}, {15, 2, 3, 10, 16, 17, 11}, {18, 4, 5, 6, 19, 20, 7},
            {14, 17, 20, 6, 9, 11, 7}};
    /**
     * Cursor spots for the five battle commands, one for each entry of commandLabels, in the
     * same order.
     */
    static final Point[] commandPositions = {new Point(145, 159), new Point(186, 194),
            new Point(169, 243), new Point(117, 243), new Point(103, 194)};
    /**
     * Labels drawn in the middle of the command wheel. The order fixes what menuCursor means in
     * battle: 0 recipes, 1 items, 2 flee, 3 rest and 4 combos.
     */
    static final String[] commandLabels = {"\u83dc\u8c31", "\u9053\u5177", "\u9003\u8dd1", "\u4f11\u606f", "\u7ec4\u5408"};

    /**
     * Platform callback. The flag it sets pauses battle frames in run.
     */
    public final void hideNotify() {
        hidden = true;
    }

    /**
     * Platform callback that clears the flag set by hideNotify, so battle frames resume from where
     * they stopped.
     */
    public final void showNotify() {
        hidden = false;
    }

    /**
     * Starts in phase 20 with mode 0, so the first paints load images one step at a time.
     * repaintPending is set so that run keeps asking for those paints. The thread is started last,
     * after every field that run reads has been set.
     */
    public CookingCanvas(MIDlet midlet) {
        setFullScreenMode(true);
        this.midlet = midlet;
        initialized = true;
        hidden = false;
        mode = 0;
        repaintPending = true;
        font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_MEDIUM);
        SceneManager.play("menu");
        phase = 20;
        new Thread(this).start();
    }

    /**
     * Draws the screen chosen by phase. Most branches clear repaintPending when done. Loading,
     * logos, the chapter title and script loading leave it or rely on run. Several branches also
     * change state: the inn and quiz can switch to a message, battle frames apply damage, items,
     * rest and rewards, and phase 25 runs the code check.
     */
    public final void paint(Graphics g) {
        g.setFont(font);
        switch (phase) {
        case 0:
            g.setColor(0xffffff);
            g.fillRect(0, 0, 240, 320);
            // The logo is loaded for this paint only, and the field is set back to null right
            // after drawing. run holds this screen for one second and then moves to the main menu.
            logoImage = new Sprite(ImageLoader.load("/logo.png"));
            g.drawImage(logoImage.getImage(), 56, 107, 20);
            logoImage = null;
            break;
        default:
            break;
        case 1:
            // The menu background is reloaded on every paint. The selector steps 18 pixels per
            // row, so row 3 is drawn at y 232 + 54 = 286.
            menuImage = new Sprite(ImageLoader.load("/menu.png"));
            g.drawImage(menuImage.getImage(), 0, 0, 20);
            g.drawImage(selectImage.getImage(), 105, 232 + 18 * menuCursor, 20);
            menuImage = null;
            repaintPending = false;
            break;
        case 2:
        case 3:
        case 21:
        case 22:
            // Text screens: intro (2), help (3), game over (21) and closing text (22) all draw the
            // shared screenBox, whose text keyPressed sets just before entering the phase.
            g.setColor(0xffffff);
            screenBox.draw(g);
            repaintPending = false;
            break;
        case 4:
            // chapter title fades in and out
            if (frame < 16) {
                // 0x111111 times a value from 0 to 15 gives an even gray, so frame 10 gives
                // 0xAAAAAA and frame 15 gives white. Frames 16 to 31 count back down through 31 -
                // frame to black, which makes the title fade in and out over 32 steps.
                g.setColor(0x111111 * frame);
            } else {
                g.setColor(0x111111 * (31 - frame));
            }
            // The title follows the stage set by the last chapter end. These are the stages that
            // send keyPressed into phase 4. Stage 44 has no branch of its own and shows the final
            // else title.
            if (gameState.stage == 0) {
                screenBox.setText(" \n \n \n \n      \u5e8f\u7ae0  \u521d\u51fa\u8305\u5e90", 11);
            } else if (gameState.stage == 3) {
                screenBox.setText(" \n \n \n \n      \u4e00\u7ae0  \u98ce\u4e91\u4e4d\u8d77", 11);
            } else if (gameState.stage == 6) {
                screenBox.setText(" \n \n \n \n      \u4e8c\u7ae0  \u521d\u9732\u950b\u8292", 11);
            } else if (gameState.stage == 10) {
                screenBox.setText(" \n \n \n \n      \u4e09\u7ae0  \u5cf0\u56de\u8def\u8f6c", 11);
            } else if (gameState.stage == 15 || gameState.stage == 27) {
                screenBox.setText(" \n \n \n \n      \u56db\u7ae0  \u67f3\u6697\u82b1\u660e", 11);
            } else if (gameState.stage == 19 || gameState.stage == 31) {
                screenBox.setText(" \n \n \n \n      \u4e94\u7ae0  \u4e4c\u4e91\u853d\u65e5", 11);
            } else if (gameState.stage == 23 || gameState.stage == 35) {
                screenBox.setText(" \n \n \n \n      \u516d\u7ae0  \u6c34\u843d\u77f3\u51fa", 11);
            } else if (gameState.stage == 51 || gameState.stage == 54 || gameState.stage == 57) {
                screenBox.setText(" \n \n \n \n      \u7ec8\u7ae0  \u5c0f\u5c4b\u8bba\u53a8", 11);
            } else if (gameState.stage == 37 || gameState.stage == 38) {
                screenBox.setText(" \n \n \n \n      \u56db\u7ae0  \u8d70\u6295\u65e0\u8def", 11);
            } else if (gameState.stage == 41) {
                screenBox.setText(" \n \n \n \n      \u4e94\u7ae0  \u8bef\u5165\u6b67\u9014", 11);
            } else {
                screenBox.setText(" \n \n \n \n      \u7ec8\u7ae0  \u5dc5\u5cf0\u4e4b\u6218", 11);
            }
            screenBox.draw(g);
            break;
        case 5: {
            g.drawImage(bigMapImage.getImage(), -240 * mapPage, 0, 20);
            // row is the tileLayout row for the current stage, so it decides which nodes are
            // visible and which marker each of them uses.
            int row = gameState.currentRow();
            // Nodes of the current map page: mapPage 0 walks nodes 0 to 7, and mapPage 1 walks
            // nodes 8 to 14.
            for (int node = 8 * mapPage; node < 7 * mapPage + 8; node++) {
                // 0 hides a node. 1 and 2 choose between the two marker images.
                if (tileLayout[row][node] <= 0) {
                    continue;
                }
                // Each visible node draws a 16 by 16 marker, then its name label cut from the city
                // sheet by setSourceRect(0, node), placed 10 pixels right of and 3 pixels above
                // the marker.
                g.setClip(nodePositions[node].getX(), nodePositions[node].getY(), 16, 16);
                if (tileLayout[row][node] == 1) {
                    g.drawImage(selectImage.getImage(), nodePositions[node].getX(), nodePositions[node].getY(), 20);
                } else {
                    g.drawImage(select2Image.getImage(), nodePositions[node].getX(), nodePositions[node].getY(), 20);
                }
                setSourceRect(0, node);
                g.setClip(nodePositions[node].getX() + 10, (nodePositions[node].getY() - 3), clipWidth, clipHeight);
                g.drawImage(cityImage.getImage(), nodePositions[node].getX() + 10 - cameraX, nodePositions[node].getY() - 3 - cameraY, 20);
            }

            // On page 1 the cursor can stay below 8 when the row has no node there, as with row 0.
            // No knife is drawn then, and keyPressed ignores up, down and confirm on that page.
            if (cursor >= mapPage * 8) {
                g.setClip(nodePositions[cursor].getX() + 5, nodePositions[cursor].getY() - 5, 20, 20);
                g.drawImage(knifeImage.getImage(), nodePositions[cursor].getX() + 5, nodePositions[cursor].getY() - 5, 20);
            }
            repaintPending = false;
            break;
        }
        case 6:
            // The mid map image holds two 240-pixel pages side by side, and spotPage picks which
            // one is shown.
            g.drawImage(midMapImage.getImage(), -240 * spotPage, 0, 20);
            setSourceRect(0, cursor);
            // The x formula centers the place label on x 125. Width 48 gives 65 + 3 * 12 = 101,
            // and 101 + 24 = 125. Width 96 gives 77 + 48 = 125, and width 120 gives 65 + 60 = 125.
            g.setClip(65 + (5 - clipWidth / 24) * 12, 70, clipWidth, clipHeight);
            g.drawImage(cityImage.getImage(), 65 + (5 - clipWidth / 24) * 12 - cameraX, 70 - cameraY, 20);
            g.setColor(0xdddddd);
            // Spots on the mid map page: spotPage 0 walks spots 0 to 5, and spotPage 1 walks
            // spots 6 to 9.
            for (int spot = 6 * spotPage; spot < 6 + 4 * spotPage; spot++) {
                // Zero slots are not offered at this location and are not drawn. Each other slot
                // shows its own label cell from the city1 sheet, chosen by the slot number.
                if (tileMap[cursor][spot] == 0) {
                    continue;
                }
                setSourceRect(1, spot);
                g.setClip(menuPositions[spot].getX(), menuPositions[spot].getY(), clipWidth, clipHeight);
                g.drawImage(city1Image.getImage(), menuPositions[spot].getX() - cameraX, menuPositions[spot].getY() - cameraY, 20);
            }
            // The knife marks cursorIndex, which keyPressed keeps on an offered slot of the
            // current window.
            g.setClip(menuPositions[cursorIndex].getX() + 5, menuPositions[cursorIndex].getY(), 20, 20);
            g.drawImage(knifeImage.getImage(), menuPositions[cursorIndex].getX() + 5, menuPositions[cursorIndex].getY(), 20);
            // level, experience and the hp / mp bars
            g.setClip(0, 0, 240, 320);
            g.drawString(new Integer(gameState.level).toString(), 54, 260, 20);
            g.drawString(new Integer(gameState.exp).toString(), 204, 260, 20);
            g.setColor(0xff0000);
            // Bars are 61 pixels at full value. For example, hp 50 of maxHp 200 gives 61 * 50 /
            // 200 = 15 pixels. Multiplying before dividing keeps small fractions from rounding to
            // 0.
            g.fillRect(55, 289, 61 * gameState.hp / gameState.maxHp(), 6);
            g.setColor(0xff);
            g.fillRect(163, 288, 61 * gameState.mp / gameState.maxMp(), 6);
            repaintPending = false;
            break;
        case 7: {
            // Some script stretches need a fixed background: these chapter and line ranges pick a
            // set slot of setSourceRect(2, ...). Every other line uses the slot of the location
            // option that started the chapter.
            if (chapter == 3 && sceneIndex > 8) {
                setSourceRect(2, 8);
            } else if (chapter == 5 && sceneIndex > 8) {
                setSourceRect(2, 6);
            } else if (chapter == 6 && sceneIndex > 16 && sceneIndex < 31) {
                setSourceRect(2, 7);
            } else if (chapter == 14 && sceneIndex > 24) {
                setSourceRect(2, 1);
            } else if (chapter == 16 && sceneIndex > 2) {
                setSourceRect(2, 6);
            } else if (chapter == 18 && sceneIndex > 10) {
                setSourceRect(2, 1);
            } else if (chapter == 26 && sceneIndex > 23 && sceneIndex <= 50) {
                setSourceRect(2, 6);
            } else if (chapter == 26 && sceneIndex > 50) {
                setSourceRect(2, 1);
            } else {
                setSourceRect(2, cursorIndex);
            }
            g.setClip(0, 0, clipWidth, clipHeight);
            g.drawImage(sceneImage.getImage(), 0 - cameraX, 0 - cameraY, 20);
            int portraitId;
            // pictures holds a portrait number for each script line. Numbers 0 to 24 index a
            // 5-column grid of 64-pixel cells in the heads sheet, so 7 is column 2 of row 1, drawn
            // at x 6 - 128 and y 76 - 64. Numbers of 25 and above draw no portrait.
            if ((portraitId = StoryScript.line.pictures[sceneIndex]) < 25) {
                g.setClip(6, 76, 64, 64);
                g.drawImage(headsImage.getImage(), 6 - portraitId % 5 * 64, 76 - portraitId / 5 * 64, 20);
            }
            g.setColor(0xffffff);
            choiceBox.draw(g);
            repaintPending = false;
            break;
        }
        case 8:
            // The knife steps 70 pixels between the two answers. The portrait cell at x 192, y 0
            // of the heads sheet is the same cell as portrait number 3 above, and the battle uses
            // it for the player.
            g.setColor(0xffffff);
            choiceBox.drawContent(g);
            g.drawImage(knifeImage.getImage(), 30, 155 + 70 * choiceIndex, 20);
            g.setClip(6, 76, 64, 64);
            g.drawImage(headsImage.getImage(), -186, 76, 20);
            repaintPending = false;
            break;
        case 9:
            // Message screen. Any key then moves to nextState, which the code showing the message
            // has set.
            g.setColor(0xffffff);
            choiceBox.draw(g);
            repaintPending = false;
            break;
        case 10:
            // Shows the line from getDialogue over the current location's background and a fixed
            // portrait. Confirm returns to the location.
            setSourceRect(2, cursorIndex);
            g.setClip(0, 0, clipWidth, clipHeight);
            g.drawImage(sceneImage.getImage(), 0 - cameraX, 0 - cameraY, 20);
            g.setClip(6, 76, 64, 64);
            g.drawImage(headsImage.getImage(), -250, 13, 20);
            g.setColor(0xffffff);
            choiceBox.draw(g);
            repaintPending = false;
            break;
        case 11: {
            // Both slot images are loaded for this paint only and cleared at the end of the
            // branch.
            saveImage = new Sprite(ImageLoader.load("/save.png"));
            save1Image = new Sprite(ImageLoader.load("/save1.png"));
            g.setColor(0xffffff);
            g.drawImage(save1Image.getImage(), 0, 0, 20);
            for (int slot = 0; slot < 3; slot++) {
                g.drawImage(saveImage.getImage(), 0, 26 + slot * 98, 20);
                int[] slotInfo;
                // loadSlot returns an int array whose element 0 is 0 for an empty slot. Otherwise
                // elements 1 and 3 are printed as they are, and element 2 is a stage that is
                // mapped to a chapter label.
                if ((slotInfo = SaveManager.loadSlot(slot))[0] == 0) {
                    g.drawString("\u7a7a\u5b58\u6863", 60, 65 + slot * 98, 20);
                } else {
                    g.drawString(new Integer(slotInfo[1]).toString(), 60, 37 + slot * 98, 20);
                    g.drawString(new Integer(slotInfo[3]).toString(), 135, 37 + slot * 98, 20);
                    String chapterName;
                    // Stage bands follow the title stages of phase 4 and its three story routes.
                    // For example, stage 28 falls in 27 to 30 and gets the label that phase 4
                    // shows for stages 15 and 27. Stages 10 to 14, 25 and 26 reach the final else.
                    if (slotInfo[2] < 3) {
                        chapterName = "\u5e8f\u7ae0";
                    } else if (slotInfo[2] < 6) {
                        chapterName = "\u4e00\u7ae0";
                    } else if (slotInfo[2] < 10) {
                        chapterName = "\u4e8c\u7ae0";
                    } else if (slotInfo[2] >= 15 && slotInfo[2] < 19 || slotInfo[2] >= 27 && slotInfo[2] < 31 || slotInfo[2] >= 37 && slotInfo[2] < 41) {
                        chapterName = "\u56db\u7ae0";
                    } else if (slotInfo[2] >= 19 && slotInfo[2] < 23 || slotInfo[2] >= 31 && slotInfo[2] < 35 || slotInfo[2] >= 41 && slotInfo[2] < 44) {
                        chapterName = "\u4e94\u7ae0";
                    } else if (slotInfo[2] >= 23 && slotInfo[2] < 25 || slotInfo[2] >= 35 && slotInfo[2] < 37 || slotInfo[2] >= 44) {
                        chapterName = "\u7ec8\u7ae0";
                    } else {
                        chapterName = "\u4e09\u7ae0";
                    }
                    g.drawString(chapterName, 60, 65 + slot * 98, 20);
                }
            }

            // Slots are 98 pixels apart, so slot 2 puts the knife at y 58 + 196 = 254.
            g.drawImage(knifeImage.getImage(), 70, 58 + 98 * saveSlot, 20);
            saveImage = null;
            save1Image = null;
            repaintPending = false;
            break;
        }
        case 12: {
            g.setClip(0, 0, 240, 142);
            g.drawImage(sceneImage.getImage(), 0, -284, 20);
            g.setColor(0xffffff);
            // The price rises by 10 every 15 levels: level 14 pays 10 and level 32 pays 30. The
            // key handler charges the same formula when the stay is accepted.
            int innPrice = gameState.level / 15 * 10 + 10;
            // Mode 0 is the first paint after entering. Without enough gold, this paint turns the
            // screen into a message that returns to the location. Otherwise mode becomes 1 so that
            // the check is not repeated on later paints.
            if (mode == 0) {
                if (gameState.gold < innPrice) {
                    choiceBox.setText("\u7a77\u5149\u86cb\uff0c\u6eda\u51fa\u53bb\uff01", 11);
                    phase = 9;
                    nextState = 6;
                    // The message screen is requested at once, and returning here skips drawing
                    // the inn prompt.
                    repaint();
                    return;
                }
                mode += 1;
            }
            choiceBox.setText("\u5ba2\u5b98\uff0c\u60a8\u8981\u4f4f\u5e97\u5417\uff1f\n\u53ea\u8981\u7eb9\u94f6" + innPrice + "\u4e24\u800c\u5df2\u3002\n" + " \n" + "    \u662f\n" + "    \u5426\n" + "            \u91d1\u94b1\uff1a" + gameState.gold, 11);
            choiceBox.draw(g);
            // optionIndex 0 is yes and 1 is no, 24 pixels apart.
            g.setClip(40, 224 + 24 * optionIndex, 20, 20);
            g.drawImage(knifeImage.getImage(), 40, 224 + 24 * optionIndex, 20);
            repaintPending = false;
            break;
        }
        case 13:
            g.setClip(0, 0, 240, 142);
            g.drawImage(sceneImage.getImage(), 0, -426, 20);
            g.setColor(0xffffff);
            // Mode 0 checks the 20 gold fee. Modes 1 to 10 are the offer, then three sets of
            // question text, question with choices, and correct answer, drawn from easyQuiz,
            // mediumQuiz and hardQuiz. Any other mode shows the failure text.
            switch (mode) {
            case 0:
                if (gameState.gold < 20) {
                    choiceBox.setText("\u51d1\u8db3\u5b66\u8d39\u518d\u6765\u5427\uff01", 11);
                    phase = 9;
                    nextState = 6;
                    repaint();
                    return;
                }
                // No break follows. Once the fee check passes, the same paint falls into case 1
                // and shows the offer.
                mode += 1;
            case 1:
                choiceBox.setText("\u8981\u53c2\u52a0\u53a8\u827a\u6d4b\u8bd5\u5417\uff1f\n\u62a5\u540d\u8d39\u7eb9\u94f6\u4e8c\u5341\u4e24\u3002\n \n    \u662f\n    \u5426 \n            \u91d1\u94b1\uff1a" + gameState.gold, 11);
                choiceBox.draw(g);
                g.setClip(40, 225 + 24 * optionIndex, 20, 20);
                g.drawImage(knifeImage.getImage(), 40, 224 + 24 * optionIndex, 20);
                break;
            case 2:
                // itemIndex was drawn in keyPressed: below 68 for easyQuiz and below 57 for
                // mediumQuiz and hardQuiz.
                choiceBox.setText(GameState.easyQuiz[itemIndex].text, 11);
                choiceBox.draw(g);
                break;
            case 3:
                // Easy questions offer two answers, medium questions three and hard questions
                // four, one line each, 24 pixels apart from y 178.
                choiceBox.setText(" \n" + GameState.easyQuiz[itemIndex].lines[0] + "\n" + GameState.easyQuiz[itemIndex].lines[1], 11);
                choiceBox.draw(g);
                g.setClip(20, 178 + 24 * optionIndex, 20, 20);
                g.drawImage(knifeImage.getImage(), 20, 178 + 24 * optionIndex, 20);
                break;
            case 4:
                choiceBox.setText("\u6b63\u786e\uff0c\u83b7\u5f97\u7eb9\u94f6\u5341\u4e24\uff01\n" + GameState.easyQuiz[itemIndex].result, 11);
                choiceBox.draw(g);
                break;
            case 5:
                choiceBox.setText(GameState.mediumQuiz[itemIndex].text, 11);
                choiceBox.draw(g);
                break;
            case 6:
                choiceBox.setText(" \n" + GameState.mediumQuiz[itemIndex].lines[0] + "\n" + GameState.mediumQuiz[itemIndex].lines[1] + "\n" + GameState.mediumQuiz[itemIndex].lines[2], 11);
                choiceBox.draw(g);
                g.setClip(20, 178 + 24 * optionIndex, 20, 20);
                g.drawImage(knifeImage.getImage(), 20, 178 + 24 * optionIndex, 20);
                break;
            case 7:
                choiceBox.setText("\u6b63\u786e\uff0c\u83b7\u5f97\u7eb9\u94f6\u4e8c\u5341\u4e24\uff01\n" + GameState.mediumQuiz[itemIndex].result, 11);
                choiceBox.draw(g);
                break;
            case 8:
                choiceBox.setText(GameState.hardQuiz[itemIndex].text, 11);
                choiceBox.draw(g);
                break;
            case 9:
                choiceBox.setText(" \n" + GameState.hardQuiz[itemIndex].lines[0] + "\n" + GameState.hardQuiz[itemIndex].lines[1] + "\n" + GameState.hardQuiz[itemIndex].lines[2] + "\n" + GameState.hardQuiz[itemIndex].lines[3], 11);
                choiceBox.draw(g);
                g.setClip(20, 178 + 24 * optionIndex, 20, 20);
                g.drawImage(knifeImage.getImage(), 20, 178 + 24 * optionIndex, 20);
                break;
            case 10:
                choiceBox.setText("\u6b63\u786e\uff0c\u83b7\u5f97\u7eb9\u94f6\u4e09\u5341\u4e24\uff01\n" + GameState.hardQuiz[itemIndex].result, 11);
                choiceBox.draw(g);
                break;
            default:
                // Mode 11, set by any wrong answer, shows this failure text, and the next confirm
                // returns to the location.
                choiceBox.setText("\u9519\u8bef\uff0c\u4e0b\u6b21\u518d\u6765\u5427\uff01\n", 11);
                choiceBox.draw(g);
            }

            repaintPending = false;
            break;
        case 14:
            g.setClip(0, 0, 240, 142);
            g.drawImage(sceneImage.getImage(), 0, -142, 20);
            g.setColor(0xffffff);
            // Five rows picked by optionIndex. keyPressed treats them as 0 save, 1 back to the
            // title menu, 2 code menu, 3 help and 4 back to the map.
            choiceBox.setText("\u7cfb\u7edf\u83dc\u5355\uff1a\n    \u5b58\u50a8\u6e38\u620f\n    \u9000\u51fa\u6e38\u620f\n    \u7528\u6237\u8ba4\u8bc1\n    \u6e38\u620f\u5e2e\u52a9\n    \u8fd4\u56de\u6e38\u620f\n", 11);
            choiceBox.draw(g);
            g.setClip(40, 178 + 24 * optionIndex, 20, 20);
            g.drawImage(knifeImage.getImage(), 40, 178 + 24 * optionIndex, 20);
            repaintPending = false;
            break;
        case 15:
            g.setClip(0, 0, 240, 142);
            g.drawImage(sceneImage.getImage(), -240, -142, 20);
            g.setColor(0xffffff);
            // Modes: 0 the menu, 1 attributes, 2 recipe list, 3 score upload prompt, and 4 and 5
            // the two upload results.
            switch (mode) {
            case 0:
                choiceBox.setText("\u67e5\u770b\u83dc\u5355\uff1a\n    \u57fa\u672c\u5c5e\u6027\n    \u83dc\u8c31\u4e00\u89c8\n    \u6e38\u620f\u79ef\u5206\n    \u79bb\u5f00\n", 11);
                choiceBox.draw(g);
                g.setClip(40, 178 + 24 * optionIndex, 20, 20);
                g.drawImage(knifeImage.getImage(), 40, 178 + 24 * optionIndex, 20);
                break;
            case 1:
                choiceBox.setText("\u57fa\u672c\u5c5e\u6027\uff1a\n\u7ea7\u522b\uff1a          \u7ecf\u9a8c\uff1a\n\u53a8\u529b\uff1a\n\u7cbe\u5143\uff1a\n\u91d1\u94b1\uff1a          \u83dc\u8c31\uff1a\n\u9053\u5177\uff1a          \u7ec4\u5408\u6280\uff1a\n", 11);
                choiceBox.draw(g);
                g.setClip(0, 0, 240, 320);
                // The labels come from the box text above, and the numbers are drawn over it at
                // fixed positions, so the text and these coordinates must stay aligned.
                g.drawString(new Integer(gameState.level).toString(), 65, 182, 20);
                g.drawString(new Integer(gameState.exp).toString(), 170, 182, 20);
                g.drawString(gameState.hp + " / " + gameState.maxHp(), 65, 207, 20);
                g.drawString(gameState.mp + " / " + gameState.maxMp(), 65, 230, 20);
                g.drawString(new Integer(gameState.gold).toString(), 65, 255, 20);
                g.drawString(new Integer(gameState.recipeCount()).toString(), 170, 255, 20);
                g.drawString(new Integer(gameState.itemKinds()).toString(), 65, 278, 20);
                g.drawString(new Integer(gameState.comboCount()).toString(), 190, 278, 20);
                g.setColor(0xffff);
                g.drawString("\u79bb\u5f00", 170, 155, 20);
                break;
            case 2:
                // Up to five rows of the page are collected first, so the box text can be set
                // before the extra columns are drawn on top of it.
                String[] categories = new String[5];
                String[] grades = new String[5];
                int[] levels = new int[5];
                String recipeText = "\u83dc\u8c31\u4e00\u89c8\uff1a" + (gridPage + 1) + " / " + pageCount + "\n";
                int recipeRows = 5;
                // The last page shows recipeCount % 5 rows, or 5 when the count divides evenly.
                // For example, 12 recipes give 3 pages with 2 rows on the last one.
                if (gridPage == pageCount - 1 && (recipeRows = gameState.recipeCount() % 5) == 0) {
                    recipeRows = 5;
                }
                for (int row = 0; row < recipeRows; row++) {
                    // recipeAt maps a position among the known recipes to a recipe id, and recipe
                    // / 7 is that recipe's group.
                    int recipe = gameState.recipeAt(gridPage * 5 + row);
                    recipeText += GameState.recipes[recipe].name + "\n";
                    categories[row] = categoryNames[recipe / 7];
                    grades[row] = gradeNames[GameState.recipes[recipe].grade];
                    levels[row] = gameState.proficiency[recipe];
                }
                choiceBox.setText(recipeText + " \n" + " \n" + " \n" + " \n" + " \n", 11);
                choiceBox.draw(g);
                g.setClip(0, 0, 240, 320);
                for (int row = 0; row < recipeRows; row++) {
                    g.drawString(categories[row], 115, 181 + 24 * row, 20);
                    g.drawString(grades[row], 140, 179 + 25 * row, 20);
                    // mastery shown as stars and moons
                    if (levels[row] >= 100) {
                        if (levels[row] >= 400 && levels[row] < 700) {
                            g.drawImage(moonImage.getImage(), 160, 185 + 24 * row, 20);
                            if (levels[row] >= 500) {
                                g.drawImage(starImage.getImage(), 180, 185 + 24 * row, 20);
                            }
                            if (levels[row] >= 600) {
                                g.drawImage(starImage.getImage(), 200, 185 + 24 * row, 20);
                            }
                        } else if (levels[row] >= 700) {
                            g.drawImage(moonImage.getImage(), 160, 185 + 24 * row, 20);
                            g.drawImage(moonImage.getImage(), 180, 185 + 24 * row, 20);
                            if (levels[row] >= 800) {
                                if (levels[row] >= 900) {
                                    g.drawImage(moonImage.getImage(), 200, 185 + 24 * row, 20);
                                } else {
                                    g.drawImage(starImage.getImage(), 200, 185 + 24 * row, 20);
                                }
                            }
                        } else {
                            g.drawImage(starImage.getImage(), 160, 185 + 24 * row, 20);
                            if (levels[row] >= 200) {
                                g.drawImage(starImage.getImage(), 178, 185 + 24 * row, 20);
                            }
                            if (levels[row] >= 300) {
                                g.drawImage(starImage.getImage(), 200, 185 + 24 * row, 20);
                            }
                        }
                    }
                }
                g.setColor(0xffff);
                g.drawString("\u79bb\u5f00", 170, 155, 20);
                break;
            case 3:
                // menuCursor is the upload yes/no row here. keyPressed resets it to 0 when
                // entering mode 3.
                choiceBox.setText("\u6e38\u620f\u79ef\u5206\uff1a" + gameState.getScore() + "\n" + "    \u79ef\u5206\u4e0a\u4f20\n" + "    \u79bb\u5f00\n" + "\u77ed\u4fe1\u4e0a\u4f20\u6e38\u620f\u79ef\u5206\uff0c\u53c2\u52a0\u5b98\u65b9\u6d3b\u52a8\u8d62\u53d6\u5927\u5956\uff01\u4e0d\u6536\u53d6\u989d\u5916\u4fe1\u606f\u8d39\u3002", 11);
                choiceBox.draw(g);
                g.setClip(40, 178 + 24 * menuCursor, 20, 20);
                g.drawImage(knifeImage.getImage(), 40, 178 + 24 * menuCursor, 20);
                break;
            case 4:
                choiceBox.setText("\u6e38\u620f\u79ef\u5206\u4e0a\u4f20\u5b8c\u6bd5\u3002\n\u611f\u8c22\u60a8\u7684\u652f\u6301\uff01\n\u67e5\u770b\u79ef\u5206\u6392\u884c\u699c\u8bf7\u767b\u9646\u5b98\u65b9\u7f51\u7ad9wap.game.example\u4e0b\u7684\u53a8\u884c\u5929\u4e0b\u4e13\u533a\u3002", 11);
                choiceBox.draw(g);
                break;
            case 5:
                choiceBox.setText("\u6e38\u620f\u79ef\u5206\u4e0a\u4f20\u5931\u8d25\u3002\n\u8bf7\u7a0d\u5019\u518d\u8bd5\uff01", 11);
                choiceBox.draw(g);
                break;
            }

            repaintPending = false;
            break;
        case 16:
            g.setClip(0, 0, 240, 142);
            g.drawImage(sceneImage.getImage(), -240, -284, 20);
            g.setColor(0xffffff);
            switch (mode) {
            case 0:
                // Shop menu rows: buy, sell, beg and leave, picked by optionIndex.
                choiceBox.setText("\u6b22\u8fce\u5149\u4e34\uff0c\u60a8\u6709\u4f55\u8d35\u5e72\uff1f\n    \u8d2d\u4e70\n    \u53d8\u5356\n    \u4e5e\u8ba8\n    \u79bb\u5f00\n            \u91d1\u94b1\uff1a" + gameState.gold, 11);
                choiceBox.draw(g);
                g.setClip(0, 0, 240, 320);
                g.drawImage(knifeImage.getImage(), 40, 178 + 24 * optionIndex, 20);
                break;
            case 1: {
                // The shop list always has two pages, 5 rows and then 2, which covers the 7
                // entries in each row of shopStock.
                String buyText = "\u8d2d\u4e70\u9053\u5177\uff1a" + (gridPage + 1) + " / " + 2 + "\n";
                int buyRows = 5;
                if (gridPage == 1) {
                    buyRows = 2;
                }
                for (int row = 0; row < buyRows; row++) {
                    // shopId picks the shop's row of shopStock, and each entry is an index into
                    // GameState.ingredients.
                    buyText += "    " + GameState.ingredients[shopStock[shopId][gridPage * 5 + row]].name + "\n";
                }
                choiceBox.setText(buyText + " \n" + " \n" + " \n" + " \n" + " \n", 11);
                choiceBox.draw(g);

                g.setClip(0, 0, 240, 320);
                g.drawImage(knifeImage.getImage(), 40, 178 + 24 * menuCursor, 20);

                // Price and stock count come from the same shopStock entry as the name on that
                // row, so all three columns describe one ingredient.
                for (int row = 0; row < buyRows; row++) {
                    g.drawString(new Integer(GameState.ingredients[shopStock[shopId][gridPage * 5 + row]].value).toString(), 150, 181 + 24 * row, 20);
                    g.drawString(new Integer(gameState.itemCounts[shopStock[shopId][gridPage * 5 + row]]).toString(), 205, 181 + 24 * row, 20);
                }

                g.setColor(0xffff);
                g.drawString("\u79bb\u5f00", 170, 155, 20);
                break;
            }
            case 2: {
                int[] sellPrices = new int[5];
                int[] counts = new int[5];
                String sellText = "\u53d8\u5356\u9053\u5177\uff1a" + (gridPage + 1) + " / " + pageCount + "\n";
                int sellRows = 5;
                // Sell pages work like the recipe list: itemKinds % 5 rows on the last page, or 5
                // when the count divides evenly.
                if (gridPage == pageCount - 1 && (sellRows = gameState.itemKinds() % 5) == 0) {
                    sellRows = 5;
                }
                for (int row = 0; row < sellRows; row++) {
                    int item = gameState.ingredientAt(gridPage * 5 + row);
                    sellText += "    " + GameState.ingredients[item].name + "\n";
                    // The sell price is four fifths of the value, rounded down, so a value of 25
                    // sells for 20 and a value of 7 sells for 5. The key handler pays the same
                    // amount.
                    sellPrices[row] = GameState.ingredients[item].value * 4 / 5;
                    counts[row] = gameState.itemCounts[item];
                }
                choiceBox.setText(sellText + " \n" + " \n" + " \n" + " \n" + " \n", 11);
                choiceBox.draw(g);

                g.setClip(0, 0, 240, 320);
                g.drawImage(knifeImage.getImage(), 40, 178 + 24 * menuCursor, 20);

                for (int row = 0; row < sellRows; row++) {
                    g.drawString(new Integer(sellPrices[row]).toString(), 178, 181 + 24 * row, 20);
                    g.drawString(new Integer(counts[row]).toString(), 140, 181 + 24 * row, 20);
                }

                g.setColor(0xffff);
                g.drawString("\u79bb\u5f00", 170, 155, 20);
                break;
            }
            case 3:
                // menuCursor 0 is yes and 1 is no.
                choiceBox.setText("\u4e5e\u8ba8\u80fd\u83b7\u5f97\u5c11\u91cf\u91d1\u94b1\uff0c\u4f46\u4f1a\u5f71\u54cd\u4eba\u7269\u5c5e\u6027\uff0c\u786e\u5b9a\uff1f\n \n    \u662f\n    \u5426\n            \u91d1\u94b1\uff1a" + gameState.gold, 11);
                choiceBox.draw(g);

                g.setClip(0, 0, 240, 320);
                g.drawImage(knifeImage.getImage(), 40, 224 + 24 * menuCursor, 20);
                break;
            case 4:
            case 5: {
                int item;
                // Mode 4 confirms a purchase from the buy list and mode 5 a sale from the sell
                // list. Both use itemIndex as the yes/no row, and both recompute the item from
                // gridPage and menuCursor in the same way as their lists.
                if (mode == 4) {
                    item = shopStock[shopId][gridPage * 5 + menuCursor];
                } else {
                    item = gameState.ingredientAt(gridPage * 5 + menuCursor);
                }
                choiceBox.setText(GameState.ingredients[item].name + "\n" + GameState.ingredients[item].desc + "\n" + " \n" + "    \u662f\n" + "    \u5426\n" + "            \u91d1\u94b1\uff1a" + gameState.gold, 11);
                choiceBox.draw(g);
                g.setClip(0, 0, 240, 320);
                g.drawImage(knifeImage.getImage(), 40, 224 + 24 * itemIndex, 20);
                break;
            }
            }
            repaintPending = false;
            break;
        case 17:
            g.setClip(0, 0, 240, 142);
            g.drawImage(sceneImage.getImage(), -240, -426, 20);
            g.setColor(0xffffff);
            if (mode == 0) {
                // pageCount is 4 here, set on entry, and the last page shows 3 rows, entries 15 to
                // 17.
                boolean[] learnable = new boolean[5];
                String comboText = "\u7ec4\u5408\u6280\u4e00\u89c8\uff1a" + (gridPage + 1) + " / " + 4 + "\n";

                int comboRows = 5;
                if (gridPage == pageCount - 1) {
                    comboRows = 3;
                }
                for (int row = 0; row < comboRows; row++) {
                    learnable[row] = gameState.canLearn(gridPage * 5 + row);
                    comboText += "    " + GameState.combos[gridPage * 5 + row].name + "\n";
                }
                choiceBox.setText(comboText + " \n" + " \n" + " \n" + " \n" + " \n", 11);
                choiceBox.draw(g);

                g.setClip(0, 0, 240, 320);
                g.drawImage(knifeImage.getImage(), 40, 181 + 24 * optionIndex, 20);

                for (int row = 0; row < comboRows; row++) {
                    // A bought entry shows one label. Any other entry shows whether canLearn
                    // allows it now.
                    if (gameState.bought[gridPage * 5 + row] != 0) {
                        g.drawString("\u5df2\u4fee\u5f97", 160, 181 + 24 * row, 20);
                    } else if (learnable[row]) {
                        g.drawString("\u53ef\u4fee\u4e60", 160, 181 + 24 * row, 20);
                    } else {
                        g.drawString("\u4e0d\u53ef\u4fee", 160, 181 + 24 * row, 20);
                    }
                }

                g.setColor(0xffff);
                g.drawString("\u79bb\u5f00", 170, 155, 20);
            } else {
                // Detail screen: itemIndex holds the fee from priceOf, and menuCursor chooses
                // learn (0) or back (1).
                choiceBox.setText(GameState.combos[gridPage * 5 + optionIndex].name + "    \u4fee\u4e60\u8d39\uff1a" + itemIndex + "\n" + " \n" + " \n" + " \n" + "    \u4fee\u4e60\n" + "    \u8fd4\u56de" + "    \u91d1\u94b1\uff1a" + gameState.gold, 11);
                choiceBox.draw(g);
                g.setClip(0, 0, 240, 320);
                g.drawImage(knifeImage.getImage(), 40, 249 + 24 * menuCursor, 20);
                // Component recipes are drawn in two columns, so part 3 lands at x 30 + 90 = 120
                // and y 181 + 24 = 205.
                for (int part = 0; part < GameState.combos[gridPage * 5 + optionIndex].count; part++) {
                    g.drawString(GameState.recipes[GameState.combos[gridPage * 5 + optionIndex].parts[part]].name, 30 + part % 2 * 90, 181 + part / 2 * 24, 20);
                }
            }

            repaintPending = false;
            break;
        case 18:
            g.setClip(0, 0, 240, 142);
            g.drawImage(sceneImage.getImage(), -240, -426, 20);
            g.setColor(0xffffff);
            // The shown level adds levelOffset, the same offset that later scales enemy damage and
            // the rewards.
            choiceBox.setText("\u8981\u6311\u6218\u53a8\u827a\u5417\uff1f\n\u5bf9\u624b\uff1a" + GameState.enemies[enemyId].name + "\n" + "\u7ea7\u522b\uff1a" + (GameState.enemies[enemyId].level + levelOffset) + "\n" + " \n" + "    \u6311\u6218\n" + "    \u79bb\u5f00\n", 11);
            choiceBox.draw(g);
            g.setClip(40, 249 + 24 * optionIndex, 20, 20);
            g.drawImage(knifeImage.getImage(), 40, 249 + 24 * optionIndex, 20);
            repaintPending = false;
            break;
        case 19:
            if (mode == 0) { // versus screen
                g.drawImage(boardBackImage.getImage(), 0, 0, 20);
                // The player's portrait uses the fixed heads cell at x 192. The enemy's cell comes
                // from setSourceRect(3, enemyId). Any key then starts the fight.
                g.setClip(40, 40, 64, 64);
                g.drawImage(headsImage.getImage(), -152, 40, 20);
                g.setClip(120, 190, 64, 64);
                setSourceRect(3, enemyId);
                g.drawImage(headsImage.getImage(), 120 - cameraX, 190 - cameraY, 20);
                g.setClip(0, 0, 240, 320);
                g.setColor(0xff0000);
                g.drawString("VS", 100, 130, 20);
                g.setColor(0xffffff);
                g.drawString("\u963f\u67ab", 54, 110, 20);
                g.drawString(GameState.enemies[enemyId].name, 115, 160, 20);
            } else if (mode == 1) { // Player's turn: draw combat UI
                g.drawImage(fightImage.getImage(), 0, 0, 20);

                g.setColor(0xff0000);
                // Player bars use maxHp and maxMp from gameState. The enemy bar further down is
                // drawn over a black 61-pixel strip, so a shorter bar also clears the rest of the
                // old one.
                g.fillRect(25, 255, 61 * gameState.hp / gameState.maxHp(), 6);
                g.setColor(0xff);
                g.fillRect(25, 291, 61 * gameState.mp / gameState.maxMp(), 6);
                g.setColor(0xffffff);
                g.drawString(new Integer(gameState.hp).toString(), 55, 228, 20);
                g.drawString(new Integer(gameState.mp).toString(), 55, 267, 20);
                // menuCursor 0 to 4 indexes both commandPositions and commandLabels.
                g.drawImage(knifeImage.getImage(), commandPositions[menuCursor].getX(), commandPositions[menuCursor].getY(), 20);
                g.setColor(0xffffff);
                g.drawString(commandLabels[menuCursor], 132, 206, 20);
                // While a timed effect lasts, its short label is shown. itemIndex must then be
                // below 12, the length of effectNames.
                if (bonusTurns > 0) {
                    g.setColor(0xffff00);
                    g.drawString(effectNames[itemIndex], 195, 275, 20);
                }
                g.setColor(0);
                g.fillRect(20, 130, 61, 6);
                g.setColor(0xff0000);
                // The enemy bar scales by enemyMaxHp, which is set from the table on every fight
                // start.
                g.fillRect(20, 130, 61 * enemyHp / enemyMaxHp, 6);
                g.setClip(20, 140, 64, 64);
                setSourceRect(3, enemyId);
                g.drawImage(headsImage.getImage(), 20 - cameraX, 140 - cameraY, 20);
            } else if (mode == 2) { // Player's turn: specific action
                g.drawImage(fightImage.getImage(), 0, 0, 20);

                g.setColor(0xff0000);
                g.fillRect(25, 255, 61 * gameState.hp / gameState.maxHp(), 6);
                g.setColor(0xff);
                g.fillRect(25, 291, 61 * gameState.mp / gameState.maxMp(), 6);
                g.setColor(0xffffff);

                // The item and combo submenus show a list only when the player has entries.
                // Otherwise the message that keyPressed set is drawn by the final else.
                if (menuCursor == 1 && gameState.itemKinds() != 0) { // 道具
                    int[] counts = new int[7];
                    int rows = 7;
                    String text = "";
                    // Battle lists hold seven rows per page. The last page shows itemKinds % 7
                    // rows, or 7 when the count divides evenly.
                    if (gridPage == pageCount - 1
                        && (rows = gameState.itemKinds() % 7) == 0) {
                        rows = 7;
                    }
                    for (int row = 0; row < rows; row++) {
                        int item = gameState.ingredientAt(gridPage * 7 + row);
                        text += GameState.ingredients[item].name + "\n";
                        counts[row] = gameState.itemCounts[item];
                    }
                    battleBox.setText(text, 11);
                    battleBox.draw(g);
                    for (int row = 0; row < rows; row++) {
                        g.drawString(new Integer(counts[row]).toString(), 160, 32 + 24 * row, 20);
                    }
                    g.drawImage(knifeImage.getImage(), 60, 32 + 24 * optionIndex, 20);
                } else if (menuCursor == 4 && gameState.comboCount() != 0) { // 组合技
                    int[] costs = new int[7];
                    int rows = 7;
                    String text = "";
                    if (gridPage == pageCount - 1
                        && (rows = gameState.comboCount() % 7) == 0) {
                        rows = 7;
                    }
                    for (int row = 0; row < rows; row++) {
                        int combo = gameState.comboAt(gridPage * 7 + row);
                        text += GameState.combos[combo].name
                            + "\n";
                        costs[row] = GameState.combos[combo].cost;
                    }
                    battleBox.setText(text, 11);
                    battleBox.draw(g);
                    for (int row = 0; row < rows; row++) {
                        // Entries costing more mp than the player has are greyed, and keyPressed
                        // refuses them on confirm.
                        if (gameState.mp < costs[row]) {
                            g.setColor(0xaaaaaa);
                        } else {
                            g.setColor(0xff);
                        }
                        g.drawString(new Integer(costs[row]).toString(), 160, 32 + 24 * row, 20);
                    }
                    g.drawImage(knifeImage.getImage(), 60, 32 + 24 * optionIndex, 20);
                } else if (menuCursor == 0) { // 菜谱
                    int[] costs = new int[7];
                    int[] levels = new int[7];
                    int rows = 7;
                    String text = "";
                    if (gridPage == pageCount - 1
                        && (rows = gameState.recipeCount() % 7) == 0) {
                        rows = 7;
                    }
                    for (int row = 0; row < rows; row++) {
                        int recipe = gameState.recipeAt(gridPage * 7 + row);
                        text += GameState.recipes[recipe].name
                            + "\n";
                        costs[row] = GameState.recipes[recipe].cost;
                        levels[row] = gameState.proficiency[recipe];
                    }
                    battleBox.setText(text, 11);
                    battleBox.draw(g);

                    for (int row = 0; row < rows; row++) {
                        if (gameState.mp < costs[row]) {
                            g.setColor(0xaaaaaa);
                        } else {
                            g.setColor(0xff);
                        }
                        g.drawString(new Integer(costs[row]).toString(), 135, 32 + 24 * row, 20);
                        if (levels[row] >= 100) {
                            if (levels[row] >= 400 && levels[row] < 700) {
                                g.drawImage(moonImage.getImage(), 165, 35 + 24 * row, 20);
                                if (levels[row] >= 500) {
                                    g.drawImage(starImage.getImage(), 183, 35 + 24 * row, 20);
                                }
                                if (levels[row] >= 600) {
                                    g.drawImage(starImage.getImage(), 201, 35 + 24 * row, 20);
                                }
                            } else if (levels[row] >= 700) {
                                g.drawImage(moonImage.getImage(), 165, 35 + 24 * row, 20);
                                g.drawImage(moonImage.getImage(), 183, 35 + 24 * row, 20);
                                if (levels[row] >= 800) {
                                    if (levels[row] >= 900) {
                                        g.drawImage(moonImage.getImage(), 201, 35 + 24 * row, 20);
                                    } else {
                                        g.drawImage(starImage.getImage(), 201, 35 + 24 * row, 20);
                                    }
                                }
                            } else {
                                g.drawImage(starImage.getImage(), 165, 35 + 24 * row, 20);
                                if (levels[row] >= 200) {
                                    g.drawImage(starImage.getImage(), 183, 35 + 24 * row, 20);
                                }
                                if (levels[row] >= 300) {
                                    g.drawImage(starImage.getImage(), 201, 35 + 24 * row, 20);
                                }
                            }
                        }
                    }
                    g.drawImage(knifeImage.getImage(), 60, 32 + 24 * optionIndex, 20);
                } else {
                    battleBox.draw(g);
                }
                // Rest: each preview caps its gain at the missing amount, so maxHp 200 with hp 195
                // gives 11, shown as 5. The full gains are then passed to addHp and addMp here in
                // paint, and the bars are redrawn.
                if (menuCursor == 3) { // 休息
                    int hpGain = gameState.maxHp() / 20 + 1;
                    if (gameState.hp + hpGain > gameState.maxHp()) {
                        hpGain = gameState.maxHp() - gameState.hp;
                    }
                    g.setColor(0xff0000);
                    g.drawString(new Integer(hpGain).toString(), 150, 56, 20);

                    int mpGain = gameState.maxMp() / 10 + 1;
                    if (gameState.mp + mpGain > gameState.maxMp()) {
                        mpGain = gameState.maxMp() - gameState.mp;
                    }
                    g.setColor(0xff);
                    g.drawString(new Integer(mpGain).toString(), 150, 82, 20);
                    gameState.addHp(gameState.maxHp() / 20 + 1);
                    gameState.addMp(gameState.maxMp() / 10 + 1);
                    g.setColor(0xff0000);
                    g.fillRect(25, 255, 61 * gameState.hp / gameState.maxHp(), 6);
                    g.setColor(0xff);
                    g.fillRect(25, 291, 61 * gameState.mp / gameState.maxMp(), 6);
                }
                if (bonusTurns > 0) {
                    g.setColor(0xffff00);
                    g.drawString(effectNames[itemIndex], 195, 275, 20);
                }
            } else if (mode == 3) { // Player's action animation
                // Player action, with frames driven by run. Frame 0 shows a taunt and the player's
                // portrait, 1 to 19 the effect, 20 the cleared board with the enemy, 22 damage and
                // effects, and 30 refreshed bars. run ends the action at frame 39.
                if (menuCursor == 0) { // 菜谱
                    if (frame == 0) {
                        g.setClip(0, 0, 240, 208);
                        g.drawImage(fightImage.getImage(), 0, 0, 20);
                        g.setColor(0xffff00);
                        g.drawString(getCombatLine(0), 83, 131, 20);
                        g.setClip(20, 140, 64, 64);
                        g.drawImage(headsImage.getImage(), -172, 140, 20);
                    } else if (frame < 20 && frame > 0) { // attack animation
                        g.setColor(0xffffff);
                        g.setClip(80, 90, 32, 32);
                        g.drawImage(fightImage.getImage(), 0, 0, 20);
                        // The clip stays at 32 by 32, and the x offset picks a cell of the effect
                        // sheet. Odd frames below 12 show cell 0, frames 2, 6 and 10 cell 1, and
                        // frames 4 and 8 cell 2. From frame 12 on, cell 3 shows together with the
                        // grade word.
                        if (frame % 2 == 1 && frame < 12) {
                            g.drawImage(fightIImage.getImage(), 80, 90, 20);
                        } else if (frame % 4 == 2 && frame < 12) {
                            g.drawImage(fightIImage.getImage(), 48, 90, 20);
                        } else if (frame % 4 == 0 && frame < 12) {
                            g.drawImage(fightIImage.getImage(), 16, 90, 20);
                        } else {
                            g.drawImage(fightIImage.getImage(), -16, 90, 20);

                            int recipe = gameState.recipeAt(optionIndex + gridPage * 7);
                            g.setClip(0, 0, 240, 208);
                            g.setColor(0xffff00);
                            // Grades 2, 3 and 4 add a word above the target, and grades 0 and 1
                            // add none.
                            if (GameState.recipes[recipe].grade == 4) {
                                g.drawString("\u73cd\u80b4", 79, 68, 20);
                            } else if (GameState.recipes[recipe].grade == 3) {
                                g.drawString("\u7f8e\u5473", 79, 68, 20);
                            } else if (GameState.recipes[recipe].grade == 2) {
                                g.drawString("\u53ef\u53e3", 79, 68, 20);
                            }
                        }

                        // Frame 5 names the recipe being used.
                        if (frame == 5) {
                            g.setClip(0, 0, 240, 208);
                            int recipe = gameState.recipeAt(optionIndex + gridPage * 7);
                            g.drawString(GameState.recipes[recipe].name, 120, 90, 20);
                        }
                    } else if (frame == 20) { // clear and show monster status
                        g.setClip(0, 0, 240, 208);
                        g.drawImage(fightImage.getImage(), 0, 0, 20);

                        g.setColor(0);
                        g.fillRect(20, 130, 61, 6);
                        g.setColor(0xff0000);
                        g.fillRect(20, 130, 61 * enemyHp / enemyMaxHp, 6);
                        g.setClip(20, 140, 64, 64);
                        setSourceRect(3, enemyId);
                        g.drawImage(headsImage.getImage(), 20 - cameraX, 140 - cameraY, 20);
                    } else if (frame == 22) { // apply damage
                        // optionIndex + gridPage * 7 is the position picked in the recipe list, so
                        // page 1, row 2 is position 9.
                        int recipe = gameState.recipeAt(optionIndex + gridPage * 7);
                        // critical is cleared first, because computePrice only ever sets it.
                        critical = false;
                        int damage = computePrice(recipe);
                        specialBonus = 0;
                        // Special recipes fire with a chance of proficiency / 100 * 3 + 3 percent,
                        // with the division done first. Proficiency 450 gives 4 * 3 + 3 = 15
                        // percent, and proficiency 0 still gives 3 percent.
                        if ((recipe == 12 || recipe == 33 || recipe == 43 || recipe == 4 || recipe == 7 || recipe == 24 || recipe == 29 || recipe == 48 || recipe == 25) && rollPercent(gameState.proficiency[recipe] / 100 * 3 + 3)) {
                            if (recipe == 12) {
                                damage *= 2;
                            } else if (recipe == 33) {
                                gameState.addHp(damage);
                            } else if (recipe == 24) {
                                gameState.addMp(damage / 10 + 1);
                            } else if (recipe == 43) {
                                damage = damage * 5 / 2;
                                gameState.addHp(-(gameState.maxHp() / 10 + 1));
                            } else if (recipe == 4) {
                                gameState.addHp(gameState.maxHp() / 20 + 1);
                                gameState.addMp(gameState.maxMp() / 10 + 1);
                            } else if (recipe == 29) {
                                gameState.addHp(gameState.maxHp() / 40 + 1);
                                gameState.addMp(gameState.maxMp() / 20 + 1);
                            } else if (recipe == 7 && bonusTurns == 0) {
                                bonusTurns = 2;
                                itemIndex = 8;
                            } else if (recipe == 25 && bonusTurns == 0) {
                                bonusTurns = 2;
                                itemIndex = 10;
                            } else if (recipe == 48 && bonusTurns == 0) {
                                bonusTurns = 1;
                                itemIndex = 6;
                                gameState.addHp(-(gameState.maxHp() / 10 + 1));
                            }
                            specialBonus = 1;
                        }
                        g.setClip(0, 0, 240, 208);
                        g.setColor(0xffffff);
                        if (critical) {
                            g.drawImage(starImage.getImage(), 20, 80, 20);
                            g.drawString("Critical", 40, 80, 20);
                        }
                        g.drawString("-" + damage, 45, 100, 20);
                        int lineIndex = 0;
                        if (damage < enemyMaxHp / 2
                            && enemyHp > damage) {
                            if (damage >= enemyMaxHp / 3) {
                                lineIndex = 5;
                            } else {
                                lineIndex = 4;
                            }
                        } else {
                            lineIndex = 6;
                        }
                        g.setColor(0xffff00);
                        g.drawString(getCombatLine(lineIndex), 83, 131, 20);
                        // Enemies whose table level is -1 lose no hp, so only the damage number is
                        // shown.
                        if (GameState.enemies[enemyId].level != -1) {
                            enemyHp -= damage;
                        }
                        if (enemyHp <= 0) {
                            enemyHp = 0;
                            // markRecipe gets true when this blow defeats the enemy and false
                            // otherwise.
                            gameState.markRecipe(recipe, true);
                            if (recipe == 2 || recipe == 11 || recipe == 17
                                || recipe == 23 || recipe == 32
                                || recipe == 36 || recipe == 46) {
                                // unlockStage gets recipe / 7 + 1, the recipe's group plus one, so
                                // recipe 23 gives 4.
                                gameState.unlockStage(recipe / 7 + 1);
                                specialBonus = 1;
                            } else if (recipe == 18 && rollPercent(gameState.proficiency[18] / 100 * 3 + 3)) {
                                // Recipe 18's roll can leave the enemy at 1 hp instead of
                                // defeating it.
                                enemyHp = 1;
                                specialBonus = 1;
                            } else if ((recipe == 3 || recipe == 15 || recipe == 39) && rollPercent(gameState.proficiency[recipe] / 100 * 3 + 3)) {
                                // Finishing with recipe 3, 39 or 15 can set the reward boosts 4, 2
                                // and 3 read on the victory screen.
                                if (recipe == 3) {
                                    specialBonus = 4;
                                } else if (recipe == 39) {
                                    specialBonus = 2;
                                } else {
                                    specialBonus = 3;
                                }
                            }
                        } else {
                            gameState.markRecipe(recipe, false);
                        }
                        // Recipe 40's roll waives its mp cost. Every other blow pays
                        // recipes[recipe].cost here, after the damage.
                        if (recipe == 40 && rollPercent(gameState.proficiency[40] / 100 * 3 + 3)) {
                            specialBonus = 1;
                        } else {
                            gameState.mp -= GameState.recipes[recipe].cost;
                        }
                        if (specialBonus > 0) {
                            g.setColor(0xffffff);
                            g.drawImage(moonImage.getImage(), 20, 60, 20);
                            g.drawString("Special", 40, 60, 20);
                        }
                    } else if (frame == 30) { // refresh the bars
                        g.setColor(0);
                        g.fillRect(20, 130, 61, 6);
                        g.setColor(0xff0000);
                        g.fillRect(20, 130, 61 * enemyHp / enemyMaxHp, 6);
                        g.setClip(25, 291, 61, 6);
                        g.drawImage(fightImage.getImage(), 0, 0, 20);
                        g.setColor(0xff);
                        g.fillRect(25, 291, 61 * gameState.mp / gameState.maxMp(), 6);
                    }
                } else if (menuCursor == 1) { // 道具
                    if (frame == 0) {
                        g.setClip(0, 0, 240, 208);
                        g.drawImage(fightImage.getImage(), 0, 0, 20);
                        g.setColor(0xffff00);
                        g.drawString(getCombatLine(2), 83, 131, 20);

                        g.setClip(20, 140, 64, 64);
                        g.drawImage(headsImage.getImage(), -172, 140, 20);
                    } else if (frame < 20 && frame > 0) { // item animation
                        g.setColor(0xffffff);
                        g.setClip(80, 90, 32, 32);
                        g.drawImage(fightImage.getImage(), 0, 0, 20);
                        // Same cell cycling as the recipe animation, one sheet row lower, which is
                        // why the draw offset is y 58 instead of 90.
                        if (frame % 2 == 1 && frame < 12) {
                            g.drawImage(fightIImage.getImage(), 80, 58, 20);
                        } else if (frame % 4 == 2 && frame < 12) {
                            g.drawImage(fightIImage.getImage(), 48, 58, 20);
                        } else if (frame % 4 == 0 && frame < 12) {
                            g.drawImage(fightIImage.getImage(), 16, 58, 20);
                        } else {
                            g.drawImage(fightIImage.getImage(), -16, 58, 20);
                        }

                        if (frame == 5) {
                            g.setClip(0, 0, 240, 208);
                            int item = gameState.ingredientAt(optionIndex + gridPage * 7);
                            g.drawString(GameState.ingredients[item].name, 120, 90, 20);
                            // items above 11 restore hp / mp, the others give a timed effect
                            if (item > 11) {
                                // Restores are fractions of the maximum. Item 12 gives 40 percent
                                // of maxHp, for example 80 of 200. Items 18, 19 and above restore
                                // both bars.
                                if (item == 12) {
                                    gameState.addHp(gameState.maxHp() * 4 / 10);
                                } else if (item == 13) {
                                    gameState.addHp(gameState.maxHp() * 7 / 10);
                                } else if (item == 14) {
                                    gameState.addHp(gameState.maxHp());
                                } else if (item == 15) {
                                    gameState.addMp(gameState.maxMp() * 4 / 10);
                                } else if (item == 16) {
                                    gameState.addMp(gameState.maxMp() * 7 / 10);
                                } else if (item == 17) {
                                    gameState.addMp(gameState.maxMp());
                                } else if (item == 18) {
                                    gameState.addHp(gameState.maxHp() * 4 / 10);
                                    gameState.addMp(gameState.maxMp() * 4 / 10);
                                } else if (item == 19) {
                                    gameState.addHp(gameState.maxHp() * 7 / 10);
                                    gameState.addMp(gameState.maxMp() * 7 / 10);
                                } else {
                                    gameState.addHp(gameState.maxHp());
                                    gameState.addMp(gameState.maxMp());
                                }
                            } else {
                                // Items 0 to 11 set the effect to their own number, with the turn
                                // count from the item's table entry, and replace any effect that
                                // is running.
                                bonusTurns = GameState.ingredients[item].turns;
                                itemIndex = item;
                            }
                            // One unit is used up whatever the item did.
                            gameState.itemCounts[item]--;
                        }
                    } else if (frame == 20) {
                        if (bonusTurns > 0) {
                            g.setClip(195, 275, 25, 25);
                            g.drawImage(fightImage.getImage(), 0, 0, 20);
                            g.setColor(0xffff00);
                            g.drawString(effectNames[itemIndex], 195, 275, 20);
                        }
                        g.setClip(0, 0, 240, 320);
                        g.setColor(0xff0000);
                        g.fillRect(25, 255, 61 * gameState.hp / gameState.maxHp(), 6);
                        g.setColor(0xff);
                        g.fillRect(25, 291, 61 * gameState.mp / gameState.maxMp(), 6);

                        // Items end the player's action early. Frame 39 with mode 4 makes run
                        // start the enemy turn on its next pass.
                        frame = 39;
                        mode = 4;
                    }
                } else { // combo
                    if (frame == 0) {
                        g.setClip(0, 0, 240, 208);
                        g.drawImage(fightImage.getImage(), 0, 0, 20);
                        g.setColor(0xffff00);
                        g.drawString(getCombatLine(1), 83, 131, 20);
                        g.setClip(20, 140, 64, 64);
                        g.drawImage(headsImage.getImage(), -172, 140, 20);
                    } else if (frame < 20 && frame > 0) { // combo animation
                        g.setColor(0xffffff);
                        // The combo flashes four sheet cells in turn. Cell 0 shows at x 100 from
                        // frame 1, cell 1 at x 35 from frame 6, and cell 2 at x 165 from frame 10,
                        // all until 13. Frame 13 adds cell 3 at the top. Even and odd frames
                        // alternate between the cell and the plain background.
                        if (frame < 13) {
                            g.setClip(100, 90, 32, 32);
                            if (frame % 2 == 1) {
                                g.drawImage(fightImage.getImage(), 0, 0, 20);
                            } else {
                                g.drawImage(fightIImage.getImage(), 100, 90, 20);
                            }
                        }
                        // Frames 6 to 13 flash the second spot, on even frames with the background
                        // and on odd frames with the cell.
                        if (frame > 5 && frame <= 13) {
                            g.setClip(35, 55, 32, 32);
                            if (frame % 2 == 0) {
                                g.drawImage(fightImage.getImage(), 0, 0, 20);
                            } else {
                                g.drawImage(fightIImage.getImage(), 3, 55, 20);
                            }
                        }
                        if (frame > 9 && frame <= 13) {
                            g.setClip(165, 55, 32, 32);
                            if (frame % 2 == 0) {
                                g.drawImage(fightImage.getImage(), 0, 0, 20);
                            } else {
                                g.drawImage(fightIImage.getImage(), 101, 55, 20);
                            }
                        }
                        if (frame == 13) {
                            g.setClip(100, 20, 32, 32);
                            g.drawImage(fightIImage.getImage(), 4, 20, 20);
                        }

                        if (frame == 5) {
                            g.setClip(0, 0, 240, 208);
                            int combo = gameState.comboAt(optionIndex + gridPage * 7);
                            g.drawString(GameState.combos[combo].name, 75, 60, 20);
                        }
                    } else if (frame == 20) {
                        g.setClip(0, 0, 240, 208);
                        g.drawImage(fightImage.getImage(), 0, 0, 20);
                        g.setColor(0);
                        g.fillRect(20, 130, 61, 6);
                        g.setColor(0xff0000);
                        g.fillRect(20, 130, 61 * enemyHp / enemyMaxHp, 6);
                        g.setClip(20, 140, 64, 64);
                        setSourceRect(3, enemyId);
                        g.drawImage(headsImage.getImage(), 20 - cameraX, 140 - cameraY, 20);
                    } else if (frame == 22) { // apply damage
                        int combo = gameState.comboAt(optionIndex + gridPage * 7);
                        critical = false;
                        // comboValue sums computePrice over the parts, so each part rolls its own
                        // crit and variance and may set critical.
                        int damage = comboValue(combo);
                        specialBonus = 0;
                        // Combo specials fire at a flat 40 percent, not scaled by proficiency.
                        // Combo 12 starts effect 6 only when no effect is running.
                        if ((combo == 2 || combo == 12 || combo == 10 || combo == 8 || combo == 15 || combo == 16) && rollPercent(40)) {
                            if (combo == 2) {
                                damage *= 2;
                            } else if (combo == 16) {
                                damage = damage * 5 / 2;
                            } else if (combo == 12 && bonusTurns == 0) {
                                bonusTurns = 1;
                                itemIndex = 6;
                            } else if (combo == 10) {
                                gameState.addHp(damage);
                            } else if (combo == 8) {
                                gameState.addMp(damage / 10 + 1);
                            } else if (combo == 15) {
                                gameState.addHp(gameState.maxHp() / 20 + 1);
                                gameState.addMp(gameState.maxMp() / 10 + 1);
                            }
                            specialBonus = 1;
                        }
                        g.setClip(0, 0, 240, 208);
                        g.setColor(0xffffff);
                        if (critical) {
                            g.drawImage(starImage.getImage(), 20, 80, 20);
                            g.drawString("Critical", 40, 80, 20);
                        }
                        g.drawString("-" + damage, 45, 100, 20);
                        int lineIndex = 0;
                        if (damage < enemyMaxHp / 2
                            && enemyHp > damage) {
                            if (damage >= enemyMaxHp / 3) {
                                lineIndex = 5;
                            } else {
                                lineIndex = 4;
                            }
                        } else {
                            lineIndex = 6;
                        }
                        g.setColor(0xffff00);
                        g.drawString(getCombatLine(lineIndex), 83, 131, 20);

                        if (GameState.enemies[enemyId].level != -1) {
                            enemyHp -= damage;
                        }
                        if (enemyHp <= 0) {
                            enemyHp = 0;
                            // Finishing combos 0, 1, 4 and 6 can set the reward boosts 2, 3, 5 and
                            // 6.
                            if ((combo == 0 || combo == 1
                                || combo == 4 || combo == 6) && rollPercent(40)) {
                                if (combo == 0) {
                                    specialBonus = 2;
                                } else if (combo == 1) {
                                    specialBonus = 3;
                                } else if (combo == 4) {
                                    specialBonus = 5;
                                } else {
                                    specialBonus = 6;
                                }
                            }
                        }
                        // Combo 7's roll waives its mp cost.
                        if (combo == 7 && rollPercent(40)) {
                            specialBonus = 1;
                        } else {
                            gameState.mp -= GameState.combos[combo].cost;
                        }
                        if (specialBonus > 0) {
                            g.setColor(0xffffff);
                            g.drawImage(moonImage.getImage(), 20, 60, 20);
                            g.drawString("Special", 40, 60, 20);
                        }
                    } else if (frame == 30) { // refresh the bars
                        g.setColor(0);
                        g.fillRect(20, 130, 61, 6);
                        g.setColor(0xff0000);
                        g.fillRect(20, 130, 61 * enemyHp / enemyMaxHp, 6);
                        g.setClip(25, 291, 61, 6);
                        g.drawImage(fightImage.getImage(), 0, 0, 20);
                        g.setColor(0xff);
                        g.fillRect(25, 291, 61 * gameState.mp / gameState.maxMp(), 6);
                    }
                }
            } else if (mode == 4) { // Enemy's turn
                // Enemy turn, frames 40 to 79. Frame 40 shows the enemy's taunt and portrait. With
                // effect 6 or 7 running, the frame jumps to 70, so only the bar refresh and run's
                // end check at 79 remain.
                if (frame == 40) { // choose action
                    g.setClip(0, 0, 240, 208);
                    g.drawImage(fightImage.getImage(), 0, 0, 20);
                    g.setColor(0xffff00);
                    // The effect that skips the turn does not end it early. run still lowers
                    // bonusTurns by one at frame 79.
                    if (bonusTurns > 0 && (itemIndex == 6 || itemIndex == 7)) {
                        g.drawString(getCombatLine(3), 83, 131, 20);
                        frame = 70;
                    } else {
                        g.drawString(getCombatLine(0), 83, 131, 20);
                    }
                    g.setClip(20, 140, 64, 64);
                    setSourceRect(3, enemyId);
                    g.drawImage(headsImage.getImage(), 20 - cameraX, 140 - cameraY, 20);
                } else if (frame < 60 && frame > 40) { // attack animation
                    g.setColor(0xffffff);
                    g.setClip(90, 90, 32, 32);
                    g.drawImage(fightImage.getImage(), 0, 0, 20);

                    if (frame % 2 == 1 && frame < 52) {
                        g.drawImage(fightIImage.getImage(), 90, 90, 20);
                    } else if (frame % 4 == 2 && frame < 52) {
                        g.drawImage(fightIImage.getImage(), 58, 90, 20);
                    } else if (frame % 4 == 0 && frame < 52) {
                        g.drawImage(fightIImage.getImage(), 26, 90, 20);
                    } else if (frame >= 52) {
                        g.drawImage(fightIImage.getImage(), -6, 90, 20);
                    }

                    if (frame == 45) {
                        g.setClip(0, 0, 240, 208);
                        // Move choice: moves[0] with chances[0] percent. Otherwise moves[1], or,
                        // when a third move exists, a second and separate roll of chances[1]
                        // percent between moves[1] and moves[2]. Chances of 50 and 60 give 50, 30
                        // and 20 percent.
                        if (rollPercent(GameState.enemies[enemyId].chances[0])) {
                            chosenMove = GameState.enemies[enemyId].moves[0];
                        } else if (GameState.enemies[enemyId].moves[2] == -1) {
                            chosenMove = GameState.enemies[enemyId].moves[1];
                        } else if (rollPercent(GameState.enemies[enemyId].chances[1])) {
                            chosenMove = GameState.enemies[enemyId].moves[1];
                        } else {
                            chosenMove = GameState.enemies[enemyId].moves[2];
                        }
                        g.drawString(GameState.recipes[chosenMove].name, 130, 90, 20);
                    }
                } else if (frame == 60) { // clear and show hp
                    g.setClip(0, 0, 240, 208);
                    g.drawImage(fightImage.getImage(), 0, 0, 20);

                    // The bar at y 130 now shows the player's hp, since the next hit lands on the
                    // player.
                    g.setColor(0);
                    g.fillRect(20, 130, 61, 6);
                    g.setColor(0xff0000);
                    g.fillRect(20, 130, 61 * gameState.hp
                        / gameState.maxHp(), 6);
                    g.setClip(20, 140, 64, 64);
                    g.drawImage(headsImage.getImage(), -172, 140, 20);
                } else if (frame == 62) {
                    critical = false;
                    // Enemy damage scales by id band: ids below 6 at 75%, 6 to 11 at 105%, 12 to
                    // 18 at 135% and 19 to 24 at 165%, plus 15% per point of levelOffset. Example:
                    // attack 40, enemy 8, levelOffset 1 gives 40 * 120 / 100 = 48. Ids 25 and above
                    // are not scaled here.
                    int damage = GameState.recipes[chosenMove].price;
                    if (enemyId < 6) {
                        damage = damage * (75 + 15 * levelOffset) / 100;
                    } else if (enemyId < 12 && enemyId >= 6) {
                        damage = damage * (105 + 15 * levelOffset) / 100;
                    } else if (enemyId < 19 && enemyId >= 12) {
                        damage = damage * (135 + 15 * levelOffset) / 100;
                    } else if (enemyId < 25 && enemyId >= 19) {
                        damage = damage * (165 + 15 * levelOffset) / 100;
                    }
                    // Ids 51 and above double the damage and crit half the time for a further
                    // half. Ids 6 to 50 crit with the move's own chance for a further quarter. Ids
                    // below 6 never crit.
                    if (enemyId >= 51) {
                        damage *= 2;
                        if (rollPercent(50)) {
                            damage = damage * 3 / 2;
                            critical = true;
                        }
                    } else if (enemyId >= 6) {
                        if (rollPercent(GameState.recipes[chosenMove].chance)) {
                            damage = damage * 5 / 4;
                            critical = true;
                        }
                    }
                    // Variance comes before the halving from effects 10 and 11. For example, 48
                    // varied to 95 percent becomes 45, then 22.
                    damage = applyVariance(damage);
                    if (bonusTurns > 0 && (itemIndex == 10 || itemIndex == 11)) damage /= 2;

                    g.setClip(0, 0, 240, 208);
                    g.setColor(0xffffff);
                    if (critical) {
                        g.drawImage(starImage.getImage(), 20, 80, 20);
                        g.drawString("Critical", 40, 80, 20);
                    }
                    g.drawString("-" + damage, 45, 100, 20);
                    // Same reaction rule as for the player's blows, but measured against the
                    // player's max hp and current hp.
                    int lineIndex = 0;
                    if (damage < gameState.maxHp() / 2
                        && gameState.hp > damage) {
                        if (damage >= gameState.maxHp() / 3) {
                            lineIndex = 5;
                        } else {
                            lineIndex = 4;
                        }
                    } else {
                        lineIndex = 6;
                    }
                    g.setColor(0xffff00);
                    g.drawString(getCombatLine(lineIndex), 83, 131, 20);
                    // The player's hp drops here, and run reads it at frame 79 to decide defeat.
                    gameState.addHp(-damage);
                } else if (frame == 70) { // refresh the bars
                    g.setColor(0);
                    g.fillRect(20, 130, 61, 6);
                    g.setColor(0xff0000);
                    g.fillRect(20, 130, 61 * gameState.hp / gameState.maxHp(), 6);
                    g.setClip(25, 255, 61, 6);
                    g.drawImage(fightImage.getImage(), 0, 0, 20);
                    g.setColor(0xff0000);
                    g.fillRect(25, 255, 61 * gameState.hp / gameState.maxHp(), 6);
                }
            } else { // result
                g.setColor(0xffffff);
                g.setClip(0, 0, 240, 208);
                g.drawImage(fightImage.getImage(), 0, 0, 20);
                // The result is applied in paint. A defeat takes level / 10 * 10 + 10 gold, so
                // level 23 loses 30, and leaves hp at 1.
                if (!won) { // defeat
                    battleBox.setText("\u963f\u67ab\u8d25\u5317\uff01\n\u6263\u9664\u90e8\u5206\u91d1\u94b1\uff01", 11);
                    // hp is set to 1 after the loss, so the player leaves a lost map fight with 1
                    // hp.
                    gameState.addMoney(-(gameState.level / 10 * 10 + 10));
                    gameState.hp = 1;
                } else { // victory
                    battleBox.setText("\u963f\u67ab\u83b7\u80dc\uff01\n\u83b7\u5f97\u91d1\u94b1\u5956\u52b1\uff1a\n\u83b7\u5f97\u7ecf\u9a8c\u5956\u52b1\uff1a\n", 11);
                }
                battleBox.draw(g);

                if (won) {
                    int expReward = 0;
                    int goldReward = 0;
                    int newRecipe = -1;
                    // Rewards for ids below 25 depend on the player's level against the effective
                    // enemy level L = level + levelOffset. Below L - 1 gives 40 exp and 80 gold, L
                    // - 1 gives 30/64, L gives 20/48, L + 1 gives 10/24, and anything higher gives
                    // 5/12.
                    if (enemyId < 25) {
                        if (gameState.level < GameState.enemies[enemyId].level
                            + levelOffset - 1) {
                            expReward = 40;
                            goldReward = 80;
                        } else if (gameState.level == GameState.enemies[enemyId].level
                            + levelOffset - 1) {
                            expReward = 30;
                            goldReward = 64;
                        } else if (gameState.level == GameState.enemies[enemyId].level
                            + levelOffset) {
                            expReward = 20;
                            goldReward = 48;
                        } else if (gameState.level == GameState.enemies[enemyId].level
                            + levelOffset + 1) {
                            expReward = 10;
                            goldReward = 24;
                        } else {
                            expReward = 5;
                            goldReward = 12;
                        }
                        // A still-unknown first move of the enemy can be learned, at 25% plus 5%
                        // per point of levelOffset.
                        if (gameState.proficiency[GameState.enemies[enemyId].moves[0]] == 0) {
                            if (rollPercent(25 + 5 * levelOffset)) {
                                newRecipe = GameState.enemies[enemyId].moves[0];
                            }
                        }
                    } else {
                        // Story enemies give a fixed 50 exp and 100 gold, and ids 27, 30, 31, 37,
                        // 45 and 49 always teach a set recipe.
                        expReward = 50;
                        goldReward = 100;
                        if (enemyId == 31 || enemyId == 37) {
                            newRecipe = 19;
                        } else if (enemyId == 27) {
                            newRecipe = 42;
                        } else if (enemyId == 30) {
                            newRecipe = 46;
                        } else if (enemyId == 45) {
                            newRecipe = 33;
                        } else if (enemyId == 49) {
                            newRecipe = 17;
                        }
                    }
                    // Boosts from the finishing blow: 2 is exp times 5/4, 5 exp times 3/2, 3 gold
                    // times 3/2, 6 gold times 2, and 4 both exp times 5/4 and gold times 3/2. For
                    // example, 20 exp and 48 gold with boost 4 give 25 and 72 before variance.
                    if (specialBonus == 2) {
                        expReward = expReward * 5 / 4;
                    } else if (specialBonus == 5) {
                        expReward = expReward * 3 / 2;
                    } else if (specialBonus == 3) {
                        goldReward = goldReward * 3 / 2;
                    } else if (specialBonus == 6) {
                        goldReward *= 2;
                    } else if (specialBonus == 4) {
                        expReward = expReward * 5 / 4;
                        goldReward = goldReward * 3 / 2;
                    }
                    // exp and gold each get their own variance draw, and the drawn values are both
                    // shown and applied.
                    int exp = applyVariance(expReward);
                    int gold = applyVariance(goldReward);
                    g.drawString(new Integer(gold).toString(), 160, 56, 20);
                    g.drawString(new Integer(exp).toString(), 160, 79, 20);
                    gameState.addMoney(gold);

                    // tryLevelUp gets the exp and reports whether the level rose.
                    if (gameState.tryLevelUp(exp)) {
                        g.drawString("\u963f\u67ab\u7b49\u7ea7\u4e0a\u5347\uff01", 32, 102, 20);
                    }
                    // From level 5, while hasSavedGame is false, this message is drawn on the same
                    // line as the level-up text.
                    if (gameState.level >= 5 && !hasSavedGame()) {
                        g.drawString("\u7b49\u7ea7\u9650\u5236\uff0c\u8bf7\u8ba4\u8bc1\uff01", 32, 102, 20);
                    }
                    // A learned recipe is unlocked and named on the next line.
                    if (newRecipe != -1) {
                        gameState.unlock(newRecipe);
                        g.drawString("\u83b7\u5f97\u83dc\u8c31" + GameState.recipes[newRecipe].name, 32, 126, 20);
                    }
                    // Two recipes are also granted by mastery: recipe 6 once recipe 0 reaches 900
                    // at level 30 or more, or else recipe 5 once recipe 1 reaches 900 at level 25
                    // or more, at most one per victory.
                    if (gameState.proficiency[6] == 0 && gameState.proficiency[0] >= 900
                        && gameState.level >= 30) {
                        gameState.unlock(6);
                        g.drawString("\u83b7\u5f97\u83dc\u8c31" + GameState.recipes[6].name, 32, 150, 20);
                    } else if (gameState.proficiency[5] == 0 && gameState.proficiency[1] >= 900
                        && gameState.level >= 25) {
                        gameState.unlock(5);
                        g.drawString("\u83b7\u5f97\u83dc\u8c31" + GameState.recipes[5].name, 32, 150, 20);
                    }
                }
            }

            repaintPending = false;
            break;
        case 20:
            // resources are loaded step by step while a progress bar is shown
            if (mode == 0) {
                // Each mode loads a few images and draws a longer red bar inside the 160-pixel
                // frame: 20, 50, 80, 110 and then 140 pixels. One step runs per paint, because
                // repaintPending stays set through loading.
                g.drawString("\u521d\u59cb\u5316\u4e2d\uff0c\u8bf7\u7a0d\u5019...", 35, 150, 20);
                g.setColor(0xff0000);
                g.fillRect(40, 180, 20, 6);
                g.setColor(0);
                g.drawRect(40, 180, 160, 6);

                mode += 1;
            } else if (mode == 1) {
                // Cursor and mastery icons come first, since every later screen uses them.
                selectImage = new Sprite(ImageLoader.load("/select.png"));
                select2Image = new Sprite(ImageLoader.load("/select2.png"));
                knifeImage = new Sprite(ImageLoader.load("/knife.png"));
                starImage = new Sprite(ImageLoader.load("/star.png"));
                moonImage = new Sprite(ImageLoader.load("/moon.png"));

                g.setColor(0xff0000);
                g.fillRect(40, 180, 50, 6);
                g.setColor(0);
                g.drawRect(40, 180, 160, 6);
                mode += 1;
            } else if (mode == 2) {
                // Battle effect cells, the battle text background and the scene sheet.
                fightIImage = new Sprite(ImageLoader.load("/fighti.png"));
                fightFImage = new Sprite(ImageLoader.load("/fightf.png"));
                sceneImage = new Sprite(ImageLoader.load("/scene.png"));
                g.setColor(0xff0000);
                g.fillRect(40, 180, 80, 6);
                g.setColor(0);
                g.drawRect(40, 180, 160, 6);
                mode += 1;
            } else if (mode == 3) {
                // Portraits, the battle board and the world map.
                headsImage = new Sprite(ImageLoader.load("/heads.png"));
                fightImage = new Sprite(ImageLoader.load("/fight.png"));
                bigMapImage = new Sprite(ImageLoader.load("/bigmap.png"));

                g.setColor(0xff0000);
                g.fillRect(40, 180, 110, 6);
                g.setColor(0);
                g.drawRect(40, 180, 160, 6);
                mode += 1;
            } else if (mode == 4) {
                // Label sheets for places and slots, the scroll-on marker that the text boxes
                // need, and the location map.
                cityImage = new Sprite(ImageLoader.load("/city.png"));
                city1Image = new Sprite(ImageLoader.load("/city1.png"));
                nextImage = new Sprite(ImageLoader.load("/next.png"));
                midMapImage = new Sprite(ImageLoader.load("/midmap.png"));

                g.setColor(0xff0000);
                g.fillRect(40, 180, 140, 6);
                g.setColor(0);
                g.drawRect(40, 180, 160, 6);

                mode += 1;
            } else {
                // The text backgrounds load last, because the three boxes below are built from
                // them.
                boardImage = new Sprite(ImageLoader.load("/board.png"));
                boardBackImage = new Sprite(ImageLoader.load("/bkboard.png"));

                // Each box gets a background image, a text origin, the font, a second origin and a
                // region taken from the constants at the top. The margins and the scroll marker
                // are set right after construction.
                screenBox = new WrappedTextView(boardBackImage, new Point(10, 20), font, new Point(0, 0), FULL_REGION);
                screenBox.setMargins(11, 11);
                screenBox.setNextIcon(nextImage, NEXT_ICON_POS);

                choiceBox = new WrappedTextView(boardImage, new Point(10, 15), font, new Point(0, 0), DIALOG_REGION);
                choiceBox.setMargins(6, 6);
                choiceBox.setNextIcon(nextImage, DIALOG_NEXT_ICON_POS);

                battleBox = new WrappedTextView(fightFImage, new Point(20, 25), font, new Point(0, 0), BATTLE_REGION);
                battleBox.setMargins(11, 11);
                battleBox.setNextIcon(nextImage, NEXT_ICON_POS);

                // gameState is created last, so every screen reached after loading can read it.
                gameState = new GameState();

                // Phase 23 then shows the second logo. run holds it one second and moves to phase
                // 0, which holds the first logo one second before the main menu.
                phase = 23;
                repaintPending = true;
            }

            break;
        case 23:
            // Loaded and dropped within this paint, like the other logo.
            logo1Image = new Sprite(ImageLoader.load("/logo1.png"));
            g.drawImage(logo1Image.getImage(), 0, 0, 20);
            logo1Image = null;
            break;
        case 24:
            // Script loading, one step per paint: mode 0 draws the bar, mode 1 loads the chapter,
            // mode 2 opens phase 7. keyPressed set mode to 0 and repaintPending before entering.
            if (mode == 0) {
                g.setColor(0xffffff);
                g.fillRect(0, 0, 240, 320);

                g.setColor(0);
                g.drawString("\u8bfb\u53d6\u4e2d\uff0c\u8bf7\u7a0d\u5019...", 35, 150, 20);
                g.setColor(0xff0000);
                g.fillRect(40, 180, 40, 6);
                g.setColor(0);
                g.drawRect(40, 180, 160, 6);
                mode += 1;
            } else if (mode == 1) {
                // StoryScript.load replaces StoryScript.line with the chapter's script, and the
                // dialog box takes the line at sceneIndex, which is 0 for a new chapter.
                StoryScript.load(chapter);
                choiceBox.setText(StoryScript.line.texts[sceneIndex], 11);

                g.setColor(0xff0000);
                g.fillRect(40, 180, 80, 6);
                g.setColor(0);
                g.drawRect(40, 180, 160, 6);
                mode += 1;
            } else {
                g.setColor(0xff0000);
                g.fillRect(40, 180, 120, 6);
                g.setColor(0);
                g.drawRect(40, 180, 160, 6);
                mode += 1;
                // repaintPending is set again so that phase 7 is drawn on the next pass.
                phase = 7;
                repaintPending = true;
            }

            break;
        case 25:
            g.setClip(0, 0, 240, 142);
            g.drawImage(sceneImage.getImage(), 0, -142, 20);
            g.setColor(0xffffff);
            if (mode == 0) {
                // Six rows picked by codeRow. keyPressed treats them as 0 enter a code, 1 purchase
                // prompt, 2 a platform request then an info text, 3 and 4 help texts, and 5 a
                // second platform request.
                choiceBox.setText("    \u9a8c\u8bc1\u8ba4\u8bc1\u7801\n    \u8d2d\u4e70\u8ba4\u8bc1\u7801\n    \u94b1\u5305\u5145\u503c\n    \u8d2d\u4e70\u5e2e\u52a9\n    \u9a8c\u8bc1\u5e2e\u52a9\n    \u5feb\u901f\u8d2d\u4e70", 11);
                choiceBox.draw(g);

                g.setClip(40, 157 + 24 * codeRow, 20, 20);
                g.drawImage(knifeImage.getImage(), 40, 157 + 24 * codeRow, 20);

                g.setClip(0, 0, 240, 320);
                g.setColor(0xffff);
                g.drawString("\u79bb\u5f00", 170, 155, 20);
            } else if (mode == 1) {
                choiceBox.setText("    \u786e\u8ba4\n    \u53d6\u6d88\n\u672c\u6e38\u620f\u8d44\u8d39\uff18\u5143\u7ec8\u8eab\u7545\u73a9\uff0c\u70b9\u51fb\u786e\u8ba4\u76f4\u63a5\u8d2d\u4e70\u9a8c\u8bc1\u7801\u3002", 11);
                choiceBox.draw(g);

                // itemIndex 0 is confirm and 1 is cancel, 21 pixels apart.
                g.setClip(40, 157 + 21 * itemIndex, 20, 20);
                g.drawImage(knifeImage.getImage(), 40, 157 + 21 * itemIndex, 20);
            } else if (mode == 2) {
                // The typed digits are drawn over the text, after the box, at a fixed spot.
                choiceBox.setText("\u8f93\u5165\u9a8c\u8bc1\u7801\n\u6309\u6570\u5b57\u952e\u8f93\u5165\uff0c\u6309\u786e\u8ba4\u952e\u4e0a\u4f20\u81f3\u670d\u52a1\u5668\u8fdb\u884c\u9a8c\u8bc1\uff0c\u6309\uff0a\u952e\u91cd\u65b0\u8f93\u5165\u3002\n\u5df2\u8f93\u5165\uff1a\n\u8054\u7f51\u91c7\u7528\uff37\uff21\uff30\u65b9\u5f0f\uff01", 11);
                choiceBox.draw(g);

                g.setClip(0, 0, 240, 320);
                g.drawString(codeInput, 80, 254, 20);
                g.setColor(0xffff);
                g.drawString("\u79bb\u5f00", 170, 155, 20);
            } else if (mode == 3) {
                choiceBox.setText("\u8ba4\u8bc1\u7801\u9a8c\u8bc1\u5931\u8d25\u3002\n\u8bf7\u91cd\u65b0\u8f93\u5165\uff01\n" + codeInput, 11);
                choiceBox.draw(g);
            } else if (mode == 4) {
                choiceBox.setText("\u8ba4\u8bc1\u7801\u8d2d\u4e70\u5931\u8d25\u3002\n\u8bf7\u7a0d\u5019\u518d\u8bd5\uff01", 11);
                choiceBox.draw(g);
            } else if (mode == 5) {
                choiceBox.setText("\u8ba4\u8bc1\u7801\u8d2d\u4e70\u5b8c\u6bd5\u3002\n\u611f\u8c22\u60a8\u7684\u652f\u6301\uff01", 11);
                choiceBox.draw(g);
            } else if (mode == 6) {
                choiceBox.setText("\u8ba4\u8bc1\u7801\u9a8c\u8bc1\u6210\u529f\u3002\n\u611f\u8c22\u60a8\u7684\u652f\u6301\uff01", 11);
                choiceBox.draw(g);
            } else if (mode == 7) {
                choiceBox.setText("\u60a8\u5df2\u662f\u8ba4\u8bc1\u7528\u6237\u3002\n\u611f\u8c22\u60a8\u7684\u652f\u6301\uff01", 11);
                choiceBox.draw(g);
            } else if (mode == 8) {
                choiceBox.setText("\u8bf7\u624b\u673a\u767b\u9646http://wap.game.example\uff0c\u8fdb\u5165\u672c\u6e38\u620f\u7684\u652f\u4ed8\u7cfb\u7edf\u4e2d\u4e3a\u624b\u673a\u94b1\u5305\u5145\u503c\u5e76\u8d2d\u4e70\u9a8c\u8bc1\u7801\u3002", 11);
                choiceBox.draw(g);
            } else if (mode == 9) {
                // Modes 9 and 10 show a help text that keyPressed has already set and scrolls.
                choiceBox.draw(g);
            } else if (mode == 10) {
                choiceBox.draw(g);
            } else if (mode == -1) {
                choiceBox.setText("\u9a8c\u8bc1\u4e2d\uff0c\u8bf7\u8010\u5fc3\u7b49\u5f85\uff01\n\u5207\u52ff\u80e1\u4e71\u6309\u952e\u6216\u9000\u51fa\u7a0b\u5e8f\uff0c\u907f\u514d\u9020\u6210\u4e0d\u5fc5\u8981\u7684\u635f\u5931\u3002", 11);
                choiceBox.draw(g);

                mode = -2;
                repaintPending = true;
                return;
            } else if (mode == -2) {
                // The check's result picks mode 6 (accepted) or mode 3 (rejected, which shows the
                // returned string). keyPressed ignores every key while mode is below 0.
                if ((codeInput = SaveManager.checkCode(codeInput)) == "OK") {
                    mode = 6;
                    repaintPending = true;
                    return;
                } else {
                    mode = 3;
                    repaintPending = true;
                    return;
                }
            }
            repaintPending = false;
            break;
        }
    }

    /**
     * Loop of the background thread, one pass every 80 or 100 ms. Phases 23 and 0 each hold a
     * screen for a second, phase 4 steps the title fade, and phase 19 steps battle frames while
     * the canvas is shown. Every other phase only sleeps, repainting when repaintPending is set.
     */
    public final void run() {
        while (initialized) {
            if (repaintPending) {
                repaint();
            }
            // Phase 0 is repainted once, held for a second, then replaced by the main menu.
            if (phase == 0) {
                try {
                    Thread.sleep(1000L);
                } catch (Exception ignored) {
                }
                phase = 1;
                repaint();
                continue;
            }
            // Phase 23 is the first screen after loading. After a second it hands over to phase 0.
            if (phase == 23) {
                try {
                    Thread.sleep(1000L);
                } catch (Exception ignored) {
                }
                phase = 0;
                repaint();
                continue;
            }
            // The fade runs at 80 ms per frame, about 2.6 seconds for 32 frames.
            if (phase == 4) {
                try {
                    Thread.sleep(80L);
                } catch (Exception ignored) {
                }
                frame += 1;
                // After frame 31 the fade ends and the map is reset to page 0 with the cursor on
                // node 2. Chapter 0 then starts its script directly in phase 7, and later titles
                // return to the map.
                if (frame > 31) {
                    frame = 0;
                    mapPage = 0;
                    cursor = 2;
                    if (chapter == 0) {
                        sceneIndex = 0;
                        StoryScript.load(0);
                        choiceBox.setText(StoryScript.line.texts[sceneIndex], 11);
                        phase = 7;
                    } else {
                        phase = 5;
                    }
                }
                repaint();
                continue;
            }
            // battle animation: the player's action runs to frame 39, the enemy's to frame 79
            if (phase == 19 && (mode == 3 || mode == 4) && !hidden) {
                // Frame 79 ends the enemy turn. With hp exactly 0 the fight is lost. Otherwise one
                // effect turn is used up and the player picks again.
                if (frame == 79) {
                    if (gameState.hp == 0) {
                        won = false;
                        mode = 5;
                    } else {
                        if (bonusTurns > 0)
                            bonusTurns -= 1;
                        mode = 1;
                    }
                } else if (frame == 39 && mode == 3) {
                    if (enemyHp <= 0) {
                        // The result screen of phase 19 reads won: true here on victory,
                        // false on defeat.
                        won = true;
                        mode = 5;
                    } else {
                        mode = 4;
                    }
                } else {
                    try {
                        Thread.sleep(100L);
                    } catch (Exception ignored) {
                    }
                    frame += 1;
                }
                repaint();
                continue;
            }
            // Idle sleep for every other phase, and for battles while the canvas is hidden.
            try {
                Thread.sleep(100L);
            } catch (Exception ignored) {
            }
        }
    }

   /**
    * Handles one key for the current phase. Keys are paired: -1 or '2' up, -2 or '8' down, -3 or
    * '4' left, -4 or '6' right, -5, '5' or -6 confirm, and -7 or '7' back, though some screens
    * accept fewer. Every path that does not return ends by setting repaintPending.
    */
   public final void keyPressed(int keyCode) {
      // '#' toggles the music in every state
      if (keyCode == '#') {
         SceneManager.toggleMusic();
         return;
      }
      // Main menu: up and down wrap over five rows.
      if (phase == 1) {
         if (keyCode != -2 && keyCode != '8') {
            if (keyCode != -1 && keyCode != '2') {
               if (keyCode == -5 || keyCode == '5' || keyCode == -6) {
                  if (menuCursor == 0) {
                     // New game: the state is reset, chapter 0 is set and the intro is shown.
                     // Pressing back, or confirming past the end of the text, starts the title
                     // fade.
                     gameState.reset();
                     chapter = 0;
                     screenBox.setText(" \n \n \n\u8d1e\u89c2\u516b\u5e74\uff0c\u53a8\u795e\u5b5f\u661f\u4e0e\u59bb\u5b50\u5c0f\u7f8e\u9690\u5c45\u4e8e\u53a8\u795e\u5c0f\u5c4b\uff0c\u4e2d\u539f\u53a8\u827a\u754c\u7fa4\u96c4\u5e76\u8d77\uff0c\u5c24\u4ee5\u5ddd\u5e2e\u3001\u7ca4\u5e2e\u3001\u5b54\u5e9c\u3001\u51c0\u7d20\u5c71\u5e84\u3001\u6c5f\u5357\u4e00\u54c1\u5802\u8fd9\u4e94\u5927\u5e2e\u6d3e\u4e3a\u5c0a\u3002\n \n \n \n \n\u5341\u516b\u5e74\u540e\uff0c\u65e9\u5df2\u571f\u5d29\u74e6\u89e3\u7684\u9ed1\u6697\u6599\u7406\u754c\u5728\u65b0\u6559\u4e3b\u7684\u5e26\u9886\u4e0b\u5377\u571f\u91cd\u6765\uff0c\u6559\u4e2d\u7684\u9ed1\u6697\u56db\u4f7f\u548c\u5de6\u53f3\u62a4\u6cd5\u5747\u53a8\u827a\u975e\u51e1\u3002\u66f4\u6709\u5916\u65cf\u52bf\u529b\u5bf9\u4e2d\u539f\u7f8e\u98df\u864e\u89c6\u7708\u7708\uff0c\u4e00\u573a\u53a8\u827a\u5927\u6218\u4e00\u89e6\u5373\u53d1\u3002\n \n \n \n \n \n\u6d6a\u8ff9\u8857\u5934\u7684\u5b64\u513f\u963f\u67ab\u5728\u65e0\u610f\u4e2d\u88ab\u5377\u5165\u8fd9\u573a\u98ce\u66b4\u4e2d\uff0c\u7a76\u7adf\u662f\u4e3a\u6b63\u6d3e\u529b\u633d\u72c2\u6f9c\uff1f\u8fd8\u662f\u5f52\u9644\u90aa\u6d3e\u4e3a\u864e\u4f5c\u4f25\uff1f\u65b0\u4e00\u4ee3\u7684\u53a8\u795e\u4f20\u5947\u5c31\u8fd9\u6837\u62c9\u5f00\u4e86\u5e8f\u5e55...", 11);
                     SceneManager.play("game");
                     phase = 2;
                  } else if (menuCursor == 1) {
                     // slotAction 0 opens the slot screen in load mode, and its back key returns to
                     // the main menu.
                     slotAction = 0;
                     saveSlot = 0;
                     phase = 11;
                  } else if (menuCursor == 2) {
                     screenBox.setText("           游戏帮助\n游戏按键：\n方向上为数字键２或导航上键；方向下为数字键８或导航下键；方向左为数字键４或导航左键；方向右为数字键６或导航右键；确认为数字键５或左软键或导航中键；返回为数字键７或右软键；音乐开关为＃键。\n游戏资费：\n本游戏资费为８元，通过购买验证码的方式支付，购买后在用户验证菜单里验证后，就可以终身畅玩游戏。\n独家发行：\nSample Publisher\n客服电话：\n000-00000000\n客服传真：\n000-00000001\n客服信箱：\nservice@publisher.example\n游戏官方网站：\nhttp://www.publisher.example\n手机网站：\nhttp://wap.publisher.example\n内容提供：\nSample Studio\nSample Media\n \n       制作人员名单\n制作人：Wang Ming\n \n游戏策划：Zhao Lei\n               Sun Hao\n脚本编写：Sun Hao\n \n程序开发：Qian Feng\n               Wang Ming\n \n美术设计：Zhao Lei\n               Zhou Yan\n \n游戏测试：Wu Tao\n               Hu Kai\n               Ma Rui", 11);
                     // helpFrom 0 makes the help screen return to the main menu.
                     helpFrom = 0;
                     phase = 3;
                  } else if (menuCursor == 3) {
                     // The code menu opens at mode 7 when the record flag is already set,
                     // otherwise at row 0. nextState 1 brings it back here.
                     if (hasSavedGame()) {
                        mode = 7;
                     } else {
                        mode = 0;
                        codeRow = 0;
                     }

                     nextState = 1;
                     phase = 25;
                  } else if (menuCursor == 4) {
                     // The exit row asks the MIDlet to end.
                     midlet.notifyDestroyed();
                  }
               }
            } else {
               // Adding 5 before the modulus keeps the result nonnegative: 0 - 1 + 5 = 4.
               menuCursor = (menuCursor - 1 + 5) % 5;
            }
         } else {
            // Down wraps from row 4 to row 0.
            menuCursor = (menuCursor + 1) % 5;
         }
      } else if (phase != 2 && phase != 3 && phase != 22) {
         if (phase != 9 && phase != 21) {
            // Townsfolk line: only confirm acts, and it returns to the location.
            if (phase == 10) {
               if (keyCode == -5 || keyCode == '5' || keyCode == -6) {
                  phase = 6;
               }
            } else if (phase == 5) {
               // area is the tileLayout row for the current stage, and nodes with 0 in it are
               // skipped by every move.
               int area = gameState.currentRow();
               if (keyCode != -3 && keyCode != '4') {
                  if (keyCode != -4 && keyCode != '6') {
                     if (keyCode == -1 || keyCode == '2') {
                        // Row 0 has no visible node on page 1, so up and down do nothing there.
                        if (area == 0 && mapPage == 1) {
                           return;
                        }

                        int index;
                        // Search upward from the node above the cursor to the first node of the
                        // page. If no node is visible, the loop ends with index one below the page
                        // start.
                        for (index = cursor - 1; index >= mapPage * 8; --index) {
                           if (tileLayout[area][index] != 0) {
                              cursor = index;
                              break;
                           }
                        }

                        // wrap around to the last tile of the page
                        if (index == mapPage * 8 - 1) {
                           // mapPage * 7 + 7 is the last tile of the page, 7 or 14. The search
                           // stops above cursor, so it never reselects the current tile.
                           for (int wrap = mapPage * 7 + 7; wrap > cursor; --wrap) {
                              if (tileLayout[area][wrap] != 0) {
                                 cursor = wrap;
                                 break;
                              }
                           }
                        }
                     } else if (keyCode == -2 || keyCode == '8') {
                        if (area == 0 && mapPage == 1) {
                           return;
                        }

                        int index;
                        // Search downward to the last node of the page, 7 or 14. Running past the
                        // end leaves index at mapPage * 7 + 8.
                        for (index = cursor + 1; index < mapPage * 7 + 8; ++index) {
                           if (tileLayout[area][index] != 0) {
                              cursor = index;
                              break;
                           }
                        }

                        // wrap around to the first tile of the page
                        if (index == mapPage * 7 + 8) {
                           // The wrap search stops before the cursor, so a page with a single
                           // visible node keeps the cursor where it is.
                           for (int wrap = mapPage * 8; wrap < cursor; ++wrap) {
                              if (tileLayout[area][wrap] != 0) {
                                 cursor = wrap;
                                 break;
                              }
                           }
                        }
                     } else if (keyCode != -5 && keyCode != '5' && keyCode != -6) {
                        // Back opens the game menu at its first row.
                        if (keyCode == '7' || keyCode == -7) {
                           optionIndex = 0;
                           phase = 14;
                        }
                     } else if (cursor >= mapPage * 8) {
                        phase = 6;
                        if (cursor != 1 && cursor != 9 && cursor != 10 && cursor != 12) {
                           if (cursor != 4 && cursor != 7) {
                              cursorIndex = 6;
                              spotPage = 1;
                           } else {
                              cursorIndex = 1;
                              spotPage = 0;
                           }
                        } else {
                           cursorIndex = 0;
                           spotPage = 0;
                        }
                     }
                  } else if (mapPage == 0) {
                     // Right moves to page 1 and puts the cursor on its first visible node. If
                     // none is visible, the cursor keeps its old node.
                     mapPage = 1;

                     for (int index = 8; index < 15; ++index) {
                        if (tileLayout[area][index] != 0) {
                           cursor = index;
                           break;
                        }
                     }
                  }
               } else if (mapPage == 1) {
                  // Left moves back to page 0 and puts the cursor on its first visible node.
                  mapPage = 0;

                  for (int index = 0; index < 8; ++index) {
                     if (tileLayout[area][index] != 0) {
                        cursor = index;
                        break;
                     }
                  }
               }
            } else if (phase == 6) {
               // Up and down move only within the window that spotPage picked on entry.
               if (keyCode == -1 || keyCode == '2') {
                  int index;
                  // spotPage picks the window of tileMap[cursor]: 0 covers indices 0 to 5, 1
                  // covers 6 to 9. Zero entries are skipped.
                  for (index = cursorIndex - 1; index >= spotPage * 6; --index) {
                     if (tileMap[cursor][index] != 0) {
                        cursorIndex = index;
                        break;
                     }
                  }

                  // With no offered slot above, the cursor wraps to slot 5 or 9, the last of the
                  // window. That slot holds the leave value 6 in every tileMap row that uses the
                  // window.
                  if (index == spotPage * 6 - 1) {
                     cursorIndex = spotPage * 4 + 5;
                  }
               } else if (keyCode == -2 || keyCode == '8') {
                  int index;
                  // Down stops at the window's end, slot 5 or 9.
                  for (index = cursorIndex + 1; index < spotPage * 4 + 6; ++index) {
                     if (tileMap[cursor][index] != 0) {
                        cursorIndex = index;
                        break;
                     }
                  }

                  // Past the window's end, the cursor goes back to the location's first offered
                  // slot, the same one chosen on entry.
                  if (index == spotPage * 4 + 6) {
                     if (cursor != 1 && cursor != 9 && cursor != 10 && cursor != 12) {
                        if (cursor != 4 && cursor != 7) {
                           cursorIndex = 6;
                        } else {
                           cursorIndex = 1;
                        }
                     } else {
                        cursorIndex = 0;
                     }
                  }
               } else if (keyCode != -5 && keyCode != '5' && keyCode != -6) {
                  // Back returns to the map.
                  if (keyCode == '7' || keyCode == -7) {
                     phase = 5;
                  }
               } else if (tileMap[cursor][cursorIndex] == 6) {
                  phase = 5;
               } else if (tileMap[cursor][cursorIndex] == 1) {
                  mode = 0;
                  optionIndex = 0;
                  phase = 12;
               } else if (tileMap[cursor][cursorIndex] == 2
                  || tileMap[cursor][cursorIndex] == 4
                  || tileMap[cursor][cursorIndex] == 7
                  || tileMap[cursor][cursorIndex] == 9) {
                  if (cursor == 2) {
                     if (tileMap[cursor][cursorIndex] == 7) {
                        optionIndex = 0;
                        phase = 14;
                     } else {
                        mode = 0;
                        optionIndex = 0;
                        phase = 15;
                     }
                  } else {
                     int event;
                     if ((event = gameState.findEvent(tileMap[cursor][cursorIndex], cursor)) == 0) {
                        choiceBox.setText(getDialogue(), 11);
                        phase = 10;
                     } else {
                        chapter = event;
                        sceneIndex = 0;

                        // Chapter 25 fixes its route on entry, so later affinity changes inside
                        // the chapter do not alter it.
                        if (chapter == 25) {
                           // branchIndex goes to the largest of affinity 0, 1 and 2. Ties favour
                           // 1, and then 2 over 0.
                           if (gameState.affinity[1] >= gameState.affinity[2] && gameState.affinity[1] >= gameState.affinity[0]) {
                              branchIndex = 0;
                           } else if (gameState.affinity[2] >= gameState.affinity[0]) {
                              branchIndex = 1;
                           } else {
                              branchIndex = 2;
                           }
                        }

                        mode = 0;
                        phase = 24;
                     }
                  }
               } else if (tileMap[cursor][cursorIndex] == 5) {
                  mode = 0;
                  optionIndex = 0;
                  phase = 13;
               } else if (tileMap[cursor][cursorIndex] == 3) {
                  mode = 0;
                  optionIndex = 0;
                  phase = 16;
               } else if (cursor == 2) {
                  mode = 0;
                  optionIndex = 0;
                  gridPage = 0;
                  pageCount = 4;
                  phase = 17;
               } else {
                  optionIndex = 0;
                  // the opponent depends on the location and the player's level
                  if (cursor == 5) {
                     // Each challenge location has four challengers in level bands. For example,
                     // location 5 at level 15 meets enemy 7. Location 11, the only other location
                     // whose slots include an 8 apart from location 2, always meets enemy 18.
                     if (gameState.level <= 10) {
                        enemyId = 1;
                     } else if (gameState.level <= 18) {
                        enemyId = 7;
                     } else if (gameState.level >= 38) {
                        enemyId = 20;
                     } else {
                        enemyId = 13;
                     }
                  } else if (cursor == 6) {
                     if (gameState.level <= 8) {
                        enemyId = 0;
                     } else if (gameState.level <= 16) {
                        enemyId = 6;
                     } else if (gameState.level >= 34) {
                        enemyId = 19;
                     } else {
                        enemyId = 12;
                     }
                  } else if (cursor == 0) {
                     if (gameState.level <= 10) {
                        enemyId = 2;
                     } else if (gameState.level <= 20) {
                        enemyId = 8;
                     } else if (gameState.level >= 42) {
                        enemyId = 21;
                     } else {
                        enemyId = 14;
                     }
                  } else if (cursor == 8) {
                     if (gameState.level <= 12) {
                        enemyId = 3;
                     } else if (gameState.level <= 22) {
                        enemyId = 9;
                     } else if (gameState.level >= 46) {
                        enemyId = 22;
                     } else {
                        enemyId = 15;
                     }
                  } else if (cursor == 13) {
                     if (gameState.level <= 14) {
                        enemyId = 4;
                     } else if (gameState.level <= 24) {
                        enemyId = 10;
                     } else if (gameState.level >= 50) {
                        enemyId = 23;
                     } else {
                        enemyId = 16;
                     }
                  } else if (cursor == 14) {
                     if (gameState.level <= 17) {
                        enemyId = 5;
                     } else if (gameState.level <= 26) {
                        enemyId = 11;
                     } else if (gameState.level >= 54) {
                        enemyId = 24;
                     } else {
                        enemyId = 17;
                     }
                  } else {
                     enemyId = 18;
                  }

                  // The offset is drawn before the prompt, so the level shown there already
                  // includes it, and phase 18 scales the enemy's hp by the same offset.
                  levelOffset = Math.abs(random.nextInt()) % 3 - 1;
                  phase = 18;
               }
            } else if (phase == 7) {
               // Up and down scroll the dialog text. Confirm advances it.
               if (keyCode != -1 && keyCode != '2') {
                  if (keyCode != -2 && keyCode != '8') {
                     if (keyCode == -5 || keyCode == '5' || keyCode == -6) {
                        // Confirm first scrolls the current text, and the script advances only
                        // once the text's end is reached.
                        if (!choiceBox.isAtEnd()) {
                           choiceBox.scrollDown();
                        } else {
                           // scenes that jump over branches of the script
                           if (chapter == 1 && sceneIndex == 10
                              || chapter == 2 && sceneIndex == 22
                              || chapter == 3 && sceneIndex == 6
                              || chapter == 4 && sceneIndex == 18
                              || chapter == 6 && sceneIndex == 3
                              || chapter == 6 && sceneIndex == 26
                              || chapter == 7 && sceneIndex == 10
                              || chapter == 9 && sceneIndex == 110
                              || chapter == 14 && sceneIndex == 28 && gameState.stage == 25
                              || chapter == 14 && sceneIndex == 29
                              || chapter == 14 && sceneIndex == 42) {
                              sceneIndex += 2;
                           } else if (chapter == 6 && sceneIndex == 27 || chapter == 8 && sceneIndex == 34) {
                              sceneIndex += 4;
                           } else if (chapter == 13 && sceneIndex == 8) {
                              sceneIndex += 3;
                           } else if (chapter == 14 && sceneIndex == 3) {
                              // The stage picks the route through chapter 14: on stage 13 the next
                              // line plays, and otherwise 11 lines are skipped.
                              if (gameState.stage == 13) {
                                 ++sceneIndex;
                              } else {
                                 sceneIndex += 11;
                              }
                           } else if (chapter == 14 && sceneIndex == 13) {
                              sceneIndex += 11;
                           } else if (chapter == 14 && sceneIndex == 41) {
                              // The route also decides which recipe is granted here: recipe 4 on
                              // stage 13, and recipe 48 otherwise.
                              if (gameState.stage == 13) {
                                 gameState.unlock(4);
                                 ++sceneIndex;
                              } else {
                                 gameState.unlock(48);
                                 sceneIndex += 2;
                              }
                           } else if (chapter == 15 && sceneIndex == 5) {
                              // Chapter 15 splits on stage 14 the same way.
                              if (gameState.stage == 14) {
                                 ++sceneIndex;
                              } else {
                                 sceneIndex += 2;
                              }
                           } else if (chapter == 15 && sceneIndex == 7 || chapter == 15 && sceneIndex == 19) {
                              sceneIndex += 13;
                           } else if (chapter == 20 && sceneIndex == 22) {
                              if (gameState.stage == 19) {
                                 ++sceneIndex;
                              } else {
                                 sceneIndex += 4;
                              }
                           } else if (chapter == 20 && sceneIndex == 25) {
                              sceneIndex += 8;
                           } else if (chapter == 25 && sceneIndex == 20) {
                              // In chapter 25, branchIndex chooses which lines of each split are
                              // played, and the lines of the other routes are jumped over.
                              if (branchIndex == 1) {
                                 ++sceneIndex;
                              } else {
                                 sceneIndex += 3;
                              }
                           } else if (chapter == 25 && sceneIndex == 22) {
                              sceneIndex += 3;
                           } else if (chapter == 25 && sceneIndex == 28) {
                              if (branchIndex == 1) {
                                 ++sceneIndex;
                              } else {
                                 sceneIndex += 10;
                              }
                           } else if (chapter == 25 && sceneIndex == 37) {
                              sceneIndex += 13;
                           } else if (chapter == 25 && sceneIndex == 50) {
                              if (branchIndex == 2) {
                                 ++sceneIndex;
                              } else {
                                 sceneIndex += 3;
                              }
                           } else if (chapter == 25 && sceneIndex == 52) {
                              sceneIndex += 6;
                           } else if (chapter == 25 && sceneIndex == 54) {
                              if (branchIndex == 1) {
                                 ++sceneIndex;
                              } else {
                                 sceneIndex += 4;
                              }
                           } else if (chapter == 25 && sceneIndex == 57) {
                              sceneIndex += 5;
                           } else if (chapter == 25 && sceneIndex == 69) {
                              if (branchIndex == 1) {
                                 ++sceneIndex;
                              } else {
                                 sceneIndex += 3;
                              }
                           } else if (chapter == 25 && sceneIndex == 71) {
                              sceneIndex += 3;
                           } else if (chapter == 25 && sceneIndex == 74) {
                              if (gameState.stage == 24) {
                                 ++sceneIndex;
                              } else {
                                 sceneIndex += 2;
                              }
                           } else if (chapter == 25 && sceneIndex == 75) {
                              sceneIndex += 2;
                           } else if (chapter == 25 && sceneIndex == 98) {
                              if (branchIndex == 2) {
                                 ++sceneIndex;
                              } else {
                                 sceneIndex += 2;
                              }
                           } else if (chapter == 25 && sceneIndex == 99) {
                              sceneIndex += 2;
                           } else if (chapter == 25 && sceneIndex == 104) {
                              if (branchIndex == 2) {
                                 ++sceneIndex;
                              } else {
                                 sceneIndex += 2;
                              }
                           } else if (chapter == 25 && sceneIndex == 106) {
                              if (branchIndex == 0) {
                                 ++sceneIndex;
                              } else {
                                 sceneIndex += 3;
                              }
                           } else if (chapter == 25 && sceneIndex == 108) {
                              sceneIndex += 24;
                           } else if (chapter == 26 && sceneIndex == 14) {
                              // Chapter 26 plays two extra passages only on stage 37.
                              if (gameState.stage == 37) {
                                 ++sceneIndex;
                              } else {
                                 sceneIndex += 3;
                              }
                           } else if (chapter == 26 && sceneIndex == 16) {
                              sceneIndex += 3;
                           } else if (chapter == 26 && sceneIndex == 32) {
                              if (gameState.stage == 37) {
                                 ++sceneIndex;
                              } else {
                                 sceneIndex += 2;
                              }
                           } else if (chapter == 26 && sceneIndex == 33) {
                              sceneIndex += 2;
                           } else if (chapter == 35 && sceneIndex == 11) {
                              sceneIndex += 3;
                           } else if (chapter == 36 && sceneIndex == 9) {
                              sceneIndex += 12;
                           } else if (chapter == 36 && sceneIndex == 14) {
                              sceneIndex += 7;
                           } else if (chapter == 37 && sceneIndex == 10) {
                              sceneIndex += 6;
                           } else if (chapter == 39 && sceneIndex == 29) {
                              sceneIndex += 7;
                           } else if (chapter == 40 && sceneIndex == 5) {
                              sceneIndex += 23;
                           } else if (chapter == 40 && sceneIndex == 14) {
                              sceneIndex += 14;
                           } else if (chapter == 40 && sceneIndex == 22) {
                              sceneIndex += 6;
                           } else if (chapter == 41 && sceneIndex == 7) {
                              sceneIndex += 4;
                           } else if (chapter == 42 && sceneIndex == 10) {
                              sceneIndex += 21;
                           } else if (chapter == 42 && sceneIndex == 18) {
                              sceneIndex += 13;
                           } else if (chapter == 43 && sceneIndex == 12) {
                              sceneIndex += 3;
                           } else if (chapter == 44 && sceneIndex == 9) {
                              sceneIndex += 4;
                           } else if (chapter == 44 && sceneIndex == 11) {
                              sceneIndex += 2;
                           } else if (chapter == 45 && sceneIndex == 7) {
                              sceneIndex += 9;
                           } else {
                              ++sceneIndex;
                           }

                           // 28 ends the chapter, 27 starts a fight, 26 asks a question
                           if (StoryScript.line.opcodes[sceneIndex] == 28) {
                              // Chapter 0 ends on the map. Chapter 2 ends, while hasSavedGame is
                              // false, with a limit message that leads to the code menu.
                              if (chapter == 0) {
                                 phase = 5;
                              } else if (chapter == 2 && !hasSavedGame()) {
                                 choiceBox.setText("您已达到未认证版本的关卡限制，认证后才能开启后续关卡！", 11);
                                 nextState = 25;
                                 phase = 9;
                              } else if (chapter == 35) {
                                 // won picks which of two ending texts is shown. Both go to
                                 // phase 22, and the end of that text leads to the game-over
                                 // screen.
                                 if (won) {
                                    screenBox.setText(" \n \n \n \n\u963f\u67ab\u6210\u4e3a\u4e2d\u539f\u7684\u65b0\u53a8\u795e\uff0c\u5e76\u5982\u613f\u4ee5\u507f\u5f53\u4e0a\u4e86\u9ad8\u4e3d\u9a78\u9a6c\uff0c\u4eab\u5c3d\u8363\u534e\u5bcc\u8d35\u3002\n \n \n \n \n \n \n \n \n\u5510\u541f\u548c\u51b7\u73ca\u5f52\u9690\u7530\u56ed\uff0c\u4ece\u6b64\u4e0d\u95ee\u4e16\u4e8b\u3002\u963f\u4ec1\u4f24\u5fc3\u8fc7\u5ea6\uff0c\u82f1\u5e74\u65e9\u901d\u3002\u65e0\u7455\u770b\u7834\u7ea2\u5c18\uff0c\u51fa\u5bb6\u4e3a\u5c3c\u3002\n \n \n \n \n \n \n \n\u6d69\u52ab\u8fc7\u540e\uff0c\u4e2d\u539f\u53a8\u827a\u754c\u4ece\u6b64\u7fa4\u9f99\u65e0\u9996\uff0c\u4e00\u8e76\u4e0d\u632f\u3002", 11);
                                 } else {
                                    screenBox.setText(" \n \n \n \n\u963f\u67ab\u56de\u5230\u9ad8\u4e3d\u89c1\u82f1\u59ec\uff0c\u5374\u88ab\u62d2\u4e4b\u95e8\u5916\uff0c\u539f\u6765\u4e00\u5207\u90fd\u662f\u82f1\u59ec\u7684\u9634\u8c0b\uff0c\u5979\u6839\u672c\u4e0d\u7231\u963f\u67ab\uff0c\u4e5f\u6ca1\u6709\u6000\u5b55\u3002\n \n \n \n \n \n \n \n\u963f\u67ab\u4e00\u65e0\u6240\u6709\uff0c\u518d\u4e5f\u65e0\u5bb6\u53ef\u5f52\uff0c\u6700\u7ec8\u53c8\u56de\u5230\u51c0\u7d20\u5c71\u5e84\uff0c\u7ec8\u65e5\u5728\u78a7\u513f\u575f\u524d\u5b64\u72ec\u5f98\u5f8a...\n \n \n \n \n \n \n \n\u6d69\u52ab\u8fc7\u540e\uff0c\u4e2d\u539f\u53a8\u827a\u754c\u4ece\u6b64\u7fa4\u9f99\u65e0\u9996\uff0c\u4e00\u8e76\u4e0d\u632f\u3002", 11);
                                 }

                                 phase = 22;
                              } else if (chapter != 49 && chapter != 52 && chapter != 55) {
                                 // Optional chapters 36 to 46 change no stage and return to the
                                 // map.
                                 if (chapter >= 36 && chapter <= 46) {
                                    if (chapter == 46) {
                                       gameState.affinity[3] = 1;
                                    } else {
                                       gameState.sideEventDone[chapter - 36] = 1;
                                    }

                                    phase = 5;
                                 } else {
                                    // Story chapters move the stage on. Stage 12 branches by
                                    // branchFlag to 13 or 25, and stages 14 and 26 branch by
                                    // morality below 50 to 37 or 38, otherwise to 15 or 27.
                                    // Chapter 25 ends on 51, 54 or 57 by branchIndex. Most other
                                    // stages simply go up by one.
                                    if (gameState.stage == 12) {
                                       if (branchFlag == 0) {
                                          gameState.stage = 13;
                                       } else {
                                          gameState.stage = 25;
                                       }
                                    } else if (gameState.stage == 14) {
                                       if (gameState.morality < 50) {
                                          gameState.stage = 37;
                                       } else {
                                          gameState.stage = 15;
                                       }
                                    } else if (chapter == 25) {
                                       if (branchIndex == 0) {
                                          gameState.stage = 51;
                                       } else if (branchIndex == 1) {
                                          gameState.stage = 54;
                                       } else if (branchIndex == 2) {
                                          gameState.stage = 57;
                                       }
                                    } else if (gameState.stage == 26) {
                                       if (gameState.morality < 50) {
                                          gameState.stage = 38;
                                       } else {
                                          gameState.stage = 27;
                                       }
                                    } else if (gameState.stage == 37) {
                                       gameState.stage = 39;
                                    } else if (gameState.stage == 40) {
                                       gameState.unlock(34);
                                       ++gameState.stage;
                                    } else if (gameState.stage == 43) {
                                       // Stage 43 grants three tryLevelUp(100) calls before moving
                                       // to 44.
                                       gameState.tryLevelUp(100);
                                       gameState.tryLevelUp(100);
                                       gameState.tryLevelUp(100);
                                       ++gameState.stage;
                                    } else {
                                       ++gameState.stage;
                                    }

                                    // Stages that begin a titled chapter go through the title fade
                                    // of phase 4. All others return to the map directly.
                                    if (gameState.stage == 3
                                       || gameState.stage == 6
                                       || gameState.stage == 10
                                       || gameState.stage == 15
                                       || gameState.stage == 27
                                       || gameState.stage == 19
                                       || gameState.stage == 31
                                       || gameState.stage == 23
                                       || gameState.stage == 35
                                       || gameState.stage == 37
                                       || gameState.stage == 38
                                       || gameState.stage == 41
                                       || gameState.stage == 44
                                       || gameState.stage == 51
                                       || gameState.stage == 54
                                       || gameState.stage == 57) {
                                       frame = 0;
                                       phase = 4;
                                    } else {
                                       phase = 5;
                                    }
                                 }
                              } else {
                                 // Chapters 49, 52 and 55 end the game with a closing text in
                                 // phase 22, which then leads to the game-over screen.
                                 screenBox.setText(" \n \n \n全剧终。敬请期待该系列下一部作品《厨神之厨神秘录》，感谢您的支持！", 11);
                                 phase = 22;
                              }
                           } else if (StoryScript.line.opcodes[sceneIndex] == 27) {
                              // Opcode 27 starts a scripted fight. The enemy depends on the
                              // chapter and, for chapters with several fights, on the script line.
                              if (chapter == 2) {
                                 enemyId = 25;
                              } else if (chapter == 6) {
                                 enemyId = 26;
                              } else if (chapter == 8) {
                                 enemyId = 49;
                              } else if (chapter == 9) {
                                 enemyId = 27;
                              } else if (chapter == 14) {
                                 if (sceneIndex == 17) {
                                    enemyId = 28;
                                 } else if (sceneIndex == 19) {
                                    enemyId = 29;
                                 } else {
                                    enemyId = 30;
                                 }
                              } else if (chapter == 17) {
                                 enemyId = 50;
                              } else if (chapter == 23) {
                                 enemyId = 31;
                              } else if (chapter == 24) {
                                 enemyId = 32;
                              } else if (chapter == 25) {
                                 if (sceneIndex == 7) {
                                    enemyId = 33;
                                 } else if (sceneIndex == 9) {
                                    enemyId = 34;
                                 } else if (sceneIndex == 11) {
                                    enemyId = 35;
                                 } else {
                                    enemyId = 36;
                                 }
                              } else if (chapter == 26) {
                                 enemyId = 37;
                              } else if (chapter == 28) {
                                 enemyId = 38;
                              } else if (chapter == 32) {
                                 if (sceneIndex == 6) {
                                    enemyId = 39;
                                 } else if (sceneIndex == 14) {
                                    enemyId = 40;
                                 } else {
                                    enemyId = 41;
                                 }
                              } else if (chapter == 33) {
                                 enemyId = 42;
                              } else if (chapter == 34) {
                                 enemyId = 43;
                              } else if (chapter == 35) {
                                 enemyId = 44;
                              } else if (chapter == 43) {
                                 enemyId = 45;
                              } else if (chapter == 44) {
                                 if (sceneIndex == 3) {
                                    enemyId = 46;
                                 } else if (sceneIndex == 5) {
                                    enemyId = 47;
                                 } else {
                                    enemyId = 48;
                                 }
                              } else if (chapter == 49) {
                                 if (sceneIndex == 16) {
                                    enemyId = 51;
                                 } else if (sceneIndex == 22) {
                                    enemyId = 52;
                                 } else if (sceneIndex == 28) {
                                    enemyId = 53;
                                 } else if (sceneIndex == 34) {
                                    enemyId = 55;
                                 } else {
                                    enemyId = 56;
                                 }
                              } else if (chapter == 52) {
                                 if (sceneIndex == 15) {
                                    enemyId = 51;
                                 } else if (sceneIndex == 21) {
                                    enemyId = 52;
                                 } else if (sceneIndex == 26) {
                                    enemyId = 53;
                                 } else if (sceneIndex == 32) {
                                    enemyId = 54;
                                 } else {
                                    enemyId = 56;
                                 }
                              } else if (chapter == 55) {
                                 if (sceneIndex == 14) {
                                    enemyId = 51;
                                 } else if (sceneIndex == 20) {
                                    enemyId = 52;
                                 } else if (sceneIndex == 26) {
                                    enemyId = 53;
                                 } else if (sceneIndex == 32) {
                                    enemyId = 54;
                                 } else if (sceneIndex == 38) {
                                    enemyId = 55;
                                 } else {
                                    enemyId = 56;
                                 }
                              }

                              // The command wheel starts at recipes, and lastMenu is cleared so
                              // the first recipe list opens at page 0.
                              mode = 0;
                              menuCursor = 0;
                              lastMenu = -1;
                              // Scripted fights take the table HP as it is, unlike phase 18, which
                              // scales it by levelOffset.
                              enemyMaxHp = GameState.enemies[enemyId].hp;
                              enemyHp = enemyMaxHp;
                              // Fight music starts here, and leaving the result screen restores
                              // the game music.
                              SceneManager.play("fight");
                              phase = 19;
                           } else {
                              // Any other opcode shows the line, and opcode 26 also opens a
                              // two-way choice in phase 8.
                              choiceBox.setText(StoryScript.line.texts[sceneIndex], 11);
                              if (StoryScript.line.opcodes[sceneIndex] == 26) {
                                 choiceIndex = 0;
                                 phase = 8;
                              }
                           }
                        }
                     }
                  } else {
                     choiceBox.scrollDown();
                  }
               } else {
                  choiceBox.scrollUp();
               }
            } else if (phase == 8) {
               // Up and down both toggle between the two answers.
               if (keyCode != -1 && keyCode != '2' && keyCode != -2 && keyCode != '8') {
                  if (keyCode == -5 || keyCode == '5' || keyCode == -6) {
                     // Each chapter's answers change affinity, morality, recipes, items or gold
                     // and set how far the script jumps. The target line must exist in the loaded
                     // script.
                     if (chapter == 0 && choiceIndex == 1) {
                        sceneIndex += 2;
                     } else if (chapter == 1) {
                        if (choiceIndex == 0) {
                           ++sceneIndex;
                           gameState.addAffinity(2, 1);
                        } else {
                           sceneIndex += 2;
                        }
                     } else if (chapter == 2) {
                        if (sceneIndex == 12) {
                           if (choiceIndex == 0) {
                              gameState.changeMorality(1);
                           } else {
                              gameState.addAffinity(0, 1);
                           }

                           ++sceneIndex;
                        } else if (choiceIndex == 0) {
                           gameState.unlock(8);
                           ++sceneIndex;
                        } else {
                           gameState.addAffinity(0, 1);
                           sceneIndex += 3;
                        }
                     } else if (chapter == 3) {
                        if (choiceIndex == 0) {
                           ++sceneIndex;
                           gameState.changeMorality(1);
                        } else {
                           sceneIndex += 2;
                           gameState.changeMorality(-1);
                        }

                        gameState.unlock(21);
                     } else if (chapter == 4) {
                        if (choiceIndex == 1) {
                           sceneIndex += 2;
                           gameState.addAffinity(1, 1);
                        } else {
                           ++sceneIndex;
                        }
                     } else if (chapter == 5) {
                        if (sceneIndex == 3) {
                           if (choiceIndex == 0) {
                              gameState.addAffinity(1, 1);
                           }
                        } else {
                           if (choiceIndex == 1) {
                              gameState.addAffinity(1, 1);
                           }

                           gameState.unlock(28);
                           gameState.unlock(29);
                        }

                        ++sceneIndex;
                     } else if (chapter == 6) {
                        if (sceneIndex == 2) {
                           if (choiceIndex == 0) {
                              ++sceneIndex;
                              gameState.addAffinity(1, 1);
                           } else {
                              sceneIndex += 2;
                           }
                        } else if (choiceIndex == 0) {
                           ++sceneIndex;
                           gameState.changeMorality(1);
                        } else {
                           sceneIndex += 2;
                        }
                     } else if (chapter == 7) {
                        if (choiceIndex == 1) {
                           sceneIndex += 2;
                           gameState.addAffinity(2, 1);
                        } else {
                           ++sceneIndex;
                        }
                     } else if (chapter == 8) {
                        if (sceneIndex == 6) {
                           if (choiceIndex == 0) {
                              gameState.addAffinity(0, 1);
                           }
                        } else if (choiceIndex == 1) {
                           gameState.addAffinity(0, 1);
                        } else {
                           gameState.changeMorality(1);
                        }

                        ++sceneIndex;
                     } else if (chapter == 9) {
                        if (sceneIndex == 109) {
                           if (choiceIndex == 0) {
                              gameState.addAffinity(1, 1);
                              ++sceneIndex;
                           } else {
                              gameState.addAffinity(0, 1);
                              sceneIndex += 2;
                           }
                        } else if (sceneIndex == 103) {
                           if (choiceIndex == 0) {
                              gameState.addAffinity(2, 1);
                           }

                           ++sceneIndex;
                        } else {
                           if (choiceIndex == 0) {
                              gameState.addAffinity(1, 1);
                           } else {
                              gameState.addAffinity(2, 1);
                           }

                           ++sceneIndex;
                        }
                     } else if (chapter == 10) {
                        if (choiceIndex == 1) {
                           gameState.addAffinity(1, 1);
                        } else {
                           gameState.changeMorality(1);
                        }

                        ++sceneIndex;
                     } else if (chapter == 11) {
                        if (choiceIndex == 0) {
                           gameState.changeMorality(1);
                        }

                        ++sceneIndex;
                     } else if (chapter == 12) {
                        if (sceneIndex == 5) {
                           if (choiceIndex == 1) {
                              gameState.addAffinity(0, 1);
                           } else {
                              gameState.changeMorality(1);
                           }
                        } else if (choiceIndex == 0) {
                           gameState.addAffinity(0, 1);
                        }

                        ++sceneIndex;
                     } else if (chapter == 13) {
                        // The first choice of chapter 13 sets branchFlag, which is read when a
                        // chapter ends on stage 12, and answer 0 also lowers morality by 10.
                        if (sceneIndex == 6) {
                           if (choiceIndex == 0) {
                              gameState.addAffinity(1, 1);
                              gameState.changeMorality(-10);
                              branchFlag = 0;
                              ++sceneIndex;
                           } else {
                              sceneIndex += 3;
                              branchFlag = 1;
                           }
                        } else {
                           if (choiceIndex == 0) {
                              gameState.addAffinity(2, 1);
                           }

                           ++sceneIndex;
                        }
                     } else if (chapter == 15) {
                        if (sceneIndex == 6) {
                           if (choiceIndex == 0) {
                              gameState.changeMorality(8);
                              sceneIndex += 2;
                           } else {
                              sceneIndex += 14;
                           }
                        } else {
                           if (choiceIndex == 0) {
                              gameState.addAffinity(0, 1);
                           }

                           ++sceneIndex;
                        }
                     } else if (chapter == 16) {
                        if (choiceIndex == 0) {
                           gameState.addAffinity(0, 1);
                        }

                        ++sceneIndex;
                     } else if (chapter == 17) {
                        if (choiceIndex == 0) {
                           gameState.addAffinity(2, 1);
                        }

                        ++sceneIndex;
                     } else if (chapter == 20) {
                        if (choiceIndex == 1) {
                           gameState.addAffinity(2, 1);
                        }

                        ++sceneIndex;
                     } else if (chapter == 21) {
                        if (sceneIndex == 6) {
                           if (choiceIndex == 0) {
                              gameState.addAffinity(1, 1);
                           } else {
                              gameState.addAffinity(2, 1);
                           }
                        } else {
                           if (choiceIndex == 1) {
                              gameState.addAffinity(2, 1);
                           }

                           gameState.unlock(34);
                        }

                        ++sceneIndex;
                     } else if (chapter == 22) {
                        if (choiceIndex == 1) {
                           gameState.addAffinity(1, 1);
                        }

                        ++sceneIndex;
                     } else if (chapter == 23) {
                        if (sceneIndex == 23) {
                           if (choiceIndex == 0) {
                              gameState.addAffinity(2, 1);
                           }
                        } else if (choiceIndex == 1) {
                           gameState.addAffinity(0, 1);
                        }

                        ++sceneIndex;
                     } else if (chapter == 36) {
                        // In the optional chapters, answers often cost or grant gold, items or
                        // recipes directly.
                        if (sceneIndex == 4) {
                           if (choiceIndex == 0) {
                              sceneIndex += 17;
                           } else {
                              gameState.addMoney(-100);
                              ++sceneIndex;
                           }
                        } else if (sceneIndex == 8) {
                           if (choiceIndex == 0) {
                              ++sceneIndex;
                           } else {
                              sceneIndex += 2;
                           }
                        } else if (sceneIndex == 11) {
                           if (choiceIndex == 0) {
                              sceneIndex -= 2;
                           } else {
                              ++sceneIndex;
                           }
                        } else if (choiceIndex == 0) {
                           gameState.unlock(10);
                           sceneIndex += 2;
                        } else {
                           ++gameState.itemCounts[18];
                           ++sceneIndex;
                        }
                     } else if (chapter == 37) {
                        if (sceneIndex == 1) {
                           if (choiceIndex == 1) {
                              sceneIndex += 15;
                           } else {
                              gameState.addMoney(-50);
                              ++sceneIndex;
                           }
                        } else if (sceneIndex == 3) {
                           if (choiceIndex == 0) {
                              sceneIndex += 13;
                           } else {
                              gameState.addMoney(-50);
                              ++sceneIndex;
                           }
                        } else if (choiceIndex == 0) {
                           gameState.addMoney(-100);
                           gameState.unlock(2);
                           ++sceneIndex;
                        } else {
                           gameState.unlock(38);
                           sceneIndex += 6;
                        }
                     } else if (chapter == 38) {
                        if (sceneIndex == 4) {
                           if (choiceIndex == 1) {
                              sceneIndex += 16;
                           } else {
                              ++sceneIndex;
                           }
                        } else if (sceneIndex == 7) {
                           if (choiceIndex == 0) {
                              sceneIndex += 13;
                           } else {
                              ++sceneIndex;
                           }
                        } else if (choiceIndex == 0) {
                           gameState.addMoney(300);
                           sceneIndex += 3;
                        } else {
                           gameState.unlock(20);
                           ++sceneIndex;
                        }
                     } else if (chapter == 39) {
                        if (sceneIndex == 8) {
                           if (choiceIndex == 1) {
                              gameState.addMoney(100);
                              sceneIndex += 28;
                           } else {
                              ++sceneIndex;
                           }
                        } else if (choiceIndex == 0) {
                           gameState.unlock(36);
                           ++sceneIndex;
                        } else {
                           gameState.unlock(23);
                           sceneIndex += 10;
                        }
                     } else if (chapter == 40) {
                        if (sceneIndex == 1) {
                           if (choiceIndex == 1) {
                              sceneIndex += 22;
                           } else {
                              ++sceneIndex;
                           }
                        } else if (sceneIndex == 4) {
                           if (choiceIndex == 0) {
                              ++sceneIndex;
                           } else {
                              gameState.addMoney(-300);
                              sceneIndex += 2;
                           }
                        } else if (sceneIndex == 8) {
                           if (choiceIndex == 0) {
                              gameState.unlock(25);
                              ++sceneIndex;
                           } else {
                              gameState.unlock(41);
                              sceneIndex += 7;
                           }
                        } else if (choiceIndex == 0) {
                           gameState.addMoney(-100);
                           ++gameState.itemCounts[19];
                           ++sceneIndex;
                        } else {
                           sceneIndex += 3;
                        }
                     } else if (chapter == 41) {
                        if (sceneIndex == 1) {
                           if (choiceIndex == 1) {
                              sceneIndex += 7;
                           } else {
                              ++sceneIndex;
                           }
                        } else if (sceneIndex == 3) {
                           if (choiceIndex == 0) {
                              sceneIndex += 8;
                           } else {
                              gameState.unlock(44);
                              gameState.addMoney(-200);
                              ++sceneIndex;
                           }
                        } else if (choiceIndex == 0) {
                           gameState.addMoney(-100);
                           ++gameState.itemCounts[16];
                           ++sceneIndex;
                        } else {
                           sceneIndex += 2;
                        }
                     } else if (chapter == 42) {
                        if (sceneIndex == 1) {
                           if (choiceIndex == 0) {
                              gameState.unlock(16);
                              sceneIndex += 18;
                           } else {
                              ++sceneIndex;
                           }
                        } else if (sceneIndex == 3) {
                           if (choiceIndex == 0) {
                              sceneIndex += 28;
                           } else {
                              gameState.addMoney(-300);
                              ++sceneIndex;
                           }
                        } else if (choiceIndex == 0) {
                           gameState.addMoney(-500);
                           ++sceneIndex;
                        } else {
                           gameState.unlock(27);
                           sceneIndex += 3;
                        }
                     } else if (chapter == 44) {
                        if (choiceIndex == 0) {
                           sceneIndex += 12;
                        } else {
                           ++sceneIndex;
                        }
                     } else if (chapter == 45) {
                        if (sceneIndex == 2) {
                           if (choiceIndex == 1) {
                              sceneIndex += 14;
                           } else {
                              ++sceneIndex;
                           }
                        } else if (choiceIndex == 0) {
                           ++sceneIndex;
                        } else {
                           gameState.unlock(39);
                           sceneIndex += 2;
                        }
                     } else if (chapter == 46) {
                        // right answers raise every proficiency that is above 0 and below 900
                        int bonus = 0;
                        if ((sceneIndex == 15 || sceneIndex == 21 || sceneIndex == 25) && choiceIndex == 0
                           || (sceneIndex == 17 || sceneIndex == 19 || sceneIndex == 23) && choiceIndex == 1) {
                           bonus = 30;
                        } else if ((sceneIndex == 27 || sceneIndex == 31 || sceneIndex == 33) && choiceIndex == 0
                           || (sceneIndex == 29 || sceneIndex == 35 || sceneIndex == 37) && choiceIndex == 1) {
                           bonus = 70;
                        }

                        // Proficiencies of 0 and of 900 or more are left alone. For example, 880 +
                        // 70 gives 950.
                        for (int index = 0; index < 48; ++index) {
                           if (gameState.proficiency[index] < 900 && gameState.proficiency[index] > 0) {
                              gameState.proficiency[index] += bonus;
                           }
                        }

                        ++sceneIndex;
                     } else {
                        ++sceneIndex;
                     }

                     // After a choice, an end opcode returns to the map. Optional chapters also
                     // mark sideEventDone here, so chapter 46 marks entry 10.
                     if (StoryScript.line.opcodes[sceneIndex] == 28) {
                        if (chapter >= 36) {
                           gameState.sideEventDone[chapter - 36] = 1;
                        }

                        phase = 5;
                     } else {
                        choiceBox.setText(StoryScript.line.texts[sceneIndex], 11);
                        phase = 7;
                     }
                  }
               } else {
                  // Up and down both toggle between the two answers.
                  choiceIndex = (choiceIndex + 1) % 2;
               }
            } else if (phase == 14) {
               // Game menu: up and down wrap over five rows, and back returns to the map.
               if (keyCode != -1 && keyCode != '2') {
                  if (keyCode != -2 && keyCode != '8') {
                     if (keyCode != -5 && keyCode != '5' && keyCode != -6) {
                        if (keyCode == '7' || keyCode == -7) {
                           phase = 5;
                        }
                     } else if (optionIndex == 0) {
                        // Saving needs the record flag. Without it the code menu opens instead,
                        // and it returns here.
                        if (hasSavedGame()) {
                           slotAction = 1;
                           saveSlot = 0;
                           phase = 11;
                        } else {
                           mode = 0;
                           codeRow = 0;
                           nextState = 14;
                           phase = 25;
                        }
                     } else if (optionIndex == 1) {
                        // Row 1 returns to the title menu and its music, without saving.
                        menuCursor = 0;
                        SceneManager.play("menu");
                        phase = 1;
                     } else if (optionIndex == 2) {
                        // Row 2 opens the code menu the same way the main menu does, but returns
                        // here.
                        if (hasSavedGame()) {
                           mode = 7;
                        } else {
                           mode = 0;
                           codeRow = 0;
                        }

                        nextState = 14;
                        phase = 25;
                     } else if (optionIndex == 3) {
                        // helpFrom 1 makes the help screen return to this menu.
                        helpFrom = 1;
                        screenBox.setText("           游戏帮助\n游戏按键：\n方向上为数字键２或导航上键；方向下为数字键８或导航下键；方向左为数字键４或导航左键；方向右为数字键６或导航右键；确认为数字键５或左软键或导航中键；返回为数字键７或右软键；音乐开关为＃键。\n游戏资费：\n本游戏资费为８元，通过购买验证码的方式支付，购买后在用户验证菜单里验证后，就可以终身畅玩游戏。\n独家发行：\nSample Publisher\n客服电话：\n000-00000000\n客服传真：\n000-00000001\n客服信箱：\nservice@publisher.example\n游戏官方网站：\nhttp://www.publisher.example\n手机网站：\nhttp://wap.publisher.example\n内容提供：\nSample Studio\nSample Media\n \n       制作人员名单\n制作人：Wang Ming\n \n游戏策划：Zhao Lei\n               Sun Hao\n脚本编写：Sun Hao\n \n程序开发：Qian Feng\n               Wang Ming\n \n美术设计：Zhao Lei\n               Zhou Yan\n \n游戏测试：Wu Tao\n               Hu Kai\n               Ma Rui", 11);
                        phase = 3;
                     } else if (optionIndex == 4) {
                        phase = 5;
                     }
                  } else {
                     optionIndex = (optionIndex + 1) % 5;
                  }
               } else {
                  --optionIndex;
                  if (optionIndex < 0) {
                     optionIndex = 4;
                  }
               }
            } else if (phase == 18) {
               // Both keys toggle, since the prompt has only two rows.
               if (keyCode == -1 || keyCode == '2') {
                  optionIndex = (optionIndex + 1) % 2;
               } else if (keyCode == -2 || keyCode == '8') {
                  optionIndex = (optionIndex + 1) % 2;
               } else if (keyCode == -5 || keyCode == '5' || keyCode == -6) {
                  if (optionIndex == 0) {
                     mode = 0;
                     menuCursor = 0;
                     lastMenu = -1;
                     // Map challengers scale their hp by levelOffset tenths, so 200 hp with -1
                     // gives 180.
                     enemyHp = GameState.enemies[enemyId].hp * (10 + levelOffset) / 10;
                     enemyMaxHp = enemyHp;
                     SceneManager.play("fight");
                     phase = 19;
                  } else {
                     phase = 6;
                  }
               }
            } else if (phase == 19) {
               // Any key leaves the versus screen. Effects from the last fight are cleared here.
               if (mode == 0) {
                  bonusTurns = 0;
                  frameCount = 0;
                  ++mode;
               } else if (mode == 1) {
                  if (keyCode != -1 && keyCode != '2' && keyCode != -3 && keyCode != '4') {
                     if (keyCode != -2 && keyCode != '8' && keyCode != -4 && keyCode != '6') {
                        if (keyCode == -5 || keyCode == '5' || keyCode == -6) {
                           // Flee: map challengers escape half the time, and story enemies refuse.
                           // The next key acts on the stored outcome in mode 2.
                           if (menuCursor == 2) {
                              if (enemyId < 25) {
                                 if (rollPercent(50)) {
                                    battleBox.setText("阿枫逃跑成功！", 11);
                                    SceneManager.play("game");
                                    nextState = 5;
                                 } else {
                                    battleBox.setText("阿枫逃跑失败！", 11);
                                    nextState = 19;
                                 }
                              } else {
                                 battleBox.setText("不能逃跑！", 11);
                              }
                           } else if (menuCursor == 3) {
                              battleBox.setText("阿枫休息。\n厨力值增加：\n精元值增加：", 11);
                           } else {
                              // Recipes always have a count. Items and combos with none set a
                              // message, and mode 2 then returns on the next key.
                              int count;
                              if (menuCursor == 1) {
                                 if ((count = gameState.itemKinds()) == 0) {
                                    battleBox.setText("没有任何道具！\n", 11);
                                 }
                              } else if (menuCursor == 4) {
                                 if ((count = gameState.comboCount()) == 0) {
                                    battleBox.setText("没有任何组合技！\n", 11);
                                 }
                              } else {
                                 count = gameState.recipeCount();
                              }

                              // seven entries per page
                              if (count % 7 == 0) {
                                 pageCount = count / 7;
                              } else {
                                 pageCount = count / 7 + 1;
                              }

                              // Page and row are kept only when the recipe list (0) is reopened
                              // right after itself.
                              if (menuCursor != 0 || lastMenu != 0) {
                                 gridPage = 0;
                                 optionIndex = 0;
                              }

                              lastMenu = menuCursor;
                           }

                           ++mode;
                        }
                     } else {
                        menuCursor = (menuCursor + 1) % 5;
                     }
                  } else {
                     --menuCursor;
                     if (menuCursor < 0) {
                        menuCursor = 4;
                     }
                  }
               } else if (mode == 2) {
                  // Mode 2 reacts to the key that follows the action chosen in mode 1.
                  if (menuCursor == 2) {
                     if (enemyId < 25) {
                        // nextState 5 marks a successful flight. A failed one (19) hands the turn
                        // to the enemy.
                        if (nextState == 5) {
                           phase = nextState;
                        } else {
                           frame = 39;
                           mode = 4;
                        }
                     } else {
                        mode = 1;
                     }
                  } else if (menuCursor == 3) {
                     frame = 39;
                     mode = 4;
                  } else if (menuCursor == 1 && gameState.itemKinds() == 0 || menuCursor == 4 && gameState.comboCount() == 0) {
                     mode = 1;
                  } else if (keyCode != -1 && keyCode != '2') {
                     if (keyCode != -2 && keyCode != '8') {
                        if (keyCode != -3 && keyCode != '4') {
                           if (keyCode != -4 && keyCode != '6') {
                              if (keyCode != -5 && keyCode != '5' && keyCode != -6) {
                                 if (keyCode == '7' || keyCode == -7) {
                                    mode = 1;
                                 }
                              } else if (menuCursor == 0) {
                                 // Recipes and combos start only when mp covers their cost, and
                                 // items always start. frame -1 makes run's first step show frame
                                 // 0.
                                 int recipe = gameState.recipeAt(optionIndex + 7 * gridPage);
                                 if (gameState.mp >= GameState.recipes[recipe].cost) {
                                    frame = -1;
                                    mode = 3;
                                 }
                              } else if (menuCursor == 4) {
                                 int combo = gameState.comboAt(optionIndex + 7 * gridPage);
                                 if (gameState.mp >= GameState.combos[combo].cost) {
                                    frame = -1;
                                    mode = 3;
                                 }
                              } else {
                                 frame = -1;
                                 mode = 3;
                              }
                           } else {
                              // Left and right change page with wrap and put the row back to 0.
                              ++gridPage;
                              if (gridPage == pageCount) {
                                 gridPage = 0;
                              }

                              optionIndex = 0;
                           }
                        } else {
                           --gridPage;
                           if (gridPage < 0) {
                              gridPage = pageCount - 1;
                           }

                           optionIndex = 0;
                        }
                     } else if (gridPage == pageCount - 1) {
                        int lastCount;
                        if (menuCursor == 1) {
                           lastCount = gameState.itemKinds() % 7;
                        } else if (menuCursor == 4) {
                           lastCount = gameState.comboCount() % 7;
                        } else {
                           lastCount = gameState.recipeCount() % 7;
                        }

                        if (lastCount == 0) {
                           lastCount = 7;
                        }

                        optionIndex = (optionIndex + 1) % lastCount;
                     } else {
                        optionIndex = (optionIndex + 1) % 7;
                     }
                  } else {
                     // Up from the first row wraps to the last row of the same page.
                     --optionIndex;
                     if (optionIndex < 0) {
                        if (gridPage == pageCount - 1) {
                           int lastCount;
                           if (menuCursor == 1) {
                              lastCount = gameState.itemKinds() % 7;
                           } else if (menuCursor == 4) {
                              lastCount = gameState.comboCount() % 7;
                           } else {
                              lastCount = gameState.recipeCount() % 7;
                           }

                           if (lastCount == 0) {
                              lastCount = 7;
                           }

                           optionIndex = lastCount - 1;
                        } else {
                           optionIndex = 6;
                        }
                     }
                  }
               } else {
                  // Keys during animations (modes 3 and 4) are ignored. Only the result screen
                  // (mode 5) moves on.
                  if (mode != 5) {
                     return;
                  }

                  // Map fights return to the map whatever the outcome.
                  if (enemyId < 25) {
                     phase = 5;
                  } else if (!won && (enemyId != 25 && enemyId != 26 && enemyId != 38 && enemyId < 44 || enemyId >= 50)) {
                     screenBox.setText(" \n \n \n \n          游戏结束", 11);
                     phase = 21;
                     menuCursor = 0;
                     nextState = 1;
                  } else {
                     // After a story fight the script resumes past the fight line. After a lost
                     // fight some chapters jump further, for example chapter 43 moves on 7 scenes
                     // instead of 1.
                     if (chapter == 35 && !won) {
                        sceneIndex += 3;
                     } else if (chapter == 43 && !won) {
                        sceneIndex += 7;
                     } else if (chapter == 8 && !won) {
                        sceneIndex += 4;
                     } else if (chapter == 44) {
                        if (sceneIndex == 3 && !won) {
                           sceneIndex += 9;
                        } else if (sceneIndex == 5 && !won) {
                           sceneIndex += 7;
                        } else if (sceneIndex == 7) {
                           if (won) {
                              gameState.unlock(13);
                              ++sceneIndex;
                           } else {
                              gameState.unlock(11);
                              sceneIndex += 3;
                           }
                        } else {
                           ++sceneIndex;
                        }
                     } else {
                        ++sceneIndex;
                     }

                     // The chapter's script is still loaded, so the next line is shown in phase 7.
                     choiceBox.setText(StoryScript.line.texts[sceneIndex], 11);
                     phase = 7;
                  }

                  // Game music resumes after every result, whatever the outcome.
                  SceneManager.play("game");
               }
            } else if (phase == 25) {
               // Code menu keys. Modes 9 and 10 scroll a help text and return to the menu at its
               // end or on back.
               if (mode >= 9) {
                  if (keyCode != -1 && keyCode != '2') {
                     if (keyCode != -2 && keyCode != '8') {
                        if (keyCode != -5 && keyCode != '5' && keyCode != -6) {
                           if (keyCode == '7' || keyCode == -7) {
                              mode = 0;
                           }
                        } else if (!choiceBox.isAtEnd()) {
                           choiceBox.scrollDown();
                        } else {
                           mode = 0;
                        }
                     } else {
                        choiceBox.scrollDown();
                     }
                  } else {
                     choiceBox.scrollUp();
                  }
               } else if (mode == 8) {
                  // Mode 8 returns to the menu on any key.
                  mode = 0;
               } else if (mode >= 6) {
                  // Modes 6 and 7 leave the menu for nextState on any key.
                  phase = nextState;
               } else if (mode >= 4) {
                  // Modes 4 and 5, the purchase results, return to the menu on any key.
                  mode = 0;
               } else if (mode == 3) {
                  // After a rejected code only -5 or -6 acts: the input is cleared and entry
                  // starts again.
                  if (keyCode == -5 || keyCode == -6) {
                     codeInput = "";
                     mode = 2;
                  }
               } else if (mode == 2) {
                  // entering the verification code, at most twelve digits
                  if (keyCode >= '0' && keyCode <= '9') {
                     if (codeInput.length() < 12) {
                        // keyCode - '0' is the digit as an int, so pressing '7' appends the
                        // character 7. Input stops growing at 12 digits.
                        codeInput = codeInput + (keyCode - '0');
                     }
                  } else if (keyCode == '*') {
                     // The star key clears the input.
                     codeInput = "";
                  } else if (keyCode != -5 && keyCode != -6) {
                     if (keyCode == -7) {
                        mode = 0;
                     }
                  } else {
                     // Confirm hands over to paint: mode -1 draws the waiting text, and mode -2
                     // runs the check.
                     mode = -1;
                  }
               } else {
                  // Keys are ignored while a check is pending.
                  if (mode < 0) {
                     return;
                  }

                  if (keyCode != -1 && keyCode != '2') {
                     if (keyCode != -2 && keyCode != '8') {
                        if (keyCode != -5 && keyCode != '5' && keyCode != -6) {
                           if (keyCode == -7 && mode == 0) {
                              phase = nextState;
                           }
                        } else if (mode == 0) {
                           // Row 0 starts code entry with empty input.
                           if (codeRow == 0) {
                              codeInput = "";
                              mode = 2;
                           } else if (codeRow == 1) {
                              itemIndex = 0;
                              mode = 1;
                           } else if (codeRow == 2) {
                              // The platform request may throw. Failures are ignored, and the info
                              // text shows either way.
                              try {
                                 midlet.platformRequest("http://wap.publisher.example/mw.jsp");
                              } catch (Exception ignored) {
                              }

                              mode = 8;
                           } else if (codeRow == 3) {
                              choiceBox.setText("\u4e70\u9a8c\u8bc1\u7801\u5e2e\u52a9\uff1a\n\uff11\uff0e\u9a8c\u8bc1\u7801\u662f\u901a\u8fc7\u53d1\u9001\u77ed\u4fe1\u8d2d\u4e70\u7684\uff0c\u5982\u679c\u624b\u673a\u63d0\u793a\u60a8\u53d1\u9001\u77ed\u4fe1\uff0c\u8bf7\u786e\u5b9a\u3002\n\uff12\uff0e\u8d2d\u4e70\u9a8c\u8bc1\u7801\u540c\u65f6\u4f1a\u5f00\u901a\u624b\u673a\u94b1\u5305\uff0c\u5f00\u901a\u624b\u673a\u94b1\u5305\u662f\u514d\u8d39\u7684\u3002\u6240\u4ee5\u60a8\u53ef\u80fd\u4f1a\u6536\u5230\u77ed\u4fe1\u544a\u77e5\u60a8\u7684\u94b1\u5305\u5bc6\u7801\u3002\u8fd9\u6761\u77ed\u4fe1\u4e5f\u662f\u514d\u8d39\u7684\u3002\n\uff13\uff0e\u9a8c\u8bc1\u7801\u4f1a\u901a\u8fc7\u77ed\u4fe1\u901a\u77e5\u60a8\uff0c\u4e3a\uff11\uff12\u4f4d\u3002\u60a8\u6536\u5230\u540e\u8bf7\u7528\u7b14\u6284\u4e0b\u6765\uff0c\u7136\u540e\u5230\u6e38\u620f\u9a8c\u8bc1\u4e2d\u8f93\u5165\u3002\n\uff14\uff0e\u5982\u679c\u60a8\u7684\u624b\u673a\u94b1\u5305\u91cc\u7684\u4f59\u989d\u4e0d\u8db3\u4ee5\u8d2d\u4e70\u8fd9\u4e2a\u6e38\u620f\u7684\u9a8c\u8bc1\u7801\uff0c\u8bf7\u5148\u4e3a\u94b1\u5305\u5145\u503c\u3002\u8bf7\u70b9\u51fb\u83dc\u5355\u4e2d\u7684\u201c\u94b1\u5305\u5145\u503c\u201d\u6309\u94ae\u8fdb\u884c\u8054\u7f51\u5145\u503c\u3002\n\uff15\uff0e\u5982\u679c\u60a8\u70b9\u51fb\u786e\u5b9a\u8d2d\u4e70\u9a8c\u8bc1\u7801\u540e\u6ca1\u6709\u6536\u5230\u4efb\u4f55\u77ed\u4fe1\u56de\u590d\u3002\u53ef\u80fd\u662f\u56e0\u4e3a\u60a8\u6240\u5c5e\u5730\u533a\u7684\u77ed\u4fe1\u670d\u52a1\u51fa\u73b0\u6545\u969c\uff0c\u8bf7\u7528\u624b\u673a\u767b\u9646http://wap.publisher.example\uff0c\u627e\u5230\u672c\u6e38\u620f\u4e13\u533a\u7684\u652f\u4ed8\u7cfb\u7edf\u91cc\u8d2d\u4e70\u3002", 11);
                              mode = 9;
                           } else if (codeRow == 4) {
                              choiceBox.setText("\u6e38\u620f\u9a8c\u8bc1\u5e2e\u52a9\uff1a\n\uff11\uff0e\u8f93\u5165\u6e38\u620f\u9a8c\u8bc1\u7801\u540e\uff0c\u5982\u679c\u624b\u673a\u63d0\u793a\u60a8\u8054\u7f51\uff0c\u8bf7\u70b9\u51fb\u786e\u5b9a\u3002\n\uff12\uff0e\u8054\u7f51\u8ba4\u8bc1\u8fc7\u7a0b\u4e2d\uff0c\u624b\u673a\u952e\u76d8\u662f\u65e0\u6cd5\u8fdb\u884c\u64cd\u4f5c\u7684\uff0c\u8bf7\u8010\u5fc3\u7b49\u5f85\u3002\n\uff13\uff0e\u5982\u679c\u9a8c\u8bc1\u5931\u8d25\u8bf7\u68c0\u67e5\u9a8c\u8bc1\u7801\u7684\u8f93\u5165\u662f\u5426\u6709\u8bef\u3002\n\uff14\uff0e\u4e00\u4e2a\u9a8c\u8bc1\u7801\u53ea\u80fd\u4f7f\u7528\u4e00\u6b21\uff0c\u591a\u6b21\u4f7f\u7528\u5c06\u65e0\u6548\u3002", 11);
                              mode = 10;
                           } else {
                              try {
                                 midlet.platformRequest("http://wap.publisher.example/payment/08A.jsp?cid=00&aid=YOUR_APP_ID");
                              } catch (Exception ignored) {
                              }

                              mode = 0;
                           }
                        } else if (mode == 1) {
                           // Cancel (1) returns to the menu. Otherwise authorize(0) picks the
                           // success text (5) or the failure text (4).
                           if (itemIndex == 1) {
                              mode = 0;
                           } else if (gameState.authorize(0)) {
                              mode = 5;
                           } else {
                              mode = 4;
                           }
                        }
                     } else if (mode == 0) {
                        codeRow = (codeRow + 1) % 6;
                     } else if (mode == 1) {
                        // With two rows, both directions toggle. The + 2 keeps the value
                        // nonnegative.
                        itemIndex = (itemIndex + 1 + 2) % 2;
                     }
                  } else if (mode == 0) {
                     --codeRow;
                     if (codeRow < 0) {
                        codeRow = 5;
                     }
                  } else if (mode == 1) {
                     itemIndex = (itemIndex - 1 + 2) % 2;
                  }
               }
            } else if (phase == 15) {
               // An upload result (4 or 5) returns to the menu, and the same key is then handled
               // as a menu key, so a confirm reopens the row under optionIndex.
               if (mode >= 4) {
                  mode = 0;
               }

               if (keyCode != -1 && keyCode != '2') {
                  if (keyCode != -2 && keyCode != '8') {
                     if (keyCode != -5 && keyCode != '5' && keyCode != -6) {
                        if (keyCode == '7' || keyCode == -7) {
                           if (mode == 0) {
                              phase = 6;
                           } else if (mode == 1 || mode == 2) {
                              mode = 0;
                           }
                        }
                     } else if (mode == 0) {
                        if (optionIndex == 0) {
                           mode = 1;
                        } else if (optionIndex == 1) {
                           int count;
                           // Recipe pages of five, rounded up, opening at page 0.
                           if ((count = gameState.recipeCount()) % 5 == 0) {
                              pageCount = count / 5;
                           } else {
                              pageCount = count / 5 + 1;
                           }

                           gridPage = 0;
                           mode = 2;
                        } else if (optionIndex == 2) {
                           menuCursor = 0;
                           mode = 3;
                        } else {
                           phase = 6;
                        }
                     } else if (mode != 1 && mode != 2) {
                        // Upload prompt: row 1 goes back. Row 0 asks authorize(1) and shows mode 4
                        // on true and mode 5 on false.
                        if (menuCursor == 1) {
                           mode = 0;
                        } else if (gameState.authorize(1)) {
                           mode = 4;
                        } else {
                           mode = 5;
                        }
                     } else {
                        mode = 0;
                     }
                  } else if (mode == 0) {
                     optionIndex = (optionIndex + 1) % 4;
                  } else if (mode == 2) {
                     ++gridPage;
                     if (gridPage == pageCount) {
                        gridPage = 0;
                     }
                  } else if (mode == 3) {
                     menuCursor = (menuCursor + 1) % 2;
                  }
               } else if (mode == 0) {
                  --optionIndex;
                  if (optionIndex < 0) {
                     optionIndex = 3;
                  }
               } else if (mode == 2) {
                  --gridPage;
                  if (gridPage < 0) {
                     gridPage = pageCount - 1;
                  }
               } else if (mode == 3) {
                  menuCursor = (menuCursor - 1 + 2) % 2;
               }
            } else if (phase == 12) {
               // Up and down toggle yes and no. Confirm acts.
               if (keyCode != -1 && keyCode != '2' && keyCode != -2 && keyCode != '8') {
                  if (keyCode == -5 || keyCode == '5' || keyCode == -6) {
                     // resting costs money depending on the level and restores both values
                     if (optionIndex == 0) {
                        // The inn charges the price the prompt showed and refills hp and mp.
                        // Either answer returns to the location, and paint has already checked the
                        // gold.
                        gameState.addMoney(-(gameState.level / 15 * 10 + 10));
                        gameState.hp = gameState.maxHp();
                        gameState.mp = gameState.maxMp();
                     }

                     phase = 6;
                  }
               } else {
                  optionIndex = (optionIndex + 1) % 2;
               }
            } else if (phase == 17) {
               // Combo training. Left and right change page only in the list, and up and down move
               // the row or toggle learn/back.
               if (keyCode != -1 && keyCode != '2') {
                  if (keyCode != -2 && keyCode != '8') {
                     if (keyCode != -3 && keyCode != '4') {
                        if (keyCode != -4 && keyCode != '6') {
                           if (keyCode != -5 && keyCode != '5' && keyCode != -6) {
                              if ((keyCode == '7' || keyCode == -7) && mode == 0) {
                                 phase = 6;
                              }
                           } else if (mode == 0) {
                              // Entries are gridPage * 5 + optionIndex over four pages of 5, 5, 5
                              // and 3, that is, entries 0 to 17. Each can be bought once, and only
                              // when canLearn allows it.
                              if (gameState.bought[gridPage * 5 + optionIndex] == 0 && gameState.canLearn(gridPage * 5 + optionIndex)) {
                                 menuCursor = 0;
                                 itemIndex = gameState.priceOf(gridPage * 5 + optionIndex);
                                 mode = 1;
                              }
                           } else if (mode == 1) {
                              if (menuCursor == 0) {
                                 // Not enough gold shows a message that comes back to the list.
                                 // mode returns to 0 either way.
                                 if (gameState.gold < itemIndex) {
                                    choiceBox.setText("您的金钱不够！", 11);
                                    nextState = 17;
                                    phase = 9;
                                 } else {
                                    gameState.addMoney(-itemIndex);
                                    gameState.bought[gridPage * 5 + optionIndex] = 1;
                                 }
                              }

                              // Both learn and back end at the list.
                              mode = 0;
                           }
                        } else if (mode == 0) {
                           ++gridPage;
                           if (gridPage == 4) {
                              gridPage = 0;
                           }

                           optionIndex = 0;
                        }
                     } else if (mode == 0) {
                        --gridPage;
                        if (gridPage < 0) {
                           gridPage = 3;
                        }

                        optionIndex = 0;
                     }
                  } else if (mode == 0) {
                     // Down walks entries 0 to 17 across pages, wrapping from the third row of
                     // page 3 to the top.
                     ++optionIndex;
                     if (optionIndex > 4) {
                        ++gridPage;
                        optionIndex = 0;
                     } else if (gridPage == 3 && optionIndex > 2) {
                        gridPage = 0;
                        optionIndex = 0;
                     }
                  } else if (mode == 1) {
                     menuCursor = (menuCursor + 1) % 2;
                  }
               } else if (mode == 0) {
                  // Up from the first entry wraps to entry 17, the third row of page 3.
                  --optionIndex;
                  if (optionIndex < 0) {
                     --gridPage;
                     if (gridPage < 0) {
                        gridPage = 3;
                        optionIndex = 2;
                     } else {
                        optionIndex = 4;
                     }
                  }
               } else if (mode == 1) {
                  // Both keys toggle learn and back.
                  menuCursor = (menuCursor + 1) % 2;
               }
            } else if (phase == 16) {
               // Shop keys. Back leaves from the menu and returns from the lists. The confirm
               // screens and the beg prompt ignore it.
               if (keyCode != -1 && keyCode != '2') {
                  if (keyCode != -2 && keyCode != '8') {
                     if (keyCode != -5 && keyCode != '5' && keyCode != -6) {
                        if (keyCode == '7' || keyCode == -7) {
                           if (mode == 0) {
                              phase = 6;
                           } else if (mode == 1 || mode == 2) {
                              mode = 0;
                           }
                        }
                     } else if (mode == 0) {
                        // shopId picks the shopStock row by location: 4 gives row 0, 1 gives row 1,
                        // 9 gives row 2, any other gives row 3.
                        if (optionIndex == 0) {
                           if (cursor == 4) {
                              shopId = 0;
                           } else if (cursor == 1) {
                              shopId = 1;
                           } else if (cursor == 9) {
                              shopId = 2;
                           } else {
                              shopId = 3;
                           }

                           menuCursor = 0;
                           gridPage = 0;
                           mode = 1;
                        } else if (optionIndex == 1) {
                           int count;
                           if ((count = gameState.itemKinds()) == 0) {
                              choiceBox.setText("您没有任何物品！", 11);
                              mode = 0;
                              nextState = 16;
                              phase = 9;
                           } else {
                              if (count % 5 == 0) {
                                 pageCount = count / 5;
                              } else {
                                 pageCount = count / 5 + 1;
                              }

                              menuCursor = 0;
                              gridPage = 0;
                              mode = 2;
                           }
                        } else if (optionIndex == 2) {
                           // Begging is offered only with under 50 gold and no items.
                           if (gameState.gold < 50 && gameState.itemKinds() == 0) {
                              menuCursor = 0;
                              mode = 3;
                           } else {
                              choiceBox.setText("别装穷！", 11);
                              mode = 0;
                              nextState = 16;
                              phase = 9;
                           }
                        } else {
                           phase = 6;
                        }
                     } else if (mode == 1) {
                        itemIndex = 0;
                        mode = 4;
                     } else if (mode == 2) {
                        itemIndex = 0;
                        mode = 5;
                     } else if (mode == 3) {
                        // begging gives money at a random cost
                        if (menuCursor == 0) {
                           int penalty;
                           // Each begging draws one of four penalties: morality -1, morality -2,
                           // exp reset to 0, or exp halved. Gold then rises by 30 directly.
                           if ((penalty = Math.abs(random.nextInt()) % 4) == 0) {
                              gameState.changeMorality(-1);
                           } else if (penalty == 1) {
                              gameState.changeMorality(-2);
                           } else if (penalty == 2) {
                              gameState.exp = 0;
                           } else {
                              gameState.exp = gameState.exp / 2;
                           }

                           gameState.gold += 30;
                        }

                        mode = 0;
                     } else if (mode == 4 || mode == 5) {
                        // itemIndex 0 is yes. No just returns to the list.
                        if (itemIndex == 0) {
                           if (mode == 4) {
                              // Buy indices 0 to 6 match the seven columns of a shopStock row.
                              int item = shopStock[shopId][gridPage * 5 + menuCursor];
                              if (gameState.gold < GameState.ingredients[item].value) {
                                 choiceBox.setText("您的金钱不够！", 11);
                                 nextState = 16;
                                 phase = 9;
                              } else {
                                 gameState.addMoney(-GameState.ingredients[item].value);
                                 ++gameState.itemCounts[item];
                              }
                           } else {
                              // items sell for four fifths of their price
                              int item = gameState.ingredientAt(gridPage * 5 + menuCursor);
                              gameState.addMoney(GameState.ingredients[item].value * 4 / 5);
                              --gameState.itemCounts[item];
                              int count;
                              if ((count = gameState.itemKinds()) == 0) {
                                 choiceBox.setText("您已没有道具可卖！", 11);
                                 // When the last item is sold, mode becomes 5 - 2 = 3 here and 3 -
                                 // 3 = 0 below, so the message returns to the shop menu.
                                 mode -= 2;
                                 nextState = 16;
                                 phase = 9;
                              } else {
                                 if (count % 5 == 0) {
                                    pageCount = count / 5;
                                 } else {
                                    pageCount = count / 5 + 1;
                                 }

                                 menuCursor = 0;
                                 gridPage = 0;
                              }
                           }
                        }

                        // Confirm screens go back to their list: 4 - 3 = 1 for buying and 5 - 3 =
                        // 2 for selling.
                        mode -= 3;
                     }
                  } else if (mode == 0) {
                     optionIndex = (optionIndex + 1) % 4;
                  } else if (mode == 1) {
                     // Buy list down: 5 rows on page 0 and 2 on page 1, then back to the top.
                     ++menuCursor;
                     if (menuCursor > 4) {
                        ++gridPage;
                        menuCursor = 0;
                     } else if (gridPage == 1 && menuCursor > 1) {
                        --gridPage;
                        menuCursor = 0;
                     }
                  } else if (mode == 2) {
                     ++menuCursor;
                     int lastCount;
                     if ((lastCount = gameState.itemKinds() % 5) == 0) {
                        lastCount = 5;
                     }

                     // Sell list down: next page after the fifth row, or after the last row of the
                     // last page, wrapping to page 0.
                     if (menuCursor > 4 || gridPage == pageCount - 1 && menuCursor > lastCount - 1) {
                        ++gridPage;
                        if (gridPage > pageCount - 1) {
                           gridPage = 0;
                        }

                        menuCursor = 0;
                     }
                  } else if (mode == 3) {
                     menuCursor = (menuCursor + 1) % 2;
                  } else if (mode == 4 || mode == 5) {
                     itemIndex = (itemIndex + 1) % 2;
                  }
               } else if (mode == 0) {
                  --optionIndex;
                  if (optionIndex < 0) {
                     optionIndex = 3;
                  }
               } else if (mode == 1) {
                  // Buy list up from page 0 wraps to the second row of page 1.
                  --menuCursor;
                  if (menuCursor < 0) {
                     --gridPage;
                     if (gridPage < 0) {
                        gridPage = 1;
                        menuCursor = 1;
                     } else {
                        menuCursor = 4;
                     }
                  }
               } else if (mode == 2) {
                  // Sell list up: from the first row to the previous page's last row, and from
                  // page 0 to the last row of the last page.
                  --menuCursor;
                  if (menuCursor < 0) {
                     --gridPage;
                     if (gridPage < 0) {
                        gridPage = pageCount - 1;
                        int lastCount;
                        if ((lastCount = gameState.itemKinds() % 5) == 0) {
                           menuCursor = 4;
                        } else {
                           menuCursor = lastCount - 1;
                        }
                     } else {
                        menuCursor = 4;
                     }
                  }
               } else if (mode == 3) {
                  menuCursor = (menuCursor + 1) % 2;
               } else if (mode == 4 || mode == 5) {
                  itemIndex = (itemIndex + 1) % 2;
               }
            } else if (phase == 13) {
               // cooking quiz: three rounds of rising difficulty
               if (keyCode != -1 && keyCode != '2') {
                  if (keyCode != -2 && keyCode != '8') {
                     if (keyCode == -5 || keyCode == '5' || keyCode == -6) {
                        // Quiz confirm: mode 1 pays 20 and draws an easy question. Modes 2, 5 and
                        // 8 step from the question to its answers. Modes 3, 6 and 9 check the
                        // answer for 10, 20 and 30 gold or end in mode 11. Modes 4 and 7 draw the
                        // next question. Modes 10 and 11 return to the location.
                        if (mode == 1) {
                           if (optionIndex == 0) {
                              gameState.addMoney(-20);
                              // A fresh easy question is drawn from the 68 indices used for
                              // easyQuiz, and the answer row starts at 0.
                              itemIndex = Math.abs(random.nextInt()) % 68;
                              optionIndex = 0;
                              ++mode;
                           } else {
                              phase = 6;
                           }
                        } else if (mode != 2 && mode != 5 && mode != 8) {
                           if (mode == 3) {
                              if (optionIndex == GameState.easyQuiz[itemIndex].value) {
                                 gameState.addMoney(10);
                                 ++mode;
                              } else {
                                 mode = 11;
                              }
                           } else if (mode == 4) {
                              itemIndex = Math.abs(random.nextInt()) % 57;
                              optionIndex = 0;
                              ++mode;
                           } else if (mode == 6) {
                              if (optionIndex == GameState.mediumQuiz[itemIndex].value) {
                                 gameState.addMoney(20);
                                 ++mode;
                              } else {
                                 mode = 11;
                              }
                           } else if (mode == 7) {
                              itemIndex = Math.abs(random.nextInt()) % 57;
                              optionIndex = 0;
                              ++mode;
                           } else if (mode == 9) {
                              if (optionIndex == GameState.hardQuiz[itemIndex].value) {
                                 gameState.addMoney(30);
                                 ++mode;
                              } else {
                                 mode = 11;
                              }
                           } else {
                              phase = 6;
                           }
                        } else {
                           ++mode;
                        }
                     }
                  } else if (mode != 1 && mode != 3) {
                     // Mode 6 cycles three answers and mode 9 four. Modes 1 and 3 toggle two, and
                     // the other modes ignore these keys.
                     if (mode == 6) {
                        optionIndex = (optionIndex + 1) % 3;
                     } else if (mode == 9) {
                        optionIndex = (optionIndex + 1) % 4;
                     }
                  } else {
                     optionIndex = (optionIndex + 1) % 2;
                  }
               } else if (mode != 1 && mode != 3) {
                  if (mode == 6) {
                     --optionIndex;
                     if (optionIndex < 0) {
                        optionIndex = 2;
                     }
                  } else if (mode == 9) {
                     --optionIndex;
                     if (optionIndex < 0) {
                        optionIndex = 3;
                     }
                  }
               } else {
                  optionIndex = (optionIndex + 1) % 2;
               }
            } else if (phase == 11) {
               // save slots: slotAction 0 loads, otherwise saves
               if (keyCode != -1 && keyCode != '2') {
                  // Save slots: up and down move over three slots, confirm loads or saves, and
                  // back returns where the screen was opened from.
                  if (keyCode != -2 && keyCode != '8') {
                     if (keyCode != -5 && keyCode != '5' && keyCode != -6) {
                        if (keyCode == '7' || keyCode == -7) {
                           if (slotAction == 0) {
                              phase = 1;
                           } else {
                              phase = 14;
                           }
                        }
                     } else if (slotAction == 0) {
                        // Load needs a used slot and a successful gameState.load. The map then
                        // opens on page 0 at node 2.
                        if (SaveManager.loadSlot(saveSlot)[0] == 1 && gameState.load(saveSlot)) {
                           mapPage = 0;
                           cursor = 2;
                           SceneManager.play("game");
                           phase = 5;
                        }
                     } else if (gameState.save(saveSlot)) {
                        phase = 14;
                     }
                  } else {
                     // Three slots wrap in both directions.
                     saveSlot = (saveSlot + 1) % 3;
                  }
               } else {
                  --saveSlot;
                  if (saveSlot < 0) {
                     saveSlot = 2;
                  }
               }
            }
         } else {
            // Phases 9 and 21 move to nextState on any key. Entering 1 (only the game-over screen
            // 21 leads there) restarts the menu music.
            // Entering 25 opens its menu at the first row with the map as return target.
            phase = nextState;
            if (phase == 1) {
               SceneManager.play("menu");
            } else if (phase == 25) {
               mode = 0;
               codeRow = 0;
               nextState = 5;
            }
         }
      } else if (keyCode != -1 && keyCode != '2') {
         if (keyCode != -2 && keyCode != '8') {
            if (keyCode != -5 && keyCode != '5' && keyCode != -6) {
               // Back skips the intro (2) or leaves help (3). It does nothing on the closing text
               // (22).
               if (keyCode == '7' || keyCode == -7) {
                  if (phase == 2) {
                     frame = 0;
                     phase = 4;
                  } else if (phase == 3) {
                     // helpFrom records where help was opened: 0 from the main menu, 1 from the
                     // game menu.
                     if (helpFrom == 0) {
                        phase = 1;
                     } else {
                        phase = 14;
                     }
                  }
               }
            } else if (!screenBox.isAtEnd()) {
               screenBox.scrollDown();
            } else if (phase == 2) {
               frame = 0;
               phase = 4;
            } else if (phase == 3) {
               if (helpFrom == 0) {
                  phase = 1;
               } else {
                  phase = 14;
               }
            } else {
               // The closing text leads to the game-over screen, which returns to the main menu.
               screenBox.setText(" \n \n \n \n          游戏结束", 11);
               phase = 21;
               menuCursor = 0;
               nextState = 1;
            }
         } else {
            screenBox.scrollDown();
         }
      } else {
         screenBox.scrollUp();
      }

      // Set after every handled key so that run draws the new state.
      repaintPending = true;
   }

   // picks one of three random taunts for each kind of reaction
   public final String getCombatLine(int kind) {
      // Picks one of three lines: the first with 34 percent, then half of the remaining 66 percent
      // each, about 34, 33 and 33 percent. Kind 0 is used for attacks, 1 for combos, 2 for items,
      // 3 for a lost enemy turn, and 4 to 6 for light, medium and heavy hits.
      String line;
      if (kind == 0) {
         if (rollPercent(34)) {
            line = "看招！";
         } else if (rollPercent(50)) {
            line = "看我的！";
         } else {
            line = "尝尝这招！";
         }
      } else if (kind == 1) {
         if (rollPercent(34)) {
            line = "啊呀呀~~";
         } else if (rollPercent(50)) {
            line = "出绝招了！";
         } else {
            line = "哼哼哈兮！";
         }
      } else if (kind == 2) {
         if (rollPercent(34)) {
            line = "宜智取！";
         } else if (rollPercent(50)) {
            line = "变变变！";
         } else {
            line = "以柔克刚！";
         }
      } else if (kind == 3) {
         if (rollPercent(34)) {
            line = "不能动~~";
         } else if (rollPercent(50)) {
            line = "小子使诈！";
         } else {
            line = "你耍赖~~";
         }
      } else if (kind == 4) {
         if (rollPercent(34)) {
            line = "雕虫小技！";
         } else if (rollPercent(50)) {
            line = "小菜一碟！";
         } else {
            line = "差的远呢！";
         }
      } else if (kind == 5) {
         if (rollPercent(34)) {
            line = "马马虎虎！";
         } else if (rollPercent(50)) {
            line = "不碍事！";
         } else {
            line = "还挺得住！";
         }
      } else {
         if (rollPercent(34)) {
            line = "好厉害！";
         } else if (rollPercent(50)) {
            line = "大意了~~";
         } else {
            line = "我不服~~";
         }
      }

      return line;
   }


    // Picks a random line of NPC dialogue for the current location, varying with gameState.stage.
    public final String getDialogue() {
        // Every group except 11 has the same shape. A 50% roll picks a general line that ignores
        // the stage. Otherwise a line is chosen by gameState.stage. Each rollPercent call is a
        // separate draw.
        if (cursor == 4) {
            // A general line comes with a chance of 50 percent times its share below, so the first
            // line has 0.5 * 0.34 = 17 percent.
            if (rollPercent(50)) {
                if (rollPercent(34)) {
                    return "王二：要想在厨艺对决中获胜，必须多准备实用道具。";
                } else if (rollPercent(50)) {
                    return "叶大娘：体力不支时，可去客栈休养精神，不过要花上些银两。";
                } else {
                    return "冬菊：去各帮派挑战厨艺不仅能提升经验，有时还有意外的收获。";
                }
            } else {
                // Because && binds tighter than ||, this reads as (0 <= stage <= 14) ||
                // stage == 25. gameState must be non-null once a call reaches this branch. The
                // general branch above never reads it.
                if (gameState.stage >= 0 && gameState.stage <= 14 || gameState.stage == 25) {
                    if (rollPercent(34)) {
                        return "王二：中原厨艺界五大帮派分别是川帮、粤帮、孔府、净素山庄和江南一品堂。";
                    } else if (rollPercent(50)) {
                        return "叶大娘：厨艺界的兴盛让我们老百姓能尝到更多的美食。";
                    } else {
                        return "冬菊：川帮帮主叶开为人忠厚，厨艺精湛。";
                    }
                }

                // Group 4 has no else for its first stage band. Any stage outside 0 to 14 and 25
                // falls through to these three lines, including negative stages and stages
                // above 35.
                if (rollPercent(34)) {
                    return "王二：各大帮派都有独门菜谱，实力不分伯仲。";
                } else if (rollPercent(50)) {
                    return "叶大娘：参加过一年一度的成都厨艺大赛吗？会有意外的收获哦！";
                } else {
                    return "冬菊：听说《厨神秘录》被盗，不知是真是假。";
                }
            }
        }

        // Location 7's last band keeps the first line of its second band and changes the other
        // two.
        if (cursor == 7) {
            if (rollPercent(50)) {
                if (rollPercent(34)) {
                    return "小凤：各大城市的商店都有不同道具出售。";
                } else if (rollPercent(50)) {
                    return "春花：选择不同的对话，会影响各女主角的好感度。";
                } else {
                    return "张三：去厨艺私塾进修能学到很多烹饪秘诀。";
                }
            } else {
                // Groups 7, 9, 5, 6, 0, 8, 13 and 14 split the stages into three bands. The first
                // is 0 to 14 or 25. The second is 15 to 24 or 26 to 35. The final else covers
                // everything else, so 25 never reaches the second band.
                if (gameState.stage >= 0 && gameState.stage <= 14 || gameState.stage == 25) {
                    if (rollPercent(34)) {
                        return "小凤：听说粤帮薛帮主虽然厨艺高超，却经常欺压乡里。";
                    } else if (rollPercent(50)) {
                        return "春花：五大帮派中，江南一品堂冷堂主的厨艺最高。";
                    } else {
                        return "张三：传说厨神孟星生有一子一女，都是厨艺高手。";
                    }
                } else if ((gameState.stage >= 15 && gameState.stage <= 24) || (gameState.stage >= 26 && gameState.stage <= 35)) {
                    if (rollPercent(34)) {
                        return "小凤：黑暗料理界卷土重来，其势不容小觑。";
                    } else if (rollPercent(50)) {
                        return "春花：相信枫公子一定能打败黑暗料理界！";
                    } else {
                        return "张三：最近常常有穿奇装异服的人在附近出没。";
                    }
                } else {
                    if (rollPercent(34)) {
                        return "小凤：黑暗料理界卷土重来，其势不容小觑。";
                    } else if (rollPercent(50)) {
                        return "春花：听闻那个阿枫背叛了中原厨艺界，真是禽兽不如。";
                    } else {
                        return "张三：最近常在市场看到一个鬼鬼祟祟的老和尚。";
                    }
                }
            }
        }

        // Location 1 uses the two-band form that the comment below describes.
        if (cursor == 1) {
            if (rollPercent(50)) {
                if (rollPercent(34)) {
                    return "赵大妈：很多奇人异事都隐于市井之地。";
                } else if (rollPercent(50)) {
                    return "李四：各地的酒馆和市场是获取情报的最佳场所。";
                } else {
                    return "小雪：如果实在没有银两过活，那也只有去商店乞讨了。";
                }
            } else {
                // Group 1 has only two bands. Every stage outside 0 to 14 and 25, including 15 to
                // 35, gets the else lines.
                if (gameState.stage >= 0 && gameState.stage <= 14 || gameState.stage == 25) {
                    if (rollPercent(34)) {
                        return "赵大妈：自从十八年前一场大战之后，黑暗料理界就销声匿迹了。";
                    } else if (rollPercent(50)) {
                        return "李四：玄武是孔府族长的得力助手，听说以前还曾经是黑暗四天王。";
                    } else {
                        return "小雪：江南一品堂的大小姐是个美人儿，不过脾气就...";
                    }
                } else {
                    if (rollPercent(34)) {
                        return "赵大妈：返璞归真才是最高境界。";
                    } else if (rollPercent(50)) {
                        return "李四：看来只有厨神孟星出山，才能制止黑暗料理界。";
                    } else {
                        return "小雪：阿布是长安城一霸，经常欺压百姓。";
                    }
                }
            }
        }

        // Location 12 also has only two bands, so every stage outside the first band gets its else
        // lines.
        if (cursor == 12) {
            if (rollPercent(50)) {
                if (rollPercent(34)) {
                    return "夏荷：使用卡片能影响对决时双方的菜肴质量。";
                } else if (rollPercent(50)) {
                    return "沈大爷：《厨神秘录》是只有厨神才能持有和使用的烹饪宝典。";
                } else {
                    return "小兰：传说现任厨神孟星隐居在厨神小屋，不过没有人知道在哪里。";
                }
            } else {
                if (gameState.stage >= 0 && gameState.stage <= 14 || gameState.stage == 25) {
                    if (rollPercent(34)) {
                        return "夏荷：听说一品堂正在召开厨艺大会，我要去凑凑热闹。";
                    } else if (rollPercent(50)) {
                        return "沈大爷：不知道下任盟主会是谁？我还是看好冷堂主。";
                    } else {
                        return "小兰：各大帮派的首脑大多年事已高，不知他们的接班人实力如何？";
                    }
                } else {
                    if (rollPercent(34)) {
                        return "夏荷：听说附近有个乞丐做的“沛公狗肉”真是美味无比。";
                    } else if (rollPercent(50)) {
                        return "沈大爷：听说中原厨艺大会上美女如云，可惜没机会见到。";
                    } else {
                        return "小兰：俗话说，上有天堂，下有苏杭。";
                    }
                }
            }
        }

        // Location 9 uses three bands, and its last band changes only the second line of the
        // middle band.
        if (cursor == 9) {
            if (rollPercent(50)) {
                if (rollPercent(34)) {
                    return "秋月：使用药品能补充体力与精元。";
                } else if (rollPercent(50)) {
                    return "铁蛋：通过厨艺私塾的测试，就能获得奖励。";
                } else {
                    return "灵儿：几个特定菜谱组合起来，能发挥出更大的功效。";
                }
            } else {
                if (gameState.stage >= 0 && gameState.stage <= 14 || gameState.stage == 25) {
                    if (rollPercent(34)) {
                        return "秋月：净素山庄的碧儿小姐温柔贤淑，谁娶了她真是祖上积德。";
                    } else if (rollPercent(50)) {
                        return "铁蛋：传说净素山庄庄主曾是黑暗料理界的头目。";
                    } else {
                        return "灵儿：听说最近这里流行一种美食，美味无比，我也要去尝尝。";
                    }
                } else if ((gameState.stage >= 15 && gameState.stage <= 24) || (gameState.stage >= 26 && gameState.stage <= 35)) {
                    if (rollPercent(34)) {
                        return "秋月：最近有很多骗子出没，专门故弄玄虚骗人钱财。";
                    } else if (rollPercent(50)) {
                        return "铁蛋：听闻公子与厨神之子结为八拜之交，恭喜恭喜。";
                    } else {
                        return "灵儿：原来那种美食就是黑暗料理，吃了对人体有害，一定要戒掉！";
                    }
                } else {
                    if (rollPercent(34)) {
                        return "秋月：最近有很多骗子出没，专门故弄玄虚骗人钱财。";
                    } else if (rollPercent(50)) {
                        return "铁蛋：中原厨艺界自乱阵脚，这下完了...";
                    } else {
                        return "灵儿：原来那种美食就是黑暗料理，吃了对人体有害，一定要戒掉！";
                    }
                }
            }
        }

        // Location 5's last band changes only the first line of its middle band.
        if (cursor == 5) {
            if (rollPercent(50)) {
                if (rollPercent(34)) {
                    return "家丁：本帮欢迎各方人士来指教切磋厨艺。";
                } else if (rollPercent(50)) {
                    return "丫环：叶帮主当年曾帮助孟星搭救其父孟达，故两人交情深厚。";
                } else {
                    return "门客：叶帮主常常悉心指点在下厨艺，真乃良师也。";
                }
            } else {
                if (gameState.stage >= 0 && gameState.stage <= 14 || gameState.stage == 25) {
                    if (rollPercent(34)) {
                        return "家丁：小兄弟有何贵干？在下帮你通报。";
                    } else if (rollPercent(50)) {
                        return "丫环：听说大师哥黄聪暗恋厨神之女，不知是真是假。";
                    } else {
                        return "门客：最近在做那道“灯影牛肉”，可始终不得其法。";
                    }
                } else if ((gameState.stage >= 15 && gameState.stage <= 24) || (gameState.stage >= 26 && gameState.stage <= 35)) {
                    if (rollPercent(34)) {
                        return "家丁：枫公子大驾光临，荣幸荣幸。";
                    } else if (rollPercent(50)) {
                        return "丫环：我曾服侍过厨神之女，真是大家闺秀，貌美如花。";
                    } else {
                        return "门客：最近在做那道“毛血旺”，可始终不得其法。";
                    }
                } else {
                    if (rollPercent(34)) {
                        return "家丁：无耻小人，本帮不欢迎！";
                    } else if (rollPercent(50)) {
                        return "丫环：我曾服侍过厨神之女，真是大家闺秀，貌美如花。";
                    } else {
                        return "门客：最近在做那道“毛血旺”，可始终不得其法。";
                    }
                }
            }
        }

        // Location 6's last band keeps the middle line of its middle band and changes the other
        // two.
        if (cursor == 6) {
            if (rollPercent(50)) {
                if (rollPercent(34)) {
                    return "家丁：自薛帮主继位以来，本帮实力大不如前了...";
                } else if (rollPercent(50)) {
                    return "丫环：粤菜之冠是“佛跳墙”，不过菜谱失传已久。";
                } else {
                    return "门客：粤菜非常讲究用料，各种奇珍异兽都不放过。";
                }
            } else {
                if (gameState.stage >= 0 && gameState.stage <= 14 || gameState.stage == 25) {
                    if (rollPercent(34)) {
                        return "家丁：无名小辈，本帮不欢迎！";
                    } else if (rollPercent(50)) {
                        return "丫环：唉~~薛帮主心情不好，又拿下人出气...";
                    } else {
                        return "门客：薛帮主说要让本帮统领中原厨艺界，劲敌不少啊！";
                    }
                } else if ((gameState.stage >= 15 && gameState.stage <= 24) || (gameState.stage >= 26 && gameState.stage <= 35)) {
                    if (rollPercent(34)) {
                        return "家丁：是枫公子啊，久仰大名，请进。";
                    } else if (rollPercent(50)) {
                        return "丫环：粤帮后继无人，真可惜。";
                    } else {
                        return "门客：听说了薛帮主的行径，在下要退出粤帮。";
                    }
                } else {
                    if (rollPercent(34)) {
                        return "家丁：无耻小人，本帮不欢迎！";
                    } else if (rollPercent(50)) {
                        return "丫环：粤帮后继无人，真可惜。";
                    } else {
                        return "门客：树倒猢狲散，唉...";
                    }
                }
            }
        }

        // Location 0's last band changes only the first line of its middle band.
        if (cursor == 0) {
            if (rollPercent(50)) {
                if (rollPercent(34)) {
                    return "家丁：本帮菜肴以鲁菜为主。";
                } else if (rollPercent(50)) {
                    return "丫环：本帮门客除了厨艺了得，大多还饱读诗书。";
                } else {
                    return "门客：孔府菜肴华丽异常，对菜名都有很高的要求。";
                }
            } else {
                if (gameState.stage >= 0 && gameState.stage <= 14 || gameState.stage == 25) {
                    if (rollPercent(34)) {
                        return "家丁：族长德高望重，我觉得他才是中原厨艺界的魁首。";
                    } else if (rollPercent(50)) {
                        return "丫环：小兄弟穿的不够光鲜，还是不要在此地逗留太久。";
                    } else {
                        return "门客：玄武大爷厨艺非凡，真是本帮栋梁。";
                    }
                } else if ((gameState.stage >= 15 && gameState.stage <= 24) || (gameState.stage >= 26 && gameState.stage <= 35)) {
                    if (rollPercent(34)) {
                        return "家丁：族长能成为盟主，真是可喜可贺。";
                    } else if (rollPercent(50)) {
                        return "丫环：公子仪表不凡，想必出身名门。";
                    } else {
                        return "门客：孔府菜肴真是博大精深，光一品系列就够一桌宴席了。";
                    }
                } else {
                    if (rollPercent(34)) {
                        return "家丁：无耻小人，本帮不欢迎！";
                    } else if (rollPercent(50)) {
                        return "丫环：公子仪表不凡，想必出身名门。";
                    } else {
                        return "门客：孔府菜肴真是博大精深，光一品系列就够一桌宴席了。";
                    }
                }
            }
        }

        // Location 8's last band changes all three lines.
        if (cursor == 8) {
            if (rollPercent(50)) {
                if (rollPercent(34)) {
                    return "家丁：本庄以素菜闻名，讲究修身养性。";
                } else if (rollPercent(50)) {
                    return "丫环：白老庄主的独门绝学“长寿菜”堪称天下第一素菜。";
                } else {
                    return "门客：净素山庄门规第一条就是淡薄名利。";
                }
            } else {
                if (gameState.stage >= 0 && gameState.stage <= 14 || gameState.stage == 25) {
                    if (rollPercent(34)) {
                        return "家丁：公子天资聪慧，将来定成大器。";
                    } else if (rollPercent(50)) {
                        return "丫环：碧儿小姐美若天仙，真是又爱又恨。";
                    } else {
                        return "门客：小兄弟厨艺平平，却能得小姐垂青，真惹人嫉妒。";
                    }
                } else if ((gameState.stage >= 15 && gameState.stage <= 24) || (gameState.stage >= 26 && gameState.stage <= 35)) {
                    if (rollPercent(34)) {
                        return "家丁：庄主乐善好施，好友遍及天下。";
                    } else if (rollPercent(50)) {
                        return "丫环：碧儿小姐整天念着公子，真是痴情。";
                    } else {
                        return "门客：小兄弟真是为本庄长脸，佩服佩服。";
                    }
                } else {
                    if (rollPercent(34)) {
                        return "家丁：无耻小人，本庄不欢迎！";
                    } else if (rollPercent(50)) {
                        return "丫环：呜~~碧儿小姐...";
                    } else {
                        return "门客：小兄弟真是本庄的罪人，还不快滚！";
                    }
                }
            }
        }

        // Location 13's last band keeps the third line of its middle band.
        if (cursor == 13) {
            if (rollPercent(50)) {
                if (rollPercent(34)) {
                    return "家丁：本堂菜肴以苏浙菜为主。";
                } else if (rollPercent(50)) {
                    return "丫环：大小姐是冷堂主的独女，从小就被奉为掌上明珠。";
                } else {
                    return "门客：曾听堂主说起本堂至高绝技“霸王别姬”，连堂主尚不能完全领会。";
                }
            } else {
                if (gameState.stage >= 0 && gameState.stage <= 14 || gameState.stage == 25) {
                    if (rollPercent(34)) {
                        return "家丁：欢迎公子参加三年一度的中原厨艺大会。";
                    } else if (rollPercent(50)) {
                        return "丫环：公子常与净素山庄的碧儿小姐出双入对，一定是青梅竹马吧。";
                    } else {
                        return "门客：各大帮派的首脑人物纷纷出席，此次大会必定意义非凡。";
                    }
                } else if ((gameState.stage >= 15 && gameState.stage <= 24) || (gameState.stage >= 26 && gameState.stage <= 35)) {
                    if (rollPercent(34)) {
                        return "家丁：公子真是少年英雄，连冷堂主都对公子赞许有加。";
                    } else if (rollPercent(50)) {
                        return "丫环：公子与大小姐真是一对欢喜冤家。";
                    } else {
                        return "门客：“太湖银鱼”和“西湖醋鱼”并称江南二绝。";
                    }
                } else {
                    if (rollPercent(34)) {
                        return "家丁：无耻小人，本堂不欢迎！";
                    } else if (rollPercent(50)) {
                        return "丫环：大小姐朝思暮想的小虎哥竟是黑暗料理界的教主！";
                    } else {
                        return "门客：“太湖银鱼”和“西湖醋鱼”并称江南二绝。";
                    }
                }
            }
        }

        // Location 14's last band changes only the first line of its middle band.
        if (cursor == 14) {
            if (rollPercent(50)) {
                if (rollPercent(34)) {
                    return "家丁：黑暗料理是以美食摄魂夺魄，能让食客忘记烦恼。";
                } else if (rollPercent(50)) {
                    return "丫环：新生的黑暗料理界比以往更加强大，唐教主更是厨艺惊人。";
                } else {
                    return "门客：黑暗料理界以教主唐吟为首，下设左右护法和黑暗四使。";
                }
            } else {
                if (gameState.stage >= 0 && gameState.stage <= 14 || gameState.stage == 25) {
                    if (rollPercent(34)) {
                        return "家丁：黑暗料理界迟早会统治整个厨艺界！";
                    } else if (rollPercent(50)) {
                        return "丫环：公子相貌堂堂，不过还是唐教主更英俊潇洒。";
                    } else {
                        return "门客：你是打败过味使的阿枫？果然气势不凡。";
                    }
                } else if ((gameState.stage >= 15 && gameState.stage <= 24) || (gameState.stage >= 26 && gameState.stage <= 35)) {
                    if (rollPercent(34)) {
                        return "家丁：本教不欢迎五大帮派的人士，请速速离开。";
                    } else if (rollPercent(50)) {
                        return "丫环：黑暗料理界也有不少美食菜谱，只是世人有偏见而已。";
                    } else {
                        return "门客：五毒是蜈蚣、蝎子、蛇、鼠、蛤蟆。";
                    }
                } else {
                    if (rollPercent(34)) {
                        return "家丁：本教不欢迎反复小人，请速速离开。";
                    } else if (rollPercent(50)) {
                        return "丫环：黑暗料理界也有不少美食菜谱，只是世人有偏见而已。";
                    } else {
                        return "门客：五毒是蜈蚣、蝎子、蛇、鼠、蛤蟆。";
                    }
                }
            }
        }

        // Group 11 skips both the 50% split and the stage bands. It never reads gameState, so it
        // works even when gameState is null.
        if (cursor == 11) {
            if (rollPercent(34)) {
                return "卫士：高丽人参名闻天下，能大补元气。";
            } else if (rollPercent(50)) {
                return "侍女：公主美若天仙，哪个男人看了能不心动？";
            } else {
                return "大臣：皇太后酷爱美食，到了如痴如狂的地步...";
            }
        }

        // Any other cursor gets this fixed line. This covers negatives and nodes 2, 3 and 10,
        // which have no group above.
        return "管家：主人静修，闲事勿扰。";
    }

	// Picks the source rectangle inside a sprite sheet for the given sheet and slot.
	public final void setSourceRect(final int which, final int slot) {
		// Sheet 0 holds place labels on the city sheet, each 24 pixels high, with widths from 24
		// to 120. Slot 14 and above share the last cell at (0, 192). A which outside 0 to 3
		// changes none of the four outputs.
		if (which == 0) {
			if (slot == 0)
			{
				cameraX = 0;
				cameraY = 0;
				clipWidth = 48;
			}
			else if (slot == 1)
			{
				cameraX = 48;
				cameraY = 0;
				clipWidth = 48;
			}
			else if (slot == 2)
			{
				cameraX = 96;
				cameraY = 0;
				clipWidth = 24;
			}
			else if (slot == 3)
			{
				cameraX = 0;
				cameraY = 24;
				clipWidth = 96;
			}
			else if (slot == 4)
			{
				cameraX = 0;
				cameraY = 48;
				clipWidth = 48;
			}
			else if (slot == 5)
			{
				cameraX = 48;
				cameraY = 48;
				clipWidth = 48;
			}
			else if (slot == 6)
			{
				cameraX = 0;
				cameraY = 72;
				clipWidth = 48;
			}
			else if (slot == 7)
			{
				cameraX = 48;
				cameraY = 72;
				clipWidth = 48;
			}
			else if (slot == 8)
			{
				cameraX = 0;
				cameraY = 96;
				clipWidth = 96;
			}
			else if (slot == 9)
			{
				cameraX = 0;
				cameraY = 120;
				clipWidth = 48;
			}
			else if (slot == 10)
			{
				cameraX = 48;
				cameraY = 120;
				clipWidth = 48;
			}
			else if (slot == 11)
			{
				cameraX = 0;
				cameraY = 144;
				clipWidth = 96;
			}
			else if (slot == 12)
			{
				cameraX = 0;
				cameraY = 168;
				clipWidth = 48;
			}
			else if (slot == 13)
			{
				cameraX = 48;
				cameraY = 168;
				clipWidth = 72;
			}
			else
			{
				cameraX = 0;
				cameraY = 192;
				clipWidth = 120;
			}
			// The height is set once for every slot of sheet 0.
			clipHeight = 24;
		} else if (which == 1) {
			// Sheet 1 holds slot labels on the city1 sheet. Slots 2 and 3 are upright 24 by 48
			// cells and the rest are 48 by 24, with 9 and above sharing (48, 72).
			if (slot == 0) {
				cameraX = 0;
				cameraY = 0;
				clipWidth = 48;
				clipHeight = 24;
			} else if (slot == 1) {
				cameraX = 48;
				cameraY = 0;
				clipWidth = 48;
				clipHeight = 24;
			} else if (slot == 2) {
				cameraX = 96;
				cameraY = 0;
				clipWidth = 24;
				clipHeight = 48;
			} else if (slot == 3) {
				cameraX = 96;
				cameraY = 48;
				clipWidth = 24;
				clipHeight = 48;
			} else if (slot == 4) {
				cameraX = 0;
				cameraY = 24;
				clipWidth = 48;
				clipHeight = 24;
			} else if (slot == 5) {
				cameraX = 48;
				cameraY = 24;
				clipWidth = 48;
				clipHeight = 24;
			} else if (slot == 6) {
				cameraX = 0;
				cameraY = 48;
				clipWidth = 48;
				clipHeight = 24;
			} else if (slot == 7) {
				cameraX = 48;
				cameraY = 48;
				clipWidth = 48;
				clipHeight = 24;
			} else if (slot == 8) {
				cameraX = 0;
				cameraY = 72;
				clipWidth = 48;
				clipHeight = 24;
			} else {
				cameraX = 48;
				cameraY = 72;
				clipWidth = 48;
				clipHeight = 24;
			}
		} else if (which == 2) {
			// Sheet 2 holds 240 by 142 backgrounds. Slots 3, 1, 6 and 7 have their own cells, and
			// every other slot uses (240, 142).
			clipWidth = 240;
			clipHeight = 142;
			if (slot == 3) {
				cameraX = 0;
				cameraY = 0;
			} else if (slot == 1) {
				cameraX = 240;
				cameraY = 0;
			} else if (slot == 6) {
				cameraX = 0;
				cameraY = 142;
			} else if (slot == 7) {
				cameraX = 240;
				cameraY = 426;
			} else {
				cameraX = 240;
				cameraY = 142;
			}
		} else if (which == 3) {
			// Sheet 3 holds 64 by 64 enemy portraits on the heads sheet, and callers set the
			// 64-pixel clip themselves. Several ids share a cell, and every id not listed,
			// including all map challengers 0 to 24, uses (256, 64).
			if (slot == 25 || slot == 43) {
				cameraX = 128;
				cameraY = 0;
			} else if (slot == 32 || slot == 44 || slot == 56) {
				cameraX = 192;
				cameraY = 192;
			} else if (slot == 28 || slot == 33) {
				cameraX = 64;
				cameraY = 128;
			} else if (slot == 31 || slot == 37) {
				cameraX = 64;
				cameraY = 256;
			} else if (slot == 30 || slot == 35 || slot == 39) {
				cameraX = 256;
				cameraY = 256;
			} else if (slot == 27) {
				cameraX = 0;
				cameraY = 192;
			} else if (slot == 29) {
				cameraX = 64;
				cameraY = 64;
			} else if (slot == 34) {
				cameraX = 128;
				cameraY = 192;
			} else if (slot == 36) {
				cameraX = 256;
				cameraY = 192;
			} else if (slot == 38 || slot == 54) {
				cameraX = 0;
				cameraY = 64;
			} else if (slot == 40) {
				cameraX = 0;
				cameraY = 256;
			} else if (slot == 41) {
				cameraX = 256;
				cameraY = 128;
			} else if (slot == 42 || slot == 52) {
				cameraX = 128;
				cameraY = 64;
			} else if (slot == 49) {
				cameraX = 0;
				cameraY = 128;
			} else if (slot == 50) {
				cameraX = 128;
				cameraY = 128;
			} else if (slot == 51) {
				cameraX = 128;
				cameraY = 256;
			} else if (slot == 53) {
				cameraX = 192;
				cameraY = 64;
			} else if (slot == 55) {
				cameraX = 192;
				cameraY = 128;
			} else {
				cameraX = 256;
				cameraY = 64;
			}
		}
	}

	/**
	 * True with a chance of p percent: Math.abs(nextInt()) % 100 falls below p for p of the 100
	 * remainders, so 0 or less never succeeds and 100 or more always does. Each call makes a new
	 * draw, so chained calls multiply their chances.
	 */
	final boolean rollPercent(final int p) {
		if (Math.abs(random.nextInt()) % 100 < p)
			return true;
		return false;
	}

	/**
	 * True only when record 1 of the record store CookGodA can be read and its first byte is 1.
	 * Any exception gives false, and the store is opened without creating it. Callers use it to
	 * allow saving, the end of chapter 2, the level message and the code menu's starting step.
	 */
	final boolean hasSavedGame() {
		byte[] data = { 0 };
		try {
			// The record is copied into the one-byte buffer data, so only its first byte is
			// examined.
			recordStore = RecordStore.openRecordStore("CookGodA", false);
			recordStore.getRecord(1, data, 0);
			if (data[0] != 1)
				return false;
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	/**
	 * Damage of one recipe blow: its price is raised by mastery tiers, crits and effects, cut for
	 * resisted groups, then varied, rounding down at each step. For example, price 100 at
	 * proficiency 250 gives 120, then 132, and a crit makes it 198.
	 */
	final int computePrice(int id) {
		int base = GameState.recipes[id].price;
		// Tiers at 100, 400 and 900 add a fifth, and the others add a tenth, each applied to the
		// running value. At 900 or more, a price of 100 climbs to 304.
		if (gameState.proficiency[id] >= 100)
			base = base * 6 / 5;
		if (gameState.proficiency[id] >= 200)
			base = base * 11 / 10;
		if (gameState.proficiency[id] >= 300)
			base = base * 11 / 10;
		if (gameState.proficiency[id] >= 400)
			base = base * 6 / 5;
		if (gameState.proficiency[id] >= 500)
			base = base * 11 / 10;
		if (gameState.proficiency[id] >= 600)
			base = base * 11 / 10;
		if (gameState.proficiency[id] >= 700)
			base = base * 11 / 10;
		if (gameState.proficiency[id] >= 800)
			base = base * 11 / 10;
		if (gameState.proficiency[id] >= 900)
			base = base * 6 / 5;
		// The crit chance is the recipe's own chance field, in percent.
		if (rollPercent(GameState.recipes[id].chance)) {
			// This method never clears the flag, so the caller must reset it before each blow.
			critical = true;
			base = base * 3 / 2;
		}
		// Effects 8 and 9 raise every recipe by half. Effects 0 to 5 raise only the group id / 7 -
		// 1, so effect 1 raises recipes 14 to 20, and recipes 0 to 6 match no group effect.
		if (bonusTurns > 0
				&& (itemIndex == 8 || itemIndex == 9 || (itemIndex < 6 && itemIndex == id / 7 - 1)))
			base = base * 3 / 2;
		// Resisted pairs cut damage to 60 percent. Each group of seven recipe ids (0 to 6, 7 to
		// 13, and so on, with 42 and up as the last) has its own list of enemy ids.
		if (id <= 6 && (enemyId == 32 || enemyId == 44 || enemyId == 49 || enemyId == 56) || id > 6
				&& id <= 13
				&& (enemyId == 1 || enemyId == 7 || enemyId == 13 || enemyId == 20 || enemyId == 43
						|| enemyId == 46 || enemyId == 47 || enemyId == 48 || enemyId == 51)
				|| id > 13
						&& id <= 20
						&& (enemyId == 0 || enemyId == 6 || enemyId == 12 || enemyId == 19
								|| enemyId == 31 || enemyId == 37)
				|| id > 20
						&& id <= 27
						&& (enemyId == 2 || enemyId == 8 || enemyId == 14 || enemyId == 21
								|| enemyId == 36 || enemyId == 42 || enemyId == 52)
				|| id > 27
						&& id <= 34
						&& (enemyId == 3 || enemyId == 9 || enemyId == 15 || enemyId == 22
								|| enemyId == 45 || enemyId == 54)
				|| id > 34&& id <= 41&& (enemyId == 4 || enemyId == 10 || enemyId == 16 || enemyId == 23
								|| enemyId == 53)
				|| id > 41&& (enemyId == 5 || enemyId == 11 || enemyId == 17 || enemyId == 24
								|| enemyId == 27 || enemyId == 28 || enemyId == 29 || enemyId == 30
								|| enemyId == 33 || enemyId == 34 || enemyId == 35 || enemyId == 36
								|| enemyId == 39 || enemyId == 40 || enemyId == 41 || enemyId == 55))
			base = base * 6 / 10;
		// Variance comes last, so crits and effects are varied too.
		return applyVariance(base);
	}

	// Scales the value randomly to between 90% and 110%.
	final int applyVariance(final int base) {
		// rng from 0 to 20 gives 90 to 110 percent. A base of 50 with rng 13 gives 50 * 103 / 100
		// = 51.
		int rng = Math.abs(random.nextInt()) % 21;
		return base * (90 + rng) / 100;
	}

	/**
	 * Damage of a combo: the sum of computePrice over its parts, then 85 percent for 2 parts, 80
	 * for 3, 75 for 4 and 70 otherwise. For example, parts of 100 and 120 give 220 * 85 / 100 =
	 * 187. Each part can set critical on its own.
	 */
	final int comboValue(final int combo) {
		int total = 0, factor, i;
		for (i = 0; i < GameState.combos[combo].count; ++i)
			total += computePrice(GameState.combos[combo].parts[i]);
		if (GameState.combos[combo].count == 2)
			factor = 85;
		else if (GameState.combos[combo].count == 3)
			factor = 80;
		else if (GameState.combos[combo].count == 4)
			factor = 75;
		else
			factor = 70;
		total = total * factor / 100;
		return total;
	}
}
