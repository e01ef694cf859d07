/*
 * Shop screen with two stages: stage 0 shows product productId priced PRICES times quantity, and
 * stage 1 shows the payment result. update drives it from soft keys. The left soft key calls
 * Billing.pay, applies the product through give on success and moves to stage 1; the right soft
 * key, or any key on the result page, calls leave, which resets and returns to
 * EquipmentScreen.returnState. productId must be one of PRODUCTS.
 */
package program;

import javax.microedition.lcdui.Graphics;

import billing.Billing;

/**
 * 商城（界面 18）：显示商品 state 的名字、说明与价格；左软键请求付费，右软键不买返回。
 * 付费的结果显示在商城里，按键后回到打开商城的界面；没付成的商品不生效，由它打开商城的“灭”也取消。
 */
final class GameState {
    /** 商品：4 解除等级上限，11 潜能点，16 灭 */
    static int productId;
    /** 0 显示商品，1 显示付费结果 */
    static int stage;
    /** 购买的份数 */
    static int quantity;
    static boolean hardMode;
    /** 商城的提示还等着玩家按键 */
    static boolean waiting;
    /** 已解锁的内容；[2] 为神器商店的扩充货物 */
    static boolean[] unlocked = new boolean[3];

    private static final int[] PRODUCTS = {4, 11, 16};
    private static final String[] NAMES = {"解除等级上限", "获取潜能点", "灭"};
    private static final String[] TEXTS = {"获取后可解除等级上限", "获取后全队可多分配10点潜能", "消灭本场战斗的全部敌人"};
    /** 单价（元） */
    private static final int[] PRICES = {2, 2, 1};
    /**
     * Result of the last payment, read by the result page and by leave.
     */
    private static boolean paid;

    static void reset() {
        stage = 0;
        waiting = false;
    }

    private static int product() {
        int i = 0;
        // Linear search; a productId missing from PRODUCTS runs past the end and throws
        // ArrayIndexOutOfBoundsException.
        while (PRODUCTS[i] != productId) {
            i++;
        }
        return i;
    }

    static void draw(Graphics g) {
        int p = product();
        g.setColor(0x2A0C02);
        g.fillRect(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
        g.setColor(0xFFF6C6);
        g.fillRect(10, 60, GameCanvas.screenWidth - 20, 150);
        g.setColor(0xEEDF94);
        g.setFont(GameCanvas.dialogFont);
        g.drawString("商城", GameCanvas.centerX, 20, Graphics.TOP | Graphics.HCENTER);
        g.setColor(0);
        if (stage == 0) {
            // The description is wrapped to the screen width minus 40, leaving 20 pixels on each
            // side.
            String[] lines = GameBase.wrapText(TEXTS[p], GameCanvas.screenWidth - 40, GameCanvas.dialogFont);
            g.drawString(NAMES[p], GameCanvas.centerX, 75, Graphics.TOP | Graphics.HCENTER);
            for (int i = 0; i < lines.length; i++) {
                g.drawString(lines[i], 20, 110 + i * GameCanvas.dialogFont.getHeight(), Graphics.TOP | Graphics.LEFT);
            }
            // Product 11 with quantity 3 shows 2 * 3 = 6 元.
            g.drawString("价格:" + PRICES[p] * quantity + "元", 20, 180, Graphics.TOP | Graphics.LEFT);
            // FontRenderer treats y as the bottom edge, so the label sits 4 pixels above the
            // screen bottom.
            GameBase.fontArray[0].drawString("购买", g, 4, GameCanvas.screenHeight - 4, Graphics.LEFT);
        } else {
            g.drawString(paid ? "购买成功" : "购买失败", GameCanvas.centerX, 120, Graphics.TOP | Graphics.HCENTER);
        }
        GameBase.fontArray[0].drawString("返回", g, GameCanvas.screenWidth - 4, GameCanvas.screenHeight - 4, Graphics.RIGHT);
    }

    /** 左软键付费，右软键不买；结果页上按任意键返回 */
    static void update() {
        int p = product();
        if (stage == 0) {
            // 16389 is the left soft key and 16390 the right; isPressed consumes, so the right key
            // is only checked when the left was not pressed.
            if (GameCanvas.isPressed(16389)) {
                paid = Billing.pay(productId, PRICES[p] * quantity);
                if (paid) {
                    give();
                }
                // The result page appears whether or not payment succeeded; waiting stays set
                // until reset.
                stage = 1;
                waiting = true;
            } else if (GameCanvas.isPressed(16390)) {
                paid = false;
                leave();
            }
        } else if (GameCanvas.isPressed(16389) || GameCanvas.isPressed(16390) || GameCanvas.isPressed(32772)) {
            leave();
        }
    }

    /** 付了钱的商品生效；灭在回到战斗后放出 */
    private static void give() {
        if (productId == 4) {
            // Raises the cap to the length of the experience table.
            Player.levelCap = unnamed.CodeTables.expTable.length;
        } else if (productId == 11) {
            // Adds 10 points per unit bought.
            Player.sharedPoints += 10 * quantity;
        }
    }

    /** 回到打开商城的界面；没付钱的灭取消，回到战斗指令 */
    private static void leave() {
        if (productId == 16 && !paid) {
            // Only an unpaid product 16 reverts battleState to 0 and clears the tint; a paid one
            // leaves both for the battle.
            EquipmentScreen.battleState = 0;
            Controller.setTint(0);
        }
        // Reset runs before switching back, so the next shop opening starts on stage 0.
        reset();
        EquipmentScreen.setScreen(EquipmentScreen.returnState);
    }
}
