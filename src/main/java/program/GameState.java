package program;

import javax.microedition.lcdui.Graphics;

/** 商城（界面 18）：显示商品 state 并请求付费 */
final class GameState {
    static int state;
    static int stage;
    static int difficulty;
    static boolean hardMode;
    /** 商城留下的提示还在菜单上 */
    static boolean waiting;
    static boolean[] unlocked = new boolean[4];
    /** 留在菜单上的提示文字 */
    static String prompt;

    static void reset() {
        stage = 0;
        waiting = false;
        prompt = null;
    }

    static void draw(Graphics g) {
    }

    static void update() {
    }
}
