/*
 * Plays one new game through the canvas by key presses. The tests write the shared GameState
 * directly to set gold, hp, mp or mastery, then check the phase, mode and fields the canvas leaves
 * behind. Each test starts from the big map, phase 5, and enter moves to a node and spot. Because
 * the state carries from test to test, tests reset what they change, such as a bought combo,
 * mastery or the random source.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/** The jobs of a new game's map: inn, quiz, shop, combos, view menu and a chef's challenge. */
public class JobsTest {
    /**
     * This is the object the canvas holds, so writing to it changes the running game.
     */
    static GameState s;

    @BeforeClass
    public static void start() throws Exception {
        Game.start();
        Game.newGame();
        s = Game.state();
    }

    /**
     * An earlier test may end inside a mid map or a menu, so this returns to the map first.
     */
    @Before
    public void onTheMap() throws Exception {
        Game.toMap();
        assertEquals(5, Game.phase());
    }

    @Test
    public void theInnRefillsForItsFeeAndTurnsThePoorAway() throws Exception {
        s.hp = 1;
        s.mp = 0;
        s.gold = 100;
        Game.enter(1, 0);
        Game.key('5');
        assertEquals(12, Game.phase());
        // The fee is 10: gold goes from 100 to 90, and hp and mp refill to their maxima.
        Game.key('5');
        assertEquals(6, Game.phase());
        assertEquals(90, s.gold);
        assertEquals(s.maxHp(), s.hp);
        assertEquals(s.maxMp(), s.mp);
        // With 5 gold the fee can't be paid: phase 9 shows and the gold stays at 5.
        s.gold = 5;
        Game.key('5');
        assertEquals(9, Game.phase());
        Game.key('5');
        assertEquals(6, Game.phase());
        assertEquals(5, s.gold);
    }

    /**
     * Moves down to an answer and confirms it. A wrong pick takes the next answer, wrapping
     * around: value 1 of 2 gives 0.
     */
    static void answer(boolean right, int value, int answers) throws Exception {
        int pick = right ? value : (value + 1) % answers;
        for (int i = 0; i < pick; i++) {
            Game.key('8');
        }
        Game.key('5');
    }

    @Test
    public void theQuizPaysThreeRoundsAndEndsOnAWrongAnswer() throws Exception {
        s.gold = 100;
        Game.enter(1, 4);
        Game.key('5');
        assertEquals(13, Game.phase());
        Game.key('5');
        // Entry costs 20, so 100 gold drops to 80 before the first question.
        assertEquals(80, s.gold);
        Game.key('5');
        // Each question's index is read from itemIndex. The three rounds pay 10, 20 and 30, taking
        // the gold from 80 to 90, 110 and 140.
        answer(true, GameState.easyQuiz[((Integer) Game.get("itemIndex")).intValue()].value, 2);
        assertEquals(90, s.gold);
        Game.keys("55");
        answer(true, GameState.mediumQuiz[((Integer) Game.get("itemIndex")).intValue()].value, 3);
        assertEquals(110, s.gold);
        Game.keys("55");
        answer(true, GameState.hardQuiz[((Integer) Game.get("itemIndex")).intValue()].value, 4);
        assertEquals(140, s.gold);
        Game.key('5');
        assertEquals(6, Game.phase());

        // A second run costs 20 again, taking 140 to 120. A wrong first answer sets mode 11 and
        // pays nothing.
        Game.key('5');
        Game.keys("55");
        answer(false, GameState.easyQuiz[((Integer) Game.get("itemIndex")).intValue()].value, 2);
        assertEquals(11, Game.mode());
        Game.key('5');
        assertEquals(6, Game.phase());
        assertEquals(120, s.gold);

        // 19 gold is under the 20 fee, so entry is refused.
        s.gold = 19;
        Game.key('5');
        assertEquals(9, Game.phase());
        assertEquals(19, s.gold);
    }

    @Test
    public void theShopBuysSellsAndRefusesBeggars() throws Exception {
        s.gold = 100;
        Game.enter(1, 2);
        Game.key('5');
        assertEquals(16, Game.phase());
        Game.keys("555");
        // The first entry of shopStock row 1 is what the three confirms buy, paid at its full
        // value.
        int item = CookingCanvas.shopStock[1][0];
        assertEquals(100 - GameState.ingredients[item].value, s.gold);
        assertEquals(1, s.itemCounts[item]);
        // With 10 gold, a second purchase is refused and the count stays at 1.
        s.gold = 10;
        Game.keys("55");
        assertEquals(9, Game.phase());
        Game.key('5');
        assertEquals(1, s.itemCounts[item]);
        Game.key('7');
        assertEquals(0, Game.mode());

        Game.key('8');
        Game.keys("55");
        Game.key('5');
        // A sale pays four fifths of the value, rounded down by integer division: a value of 25
        // pays 20.
        assertEquals(10 + GameState.ingredients[item].value * 4 / 5, s.gold);
        assertEquals(0, s.itemCounts[item]);
        assertEquals(9, Game.phase());
        Game.key('5');
        Game.key('5');
        assertEquals(9, Game.phase());
        Game.key('5');

        // The third option, taken with 10 gold and 20 exp, must pay 30 gold and cost morality or
        // exp. A second try at 50 gold is refused and leaves the gold unchanged.
        s.gold = 10;
        int morality = s.morality;
        s.exp = 20;
        Game.key('8');
        Game.keys("55");
        assertEquals(40, s.gold);
        assertTrue(s.morality < morality || s.exp < 20);
        s.gold = 50;
        Game.key('5');
        assertEquals(9, Game.phase());
        Game.key('5');
        assertEquals(50, s.gold);
    }

