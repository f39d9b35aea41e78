import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.rms.RecordStore;

import jlyz.gameapi.basic.Dimension;
import jlyz.gameapi.basic.Point;
import jlyz.gameapi.basic.Region;
import jlyz.gameapi.util.ImageLoader;
import jlyz.gameapi.util.Sprite;
import jlyz.gameapi.util.TextBox;

/**
 * Full-screen canvas that also drives its own timing thread. phase picks the screen paint draws,
 * mode is the step within that screen, and repaintPending asks the run loop for another paint.
 */
public final class CookingCanvas extends Canvas implements Runnable {

    static final Dimension DIALOG_SIZE = new Dimension(240, 178);
    static final Dimension BATTLE_SIZE = new Dimension(212, 195);
    static final Region FULL_REGION = new Region(new Point(0, 0), CookingCanvas.SCREEN_SIZE);
    static final Region DIALOG_REGION = new Region(new Point(0, 142), DIALOG_SIZE);
    static final Region BATTLE_REGION = new Region(new Point(12, 6), BATTLE_SIZE);
    static final Point NEXT_ICON_POS = new Point(220, 280);
    static final Point DIALOG_NEXT_ICON_POS = new Point(220, 152);

    /**
     * Indexed by recipe / 7, so it needs one entry per block of seven recipes.
     */
    static final String[] categoryNames = {"\u6742", "\u5ddd", "\u7ca4", "\u5b54", "\u7d20", "\u5357", "\u6697"};
    /**
     * Indexed by a recipe's grade, 0 to 4. The code treats 4 as the best.
     */
    static final String[] gradeNames = {"D", "C", "B", "A", "S"};
    /**
     * Labels for timed effects, indexed by itemIndex, 0 to 11.
     */
    static final String[] comboNames = {"\u5ddd", "\u7ca4", "\u5b54", "\u7d20", "\u5357", "\u6697", "\u5c01", "\u5c01", "\u52a0", "\u52a0", "\u51cf", "\u51cf"};

    /**
     * Shop stock: one row of 7 ingredient ids per shop, chosen by posX. Page 0 shows the first 5
     * entries and page 1 the last 2.
     */
    static final int[][] comboTable = {
        {12,  0,  1,  8, 13, 14,  9}, {15,  2,  3, 10, 16, 17, 11},
        {18,  4,  5,  6, 19, 20,  7}, {14, 17, 20,  6,  9, 11,  7}
    };

    /**
     * Cursor spots for the five battle commands, in menuCursor order: 0 recipe list, 1 items, 3
     * rest, 4 combo list.
     */
    static final Point[] bagPositions = {
        new Point(145, 159), new Point(186, 194), new Point(169, 243),
        new Point(117, 243), new Point(103, 194)
    };

    static final String[] commandLabels = {"\u83dc\u8c31", "\u9053\u5177", "\u9003\u8dd1", "\u4f11\u606f", "\u7ec4\u5408"};

    private RecordStore recordStore;
    private GameState gameState;
    private TextBox backgroundLayer;
    private TextBox choiceBox;
    private TextBox effectLayer;
    private boolean initialized;
    private boolean repaintPending;
    private boolean paused;
    private byte phase;
    /**
     * Phase to return to after the message screen, phase 9.
     */
    private byte nextState;
    private int menuCursor = 0;
    private int frame = 0;
    private int counter = 0;
    private int cursor = 0;
    private int cursorIndex = 0;
    private int cellRange;
    private int chapter = 0;
    private int sceneIndex = 0;
    private int choiceIndex = 0;
    private int optionIndex = 0;
    private int mode = 0;
    private int saveCursor = 0;
    private int gridPage = 0;
    private int pageCount = 0;
    private int posX;
    private int codeRow;
    /**
     * itemIndex is reused by several screens: the yes/no cursor in the shop, the learning fee in
     * the combo detail, the test question index in phase 13, and the active timed effect (an index
     * into comboNames) in battle.
     */
    private int itemIndex;
    private int enemyId;
    private int enemyMaxHp;
    private int enemyHp;
    private int chosenMove;
    private int hpVariance;
    /**
     * Turns left on the current timed effect. The run loop takes one off after each enemy turn.
     */
    private int bonusTurns;
    private int cameraX;
    private int cameraY;
    private int clipWidth;
    private int clipHeight;
    private String codeInput;
    private Font font;
    private boolean critical;
    /**
     * 0 means none, 1 marks the special text, and 2 to 6 select reward multipliers on victory.
     */
    private int specialBonus;
    /**
     * While set, the battle animation in run does not advance.
     */
    private boolean hidden;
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

