package program;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import unnamed.CodeTables;

public final class EquipmentScreen extends GameBase {
    private static SpriteSheet sprites;
    static SpriteSheet icons;
    static Image panelImage;
    private static Image frameImage;
    static int frameCounter;
    public static boolean paused = false;
    private int listIndex = 0;
    private int[] cursorPositions = new int[5];
    private int listTotal;
    private boolean inDetailView = false;
    private int levelIndex;
    private static boolean cheatB;
    private static boolean exitPending;

    private static void drawMainFrame(Graphics graphics, boolean z) {
        drawFilledRect(graphics, 0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight, 0x2A0C02);
        int screenWidth = GameCanvas.screenWidth;
        int barHeight = 36;
        int width = screenWidth;
        int offsetX = 0;
        int offsetY = 0;
        Graphics gfx = graphics;
        int[] borderWidth = new int[6];
        sprites.loadMetrics(borderWidth, 13);
        gfx.setColor(0x51210E);
        gfx.fillRect(offsetX + borderWidth[2], offsetY + borderWidth[3], width - (borderWidth[2] << 1), barHeight - (borderWidth[3] << 1));
        // Number of border tiles needed to cover the edge, rounded up
        int topEdgeCount = ((width - (borderWidth[2] << 1)) % borderWidth[2] == 0) ? (width - (borderWidth[2] << 1)) / borderWidth[2] : (width - (borderWidth[2] << 1)) / borderWidth[2] + 1;
        for (int i = 0; i < topEdgeCount; i++) {
            sprites.drawSprite(gfx, 9, offsetX + borderWidth[2] + i * borderWidth[2], offsetY + borderWidth[2], false);
            sprites.drawSprite(gfx, 10, offsetX + borderWidth[2] + i * borderWidth[2], offsetY + barHeight, false);
        }
        int heightSegments = ((barHeight - (borderWidth[3] << 1)) % borderWidth[3] == 0) ? (barHeight - (borderWidth[3] << 1)) / borderWidth[3] : (barHeight - (borderWidth[3] << 1)) / borderWidth[3] + 1;
        for (int i = 0; i < heightSegments; i++) {
            sprites.drawSprite(gfx, 11, offsetX, offsetY + (borderWidth[3] << 1) + borderWidth[3] * i, false);
            sprites.drawSprite(gfx, 12, width + offsetX - borderWidth[2], offsetY + (borderWidth[3] << 1) + borderWidth[3] * i, false);
        }
        sprites.drawSprite(gfx, 13, offsetX, offsetY + borderWidth[3], false);
        sprites.drawSprite(gfx, 14, width + offsetX - borderWidth[2], offsetY + borderWidth[3], false);
        sprites.drawSprite(gfx, 15, offsetX, offsetY + barHeight, false);
        sprites.drawSprite(gfx, 16, width + offsetX - borderWidth[2], offsetY + barHeight, false);
        drawPanelFrame(graphics, 0, 36, GameCanvas.screenWidth, GameCanvas.screenHeight - 36 - 20, z);
        drawDualButtons(graphics, "\u786e\u5b9a", "\u8fd4\u56de", GameCanvas.screenWidth, GameCanvas.screenHeight);
    }

