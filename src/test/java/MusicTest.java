/*
 * Checks that pressing '#' stops the scene music and a second '#' restarts it, by reading
 * SceneManager's private static player field through reflection and asserting on its state.
 * Methods run in name order on one started game, so the second test begins on the menu where the
 * first one left it, with music playing again.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.lang.reflect.Field;

import javax.microedition.media.Player;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class MusicTest {
    @BeforeClass
    public static void start() throws Exception {
        Game.start();
    }

    /**
     * The field is static, so it is read with null as the instance; the tests take a null result
     * as "no music playing", as asserted after each first '#'.
     */
    static Player player() throws Exception {
        Field f = SceneManager.class.getDeclaredField("player");
        f.setAccessible(true);
        return (Player) f.get(null);
    }

    @Test
    public void aHashStopsAndRestartsTheSceneMusicOnAnyScreen() throws Exception {
        assertEquals("menu", SceneManager.scene);
        assertEquals(Player.STARTED, player().getState());
        Game.key('#');
        assertNull(player());
        assertEquals(1, Game.phase());
        Game.key('#');
        assertEquals(Player.STARTED, player().getState());
        assertEquals("menu", SceneManager.scene);
    }

    @Test
    public void bNewGameSwitchesToTheGameMusic() throws Exception {
        Game.key('5');
        assertEquals(2, Game.phase());
        assertEquals("game", SceneManager.scene);
        assertEquals(Player.STARTED, player().getState());
        Game.key('#');
        assertEquals(2, Game.phase());
        assertNull(player());
        Game.key('#');
    }
}