    /**
     * Many branches change state as they draw (phase, mode, hp, gold), so the number and order of
     * paints matters. Most branches clear repaintPending once drawn.
     */
    public final void paint(Graphics g) {
        g.setFont(font);
        switch (phase) {
        case 0:
            g.setColor(0xffffff);
            g.fillRect(0, 0, 240, 320);
            // The logo is loaded for this one paint, and the field is cleared afterwards so it
            // does not keep the image.
            logoImage = new Sprite(ImageLoader.load("/logo.png"));
            // Anchor 20 is Graphics.TOP | Graphics.LEFT (16 | 4), the anchor used for every draw
            // in this class.
            g.drawImage(logoImage.getImage(), 56, 107, 20);
            logoImage = null;
            break;
        default:
            break;
        case 1:
            menuImage = new Sprite(ImageLoader.load("/menu.png"));
            g.drawImage(menuImage.getImage(), 0, 0, 20);
            // Menu rows are 18 px apart from y 232: menuCursor 2 draws at 268.
            g.drawImage(selectImage.getImage(), 105, 232 + 18 * menuCursor, 20);
            menuImage = null;
            repaintPending = false;
            break;
        case 2:
        case 3:
        case 21:
        case 22:
            g.setColor(0xffffff);
            backgroundLayer.draw(g);
            repaintPending = false;
            break;
        case 4:
            // chapter title fades in and out
            if (frame < 16) {
                // 0x111111 * frame steps all three channels together: frame 0 is black and frame
                // 15 is 0xffffff. The second half counts down with 31 - frame, because 0x111111 *
                // 16 would carry past 24 bits. This needs frame in 0..31, which the run loop
                // keeps.
                g.setColor(0x111111 * frame);
            } else {
                g.setColor(0x111111 * (31 - frame));
            }
            // Several stage values share one chapter title. Any stage not listed falls through to
            // the last title.
            if (gameState.stage == 0) {
                backgroundLayer.setText(" \n \n \n \n      \u5e8f\u7ae0  \u521d\u51fa\u8305\u5e90", 11);
            } else if (gameState.stage == 3) {
                backgroundLayer.setText(" \n \n \n \n      \u4e00\u7ae0  \u98ce\u4e91\u4e4d\u8d77", 11);
            } else if (gameState.stage == 6) {
                backgroundLayer.setText(" \n \n \n \n      \u4e8c\u7ae0  \u521d\u9732\u950b\u8292", 11);
            } else if (gameState.stage == 10) {
                backgroundLayer.setText(" \n \n \n \n      \u4e09\u7ae0  \u5cf0\u56de\u8def\u8f6c", 11);
            } else if (gameState.stage == 15 || gameState.stage == 27) {
                backgroundLayer.setText(" \n \n \n \n      \u56db\u7ae0  \u67f3\u6697\u82b1\u660e", 11);
            } else if (gameState.stage == 19 || gameState.stage == 31) {
                backgroundLayer.setText(" \n \n \n \n      \u4e94\u7ae0  \u4e4c\u4e91\u853d\u65e5", 11);
            } else if (gameState.stage == 23 || gameState.stage == 35) {
                backgroundLayer.setText(" \n \n \n \n      \u516d\u7ae0  \u6c34\u843d\u77f3\u51fa", 11);
            } else if (gameState.stage == 51 || gameState.stage == 54 || gameState.stage == 57) {
                backgroundLayer.setText(" \n \n \n \n      \u7ec8\u7ae0  \u5c0f\u5c4b\u8bba\u53a8", 11);
            } else if (gameState.stage == 37 || gameState.stage == 38) {
                backgroundLayer.setText(" \n \n \n \n      \u56db\u7ae0  \u8d70\u6295\u65e0\u8def", 11);
            } else if (gameState.stage == 41) {
                backgroundLayer.setText(" \n \n \n \n      \u4e94\u7ae0  \u8bef\u5165\u6b67\u9014", 11);
            } else {
                backgroundLayer.setText(" \n \n \n \n      \u7ec8\u7ae0  \u5dc5\u5cf0\u4e4b\u6218", 11);
            }
            backgroundLayer.draw(g);
            break;
        case 5: {
            g.drawImage(bigMapImage.getImage(), -240 * counter, 0, 20);
            int row = gameState.currentRow();
            // Nodes of the current map page: counter 0 walks nodes 0 to 7, and counter 1 walks
            // nodes 8 to 14.
            for (int node = 8 * counter; node < 7 * counter + 8; node++) {
                // A tileLayout value of 0 or below hides the node, 1 draws it with selectImage,
                // and higher values use select2Image.
                if (tileLayout[row][node] <= 0) {
                    continue;
                }
                g.setClip(nodePositions[node].getX(), nodePositions[node].getY(), 16, 16);
                if (tileLayout[row][node] == 1) {
                    g.drawImage(selectImage.getImage(), nodePositions[node].getX(), nodePositions[node].getY(), 20);
                } else {
                    g.drawImage(select2Image.getImage(), nodePositions[node].getX(), nodePositions[node].getY(), 20);
                }
                setSourceRect(0, node);
                // The label sits 10 px right of and 3 px above the marker. The clip keeps one cell
                // of the city sheet, and shifting by cameraX/cameraY moves the wanted cell under
                // it.
                g.setClip(nodePositions[node].getX() + 10, (nodePositions[node].getY() - 3), clipWidth, clipHeight);
                g.drawImage(cityImage.getImage(), nodePositions[node].getX() + 10 - cameraX, nodePositions[node].getY() - 3 - cameraY, 20);
            }

            // The knife marker is only drawn once the cursor is on or past the first node of the
            // shown page.
            if (cursor >= counter * 8) {
                g.setClip(nodePositions[cursor].getX() + 5, nodePositions[cursor].getY() - 5, 20, 20);
                g.drawImage(knifeImage.getImage(), nodePositions[cursor].getX() + 5, nodePositions[cursor].getY() - 5, 20);
            }
            repaintPending = false;
            break;
        }
        case 6:
            g.drawImage(midMapImage.getImage(), -240 * cellRange, 0, 20);
            setSourceRect(0, cursor);
            // Centres a name cell of up to 120 px: each 24 px narrower shifts it 12 px right.
            // Width 72 gives 65 + 2 * 12 = 89, and width 120 gives 65.
            g.setClip(65 + (5 - clipWidth / 24) * 12, 70, clipWidth, clipHeight);
            g.drawImage(cityImage.getImage(), 65 + (5 - clipWidth / 24) * 12 - cameraX, 70 - cameraY, 20);
            g.setColor(0xdddddd);
            // Spots on the mid map page: cellRange 0 walks spots 0 to 5, and cellRange 1 walks
            // spots 6 to 9.
            for (int spot = 6 * cellRange; spot < 6 + 4 * cellRange; spot++) {
                if (tileMap[cursor][spot] == 0) {
                    continue;
                }
                setSourceRect(1, spot);
                g.setClip(menuPositions[spot].getX(), menuPositions[spot].getY(), clipWidth, clipHeight);
                g.drawImage(city1Image.getImage(), menuPositions[spot].getX() - cameraX, menuPositions[spot].getY() - cameraY, 20);
            }
            g.setClip(menuPositions[cursorIndex].getX() + 5, menuPositions[cursorIndex].getY(), 20, 20);
            g.drawImage(knifeImage.getImage(), menuPositions[cursorIndex].getX() + 5, menuPositions[cursorIndex].getY(), 20);
            // level, experience and the hp / mp bars
            g.setClip(0, 0, 240, 320);
            g.drawString(new Integer(gameState.level).toString(), 54, 260, 20);
            g.drawString(new Integer(gameState.exp).toString(), 204, 260, 20);
            g.setColor(0xff0000);
            // Bars are 61 px at full value, multiplied before dividing so integer division keeps
            // precision: hp 50 of 200 gives 15 px. maxHp() and maxMp() must not be 0.
            g.fillRect(55, 289, 61 * gameState.hp / gameState.maxHp(), 6);
            g.setColor(0xff);
            g.fillRect(163, 288, 61 * gameState.mp / gameState.maxMp(), 6);
            repaintPending = false;
            break;
        case 7: {
            // Some chapters swap the background cell once the scene passes a set index. Otherwise
            // cursorIndex picks it.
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
            // Portrait ids below 25 index a 5-column grid of 64x64 cells, and larger ids show no
            // portrait. Id 7 is column 2, row 1, so the sheet is drawn at 6 - 128, 76 - 64.
            if ((portraitId = StoryScript.current.pictures[sceneIndex]) < 25) {
                g.setClip(6, 76, 64, 64);
                g.drawImage(headsImage.getImage(), 6 - portraitId % 5 * 64, 76 - portraitId / 5 * 64, 20);
            }
            g.setColor(0xffffff);
            choiceBox.draw(g);
            repaintPending = false;
            break;
        }
        case 8:
            g.setColor(0xffffff);
            choiceBox.drawContent(g);
            g.drawImage(knifeImage.getImage(), 30, 155 + 70 * choiceIndex, 20);
            g.setClip(6, 76, 64, 64);
            g.drawImage(headsImage.getImage(), -186, 76, 20);
            repaintPending = false;
            break;
        case 9:
            g.setColor(0xffffff);
            choiceBox.draw(g);
            repaintPending = false;
            break;
        case 10:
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
            saveImage = new Sprite(ImageLoader.load("/save.png"));
            save1Image = new Sprite(ImageLoader.load("/save1.png"));
            g.setColor(0xffffff);
            Object unused = null;
            g.drawImage(save1Image.getImage(), 0, 0, 20);
            for (int slot = 0; slot < 3; slot++) {
                g.drawImage(saveImage.getImage(), 0, 26 + slot * 98, 20);
                int[] slotInfo;
                // Slot entry 0 of 0 marks an empty slot. Entries 1 and 3 are printed, and entry 2
                // selects the chapter name. Each slot row is 98 px tall.
                if ((slotInfo = SaveManager.loadSlot(slot))[0] == 0) {
                    g.drawString("\u7a7a\u5b58\u6863", 60, 65 + slot * 98, 20);
                } else {
                    g.drawString(new Integer(slotInfo[1]).toString(), 60, 37 + slot * 98, 20);
                    g.drawString(new Integer(slotInfo[3]).toString(), 135, 37 + slot * 98, 20);
                    String chapterName;
                    // Stage ranges mirror the title mapping of phase 4. Stages not caught by any
                    // range, such as 10 to 14 or 25 and 26, reach the last branch.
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

            g.drawImage(knifeImage.getImage(), 70, 58 + 98 * saveCursor, 20);
            saveImage = null;
            save1Image = null;
            repaintPending = false;
            break;
        }
        case 12: {
            g.setClip(0, 0, 240, 142);
            g.drawImage(sceneImage.getImage(), 0, -284, 20);
            g.setColor(0xffffff);
            // Inn price rises 10 every 15 levels: level 14 pays 10, level 15 pays 20, level 30
            // pays 30.
            int innPrice = gameState.level / 15 * 10 + 10;
            // The gold check runs only in mode 0 and then mode becomes 1, so later repaints of the
            // offer skip it. When gold is short, phase 9 shows the message and nextState keeps 6
            // as the screen to return to. The early return leaves repaintPending as it was.
            if (mode == 0) {
                if (gameState.gold < innPrice) {
                    choiceBox.setText("\u7a77\u5149\u86cb\uff0c\u6eda\u51fa\u53bb\uff01", 11);
                    phase = 9;
                    nextState = 6;
                    repaint();
                    return;
                }
                mode += 1;
            }
            choiceBox.setText("\u5ba2\u5b98\uff0c\u60a8\u8981\u4f4f\u5e97\u5417\uff1f\n\u53ea\u8981\u7eb9\u94f6" + innPrice + "\u4e24\u800c\u5df2\u3002\n" + " \n" + "    \u662f\n" + "    \u5426\n" + "            \u91d1\u94b1\uff1a" + gameState.gold, 11);
            choiceBox.draw(g);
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
            // question text, question with choices, and correct answer, drawn from rewardScenes,
            // trialScenes and chefScenes. Any other mode shows the failure text.
            switch (mode) {
            case 0:
                if (gameState.gold < 20) {
                    choiceBox.setText("\u51d1\u8db3\u5b66\u8d39\u518d\u6765\u5427\uff01", 11);
                    phase = 9;
                    nextState = 6;
                    repaint();
                    return;
                }
                // With no break, a passed check carries on into case 1 and draws the offer in the
                // same call.
                mode += 1;
            case 1:
                choiceBox.setText("\u8981\u53c2\u52a0\u53a8\u827a\u6d4b\u8bd5\u5417\uff1f\n\u62a5\u540d\u8d39\u7eb9\u94f6\u4e8c\u5341\u4e24\u3002\n \n    \u662f\n    \u5426 \n            \u91d1\u94b1\uff1a" + gameState.gold, 11);
                choiceBox.draw(g);
                g.setClip(40, 225 + 24 * optionIndex, 20, 20);
                g.drawImage(knifeImage.getImage(), 40, 224 + 24 * optionIndex, 20);
                break;
            case 2:
                choiceBox.setText(GameState.rewardScenes[itemIndex].text, 11);
                choiceBox.draw(g);
                break;
            case 3:
                choiceBox.setText(" \n" + GameState.rewardScenes[itemIndex].lines[0] + "\n" + GameState.rewardScenes[itemIndex].lines[1], 11);
                choiceBox.draw(g);
                g.setClip(20, 178 + 24 * optionIndex, 20, 20);
                g.drawImage(knifeImage.getImage(), 20, 178 + 24 * optionIndex, 20);
                break;
            case 4:
                choiceBox.setText("\u6b63\u786e\uff0c\u83b7\u5f97\u7eb9\u94f6\u5341\u4e24\uff01\n" + GameState.rewardScenes[itemIndex].result, 11);
                choiceBox.draw(g);
                break;
            case 5:
                choiceBox.setText(GameState.trialScenes[itemIndex].text, 11);
                choiceBox.draw(g);
                break;
            case 6:
                choiceBox.setText(" \n" + GameState.trialScenes[itemIndex].lines[0] + "\n" + GameState.trialScenes[itemIndex].lines[1] + "\n" + GameState.trialScenes[itemIndex].lines[2], 11);
                choiceBox.draw(g);
                g.setClip(20, 178 + 24 * optionIndex, 20, 20);
                g.drawImage(knifeImage.getImage(), 20, 178 + 24 * optionIndex, 20);
                break;
            case 7:
                choiceBox.setText("\u6b63\u786e\uff0c\u83b7\u5f97\u7eb9\u94f6\u4e8c\u5341\u4e24\uff01\n" + GameState.trialScenes[itemIndex].result, 11);
                choiceBox.draw(g);
                break;
            case 8:
                choiceBox.setText(GameState.chefScenes[itemIndex].text, 11);
                choiceBox.draw(g);
                break;
            case 9:
                choiceBox.setText(" \n" + GameState.chefScenes[itemIndex].lines[0] + "\n" + GameState.chefScenes[itemIndex].lines[1] + "\n" + GameState.chefScenes[itemIndex].lines[2] + "\n" + GameState.chefScenes[itemIndex].lines[3], 11);
                choiceBox.draw(g);
                g.setClip(20, 178 + 24 * optionIndex, 20, 20);
                g.drawImage(knifeImage.getImage(), 20, 178 + 24 * optionIndex, 20);
                break;
            case 10:
                choiceBox.setText("\u6b63\u786e\uff0c\u83b7\u5f97\u7eb9\u94f6\u4e09\u5341\u4e24\uff01\n" + GameState.chefScenes[itemIndex].result, 11);
                choiceBox.draw(g);
                break;
            default:
                choiceBox.setText("\u9519\u8bef\uff0c\u4e0b\u6b21\u518d\u6765\u5427\uff01\n", 11);
                choiceBox.draw(g);
            }

            repaintPending = false;
            break;
        case 14:
            g.setClip(0, 0, 240, 142);
            g.drawImage(sceneImage.getImage(), 0, -142, 20);
            g.setColor(0xffffff);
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
                g.drawString(new Integer(gameState.level).toString(), 65, 182, 20);
                g.drawString(new Integer(gameState.exp).toString(), 170, 182, 20);
                g.drawString(gameState.hp + " / " + gameState.maxHp(), 65, 207, 20);
                g.drawString(gameState.mp + " / " + gameState.maxMp(), 65, 230, 20);
                g.drawString(new Integer(gameState.gold).toString(), 65, 255, 20);
                g.drawString(new Integer(gameState.remainingRecipes()).toString(), 170, 255, 20);
                g.drawString(new Integer(gameState.remainingIngredients()).toString(), 65, 278, 20);
                g.drawString(new Integer(gameState.remainingCombos()).toString(), 190, 278, 20);
                g.setColor(0xffff);
                g.drawString("\u79bb\u5f00", 170, 155, 20);
                break;
            case 2:
                String[] categories = new String[5];
                String[] grades = new String[5];
                int[] levels = new int[5];
                // Five rows per page. Only the last page computes the remainder, because the
                // assignment sits behind the && and only runs there. 12 recipes leave 2 rows on
                // the last page, and an exact multiple such as 10 gives 0, which is reset to a
                // full 5.
                String recipeText = "\u83dc\u8c31\u4e00\u89c8\uff1a" + (gridPage + 1) + " / " + pageCount + "\n";
                int recipeRows = 5;
                if (gridPage == pageCount - 1 && (recipeRows = gameState.remainingRecipes() % 5) == 0) {
                    recipeRows = 5;
                }
                for (int row = 0; row < recipeRows; row++) {
                    int recipe = gameState.recipeAt(gridPage * 5 + row);
                    recipeText += GameState.recipes[recipe].name + "\n";
                    // Recipes come in blocks of seven per category, so recipe 15 uses
                    // categoryNames[2]. Seven names allow recipe ids up to 48.
                    categories[row] = categoryNames[recipe / 7];
                    grades[row] = gradeNames[GameState.recipes[recipe].grade];
                    levels[row] = gameState.recipeLevels[recipe];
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
                choiceBox.setText("\u6b22\u8fce\u5149\u4e34\uff0c\u60a8\u6709\u4f55\u8d35\u5e72\uff1f\n    \u8d2d\u4e70\n    \u53d8\u5356\n    \u4e5e\u8ba8\n    \u79bb\u5f00\n            \u91d1\u94b1\uff1a" + gameState.gold, 11);
                choiceBox.draw(g);
                g.setClip(0, 0, 240, 320);
                g.drawImage(knifeImage.getImage(), 40, 178 + 24 * optionIndex, 20);
                break;
            case 1: {
                // The shop list always has two pages, 5 rows and then 2, which covers the 7
                // entries in each row of comboTable.
                String buyText = "\u8d2d\u4e70\u9053\u5177\uff1a" + (gridPage + 1) + " / " + 2 + "\n";
                int buyRows = 5;
                if (gridPage == 1) {
                    buyRows = 2;
                }
                for (int row = 0; row < buyRows; row++) {
                    // posX picks the shop's row of comboTable, and each entry is an index into
                    // GameState.ingredients.
                    buyText += "    " + GameState.ingredients[comboTable[posX][gridPage * 5 + row]].name + "\n";
                }
                choiceBox.setText(buyText + " \n" + " \n" + " \n" + " \n" + " \n", 11);
                choiceBox.draw(g);

                g.setClip(0, 0, 240, 320);
                g.drawImage(knifeImage.getImage(), 40, 178 + 24 * menuCursor, 20);

                for (int row = 0; row < buyRows; row++) {
                    g.drawString(new Integer(GameState.ingredients[comboTable[posX][gridPage * 5 + row]].price).toString(), 150, 181 + 24 * row, 20);
                    g.drawString(new Integer(gameState.ingredientCounts[comboTable[posX][gridPage * 5 + row]]).toString(), 205, 181 + 24 * row, 20);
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
                if (gridPage == pageCount - 1 && (sellRows = gameState.remainingIngredients() % 5) == 0) {
                    sellRows = 5;
                }
                for (int row = 0; row < sellRows; row++) {
                    int item = gameState.ingredientAt(gridPage * 5 + row);
                    sellText += "    " + GameState.ingredients[item].name + "\n";
                    // Selling pays 4/5 of the price, rounded down: 25 sells for 20, and 3 sells
                    // for 2.
                    sellPrices[row] = GameState.ingredients[item].price * 4 / 5;
                    counts[row] = gameState.ingredientCounts[item];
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
                choiceBox.setText("\u4e5e\u8ba8\u80fd\u83b7\u5f97\u5c11\u91cf\u91d1\u94b1\uff0c\u4f46\u4f1a\u5f71\u54cd\u4eba\u7269\u5c5e\u6027\uff0c\u786e\u5b9a\uff1f\n \n    \u662f\n    \u5426\n            \u91d1\u94b1\uff1a" + gameState.gold, 11);
                choiceBox.draw(g);

                g.setClip(0, 0, 240, 320);
                g.drawImage(knifeImage.getImage(), 40, 224 + 24 * menuCursor, 20);
                break;
            case 4:
            case 5: {
                int item;
                // Mode 4 is a purchase, taken from the shop table, and mode 5 a sale, taken from
                // the owned list. itemIndex is the yes/no cursor here.
                if (mode == 4) {
                    item = comboTable[posX][gridPage * 5 + menuCursor];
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
                boolean[] learnable = new boolean[5];
                // The page count in the header is fixed at 4, and the last page shows 3 rows.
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
                    // A nonzero learned entry wins over canLearn when choosing the status text.
                    if (gameState.learned[gridPage * 5 + row] != 0) {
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
                // In the detail view itemIndex holds the learning fee.
                choiceBox.setText(GameState.combos[gridPage * 5 + optionIndex].name + "    \u4fee\u4e60\u8d39\uff1a" + itemIndex + "\n" + " \n" + " \n" + " \n" + "    \u4fee\u4e60\n" + "    \u8fd4\u56de" + "    \u91d1\u94b1\uff1a" + gameState.gold, 11);
                choiceBox.draw(g);
                g.setClip(0, 0, 240, 320);
                g.drawImage(knifeImage.getImage(), 40, 249 + 24 * menuCursor, 20);
                for (int part = 0; part < GameState.combos[gridPage * 5 + optionIndex].count; part++) {
                    // Parts are laid out two per row, 90 px apart: part 3 lands at 120, 205.
                    g.drawString(GameState.recipes[GameState.combos[gridPage * 5 + optionIndex].parts[part]].name, 30 + part % 2 * 90, 181 + part / 2 * 24, 20);
                }
            }

            repaintPending = false;
            break;
        case 18:
            g.setClip(0, 0, 240, 142);
            g.drawImage(sceneImage.getImage(), -240, -426, 20);
            g.setColor(0xffffff);
            // The shown level adds hpVariance, the same offset that later scales enemy damage and
            // the rewards.
            choiceBox.setText("\u8981\u6311\u6218\u53a8\u827a\u5417\uff1f\n\u5bf9\u624b\uff1a" + GameState.enemies[enemyId].name + "\n" + "\u7ea7\u522b\uff1a" + (GameState.enemies[enemyId].level + hpVariance) + "\n" + " \n" + "    \u6311\u6218\n" + "    \u79bb\u5f00\n", 11);
            choiceBox.draw(g);
            g.setClip(40, 249 + 24 * optionIndex, 20, 20);
            g.drawImage(knifeImage.getImage(), 40, 249 + 24 * optionIndex, 20);
            repaintPending = false;
            break;
        case 19:
            // Battle modes: 0 is the versus screen, 1 the command menu, 2 a command's sub-list, 3
            // the player's animation, 4 the enemy turn, and 5 or above the result.
            if (mode == 0) { // versus screen
                g.drawImage(boardBackImage.getImage(), 0, 0, 20);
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
                g.fillRect(25, 255, 61 * gameState.hp / gameState.maxHp(), 6);
                g.setColor(0xff);
                g.fillRect(25, 291, 61 * gameState.mp / gameState.maxMp(), 6);
                g.setColor(0xffffff);
                g.drawString(new Integer(gameState.hp).toString(), 55, 228, 20);
                g.drawString(new Integer(gameState.mp).toString(), 55, 267, 20);
                // menuCursor 0 to 4 indexes both bagPositions and commandLabels.
                g.drawImage(knifeImage.getImage(), bagPositions[menuCursor].getX(), bagPositions[menuCursor].getY(), 20);
                g.setColor(0xffffff);
                g.drawString(commandLabels[menuCursor], 132, 206, 20);
                // While a timed effect lasts, its short label is shown. itemIndex must then be
                // below 12, the length of comboNames.
                if (bonusTurns > 0) {
                    g.setColor(0xffff00);
                    g.drawString(comboNames[itemIndex], 195, 275, 20);
                }
                g.setColor(0);
                g.fillRect(20, 130, 61, 6);
                g.setColor(0xff0000);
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

                // Battle lists page by 7 rows (gridPage * 7), unlike the 5-row menus outside
                // battle.
                if (menuCursor == 1 && gameState.remainingIngredients() != 0) { // 道具
                    int[] counts = new int[7];
                    int rows = 7;
                    String text = "";
                    if (gridPage == pageCount - 1
                        && (rows = gameState.remainingIngredients() % 7) == 0) {
                        rows = 7;
                    }
                    for (int row = 0; row < rows; row++) {
                        int item = gameState.ingredientAt(gridPage * 7 + row);
                        text += GameState.ingredients[item].name + "\n";
                        counts[row] = gameState.ingredientCounts[item];
                    }
                    effectLayer.setText(text, 11);
                    effectLayer.draw(g);
                    for (int row = 0; row < rows; row++) {
                        g.drawString(new Integer(counts[row]).toString(), 160, 32 + 24 * row, 20);
                    }
                    g.drawImage(knifeImage.getImage(), 60, 32 + 24 * optionIndex, 20);
                } else if (menuCursor == 4 && gameState.remainingCombos() != 0) { // 组合技
                    int[] costs = new int[7];
                    int rows = 7;
                    String text = "";
                    if (gridPage == pageCount - 1
                        && (rows = gameState.remainingCombos() % 7) == 0) {
                        rows = 7;
                    }
                    for (int row = 0; row < rows; row++) {
                        int combo = gameState.comboAt(gridPage * 7 + row);
                        text += GameState.combos[combo].name
                            + "\n";
                        costs[row] = GameState.combos[combo].damage;
                    }
                    effectLayer.setText(text, 11);
                    effectLayer.draw(g);
                    for (int row = 0; row < rows; row++) {
                        // Entries costing more mp than the player has are drawn grey.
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
                        && (rows = gameState.remainingRecipes() % 7) == 0) {
                        rows = 7;
                    }
                    for (int row = 0; row < rows; row++) {
                        int recipe = gameState.recipeAt(gridPage * 7 + row);
                        text += GameState.recipes[recipe].name
                            + "\n";
                        costs[row] = GameState.recipes[recipe].cost;
                        levels[row] = gameState.recipeLevels[recipe];
                    }
                    effectLayer.setText(text, 11);
                    effectLayer.draw(g);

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
                    effectLayer.draw(g);
                }
                // Rest restores maxHp / 20 + 1 hp and maxMp / 10 + 1 mp. The numbers shown are
                // clamped to the room left below the maximum: with maxHp 200 and hp 195 the gain
                // shows as 5 instead of 11. The calls below pass the unclamped amount.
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
                    g.drawString(comboNames[itemIndex], 195, 275, 20);
                }
            } else if (mode == 3) { // Player's action animation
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
                        // With a 32x32 clip at x 80, moving the strip left by 32 px shows the next
                        // cell: x 80, 48 and 16 show cells 0, 1 and 2 during frames 1 to 11. From
                        // frame 12 on, x -16 holds cell 3.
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
                            // Only grades 2 to 4 get a quality word, and grades 0 and 1 show none.
                            if (GameState.recipes[recipe].grade == 4) {
                                g.drawString("\u73cd\u80b4", 79, 68, 20);
                            } else if (GameState.recipes[recipe].grade == 3) {
                                g.drawString("\u7f8e\u5473", 79, 68, 20);
                            } else if (GameState.recipes[recipe].grade == 2) {
                                g.drawString("\u53ef\u53e3", 79, 68, 20);
                            }
                        }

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
                        int recipe = gameState.recipeAt(optionIndex + gridPage * 7);
                        critical = false;
                        int damage = computePrice(recipe);
                        specialBonus = 0;
                        // The special effect chance grows 3 percent per full 100 mastery, starting
                        // at 3: mastery 450 gives 4 * 3 + 3 = 15%. Integer division means 0 to 99
                        // mastery stays at 3%.
                        if ((recipe == 12 || recipe == 33 || recipe == 43 || recipe == 4 || recipe == 7 || recipe == 24 || recipe == 29 || recipe == 48 || recipe == 25) && rollPercent(gameState.recipeLevels[recipe] / 100 * 3 + 3)) {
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
                                // A timed effect is only started when none is running, so an
                                // active effect is never overwritten or extended.
                                bonusTurns = 2;
                                itemIndex = 8;
                            } else if (recipe == 24 && bonusTurns == 0) {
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
                        // Reaction line: 6 when the hit is at least half the max hp or finishes
                        // the target, 5 at a third or more, 4 otherwise. With enemyMaxHp 90, hits
                        // of 20, 30 and 45 give 4, 5 and 6.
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
                        // Enemies whose level is -1 take no damage at all.
                        if (GameState.enemies[enemyId].level != -1) {
                            enemyHp -= damage;
                        }
                        if (enemyHp < 0) {
                            enemyHp = 0;
                            gameState.markRecipe(recipe, true);
                            if (recipe == 2 || recipe == 11 || recipe == 17
                                || recipe == 23 || recipe == 32
                                || recipe == 36 || recipe == 46) {
                                // One recipe per block of seven (2, 11, 17, 23, 32, 36, 46)
                                // unlocks a stage when it finishes the enemy. The stage is recipe
                                // / 7 + 1, so 2 unlocks 1 and 46 unlocks 7.
                                gameState.unlockStage(recipe / 7 + 1);
                                specialBonus = 1;
                            } else if (recipe == 18 && rollPercent(gameState.recipeLevels[18] / 100 * 3 + 3)) {
                                // This effect leaves the enemy alive on 1 hp.
                                enemyHp = 1;
                                specialBonus = 1;
                            } else if ((recipe == 3 || recipe == 15 || recipe == 39) && rollPercent(gameState.recipeLevels[recipe] / 100 * 3 + 3)) {
                                if (recipe == 3) {
                                    // specialBonus values 2 to 6 select the reward multipliers
                                    // applied on the result screen.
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
                        int cost;
                        // Recipe 40 can skip its mp cost, at the same mastery-based chance.
                        if (recipe == 40 && rollPercent(gameState.recipeLevels[40] / 100 * 3 + 3)) {
                            specialBonus = 1;
                        } else {
                            cost = GameState.recipes[recipe].cost;
                            gameState.mp -= cost;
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
                                // Items 0 to 11 start a timed effect. Its length comes from the
                                // ingredient's turns, and itemIndex records which label to show.
                                bonusTurns = GameState.ingredients[item].turns;
                                itemIndex = item;
                            }
                            // One unit is used, at frame 5 only.
                            gameState.ingredientCounts[item]--;
                        }
                    } else if (frame == 20) {
                        if (bonusTurns > 0) {
                            g.setClip(195, 275, 25, 25);
                            g.drawImage(fightImage.getImage(), 0, 0, 20);
                            g.setColor(0xffff00);
                            g.drawString(comboNames[itemIndex], 195, 275, 20);
                        }
                        g.setClip(0, 0, 240, 320);
                        g.setColor(0xff0000);
                        g.fillRect(25, 255, 61 * gameState.hp / gameState.maxHp(), 6);
                        g.setColor(0xff);
                        g.fillRect(25, 291, 61 * gameState.mp / gameState.maxMp(), 6);

                        // Using an item deals no damage, so the damage frames are skipped. Frame
                        // 39 in mode 4 makes the run loop step straight to frame 40, which is the
                        // enemy's turn.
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
                        if (frame < 13) {
                            g.setClip(100, 90, 32, 32);
                            if (frame % 2 == 1) {
                                g.drawImage(fightImage.getImage(), 0, 0, 20);
                            } else {
                                g.drawImage(fightIImage.getImage(), 100, 90, 20);
                            }
                        }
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
                        // The last frame of the combo flash draws one extra cell above the target.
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
                        int damage = comboValue(combo);
                        specialBonus = 0;
                        // Combo specials use a flat 40% chance rather than mastery.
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
                        if (enemyHp < 0) {
                            enemyHp = 0;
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
                        int cost;
                        if (combo == 7 && rollPercent(40)) {
                            specialBonus = 1;
                        } else {
                            // A combo's mp cost is its damage field, the same number the combo
                            // list shows as its cost.
                            cost = GameState.combos[combo].damage;
                            gameState.mp -= cost;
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
                if (frame == 40) { // choose action
                    g.setClip(0, 0, 240, 208);
                    g.drawImage(fightImage.getImage(), 0, 0, 20);
                    g.setColor(0xffff00);
                    // Timed effects 6 and 7 skip the enemy's attack by jumping straight to the bar
                    // refresh at frame 70.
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
                        // Move choice. moves[0] is taken with chances[0] percent. A moves[2] of -1
                        // means the enemy has only two moves, so moves[1] takes the rest.
                        // Otherwise moves[1] takes chances[1] percent of what remains. With
                        // chances 50 and 60 the odds are 50%, 30% and 20%.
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
                    // 18 at 135% and 19 to 24 at 165%, plus 15% per point of hpVariance. Example:
                    // attack 40, enemy 8, hpVariance 1 gives 40 * 120 / 100 = 48. Ids 25 and above
                    // are not scaled here.
                    int damage = GameState.recipes[chosenMove].attack;
                    if (enemyId < 6) {
                        damage = damage * (75 + 15 * hpVariance) / 100;
                    } else if (enemyId < 12 && enemyId >= 6) {
                        damage = damage * (105 + 15 * hpVariance) / 100;
                    } else if (enemyId < 19 && enemyId >= 12) {
                        damage = damage * (135 + 15 * hpVariance) / 100;
                    } else if (enemyId < 25 && enemyId >= 19) {
                        damage = damage * (165 + 15 * hpVariance) / 100;
                    }
                    // Ids 51 and above double the damage and crit half the time for a further
                    // x1.5. Ids 6 to 50 crit for x5/4 at the move's own chance. Ids below 6 never
                    // crit.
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
                    damage = applyVariance(damage);
                    // Timed effects 10 and 11 halve the damage taken, after the variance is
                    // applied.
                    if (bonusTurns > 0 && (itemIndex == 10 || itemIndex == 11)) damage /= 2;

                    g.setClip(0, 0, 176, 132);
                    g.setColor(0xffffff);
                    if (critical) {
                        g.drawImage(starImage.getImage(), 20, 80, 20);
                        g.drawString("Critical", 40, 80, 20);
                    }
                    g.drawString("-" + damage, 45, 100, 20);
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
                if (!paused) { // defeat
                    effectLayer.setText("\u963f\u67ab\u8d25\u5317\uff01\n\u6263\u9664\u90e8\u5206\u91d1\u94b1\uff01", 11);
                    // The defeat penalty is level / 10 * 10 + 10 gold, so level 23 loses 30. The
                    // player is left on 1 hp.
                    gameState.addGold(-(gameState.level / 10 * 10 + 10));
                    gameState.hp = 1;
                } else { // victory
                    effectLayer.setText("\u963f\u67ab\u83b7\u80dc\uff01\n\u83b7\u5f97\u91d1\u94b1\u5956\u52b1\uff1a\n\u83b7\u5f97\u7ecf\u9a8c\u5956\u52b1\uff1a\n", 11);
                }
                effectLayer.draw(g);

                if (paused) {
                    int expReward = 0;
                    int goldReward = 0;
                    int newRecipe = -1;
                    // Rewards for ids below 25 depend on the player's level against the effective
                    // enemy level L = level + hpVariance. Below L - 1 gives 40 exp and 80 gold, L
                    // - 1 gives 30/64, L gives 20/48, L + 1 gives 10/24, and anything higher gives
                    // 5/12.
                    if (enemyId < 25) {
                        if (gameState.level < GameState.enemies[enemyId].level
                            + hpVariance - 1) {
                            expReward = 40;
                            goldReward = 80;
                        } else if (gameState.level == GameState.enemies[enemyId].level
                            + hpVariance - 1) {
                            expReward = 30;
                            goldReward = 64;
                        } else if (gameState.level == GameState.enemies[enemyId].level
                            + hpVariance) {
                            expReward = 20;
                            goldReward = 48;
                        } else if (gameState.level == GameState.enemies[enemyId].level
                            + hpVariance + 1) {
                            expReward = 10;
                            goldReward = 24;
                        } else {
                            expReward = 5;
                            goldReward = 12;
                        }
                        // A still-unknown first move of the enemy can be learned, at 25% plus 5%
                        // per point of hpVariance.
                        if (gameState.recipeLevels[GameState.enemies[enemyId].moves[0]] == 0) {
                            if (rollPercent(25 + 5 * hpVariance)) {
                                newRecipe = GameState.enemies[enemyId].moves[0];
                            }
                        }
                    } else {
                        // Ids 25 and above pay a fixed 50 exp and 100 gold. A few of them always
                        // teach a set recipe.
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
                    // Multipliers from specialBonus: 2 gives exp x5/4, 5 gives exp x3/2, 3 gives
                    // gold x3/2, 6 gives gold x2, and 4 gives both exp x5/4 and gold x3/2. With
                    // code 4, a reward of 20 exp and 48 gold becomes 25 and 72 before variance.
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
                    int exp = applyVariance(expReward);
                    int gold = applyVariance(goldReward);
                    g.drawString(new Integer(gold).toString(), 160, 56, 20);
                    g.drawString(new Integer(exp).toString(), 160, 79, 20);
                    gameState.addGold(gold);

                    if (gameState.tryLevelUp(exp)) {
                        g.drawString("\u963f\u67ab\u7b49\u7ea7\u4e0a\u5347\uff01", 32, 102, 20);
                    }
                    // The level limit notice is drawn at the same position as the level-up notice
                    // and overwrites it.
                    if (gameState.level >= 5 && !hasSavedGame()) {
                        g.drawString("\u7b49\u7ea7\u9650\u5236\uff0c\u8bf7\u8ba4\u8bc1\uff01", 32, 102, 20);
                    }
                    if (newRecipe != -1) {
                        gameState.learnRecipe(newRecipe);
                        g.drawString("\u83b7\u5f97\u83dc\u8c31" + GameState.recipes[newRecipe].name, 32, 126, 20);
                    }
                    // Mastery unlocks: recipe 6 needs recipe 0 at 900 mastery and level 30, and
                    // recipe 5 needs recipe 1 at 900 and level 25. At most one of them is granted
                    // per battle.
                    if (gameState.recipeLevels[6] == 0 && gameState.recipeLevels[0] >= 900
                        && gameState.level >= 30) {
                        gameState.learnRecipe(6);
                        g.drawString("\u83b7\u5f97\u83dc\u8c31" + GameState.recipes[6].name, 32, 150, 20);
                    } else if (gameState.recipeLevels[5] == 0 && gameState.recipeLevels[1] >= 900
                        && gameState.level >= 25) {
                        gameState.learnRecipe(5);
                        g.drawString("\u83b7\u5f97\u83dc\u8c31" + GameState.recipes[5].name, 32, 150, 20);
                    }
                }
            }

            repaintPending = false;
            break;
        case 20:
            // resources are loaded step by step while a progress bar is shown
            if (mode == 0) {
                g.drawString("\u521d\u59cb\u5316\u4e2d\uff0c\u8bf7\u7a0d\u5019...", 35, 150, 20);
                g.setColor(0xff0000);
                g.fillRect(40, 180, 20, 6);
                g.setColor(0);
                g.drawRect(40, 180, 160, 6);

                mode += 1;
            } else if (mode == 1) {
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
                fightIImage = new Sprite(ImageLoader.load("/fighti.png"));
                fightFImage = new Sprite(ImageLoader.load("/fightf.png"));
                sceneImage = new Sprite(ImageLoader.load("/scene.png"));
                g.setColor(0xff0000);
                g.fillRect(40, 180, 80, 6);
                g.setColor(0);
                g.drawRect(40, 180, 160, 6);
                mode += 1;
            } else if (mode == 3) {
                headsImage = new Sprite(ImageLoader.load("/heads.png"));
                fightImage = new Sprite(ImageLoader.load("/fight.png"));
                bigMapImage = new Sprite(ImageLoader.load("/bigmap.png"));

                g.setColor(0xff0000);
                g.fillRect(40, 180, 110, 6);
                g.setColor(0);
                g.drawRect(40, 180, 160, 6);
                mode += 1;
            } else if (mode == 4) {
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
                boardImage = new Sprite(ImageLoader.load("/board.png"));
                boardBackImage = new Sprite(ImageLoader.load("/bkboard.png"));

                backgroundLayer = new TextBox(boardBackImage, new Point(10, 20), font, new Point(0, 0), FULL_REGION);
                backgroundLayer.setMargins(11, 11);
                backgroundLayer.setNextIcon(nextImage, NEXT_ICON_POS);

                choiceBox = new TextBox(boardImage, new Point(10, 15), font, new Point(0, 0), DIALOG_REGION);
                choiceBox.setMargins(6, 6);
                choiceBox.setNextIcon(nextImage, DIALOG_NEXT_ICON_POS);

                effectLayer = new TextBox(fightFImage, new Point(20, 25), font, new Point(0, 0), BATTLE_REGION);
                effectLayer.setMargins(11, 11);
                effectLayer.setNextIcon(nextImage, NEXT_ICON_POS);

                gameState = new GameState();

                // Phase 23 shows the second logo next. The run loop moves it to phase 0 and then
                // to the menu, one second each.
                phase = 23;
                repaintPending = true;
            }

            break;
        case 23:
            logo1Image = new Sprite(ImageLoader.load("/logo1.png"));
            g.drawImage(logo1Image.getImage(), 0, 0, 20);
            logo1Image = null;
            break;
        case 24:
            // Story loading runs across three paints: mode 0 draws the bar, mode 1 loads the
            // chapter script and the first text, and the last step switches to phase 7.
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
                StoryScript.load(chapter);
                choiceBox.setText(StoryScript.current.texts[sceneIndex], 11);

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
                phase = 7;
                repaintPending = true;
            }

            break;
        case 25:
            g.setClip(0, 0, 240, 142);
            g.drawImage(sceneImage.getImage(), 0, -142, 20);
            g.setColor(0xffffff);
            if (mode == 0) {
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

                g.setClip(40, 157 + 21 * itemIndex, 20, 20);
                g.drawImage(knifeImage.getImage(), 40, 157 + 21 * itemIndex, 20);
            } else if (mode == 2) {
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
                choiceBox.draw(g);
            } else if (mode == 10) {
                choiceBox.draw(g);
            } else if (mode == -1) {
                choiceBox.setText("\u9a8c\u8bc1\u4e2d\uff0c\u8bf7\u8010\u5fc3\u7b49\u5f85\uff01\n\u5207\u52ff\u80e1\u4e71\u6309\u952e\u6216\u9000\u51fa\u7a0b\u5e8f\uff0c\u907f\u514d\u9020\u6210\u4e0d\u5fc5\u8981\u7684\u635f\u5931\u3002", 11);
                choiceBox.draw(g);

                // Returning with repaintPending set skips the reset at the end of paint, so the
                // run loop paints again and reaches mode -2.
                mode = -2;
                repaintPending = true;
                return;
            } else if (mode == -2) {
                // The check is run here, on the paint after the waiting text went up, so the text
                // is on screen while it runs. Its result replaces codeInput, which the failure
                // screen prints.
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
     * Thread body. It repaints whenever repaintPending is set and keeps timing the splash and
     * title phases and the battle animation for as long as initialized stays true.
     */
    public final void run() {
        while (initialized) {
            if (repaintPending) {
                repaint();
            }
            // Phases 23 and 0 each hold for one second: the second logo, then the white logo
            // screen, then the menu.
            if (phase == 0) {
                try {
                    Thread.sleep(1000L);
                } catch (Exception ignored) {
                }
                phase = 1;
                repaint();
                continue;
            }
            if (phase == 23) {
                try {
                    Thread.sleep(1000L);
                } catch (Exception ignored) {
                }
                phase = 0;
                repaint();
                continue;
            }
            // The chapter title runs at 80 ms per frame for 32 frames, about 2.6 s. Chapter 0 then
            // goes straight to the story with script 0, and other chapters open the big map on
            // page 0 with the cursor on node 2.
            if (phase == 4) {
                try {
                    Thread.sleep(80L);
                } catch (Exception ignored) {
                }
                frame += 1;
                if (frame > 31) {
                    frame = 0;
                    counter = 0;
                    cursor = 2;
                    if (chapter == 0) {
                        sceneIndex = 0;
                        StoryScript.load(0);
                        choiceBox.setText(StoryScript.current.texts[sceneIndex], 11);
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
                // End of the enemy turn. Player hp 0 leads to the defeat result. Otherwise one
                // turn of a timed effect is used up and the command menu comes back, with frame
                // left at 79.
                if (frame == 79) {
                    if (gameState.hp == 0) {
                        paused = false;
                        mode = 5;
                    } else {
                        if (bonusTurns > 0)
                            bonusTurns -= 1;
                        mode = 1;
                    }
                } else if (frame == 39 && mode == 3) {
                    if (enemyHp <= 0) {
                        // paused doubles as the win flag read by the result screen of phase 19:
                        // true here on victory, false on defeat.
                        paused = true;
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
            // Idle pace of 100 ms per loop. Interrupted sleeps are ignored.
            try {
                Thread.sleep(100L);
            } catch (Exception ignored) {
            }
        }
    }
}