    private void drawScreen(Graphics graphics) {
        // Per category: up to 24 item ids, slot 24 holds the count
        int[][] lists = new int[5][25];
        if (inDetailView) {
            int left = GameCanvas.centerX - 85;
            int top = GameCanvas.centerY - 90;
            drawFilledRect(graphics, 0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight, 0x304B30);
            drawPanelFrame(graphics, left, top, 170, 180, true);
            drawDualButtons(graphics, "\u786e\u5b9a", "\u8fd4\u56de", 170, 220);
            for (int slot = 0; slot < Player.unitCounts[0]; slot++) {
                Player unit;
                if ((unit = Player.getUnit(0, slot)) != null) {
                    int dirA = 0;
                    int dirB = 0;
                    int dirC = 0;
                    int diffA = 0;
                    int diffB = 0;
                    int diffC = 0;
                    // Item table rows are 13 entries wide; entry 6 is the equipment slot type
                    short code = CodeTables.shortTable[listTotal * 13 + 6];
                    switch (code) {
                        case 0 -> {
                            int candIndex = unit.getSlot(2);
                            short candA = CodeTables.shortTable[candIndex * 13 + 2];
                            short selA = CodeTables.shortTable[listTotal * 13 + 2];
                            if (selA > candA) {
                                dirA = 1;
                                diffA = selA - candA;
                            } else if (selA < candA) {
                                dirA = 2;
                                diffA = candA - selA;
                            }
                            short candB = CodeTables.shortTable[candIndex * 13 + 3];
                            short selB = CodeTables.shortTable[listTotal * 13 + 3];
                            if (selB > candB) {
                                dirB = 1;
                                diffB = selB - candB;
                            } else if (selB < candB) {
                                dirB = 2;
                                diffB = candB - selB;
                            }
                            short candC = CodeTables.shortTable[candIndex * 13 + 10];
                            short selC = CodeTables.shortTable[listTotal * 13 + 10];
                            if (selC > candC) {
                                dirC = 1;
                                diffC = selC - candC;
                            } else if (selC < candC) {
                                dirC = 2;
                                diffC = candC - selC;
                            }
                        }
                        case 1, 3 -> {
                            int candIndex;
                            if (code == 1) {
                                candIndex = unit.getSlot(3);
                            } else {
                                candIndex = unit.getSlot(5);
                            }
                            short candA = CodeTables.shortTable[candIndex * 13 + 2];
                            short selA = CodeTables.shortTable[listTotal * 13 + 2];
                            if (selA > candA) {
                                dirA = 1;
                                diffA = selA - candA;
                            } else if (selA < candA) {
                                dirA = 2;
                                diffA = candA - selA;
                            }
                            short candB = CodeTables.shortTable[candIndex * 13 + 3];
                            short selB = CodeTables.shortTable[listTotal * 13 + 3];
                            if (selB > candB) {
                                dirB = 1;
                                diffB = selB - candB;
                            } else if (selB < candB) {
                                dirB = 2;
                                diffB = candB - selB;
                            }
                            short candC = CodeTables.shortTable[candIndex * 13 + 10];
                            short selC = CodeTables.shortTable[listTotal * 13 + 10];
                            if (selC > candC) {
                                dirC = 1;
                                diffC = selC - candC;
                            } else if (selC < candC) {
                                dirC = 2;
                                diffC = candC - selC;
                            }
                        }
                        case 2, 4 -> {
                            int candIndex;
                            if (code == 2) {
                                candIndex = unit.getSlot(4);
                            } else {
                                candIndex = unit.getSlot(6);
                            }
                            short candA = CodeTables.shortTable[candIndex * 13 + 2];
                            short selA = CodeTables.shortTable[listTotal * 13 + 2];
                            if (selA > candA) {
                                dirA = 1;
                                diffA = selA - candA;
                            } else if (selA < candA) {
                                dirA = 2;
                                diffA = candA - selA;
                            }
                            short candB = CodeTables.shortTable[candIndex * 13 + 3];
                            short selB = CodeTables.shortTable[listTotal * 13 + 3];
                            if (selB > candB) {
                                dirB = 1;
                                diffB = selB - candB;
                            } else if (selB < candB) {
                                dirB = 2;
                                diffB = candB - selB;
                            }
                            short candC = CodeTables.shortTable[candIndex * 13 + 10];
                            short selC = CodeTables.shortTable[listTotal * 13 + 10];
                            if (selC > candC) {
                                dirC = 1;
                                diffC = selC - candC;
                            } else if (selC < candC) {
                                dirC = 2;
                                diffC = candC - selC;
                            }
                        }
                    }
                    if (slot == levelIndex) {
                        sprites.drawSprite(graphics, 27, left + 10, top + 72 + slot * 26, false);
                        if (GameBase.canEquip(Player.getUnit(0, levelIndex).type, CodeTables.shortTable[listTotal * 13 + 9])) {
                            graphics.setColor(0);
                            if (dirA == 1) {
                                sprites.drawSprite(graphics, 19, left + 70, top + 72 + slot * 26, false);
                                if (diffA > 0) {
                                    graphics.drawString(new StringBuffer().append(diffA).toString(), left + 80, top + 58 + slot * 26, 20);
                                }
                            }
                            if (dirA == 2) {
                                sprites.drawSprite(graphics, 18, left + 70, top + 72 + slot * 26, false);
                                if (diffA > 0) {
                                    graphics.drawString(new StringBuffer().append(diffA).toString(), left + 80, top + 58 + slot * 26, 20);
                                }
                            }
                            if (dirB == 1) {
                                sprites.drawSprite(graphics, 19, left + 96, top + 72 + slot * 26, false);
                                if (diffB > 0) {
                                    graphics.drawString(new StringBuffer().append(diffB).toString(), left + 106, top + 58 + slot * 26, 20);
                                }
                            }
                            if (dirB == 2) {
                                sprites.drawSprite(graphics, 18, left + 96, top + 72 + slot * 26, false);
                                if (diffB > 0) {
                                    graphics.drawString(new StringBuffer().append(diffB).toString(), left + 106, top + 58 + slot * 26, 20);
                                }
                            }
                            if (dirC == 1) {
                                sprites.drawSprite(graphics, 19, left + 122, top + 72 + slot * 26, false);
                                if (diffC > 0) {
                                    graphics.drawString(new StringBuffer().append(diffC).toString(), left + 132, top + 58 + slot * 26, 20);
                                }
                            }
                            if (dirC == 2) {
                                sprites.drawSprite(graphics, 18, left + 122, top + 72 + slot * 26, false);
                                if (diffC > 0) {
                                    graphics.drawString(new StringBuffer().append(diffC).toString(), left + 132, top + 58 + slot * 26, 20);
                                }
                            }
                        }
                    }
                    fontArray[0].drawText(GameBase.skillNames[unit.getSlot(8)], graphics, left + 24, top + 72 + slot * 26, 0);
                }
            }
            for (int line = 0; line < 3; line++) {
                graphics.setColor(0x865011);
                graphics.drawLine(left + 24, top + 73 + line * 26, left + 170 - 24, top + 73 + line * 26);
            }
            fontArray[0].drawText("\u7ed9\u8c01\u4f7f\u7528:", graphics, left + 24, top + 32, 0);
            if (GameCanvas.isKeyPressed(16388) || GameCanvas.isKeyPressed(16389) || GameCanvas.isKeyPressed(53)) {
                short code = CodeTables.shortTable[listTotal * 13 + 6];
                switch (code) {
                    case 0, 1, 2, 3, 4 -> {
                        Player unit;
                        int previousSlot = (unit = Player.getUnit(0, levelIndex)).getSlot(code + 2);
                        if (!GameBase.canEquip(unit.type, CodeTables.shortTable[listTotal * 13 + 9])) {
                            showMessage("\u8bf7\u9009\u62e9\u6b64\u4eba\u5bf9\u5e94\u7684\u88c5\u5907");
                            return;
                        }
                        if (unit.getSlot(0) < CodeTables.shortTable[listTotal * 13 + 12]) {
                            showMessage("\u4eba\u7269\u7b49\u7ea7\u4e0d\u591f,\u65e0\u6cd5\u88c5\u5907");
                            return;
                        }
                        Player.getUnit(0, levelIndex).setSlot(code + 2, 0);
                        Player.adjustCount(previousSlot, 1);
                        Player.getUnit(0, levelIndex).applySlots(true);
                        Player.getUnit(0, levelIndex).setSlot(code + 2, listTotal);
                        Player.adjustCount(listTotal, -1);
                        Player.getUnit(0, levelIndex).applySlots(true);
                        if (Player.itemCounts[listTotal] <= 0 || cursorPositions[listIndex] == lists[listIndex][24]) {
                            cursorPositions[listIndex]--;
                            if (cursorPositions[listIndex] < 0) {
                                cursorPositions[listIndex] = 0;
                            }
                        }
                        inDetailView = false;
                    }
                }
            }
            if (GameCanvas.isKeyPressed(16384)) {
                levelIndex--;
                if (levelIndex < 0) {
                    levelIndex = Player.unitCounts[0] - 1;
                }
            }
            if (GameCanvas.isKeyPressed(16385)) {
                levelIndex++;
                if (levelIndex > Player.unitCounts[0] - 1) {
                    levelIndex = 0;
                }
            }
            if (GameCanvas.isKeyPressed(16390)) {
                inDetailView = false;
                return;
            }
            return;
        }
        drawMainFrame(graphics, true);
        drawMenuTabs(graphics);
        for (int cell = 0; cell < 84; cell++) {
            graphics.setColor(0x865011);
            graphics.fillRect(27 + cell % 12 * 17, 50 + cell / 12 * 18, 16, 16);
            graphics.setColor(0xEEDF94);
            graphics.fillRect(28 + cell % 12 * 17, 51 + cell / 12 * 18, 14, 14);
        }
        fontArray[0].drawText("\u6b66", graphics, 10, 52 + fontArray[0].getLineSpacing(), Graphics.TOP | Graphics.LEFT);
        fontArray[0].drawText("\u9632", graphics, 10, 88 + fontArray[0].getLineSpacing(), Graphics.TOP | Graphics.LEFT);
        fontArray[0].drawText("\u9970", graphics, 10, 124 + fontArray[0].getLineSpacing(), Graphics.TOP | Graphics.LEFT);
        fontArray[0].drawText("\u5e3d", graphics, 10, 142 + fontArray[0].getLineSpacing(), Graphics.TOP | Graphics.LEFT);
        fontArray[0].drawText("\u978b", graphics, 10, 160 + fontArray[0].getLineSpacing(), Graphics.TOP | Graphics.LEFT);
        for (int itemId = 1; itemId < Player.itemCounts.length; itemId++) {
            if (Player.itemCounts[itemId] > 0) {
                if (getItemTier(itemId) == 0) {
                    lists[0][lists[0][24]++] = itemId;
                } else if (getItemTier(itemId) == 1) {
                    lists[1][lists[1][24]++] = itemId;
                } else if (getItemTier(itemId) == 2) {
                    lists[2][lists[2][24]++] = itemId;
                } else if (getItemTier(itemId) == 3) {
                    lists[3][lists[3][24]++] = itemId;
                } else if (getItemTier(itemId) == 4) {
                    lists[4][lists[4][24]++] = itemId;
                }
            }
        }
        if (listIndex <= 4 && lists[listIndex][24] == 0) {
            listIndex++;
        }
        if (listIndex > 4) {
            listIndex = 0;
        }
        // Categories 0-2 take two grid rows each, categories 3 and 4 one row each
        for (int tab = 0; tab < lists.length; tab++) {
            for (int pos = 0; pos < lists[tab][24]; pos++) {
                if (listIndex == tab && cheatB) {
                    graphics.setColor(0);
                    graphics.drawRect(26 + cursorPositions[tab] % 12 * 17, 49 + (tab <= 2 ? tab << 1 : (tab << 1) - (tab - 2)) * 18 + cursorPositions[tab] / 12 * 18, 17, 17);
                    graphics.drawString(GameBase.skillNames[CodeTables.shortTable[lists[tab][cursorPositions[tab]] * 13 + 4]], 12, 186, Graphics.TOP | Graphics.LEFT);
                    String stats = "";
                    switch (tab) {
                        case 0:
                            stats = new StringBuffer(String.valueOf(stats)).append("\u653b\u51fb:+").append(CodeTables.shortTable[lists[tab][cursorPositions[tab]] * 13 + 2]).append(",\u66b4\u51fb:+").append(CodeTables.shortTable[lists[tab][cursorPositions[tab]] * 13 + 11]).append(",\u66b4\u51fb\u7387:+").append(CodeTables.shortTable[lists[tab][cursorPositions[tab]] * 13 + 10]).toString();
                            break;
                        case 1:
                        case 3:
                            stats = new StringBuffer(String.valueOf(stats)).append("\u9632\u5fa1:+").append(CodeTables.shortTable[lists[tab][cursorPositions[tab]] * 13 + 3]).toString();
                            break;
                        case 2:
                        case 4:
                            stats = new StringBuffer(String.valueOf(stats)).append("\u653b\u51fb:+").append(CodeTables.shortTable[lists[tab][cursorPositions[tab]] * 13 + 2]).append(",\u9632\u5fa1:+").append(CodeTables.shortTable[lists[tab][cursorPositions[tab]] * 13 + 3]).append(",\u66b4\u51fb:+").append(CodeTables.shortTable[lists[tab][cursorPositions[tab]] * 13 + 11]).append(",\u66b4\u51fb\u7387:+").append(CodeTables.shortTable[lists[tab][cursorPositions[tab]] * 13 + 10]).toString();
                            break;
                    }
                    String baseText = new StringBuffer(String.valueOf(stats)).append(",").append(GameBase.skillNames[CodeTables.shortTable[lists[tab][cursorPositions[tab]] * 13 + 5]]).toString();
                    String withLevel;
                    String[] lines = GameBase.wrapText(withLevel = new StringBuffer(String.valueOf(baseText)).append(",\u6240\u9700\u7b49\u7ea7:").append(CodeTables.shortTable[lists[tab][cursorPositions[tab]] * 13 + 12]).toString(), GameCanvas.screenWidth - 20, GameCanvas.dialogFont);
                    for (int line = 0; line < lines.length; line++) {
                        graphics.drawString(lines[line], 12, 186 + GameCanvas.dialogFont.getHeight() * (line + 1), Graphics.TOP | Graphics.LEFT);
                    }
                    listTotal = lists[tab][cursorPositions[tab]];
                }
                icons.drawSprite(graphics, CodeTables.shortTable[lists[tab][pos] * 13 + 8], 29 + 17 * (pos % 12), 52 + (tab <= 2 ? tab << 1 : (tab << 1) - (tab - 2)) * 18 + pos / 12 * 18, false);
                fontArray[1].drawText(new StringBuffer(String.valueOf(Player.itemCounts[lists[tab][pos]])).toString(), graphics, 41 + 17 * (pos % 12), 64 + (tab <= 2 ? tab << 1 : (tab << 1) - (tab - 2)) * 18 + pos / 12 * 18, Graphics.TOP | Graphics.RIGHT);
            }
        }
        graphics.setColor(0x865011);
        graphics.fillRect(5, 181, GameCanvas.screenWidth - 10, 2);
        if (cheatB && !inDetailView) {
            if (GameCanvas.isKeyPressed(16385)) {
                do {
                    listIndex++;
                } while (listIndex <= 4 && lists[listIndex][24] == 0);
                if (listIndex > 4) {
                    listIndex = 0;
                }
                int[] cursorA = cursorPositions;
                int[] cursorB = cursorPositions;
                int[] cursorC = cursorPositions;
                int[] cursorD = cursorPositions;
                cursorPositions[4] = 0;
                cursorD[3] = 0;
                cursorC[2] = 0;
                cursorB[1] = 0;
                cursorA[0] = 0;
            }
            if (GameCanvas.isKeyPressed(16384)) {
                do {
                    listIndex--;
                } while (listIndex >= 0 && lists[listIndex][24] == 0);
                if (listIndex < 0) {
                    listIndex = 0;
                    cheatB = false;
                    exitPending = true;
                }
                int[] cursorA = cursorPositions;
                int[] cursorB = cursorPositions;
                int[] cursorC = cursorPositions;
                int[] cursorD = cursorPositions;
                cursorPositions[4] = 0;
                cursorD[3] = 0;
                cursorC[2] = 0;
                cursorB[1] = 0;
                cursorA[0] = 0;
            }
            if (GameCanvas.isKeyPressed(16386)) {
                cursorPositions[listIndex]--;
                if (cursorPositions[listIndex] < 0) {
                    cursorPositions[listIndex] = lists[listIndex][24] - 1;
                }
            }
            if (GameCanvas.isKeyPressed(16387)) {
                cursorPositions[listIndex]++;
                if (cursorPositions[listIndex] >= lists[listIndex][24]) {
                    cursorPositions[listIndex] = 0;
                }
            }
            if (GameCanvas.isKeyPressed(16390)) {
                cheatB = false;
                exitPending = true;
                int[] cursorA = cursorPositions;
                int[] cursorB = cursorPositions;
                int[] cursorC = cursorPositions;
                int[] cursorD = cursorPositions;
                cursorPositions[4] = 0;
                cursorD[3] = 0;
                cursorC[2] = 0;
                cursorB[1] = 0;
                cursorA[0] = 0;
                listIndex = 0;
            }
            if ((GameCanvas.isKeyPressed(16389) || GameCanvas.isKeyPressed(16388)) && lists[listIndex][24] > 0) {
                inDetailView = true;
                levelIndex = 0;
            }
        }
        drawBottomBar(graphics);
    }

}
