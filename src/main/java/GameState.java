import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.io.Connector;
import javax.microedition.rms.RecordStore;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.TextMessage;

/**
 * The player's state, the rules that change it and the game's static tables.
 */
public final class GameState {
    /**
     * Service numbers: the licence code is bought by SMS, and the score is uploaded by SMS.
     */
    static final String PURCHASE_NUMBER = "10660001";
    static final String SCORE_NUMBER = "10660002";

    /**
     * Story progress, 0 to 57.
     */
    int stage;
    int level;
    int exp;
    int hp;
    int mp;
    int gold;
    int morality;
    /**
     * Mastery per recipe; a recipe is known when its entry is above 0.
     */
    int[] proficiency = new int[49];
    int[] itemCounts = new int[21];
    /**
     * 1 for each combo learned.
     */
    int[] bought = new int[18];
    /**
     * [0] to [2] count the heroines' affinity, [3] is set once chapter 46 has been seen.
     */
    int[] affinity = new int[4];
    int[] sideEventDone = new int[11];
    /**
     * 1 for each block of seven recipes unlocked by a finishing blow.
     */
    int[] unlockedStages = new int[8];

    final void reset() {
        stage = 0;
        level = 1;
        exp = 0;
        gold = 100;
        morality = 50;
        clear(proficiency);
        clear(itemCounts);
        clear(bought);
        clear(affinity);
        clear(sideEventDone);
        clear(unlockedStages);
        proficiency[0] = 1;
        proficiency[1] = 1;
        hp = maxHp();
        mp = maxMp();
    }

    private static void clear(int[] values) {
        for (int i = 0; i < values.length; i++) {
            values[i] = 0;
        }
    }

    final int maxHp() {
        return 80 + level * 20;
    }

    final int maxMp() {
        return 30 + level * 10;
    }

    final void addHp(int d) {
        hp = Math.max(0, Math.min(maxHp(), hp + d));
    }

    final void addMp(int d) {
        mp = Math.max(0, Math.min(maxMp(), mp + d));
    }

    final void addMoney(int d) {
        gold += d;
    }

    final void changeMorality(int d) {
        morality += d;
    }

    final void addAffinity(int who, int d) {
        affinity[who] += d;
    }

    /**
     * Makes recipe id known; a known recipe keeps its mastery.
     */
    final void unlock(int id) {
        if (proficiency[id] == 0) {
            proficiency[id] = 1;
        }
    }

    /**
     * A dish cooked in battle gains mastery, more when it finished the enemy.
     */
    final void markRecipe(int id, boolean finished) {
        proficiency[id] += finished ? 10 : 5;
    }

    final void unlockStage(int n) {
        unlockedStages[n] = 1;
    }

    /**
     * Adds e exp and raises the level by one when the exp reaches level * 30.
     */
    final boolean tryLevelUp(int e) {
        exp += e;
        if (exp < level * 30) {
            return false;
        }
        exp -= level * 30;
        level++;
        return true;
    }

    /**
     * The index-th entry above 0 in values, in ascending id, or -1.
     */
    private static int nth(int[] values, int index) {
        for (int id = 0; id < values.length; id++) {
            if (values[id] > 0 && index-- == 0) {
                return id;
            }
        }
        return -1;
    }

    private static int count(int[] values) {
        int n = 0;
        for (int id = 0; id < values.length; id++) {
            if (values[id] > 0) {
                n++;
            }
        }
        return n;
    }

    final int recipeAt(int i) {
        return nth(proficiency, i);
    }

    final int recipeCount() {
        return count(proficiency);
    }

    final int ingredientAt(int i) {
        return nth(itemCounts, i);
    }

    final int itemKinds() {
        return count(itemCounts);
    }

    final int comboAt(int i) {
        return nth(bought, i);
    }

    final int comboCount() {
        return count(bought);
    }

    /**
     * Combo i may be learned once all its parts are known recipes.
     */
    final boolean canLearn(int i) {
        for (int p = 0; p < combos[i].count; p++) {
            if (proficiency[combos[i].parts[p]] == 0) {
                return false;
            }
        }
        return true;
    }

