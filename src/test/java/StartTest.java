/*
 * Checks the start-up menu and the help screens. Each test puts menuCursor back to 0 with '2'
 * presses, because test order is not fixed and both expect it to start at 0.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.Test;

public class StartTest {
    @BeforeClass
    public static void start() throws Exception {
        Game.start();
    }

    @Test
    public void loadsToTheMenuWhoseCursorWraps() throws Exception {
        assertEquals(1, Game.phase());
        assertEquals(0, Game.get("menuCursor"));
        Game.key('2');
        // From 0, '2' wraps to the last entry, 4. Then '8' wraps back to 0 and key code -2 moves
        // down to 1, like '8'.
        assertEquals(4, Game.get("menuCursor"));
        Game.key('8');
        Game.key(-2);
        assertEquals(1, Game.get("menuCursor"));
        Game.key('2');
    }

    @Test
    public void helpScrollsAndReturnsToTheMenu() throws Exception {
        Game.keys("88");
        Game.key('5');
        assertEquals(3, Game.phase());
        int presses = 0;
        // The 50-press cap ends the loop if help never leaves phase 3. The following assertion
        // then fails, and presses > 3 shows there were pages to scroll.
        while (Game.phase() == 3 && presses < 50) {
            Game.key('5');
            presses++;
        }
        assertEquals(1, Game.phase());
        assertTrue("help has several pages", presses > 3);
        Game.keys("22");
    }
}
