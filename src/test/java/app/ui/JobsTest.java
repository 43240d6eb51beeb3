/*
 * Drives each job of the game through the running MIDlet, one fresh emulator per test from
 * Phone.start. Keys go straight to keyPressed on the main screen or the menu, and Phone.waitFor
 * polls until the wanted screen is current, since display changes land on the emulator's event
 * thread. Code that changes round state or reads the score store holds the screen's monitor. That
 * is the lock step, paint and the round thread's loop take, so nothing steps or paints in between.
 */
package app.ui;

import com.nokia.mid.ui.FullCanvas;

import java.util.Arrays;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextField;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.microemu.MIDletBridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/**
 * The jobs of the program, each driven through the MIDlet as the emulator runs it.
 */
public class JobsTest {
    /**
     * OK is the left soft key, which opens the menu from the main screen and chooses on the menu's
     * pages; BACK is the right soft key.
     */
    static final int OK = FullCanvas.KEY_SOFTKEY1;
    static final int BACK = FullCanvas.KEY_SOFTKEY2;

    MainScreen screen;

    @Before
    public void start() throws Exception {
        screen = Phone.start();
    }

    // a round left running would step on beside the next test
    @After
    public void pause() throws Exception {
        // Only a round still in PLAYING has a live thread; showing the menu makes isShown false,
        // so run goes on sleeping without calling step.
        if (screen.state == MainScreen.PLAYING) {
            screen.menu.show();
            Phone.waitFor(screen.menu);
        }
    }

    // opens the menu and plays a round from it, which is chosen with FIRE
    void startRound() throws Exception {
        Phone.waitFor(screen);
        screen.keyPressed(OK);
        Phone.waitFor(screen.menu);
        // On a fresh start FIRE picks the first entry, so onItemSelected(0) runs startRound and
        // makes the main screen current again.
        screen.menu.keyPressed(Phone.key(Canvas.FIRE));
        Phone.waitFor(screen);
    }

    // the enemy comes down onto the plane in one step
    void crash() {
        // The lone enemy sits ENEMY_SIZE above the plane at the same x, so step's move of
        // ENEMY_SPEED (3) puts its bottom 3 pixels inside the plane's box and endRound runs.
        screen.enemies.removeAllElements();
        screen.enemies.addElement(new int[]{screen.planeX, screen.planeY - MainScreen.ENEMY_SIZE});
        screen.step();
    }

    @Test
    public void startShowsTheBestEntryOfTheDefaultTable() throws Exception {
        Phone.waitFor(screen);
        // paint reads the store through getTopName and getTopScore, so formatLines and lines are
        // used under the same lock.
        synchronized (screen) {
            screen.scoreStore.formatLines();
            assertEquals(Arrays.asList("老大   100", "老二   80", "老三   60", "老四   40", "小五   20"),
                    Arrays.asList(screen.scoreStore.lines));
            Phone.Drawn drawn = Phone.paint(screen);
            assertTrue(drawn.texts.contains("老大   100"));
            assertTrue(drawn.texts.contains("按左软键打开菜单"));
        }
    }

    @Test
    public void backFromTheMenuGoesOnWithTheRound() throws Exception {
        startRound();
        synchronized (screen) {
            screen.score = 30;
            screen.keyPressed(OK);
        }
        Phone.waitFor(screen.menu);
        // BACK arrives in onItemSelected as -1, which matches no case, so neither startRound nor
        // any reset runs and score 30 survives.
        screen.menu.keyPressed(BACK);
        Phone.waitFor(screen);
        assertEquals(MainScreen.PLAYING, screen.state);
        assertEquals(30, screen.score);
    }

    @Test
    public void aRoundMovesShootsAndScores() throws Exception {
        startRound();
        assertEquals(MainScreen.PLAYING, screen.state);
        // 100 presses of PLANE_STEP 6 is 600 pixels, so Math.max holds planeX at 0; one RIGHT then
        // gives 6.
        for (int i = 0; i < 100; i++) {
            screen.keyPressed(Phone.key(Canvas.LEFT));
        }
        assertEquals(0, screen.planeX);
        screen.keyPressed(Phone.key(Canvas.RIGHT));
        assertEquals(MainScreen.PLANE_STEP, screen.planeX);
        synchronized (screen) {
            screen.bullets.removeAllElements();
            screen.enemies.removeAllElements();
            // With ticks at 0, step's ++ticks gives 1, not a multiple of 12, so no enemy spawns.
            screen.ticks = 0;
            screen.keyPressed(Phone.key(Canvas.FIRE));
            int[] bullet = (int[]) screen.bullets.elementAt(0);
            // Trace: the bullet moves from y to y-8 and the enemy from y-20 to y-17. The bullet's
            // x (bx) lies in [bx-5, bx+9) and its y in [y-17, y-3), so removeBulletIn finds it and
            // the score rises by 10.
            screen.enemies.addElement(new int[]{bullet[0] - 5, bullet[1] - 20});
            screen.step();
            assertEquals(10, screen.score);
            assertEquals(0, screen.bullets.size());
            assertEquals(0, screen.enemies.size());
        }
    }

