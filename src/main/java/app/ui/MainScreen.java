package app.ui;

import com.nokia.mid.ui.FullCanvas;

import java.util.Random;
import java.util.Vector;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.midlet.MIDlet;

/**
 * The game screen. It shows the best entry until a round is started from the menu, then plays
 * the round. A round ends on the name form or on the game-over page.
 */
public class MainScreen extends FullCanvas implements Runnable {
    static final int TITLE = 0;

    static final int PLAYING = 1;

    static final int GAME_OVER = 2;

    static final int PLANE_SIZE = 16;

    static final int ENEMY_SIZE = 14;

    static final int PLANE_STEP = 6;

    static final int BULLET_SPEED = 8;

    static final int ENEMY_SPEED = 3;

    // a new enemy every SPAWN_STEPS steps of STEP_MS milliseconds
    static final int SPAWN_STEPS = 12;

    static final int STEP_MS = 80;

    static final String HELP = "左右键移动你的飞机_中间键发射子弹_敌机从上方飞下来_"
            + "击中一架敌机得10分_敌机飞出下方就不见了_敌机撞上飞机就结束_"
            + "进入前五名可留下大名_高分榜列出前五名_游戏中按左软键打开菜单_"
            + "在菜单中按返回继续游戏_上下键翻动本页_确定或返回键关闭本页";

    public ScoreStore scoreStore;

    /**
     * The score that waits for a name on the name form, -1 while nothing waits.
     */
    public int pendingScore = -1;

    public boolean scoresSaved;

    /**
     * The name form, handed on by the MIDlet.
     */
    public Displayable nameForm;

    PagedListCanvas menu;

    private MIDlet midlet;

    int state = TITLE;

    int score;

    int planeX;

    int planeY;

    // each bullet and enemy is an int[] {x, y}
    Vector bullets = new Vector();

    Vector enemies = new Vector();

    int ticks;

    private Random random = new Random();

    private Thread thread;

    public MainScreen(MIDlet midlet) {
        super();
        this.midlet = midlet;
        scoreStore = new ScoreStore("scores");
        menu = new PagedListCanvas(midlet, this, this, FullCanvas.KEY_SOFTKEY1,
                FullCanvas.KEY_SOFTKEY2);
        menu.addItem("开始游戏");
        menu.addItem("高分榜");
        menu.addItem("游戏帮助");
        menu.addItem("退出");
    }

    /**
     * Called by the menu. Index -1 is the back key, after which the menu shows this screen again
     * and a round under way goes on.
     */
    public void onItemSelected(int index, String label) {
        switch (index) {
            case 0:
                startRound();
                Display.getDisplay(midlet).setCurrent(this);
                break;
            case 1:
                showScores();
                break;
            case 2:
                menu.showText("游戏帮助", HELP);
                break;
            case 3:
                midlet.notifyDestroyed();
                break;
        }
    }

    // the five lines of the table on the menu's text page
    private void showScores() {
        scoreStore.formatLines();
        String text = scoreStore.lines[0];
        for (int i = 1; i < 5; i++) {
            text += "_" + scoreStore.lines[i];
        }
        menu.showText("高分榜", text);
    }

    synchronized void startRound() {
        score = 0;
        ticks = 0;
        bullets.removeAllElements();
        enemies.removeAllElements();
        planeX = (getWidth() - PLANE_SIZE) / 2;
        planeY = getHeight() - PLANE_SIZE - 20;
        state = PLAYING;
        // a thread left from an earlier round stops when it sees another thread here
        thread = new Thread(this);
        thread.start();
    }

    /**
     * Steps the round while the main screen is shown, so the menu and the name form pause it.
     */
    public void run() {
        Thread current = Thread.currentThread();
        while (thread == current) {
            synchronized (this) {
                if (isShown()) {
                    step();
                }
            }
            repaint();
            try {
                Thread.sleep(STEP_MS);
            } catch (InterruptedException e) {
            }
        }
    }

