/*
 * Drives the licence code screen from the main menu. A local stub on port 8765 refuses codes,
 * while the last test points AuthClient at an in-process HttpServer that accepts the code. It then
 * checks the CookGodA record that checkCode writes. NAME_ASCENDING order together with the z
 * prefix makes the accepting test run after the refusal tests.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.io.DataOutputStream;
import java.net.InetSocketAddress;

import javax.microedition.rms.RecordStore;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import handinfo.auth.client.AuthClient;

/** Verification from the main menu against the licence server stand-in named in the JAD. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class LicenceTest {
    @BeforeClass
    public static void start() throws Exception {
        LicenceServerStub.main(new String[] {"8765"});
        Game.start();
        // Two presses of 2 and then a confirm reach the code screen, phase 25.
        Game.keys("22");
        Game.key('5');
        assertEquals(25, Game.phase());
    }

    /**
     * Opens the input (mode 2), types the digits, sends them with soft key -5, and waits for mode
     * 3. It returns the codeInput text shown at that point, then backs out to mode 0.
     */
    static String send(String digits) throws Exception {
        assertEquals(0, Game.mode());
        Game.key('5');
        assertEquals(2, Game.mode());
        Game.keys(digits);
        Game.key(-5);
        Game.waitFor("mode", 3);
        String shown = (String) Game.get("codeInput");
        Game.key(-5);
        assertEquals(2, Game.mode());
        Game.key(-7);
        assertEquals(0, Game.mode());
        return shown;
    }

    @Test
    public void aRefusedCodeShowsTheServersMessage() throws Exception {
        assertEquals("\u8ba4\u8bc1\u7801 123 \u65e0\u6548", send("123"));
        assertFalse(Game.licensed());
    }

    @Test
    public void anEmptyCodeIsSentAndRefused() throws Exception {
        // The expected text contains the sent code, so an empty code leaves two spaces.
        assertEquals("\u8ba4\u8bc1\u7801  \u65e0\u6548", send(""));
    }

    @Test
    public void theCodeKeepsTwelveDigitsAndStarClearsIt() throws Exception {
        Game.key('5');
        Game.keys("1234567890123");
        // The thirteenth digit is dropped, so codeInput keeps at most twelve.
        assertEquals("123456789012", Game.get("codeInput"));
        Game.key('*');
        assertEquals("", Game.get("codeInput"));
        Game.key(-7);
        assertEquals(0, Game.mode());
    }

    @Test
    public void zAcceptedCodeWritesTheLicenceFlag() throws Exception {
        // Port 0 lets the system pick a free port, which is read back to build the URL.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/auth", new HttpHandler() {
            public void handle(HttpExchange ex) throws java.io.IOException {
                ex.sendResponseHeaders(200, 0);
                DataOutputStream out = new DataOutputStream(ex.getResponseBody());
                // The reply is the status int 0, which equals AuthResult.SUCCESS, followed by a
                // UTF message.
                out.writeInt(0);
                out.writeUTF("ok");
                out.close();
            }
        });
        server.start();
        AuthClient.getInstance().setServerUrl("127.0.0.1:" + server.getAddress().getPort() + "/auth");
        Game.key('5');
        Game.keys("42");
        Game.key(-5);
        Game.waitFor("mode", 6);
        server.stop(0);
        RecordStore store = RecordStore.openRecordStore("CookGodA", false);
        // After a success the store holds one record: the single byte 1.
        assertEquals(1, store.getNumRecords());
        byte[] flag = store.getRecord(1);
        assertEquals(1, flag.length);
        assertEquals(1, flag[0]);
        // Confirming goes to phase 1, and entering again shows phase 25 in mode 7.
        Game.key('5');
        assertEquals(1, Game.phase());
        Game.key('5');
        assertEquals(25, Game.phase());
        assertEquals(7, Game.mode());
    }
}
