/*
 * Paints a vertical list of strings over a tiled background, with a cursor image beside each row,
 * and can overlay a scrolling text page on the same canvas. Key presses move the selection,
 * wrapping at both ends, report the chosen index and string to the MainScreen listener, or go back
 * to the return screen. showText sets up the page layout and switches to text mode; there up and
 * down scroll, and the select or back key returns to the list. paintText computes lineCount on
 * each paint, and keyPressed uses it to limit scrolling, so scrolling down needs at least one
 * paint of the page first.
 */
package app.ui;

import com.nokia.mid.ui.FullCanvas;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

public class PagedListCanvas extends FullCanvas {
    /**
     * Bytes turned into leftIcon by Image.createImage in the constructor; the icon is drawn at the
     * bottom-left of the list.
     */
    public static final byte[] leftButtonPng = new byte[]{-119,80,78,71,13,10,
        26,10,0,0,0,13,73,72,68,82,0,0,0,35,0,0,0,13,2,3,0,0,0,94,17,63,-116,0,
        0,0,12,80,76,84,69,7,-123,-5,-15,-9,-3,-122,-61,-4,4,71,-123,81,-18,107,
        89,0,0,0,88,73,68,65,84,120,-100,61,-116,49,14,-128,48,12,3,61,-92,27,67,
        42,-111,-9,80,6,-10,32,53,91,31,-45,-121,35,-127,-85,86,120,58,-7,-100,
        32,86,26,58,4,-128,98,67,-113,-53,97,81,73,-94,5,14,33,105,84,-22,97,45,
        11,-83,-109,110,-85,-21,34,-77,-109,73,-20,-60,124,-19,-46,111,-43,7,-31,
        -36,81,18,63,31,-17,-52,-13,1,59,-74,24,-40,80,20,-9,57,0,0,0,0,73,69,
        78,68,-82,66,96,-126};
    /**
     * Bytes for rightIcon, drawn 37 pixels in from the right edge at the bottom of the list.
     */
    public static final byte[] rightButtonPng = new byte[]{-119,80,78,71,13,10,
        26,10,0,0,0,13,73,72,68,82,0,0,0,35,0,0,0,13,2,3,0,0,0,94,17,63,-116,0,
        0,0,12,80,76,84,69,7,-123,-5,-16,-9,-3,-122,-61,-4,4,71,-123,70,-107,
        127,26,0,0,0,81,73,68,65,84,120,-100,61,-116,-79,13,-128,48,12,4,47,82,
        -24,40,-100,-126,121,48,18,3,-92,-80,59,-122,-55,-32,72,-96,16,-121,-81,
        78,127,-6,-57,35,23,77,82,101,115,91,105,-39,64,-56,-99,116,18,94,41,
        -34,-55,84,40,-23,-77,-89,78,58,8,-69,-28,-65,19,-119,109,-127,120,86,
        -73,-47,-19,-49,-56,-3,2,36,124,24,-103,53,45,79,60,0,0,0,0,73,69,78,68,
        -82,66,96,-126};
    /**
     * Bytes for cursorImage; each list row shows only one half of this image, chosen by a clip.
     */
    public static final byte[] cursorPng = new byte[]{-119,80,78,71,13,10,26,
        10,0,0,0,13,73,72,68,82,0,0,0,20,0,0,0,11,4,3,0,0,0,-115,39,-80,112,0,0,
        0,3,115,66,73,84,8,8,8,-37,-31,79,-32,0,0,0,39,80,76,84,69,51,0,0,51,-103,
        -1,0,0,-103,-128,-128,-128,85,85,85,-52,51,51,-1,-5,-16,0,102,-1,-128,0,
        0,-1,0,0,51,51,-1,0,0,-52,102,0,0,50,31,91,-7,0,0,0,13,116,82,78,83,-1,
        -1,-1,-1,-1,-1,0,-1,-1,-1,-1,-1,-1,-126,-36,-121,59,0,0,0,9,112,72,89,
        115,0,0,11,18,0,0,11,18,1,-46,-35,126,-4,0,0,0,32,116,69,88,116,83,111,
        102,116,119,97,114,101,0,77,97,99,114,111,109,101,100,105,97,32,70,105,
        114,101,119,111,114,107,115,32,77,88,-69,-111,42,36,0,0,0,22,116,69,88,
        116,67,114,101,97,116,105,111,110,32,84,105,109,101,0,48,55,47,49,50,47,
        48,51,-43,26,105,111,0,0,0,100,73,68,65,84,120,-100,99,72,-125,3,6,100,
        38,3,-125,89,90,-102,-110,-110,89,26,67,2,27,3,115,90,-110,-102,-110,114,
        26,67,-50,-103,51,-121,-35,-110,-108,-108,-108,-35,24,50,58,58,-102,-35,
        -78,119,-17,-34,12,101,102,-83,90,-75,-40,-115,33,53,52,52,-40,45,-67,-68,
        -68,-40,-115,33,121,-26,76,19,-73,100,65,65,19,55,-122,52,99,99,-105,52,
        48,-63,-112,-106,-30,-30,-106,6,38,0,97,100,39,-122,-121,62,34,-70,0,0,0,
        0,73,69,78,68,-82,66,96,-126};
    /**
     * Bytes for tileImage, repeated across the whole canvas as the list background.
     */
    public static final byte[] backgroundPng = new byte[]{-119,80,78,71,13,10,
        26,10,0,0,0,13,73,72,68,82,0,0,0,30,0,0,0,30,4,3,0,0,0,-55,30,-77,-111,
        0,0,0,3,115,66,73,84,8,8,8,-37,-31,79,-32,0,0,0,48,80,76,84,69,-58,-33,
        -13,-51,-30,-11,-60,-30,-4,-47,-20,-1,-60,-27,-8,-36,-18,-1,-54,-30,-4,
        -63,-25,-4,-43,-25,-5,-34,-10,-1,-49,-26,-8,-59,-27,-2,-59,-33,-8,-42,-17,
        -1,-29,-8,-1,-50,-26,-2,-10,2,-16,-48,0,0,0,9,112,72,89,115,0,0,11,18,0,
        0,11,18,1,-46,-35,126,-4,0,0,0,32,116,69,88,116,83,111,102,116,119,97,
        114,101,0,77,97,99,114,111,109,101,100,105,97,32,70,105,114,101,119,111,
        114,107,115,32,77,88,-69,-111,42,36,0,0,0,22,116,69,88,116,67,114,101,97,
        116,105,111,110,32,84,105,109,101,0,48,55,47,49,50,47,48,51,-43,26,105,
        111,0,0,0,-48,73,68,65,84,120,-100,93,-113,-95,14,-62,48,16,-122,-9,8,
        123,-122,89,100,-125,-58,52,24,4,22,-119,58,51,18,12,73,-33,97,30,113,98,
        9,-70,72,-56,16,71,-78,4,-127,-38,11,76,44,40,44,102,9,110,41,-19,-62,
        -42,-21,126,-43,-17,-82,-9,-33,127,-111,82,74,58,-83,-88,87,-12,-57,-111,
        -119,-28,18,0,-74,-98,1,-10,-58,-60,3,23,-74,41,-26,-101,56,101,-116,120,
        -52,-50,-100,63,-17,-128,107,-58,-42,14,26,-60,-52,-5,23,32,-22,92,123,
        38,-70,8,-95,-125,124,90,-97,6,-66,-87,-125,45,68,81,-22,-1,95,109,-63,
        102,78,-110,97,-98,-86,-22,105,-41,0,-29,94,35,-33,39,60,-19,-69,80,108,
        94,-54,-75,49,-26,-21,-3,-88,20,66,48,127,106,17,3,-18,16,23,124,-66,-61,
        -4,21,112,-99,47,118,108,95,-37,52,-122,-17,47,-35,58,-10,-33,-34,55,-51,
        -5,72,102,-114,-35,83,74,119,125,-81,31,-100,-98,22,-57,73,-104,-52,116,
        0,0,0,0,73,69,78,68,-82,66,96,-126};

