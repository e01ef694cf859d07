package program;

import javax.microedition.lcdui.Graphics;

public final class EquipmentScreen extends GameBase {
    private static UiAssets uiAssets;
    private static SpriteSheet meridianSheet;
    public static boolean messageShowing;
    private static String messageText;
    private static byte[] recordBytes = new byte[8];
    private static int auxIndex;
    private static int auxCount;
    private static int[] auxValues = new int[6];
    static int sharedState;
    public static boolean initialized = false;
    /** 四种经脉对应的图标帧号 */
    private static int[] meridianFrameIds = {40, 39, 41, 38};
    private static int[] meridianOffsetsX;
    private static int[] meridianOffsetsY;
    /** 0：选择角色，1：选择经脉类型，2：分配点数 */
    private static int viewMode;
    /** 每层标记的偏移，按 x、y 成对存放 */
    private static int[] pipOffsets;
    private static String[] meridianLabels;
    /** 0：加一点，1：加满点 */
    private static int addOption;
    private static String[] bonusNames;
    private static int[] bonusPercents;
    private static Player selectedPlayer;
    private static int playerIndex;
    private static boolean levelUpShown;
    /** 底部提示文字的滚动偏移 */
    private static int marqueeOffset;
    private static boolean listFocused;

    /**
     * 绘制经脉（内功）分配界面并处理按键。
     */
    private static void drawMeridianScreen(Graphics graphics) {
        drawBackground(graphics, false);
        drawTitleBar(graphics);
        int[] bounds = new int[6];
        meridianSheet.getFrameBounds(bounds, 37);
        int baseX = GameCanvas.centerX + 25;
        int baseY = 55 + (bounds[3] >> 1);
        int lineY = 55 + bounds[3];
        meridianSheet.drawFrame(graphics, 37, baseX, baseY, false);
        graphics.setColor(8802321);
        graphics.fillRect(5, lineY + 5, GameCanvas.screenWidth - 10, 2);
        drawFrameDecor(graphics);
        selectedPlayer = Player.getMember(0, playerIndex);
        String name = GameBase.characterNames[selectedPlayer.getAttribute(8)];
        drawPanel(graphics, 10, 48, 50, 170);
        for (int index = 0; index < Player.memberCounts[0]; index++) {
            if (index == playerIndex) {
                drawHighlight(graphics, 10, 55 + index * 53, 50, 50);
            }
            GameBase.textRenderers[0].drawString(GameBase.characterNames[Player.getMember(0, index).getAttribute(8)], graphics, 15, 100 + index * 52, 20);
            uiAssets.portraits.drawFrame(graphics, 8 + Player.getMember(0, index).portraitFrame, 33, 80 + index * 52, false);
        }
        Player player = selectedPlayer;
        int pipY = baseY;
        int pipX = baseX;
        Graphics target = graphics;
        for (int level = 0; level < player.meridianLevels[player.meridianIndex] && player.meridianLevels[player.meridianIndex] <= 10; level++) {
            meridianSheet.drawFrame(target, 36, pipX + pipOffsets[level << 1], pipY + pipOffsets[(level << 1) + 1], false);
        }
        if (player.meridianLevels[player.meridianIndex] < 10) {
            meridianSheet.drawFrame(target, 34, pipX + pipOffsets[player.meridianLevels[player.meridianIndex] << 1], pipY + pipOffsets[(player.meridianLevels[player.meridianIndex] << 1) + 1], false);
        }
        if (viewMode == 0) {
            graphics.setColor(0);
            String summary;
            String[] lines = GameBase.splitLines(summary = new StringBuffer(String.valueOf(name)).append(":\u5929\u8fd0").append(selectedPlayer.meridianLevels[0])
                    .append("\u5c42, \u5730\u9601").append(selectedPlayer.meridianLevels[2]).append("\u5c42, \u9633\u6781").append(selectedPlayer.meridianLevels[1])
                    .append("\u5c42, \u9634\u805a").append(selectedPlayer.meridianLevels[3]).append("\u5c42").toString(), GameCanvas.screenWidth - 20, GameCanvas.font);
            for (int line = 0; line < lines.length; line++) {
                graphics.drawString(lines[line], 10, lineY + 10 + line * GameCanvas.font.getHeight(), 20);
            }
            drawScrollingText(graphics,
                    new StringBuffer("\u53ef\u5206\u914d").append(selectedPlayer.freePoints + Player.sharedPoints)
                    .append("\u4e0a\u4e0b\u952e\u53ef\u9009\u62e9\u4e3b\u89d2,\u786e\u5b9a\u952e\u53ef\u67e5\u770b\u5185\u529f\u7cfb\u7edf")
                    .toString(), 10, GameCanvas.screenHeight - 48, GameCanvas.screenWidth - 20, 30);
            if (GameCanvas.isKeyPressed(16389) || GameCanvas.isKeyPressed(16388)) {
                viewMode = 1;
                listFocused = false;
                marqueeOffset = 10;
            }
            if (GameCanvas.isKeyPressed(16385)) {
                if (++playerIndex >= Player.memberCounts[0]) {
                    playerIndex = 0;
                }
                marqueeOffset = 10;
            }
            if (GameCanvas.isKeyPressed(16384)) {
                if (--playerIndex < 0) {
                    playerIndex = Player.memberCounts[0] - 1;
                }
                marqueeOffset = 10;
                return;
            }
            return;
        }
        if (viewMode == 1) {
            meridianSheet.drawFrame(graphics, meridianFrameIds[selectedPlayer.meridianIndex], baseX + meridianOffsetsX[selectedPlayer.meridianIndex], baseY + meridianOffsetsY[selectedPlayer.meridianIndex], false);
            graphics.setColor(0);
            String summary = new StringBuffer(String.valueOf(name)).append(":").append(meridianLabels[selectedPlayer.meridianIndex << 1]).append("->")
                    .append(selectedPlayer.meridianLevels[selectedPlayer.meridianIndex]).append("\u5c42,\u6bcf\u5c42\u80fd\u63d0\u5347").append(bonusNames[selectedPlayer.meridianIndex])
                    .append(bonusPercents[selectedPlayer.meridianIndex]).append("%").toString();
            if (selectedPlayer.meridianLevels[selectedPlayer.meridianIndex] > 0) {
                summary = new StringBuffer(String.valueOf(summary)).append("\u5171\u63d0\u5347\u4e86")
                        .append(selectedPlayer.meridianLevels[selectedPlayer.meridianIndex] * bonusPercents[selectedPlayer.meridianIndex]).append("%").toString();
            }
            String[] lines = GameBase.splitLines(summary, GameCanvas.screenWidth - 20, GameCanvas.font);
            for (int line = 0; line < lines.length; line++) {
                graphics.drawString(lines[line], 10, lineY + 10 + line * GameCanvas.font.getHeight(), 20);
            }
            drawScrollingText(graphics,
                    new StringBuffer("\u53ef\u5206\u914d").append(selectedPlayer.freePoints + Player.sharedPoints)
                    .append("\u5de6\u53f3\u952e\u53ef\u9009\u62e9\u7c7b\u578b,\u786e\u5b9a\u952e\u53ef\u5206\u914d\u70b9\u6570")
                    .toString(), 10, GameCanvas.screenHeight - 48, GameCanvas.screenWidth - 20, 30);
            if (GameCanvas.isKeyPressed(16390)) {
                viewMode = 0;
                listFocused = true;
                selectedPlayer.meridianIndex = 0;
                marqueeOffset = 10;
            }
            if (GameCanvas.isKeyPressed(16388)) {
                viewMode = 2;
            }
            if (GameCanvas.isKeyPressed(16386) && --selectedPlayer.meridianIndex < 0) {
                selectedPlayer.meridianIndex = meridianFrameIds.length - 1;
            }
            if (GameCanvas.isKeyPressed(16387) && ++selectedPlayer.meridianIndex > meridianFrameIds.length - 1) {
                selectedPlayer.meridianIndex = 0;
                return;
            }
            return;
        }
        if (viewMode == 2) {
            int boxWidth = GameCanvas.screenWidth;
            int boxX = GameCanvas.centerX - (boxWidth >> 1);
            int boxY = GameCanvas.centerY - 90;
            fillArea(graphics, 0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight, 3164976);
            drawBox(graphics, boxX, boxY, boxWidth, 180, true);
            drawSoftKeys(graphics, "\u786e\u5b9a", "\u8fd4\u56de", GameCanvas.screenWidth, 220);
            meridianSheet.drawFrame(graphics, meridianFrameIds[selectedPlayer.meridianIndex], boxX + 30, boxY + 25, false);
            GameBase.textRenderers[0].drawString(new StringBuffer().append(selectedPlayer.meridianLevels[selectedPlayer.meridianIndex]).append("\u5c42").toString(), graphics, boxX + 50,
                    boxY + 33, 20);
            GameBase.textRenderers[1].drawString(new StringBuffer().append(selectedPlayer.meridianLevels[selectedPlayer.meridianIndex]).toString(), graphics, boxX + 50, boxY + 30, 20);
            for (int slot = 0; slot < 10; slot++) {
                if (selectedPlayer.meridianLevels[selectedPlayer.meridianIndex] > slot) {
                    meridianSheet.drawFrame(graphics, 36, boxX + 40 + (slot << 4), boxY + 58, false);
                } else {
                    meridianSheet.drawFrame(graphics, 35, boxX + 40 + (slot << 4), boxY + 58, false);
                }
            }
            graphics.setColor(8802321);
            graphics.drawLine(boxX + 30, boxY + 70, boxWidth + boxX - 30, boxY + 70);
            GameBase.textRenderers[0].drawString("\u5f53\u524d\u70b9\u6570", graphics, boxX + 30, boxY + 90, 20);
            GameBase.textRenderers[1].drawString(new StringBuffer().append(selectedPlayer.meridianProgress[selectedPlayer.meridianIndex]).append("/").append(unnamed.LevelTable.pointsRequired[selectedPlayer.meridianLevels[selectedPlayer.meridianIndex]])
                    .toString(), graphics, boxX + 92, boxY + 88, 20);
            graphics.drawLine(boxX + 30, boxY + 92, boxWidth + boxX - 30, boxY + 92);
            GameBase.textRenderers[0].drawString("\u5269\u4f59\u70b9\u6570", graphics, boxX + 30, boxY + 110, 20);
            GameBase.textRenderers[1].drawString(new StringBuffer().append(selectedPlayer.freePoints).append("n").append(Player.sharedPoints).toString(), graphics, boxX + 92,
                    boxY + 108, 20);
            graphics.drawLine(boxX + 30, boxY + 112, boxWidth + boxX - 30, boxY + 112);
            if (addOption == 2) {
                drawHighlight(graphics, boxX + 32 + 50 + 70, boxY + 124, 58, 22);
            } else {
                drawHighlight(graphics, boxX + 32 + 50 * addOption, boxY + 124, 58, 22);
            }
            GameBase.textRenderers[0].drawString("\u52a0\u4e00\u70b9", graphics, boxX + 42, boxY + 140, 20);
            GameBase.textRenderers[0].drawString("\u52a0\u6ee1\u70b9", graphics, boxX + 42 + 50, boxY + 140, 20);
            if (levelUpShown) {
                graphics.fillRect(GameCanvas.centerX - 60, GameCanvas.centerY - 15, 120, 50);
                graphics.setColor(0);
                graphics.drawString("\u606d\u559c\u60a8\u5df2\u5347\u7ea7", GameCanvas.centerX, GameCanvas.centerY - (GameCanvas.font.getHeight() >> 1), 17);
                graphics.drawString(new StringBuffer(String.valueOf(bonusNames[selectedPlayer.meridianIndex])).append(",\u63d0\u5347")
                        .append(bonusPercents[selectedPlayer.meridianIndex]).append("%").toString(), GameCanvas.centerX,
                        GameCanvas.centerY - (GameCanvas.font.getHeight() >> 1) + GameCanvas.font.getHeight(), 17);
                if (GameCanvas.isKeyPressed(16388)) {
                    selectedPlayer.meridianProgress[selectedPlayer.meridianIndex] = 0;
                    selectedPlayer.meridianLevels[selectedPlayer.meridianIndex]++;
                    levelUpShown = false;
                    return;
                }
                return;
            }
            if (messageShowing) {
                drawMessage(graphics);
                return;
            }
            if (GameCanvas.isKeyPressed(16386) && --addOption < 0) {
                addOption = 1;
            }
            if (GameCanvas.isKeyPressed(16387) && ++addOption > 1) {
                addOption = 0;
            }
            if (GameCanvas.isKeyPressed(16390)) {
                viewMode = 1;
                marqueeOffset = 10;
            }
            if (!GameCanvas.isKeyPressed(16389) && !GameCanvas.isKeyPressed(16388)) {
                return;
            }
            if (selectedPlayer.meridianLevels[selectedPlayer.meridianIndex] >= 10) {
                showMessage("\u5df2\u7ecf\u6ee1\u7ea7");
                return;
            }
            switch (addOption) {
                case 0:
                    if (selectedPlayer.freePoints + Player.sharedPoints >= 1) {
                        // 先扣角色自身的点数，不足时再扣公共点数
                        if (selectedPlayer.freePoints >= 1) {
                            selectedPlayer.freePoints--;
                        } else {
                            Player.sharedPoints--;
                        }
                        if (++selectedPlayer.meridianProgress[selectedPlayer.meridianIndex] >= unnamed.LevelTable.pointsRequired[selectedPlayer.meridianLevels[selectedPlayer.meridianIndex]]) {
                            levelUpShown = true;
                            return;
                        }
                        return;
                    }
                    showMessage("\u70b9\u6570\u4e0d\u591f");
                    return;
                case 1:
                    if (selectedPlayer.freePoints + Player.sharedPoints >= unnamed.LevelTable.pointsRequired[selectedPlayer.meridianLevels[selectedPlayer.meridianIndex]] - selectedPlayer.meridianProgress[selectedPlayer.meridianIndex]) {
                        if (selectedPlayer.freePoints >= unnamed.LevelTable.pointsRequired[selectedPlayer.meridianLevels[selectedPlayer.meridianIndex]] - selectedPlayer.meridianProgress[selectedPlayer.meridianIndex]) {
                            selectedPlayer.freePoints = selectedPlayer.freePoints - unnamed.LevelTable.pointsRequired[selectedPlayer.meridianLevels[selectedPlayer.meridianIndex]] + selectedPlayer.meridianProgress[selectedPlayer.meridianIndex];
                        } else {
                            Player.sharedPoints = Player.sharedPoints - unnamed.LevelTable.pointsRequired[selectedPlayer.meridianLevels[selectedPlayer.meridianIndex]] + selectedPlayer.meridianProgress[selectedPlayer.meridianIndex] + selectedPlayer.freePoints;
                            selectedPlayer.freePoints = 0;
                        }
                        selectedPlayer.meridianProgress[selectedPlayer.meridianIndex] = unnamed.LevelTable.pointsRequired[selectedPlayer.meridianLevels[selectedPlayer.meridianIndex]];
                        levelUpShown = true;
                        return;
                    }
                    showMessage("\u70b9\u6570\u4e0d\u591f");
                    return;
                case 2:
                    {
                        setScreen(18);
                        ScreenState.current = 11;
                        return;
                    }
                default:
                    return;
            }
        }
    }