    @Test
    public void aTopFiveScoreEndsOnTheNameForm() throws Exception {
        startRound();
        synchronized (screen) {
            // 50 is above the table's lowest, 20, so endRound keeps it in pendingScore and shows
            // the name form.
            screen.score = 50;
            crash();
        }
        Phone.waitFor(screen.nameForm);
        assertEquals("恭喜进入前五名", screen.nameForm.getTitle());
        assertEquals(50, screen.pendingScore);
    }

    @Test
    public void aScoreBelowTheTableEndsTheGame() throws Exception {
        startRound();
        synchronized (screen) {
            // 20 only ties the lowest, and the strict > in endRound sends it to GAME_OVER on the
            // same screen.
            screen.score = 20;
            crash();
        }
        assertEquals(MainScreen.GAME_OVER, screen.state);
        assertEquals(-1, screen.pendingScore);
        assertTrue(Phone.paint(screen).texts.contains("游戏结束"));
        assertSame(screen, Phone.current());
        // OK still opens the menu, because keyPressed checks the soft key before the state.
        screen.keyPressed(OK);
        Phone.waitFor(screen.menu);
    }

    @Test
    public void savingTheNamePutsItInTheTableAndShowsIt() throws Exception {
        // the store is read while the main screen paints
        screen.pendingScore = 50;
        Form form = (Form) screen.nameForm;
        Display.getDisplay(MIDletBridge.getCurrentMIDlet()).setCurrent(form);
        Phone.waitFor(form);
        ((TextField) form.get(0)).setString("阿明");
        // The save writes the store that paint reads, so it runs under the lock.
        synchronized (screen) {
            ((CommandListener) form).commandAction(new Command("保存", Command.OK, 1), form);
        }
        Phone.waitFor(screen.menu);
        synchronized (screen) {
            // 50 goes below 60 and above 40, at index 3.
            assertEquals("阿明", screen.scoreStore.getName(3));
            assertEquals(50, screen.scoreStore.getScore(3));
        }
        assertEquals(-1, screen.pendingScore);
        assertFalse(screen.scoresSaved);
        // What follows matches showNotify's path: the flag is cleared, the table goes on the text
        // page, and the menu is shown.
        assertTrue(Phone.paint(screen.menu).texts.contains("阿明   50"));
    }

    @Test
    public void highScoresShowTheTableThatIsKept() throws Exception {
        synchronized (screen) {
            screen.scoreStore.insertScore("阿明", 90);
        }
        screen.keyPressed(OK);
        Phone.waitFor(screen.menu);
        // DOWN moves to the second entry, 高分榜.
        screen.menu.keyPressed(Phone.key(Canvas.DOWN));
        screen.menu.keyPressed(OK);
        Phone.Drawn drawn = Phone.paint(screen.menu);
        // 90 lands second and 小五 20 drops out.
        assertEquals(Arrays.asList("高分榜", "返回", "老大   100", "阿明   90", "老二   80", "老三   60",
                "老四   40"), drawn.texts.subList(drawn.texts.lastIndexOf("高分榜"), drawn.texts.size()));
        // the store that the next start opens
        synchronized (screen) {
            // A new store of the same name reads back the kept table.
            assertEquals("阿明", new ScoreStore("scores").getName(1));
        }
    }

    @Test
    public void helpScrollsAndClosesBackToTheMenu() throws Exception {
        screen.keyPressed(OK);
        Phone.waitFor(screen.menu);
        screen.menu.keyPressed(Phone.key(Canvas.DOWN));
        screen.menu.keyPressed(Phone.key(Canvas.DOWN));
        screen.menu.keyPressed(Phone.key(Canvas.FIRE));
        Phone.Drawn drawn = Phone.paint(screen.menu);
        int first = drawn.texts.indexOf("返回") + 1;
        assertEquals("游戏帮助", drawn.texts.get(first - 2));
        // The last line lies at least a page below the first, so the text needs scrolling.
        int below = drawn.ys.get(first) + screen.menu.getHeight() - 45;
        assertTrue(drawn.ys.get(drawn.ys.size() - 1) >= below);
        screen.menu.keyPressed(Phone.key(Canvas.DOWN));
        assertTrue(Phone.paint(screen.menu).ys.get(first) < drawn.ys.get(first));
        // BACK closes the text page back to the list, with the menu still current.
        screen.menu.keyPressed(BACK);
        drawn = Phone.paint(screen.menu);
        assertFalse(drawn.texts.contains("返回"));
        assertTrue(drawn.texts.contains("退出"));
        assertSame(screen.menu, Phone.current());
    }

    @Test
    public void quitEndsTheMidlet() throws Exception {
        screen.keyPressed(OK);
        Phone.waitFor(screen.menu);
        // UP from the first entry wraps to the last, 退出.
        screen.menu.keyPressed(Phone.key(Canvas.UP));
        screen.menu.keyPressed(OK);
        // Polls up to five seconds until notifyDestroyed has ended the MIDlet and the emulator's
        // launcher runs.
        for (int i = 0; i < 500 && MIDletBridge.getCurrentMIDlet().getClass().getName().equals("Plane"); i++) {
            Thread.sleep(10);
        }
        assertEquals("org.microemu.app.launcher.Launcher", MIDletBridge.getCurrentMIDlet().getClass().getName());
    }
}
