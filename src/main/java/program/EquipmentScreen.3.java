package program;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import unnamed.CodeTables;

// Members used here but declared in other parts of this class:
//   public static void fillRectColor(Graphics graphics, int x, int y, int width, int height, int color)
//   public static void drawPanelFrame(Graphics graphics, int x, int y, int width, int height, boolean flag)
//   private static void drawMenuTabs(Graphics graphics)
//   private static void drawDualButtons(Graphics graphics, String text1, String text2, int x, int y)
//   private static void drawPanelFrame(Graphics graphics, boolean flag)
//   private static void drawBottomBar(Graphics graphics)
//   public static void showMessage(String text)
//   private static void changeScreen(int screen)
public final class EquipmentScreen extends GameBase {
    private static SpriteSheet sprites;
    static SpriteSheet icons;
    static Image singleImage;
    private static Image panelFrame;
    private static Inventory inventory;
    static boolean loading;
    public static boolean _isTarget3 = false;
    private static boolean isTarget1 = false;
    private int itemCursor;
    private boolean needPaintFlag = false;
    private static String[] str = {"保存游戏", "读取游戏", "声音", "游戏帮助", "回主菜单"};
    private static int index;
    private static String[] attrs;
    private static int goldAmount;
    private static int cursorIndex2;
    private int levelIndex;
    private static boolean _isMoveTarget;
    private static boolean _screenShown;

    // Item types 5, 6 and 7 are shown in the item list
    private static boolean isUsableItem(int i) {
        if (CodeTables.shortTable[i * 13 + 6] != 7 && CodeTables.shortTable[i * 13 + 6] != 6
                && CodeTables.shortTable[i * 13 + 6] != 5) {
            return false;
        }
        return true;
    }

    private int countUsableItems() {
        int count = 0;
        for (int i = 1; i < Player.itemCounts.length; i++) {
            if ((Player.itemCounts[i] > 0) && (isUsableItem(i))) {
                count++;
            }
        }
        return count;
    }