    /**
     * One step of the round: bullets fly up, enemies come down, now and then a new enemy comes in
     * at the top, then bullets and the plane are checked against each enemy.
     */
    synchronized void step() {
        for (int i = bullets.size() - 1; i >= 0; i--) {
            int[] b = (int[]) bullets.elementAt(i);
            b[1] -= BULLET_SPEED;
            if (b[1] < 0) {
                bullets.removeElementAt(i);
            }
        }
        if (++ticks % SPAWN_STEPS == 0) {
            enemies.addElement(new int[]{random.nextInt(getWidth() - ENEMY_SIZE), -ENEMY_SIZE});
        }
        for (int i = enemies.size() - 1; i >= 0; i--) {
            int[] e = (int[]) enemies.elementAt(i);
            e[1] += ENEMY_SPEED;
            if (e[1] > getHeight()) {
                enemies.removeElementAt(i);
            } else if (removeBulletIn(e)) {
                enemies.removeElementAt(i);
                score += 10;
            } else if (e[0] < planeX + PLANE_SIZE && e[0] + ENEMY_SIZE > planeX
                    && e[1] < planeY + PLANE_SIZE && e[1] + ENEMY_SIZE > planeY) {
                endRound();
                return;
            }
        }
    }

    // removes the first bullet inside the enemy e, and tells whether there was one
    private boolean removeBulletIn(int[] e) {
        for (int i = 0; i < bullets.size(); i++) {
            int[] b = (int[]) bullets.elementAt(i);
            if (b[0] >= e[0] && b[0] < e[0] + ENEMY_SIZE
                    && b[1] >= e[1] && b[1] < e[1] + ENEMY_SIZE) {
                bullets.removeElementAt(i);
                return true;
            }
        }
        return false;
    }

    /**
     * A score above the lowest in the table waits in pendingScore for a name on the form. Any
     * other score ends on the game-over page.
     */
    private void endRound() {
        thread = null;
        if (score > scoreStore.getLowestScore()) {
            pendingScore = score;
            state = TITLE;
            Display.getDisplay(midlet).setCurrent(nameForm);
        } else {
            state = GAME_OVER;
        }
    }

    /**
     * After the name form has saved, the table is shown once so the new entry is seen.
     */
    protected void showNotify() {
        if (scoresSaved) {
            scoresSaved = false;
            showScores();
            menu.show();
        }
    }

    protected void keyPressed(int keyCode) {
        if (keyCode == KEY_SOFTKEY1) {
            menu.show();
            return;
        }
        if (state != PLAYING) return;
        synchronized (this) {
            switch (getGameAction(keyCode)) {
                case LEFT:
                    planeX = Math.max(0, planeX - PLANE_STEP);
                    break;
                case RIGHT:
                    planeX = Math.min(getWidth() - PLANE_SIZE, planeX + PLANE_STEP);
                    break;
                case FIRE:
                    bullets.addElement(new int[]{planeX + PLANE_SIZE / 2, planeY});
                    break;
            }
        }
        repaint();
    }

    // a held key moves the plane on
    protected void keyRepeated(int keyCode) {
        if (state == PLAYING) keyPressed(keyCode);
    }

    public synchronized void paint(Graphics g) {
        int w = getWidth();
        int h = getHeight();
        g.setColor(0x000033);
        g.fillRect(0, 0, w, h);
        if (state == PLAYING) {
            g.setColor(0x00ff00);
            g.fillTriangle(planeX + PLANE_SIZE / 2, planeY, planeX, planeY + PLANE_SIZE,
                    planeX + PLANE_SIZE, planeY + PLANE_SIZE);
            g.setColor(0xff3333);
            for (int i = 0; i < enemies.size(); i++) {
                int[] e = (int[]) enemies.elementAt(i);
                g.fillTriangle(e[0], e[1], e[0] + ENEMY_SIZE, e[1], e[0] + ENEMY_SIZE / 2,
                        e[1] + ENEMY_SIZE);
            }
            g.setColor(0xffff00);
            for (int i = 0; i < bullets.size(); i++) {
                int[] b = (int[]) bullets.elementAt(i);
                g.fillRect(b[0] - 1, b[1], 2, 6);
            }
            g.setColor(0xffffff);
            g.drawString("得分 " + score, 2, 2, Graphics.LEFT | Graphics.TOP);
            return;
        }
        g.setColor(0xffff00);
        if (state == GAME_OVER) {
            g.drawString("游戏结束", w / 2, h / 3, Graphics.HCENTER | Graphics.TOP);
            g.drawString("得分 " + score, w / 2, h / 3 + 20, Graphics.HCENTER | Graphics.TOP);
        } else {
            g.drawString("最高分", w / 2, h / 3, Graphics.HCENTER | Graphics.TOP);
            g.drawString(scoreStore.getTopName() + "   " + scoreStore.getTopScore(), w / 2,
                    h / 3 + 20, Graphics.HCENTER | Graphics.TOP);
        }
        g.setColor(0xffffff);
        g.drawString("按左软键打开菜单", w / 2, h - 20, Graphics.HCENTER | Graphics.TOP);
    }
}
