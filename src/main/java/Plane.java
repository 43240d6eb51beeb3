/*
 * Starts the MIDlet: the constructor publishes itself and a new MainScreen through static fields,
 * gives that screen the shared name form and shows it, and quit ends the MIDlet.
 */
import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

import app.ui.MainScreen;

public class Plane extends MIDlet {

    public static Plane instance;

    public static MainScreen mainScreen;

    public static NameEntryForm nameForm = new NameEntryForm();

    public Plane() {
        super();
        // Set first, because NameEntryForm reaches the MIDlet through Plane.instance to get its
        // Display.
        instance= this;
        mainScreen = new MainScreen(this);
        mainScreen.nameForm = nameForm;
        Display.getDisplay(this).setCurrent(mainScreen);

    }
    protected void startApp() {
    }

    protected void pauseApp() {
    }

    protected void destroyApp(boolean unconditional) {
    }

    public void quit()
    {
        destroyApp(true);
        notifyDestroyed();
    }
}
