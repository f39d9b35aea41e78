/*
 * Holds one player's progress in plain int fields and fixed-size int arrays, together with the
 * rules that change it and the static tables those rules index. Several arrays work as sets: an
 * entry above 0 means the recipe, ingredient kind or combo is present, and the private nth and
 * count helpers turn them into ordered lists that can be read by position. save and load walk the
 * same sequence of seven tables, so field order fixes the byte layout of a slot. findEvent and
 * currentRow combine stage with the events and stageRows tables to choose chapters and map rows.
 * authorize sends either a purchase request or the getScore value by SMS.
 */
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
    /**
     * authorize sends to this number for every kind other than 0, not only for kind 1.
     */
    static final String SCORE_NUMBER = "10660002";

    /**
     * Story progress, 0 to 57.
     */
    int stage;
    /**
     * Starts at 1 after reset; maxHp, maxMp, the tryLevelUp threshold and getScore all scale with
     * it.
     */
    int level;
    /**
     * Holds only the surplus past the last level-up, because tryLevelUp subtracts the threshold it
     * crossed.
     */
    int exp;
    /**
     * addHp keeps it within 0 to maxHp, but load assigns the saved value directly without that
     * clamp.
     */
    int hp;
    /**
     * Follows the same rule as hp, with maxMp as the ceiling.
     */
    int mp;
    /**
     * Set to 100 by reset; addMoney applies no bound in either direction.
     */
    int gold;
    /**
     * Starts at 50 and is moved by changeMorality without limits.
     */
    int morality;
    /**
     * Mastery per recipe; a recipe is known when its entry is above 0.
     */
    int[] proficiency = new int[49];
    /**
     * Amount held per entry of the ingredients table, using the same 21 indexes; a kind counts as
     * held while its entry is above 0.
     */
    int[] itemCounts = new int[21];
    /**
     * 1 for each combo learned.
     */
    int[] bought = new int[18];
    /**
     * [0] to [2] count the heroines' affinity, [3] is set once chapter 46 has been seen.
     */
    int[] affinity = new int[4];
    /**
     * findEvent reads entry chapter - 36 for chapters 36 to 45, and a non-zero entry stops that
     * chapter from being returned.
     */
    int[] sideEventDone = new int[11];
    /**
     * 1 for each block of seven recipes unlocked by a finishing blow.
     */
    int[] unlockedStages = new int[8];

    /**
     * Restores a new-game state in place. level is assigned before the last two lines because
     * maxHp and maxMp derive from it; at level 1 they give hp 100 and mp 40.
     */
    final void reset() {
        stage = 0;
        level = 1;
        exp = 0;
        gold = 100;
        morality = 50;
        // clear only zeroes entries, so every array keeps the length that the tables and save
        // format depend on.
        clear(proficiency);
        clear(itemCounts);
        clear(bought);
        clear(affinity);
        clear(sideEventDone);
        clear(unlockedStages);
        // Recipes 0 and 1 become the only known ones at mastery 1, so recipeCount is 2 afterwards;
        // items, combos and every flag start empty.
        proficiency[0] = 1;
        proficiency[1] = 1;
        // Relies on the level set above; if these ran earlier, hp and mp would follow the previous
        // level's ceiling.
        hp = maxHp();
        mp = maxMp();
    }

    /**
     * Zeroes the array in place rather than allocating a new one, so each field keeps the same
     * array object.
     */
    private static void clear(int[] values) {
        for (int i = 0; i < values.length; i++) {
            values[i] = 0;
        }
    }

    /**
     * Grows 20 per level: level 1 gives 100, level 10 gives 280.
     */
    final int maxHp() {
        return 80 + level * 20;
    }

    /**
     * Grows 10 per level: level 1 gives 40, level 10 gives 130.
     */
    final int maxMp() {
        return 30 + level * 10;
    }

    /**
     * Adds d, which is negative for damage, then clamps to 0..maxHp. At level 1 with hp 90,
     * addHp(30) gives 100 and addHp(-200) gives 0.
     */
    final void addHp(int d) {
        hp = Math.max(0, Math.min(maxHp(), hp + d));
    }

    /**
     * Clamps like addHp; at level 2, where the ceiling is 50, mp 45 plus 10 leaves 50.
     */
    final void addMp(int d) {
        mp = Math.max(0, Math.min(maxMp(), mp + d));
    }

    /**
     * No clamp is applied, unlike addHp and addMp; the result is gold plus d whatever its sign.
     */
    final void addMoney(int d) {
        gold += d;
    }

    /**
     * Adds d with no range limit.
     */
    final void changeMorality(int d) {
        morality += d;
    }

    /**
     * who indexes affinity directly, so only 0 to 3 are accepted and any other value throws
     * ArrayIndexOutOfBoundsException. Passing 3 adds to the slot that findEvent checks for chapter
     * 46.
     */
    final void addAffinity(int who, int d) {
        affinity[who] += d;
    }

    /**
     * Makes recipe id known; a known recipe keeps its mastery.
     */
    final void unlock(int id) {
        // The guard on 0 keeps accumulated mastery: unlock on a recipe at 25 leaves 25, while an
        // unknown recipe becomes 1.
        if (proficiency[id] == 0) {
            proficiency[id] = 1;
        }
    }

    /**
     * A dish cooked in battle gains mastery, more when it finished the enemy.
     */
    final void markRecipe(int id, boolean finished) {
        // There is no known-check here, so marking a recipe at 0 lifts it to 5 or 10, which also
        // makes it known. A finishing dish at mastery 1 becomes 11, and a non-finishing one
        // becomes 6.
        proficiency[id] += finished ? 10 : 5;
    }

    /**
     * n indexes unlockedStages, 0 to 7; repeating the call changes nothing further.
     */
    final void unlockStage(int n) {
        unlockedStages[n] = 1;
    }

    /**
     * Adds e exp and raises the level by one when the exp reaches level * 30.
     */
    final boolean tryLevelUp(int e) {
        // The threshold is level * 30, taken at the level before the increase. For example, level
        // 2 with exp 50 and e 20 reaches 70 >= 60, so exp becomes 10, level becomes 3 and the
        // result is true. At most one level is gained per call: level 1 with exp 0 and e 100 ends
        // at level 2 with exp 70, which already exceeds the new threshold of 60 but is only
        // checked on the next call.
        exp += e;
        // Below the threshold only exp changes; for example, level 3 with exp 80 still needs 10
        // more to reach 90.
        if (exp < level * 30) {
            return false;
        }
        // The subtraction comes before level++ so that the amount removed is the threshold just
        // reached, not the next one.
        exp -= level * 30;
        level++;
        return true;
    }

    /**
     * The index-th entry above 0 in values, in ascending id, or -1.
     */
    private static int nth(int[] values, int index) {
        // index is counted down only on entries above 0, because the && short-circuits and zero
        // entries never evaluate index--. With values {0, 3, 0, 2} and index 1, id 1 is a hit that
        // drops index to 0, and id 3 is the next hit, so 3 is returned. A negative index, or one
        // at or past the number of hits, runs off the end and yields -1.
        for (int id = 0; id < values.length; id++) {
            if (values[id] > 0 && index-- == 0) {
                return id;
            }
        }
        return -1;
    }

    /**
     * Counts entries above 0, so a negative entry is treated like 0; with nth, positions 0 to
     * count - 1 each map to a distinct id in ascending order.
     */
    private static int count(int[] values) {
        int n = 0;
        for (int id = 0; id < values.length; id++) {
            if (values[id] > 0) {
                n++;
            }
        }
        return n;
    }

    /**
     * Position i in the list of known recipes, in id order; after reset, recipeAt(0) is 0,
     * recipeAt(1) is 1 and recipeAt(2) is -1.
     */
    final int recipeAt(int i) {
        return nth(proficiency, i);
    }

    /**
     * Number of recipes with mastery above 0; getScore weighs each one at 100.
     */
    final int recipeCount() {
        return count(proficiency);
    }

    /**
     * Ingredient id of the i-th kind currently held, skipping kinds whose count is 0.
     */
    final int ingredientAt(int i) {
        return nth(itemCounts, i);
    }

    /**
     * Counts distinct held kinds, not the total amount: holding 5 of one item and 1 of another
     * gives 2.
     */
    final int itemKinds() {
        return count(itemCounts);
    }

    /**
     * Combo id of the i-th learned combo, in table order.
     */
    final int comboAt(int i) {
        return nth(bought, i);
    }

    /**
     * Number of learned combos; each adds 200 to getScore.
     */
    final int comboCount() {
        return count(bought);
    }

    /**
     * Combo i may be learned once all its parts are known recipes.
     */
    final boolean canLearn(int i) {
        // Only the first count entries of parts are checked, and every row in combos has count
        // equal to parts.length. For example, combo 2 needs recipes 0, 8 and 9, so right after
        // reset it fails on 8. bought is not consulted, so an already learned combo still passes.
        for (int p = 0; p < combos[i].count; p++) {
            // Any positive mastery counts as known, however low.
            if (proficiency[combos[i].parts[p]] == 0) {
                return false;
            }
        }
        return true;
    }

    /**
     * Five times the combo's cost: combo 0 with cost 10 is priced 50, and combo 16 with cost 80 is
     * priced 400.
     */
    final int priceOf(int i) {
        return combos[i].cost * 5;
    }

    final int getScore() {
        // A weighted sum. Right after reset it is 1000 for level 1, plus 0 exp, plus 0 for stage,
        // plus 200 for two recipes, plus 0 for combos, which gives 1200. Each stage is worth 500
        // and each exp point 1.
        return level * 1000 + exp + stage * 500 + recipeCount() * 100 + comboCount() * 200;
    }

    /**
     * Sends an SMS: kind 0 buys the licence code, kind 1 uploads the score. True when sent.
     */
    final boolean authorize(int kind) {
        // Declared outside the try so that finally can close it even when opening succeeded but
        // sending failed.
        MessageConnection conn = null;
        try {
            conn = (MessageConnection) Connector.open("sms://" + (kind == 0 ? PURCHASE_NUMBER : SCORE_NUMBER));
            // The cast relies on TEXT_MESSAGE producing a TextMessage, as the Wireless Messaging
            // API defines.
            TextMessage message = (TextMessage) conn.newMessage(MessageConnection.TEXT_MESSAGE);
            // The score text is built at send time from getScore; for example, it is SCORE 1200
            // right after reset.
            message.setPayloadText(kind == 0 ? "BUY CODE" : "SCORE " + getScore());
            conn.send(message);
            // Returning here still runs finally, so the connection is closed before the caller
            // sees true.
            return true;
        } catch (Exception e) {
            // Any exception, including a SecurityException when the user refuses to let the
            // message be sent, reports false.
            return false;
        } finally {
            // Close errors are swallowed so they never replace the true or false already chosen.
            try {
                if (conn != null) {
                    conn.close();
                }
            } catch (Exception ignored) {
            }
        }
    }

    /**
     * The saved state: the header values (level, stage, exp, hp, mp, gold, morality), then the lists.
     */
    private int[][] tables(int[] values) {
        // These are live references to the field arrays, not copies: save reads them and load
        // writes directly into them. This order, together with every array's length, is the slot's
        // byte layout.
        int[][] tables = {values, proficiency, itemCounts, bought, affinity, sideEventDone, unlockedStages};
        return tables;
    }

    /**
     * Writes the whole state to the record store of the slot. The header (level, stage, exp)
     * comes first, so SaveManager.loadSlot reads it without the rest.
     */
    final boolean save(int slot) {
        // The layout is 7 header ints, then 49 + 21 + 18 + 4 + 11 + 8 = 111 list ints, so 118 ints
        // in all, written big-endian by DataOutputStream as 472 bytes.
        try {
            // The whole snapshot is built in memory first, so the record store receives it in a
            // single addRecord or setRecord call.
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            DataOutputStream out = new DataOutputStream(bytes);
            // The scalar fields are packed into an array so the loop below can write them the same
            // way as the lists.
            int[][] tables = tables(new int[] {level, stage, exp, hp, mp, gold, morality});
            for (int t = 0; t < tables.length; t++) {
                for (int i = 0; i < tables[t].length; i++) {
                    out.writeInt(tables[t][i]);
                }
            }
            byte[] data = bytes.toByteArray();
            // Each slot has its own store named SaveManager.SLOT_STORE plus the slot number;
            // passing true creates it on first save.
            RecordStore store = RecordStore.openRecordStore(SaveManager.SLOT_STORE + slot, true);
            // In a new store the first addRecord receives record id 1, and every later save
            // overwrites that same record, so a slot holds one record.
            if (store.getNumRecords() == 0) {
                store.addRecord(data, 0, data.length);
            } else {
                store.setRecord(1, data, 0, data.length);
            }
            store.closeRecordStore();
            return true;
        } catch (Exception e) {
            // Any record-store or I/O exception gives false.
            return false;
        }
    }

    /**
     * Reads the same 118 ints in the order save wrote them. The lists are filled in place, but the
     * seven header fields are assigned only after every read succeeds. A failure partway therefore
     * leaves earlier lists overwritten and the header fields unchanged.
     */
    final boolean load(int slot) {
        try {
            // Exceptions from SaveManager.openSlot, and the EOFException from readInt on a record
            // shorter than 472 bytes, both end in the catch.
            DataInputStream in = SaveManager.openSlot(slot);
            // Scratch space for the header, so it can be read by the same nested loop as the
            // lists.
            int[] values = new int[7];
            int[][] tables = tables(values);
            // Uses the same nested order as save; any difference would shift every later value.
            for (int t = 0; t < tables.length; t++) {
                for (int i = 0; i < tables[t].length; i++) {
                    tables[t][i] = in.readInt();
                }
            }
            // The unpacking order mirrors the packing order used in save.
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

    // Stage -> chapter: 0-24 play stage + 1; 25-36 (after chapter 13's second answer) play stage - 11;
    // 37 and 38 play 26, 39-47 stage - 12 (the dark road, chapter 35 ends it); 51, 54, 57 play 49, 52, 55.
    // Side events 36-46 play once each while the stage is in their range. Row: {first stage, last stage, node, action, chapter}
    static final int[][] events = {
        {0, 0, 4, 2, 1}, {1, 1, 1, 2, 2}, {2, 2, 0, 7, 3}, {3, 3, 5, 7, 4}, {4, 4, 8, 7, 5}, {5, 5, 6, 7, 6},
        {6, 6, 7, 2, 7}, {7, 7, 13, 7, 8}, {8, 8, 13, 7, 9}, {9, 9, 12, 2, 10}, {10, 10, 5, 7, 11}, {11, 11, 0, 7, 12},
        {12, 12, 8, 7, 13}, {13, 13, 1, 2, 14}, {14, 14, 5, 7, 15}, {15, 15, 7, 2, 16}, {16, 16, 1, 2, 17},
        {17, 17, 3, 7, 18}, {18, 18, 0, 7, 19}, {19, 19, 5, 7, 20}, {20, 20, 7, 2, 21}, {21, 21, 0, 7, 22},
        {22, 22, 6, 7, 23}, {23, 23, 14, 7, 24}, {24, 24, 14, 7, 25},
        {25, 25, 12, 2, 14}, {26, 26, 5, 7, 15}, {27, 27, 7, 2, 16}, {28, 28, 1, 2, 17}, {29, 29, 3, 7, 18},
        {30, 30, 0, 7, 19}, {31, 31, 5, 7, 20}, {32, 32, 7, 2, 21}, {33, 33, 0, 7, 22}, {34, 34, 6, 7, 23},
        {35, 35, 14, 7, 24}, {36, 36, 14, 7, 25},
        {37, 38, 12, 2, 26}, {39, 39, 13, 7, 27}, {40, 40, 12, 2, 28}, {41, 41, 11, 7, 29}, {42, 42, 11, 7, 30},
        {43, 43, 11, 7, 31}, {44, 44, 14, 7, 32}, {45, 45, 0, 7, 33}, {46, 46, 5, 7, 34}, {47, 47, 9, 4, 35},
        {51, 51, 9, 4, 49}, {54, 54, 9, 4, 52}, {57, 57, 9, 4, 55},
        {3, 36, 9, 4, 36}, {6, 36, 7, 4, 37}, {10, 36, 6, 9, 38}, {15, 36, 0, 9, 39}, {15, 36, 13, 9, 40},
        {37, 40, 13, 9, 41}, {15, 36, 1, 4, 42}, {19, 36, 8, 9, 43}, {23, 36, 5, 9, 44}, {10, 36, 4, 4, 45},
        {18, 24, 3, 7, 46}, {30, 36, 3, 7, 46}
    };
    // The big map's row of tileLayout for each stage 0..57
    static final byte[] stageRows = {0, 0, 0, 1, 1, 1, 2, 2, 2, 2, 2, 2, 2, 2, 2, 4, 4, 4, 4, 4, 4, 4, 4, 4, 4,
        2, 2, 4, 4, 4, 4, 4, 4, 4, 4, 4, 4, 3, 3, 3, 3, 5, 5, 5, 6, 6, 6, 6, 6, 6, 6, 6, 6, 6, 6, 6, 6, 6};

    /**
     * The chapter that the spot with this action code at this big-map node starts now, or 0 for none.
     */
    final int findEvent(int action, int node) {
        // Scans events from top to bottom and returns the first row whose stage range contains the
        // current stage and whose node and action match, so row order decides overlaps. Chapters
        // below 36 or above 46 always qualify. Chapters 36 to 45 qualify while
        // sideEventDone[chapter - 36] is 0, and chapter 46 while affinity[3] is 0. For example, at
        // stage 12, node 6 with action 9 matches {10, 36, 6, 9, 38} and returns 38 if
        // sideEventDone[2] is 0.
        for (int i = 0; i < events.length; i++) {
            int[] e = events[i];
            int chapter = e[4];
            // Both ends of a stage range are inclusive, so {37, 38, ...} matches stages 37 and 38.
            if (stage >= e[0] && stage <= e[1] && node == e[2] && action == e[3]
                    && (chapter < 36 || chapter > 46 || (chapter == 46 ? affinity[3] : sideEventDone[chapter - 36]) == 0)) {
                // findEvent never sets the flags it reads, so the same chapter keeps being
                // returned until some other code marks it.
                return chapter;
            }
        }
        // 0 means no event; no row in events uses chapter 0.
        return 0;
    }

    final int currentRow() {
        // Indexes stageRows by stage, so stage must be 0 to 57; for example, stage 40 gives row 3.
        return stageRows[stage];
    }

    /**
     * Row type for the static tables, with final fields set only by the constructor and no checks
     * on them.
     */
    static final class Recipe { final String name; final int grade, cost, price, chance;
        Recipe(String name, int grade, int cost, int price, int chance) { this.name = name; this.grade = grade; this.cost = cost; this.price = price; this.chance = chance; } }
    /**
     * In every enemies row, moves has three entries and chances has two, and some moves rows end
     * with -1.
     */
    static final class Enemy { final String name; final int level, hp; final int[] moves, chances;
        Enemy(String name, int level, int hp, int[] moves, int[] chances) { this.name = name; this.level = level; this.hp = hp; this.moves = moves; this.chances = chances; } }
    /**
     * turns is 0 for every ingredient from index 12 on, and between 1 and 3 before that.
     */
    static final class Ingredient { final String name, desc; final int value, turns;
        Ingredient(String name, String desc, int value, int turns) { this.name = name; this.desc = desc; this.value = value; this.turns = turns; } }
    /**
     * count equals parts.length in every combos row; canLearn loops on count, so the two must stay
     * in step.
     */
    static final class Combo { final String name; final int count; final int[] parts; final int cost;
        Combo(String name, int count, int[] parts, int cost) { this.name = name; this.count = count; this.parts = parts; this.cost = cost; } }
    /**
     * In every quiz row, value stays within the indexes of lines: 0 or 1 for two answers, up to 2
     * for three and up to 3 for four.
     */
    static final class Quiz { final String text; final String[] lines; final String result; final int value;
        Quiz(String text, String[] lines, String result, int value) { this.text = text; this.lines = lines; this.result = result; this.value = value; } }

    // Dishes in blocks of seven: 杂 0-6, 川 7-13, 粤 14-20, 孔 21-27, 素 28-34, 南 35-41, 暗 42-48
    static final Recipe[] recipes = {
        new Recipe("蛋炒饭", 0, 3, 15, 10),
        new Recipe("阳春面", 0, 4, 18, 10),
        new Recipe("红烧肉", 1, 8, 40, 10),
        new Recipe("糖醋排骨", 1, 10, 45, 15),
        new Recipe("什锦火锅", 2, 16, 70, 10),
        new Recipe("八宝鸭", 3, 26, 120, 15),
        new Recipe("满汉全席", 4, 40, 200, 20),
        new Recipe("麻婆豆腐", 1, 9, 42, 15),
        new Recipe("回锅肉", 0, 4, 20, 15),
        new Recipe("鱼香肉丝", 0, 5, 24, 10),
        new Recipe("宫保鸡丁", 2, 15, 68, 15),
        new Recipe("水煮鱼", 3, 24, 110, 20),
        new Recipe("夫妻肺片", 2, 18, 80, 20),
        new Recipe("开水白菜", 4, 35, 170, 25),
        new Recipe("白切鸡", 0, 4, 20, 10),
        new Recipe("蜜汁叉烧", 1, 9, 40, 15),
        new Recipe("深井烧鹅", 2, 16, 72, 15),
        new Recipe("水晶虾饺", 1, 8, 38, 10),
        new Recipe("老火靓汤", 2, 17, 75, 10),
        new Recipe("脆皮乳猪", 3, 25, 115, 15),
        new Recipe("蚝皇扣鲍鱼", 4, 36, 180, 20),
        new Recipe("一品豆腐", 0, 4, 20, 10),
        new Recipe("玉带虾仁", 0, 5, 25, 10),
        new Recipe("诗礼银杏", 1, 9, 44, 15),
        new Recipe("神仙鸭子", 2, 16, 70, 15),
        new Recipe("带子上朝", 2, 18, 78, 10),
        new Recipe("怀抱鲤鱼", 3, 26, 120, 15),
        new Recipe("孔府一品锅", 4, 38, 185, 20),
        new Recipe("清炒时蔬", 0, 3, 16, 5),
        new Recipe("凉拌木耳", 0, 4, 18, 10),
        new Recipe("素炒三丝", 0, 5, 24, 10),
        new Recipe("素烧鹅", 1, 9, 40, 10),
        new Recipe("罗汉斋", 2, 15, 66, 15),
        new Recipe("鼎湖上素", 3, 24, 105, 15),
        new Recipe("八宝素烩", 4, 34, 160, 20),
        new Recipe("腌笃鲜", 1, 10, 44, 10),
        new Recipe("西湖醋鱼", 1, 10, 46, 15),
        new Recipe("油焖春笋", 0, 4, 20, 10),
        new Recipe("东坡肉", 2, 16, 72, 15),
        new Recipe("叫化鸡", 2, 17, 76, 15),
        new Recipe("松鼠桂鱼", 3, 27, 125, 20),
        new Recipe("蟹粉狮子头", 4, 37, 185, 25),
        new Recipe("毒菇汤", 0, 5, 26, 20),
        new Recipe("焚心炙肉", 2, 18, 85, 25),
        new Recipe("噬魂羹", 3, 28, 130, 25),
        new Recipe("蝎子酥", 1, 10, 48, 20),
        new Recipe("黑煞蛇羹", 2, 17, 80, 25),
        new Recipe("幽冥火锅", 3, 30, 140, 25),
        new Recipe("断魂宴", 4, 40, 195, 30),
    };

    // Opponents: 0-24 met on the map, 25-56 in the story
    static final Enemy[] enemies = {
        new Enemy("粤帮学徒", 3, 70, new int[]{14, 1, -1}, new int[]{60, 100}),
        new Enemy("川帮学徒", 4, 70, new int[]{9, 8, -1}, new int[]{60, 100}),
        new Enemy("孔府学徒", 5, 80, new int[]{22, 21, -1}, new int[]{60, 100}),
        new Enemy("净素学徒", 6, 90, new int[]{30, 28, -1}, new int[]{60, 100}),
        new Enemy("一品学徒", 7, 100, new int[]{37, 35, -1}, new int[]{60, 100}),
        new Enemy("黑暗学徒", 8, 110, new int[]{42, 45, -1}, new int[]{60, 100}),
        new Enemy("粤帮厨师", 12, 180, new int[]{15, 14, 17}, new int[]{50, 60}),
        new Enemy("川帮厨师", 13, 200, new int[]{7, 9, 8}, new int[]{50, 60}),
        new Enemy("孔府厨师", 14, 220, new int[]{23, 22, 21}, new int[]{50, 60}),
        new Enemy("净素厨师", 15, 240, new int[]{31, 30, 29}, new int[]{50, 60}),
        new Enemy("一品厨师", 16, 260, new int[]{35, 37, 36}, new int[]{50, 60}),
        new Enemy("黑暗厨师", 18, 320, new int[]{45, 42, 43}, new int[]{50, 60}),
        new Enemy("粤帮大厨", 22, 450, new int[]{18, 16, 15}, new int[]{50, 60}),
        new Enemy("川帮大厨", 24, 520, new int[]{12, 10, 7}, new int[]{50, 60}),
        new Enemy("孔府大厨", 26, 600, new int[]{24, 25, 23}, new int[]{50, 60}),
        new Enemy("净素大厨", 27, 640, new int[]{32, 31, 30}, new int[]{50, 60}),
        new Enemy("一品大厨", 28, 690, new int[]{39, 38, 36}, new int[]{50, 60}),
        new Enemy("黑暗大厨", 30, 780, new int[]{43, 46, 45}, new int[]{50, 60}),
        new Enemy("云游厨师", 20, 380, new int[]{3, 2, 4}, new int[]{50, 60}),
        new Enemy("粤帮名厨", 36, 1100, new int[]{19, 18, 16}, new int[]{50, 60}),
        new Enemy("川帮名厨", 40, 1340, new int[]{11, 12, 10}, new int[]{50, 60}),
        new Enemy("孔府名厨", 44, 1610, new int[]{26, 25, 24}, new int[]{50, 60}),
        new Enemy("净素名厨", 47, 1830, new int[]{33, 32, 31}, new int[]{50, 60}),
        new Enemy("一品名厨", 50, 2060, new int[]{40, 38, 39}, new int[]{50, 60}),
        new Enemy("黑暗名厨", 52, 2220, new int[]{47, 44, 46}, new int[]{50, 60}),
        new Enemy("街头恶霸", 3, 70, new int[]{0, 1, -1}, new int[]{50, 100}),
        new Enemy("酒楼掌柜", 5, 80, new int[]{2, 1, -1}, new int[]{50, 100}),
        new Enemy("鬼面厨子", 10, 140, new int[]{42, 45, -1}, new int[]{60, 100}),
        new Enemy("鬼手", 14, 220, new int[]{45, 42, -1}, new int[]{60, 100}),
        new Enemy("毒娘子", 15, 240, new int[]{45, 43, 42}, new int[]{50, 60}),
        new Enemy("血屠夫", 16, 260, new int[]{46, 43, 45}, new int[]{50, 60}),
        new Enemy("薛帮主", 24, 520, new int[]{19, 18, 16}, new int[]{50, 60}),
        new Enemy("云游老僧", 26, 600, new int[]{4, 3, 2}, new int[]{50, 60}),
        new Enemy("暗厨刀客", 27, 640, new int[]{43, 45, 46}, new int[]{50, 60}),
        new Enemy("暗厨毒师", 28, 690, new int[]{46, 43, 44}, new int[]{50, 60}),
        new Enemy("暗厨火工", 29, 730, new int[]{44, 46, 43}, new int[]{50, 60}),
        new Enemy("玄武", 31, 830, new int[]{47, 44, 26}, new int[]{50, 60}),
        new Enemy("薛帮主", 33, 930, new int[]{19, 20, 18}, new int[]{50, 60}),
        new Enemy("高丽御厨", 35, 1040, new int[]{4, 5, 3}, new int[]{50, 60}),
        new Enemy("青龙", 38, 1220, new int[]{44, 47, 43}, new int[]{50, 60}),
        new Enemy("白虎", 39, 1280, new int[]{47, 46, 44}, new int[]{50, 60}),
        new Enemy("朱雀", 41, 1400, new int[]{48, 47, 44}, new int[]{40, 60}),
        new Enemy("孔府管家", 42, 1470, new int[]{26, 25, 24}, new int[]{50, 60}),
        new Enemy("黄聪", 43, 1540, new int[]{11, 12, 10}, new int[]{50, 60}),
        new Enemy("厨神孟星", 46, 1750, new int[]{5, 6, 4}, new int[]{50, 60}),
        new Enemy("净素护法", 48, 1900, new int[]{33, 32, 34}, new int[]{50, 60}),
        new Enemy("川帮护法", 49, 1980, new int[]{12, 11, 10}, new int[]{50, 60}),
        new Enemy("川帮长老", 50, 2060, new int[]{11, 13, 12}, new int[]{50, 60}),
        new Enemy("川帮执法", 52, 2220, new int[]{13, 11, 12}, new int[]{40, 60}),
        new Enemy("神秘老者", 15, 240, new int[]{17, 4, 3}, new int[]{50, 60}),
        new Enemy("京城名厨", 20, 380, new int[]{3, 16, 10}, new int[]{40, 50}),
        new Enemy("叶开", 56, 2570, new int[]{13, 11, 12}, new int[]{40, 60}),
        new Enemy("孔府族长", 57, 2660, new int[]{27, 26, 25}, new int[]{40, 60}),
        new Enemy("冷堂主", 58, 2750, new int[]{41, 40, 39}, new int[]{40, 60}),
        new Enemy("白老庄主", 59, 2840, new int[]{34, 33, 32}, new int[]{40, 60}),
        new Enemy("黑暗教主", 60, 2940, new int[]{48, 47, 44}, new int[]{40, 60}),
        new Enemy("厨神孟星", 60, 2940, new int[]{6, 5, 4}, new int[]{40, 60}),
    };

    // Battle items: 0-11 timed effects, 12-20 restore 厨力 and 精元
    static final Ingredient[] ingredients = {
        new Ingredient("蜀地花椒", "川菜威力提升五成，持续两回合", 60, 2),
        new Ingredient("岭南蚝油", "粤菜威力提升五成，持续两回合", 60, 2),
        new Ingredient("孔府秘酱", "孔府菜威力提升五成，持续两回合", 60, 2),
        new Ingredient("山野香菌", "素菜威力提升五成，持续两回合", 60, 2),
        new Ingredient("镇江香醋", "江南菜威力提升五成，持续两回合", 60, 2),
        new Ingredient("黑魔香料", "黑暗料理威力提升五成，持续两回合", 80, 2),
        new Ingredient("迷魂香", "令对手无法出招，持续一回合", 120, 1),
        new Ingredient("定身散", "令对手无法出招，持续两回合", 240, 2),
        new Ingredient("百味精", "所有菜肴威力提升五成，持续两回合", 100, 2),
        new Ingredient("天香秘料", "所有菜肴威力提升五成，持续三回合", 180, 3),
        new Ingredient("护心丹", "所受伤害减半，持续两回合", 80, 2),
        new Ingredient("铁布围裙", "所受伤害减半，持续三回合", 150, 3),
        new Ingredient("白面馒头", "恢复四成厨力", 20, 0),
        new Ingredient("肉包子", "恢复七成厨力", 45, 0),
        new Ingredient("人参鸡汤", "厨力全部恢复", 100, 0),
        new Ingredient("清茶", "恢复四成精元", 30, 0),
        new Ingredient("龙井香茶", "恢复七成精元", 60, 0),
        new Ingredient("千年灵芝", "精元全部恢复", 130, 0),
        new Ingredient("八宝粥", "恢复四成厨力与精元", 70, 0),
        new Ingredient("高丽人参", "恢复七成厨力与精元", 160, 0),
        new Ingredient("九转仙丹", "厨力与精元全部恢复", 300, 0),
    };

    // Combination techniques; cost is the mp cost
    static final Combo[] combos = {
        new Combo("家常二味", 2, new int[]{0, 1}, 10),
        new Combo("川味双绝", 2, new int[]{8, 9}, 12),
        new Combo("麻辣小炒", 3, new int[]{0, 8, 9}, 18),
        new Combo("岭南双点", 2, new int[]{14, 17}, 12),
        new Combo("素食小宴", 3, new int[]{28, 29, 30}, 18),
        new Combo("江南春色", 3, new int[]{35, 37, 36}, 22),
        new Combo("孔府家宴", 4, new int[]{21, 22, 23, 24}, 30),
        new Combo("暗黑三毒", 3, new int[]{42, 45, 43}, 25),
        new Combo("川粤合璧", 4, new int[]{7, 10, 15, 18}, 32),
        new Combo("素心南韵", 4, new int[]{31, 32, 38, 39}, 35),
        new Combo("家常全宴", 4, new int[]{2, 3, 4, 5}, 38),
        new Combo("巴蜀风云", 5, new int[]{7, 10, 11, 12, 13}, 50),
        new Combo("幽冥封魂", 5, new int[]{43, 44, 46, 47, 48}, 55),
        new Combo("岭南盛宴", 5, new int[]{15, 16, 18, 19, 20}, 52),
        new Combo("孔府全席", 5, new int[]{23, 24, 25, 26, 27}, 55),
        new Combo("素斋百味", 6, new int[]{29, 30, 31, 32, 33, 34}, 65),
        new Combo("川粤双绝", 6, new int[]{11, 12, 13, 18, 19, 20}, 80),
        new Combo("天下至味", 6, new int[]{4, 5, 6, 39, 40, 41}, 78),
    };

    // Easy quiz, two answers
    static final Quiz[] easyQuiz = {
        new Quiz("麻婆豆腐属于哪个菜系？", new String[]{"    川菜", "    粤菜"}, "麻婆豆腐是四川名菜，麻辣鲜香。", 0),
        new Quiz("西湖醋鱼是哪座城市的名菜？", new String[]{"    成都", "    杭州"}, "西湖在杭州，醋鱼酸甜鲜嫩。", 1),
        new Quiz("饺子皮一般用什么粉来做？", new String[]{"    糯米粉", "    小麦面粉"}, "饺子皮用小麦面粉和面擀成。", 1),
        new Quiz("豆腐主要是用什么做的？", new String[]{"    大米", "    黄豆"}, "黄豆磨浆点卤，便成了豆腐。", 1),
        new Quiz("北京烤鸭用的是哪种禽类？", new String[]{"    鸡", "    鸭子"}, "烤鸭选用肥嫩的北京填鸭。", 1),
        new Quiz("粽子是哪个节日的传统食品？", new String[]{"    中秋节", "    端午节"}, "端午节有包粽子、赛龙舟的习俗。", 1),
        new Quiz("月饼是哪个节日的传统食品？", new String[]{"    春节", "    中秋节"}, "中秋赏月吃月饼，寓意团圆。", 1),
        new Quiz("元宵节吃的传统食品是什么？", new String[]{"    粽子", "    汤圆"}, "元宵节吃汤圆，象征团团圆圆。", 1),
        new Quiz("腊八节传统上喝什么？", new String[]{"    绿豆汤", "    腊八粥"}, "腊八粥用多种米豆果仁熬成。", 1),
        new Quiz("东坡肉得名于哪位文人？", new String[]{"    苏轼", "    李白"}, "苏轼号东坡居士，善烹猪肉。", 0),
        new Quiz("宫保鸡丁里常放的坚果是什么？", new String[]{"    花生米", "    核桃仁"}, "宫保鸡丁用炸花生米增添酥香。", 0),
        new Quiz("鱼香肉丝里放了鱼吗？", new String[]{"    没有", "    放了"}, "鱼香是一种调味方法，并不用鱼。", 0),
        new Quiz("川菜最突出的味道是什么？", new String[]{"    清淡", "    麻辣"}, "川菜善用花椒辣椒，以麻辣著称。", 1),
        new Quiz("粤菜的口味特点偏向哪种？", new String[]{"    清鲜爽滑", "    重油重辣"}, "粤菜讲究原汁原味，清而不淡。", 0),
        new Quiz("生抽和老抽，哪个颜色更深？", new String[]{"    老抽", "    生抽"}, "老抽色深用于上色，生抽用于提鲜。", 0),
        new Quiz("食盐的主要成分是什么？", new String[]{"    碳酸钠", "    氯化钠"}, "食盐的主要成分是氯化钠。", 1),
        new Quiz("炒菜防粘锅，常讲究什么？", new String[]{"    热锅凉油", "    冷锅冷油"}, "锅烧热再下油，食材不易粘锅。", 0),
        new Quiz("把原料切成细长条叫什么？", new String[]{"    切块", "    切丝"}, "细长条称丝，如土豆丝、肉丝。", 1),
        new Quiz("蒸菜是靠什么把食物弄熟的？", new String[]{"    热油", "    水蒸气"}, "蒸是利用水蒸气的热量使食物成熟。", 1),
        new Quiz("北京烤鸭常配什么卷着吃？", new String[]{"    薄饼", "    米饭"}, "烤鸭片配薄饼、葱丝和甜面酱。", 0),
        new Quiz("过桥米线是哪个省的名吃？", new String[]{"    山东", "    云南"}, "过桥米线是云南的传统名吃。", 1),
        new Quiz("热干面是哪座城市的名吃？", new String[]{"    武汉", "    西安"}, "热干面是武汉人最爱的早点。", 0),
        new Quiz("肉夹馍是哪个省的名吃？", new String[]{"    陕西", "    广东"}, "肉夹馍是陕西的传统小吃。", 0),
        new Quiz("叉烧是哪个菜系的代表菜？", new String[]{"    鲁菜", "    粤菜"}, "叉烧是广东烧味的代表。", 1),
        new Quiz("佛跳墙是哪个菜系的名菜？", new String[]{"    闽菜", "    川菜"}, "佛跳墙是福建福州的名菜。", 0),
        new Quiz("糖醋鲤鱼是哪个菜系的名菜？", new String[]{"    湘菜", "    鲁菜"}, "糖醋鲤鱼是山东济南的名菜。", 1),
        new Quiz("剁椒鱼头是哪个菜系的名菜？", new String[]{"    湘菜", "    苏菜"}, "剁椒鱼头是湖南名菜，鲜辣可口。", 0),
        new Quiz("八大菜系中的苏菜来自哪个省？", new String[]{"    四川", "    江苏"}, "苏菜即江苏菜，淮扬风味最有名。", 1),
        new Quiz("郫县豆瓣是哪里出产的调料？", new String[]{"    四川", "    广东"}, "郫县豆瓣产于四川，是川菜的要角。", 0),
        new Quiz("绍兴最有名的酒是哪一种？", new String[]{"    黄酒", "    啤酒"}, "绍兴黄酒历史悠久，也常作料酒。", 0),
        new Quiz("龙井是哪一类东西？", new String[]{"    茶叶", "    白酒"}, "西湖龙井是著名的绿茶。", 0),
        new Quiz("烧鱼时常加什么来去腥？", new String[]{"    白糖", "    姜和料酒"}, "姜和料酒能有效去除鱼腥味。", 1),
        new Quiz("炸东西主要用什么来加热？", new String[]{"    清水", "    热油"}, "炸是用大量热油使食物成熟。", 1),
        new Quiz("馒头能发起来主要靠什么？", new String[]{"    酵母", "    食盐"}, "酵母发酵产生气体，使面团蓬松。", 0),
        new Quiz("做蛋炒饭用哪种饭更好？", new String[]{"    刚煮的饭", "    隔夜饭"}, "隔夜饭水分少，炒出来粒粒分明。", 1),
        new Quiz("皮蛋通常是用什么蛋做的？", new String[]{"    鸽子蛋", "    鸭蛋"}, "皮蛋多用鸭蛋腌制而成。", 1),
        new Quiz("腊肉通常在什么季节腌制？", new String[]{"    冬季", "    夏季"}, "冬季天冷，适合腌制风干腊肉。", 0),
        new Quiz("炖汤一般用什么火候？", new String[]{"    大火爆炒", "    小火慢炖"}, "炖汤宜小火慢炖，汤鲜味浓。", 1),
        new Quiz("爆炒一般用什么火？", new String[]{"    旺火", "    微火"}, "爆炒用旺火速成，菜品脆嫩。", 0),
        new Quiz("切洋葱时容易让人怎样？", new String[]{"    流眼泪", "    打喷嚏"}, "洋葱的刺激性气体会让人流泪。", 0),
        new Quiz("清真菜中常用的肉是什么？", new String[]{"    牛羊肉", "    猪肉"}, "清真饮食不吃猪肉，多用牛羊肉。", 0),
        new Quiz("涮羊肉用的是什么锅？", new String[]{"    蒸笼", "    火锅"}, "涮羊肉是北方常见的火锅吃法。", 1),
        new Quiz("蒸笼主要用来做什么？", new String[]{"    蒸食物", "    炸食物"}, "蒸笼用来蒸包子、馒头等食物。", 0),
        new Quiz("豆芽是用什么发出来的？", new String[]{"    大米", "    豆子"}, "绿豆、黄豆浸水后可发成豆芽。", 1),
        new Quiz("腐乳是用什么发酵制成的？", new String[]{"    豆腐", "    牛奶"}, "腐乳是豆腐经霉菌发酵制成的。", 0),
        new Quiz("蛋清和蛋黄，哪个能打成雪白的泡沫？", new String[]{"    蛋黄", "    蛋清"}, "蛋清打发后洁白蓬松，可做糕点。", 1),
        new Quiz("狮子头是哪里的名菜？", new String[]{"    扬州", "    新疆"}, "狮子头是淮扬名菜，肥嫩鲜香。", 0),
        new Quiz("大闸蟹最肥美的季节是？", new String[]{"    秋季", "    春季"}, "秋风起，蟹脚痒，秋季蟹最肥。", 0),
        new Quiz("北方人过哪个节日最讲究吃饺子？", new String[]{"    春节", "    端午节"}, "北方过春节有吃饺子的习俗。", 0),
        new Quiz("糖葫芦常用哪种果子来做？", new String[]{"    山楂", "    西瓜"}, "糖葫芦多用山楂串起裹上糖稀。", 0),
        new Quiz("米酒通常是用什么酿的？", new String[]{"    糯米", "    玉米"}, "米酒用糯米加酒曲发酵而成。", 0),
        new Quiz("勾芡时常用的是什么？", new String[]{"    食盐", "    淀粉"}, "淀粉兑水勾芡，使汤汁浓稠。", 1),
        new Quiz("炒青菜怎样做更脆嫩？", new String[]{"    长时间炖", "    急火快炒"}, "青菜急火快炒，色绿脆嫩。", 1),
        new Quiz("海带属于哪一类？", new String[]{"    菌类", "    藻类"}, "海带是生长在海里的藻类。", 1),
        new Quiz("香菇属于哪一类？", new String[]{"    菌类", "    藻类"}, "香菇是常见的食用菌。", 0),
        new Quiz("虾煮熟后会变成什么颜色？", new String[]{"    红色", "    绿色"}, "虾壳里的色素受热后会变红。", 0),
        new Quiz("擀饺子皮用什么工具？", new String[]{"    漏勺", "    擀面杖"}, "擀面杖可把面剂擀成圆皮。", 1),
        new Quiz("做豆腐时点卤常用什么？", new String[]{"    卤水或石膏", "    白糖"}, "卤水或石膏能让豆浆凝结成块。", 0),
        new Quiz("牛奶变成酸奶主要靠什么？", new String[]{"    食盐", "    乳酸菌"}, "乳酸菌发酵让牛奶变酸变稠。", 1),
        new Quiz("红烧肉上色常先炒什么？", new String[]{"    糖色", "    食盐"}, "炒糖色能让红烧肉红亮诱人。", 0),
        new Quiz("春卷的名字和哪个节气有关？", new String[]{"    立春", "    立秋"}, "古人立春吃春盘，后来演变成春卷。", 0),
        new Quiz("生煎包是用什么方法做熟的？", new String[]{"    煎", "    煮"}, "生煎包在平锅中煎到底部金黄。", 0),
        new Quiz("酸菜鱼的酸味主要来自什么？", new String[]{"    柠檬", "    酸菜"}, "酸菜鱼用泡酸菜提味，酸辣开胃。", 1),
        new Quiz("火锅里的毛肚来自哪种动物？", new String[]{"    鸡", "    牛"}, "毛肚是牛胃，是川渝火锅的常见食材。", 1),
        new Quiz("饺子在锅里煮熟时会怎样？", new String[]{"    浮起来", "    沉下去"}, "饺子煮熟后会浮上水面。", 0),
        new Quiz("煮鸡蛋时蛋清受热会怎样？", new String[]{"    变成清水", "    凝固变白"}, "蛋白质受热凝固，蛋清就变白了。", 1),
        new Quiz("月饼的五仁馅指的是什么？", new String[]{"    五种肉", "    多种果仁"}, "五仁指核桃仁、杏仁等多种果仁。", 1),
        new Quiz("凉拌黄瓜常先把黄瓜怎样处理？", new String[]{"    剁成肉泥", "    拍碎切段"}, "拍过的黄瓜容易入味，是家常凉菜。", 1),
    };

    // Medium quiz, three answers
    static final Quiz[] mediumQuiz = {
        new Quiz("八大菜系不包括下面哪一个？", new String[]{"    京菜", "    鲁菜", "    徽菜"}, "八大菜系为鲁川粤苏闽浙湘徽。", 0),
        new Quiz("开水白菜属于哪个菜系？", new String[]{"    粤菜", "    浙菜", "    川菜"}, "开水白菜用清汤烹制，是川菜名品。", 2),
        new Quiz("东坡肉通常用猪的哪个部位？", new String[]{"    里脊肉", "    五花肉", "    猪蹄"}, "东坡肉选用肥瘦相间的五花肉。", 1),
        new Quiz("叫化鸡外层用什么包裹后烤制？", new String[]{"    锡纸", "    荷叶和泥", "    面包糠"}, "叫化鸡用荷叶包鸡，外糊黄泥煨烤。", 1),
        new Quiz("松鼠桂鱼是哪个菜系的名菜？", new String[]{"    川菜", "    苏菜", "    鲁菜"}, "松鼠桂鱼是苏州名菜，形似松鼠。", 1),
        new Quiz("龙井虾仁里用的是什么茶？", new String[]{"    龙井茶", "    普洱茶", "    铁观音"}, "龙井虾仁用西湖龙井新茶烹制。", 0),
        new Quiz("鱼香味的菜里少不了哪种调料？", new String[]{"    咖喱粉", "    泡辣椒", "    奶酪"}, "鱼香味以泡辣椒、姜葱蒜和糖醋调成。", 1),
        new Quiz("宫保鸡丁的宫保二字源自什么？", new String[]{"    宫中厨师", "    官员的官衔", "    一种香料"}, "清代丁宝桢官衔太子少保，人称丁宫保。", 1),
        new Quiz("夫妻肺片的主要原料是什么？", new String[]{"    猪肺", "    牛肉和牛杂", "    羊肉"}, "夫妻肺片多用牛肉牛杂，拌以红油。", 1),
        new Quiz("粤式虾饺的透明外皮用什么做？", new String[]{"    糯米粉", "    澄粉", "    高筋面粉"}, "澄粉蒸后晶莹透明，虾饺因此剔透。", 1),
        new Quiz("老火靓汤是哪里的饮食习俗？", new String[]{"    四川", "    山东", "    广东"}, "广东人爱喝小火慢熬的老火汤。", 2),
        new Quiz("白切鸡属于哪个菜系？", new String[]{"    湘菜", "    粤菜", "    鲁菜"}, "白切鸡是粤菜中最常见的鸡馔。", 1),
        new Quiz("北京烤鸭主要分为哪两派？", new String[]{"    挂炉和焖炉", "    炭烤和油炸", "    烟熏和盐焗"}, "挂炉用明火，焖炉用暗火。", 0),
        new Quiz("葱烧海参是哪个菜系的名菜？", new String[]{"    粤菜", "    川菜", "    鲁菜"}, "葱烧海参是山东名菜，葱香浓郁。", 2),
        new Quiz("孔府菜属于哪个菜系？", new String[]{"    苏菜", "    徽菜", "    鲁菜"}, "孔府菜出自山东曲阜，是鲁菜的一支。", 2),
        new Quiz("臭鳜鱼是哪个菜系的名菜？", new String[]{"    徽菜", "    闽菜", "    湘菜"}, "臭鳜鱼是安徽名菜，闻着臭吃着香。", 0),
        new Quiz("腌笃鲜的笃字是什么意思？", new String[]{"    猛火爆炒", "    小火慢炖", "    隔水清蒸"}, "笃是小火慢炖时汤冒泡的声音。", 1),
        new Quiz("东坡肉是哪座城市的传统名菜？", new String[]{"    杭州", "    广州", "    成都"}, "东坡肉是杭州名菜，红亮酥烂。", 0),
        new Quiz("干煸四季豆的干煸指什么？", new String[]{"    大量水煮", "    裹粉油炸", "    少油煸干水分"}, "干煸是用少量油把原料煸到干香。", 2),
        new Quiz("拔丝地瓜的丝是怎么来的？", new String[]{"    熬好的糖浆", "    蛋清", "    淀粉"}, "糖熬到火候，一拉便能拉出长丝。", 0),
        new Quiz("哪种调料是黄豆或黑豆发酵成的颗粒？", new String[]{"    豆豉", "    芝麻酱", "    番茄酱"}, "豆豉是豆子发酵而成，咸香味浓。", 0),
        new Quiz("包粽子最常用哪种米？", new String[]{"    籼米", "    糯米", "    小米"}, "糯米黏软，最适合包粽子。", 1),
        new Quiz("镇江香醋产于哪个省？", new String[]{"    山西", "    江苏", "    浙江"}, "镇江属江苏，镇江香醋酸而不涩。", 1),
        new Quiz("金华火腿产于哪个省？", new String[]{"    云南", "    四川", "    浙江"}, "金华位于浙江，火腿色红味香。", 2),
        new Quiz("宣威火腿产于哪个省？", new String[]{"    云南", "    浙江", "    湖南"}, "宣威火腿是云南名产。", 0),
        new Quiz("把原料平着批成薄片的刀法叫什么？", new String[]{"    直刀剁", "    拍刀", "    平刀片"}, "平刀片能把原料片成均匀的薄片。", 2),
        new Quiz("狮子头的主要原料是什么？", new String[]{"    牛肉", "    猪肉", "    鱼肉"}, "狮子头用肥瘦猪肉细切粗斩制成。", 1),
        new Quiz("用少量油把食物两面加热到金黄，叫什么？", new String[]{"    煎", "    煮", "    蒸"}, "煎用油少，成品两面金黄。", 0),
        new Quiz("烹饪中的焯水是指什么？", new String[]{"    沸水中略烫", "    放入油中炸", "    用火烤"}, "焯水能去血沫异味，保持色泽。", 0),
        new Quiz("花椒主要给菜带来什么口感？", new String[]{"    甜", "    麻", "    酸"}, "花椒味麻，是川菜的重要调料。", 1),
        new Quiz("哪种山珍长在竹林里，形如网纱？", new String[]{"    竹荪", "    海参", "    鲍鱼"}, "竹荪长在竹林，有菌中皇后之称。", 0),
        new Quiz("燕窝主要是用什么筑成的？", new String[]{"    金丝燕的唾液", "    燕子羽毛", "    海藻"}, "金丝燕用唾液筑巢，即为燕窝。", 0),
        new Quiz("海参属于哪一类动物？", new String[]{"    鱼类", "    贝类", "    棘皮动物"}, "海参和海星一样是棘皮动物。", 2),
        new Quiz("鲍鱼属于哪一类动物？", new String[]{"    鱼类", "    贝类", "    虾蟹类"}, "鲍鱼是只有一片壳的贝类。", 1),
        new Quiz("干贝是用什么做成的？", new String[]{"    海螺肉", "    扇贝的闭壳肌", "    蟹黄"}, "干贝是扇贝等的闭壳肌晒干而成。", 1),
        new Quiz("水煮鱼出锅前，最后常浇上什么？", new String[]{"    热油", "    冰水", "    糖浆"}, "撒上花椒辣椒，泼热油激出香味。", 0),
        new Quiz("北京烤鸭常蘸哪种酱吃？", new String[]{"    甜面酱", "    番茄酱", "    沙茶酱"}, "烤鸭蘸甜面酱，配葱丝黄瓜条。", 0),
        new Quiz("沙茶酱常见于哪里的菜？", new String[]{"    潮汕和闽南", "    东北", "    新疆"}, "沙茶酱是潮汕、闽南常用的调料。", 0),
        new Quiz("兰州牛肉面讲究二白，白的是什么？", new String[]{"    面条", "    牛肉", "    萝卜片"}, "一清二白三红四绿，二白是萝卜。", 2),
        new Quiz("西湖醋鱼传统上用哪种鱼？", new String[]{"    草鱼", "    鲈鱼", "    带鱼"}, "西湖醋鱼用草鱼，先饿养去泥腥。", 0),
        new Quiz("清蒸鱼为保持鲜嫩，应怎样上锅？", new String[]{"    冷水时上锅", "    蒸上一个时辰", "    水开后再上锅"}, "水开后上锅旺火蒸，鱼肉才鲜嫩。", 2),
        new Quiz("下面哪种是冷菜的做法？", new String[]{"    爆炒", "    干烧", "    凉拌"}, "凉拌菜调好味直接上桌，是冷菜。", 2),
        new Quiz("油温五六成热大约是多少度？", new String[]{"    一百五十度左右", "    五十度左右", "    三百度左右"}, "一成油温约三十度，五六成约一百五六十度。", 0),
        new Quiz("红烧菜的主要调味品是什么？", new String[]{"    醋和盐", "    奶油", "    酱油和糖"}, "红烧以酱油和糖上色调味。", 2),
        new Quiz("刀削面发源于哪个省？", new String[]{"    广东", "    福建", "    山西"}, "刀削面是山西面食的代表。", 2),
        new Quiz("担担面源自哪个省？", new String[]{"    广东", "    江苏", "    四川"}, "担担面因小贩挑担叫卖而得名。", 2),
        new Quiz("肠粉是哪里的传统点心？", new String[]{"    山东", "    广东", "    陕西"}, "肠粉是广东早茶常见的点心。", 1),
        new Quiz("胡辣汤是哪个省的名吃？", new String[]{"    广东", "    浙江", "    河南"}, "胡辣汤是河南人常喝的早餐汤。", 2),
        new Quiz("三杯鸡的三杯通常指什么？", new String[]{"    醋糖盐", "    水奶茶", "    米酒酱油麻油"}, "三杯鸡用米酒、酱油、麻油各一杯。", 2),
        new Quiz("煲仔饭是哪里的特色饭食？", new String[]{"    新疆", "    广东", "    东北"}, "煲仔饭用砂锅煲成，广东常见。", 1),
        new Quiz("酸菜鱼属于哪个菜系的风味？", new String[]{"    粤菜", "    鲁菜", "    川菜"}, "酸菜鱼是川渝风味，酸辣鲜香。", 2),
        new Quiz("南豆腐和北豆腐相比，口感怎样？", new String[]{"    更老", "    一样", "    更嫩"}, "南豆腐多用石膏点，质地更嫩。", 2),
        new Quiz("做菜时勾芡的作用是什么？", new String[]{"    增加辣味", "    使汤汁浓稠", "    使菜变脆"}, "勾芡让汤汁浓稠，裹在菜上。", 1),
        new Quiz("回锅肉为什么叫回锅？", new String[]{"    先煮后炒", "    回家再做", "    放两遍油"}, "五花肉先煮熟切片，再下锅炒。", 0),
        new Quiz("糖醋里脊是什么口味？", new String[]{"    麻辣", "    酸甜", "    咸鲜"}, "糖醋里脊外酥里嫩，酸甜可口。", 1),
        new Quiz("烧卖的外形有什么特点？", new String[]{"    顶部开口", "    完全封口", "    四四方方"}, "烧卖顶部不封口，形如石榴。", 0),
        new Quiz("八宝饭属于哪一类菜点？", new String[]{"    凉菜", "    汤菜", "    甜食"}, "八宝饭用糯米和果料蒸成，香甜软糯。", 2),
    };

    // Hard quiz, four answers
    static final Quiz[] hardQuiz = {
        new Quiz("八大菜系中的徽菜来自哪个省？", new String[]{"    安徽", "    江西", "    湖北", "    河南"}, "徽菜源于安徽徽州，善烹山珍。", 0),
        new Quiz("八大菜系中的闽菜来自哪个省？", new String[]{"    广东", "    浙江", "    福建", "    江西"}, "闽是福建的简称。", 2),
        new Quiz("八大菜系中的湘菜来自哪个省？", new String[]{"    湖南", "    湖北", "    四川", "    贵州"}, "湘是湖南的简称，湘菜香辣。", 0),
        new Quiz("佛跳墙起源于哪座城市？", new String[]{"    广州", "    厦门", "    福州", "    泉州"}, "佛跳墙是福州名菜，用料繁多。", 2),
        new Quiz("下面哪道菜不属于川菜？", new String[]{"    回锅肉", "    水煮鱼", "    麻婆豆腐", "    东坡肉"}, "东坡肉是浙菜，其余都是川菜。", 3),
        new Quiz("下面哪道菜不属于粤菜？", new String[]{"    糖醋鲤鱼", "    白切鸡", "    烧鹅", "    叉烧"}, "糖醋鲤鱼是鲁菜名菜。", 0),
        new Quiz("下面哪道菜属于鲁菜？", new String[]{"    剁椒鱼头", "    白切鸡", "    九转大肠", "    西湖醋鱼"}, "九转大肠是济南名菜。", 2),
        new Quiz("下面哪道菜属于湘菜？", new String[]{"    松鼠桂鱼", "    剁椒鱼头", "    葱烧海参", "    白灼虾"}, "剁椒鱼头鲜辣，是湘菜代表。", 1),
        new Quiz("下面哪道菜属于徽菜？", new String[]{"    夫妻肺片", "    臭鳜鱼", "    叉烧", "    九转大肠"}, "臭鳜鱼是徽菜名品。", 1),
        new Quiz("下面哪道菜属于浙菜？", new String[]{"    龙井虾仁", "    水煮牛肉", "    烧鹅", "    葱烧海参"}, "龙井虾仁是杭州名菜。", 0),
        new Quiz("下面哪道菜属于闽菜？", new String[]{"    辣子鸡", "    佛跳墙", "    东坡肉", "    德州扒鸡"}, "佛跳墙是闽菜之首。", 1),
        new Quiz("开水白菜里的汤其实是什么？", new String[]{"    白开水", "    精心吊制的清汤", "    牛奶", "    米汤"}, "清汤用鸡鸭火腿等吊成，清澈如水。", 1),
        new Quiz("川菜里的怪味有什么特点？", new String[]{"    只有甜味", "    只有酸味", "    多味调和兼备", "    只有咸味"}, "怪味集咸甜麻辣酸鲜香于一体。", 2),
        new Quiz("宫保鸡丁得名于哪位清代官员？", new String[]{"    林则徐", "    李鸿章", "    丁宝桢", "    曾国藩"}, "丁宝桢曾任四川总督，官衔太子少保。", 2),
        new Quiz("麻婆豆腐相传是谁首创的？", new String[]{"    宫廷御厨", "    一位陈姓老妇", "    苏东坡", "    一位僧人"}, "清代成都陈姓妇人所创，人称陈麻婆。", 1),
        new Quiz("苏轼诗中烧猪肉的诀窍是什么？", new String[]{"    大火多油", "    先炸后蒸", "    慢火少水", "    加醋久泡"}, "慢著火，少著水，火候足时他自美。", 2),
        new Quiz("烹饪中的汆是指什么？", new String[]{"    加盖长时间焖", "    沸水中快速烫熟", "    热油炸酥", "    用烟熏制"}, "汆是原料入沸水短时间成熟的方法。", 1),
        new Quiz("焖这种烹调法有什么特点？", new String[]{"    加盖小火长时间", "    旺火快速翻炒", "    热油炸至酥脆", "    明火烤制"}, "焖要加盖用小火，使原料酥烂入味。", 0),
        new Quiz("熘菜最后通常要怎样做？", new String[]{"    撒盐即成", "    勾芡浇汁", "    晾凉再吃", "    风干一夜"}, "熘菜先炸或滑熟，再浇上芡汁。", 1),
        new Quiz("拔丝、挂霜、琉璃都离不开什么？", new String[]{"    熬油", "    熬汤", "    熬酱", "    熬糖"}, "三者都是熬糖的技法，火候各不相同。", 3),
        new Quiz("卤料里的八角又叫什么？", new String[]{"    小茴香", "    草果", "    桂皮", "    大料"}, "八角俗称大料，也叫大茴香。", 3),
        new Quiz("五香粉里通常不含哪一种？", new String[]{"    八角", "    桂皮", "    花椒", "    辣椒粉"}, "五香粉多由花椒八角桂皮丁香茴香配成。", 3),
        new Quiz("哪种香料是植物的干花蕾？", new String[]{"    桂皮", "    八角", "    花椒", "    丁香"}, "丁香是丁香树的干燥花蕾。", 3),
        new Quiz("桂皮是植物的哪个部分？", new String[]{"    果实", "    种子", "    根", "    树皮"}, "桂皮是肉桂等树的干燥树皮。", 3),
        new Quiz("金华火腿以猪的哪个部位为主？", new String[]{"    后腿", "    前蹄", "    里脊", "    五花"}, "火腿多用猪后腿腌制风干而成。", 0),
        new Quiz("鲍参翅肚中的肚指什么？", new String[]{"    猪肚", "    鱼肚", "    牛肚", "    羊肚"}, "鱼肚即花胶，是名贵的海味干货。", 1),
        new Quiz("花胶是用鱼的哪个部分制成的？", new String[]{"    鱼皮", "    鱼鳔", "    鱼鳞", "    鱼骨"}, "花胶是鱼鳔晒干而成，富含胶质。", 1),
        new Quiz("豆腐相传是谁发明的？", new String[]{"    诸葛亮", "    杜康", "    淮南王刘安", "    伊尹"}, "相传西汉淮南王刘安制出了豆腐。", 2),
        new Quiz("传说中的酿酒始祖是谁？", new String[]{"    刘安", "    彭祖", "    易牙", "    杜康"}, "曹操诗云：何以解忧，唯有杜康。", 3),
        new Quiz("被尊为厨祖之一的商代名相是谁？", new String[]{"    伊尹", "    管仲", "    比干", "    姜尚"}, "伊尹善烹调，曾以烹饪之道论治国。", 0),
        new Quiz("春秋时以善调味闻名、为齐桓公掌厨的是谁？", new String[]{"    伊尹", "    庖丁", "    专诸", "    易牙"}, "易牙是齐桓公的厨师，精于调味。", 3),
        new Quiz("庖丁解牛的故事出自哪部书？", new String[]{"    论语", "    孟子", "    史记", "    庄子"}, "庖丁解牛出自《庄子·养生主》。", 3),
        new Quiz("食不厌精，脍不厌细，出自哪部书？", new String[]{"    庄子", "    孟子", "    诗经", "    论语"}, "此句出自《论语·乡党》。", 3),
        new Quiz("清代袁枚写的饮食名著是哪部？", new String[]{"    齐民要术", "    随园食单", "    本草纲目", "    天工开物"}, "《随园食单》记录了三百多种菜点。", 1),
        new Quiz("北魏贾思勰写的农书是哪部？", new String[]{"    齐民要术", "    随园食单", "    茶经", "    梦溪笔谈"}, "《齐民要术》也记载了许多烹饪方法。", 0),
        new Quiz("唐代陆羽写了哪部书？", new String[]{"    酒经", "    食经", "    茶经", "    水经注"}, "陆羽著《茶经》，被尊为茶圣。", 2),
        new Quiz("满汉全席兴起于哪个朝代？", new String[]{"    明朝", "    宋朝", "    唐朝", "    清朝"}, "满汉全席兴于清代，汇集满汉名菜。", 3),
        new Quiz("叫化鸡相传出自哪里？", new String[]{"    江苏常熟", "    四川成都", "    广东广州", "    山东济南"}, "常熟叫化鸡是江苏传统名菜。", 0),
        new Quiz("九转大肠出自哪座城市？", new String[]{"    青岛", "    北京", "    济南", "    天津"}, "九转大肠是济南传统名菜。", 2),
        new Quiz("过桥米线的汤为什么能烫熟生肉片？", new String[]{"    汤面油层保温", "    汤里加了碱", "    碗是铁做的", "    米线很烫"}, "汤面浮着一层热油，汤温久久不降。", 0),
        new Quiz("挂炉烤鸭传统上用什么燃料？", new String[]{"    煤炭", "    稻草", "    果木", "    松木"}, "果木烤鸭带有果香，皮色枣红。", 2),
        new Quiz("皮蛋的蛋清变成胶冻主要靠什么？", new String[]{"    白糖", "    白酒", "    白醋", "    碱性物质"}, "料泥中的碱渗入，蛋白凝成胶冻。", 3),
        new Quiz("鲁菜的奶汤颜色发白，主要是因为什么？", new String[]{"    旺火熬使油脂乳化", "    加了牛奶", "    加了米汤", "    加了面粉"}, "奶汤用旺火熬，油脂乳化后汤色乳白。", 0),
        new Quiz("吊清汤时常用什么扫汤，使汤清澈？", new String[]{"    鸡肉茸", "    面粉", "    鸡蛋壳", "    淀粉"}, "鸡茸吸附杂质，使汤清澈见底。", 0),
        new Quiz("潮汕卤鹅常用哪种鹅？", new String[]{"    天鹅", "    大雁", "    鸳鸯", "    狮头鹅"}, "狮头鹅体大肉厚，是潮汕名鹅。", 3),
        new Quiz("郫县豆瓣的主要原料是什么？", new String[]{"    黄豆和花椒", "    蚕豆和辣椒", "    绿豆和白糖", "    花生和盐"}, "郫县豆瓣用蚕豆和辣椒发酵而成。", 1),
        new Quiz("四大名醋中，产于山西的是哪种？", new String[]{"    香醋", "    米醋", "    果醋", "    老陈醋"}, "山西老陈醋色黑味浓，酸香醇厚。", 3),
        new Quiz("鲜字由哪两部分组成，寓意最鲜？", new String[]{"    鱼和米", "    鱼和羊", "    羊和米", "    牛和鱼"}, "传说鱼羊同烹，味道最鲜美。", 1),
        new Quiz("蒸馒头时碱放多了会怎样？", new String[]{"    更加洁白", "    变得更甜", "    发黄发涩", "    变得更酸"}, "碱多了馒头发黄，带有碱味。", 2),
        new Quiz("发酵后的面团里加碱，主要作用是什么？", new String[]{"    增加甜味", "    中和酸味", "    加快发酵", "    增加咸味"}, "面团发酵会变酸，加碱可以中和。", 1),
        new Quiz("古人把切得很细的生鱼肉称为什么？", new String[]{"    炙", "    脯", "    脍", "    羹"}, "脍指切细的鱼肉，成语有脍炙人口。", 2),
        new Quiz("脍炙人口中的炙指什么？", new String[]{"    生鱼", "    烤肉", "    汤羹", "    干肉"}, "炙是烤肉，脍和炙都是人们爱吃的。", 1),
        new Quiz("古代把干肉叫做什么？", new String[]{"    脯", "    脍", "    羹", "    醢"}, "脯是干肉，如今仍有肉脯、果脯。", 0),
        new Quiz("下面哪种茶属于全发酵茶？", new String[]{"    绿茶", "    乌龙茶", "    红茶", "    白茶"}, "红茶是全发酵茶，绿茶不发酵。", 2),
        new Quiz("普洱茶的主要产地是哪个省？", new String[]{"    云南", "    福建", "    浙江", "    安徽"}, "普洱茶产于云南，因普洱府得名。", 0),
        new Quiz("铁观音属于哪一类茶？", new String[]{"    绿茶", "    红茶", "    乌龙茶", "    黑茶"}, "铁观音是福建安溪的乌龙茶。", 2),
        new Quiz("厨行里说的白案指什么？", new String[]{"    面点制作", "    切配肉菜", "    烧烤", "    冷菜"}, "白案做面点，红案做菜肴。", 0),
    };
}