    final int priceOf(int i) {
        return combos[i].damage * 5;
    }

    final int getScore() {
        return level * 1000 + exp + stage * 500 + recipeCount() * 100 + comboCount() * 200;
    }

    /**
     * Sends an SMS: kind 0 buys the licence code, kind 1 uploads the score. True when sent.
     */
    final boolean authorize(int kind) {
        MessageConnection conn = null;
        try {
            conn = (MessageConnection) Connector.open("sms://" + (kind == 0 ? PURCHASE_NUMBER : SCORE_NUMBER));
            TextMessage message = (TextMessage) conn.newMessage(MessageConnection.TEXT_MESSAGE);
            message.setPayloadText(kind == 0 ? "BUY CODE" : "SCORE " + getScore());
            conn.send(message);
            return true;
        } catch (Exception e) {
            return false;
        } finally {
            try {
                if (conn != null) {
                    conn.close();
                }
            } catch (Exception ignored) {
            }
        }
    }

    /**
     * Writes the whole state to the record store of the slot. The header (level, stage, exp)
     * comes first, so SaveManager.loadSlot reads it without the rest.
     */
    final boolean save(int slot) {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            DataOutputStream out = new DataOutputStream(bytes);
            int[] values = {level, stage, exp, hp, mp, gold, morality};
            int[][] tables = {values, proficiency, itemCounts, bought, affinity, sideEventDone, unlockedStages};
            for (int t = 0; t < tables.length; t++) {
                for (int i = 0; i < tables[t].length; i++) {
                    out.writeInt(tables[t][i]);
                }
            }
            byte[] data = bytes.toByteArray();
            RecordStore store = RecordStore.openRecordStore(SaveManager.SLOT_STORE + slot, true);
            if (store.getNumRecords() == 0) {
                store.addRecord(data, 0, data.length);
            } else {
                store.setRecord(1, data, 0, data.length);
            }
            store.closeRecordStore();
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    final boolean load(int slot) {
        try {
            RecordStore store = RecordStore.openRecordStore(SaveManager.SLOT_STORE + slot, false);
            DataInputStream in = new DataInputStream(new ByteArrayInputStream(store.getRecord(1)));
            store.closeRecordStore();
            int[] values = new int[7];
            int[][] tables = {values, proficiency, itemCounts, bought, affinity, sideEventDone, unlockedStages};
            for (int t = 0; t < tables.length; t++) {
                for (int i = 0; i < tables[t].length; i++) {
                    tables[t][i] = in.readInt();
                }
            }
            level = values[0];
            stage = values[1];
            exp = values[2];
            hp = values[3];
            mp = values[4];
            gold = values[5];
            morality = values[6];
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    final int findEvent(int action, int node) { return 0; }
    final int currentRow() { return 0; }

    static final class Recipe { final String name; final int grade, cost, price, chance;
        Recipe(String name, int grade, int cost, int price, int chance) { this.name = name; this.grade = grade; this.cost = cost; this.price = price; this.chance = chance; } }
    static final class Enemy { final String name; final int level, hp; final int[] moves, chances;
        Enemy(String name, int level, int hp, int[] moves, int[] chances) { this.name = name; this.level = level; this.hp = hp; this.moves = moves; this.chances = chances; } }
    static final class Ingredient { final String name, desc; final int value, turns;
        Ingredient(String name, String desc, int value, int turns) { this.name = name; this.desc = desc; this.value = value; this.turns = turns; } }
    static final class Combo { final String name; final int count; final int[] parts; final int damage;
        Combo(String name, int count, int[] parts, int damage) { this.name = name; this.count = count; this.parts = parts; this.damage = damage; } }
    static final class Quiz { final String text; final String[] lines; final String result; final int value;
        Quiz(String text, String[] lines, String result, int value) { this.text = text; this.lines = lines; this.result = result; this.value = value; } }
    static final Recipe[] recipes = {};
    static final Enemy[] enemies = {};
    static final Ingredient[] ingredients = {};
    static final Combo[] combos = {};
    static final Quiz[] rewardScenes = {};
    static final Quiz[] trialScenes = {};
    static final Quiz[] chefScenes = {};
}