    private void drawItemList(Graphics g) {
        int count = countUsableItems();
        int[] names = new int[count];
        int cr = 0;
        for (int i = 1; i < Player.itemCounts.length; i++) {
            if ((Player.itemCounts[i] > 0) && (isUsableItem(i))) {
                names[(cr++)] = i;
            }
        }
        if (needPaintFlag) {
            int rw = 170;
            int rh = 180;
            int rx = Controller._centerX - rw / 2;
            int ry = Controller._centerY - rh / 2;
            fillRectColor(g, 0, 0, Controller._screenWidth, Controller._screenHeight, 3164976);

            drawPanelFrame(g, rx, ry, rw, rh, true);
            drawDualButtons(g, "确定", "返回", 170, 220);

            boolean flagVisual = CodeTables.shortTable[(itemCursor + 6)] == -2;
            for (int i = 0; i < Player.unitCounts[0]; i++) {
                Player mm = Player.getMember(0, i);
                if (mm == null) {
                    continue;
                }
                if ((i == levelIndex) || (flagVisual)) {
                    sprites.drawFrame(g, 27, rx + 10, ry + 72 + i * 26, false);
                }
                GameBase.fontArray[0].drawText(GameBase.skillNames[mm.getStat(8)], g, rx + 24, ry + 72 + i * 26, 0);

                drawSelectionMarker(g, rx + 85, ry + 63 + 9 + i * 26, 50);
                drawSelectionMarker(g, rx + 85, ry + 62 + i * 26, 50);
                for (int j = 0; j < 50; j++) {
                    if (j < mm.getStat(10) * 50 / mm.getStat(11)) {
                        sprites.drawFrame(g, 33, rx + 85 + 3 + j, ry + 59 + i * 26, false);
                    }
                    if (j < mm.getStat(15) * 50 / mm.getStat(16)) {
                        sprites.drawFrame(g, 32, rx + 85 + 3 + j, ry + 60 + 9 + i * 26, false);
                    }
                }
            }
            for (int i = 0; i < 3; i++) {
                g.setColor(8802321);
                g.drawLine(rx + 24, ry + 73 + i * 26, rx + rw - 24, ry + 73 + i * 26);
            }
            GameBase.fontArray[0].drawText("给谁使用：", g, rx + 24, ry + 32, 0);
            if (Controller.isDirectionPressed(16390)) {
                needPaintFlag = false;
            }
            if (Controller.isDirectionPressed(0x4000)) {
                levelIndex -= 1;
                if (levelIndex < 0) {
                    levelIndex = (Player.unitCounts[0] - 1);
                }
            }
            if (Controller.isDirectionPressed(16385)) {
                levelIndex += 1;
                if (levelIndex > Player.unitCounts[0] - 1) {
                    levelIndex = 0;
                }
            }
            if ((!Controller.isDirectionPressed(16389)) && (!Controller.isDirectionPressed(16388))) {
                if (!Controller.isDirectionPressed('5')) {
                    return;
                }
            }
            Player.itemCounts[names[itemCursor]] -= 1;

            int maxHp = Player.getMember(0, levelIndex).getStat(11);
            int hp = CodeTables.shortTable[(names[itemCursor] * 13 + 2)] + maxHp * CodeTables.shortTable[names[itemCursor] * 13] / 100;

            int maxMp = Player.getMember(0, levelIndex).getStat(16);
            int mp = CodeTables.shortTable[(names[itemCursor] * 13 + 3)] + maxMp * CodeTables.shortTable[(names[itemCursor] * 13 + 1)] / 100;

            Player.getMember(0, levelIndex).setStat(10, hp);
            Player.getMember(0, levelIndex).setStat(15, mp);
            if ((Player.itemCounts[names[itemCursor]] <= 0) && (itemCursor == countUsableItems())) {
                itemCursor -= 1;
                if (itemCursor < 0) {
                    needPaintFlag = false;
                    _isMoveTarget = false;
                    _screenShown = true;
                }

            }

            needPaintFlag = false;
            return;
        }
        drawPanelFrame(g, true);
        drawMenuTabs(g);

        int dx = 10;
        int dy = 50;

        int wd = 17;
        int hd = 21;

        for (int i = 0; i < 39; i++) {
            g.setColor(8802321);
            g.fillRect(dx + i % 13 * wd, dy + i / 13 * hd, wd - 1, hd - 5);
            g.setColor(15654804);
            g.fillRect(dx + 1 + i % 13 * wd, dy + 1 + i / 13 * hd, wd - 3, hd - 7);
        }
        for (int i = 0; i < names.length; i++) {
            if ((i == itemCursor) && (_isMoveTarget)) {
                g.setColor(0);

                g.drawRect(9 + itemCursor % 13 * wd, itemCursor / 13 * hd + dy - 1, 17, 17);
                g.drawString(GameBase.skillNames[CodeTables.shortTable[(names[itemCursor] * 13 + 4)]], 12, 123, 20);
                String info = "";
                if (CodeTables.shortTable[(names[itemCursor] * 13 + 6)] == 5) {
                    short stype = CodeTables.shortTable[(names[itemCursor] * 13 + 10)];
                    if (stype != 0) {

                        if (stype == 1) {
                            info = new StringBuffer(String.valueOf(info)).append(" 解除人物死亡状态").toString();
                        } else if (stype == 2) {
                            info = new StringBuffer(String.valueOf(info)).append(" 解除人物中毒状态").toString();
                        } else if (stype == 3) {
                            info = new StringBuffer(String.valueOf(info)).append(" 解除人物昏睡状态").toString();
                        }
                    } else {
                        if (CodeTables.shortTable[(names[itemCursor] * 13)] > 0) {
                            info = new StringBuffer(String.valueOf(info)).append(" 恢复血气").append(CodeTables.shortTable[(names[itemCursor] * 13 + 2)] > 0 ? new StringBuffer(String.valueOf(CodeTables.shortTable[(names[itemCursor] * 13 + 2)])).append("+").toString() : "").append(CodeTables.shortTable[(names[itemCursor] * 13)]).append("%").toString();
                        }
                        if (CodeTables.shortTable[(names[itemCursor] * 13 + 1)] > 0) {
                            info = new StringBuffer(String.valueOf(info)).append(" 恢复真气").append(CodeTables.shortTable[(names[itemCursor] * 13 + 3)] > 0 ? new StringBuffer(String.valueOf(CodeTables.shortTable[(names[itemCursor] * 13 + 3)])).append("+").toString() : "").append(CodeTables.shortTable[(names[itemCursor] * 13 + 1)]).append("%").toString();
                        }
                    }
                    info = new StringBuffer("价格:").append(CodeTables.shortTable[(names[itemCursor] * 13 + 7)]).append(info).toString();
                } else {
                    info = new StringBuffer(String.valueOf(info)).append(GameBase.skillNames[CodeTables.shortTable[(names[itemCursor] * 13 + 5)]]).toString();
                }
                String[] show = GameBase.wrapText(info, Controller._screenWidth - 24, Controller.font);
                for (int k = 0; k < show.length; k++) {
                    g.drawString(show[k], 12, 123 + Controller.font.getHeight() * (k + 1), 20);
                }
            }
            icons.drawFrame(g, CodeTables.shortTable[(names[i] * 13 + 8)], 12 + 17 * (i % 13), 52 + 21 * (i / 13), false);

            GameBase.fontArray[1].drawText(new StringBuffer().append(Player.itemCounts[names[i]]).toString(), g, 24 + 17 * (i % 13), 64 + 21 * (i / 13), 24);
        }

        g.setColor(8802321);
        g.fillRect(5, 118, Controller._screenWidth - 10, 2);

        if (_isMoveTarget) {
            if (Controller.isDirectionPressed(16386)) {
                itemCursor -= 1;
                if (itemCursor < 0) {
                    itemCursor = (countUsableItems() - 1);
                }
            }
            if (Controller.isDirectionPressed(16387)) {
                itemCursor += 1;
                if (itemCursor > countUsableItems() - 1) {
                    itemCursor = 0;
                }
            }

            if ((Controller.isDirectionPressed(16384)) || (Controller.isDirectionPressed(16390))) {
                _isMoveTarget = false;
                _screenShown = true;
            }
            if ((Controller.isDirectionPressed(16389)) || (Controller.isDirectionPressed(16388))) {
                if (CodeTables.shortTable[(names[itemCursor] * 13 + 6)] == 6) {
                    showMessage("特殊物品,不能使用");
                } else if (CodeTables.shortTable[(names[itemCursor] * 13 + 10)] != 0) {
                    showMessage("战斗中使用的物品");
                } else if ((CodeTables.shortTable[(names[itemCursor] * 13 + 6)] == 7) && (Player.getMember(0, 0).meetsRequirement(CodeTables.shortTable[(names[itemCursor] * 13 + 12)]))) {
                    showMessage(new StringBuffer("需打通天眼").append(attrs[(CodeTables.shortTable[(names[itemCursor] * 13 + 12)] << 1)]).append("功能").toString());
                } else if ((CodeTables.shortTable[(names[itemCursor] * 13 + 6)] == 7) && (Player.getMember(0, 0).knowsSkill(CodeTables.shortTable[(names[itemCursor] * 13 + 9)]))) {
                    showMessage("主角已经习得此技能");
                } else if (CodeTables.shortTable[(names[itemCursor] * 13 + 6)] == 7) {
                    Player.itemCounts[names[itemCursor]] -= 1;
                    Player.getMember(0, 0).learnSkill(CodeTables.shortTable[(names[itemCursor] * 13 + 9)]);
                    showMessage(new StringBuffer("主角习得").append(GameBase.skillNames[CodeTables.shortTable[(names[itemCursor] * 13 + 4)]]).toString());
                    if ((Player.itemCounts[names[itemCursor]] <= 0) && (itemCursor == countUsableItems())) {
                        itemCursor -= 1;
                        if (itemCursor < 0) {
                            _isMoveTarget = false;
                            _screenShown = true;
                        }
                    }
                } else {
                    needPaintFlag = true;
                    levelIndex = 0;
                }
            }
        }
        drawBottomBar(g);
    }

