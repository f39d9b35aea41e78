/*
 * Tests GameState on its own, with no emulator: a fresh game's values, hp and mp clamped to their
 * range, item and recipe lists kept in ascending id order, one level per call, mastery kept on
 * unlock, and combo prerequisites.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;

/** The rules the jobs rest on. */
public class GameStateTest {
    GameState s = new GameState();

    @Before
    public void newGame() {
        // JUnit builds a new test object for each test, and reset still runs before each one so
        // every test starts from a new game.
        s.reset();
    }

    @Test
    public void aNewGameStartsFullWithTwoRecipes() {
        assertEquals(1, s.level);
        assertEquals(s.maxHp(), s.hp);
        assertEquals(s.maxMp(), s.mp);
        assertEquals(50, s.morality);
        assertEquals(2, s.recipeCount());
        assertEquals(0, s.itemKinds());
        assertEquals(0, s.comboCount());
    }

    @Test
    public void hpAndMpStayBetweenZeroAndTheirMaximum() {
        s.addHp(10000);
        assertEquals(s.maxHp(), s.hp);
        s.addHp(-10000);
        assertEquals(0, s.hp);
        s.addMp(10000);
        assertEquals(s.maxMp(), s.mp);
        s.addMp(-10000);
        assertEquals(0, s.mp);
    }

    @Test
    public void listsFollowAscendingIdsAfterASale() {
        // Slot 3 is filled and then emptied, so the lists must skip it: two kinds remain, listed
        // as 9 then 15.
        s.itemCounts[3] = 1;
        s.itemCounts[9] = 2;
        s.itemCounts[15] = 1;
        s.itemCounts[3]--;
        assertEquals(2, s.itemKinds());
        assertEquals(9, s.ingredientAt(0));
        assertEquals(15, s.ingredientAt(1));
        // After the two starting recipes, the newly unlocked 20 is expected at index 2.
        s.unlock(20);
        assertEquals(20, s.recipeAt(2));
    }

    @Test
    public void theLevelRisesAtMostOncePerCall() {
        // 1000 exp is far more than one level needs, yet the level rises only from 1 to 2.
        assertTrue(s.tryLevelUp(1000));
        assertEquals(2, s.level);
    }

    @Test
    public void unlockKeepsMasteryAndBattlesRaiseIt() {
        s.markRecipe(0, false);
        s.markRecipe(0, true);
        int mastery = s.proficiency[0];
        assertTrue(mastery > 1);
        s.unlock(0);
        assertEquals(mastery, s.proficiency[0]);
        // One failed cook of recipe 1 must raise its mastery by less than the fail-then-succeed
        // pair raised recipe 0's.
        s.markRecipe(1, false);
        assertTrue(s.proficiency[1] - 1 < mastery - 1);
    }

    @Test
    public void aComboNeedsAllItsPartsKnown() {
        int[] parts = GameState.combos[1].parts;
        assertFalse(s.canLearn(1));
        // With every part but the last unlocked, combo 1 still can't be learned.
        for (int i = 0; i < parts.length - 1; i++) {
            s.unlock(parts[i]);
        }
        assertFalse(s.canLearn(1));
        s.unlock(parts[parts.length - 1]);
        assertTrue(s.canLearn(1));
    }
}
