import java.util.Random;

import javax.microedition.lcdui.Canvas;
import javax.microedition.rms.RecordStore;

public final class CookingCanvas extends Canvas implements Runnable {
	final static jlyz.gameapi.basic.Size viewSize = new jlyz.gameapi.basic.Size(240, 178),
			boardSize = new jlyz.gameapi.basic.Size(212, 195);

	final static jlyz.gameapi.basic.Rect clipRegion = new jlyz.gameapi.basic.Rect(
			new jlyz.gameapi.basic.Point(0, 0), screenSize);

	private RecordStore recordStore;
	private GameState gameState;
	private int itemIndex, enemyId, bonusTurns, cameraX, cameraY, clipWidth, clipHeight;
	private Random random = new Random(System.currentTimeMillis());
	private boolean critical;

	final static String[] categoryNames = { "杂", "川", "粤", "孔", "素", "南", "暗" };

	// Picks the source rectangle inside a sprite sheet for the given sheet and slot.
	public final void setSourceRect(final int which, final int slot) {
		// The clip size is set per sheet: sheet 0 always uses height 24, sheet 1 sets both sides
		// per slot, sheet 2 uses fixed 240x142 panels, and sheet 3 sets only the offset. Any other
		// sheet value leaves all four fields unchanged.
		if (which == 0) {
			if (slot == 0)
			{
				cameraX = 0;
				cameraY = 0;
				clipWidth = 48;
			}
			else if (slot == 1)
			{
				cameraX = 48;
				cameraY = 0;
				clipWidth = 48;
			}
			else if (slot == 2)
			{
				cameraX = 96;
				cameraY = 0;
				clipWidth = 24;
			}
			else if (slot == 3)
			{
				cameraX = 0;
				cameraY = 24;
				clipWidth = 96;
			}
			else if (slot == 4)
			{
				cameraX = 0;
				cameraY = 48;
				clipWidth = 48;
			}
			else if (slot == 5)
			{
				cameraX = 48;
				cameraY = 48;
				clipWidth = 48;
			}
			else if (slot == 6)
			{
				cameraX = 0;
				cameraY = 72;
				clipWidth = 48;
			}
			else if (slot == 7)
			{
				cameraX = 48;
				cameraY = 72;
				clipWidth = 48;
			}
			else if (slot == 8)
			{
				cameraX = 0;
				cameraY = 96;
				clipWidth = 96;
			}
			else if (slot == 9)
			{
				cameraX = 0;
				cameraY = 120;
				clipWidth = 48;
			}
			else if (slot == 10)
			{
				cameraX = 48;
				cameraY = 120;
				clipWidth = 48;
			}
			else if (slot == 11)
			{
				cameraX = 0;
				cameraY = 144;
				clipWidth = 96;
			}
			else if (slot == 12)
			{
				cameraX = 0;
				cameraY = 168;
				clipWidth = 48;
			}
			else if (slot == 13)
			{
				cameraX = 48;
				cameraY = 168;
				clipWidth = 72;
			}
			else
			{
				cameraX = 0;
				cameraY = 192;
				clipWidth = 120;
			}
			clipHeight = 24;
		} else if (which == 1) {
			if (slot == 0) {
				cameraX = 0;
				cameraY = 0;
				clipWidth = 48;
				clipHeight = 24;
			} else if (slot == 1) {
				cameraX = 48;
				cameraY = 0;
				clipWidth = 48;
				clipHeight = 24;
			} else if (slot == 2) {
				cameraX = 96;
				cameraY = 0;
				clipWidth = 24;
				clipHeight = 48;
			} else if (slot == 3) {
				cameraX = 96;
				cameraY = 48;
				clipWidth = 24;
				clipHeight = 48;
			} else if (slot == 4) {
				cameraX = 0;
				cameraY = 24;
				clipWidth = 48;
				clipHeight = 24;
			} else if (slot == 5) {
				cameraX = 48;
				cameraY = 24;
				clipWidth = 48;
				clipHeight = 24;
			} else if (slot == 6) {
				cameraX = 0;
				cameraY = 48;
				clipWidth = 48;
				clipHeight = 24;
			} else if (slot == 7) {
				cameraX = 48;
				cameraY = 48;
				clipWidth = 48;
				clipHeight = 24;
			} else if (slot == 8) {
				cameraX = 0;
				cameraY = 72;
				clipWidth = 48;
				clipHeight = 24;
			} else {
				cameraX = 48;
				cameraY = 72;
				clipWidth = 48;
				clipHeight = 24;
			}
		} else if (which == 2) {
			clipWidth = 240;
			clipHeight = 142;
			if (slot == 3) {
				cameraX = 0;
				cameraY = 0;
			} else if (slot == 1) {
				cameraX = 240;
				cameraY = 0;
			} else if (slot == 6) {
				cameraX = 0;
				cameraY = 142;
			} else if (slot == 7) {
				cameraX = 240;
				cameraY = 426;
			} else {
				cameraX = 240;
				cameraY = 142;
			}
		} else if (which == 3) {
			// Sheet 3 keeps the clip width and height from the previous call, so the caller must
			// set them first. Unlisted slots fall to 256,64.
			if (slot == 25 || slot == 43) {
				cameraX = 128;
				cameraY = 0;
			} else if (slot == 32 || slot == 44 || slot == 56) {
				cameraX = 192;
				cameraY = 192;
			} else if (slot == 28 || slot == 33) {
				cameraX = 64;
				cameraY = 128;
			} else if (slot == 31 || slot == 37) {
				cameraX = 64;
				cameraY = 256;
			} else if (slot == 30 || slot == 35 || slot == 39) {
				cameraX = 256;
				cameraY = 256;
			} else if (slot == 27) {
				cameraX = 0;
				cameraY = 192;
			} else if (slot == 29) {
				cameraX = 64;
				cameraY = 64;
			} else if (slot == 34) {
				cameraX = 128;
				cameraY = 192;
			} else if (slot == 36) {
				cameraX = 256;
				cameraY = 192;
			} else if (slot == 38 || slot == 54) {
				cameraX = 0;
				cameraY = 64;
			} else if (slot == 40) {
				cameraX = 0;
				cameraY = 256;
			} else if (slot == 41) {
				cameraX = 256;
				cameraY = 128;
			} else if (slot == 42 || slot == 52) {
				cameraX = 128;
				cameraY = 64;
			} else if (slot == 49) {
				cameraX = 0;
				cameraY = 128;
			} else if (slot == 50) {
				cameraX = 128;
				cameraY = 128;
			} else if (slot == 51) {
				cameraX = 128;
				cameraY = 256;
			} else if (slot == 53) {
				cameraX = 192;
				cameraY = 64;
			} else if (slot == 55) {
				cameraX = 192;
				cameraY = 128;
			} else {
				cameraX = 256;
				cameraY = 64;
			}
		}
	}