    @Test
    public void aComboIsLearnedForItsFee() throws Exception {
        // 10 gold is below combo 0's price, so the first attempt ends in phase 9.
        s.gold = 10;
        Game.enter(2, 1);
        Game.key('5');
        assertEquals(17, Game.phase());
        assertTrue(s.canLearn(0));
        Game.keys("55");
        assertEquals(9, Game.phase());
        Game.key('5');
        s.gold = 100;
        Game.keys("55");
        assertEquals(100 - s.priceOf(0), s.gold);
        assertEquals(1, s.bought[0]);
        // A new game doesn't know combo 1's parts, so choosing it returns to mode 0 without buying
        // it.
        assertFalse(s.canLearn(1));
        Game.key('8');
        Game.key('5');
        assertEquals(0, Game.mode());
        assertEquals(0, s.bought[1]);
        // Marked unbought again so later tests see combo 0 unbought.
        s.bought[0] = 0;
    }

    @Test
    public void theViewMenuShowsStatusAndPagesTheRecipes() throws Exception {
        // With ids 0 to 11 unlocked, three pages are expected. Three presses of 8 wrap gridPage
        // back to 0, and 2 steps back to page 2.
        for (int id = 0; id < 12; id++) {
            s.unlock(id);
        }
        Game.enter(2, 2);
        Game.key('5');
        assertEquals(15, Game.phase());
        Game.key('5');
        assertEquals(1, Game.mode());
        Game.key('7');
        Game.key('8');
        Game.key('5');
        assertEquals(2, Game.mode());
        assertEquals(3, Game.get("pageCount"));
        Game.keys("888");
        assertEquals(0, Game.get("gridPage"));
        Game.key('2');
        assertEquals(2, Game.get("gridPage"));
    }

    /**
     * Accepts node 0's challenge at its first spot, checks that the fight music is playing, and
     * expects mode 2 after two confirms.
     */
    static void challengeAndCook() throws Exception {
        Game.enter(0, 1);
        Game.key('5');
        assertEquals(18, Game.phase());
        Game.key('5');
        assertEquals(19, Game.phase());
        assertEquals("fight", SceneManager.scene);
        Game.keys("55");
        assertEquals(2, Game.mode());
    }

    /** The canvas's rolls all come out as r: 0 makes every chance succeed, 99 every one fail. */
    static void rolls(final int r) throws Exception {
        // Replaces the canvas's random field by reflection with a Random whose nextInt always
        // returns r.
        Game.set("random", new java.util.Random() {
            public int nextInt() {
                return r;
            }
        });
    }

    @Test
    public void recipe25sSpecialHalvesTheNextBlowsAndAnExactBlowFinishes() throws Exception {
        s.unlock(25);
        s.hp = s.maxHp();
        s.mp = s.maxMp() * 10;
        challengeAndCook();
        int i = 0;
        while (s.recipeAt(i) != 25) {
            i++;
        }
        // Points the grid at recipe 25: list index i falls on page i / 7 at slot i % 7, so i = 9
        // gives page 1, slot 2.
        Game.set("gridPage", new Integer(i / 7));
        Game.set("optionIndex", new Integer(i % 7));
        // A very large enemy hp keeps the first blow from ending the fight.
        Game.set("enemyMaxHp", new Integer(100000));
        Game.set("enemyHp", new Integer(100000));
        rolls(0);
        Game.key('5');
        // With every roll at 0 the special fires: mode 4, two bonus turns, and itemIndex 10.
        Game.waitFor("mode", 4);
        assertEquals(2, Game.get("bonusTurns"));
        assertEquals(10, Game.get("itemIndex"));
        Game.waitFor("mode", 1);

        // With every roll at 99, the enemy hp is set to computePrice(25), so that amount must
        // finish the fight and add 10 mastery.
        rolls(99);
        int proficiency = s.proficiency[25];
        Game.set("enemyHp", new Integer(Game.canvas.computePrice(25)));
        Game.keys("55");
        Game.waitFor("mode", 5);
        assertEquals(Boolean.TRUE, Game.get("won"));
        assertEquals(proficiency + 10, s.proficiency[25]);
        // Restores a real Random, the mastery and the mp, so later tests aren't affected.
        Game.set("random", new java.util.Random());
        s.proficiency[25] = 0;
        s.mp = s.maxMp();
        Game.key('5');
        assertEquals(5, Game.phase());
    }

    @Test
    public void aWonChallengePaysAndALostOneCostsGold() throws Exception {
        s.gold = 100;
        s.mp = s.maxMp();
        // Exp is one short of level times 30, which the test treats as the level-up mark: 29 at
        // level 1.
        s.exp = s.level * 30 - 1;
        int level = s.level;
        challengeAndCook();
        // An enemy hp of 1 lets the first blow win.
        Game.set("enemyHp", new Integer(1));
        Game.key('5');
        Game.waitFor("mode", 5);
        assertEquals(Boolean.TRUE, Game.get("won"));
        assertTrue(s.gold > 100);
        assertEquals(level + 1, s.level);
        Game.key('5');
        assertEquals(5, Game.phase());
        assertEquals("game", SceneManager.scene);

        s.gold = 100;
        s.hp = 1;
        challengeAndCook();
        Game.key('5');
        Game.waitFor("mode", 5);
        assertEquals(Boolean.FALSE, Game.get("won"));
        // The loss fee is level / 10 * 10 + 10: 10 at level 2 and 20 at level 15. The hp stays at
        // 1.
        assertEquals(100 - (s.level / 10 * 10 + 10), s.gold);
        assertEquals(1, s.hp);
    }
}
