/*
 * Entry point: each startApp call first passes the Auth-Server application property to the shared
 * AuthClient, then shows a new CookingCanvas built with this MIDlet; pause and destroy do nothing.
 */
import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

import handinfo.auth.client.AuthClient;

/**
 * Starts the game: the one CookingCanvas becomes the current screen.
 */
public final class CookingMidlet extends MIDlet {
    protected final void startApp() {
        AuthClient.getInstance().setServerUrl(getAppProperty("Auth-Server"));
        Display.getDisplay(this).setCurrent(new CookingCanvas(this));
    }

    protected final void pauseApp() {
    }

    protected final void destroyApp(boolean unconditional) {
    }
}
