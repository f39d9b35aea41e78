/*
 * Plays story chapters end to end on one shared game, with tests run in name order. The first test
 * starts a new game and keeps its GameState in s; later tests write s.stage directly to make a
 * chapter available, then check the stage, phase and scene they end on. A chapter is entered from
 * a map node and spot with startChapter. It is then played to its question with toQuestion or to a
 * fight, and fight forces the result by writing the enemy's and the player's hit points.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.rms.RecordStore;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class StoryTest {
    /**
     * Set only in the first test, so every later test that reads s depends on it having run first.
     */
    static GameState s;

    @BeforeClass
    public static void start() throws Exception {
        Game.start();
    }

    @Before
    public void onTheMap() throws Exception {
        if (Game.phase() != 1) {
            Game.toMap();
        }
    }

    static int scene() throws Exception {
        return ((Integer) Game.get("sceneIndex")).intValue();
    }

    /** Starts the chapter at a spot and waits for its first line. */
    static void startChapter(int node, int spot, int chapter) throws Exception {
        Game.enter(node, spot);
        Game.key('5');
        assertEquals(chapter, Game.get("chapter"));
        Game.waitFor("phase", 7);
    }

    static void toQuestion() throws Exception {
        // The 50-press cap keeps a scene that never asks a question from looping forever; the
        // assertion then fails instead.
        for (int i = 0; i < 50 && Game.phase() == 7; i++) {
            Game.key('5');
        }
        assertEquals(8, Game.phase());
    }

    /** Plays a fight from its versus screen to its result, won or lost. */
    static void fight(boolean win) throws Exception {
        assertEquals(19, Game.phase());
        s.mp = s.maxMp();
        Game.keys("55");
        // Example: fight(false) sets enemyMaxHp, then enemyHp, to 10000 and s.hp to 1, while
        // fight(true) sets only enemyHp to 1. Either way the following '5' is expected to reach
        // mode 5 with won equal to win, and the last '5' leaves the result.
        Game.set(win ? "enemyHp" : "enemyMaxHp", new Integer(win ? 1 : 10000));
        if (!win) {
            Game.set("enemyHp", new Integer(10000));
            s.hp = 1;
        }
        Game.key('5');
        Game.waitFor("mode", 5);
        assertEquals(Boolean.valueOf(win), Game.get("won"));
        Game.key('5');
    }

    @Test
    public void aNewGamePlaysTheOpeningTheTitleAndThePrologue() throws Exception {
        Game.key('5');
        s = Game.state();
        int scrolls = 0;
        // The new-game screen, phase 2, must take exactly 3 presses to leave before chapter 0
        // reaches its question.
        while (Game.phase() == 2 && scrolls < 50) {
            Game.key('5');
            scrolls++;
        }
        assertEquals(3, scrolls);
        Game.waitFor("phase", 7);
        assertEquals(0, Game.get("chapter"));
        toQuestion();
        int question = scene();
        // '8' moves choiceIndex to 1, '2' moves it back, and the final '8' picks the second
        // choice. That choice is expected to move the scene index 2 past the question.
        Game.key('8');
        assertEquals(1, Game.get("choiceIndex"));
        Game.key('2');
        Game.key('8');
        Game.key('5');
        assertEquals(question + 2, scene());
        Game.play();
        assertEquals(5, Game.phase());
        assertEquals(2, Game.get("cursor"));
        assertEquals(0, s.stage);
    }

    @Test
    public void bTheMapVisitsTheShownNodesAndOpensMidMaps() throws Exception {
        // From cursor 2, one '8' lands on 4, skipping 3, and from 7 it wraps to 0. '6' and '4'
        // turn mapPage to 1 and back, and each page starts the cursor at 0.
        Game.key('8');
        assertEquals(4, Game.get("cursor"));
        Game.keys("888");
        assertEquals(7, Game.get("cursor"));
        Game.key('8');
        assertEquals(0, Game.get("cursor"));
        Game.key('6');
        assertEquals(1, Game.get("mapPage"));
        Game.key('8');
        assertEquals(0, Game.get("cursor"));
        Game.key('4');
        assertEquals(0, Game.get("mapPage"));
        Game.key('5');
        assertEquals(6, Game.phase());
        Game.key('5');
        assertEquals(10, Game.phase());
        Game.key('5');
        assertEquals(6, Game.phase());
    }

    @Test
    public void cAnEventsFightResumesAndTheUnlicensedGameStopsAfterChapterTwo() throws Exception {
        startChapter(4, 0, 1);
        Game.play();
        assertEquals(1, s.stage);
        assertEquals(5, Game.phase());
        // Chapter 2 starts fight 25, and losing it resumes the story at scene 8 rather than ending
        // it.
        startChapter(1, 1, 2);
        Game.play();
        assertEquals(25, Game.get("enemyId"));
        assertEquals("fight", SceneManager.scene);
        fight(false);
        assertEquals(7, Game.phase());
        assertEquals(8, scene());
        Game.play();
        // Without the licence record, the chapter stops on phase 9 with stage still 1. '5' then
        // leads to phase 25, the screen SaveTest reaches when saving unlicensed, and key code -7
        // returns to the map.
        assertEquals(9, Game.phase());
        assertEquals(1, s.stage);
        Game.key('5');
        assertEquals(25, Game.phase());
        Game.key(-7);
        assertEquals(5, Game.phase());

        // With a record in "CookGodA", replaying chapter 2 and winning its fight raises stage to
        // 2.
        RecordStore licence = RecordStore.openRecordStore("CookGodA", true);
        licence.addRecord(new byte[] {1}, 0, 1);
        licence.closeRecordStore();
        startChapter(1, 1, 2);
        Game.play();
        fight(true);
        Game.play();
        assertEquals(2, s.stage);
        assertEquals(5, Game.phase());
    }

    @Test
    public void dALostFightResumesFurtherOn() throws Exception {
        // Writing stage 7 lets node 13 open chapter 8 without playing the chapters before it. The
        // lost fight there moves from scene 31 to 35 and still ends with stage 8.
        s.stage = 7;
        startChapter(13, 0, 8);
        Game.play();
        assertEquals(31, scene());
        fight(false);
        assertEquals(35, scene());
        Game.play();
        assertEquals(8, s.stage);
    }

    @Test
    public void eChapterThirteensAnswerForksTheStory() throws Exception {
        // The same start is played twice: '8' then '5' (the second answer) ends at stage 25, while
        // '5' alone ends at 13. Stage is therefore reset to 12 between the two runs.
        s.stage = 12;
        startChapter(8, 0, 13);
        toQuestion();
        Game.key('8');
        Game.key('5');
        Game.play();
        assertEquals(25, s.stage);
        s.stage = 12;
        startChapter(8, 0, 13);
        toQuestion();
        Game.key('5');
        Game.play();
        assertEquals(13, s.stage);
    }

    @Test
    public void fASideEventPlaysOnce() throws Exception {
        // The side event leaves stage at 3 and sets sideEventDone[0]. Entering node 9, spot 2
        // again then gives phase 10 instead of the chapter, and '5' leaves it.
        s.stage = 3;
        startChapter(9, 2, 36);
        Game.play();
        assertEquals(5, Game.phase());
        assertEquals(3, s.stage);
        assertEquals(1, s.sideEventDone[0]);
        Game.enter(9, 2);
        Game.key('5');
        assertEquals(10, Game.phase());
        Game.key('5');
    }

    @Test
    public void gAnEndingReachesTheGameOverScreen() throws Exception {
        s.stage = 47;
        // From stage 47, chapter 35 at the same spot ends after a lost fight on phase 22. '5' is
        // pressed up to 50 times until phase 21, and one more press returns to the menu.
        startChapter(9, 2, 35);
        Game.play();
        fight(false);
        Game.play();
        assertEquals(22, Game.phase());
        for (int i = 0; i < 50 && Game.phase() == 22; i++) {
            Game.key('5');
        }
        assertEquals(21, Game.phase());
        Game.key('5');
        assertEquals(1, Game.phase());
        assertEquals("menu", SceneManager.scene);
        assertTrue(Game.licensed());
    }
}
