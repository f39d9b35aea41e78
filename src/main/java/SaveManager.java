import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;

import javax.microedition.rms.RecordStore;

import handinfo.auth.AuthInfo;
import handinfo.auth.client.AuthClient;
import handinfo.auth.client.AuthResult;

/**
 * The save slots' headers and the licence code check.
 */
public final class SaveManager {
    /**
     * Slot n is kept in the store SLOT_STORE + n; the licence flag has the store "CookGodA".
     */
    static final String SLOT_STORE = "CookSlot";

    /**
     * The saved record of a slot, read from its own store.
     */
    static DataInputStream openSlot(int slot) throws Exception {
        RecordStore store = RecordStore.openRecordStore(SLOT_STORE + slot, false);
        DataInputStream in = new DataInputStream(new ByteArrayInputStream(store.getRecord(1)));
        store.closeRecordStore();
        return in;
    }

    /**
     * The header of a slot: [0] 0 for an empty slot and 1 for a used one, [1] the level, [2] the
     * stage and [3] the exp.
     */
    static int[] loadSlot(int slot) {
        int[] header = new int[4];
        try {
            DataInputStream in = openSlot(slot);
            header[1] = in.readInt();
            header[2] = in.readInt();
            header[3] = in.readInt();
            header[0] = 1;
        } catch (Exception e) {
            return new int[4];
        }
        return header;
    }

    /**
     * Sends the code to the licence server. On success the licence flag is written and the
     * literal "OK" is returned; otherwise the server's or the network's message.
     */
    static String checkCode(String code) {
        AuthResult result;
        try {
            result = AuthClient.getInstance().login(new AuthInfo("", code, "YOUR_APP_ID", ""));
        } catch (IOException e) {
            return "\u7f51\u7edc\u9519\u8bef" + e;
        }
        if (result.getStatus() != AuthResult.SUCCESS) {
            return result.getMessage() == null ? "" : result.getMessage();
        }
        try {
            RecordStore store = RecordStore.openRecordStore("CookGodA", true);
            byte[] flag = {1};
            if (store.getNumRecords() == 0) {
                store.addRecord(flag, 0, 1);
            } else {
                store.setRecord(1, flag, 0, 1);
            }
            store.closeRecordStore();
        } catch (Exception e) {
            return e.toString();
        }
        return "OK";
    }
}
