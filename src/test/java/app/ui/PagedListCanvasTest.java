/*
 * Checks how the menu's text page lays out and scrolls text given to showText. lines() paints the
 * page and drops everything up to the back label 返回, leaving only the body lines with their y
 * positions.
 */
package app.ui;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;

import org.junit.Before;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The menu's text page.
 */
public class PagedListCanvasTest {
    PagedListCanvas page;

    @Before
    public void start() throws Exception {
        page = Phone.start().menu;
    }

    // the lines of the page, after the title and the back label
    Phone.Drawn lines() {
        Phone.Drawn drawn = Phone.paint(page);
        int first = drawn.texts.indexOf("返回") + 1;
        drawn.texts = drawn.texts.subList(first, drawn.texts.size());
        drawn.ys = drawn.ys.subList(first, drawn.ys.size());
        return drawn;
    }

    @Test
    public void linesBreakAtTheSeparatorAndAtTheWidth() {
        String body = "abcdefghijklmnopqrstuvwxyz0123456789ABCDEFGHIJ";
        // Each _ forces a break. The long body has none, so it must wrap within the width less 8
        // over several lines, and joined again the lines give back the body exactly.
        page.showText("t", "ab_cd_" + body);
        Phone.Drawn drawn = lines();
        assertEquals("ab", drawn.texts.get(0));
        assertEquals("cd", drawn.texts.get(1));
        String rest = "";
        for (int i = 2; i < drawn.texts.size(); i++) {
            String line = drawn.texts.get(i);
            assertTrue(line, Font.getDefaultFont().stringWidth(line) <= page.getWidth() - 8);
            rest += line;
        }
        assertTrue(drawn.texts.size() > 3);
        assertEquals(body, rest);
    }

    @Test
    public void scrollingStopsAtTheFirstAndTheLastPage() {
        // Twenty short lines overrun one page; UP at the top leaves the first line where it was.
        page.showText("t", "1_2_3_4_5_6_7_8_9_10_11_12_13_14_15_16_17_18_19_20");
        int top = lines().ys.get(0);
        page.keyPressed(page.getKeyCode(Canvas.UP));
        assertEquals(top, (int) lines().ys.get(0));
        for (int i = 0; i < 30; i++) {
            page.keyPressed(page.getKeyCode(Canvas.DOWN));
        }
        Phone.Drawn drawn = lines();
        int row = drawn.ys.get(1) - drawn.ys.get(0);
        int last = drawn.ys.get(drawn.ys.size() - 1);
        // the last line fits above the back label, and one more would not
        int bottom = page.getHeight() - 20;
        // After 30 DOWN presses the view stops on the last full page.
        assertTrue(last + row - 5 <= bottom);
        assertTrue(last + 2 * row - 5 > bottom);
    }
}