	/**
	 * Returns true for about p percent of calls, and always for p of 100 or more.
	 */
	final boolean rollPercent(final int p) {
		int chance;
		if (Math.abs(chance = random.nextInt()) % 100 < p)
			return true;
		return false;
	}

	final boolean hasSavedGame() {
		byte[] data = { 0 };
		try {
			// Opening with create set to false throws when no store exists, so a first run reports
			// no save. The store is kept open in the field.
			recordStore = RecordStore.openRecordStore("CookGodA", false);
			recordStore.getRecord(1, data, 0);
			if (data[0] != 1)
				return false;
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	final int computePrice(int id) {
		int base;
		base = GameState.dishes[id].price;
		// The tiers stack and each one truncates. For base 100 at proficiency 900 the steps are
		// 120, 132, 145, 174, 191, 210, 231, 254 and 304, about three times the base.
		if (gameState.proficiency[id] >= 100)
			base = base * 6 / 5;
		if (gameState.proficiency[id] >= 200)
			base = base * 11 / 10;
		if (gameState.proficiency[id] >= 300)
			base = base * 11 / 10;
		if (gameState.proficiency[id] >= 400)
			base = base * 6 / 5;
		if (gameState.proficiency[id] >= 500)
			base = base * 11 / 10;
		if (gameState.proficiency[id] >= 600)
			base = base * 11 / 10;
		if (gameState.proficiency[id] >= 700)
			base = base * 11 / 10;
		if (gameState.proficiency[id] >= 800)
			base = base * 11 / 10;
		if (gameState.proficiency[id] >= 900)
			base = base * 6 / 5;
		if (rollPercent(GameState.dishes[id].bonusChance)) {
			// This flag is only ever set here, never cleared, so the caller must reset it before
			// each sale.
			critical = true;
			base = base * 3 / 2;
		}
		// Items 8 and 9 boost every dish. Items 0..5 boost one block of seven dishes: item 0
		// matches ids 7..13 and item 5 matches ids 42..48.
		if (bonusTurns > 0
				&& (itemIndex == 8 || itemIndex == 9 || (itemIndex < 6 && itemIndex == id / 7 - 1)))
			base = base * 3 / 2;
		// Dishes fall into blocks of seven ids (0..6, 7..13, and so on, with the last block open
		// above 41). A listed enemy for a block cuts the price to 60%.
		if (id <= 6 && (enemyId == 32 || enemyId == 44 || enemyId == 49 || enemyId == 56) || id > 6
				&& id <= 13
				&& (enemyId == 1 || enemyId == 7 || enemyId == 13 || enemyId == 20 || enemyId == 43
						|| enemyId == 46 || enemyId == 47 || enemyId == 48 || enemyId == 51)
				|| id > 13
						&& id <= 20
						&& (enemyId == 0 || enemyId == 6 || enemyId == 12 || enemyId == 19
								|| enemyId == 31 || enemyId == 37)
				|| id > 20
						&& id <= 27
						&& (enemyId == 2 || enemyId == 8 || enemyId == 14 || enemyId == 21
								|| enemyId == 36 || enemyId == 42 || enemyId == 52)
				|| id > 27
						&& id <= 34
						&& (enemyId == 3 || enemyId == 9 || enemyId == 15 || enemyId == 22
								|| enemyId == 45 || enemyId == 54)
				|| id > 34&& id <= 41&& (enemyId == 4 || enemyId == 10 || enemyId == 16 || enemyId == 23
								|| enemyId == 53)
				|| id > 41&& (enemyId == 5 || enemyId == 11 || enemyId == 17 || enemyId == 24
								|| enemyId == 27 || enemyId == 28 || enemyId == 29 || enemyId == 30
								|| enemyId == 33 || enemyId == 34 || enemyId == 35 || enemyId == 36
								|| enemyId == 39 || enemyId == 40 || enemyId == 41 || enemyId == 55))
			base = base * 6 / 10;
		// The random spread is applied last, after all multipliers.
		return applyVariance(base);
	}

	// Scales the value randomly to between 90% and 110%.
	final int applyVariance(final int base) {
		int val, rng;
		rng = Math.abs(val = random.nextInt()) % 21;
		return base * (90 + rng) / 100;
	}

	/**
	 * Every dish is priced separately, so each one rolls its own critical and variance. A count of
	 * 2, 3 or 4 gives 85, 80 or 75 percent; any other count gives 70 percent. For example, three
	 * dishes totalling 1000 give 800.
	 */
	final int comboValue(final int combo) {
		int total = 0, factor, i;
		for (i = 0; i < GameState.combos[combo].count; ++i)
			total += computePrice(GameState.combos[combo].dishIds[i]);
		if (GameState.combos[combo].count == 2)
			factor = 85;
		else if (GameState.combos[combo].count == 3)
			factor = 80;
		else if (GameState.combos[combo].count == 4)
			factor = 75;
		else
			factor = 70;
		total = total * factor / 100;
		return total;
	}
}
