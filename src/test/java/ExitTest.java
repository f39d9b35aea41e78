/*
 * Starts the headless game, presses 2 then 5, and after half a second expects the game's MIDlet to
 * be gone.
 */
import static org.junit.Assert.assertFalse;

import org.junit.Test;
import org.microemu.MIDletBridge;

public class ExitTest {
    @Test
    public void exitEndsTheMidlet() throws Exception {
        Game.start();
        Game.key('2');
        Game.key('5');
        Thread.sleep(500);
        assertFalse(MIDletBridge.getCurrentMIDlet() instanceof CookingMidlet);
    }
}
