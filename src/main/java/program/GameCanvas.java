/*
 * Full-screen Canvas that runs its own thread loop. Each pass copies key and touch input into
 * per-frame state, repaints synchronously, then sleeps out the rest of 66 ms, about 15 frames a
 * second. paint hands every frame to the one EquipmentScreen. Key callbacks set bits in pending
 * and held under the class lock; readKeys moves pending into pressed once per frame, so a key
 * pressed between frames is seen for exactly one frame unless isPressed consumes it first.
 */
package program;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * 全屏画布：每秒约 15 帧调用唯一的 EquipmentScreen.drawFrame，并记录每帧的按键。
 * 按键码：16384-16390 上、下、左、右、确定、左软键、右软键；32768-32772 上、下、左、右、确定；其余为原始键码。
 */
final class GameCanvas extends Canvas implements Runnable {
    static int screenWidth;
    static int screenHeight;
    static int centerX;
    static int centerY;
    static Font dialogFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_MEDIUM);
    static Font currentFont = dialogFont;
    /** 画布的显示模式 */
    static int mode;
    static final int normalMode = 0;
    /** 当前与先前的软键文字 */
    static String softKey;
    static String savedSoftKey;

    /** 每帧毫秒数 */
    private static final int FRAME_TIME = 66;
    private static GameMIDlet midlet;
    /** 唯一的界面 */
    static EquipmentScreen screen;
    private static boolean running;
    /** 按键位：0 上 1 下 2 左 3 右 4 确定 5 左软键 6 右软键 */
    private static int pending;
    private static int pressed;
    private static int held;
    /** 原始键码 */
    private static int pendingRaw;
    private static int pressedRaw;
    private static int[] pendingPointer;

    GameCanvas(GameMIDlet owner) {
        setFullScreenMode(true);
        midlet = owner;
        // Fills screenWidth, screenHeight and the centre fields before the screen object is
        // created.
        sizeChanged(getWidth(), getHeight());
        screen = new EquipmentScreen();
    }

    protected void sizeChanged(int w, int h) {
        screenWidth = w;
        screenHeight = h;
        centerX = w >> 1;
        centerY = h >> 1;
    }

    /** 帧循环 */
    public void run() {
        running = true;
        while (running) {
            long start = System.currentTimeMillis();
            readKeys();
            repaint();
            serviceRepaints();
            // A 50 ms frame sleeps 16 ms; a frame over 66 ms still sleeps 1 ms.
            long rest = FRAME_TIME - (System.currentTimeMillis() - start);
            try {
                Thread.sleep(rest > 0 ? rest : 1);
            } catch (InterruptedException e) {
                // An interrupt ends the loop.
                running = false;
            }
        }
    }

    protected void paint(Graphics g) {
        g.setFont(currentFont);
        screen.drawFrame(g);
    }

    /** 本帧的按键与触屏点：上一帧结束后按下的 */
    static synchronized void readKeys() {
        // Synchronized with setKey, so a key event cannot land between the copy and the clear.
        pressed = pending;
        pressedRaw = pendingRaw;
        // Touch input is handed over per frame through Player.pointer, null when there was no
        // touch.
        Player.pointer = pendingPointer;
        pending = 0;
        pendingRaw = 0;
        pendingPointer = null;
    }

    private int keyBit(int keyCode) {
        // -6 and -7 are checked before game actions and give the left and right soft key bits.
        if (keyCode == -6) {
            return 1 << 5;
        }
        if (keyCode == -7) {
            return 1 << 6;
        }
        switch (getGameAction(keyCode)) {
            case UP:
                return 1;
            case DOWN:
                return 1 << 1;
            case LEFT:
                return 1 << 2;
            case RIGHT:
                return 1 << 3;
            case FIRE:
                return 1 << 4;
            default:
                return 0;
        }
    }

    protected void keyPressed(int keyCode) {
        setKey(keyBit(keyCode), keyCode, true);
    }

    protected void keyReleased(int keyCode) {
        setKey(keyBit(keyCode), keyCode, false);
    }

    private static synchronized void setKey(int bit, int keyCode, boolean down) {
        if (down) {
            pending |= bit;
            held |= bit;
            // Only the last raw code pressed in a frame is kept.
            pendingRaw = keyCode;
        } else {
            // A release clears only held; a press in the same frame still counts for that frame.
            held &= ~bit;
        }
    }

    /** 触屏点换算成地图坐标 */
    protected void pointerPressed(int x, int y) {
        synchronized (GameCanvas.class) {
            // Screen coordinates are shifted by the current scroll into map pixels.
            pendingPointer = new int[]{x + Controller.scrollX, y + Controller.scrollY};
        }
    }

    private static int bitOf(int code) {
        // Both code ranges map to the same bits: 16386 and 32770 both give 1 << 2, left.
        return 1 << (code - (code >= 32768 ? 32768 : 16384));
    }

    /** 本帧按下；读过一次即用掉，同一帧里后面的代码不再看到这次按键 */
    static boolean isPressed(int code) {
        // Codes below 16384 are compared with the last raw key, which a match consumes.
        if (code < 16384) {
            boolean hit = pressedRaw == code;
            pressedRaw = hit ? 0 : pressedRaw;
            return hit;
        }
        boolean hit = (pressed & bitOf(code)) != 0;
        // Consumed, so a second check in the same frame returns false.
        pressed &= ~bitOf(code);
        return hit;
    }

    /** 按住不放 */
    static boolean isHeld(int code) {
        // Not consumed; true until the key is released.
        return (held & bitOf(code)) != 0;
    }

    /** 弹出窗口时丢掉本帧的按键，免得同一按键再作用于窗口 */
    static void clearKeys() {
        // held is left alone, so keys still held keep counting for isHeld.
        pressed = 0;
        pressedRaw = 0;
    }

    static void resetClip(Graphics g) {
        g.setClip(0, 0, screenWidth, screenHeight);
    }

    /** 对话框外的边框 */
    static void drawOverlay(Graphics g) {
        g.setColor(0x865011);
        g.drawRect(2, 2, screenWidth - 5, screenHeight - 5);
    }

    static Image loadImage(String path) {
        try {
            return Image.createImage(path);
        } catch (java.io.IOException e) {
            throw new RuntimeException(path + ": " + e);
        }
    }

    /** 重画整屏：帧循环每帧都重画整屏，这里不再另外请求（在 paint 里请求会不等帧间隔立刻再画） */
    static void refresh() {
    }

    /** 结束游戏 */
    static void quit() {
        running = false;
        // The loop stops after its current pass, and the MIDlet is then destroyed.
        midlet.quit();
    }
}