    /**
     * Gap added below each list row and also the y of the first row, through itemTop.
     */
    private final int padding = 2;

    private Vector items;

    /**
     * Starts at 0 and wraps on UP and DOWN. With no items, UP sets it to -1, so the select branch
     * checks the range before reporting anything.
     */
    private int selectedIndex;

    private MIDlet midlet;

    /**
     * Screen that back() shows after notifying the listener.
     */
    private Displayable returnScreen;

    public MainScreen listener;

    private int itemTop;

    private String title;

    private String body;

    private Image cursorImage;

    private Image tileImage;

    private Image leftIcon;

    private Image rightIcon;

    private boolean showingText;

    private boolean listMode;

    /**
     * Number of text lines scrolled off the top of the page, kept between 0 and lineCount -
     * linesPerPage by keyPressed.
     */
    private int scrollOffset = 0;

    /**
     * Read once at construction; the text page uses these sizes, while the list calls getWidth and
     * getHeight on every paint.
     */
    private int canvasWidth = getWidth();

    private int canvasHeight = getHeight();

    private int titleY = 5;

    private int textX = 4;

    /**
     * The text area begins 20 pixels below the title, keeps 4 pixels on each side and leaves 20
     * pixels at the bottom for the back label, e.g. a 176x208 canvas gives an area 168 wide and
     * 208 - 25 - 20 = 163 high.
     */
    private int textY = titleY + 20;

