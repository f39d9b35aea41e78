import static org.junit.Assert.assertEquals;

import org.junit.BeforeClass;
import org.junit.Test;

public class StartTest {
    @BeforeClass
    public static void start() throws Exception {
        Game.start();
    }

    @Test
    public void startsAtTheMenu() throws Exception {
        assertEquals(1, Game.phase());
        Game.key('8');
        assertEquals(1, ((Integer) Game.get("menuCursor")).intValue());
        Game.key('2');
        Game.key('2');
        assertEquals(4, ((Integer) Game.get("menuCursor")).intValue());
        Game.key('8');
    }
}