    private static void drawMainMenu(Graphics g) {
        drawPanelFrame(g, true);
        drawMenuTabs(g);
        for (int i = 0; i < str.length; i++) {
            String label = str[i];
            if (i == 2) {
                label = new StringBuffer(String.valueOf(label)).append(GameBase.soundOn ? "开启" : "关闭").toString();
            }
            GameBase.fontArray[0].drawText(label, g, Controller._centerX, 80 + i * 25, 17);
            if (i == index) {
                int[] bb = new int[6];
                sprites.readFrameBox(bb, 26);
                sprites.drawFrame(g, 26, Controller._centerX - 30 - bb[2], 80 + i * 25, false);
                sprites.drawFrame(g, 27, Controller._centerX + 30, 80 + i * 25, false);
            }
        }
        drawBottomBar(g);
        if (Controller.isDirectionPressed(16390)) {
            isTarget1 = false;
            GameMap2.needPaintFlag = true;
        }

        if ((Controller.isDirectionPressed(16389)) || (Controller.isDirectionPressed(16388))) {
            switch (index) {
                case 0:
                case 1:
                    changeScreen(19);
                    break;
                case 2:
                    GameBase.soundOn = (!GameBase.soundOn);
                    if (GameBase.soundOn) {
                        if (!loading) {
                            GameBase.startSound();
                        }
                    } else {
                        GameBase.stopSound();
                    }
                    break;
                case 3:
                    changeScreen(8);
                    break;
                case 4:
                    changeScreen(16);
            }

        }

        if (Controller.isDirectionPressed(16385)) {
            index += 1;
            if (index >= str.length) {
                index = 0;
            }
        }
        if (Controller.isDirectionPressed(16384)) {
            index -= 1;
            if (index < 0) {
                index = (str.length - 1);
            }
        }
    }