    /**
     * 在裁剪区域内从右向左滚动绘制一行文字。
     */
    private static void drawScrollingText(Graphics graphics, String text, int x, int y, int width, int height) {
        graphics.setClip(10, y, width, 30);
        int color = graphics.getColor();
        graphics.setColor(0);
        int stringWidth = GameCanvas.font.stringWidth(text);
        if (--marqueeOffset + stringWidth < 0) {
            marqueeOffset = width;
        }
        graphics.drawString(text, 10 + marqueeOffset, y, 20);
        graphics.setColor(color);
        GameCanvas.resetClip(graphics);
    }

    private static void drawUnderline(Graphics graphics, int x, int y, int width) {
        int color = graphics.getColor();
        graphics.setColor(0);
        graphics.drawRect(x + 2, y - 6, width + 1, 3);
        graphics.setColor(color);
    }

    /**
     * 读取物品表中每条记录（13 项）的第 6 项类型，0~4 以外返回 -1。
     */
    private static int getItemKind(int itemId) {
        if (unnamed.ItemTable.data[itemId * 13 + 6] == 0) {
            return 0;
        }
        if (unnamed.ItemTable.data[itemId * 13 + 6] == 1) {
            return 1;
        }
        if (unnamed.ItemTable.data[itemId * 13 + 6] == 2) {
            return 2;
        }
        if (unnamed.ItemTable.data[itemId * 13 + 6] == 3) {
            return 3;
        }
        if (unnamed.ItemTable.data[itemId * 13 + 6] == 4) {
            return 4;
        }
        return -1;
    }
}
