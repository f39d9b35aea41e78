import java.util.Random;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.RecordStore;

import jlyz.gameapi.basic.Point;
import jlyz.gameapi.basic.Rect;
import jlyz.gameapi.basic.Size;
import jlyz.gameapi.util.Layer;
import jlyz.gameapi.util.Sprite;

/**
 * Game canvas that runs its own loop on a thread started by the constructor.
 */
public final class CookingCanvas extends Canvas implements Runnable {
    static final Size screenSize = new Size(240, 320);
    static final Size viewSize = new Size(240, 178);
    static final Size boardSize = new Size(212, 195);
    /**
     * Covers the whole 240 x 320 screen from the origin.
     */
    static final Rect clipRegion = new Rect(new Point(0, 0), screenSize);
    /**
     * Starts at y 142 with the view height of 178, so its bottom edge is 142 + 178 = 320, the
     * bottom of the screen.
     */
    static final Rect footerBox = new Rect(new Point(0, 142), viewSize);
    /**
     * Origin (12, 6) with size 212 x 195, so the board spans x 12..224 and y 6..201.
     */
    static final Rect boardRect = new Rect(new Point(12, 6), boardSize);
    static final Point canvasSize = new Point(220, 280);
    static final Point dialogPos = new Point(220, 152);
    private RecordStore recordStore;
    private MIDlet midlet;
    private GameState gameState;
    private Layer backgroundLayer;
    private Layer choiceBox;
    private Layer effectLayer;
    private boolean initialized;
    private boolean repaintPending;
    private boolean paused;
    private byte phase;
    private byte nextState;
    private byte cursorRow;
    private byte cursorCol;
    private int menuCursor = 0;
    private int previousMenuItem = -1;
    private int frame = 0;
    private int counter = 0;
    private int cursor = 0;
    private int cursorIndex = 0;
    private int optionIndex;
    private int cellRange = 0;
    private int chapter = 0;
    private int sceneIndex = 0;
    private int choiceIndex = 0;
    private int mode = 0;
    private int gridRow = 0;
    private int gridPage = 0;
    private int pageCount = 0;
    private int posX;
    private int codeRow;
    private int branchIndex;
    private int branchFlag;
    private int itemIndex;
    private int enemyId;
    private int enemyHp;
    private int enemyMaxHp;
    private int chosenMove;
    private int bonusTurns;
    private int cameraX;
    private int cameraY;
    private int clipWidth;
    private int clipHeight;
    private int stepCount;
    private String codeInput;
    private Font font;
    /**
     * Seeded with the current time, so random sequences differ between runs.
     */
    private Random random = new Random(System.currentTimeMillis());
    private boolean waiting;
    private int waitTicks;
    private boolean hidden;
    private Sprite boardImage;
    private Sprite logoImage;
    private Sprite menuImage;
    private Sprite selectImage;
    private Sprite bigMapImage;
    private Sprite sceneImage;
    private Sprite saveImage;
    private Sprite titleImage;
    private Sprite frameImage;
    private Sprite cursorImage;
    private Sprite iconImage;
    private Sprite numberImage;
    private Sprite panelImage;
    private Sprite arrowImage;
    private Sprite buttonImage;
    private Sprite dishImage;
    private Sprite enemyImage;
    private Sprite playerImage;
    private Sprite effectImage;
    private Sprite dialogImage;
    private Sprite barImage;
    private Sprite starImage;
    // One row of 15 flags per stage, one flag per map point below
    static final byte[][] mapFlags = {{2, 1, 1, 0, 1, 2, 2, 1, 0, 0, 0, 0, 0, 0, 0},
            {2, 1, 1, 0, 1, 2, 2, 1, 2, 1, 0, 0, 0, 0, 0}, {2, 1, 1, 0, 1, 2, 2, 1, 2, 1, 0, 0, 1, 2, 0},
            {0, 0, 1, 0, 0, 0, 0, 0, 0, 0, 0, 0, 1, 2, 0}, {2, 1, 1, 1, 1, 2, 2, 1, 2, 1, 0, 0, 1, 2, 1},
            {0, 0, 1, 0, 0, 0, 0, 0, 0, 0, 1, 2, 0, 0, 0}, {2, 1, 1, 0, 1, 2, 2, 1, 2, 1, 0, 0, 1, 2, 1}};
    /**
     * Fifteen map points, one for each column of every mapFlags row and one for each row of
     * pointOptions, so these three tables must be kept the same length.
     */
    static final Point[] mapPoints = {new Point(88, 43), new Point(54, 77),
            new Point(163, 77), new Point(143, 123), new Point(82, 154),
            new Point(68, 184), new Point(150, 216), new Point(163, 246),
            new Point(68, 39), new Point(95, 77), new Point(61, 123),
            new Point(82, 154), new Point(34, 200), new Point(14, 231),
            new Point(109, 261)};
    // For each map point, which of the ten option slots below are offered
    static final byte[][] pointOptions = {{0, 0, 0, 0, 0, 0, 7, 8, 9, 6}, {1, 2, 3, 4, 5, 6, 0, 0, 0, 0},
            {0, 0, 0, 0, 0, 0, 7, 8, 9, 6}, {0, 0, 0, 0, 0, 0, 7, 0, 0, 6}, {0, 2, 3, 4, 0, 6, 0, 0, 0, 0},
            {0, 0, 0, 0, 0, 0, 7, 8, 9, 6}, {0, 0, 0, 0, 0, 0, 7, 8, 9, 6}, {0, 2, 0, 4, 5, 6, 0, 0, 0, 0},
            {0, 0, 0, 0, 0, 0, 7, 8, 9, 6}, {1, 0, 3, 4, 0, 6, 0, 0, 0, 0}, {1, 0, 3, 0, 0, 6, 0, 0, 0, 0},
            {0, 0, 0, 0, 0, 0, 7, 8, 9, 6}, {1, 2, 0, 0, 5, 6, 0, 0, 0, 0}, {0, 0, 0, 0, 0, 0, 7, 8, 9, 6},
            {0, 0, 0, 0, 0, 0, 7, 8, 0, 6}};
    /**
     * Ten positions, one for each of the ten option slots in a pointOptions row.
     */
    static final Point[] optionPositions = {new Point(62, 18), new Point(135, 18),
            new Point(199, 62), new Point(21, 148), new Point(62, 213),
            new Point(132, 213), new Point(62, 17), new Point(27, 54),
            new Point(14, 92), new Point(14, 131)};
    static final String[] cuisineNames = {"\u6742", "\u5ddd", "\u7ca4", "\u5b54", "\u7d20", "\u5357", "\u6697"};
    static final String[] rankNames = {"D", "C", "B", "A", "S"};
    static final String[] tagNames = {"\u5ddd", "\u7ca4", "\u5b54", "\u7d20", "\u5357", "\u6697", "\u5c01", "\u5c01", "\u52a0",
            "\u52a0", "\u51cf", "\u51cf"};
    static final int[][] comboTable = {{12, 0, 1, 8, 13, 14, 9}, {15, 2, 3, 10, 16, 17, 11}, {18, 4, 5, 6, 19, 20, 7},
            {14, 17, 20, 6, 9, 11, 7}};
    /**
     * Five positions, one for each entry of battleCommands, in the same order.
     */
    static final Point[] commandPositions = {new Point(145, 159), new Point(186, 194),
            new Point(169, 243), new Point(117, 243), new Point(103, 194)};
    static final String[] battleCommands = {"\u83dc\u8c31", "\u9053\u5177", "\u9003\u8dd1", "\u4f11\u606f", "\u7ec4\u5408"};

    /**
     * Set while the canvas is off screen; cleared again in showNotify.
     */
    public final void hideNotify() {
        hidden = true;
    }

    public final void showNotify() {
        hidden = false;
    }

    /**
     * The thread is started last, so the fields assigned above are already visible when it begins.
     */
    public CookingCanvas(MIDlet midlet) {
        // Full-screen mode is set first, before any layout or painting uses the canvas size.
        setFullScreenMode(true);
        this.midlet = midlet;
        initialized = true;
        hidden = false;
        mode = 0;
        repaintPending = true;
        font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_MEDIUM);
        Assets.load("menu");
        phase = 20;
        new Thread(this).start();
    }

}
