/*
 * Drives saving and loading through key presses on one game that is started and newly begun once
 * for the class. Methods run in name order, and each relies on the phase the previous one left.
 * Values written straight into the shared GameState must survive a save to slot 0, a reset and a
 * load from the menu. Adding a record to the "CookGodA" store is what changes the save path from
 * phase 25 to phases 11 and 14.
 */
import static org.junit.Assert.assertEquals;

import javax.microedition.rms.RecordStore;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class SaveTest {
    @BeforeClass
    public static void start() throws Exception {
        Game.start();
        Game.newGame();
    }

    @Test
    public void aSavingWithoutALicenceOpensVerification() throws Exception {
        Game.key('7');
        assertEquals(14, Game.phase());
        Game.key('5');
        assertEquals(25, Game.phase());
        Game.key(-7);
        assertEquals(14, Game.phase());
    }

    @Test
    public void bSavedGameLoadsBackAfterLeavingToTheMenu() throws Exception {
        // The first test reaches phase 25 on saving because no such record exists yet. Adding one
        // here lets the same '5' presses reach phases 11 and 14 and write slot 0.
        RecordStore licence = RecordStore.openRecordStore("CookGodA", true);
        licence.addRecord(new byte[] {1}, 0, 1);
        licence.closeRecordStore();
        GameState state = Game.state();
        state.gold = 777;
        state.level = 4;
        state.exp = 33;
        state.stage = 5;
        state.itemCounts[13] = 2;
        state.proficiency[9] = 150;
        state.bought[1] = 1;
        Game.key('5');
        assertEquals(11, Game.phase());
        Game.key('5');
        assertEquals(14, Game.phase());
        // Entry 0 is 1 for the filled slot 0 and 0 for the empty slot 2 in the next test. Entries
        // 1 to 3 hold level 4, stage 5 and exp 33 as set above.
        int[] slot = SaveManager.loadSlot(0);
        assertEquals(1, slot[0]);
        assertEquals(4, slot[1]);
        assertEquals(5, slot[2]);
        assertEquals(33, slot[3]);
        // Resetting before the load means any of the checked values coming back can only have come
        // from the record store.
        state.reset();
        Game.key('8');
        Game.key('5');
        assertEquals(1, Game.phase());
        Game.set("menuCursor", new Integer(1));
        Game.key('5');
        assertEquals(11, Game.phase());
        Game.key('5');
        assertEquals(5, Game.phase());
        assertEquals(777, state.gold);
        assertEquals(4, state.level);
        assertEquals(5, state.stage);
        assertEquals(2, state.itemCounts[13]);
        assertEquals(150, state.proficiency[9]);
        // The one bought flag set before saving, bought[1], is expected to give a comboCount of 1
        // after loading.
        assertEquals(1, state.comboCount());
    }

    @Test
    public void cAnEmptySlotDoesNotLoad() throws Exception {
        assertEquals(0, SaveManager.loadSlot(2)[0]);
        Game.key('7');
        Game.key('8');
        Game.key('5');
        Game.set("menuCursor", new Integer(1));
        Game.key('5');
        Game.keys("22");
        assertEquals(1, Game.get("saveSlot"));
        Game.keys("8");
        // On the slot loadSlot(2) showed empty, '5' keeps phase 11 instead of loading to phase 5
        // as the previous test did, and '7' backs out to phase 1.
        Game.key('5');
        assertEquals(11, Game.phase());
        Game.key('7');
        assertEquals(1, Game.phase());
    }
}
