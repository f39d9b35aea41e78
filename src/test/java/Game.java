import java.lang.reflect.Field;

import javax.microedition.lcdui.Display;

import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Runs the game in MicroEmulator's headless host, as README's start command runs it in a window,
 * and plays it by keys. Fields of the canvas are read by name.
 */
final class Game {
    static CookingCanvas canvas;

    static void start() throws Exception {
        if (canvas != null) {
            return;
        }
        Headless.main(new String[] {"--appclassloader", "system", "--propertiesjad", "CookingMidlet.jad", "CookingMidlet"});
        for (int i = 0; i < 100 && !(display().getCurrent() instanceof CookingCanvas); i++) {
            Thread.sleep(100);
        }
        canvas = (CookingCanvas) display().getCurrent();
        waitFor("phase", 1);
    }

    /** From the main menu: a new game, its opening text, the chapter title and the prologue. */
    static void newGame() throws Exception {
        set("menuCursor", new Integer(0));
        key('5');
        while (phase() == 2) {
            key('5');
        }
        waitFor("phase", 7);
        play();
        if (phase() != 5) {
            throw new AssertionError("phase " + phase() + " after the prologue");
        }
    }

    /** Confirms script lines, taking the first answer, until a fight or the chapter's end. */
    static void play() throws Exception {
        for (int i = 0; i < 200 && (phase() == 7 || phase() == 8); i++) {
            key('5');
        }
    }

    /** Back keys until the big map shows. */
    static void toMap() throws Exception {
        for (int i = 0; i < 8 && phase() != 5; i++) {
            key('7');
        }
    }

    /** From the big map: the mid map of a node, with the knife on its spot-th spot. */
    static void enter(int node, int spot) throws Exception {
        if ((node >= 8) != (((Integer) get("mapPage")).intValue() == 1)) {
            key(node >= 8 ? '6' : '4');
        }
        for (int i = 0; i < 16 && ((Integer) get("cursor")).intValue() != node; i++) {
            key('2');
        }
        key('5');
        for (int i = 0; i < spot; i++) {
            key('8');
        }
    }

    static DisplayAccess display() {
        return MIDletBridge.getMIDletAccess() == null ? null : MIDletBridge.getMIDletAccess().getDisplayAccess();
    }

    /** Presses a key and waits until the host has handled it and painted. */
    static void key(int code) throws Exception {
        display().keyPressed(code);
        settle();
    }

    static void keys(String codes) throws Exception {
        for (int i = 0; i < codes.length(); i++) {
            key(codes.charAt(i));
        }
    }

    static void settle() throws Exception {
        for (int i = 0; i < 50; i++) {
            final Object done = new Object();
            synchronized (done) {
                Display.getDisplay(MIDletBridge.getCurrentMIDlet()).callSerially(new Runnable() {
                    public void run() {
                        synchronized (done) {
                            done.notify();
                        }
                    }
                });
                done.wait(2000);
            }
            Thread.sleep(120);
            if (!((Boolean) get("repaintPending")).booleanValue()) {
                return;
            }
        }
    }

    static void waitFor(String field, int value) throws Exception {
        for (int i = 0; i < 200 && ((Number) get(field)).intValue() != value; i++) {
            Thread.sleep(50);
        }
        settle();
        if (((Number) get(field)).intValue() != value) {
            throw new AssertionError(field + " is " + get(field) + ", not " + value);
        }
    }

    static int phase() throws Exception {
        return ((Number) get("phase")).intValue();
    }

    static int mode() throws Exception {
        return ((Number) get("mode")).intValue();
    }

    static GameState state() throws Exception {
        return (GameState) get("gameState");
    }

    static boolean licensed() throws Exception {
        java.lang.reflect.Method m = CookingCanvas.class.getDeclaredMethod("hasSavedGame");
        m.setAccessible(true);
        return ((Boolean) m.invoke(canvas)).booleanValue();
    }

    static Object get(String name) throws Exception {
        Field f = CookingCanvas.class.getDeclaredField(name);
        f.setAccessible(true);
        return f.get(canvas);
    }

    static void set(String name, Object value) throws Exception {
        Field f = CookingCanvas.class.getDeclaredField(name);
        f.setAccessible(true);
        f.set(canvas, value);
    }
}