    private int textWidth = canvasWidth - 8;

    private int textHeight = canvasHeight - textY - 20;

    /**
     * A body character equal to this forces a line break in paintText and is not drawn.
     */
    private String wordSeparator = "_";

    private Font font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD,
            Font.SIZE_SMALL);

    private int lineHeight;

    /**
     * Width of the two-character string "aa"; showText divides the text width by it to get
     * charsPerLine, and paintText uses it as the indent of the first line and of lines after a
     * separator.
     */
    private int charWidth;

    private int charsPerLine;

    private int textLength;

    /**
     * Recounted by every paintText call and read by keyPressed as the scroll limit, so it stays 0
     * until the page has been painted.
     */
    private int lineCount;

    private int linesPerPage;

    /**
     * Raw key codes given by the caller; keyPressed compares them before mapping a key to a game
     * action.
     */
    private int backKeyCode;

    private int selectKeyCode;

    public PagedListCanvas(MIDlet midlet, Displayable returnScreen,
                            MainScreen listener, int selectKeyCode, int backKeyCode) {
        super();
        this.lineHeight = font.getHeight();
        this.charWidth = font.stringWidth("aa");

        this.midlet = midlet;
        this.returnScreen = returnScreen;
        this.listener = listener;
        this.backKeyCode = backKeyCode;
        this.selectKeyCode = selectKeyCode;

        this.selectedIndex = 0;
        this.showingText = false;
        this.listMode = true;

        this.items = new Vector();
        try {
            cursorImage = Image.createImage(cursorPng,
                    0, cursorPng.length);
            tileImage = Image.createImage(backgroundPng,
                    0, backgroundPng.length);
            leftIcon = Image.createImage(leftButtonPng,
                    0, leftButtonPng.length);
            rightIcon = Image.createImage(rightButtonPng,
                    0, rightButtonPng.length);
        } catch (Exception e) {
        }
        // The bold small font set in the field is replaced by the default font, and setFont
        // recomputes lineHeight and charWidth, so the values computed just above do not last.
        font = Font.getDefaultFont();
        setFont(font);
    }

    /**
     * charsPerLine and linesPerPage are only recomputed by showText, so a font change while a page
     * is shown affects its wrapping only after the next showText call.
     */
    public void setFont(Font font) {
        this.font = font;
        lineHeight = this.font.getHeight();
        charWidth = this.font.stringWidth("aa");
        itemTop = padding;
    }

    /**
     * Null items are ignored, so every stored element is a String for the casts in painting and
     * selection.
     */
    public void addItem(String item) {
        if (item == null) return;
        items.addElement(item);
    }

    /**
     * Indexes at or past the end are ignored; a negative index reaches Vector.setElementAt, which
     * throws.
     */
    public void setItem(int i, String label) {
        if (i >= items.size()) return;
        items.setElementAt(label, i);
    }

    /**
     * Removes the first element equal to item; selectedIndex is left unchanged.
     */
    public void removeItem(String item) {
        items.removeElement(item);
    }

    public void removeItemAt(int i) {
        if (i < 0 || i >= items.size()) return;
        items.removeElementAt(i);
    }

    public int itemCount() {
        return items.size();
    }

    public void show() {
        Display.getDisplay(midlet).setCurrent(this);
    }

    /**
     * Reports index -1 with a null string and then shows returnScreen; with no listener set,
     * neither happens and the canvas stays current.
     */
    public void back() {
        if (listener != null) {
            listener.onItemSelected(-1, null);
            Display.getDisplay(midlet).setCurrent(returnScreen);
        }
    }

    /**
     * Sets up the page layout for the current font, e.g. a 163-pixel area with a 13-pixel line
     * height gives 163 / 18 = 9 lines per page. The body must not be null, since its length is
     * read here.
     */
    public void showText(String title, String body) {
        this.title = title;
        this.body = body;
        showingText = true;
        listMode = false;
        charsPerLine = textWidth / charWidth;
        textLength = this.body.length();
        linesPerPage = textHeight / (lineHeight + 5);
        scrollOffset = 0;
        repaint();

    }

    /**
     * The list is always painted; when showingText is set, paintText then covers it completely.
     */
    public void paint(Graphics g) {
        paintList(g);
        paintText(g);
    }

    private void paintList(Graphics g) {
        int cursorShadowColor = 0x2222ff;
        int textColor = 0x000000;
        //Set font
        g.setFont(font);

        //Draw the tile image as a background
        for (int y = 0; y <= getHeight() / tileImage.getHeight(); y++) {
            // Each loop runs one more time than the whole tiles that fit, so a partial tile fills
            // the last strip, e.g. a 208-pixel height with 32-pixel tiles draws 7 rows reaching
            // 224 pixels.
            for (int x = 0; x <= getWidth() / tileImage.getWidth(); x++) {
                g.drawImage(tileImage, x * tileImage.getWidth(), y * tileImage.getHeight(),
                        Graphics.TOP | Graphics.LEFT);
            }
        }

        //Draw outside border
        g.setColor(cursorShadowColor);
        g.drawRect(0, 0, getWidth() - 1, getHeight() - 1);

        //Paint items
        int x = 2;
        // Items start 7 pixels in from the left edge.
        x += 5;
        for (int i = 0; i < items.size(); i++) {
            // Row i sits at itemTop + i * (lineHeight + padding), e.g. lineHeight 14 puts row 3 at
            // 2 + 3 * 16 = 50.
            int y = itemTop + i * (lineHeight + padding);
            String s = (String) items.elementAt(i);
            // The selected row moves down 2 pixels, gets a full-width bar in the border colour and
            // red text, and shows only the left half of the cursor image through the clip.
            if (i == selectedIndex) {
                y += 2;
                g.setColor(cursorShadowColor);
                g.fillRect(0, y - 1, getWidth(), lineHeight + padding);
                g.setColor(0xff0000);
                g.setClip(x, y + 1, cursorImage.getWidth() >> 1, cursorImage.getHeight());
                g.drawImage(cursorImage, x, y + 1,
                        Graphics.TOP | Graphics.LEFT);
            } else {
                // draw the other half of the cursor image
                g.setClip(x, y + 1, 3 + cursorImage.getWidth() >> 1,
                        cursorImage.getHeight());
                // The clip width just set parses as (3 + width) >> 1, e.g. 9 for a 16-pixel image;
                // shifting the image left by half its width puts its right half inside that clip.
                g.drawImage(cursorImage, x - (cursorImage.getWidth() >> 1), y + 1,
                        Graphics.TOP | Graphics.LEFT);
                g.setColor(textColor);
            }

            // The clip is reset so the label is not cut to the cursor area; the label starts half
            // a cursor width to the right of x.
            g.setClip(0, 0, getWidth(), getHeight());
            g.drawString(s, x + (cursorImage.getWidth() >> 1), y, Graphics.LEFT
                    | Graphics.TOP);

        }
        // Both icons sit 15 pixels above the bottom edge.
        g.setClip(0, 0, getWidth(), getHeight());
        g.drawImage(leftIcon, 2, getHeight() - 15, Graphics.LEFT
                | Graphics.TOP);
        g.drawImage(rightIcon, getWidth() - 37, getHeight() - 15,
                Graphics.LEFT | Graphics.TOP);
    }

    /**
     * Covers the canvas in black, draws the title centred in yellow and the back label at the
     * bottom-left, then wraps the body in white inside a clip limited to the text area.
     */
    private void paintText(Graphics g) {
        if (!showingText) return;
        g.setColor(0);
        g.fillRect(0, 0, canvasWidth, canvasHeight);
        g.setColor(0xffff00);
        g.drawString(title, canvasWidth / 2, titleY, Graphics.HCENTER
                | Graphics.TOP);
        g.drawString("返回", 3, canvasHeight - 16,
                Graphics.LEFT | Graphics.TOP);
        g.setClip(textX, textY, textWidth, textHeight);
        g.setColor(0xffffff);
        int start = 0;
        int x = 0;
        lineCount = 0;
        int count = 0;
        // The first line is indented by charWidth; later lines are indented only when they follow
        // a separator.
        int skip = charWidth;
        // A line is drawn when the count reaches charsPerLine, at a separator, or at the last
        // character. With charsPerLine 3 and body "abcdefg", the lines are "ab", "cde" and "fg": a
        // forced break leaves character i for the next line. With "ab_cd", the lines are "ab" and
        // "cd", and the underscore is skipped.
        for (int i = 0; i < textLength; i++) {
            count++;
            if (count == charsPerLine
                    || body.substring(i, i + 1).equals(wordSeparator)
                    || i == textLength - 1) {
                int end = i;
                if (i == textLength - 1) end = textLength;
                // Line n is drawn at textY + (n - scrollOffset) * (lineHeight + 5), so with
                // scrollOffset 2 the third line lands at textY, and lines above it fall outside
                // the clip.
                g.drawString(body.substring(start, end), textX + skip,
                        textY + (lineCount - scrollOffset) * (lineHeight + 5),
                        Graphics.LEFT | Graphics.TOP);
                if (body.substring(i, i + 1).equals(wordSeparator)) {
                    start = end + 1;
                    skip = charWidth;
                    count = 0;
                } else {
                    start = end;
                    skip = 0;
                    count = 0;
                }
                lineCount++;
            }
        }
        // Clip restored so later drawing on this Graphics is not limited to the text area.
        g.setClip(0, 0, canvasWidth, canvasHeight);
    }

    /**
     * On the text page, the select and back keys return to the list rather than leaving the
     * canvas. If the text fits on one page, lineCount - linesPerPage is 0 or less and DOWN does
     * nothing.
     */
    protected void keyPressed(int i) {
        if (showingText) {
            if (i == selectKeyCode || i == backKeyCode) {
                showingText = false;
            } else {
                i = getGameAction(i);
                if (i == Canvas.UP) {
                    if (scrollOffset > 0) scrollOffset--;
                }
                if (i == Canvas.DOWN) {
                    if (scrollOffset < (lineCount - linesPerPage)) {
                        scrollOffset++;
                    }
                }

            }
        } else {
            // Select is reported only for an index inside the list; otherwise the key falls
            // through to the movement switch and the repaint.
            if ((i == selectKeyCode
                    || getGameAction(i) == Canvas.FIRE) && listener != null) {
                if (selectedIndex >= 0 && selectedIndex < items.size()) {
                    listener.onItemSelected(selectedIndex,
                            (String) items.elementAt(selectedIndex));
                    return;
                }
            } else if (i == backKeyCode) {
                back();
                return;
            }
            // Movement wraps, e.g. with 5 items UP at row 0 selects row 4 and DOWN at row 4
            // selects row 0.
            switch (getGameAction(i)) {
                case UP:
                    if (--selectedIndex < 0)
                        selectedIndex = items.size() - 1;
                    break;
                case DOWN:
                    if (++selectedIndex >= items.size())
                        selectedIndex = 0;
                    break;
            }
        }
        // Reached after every text-mode key and every list key that is neither a reported select
        // nor back.
        repaint();
    }
}