    private static void drawScrollBar(SpriteSheet s, Graphics g, int x, int y, int size, int all, int nowPage) {
        int[] bb = new int[6];
        s.readFrameBox(bb, 21);
        s.drawFrame(g, 21, x, y + bb[3], false);
        s.drawFrame(g, 23, x, y + size, false);
        int[] track = new int[6];
        s.readFrameBox(track, 22);
        for (int i = 0; i < size - 2 * bb[3]; i++) {
            s.drawFrame(g, 22, x, y + bb[3] + track[3] + i, false);
        }
        int dy = nowPage;
        if (nowPage >= all) {
            dy = all;
        }
        s.readFrameBox(track, 24);
        s.drawFrame(g, 24, x, y + track[3] + bb[3] + dy * (size - 2 * bb[3] - track[3]) / (all - 1), false);
    }

    private static void drawMessageList(Graphics g) {
        drawPanelFrame(g, true);
        drawMenuTabs(g);
        int h = 23;
        for (int j = 0; j < 3; j++) {
            if (j == cursorIndex2) {
                g.setColor(15654804);
                g.fillRect(30, 66 + j * h - Controller.font.getHeight(), Controller._screenWidth - 60, Controller.font.getHeight() + 2);
            }
            g.setColor(8802321);
            g.drawLine(30, 66 + j * h, Controller._screenWidth - 31, 66 + j * h);
        }

        g.setColor(0);
        for (int k = goldAmount; k < goldAmount + 3; k++) {
            if (k < Player.learnedSkills.size()) {
                g.drawString(GameBase.skillNames[(221 + (Integer.parseInt(Player.learnedSkills.elementAt(k).toString()) << 1))], 33, 66 + (k - goldAmount) * h, 36);
            }
        }

        g.setColor(8802321);
        g.fillRect(5, 125, Controller._screenWidth - 10, 2);
        g.setColor(0);
        if (Player.learnedSkills.size() > 0) {
            String info = GameBase.skillNames[(222 + (Integer.parseInt(Player.learnedSkills.elementAt(goldAmount + cursorIndex2).toString()) << 1))];

            int line = 0;
            int wl = (Controller._screenWidth - 30) / Controller.font.charWidth('情');
            for (int i = 0; i < info.length(); i++) {
                if ((i % wl == 0) && (i != 0)) {
                    line++;
                }
                g.drawChar(info.charAt(i), 15 + i % wl * Controller.font.charWidth('情'), 135 + line * Controller.font.getHeight(), 20);
            }
        }
        if (Controller.isDirectionPressed(16384)) {
            if (cursorIndex2 == 0) {
                goldAmount -= 1;
                if (goldAmount < 0) {
                    goldAmount = 0;
                }
            }
            cursorIndex2 -= 1;
            if (cursorIndex2 < 0) {
                cursorIndex2 = 0;
            }
        }
        if (Controller.isDirectionPressed(16385)) {
            if (cursorIndex2 == 2) {
                goldAmount += 1;
                if (goldAmount > Player.learnedSkills.size() - 3) {
                    goldAmount = (Player.learnedSkills.size() - 3);
                    if (goldAmount < 0) {
                        goldAmount = 0;
                    }
                }
            }
            cursorIndex2 += 1;
            if (cursorIndex2 > 2) {
                cursorIndex2 = 2;
            }
            if (cursorIndex2 > Player.learnedSkills.size() - 1) {
                cursorIndex2 = (Player.learnedSkills.size() - 1);
                if (cursorIndex2 < 0) {
                    cursorIndex2 = 0;
                }
            }
        }
        drawBottomBar(g);
    }
}
