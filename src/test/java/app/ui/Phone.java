package app.ui;

import java.util.ArrayList;
import java.util.List;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

import static org.junit.Assert.fail;

/**
 * Starts Plane in MicroEmulator with no display, as a phone would, and looks at what it shows.
 */
class Phone {
    /**
     * Starts the MIDlet anew, with an empty record store, and returns its main screen.
     */
    static MainScreen start() throws Exception {
        Headless.main(new String[]{"--rms", "memory", "--appclassloader", "system", "Plane"});
        return (MainScreen) Class.forName("Plane").getField("mainScreen").get(null);
    }

    static Displayable current() {
        return Display.getDisplay(MIDletBridge.getCurrentMIDlet()).getCurrent();
    }

    // the display changes on the emulator's event thread
    static void waitFor(Displayable d) throws InterruptedException {
        for (int i = 0; i < 500 && current() != d; i++) {
            Thread.sleep(10);
        }
        if (current() != d) fail("not shown: " + d + ", shown: " + current());
    }

    static int key(int gameAction) {
        return ((Canvas) current()).getKeyCode(gameAction);
    }

    /**
     * Paints the screen and keeps each string drawn with its y.
     */
    static Drawn paint(MainScreen screen) {
        Drawn g = new Drawn();
        screen.paint(g);
        return g;
    }

    static Drawn paint(PagedListCanvas menu) {
        Drawn g = new Drawn();
        menu.paint(g);
        return g;
    }

    static class Drawn extends Graphics {
        List<String> texts = new ArrayList<String>();
        List<Integer> ys = new ArrayList<Integer>();

        public void drawString(String s, int x, int y, int anchor) {
            texts.add(s);
            ys.add(y);
        }

        public void setFont(Font font) {
        }

        public void setColor(int rgb) {
        }

        public void setClip(int x, int y, int width, int height) {
        }

        public void drawImage(Image img, int x, int y, int anchor) {
        }

        public void drawRect(int x, int y, int width, int height) {
        }

        public void fillRect(int x, int y, int width, int height) {
        }

        public void fillTriangle(int x1, int y1, int x2, int y2, int x3, int y3) {
        }
    }
}
