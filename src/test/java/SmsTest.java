/*
 * Checks the two purchase SMS and the score upload by capturing System.out, where
 * org.microemu.cldc.sms.Connection prints each message it sends as an "SMS to" line. After each
 * test the static paid flag is cleared and the capture emptied, so setting paid affects one test
 * only. Test order is not fixed, so each test ends back on phase 1.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;

public class SmsTest {
    static ByteArrayOutputStream printed = new ByteArrayOutputStream();

    @BeforeClass
    public static void start() throws Exception {
        Game.start();
        // Autoflush is on, so each println reaches printed before a test searches it.
        System.setOut(new PrintStream(printed, true, "UTF-8"));
    }

    @After
    public void unpaid() {
        org.microemu.cldc.sms.Connection.paid = false;
        printed.reset();
    }

    /**
     * Buys through menu entry 3 and returns the mode read after the second '5'. The tests expect 4
     * when the SMS to the billed number is refused and 5 when paid is set.
     */
    static int buyCode() throws Exception {
        Game.set("menuCursor", new Integer(3));
        Game.key('5');
        assertEquals(25, Game.phase());
        Game.key('8');
        Game.key('5');
        assertEquals(1, Game.mode());
        Game.key('5');
        int mode = Game.mode();
        Game.key('5');
        Game.key(-7);
        assertEquals(1, Game.phase());
        return mode;
    }

    @Test
    public void theCodePurchaseIsRefusedAsUnpaid() throws Exception {
        assertEquals(4, buyCode());
        assertEquals(-1, printed.toString("UTF-8").indexOf("SMS to 10660001"));
    }

    @Test
    public void thePurchaseGoesThroughWhenPaid() throws Exception {
        org.microemu.cldc.sms.Connection.paid = true;
        assertEquals(5, buyCode());
        assertTrue(printed.toString("UTF-8").contains("SMS to 10660001: BUY CODE"));
    }

    @Test
    public void theScoreIsUploadedFromTheViewMenu() throws Exception {
        Game.newGame();
        // In a fresh game, '5' at node 2, spot 2 gives phase 15. There, "88" and '5' reach mode 3,
        // and the next '5' sends the score from GameState.getScore to 10660002, giving mode 4.
        Game.enter(2, 2);
        Game.key('5');
        assertEquals(15, Game.phase());
        Game.keys("88");
        Game.key('5');
        assertEquals(3, Game.mode());
        Game.key('5');
        assertEquals(4, Game.mode());
        assertTrue(printed.toString("UTF-8").contains("SMS to 10660002: SCORE " + Game.state().getScore()));
        // Returns to phase 1 so the other tests, whose order is not fixed, start from the menu.
        Game.toMap();
        Game.key('7');
        Game.key('8');
        Game.key('5');
        assertEquals(1, Game.phase());
    }
}
