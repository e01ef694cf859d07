package program;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import unnamed.CodeTables;

public final class EquipmentScreen extends GameBase
{
    private static SpriteSheet sprites;
    static SpriteSheet icons;
    static Image panelImage;
    private static Image frameImage;
    public static boolean animating;
    public static boolean paused = false;
    private static String[] subTabLabels = {
        "装备", "技能"
    };
    private static boolean buyMode;
    private static boolean sellMode;
    private static int goldAmount; // scroll offset for item list
    private static int cursorIndex2; // row currently highlighted in item list
    private int levelIndex;
    private Player levelSource = null;
    private static boolean busy2;
    private static int menuTab;

    private void drawState(Graphics graphics, int n)
    {
        switch (n)
        {
            case 0:
            {
                if (EquipmentScreen.animating)
                {
                    drawMenu(graphics);
                    break;
                }
                final Graphics gfx = graphics;
                final EquipmentScreen screen = this;
                if (!EquipmentScreen.busy2)
                {
                    drawPanelFrame(gfx, true);
                    drawMenuTabs(gfx);
                    int shown = 0;
                    for (int unit = 0; unit < Player.unitCounts[0]; ++unit)
                    {
                        drawBoxWithBorder(gfx, 10, 50 + unit * 80, GameCanvas.screenWidth - 20, 78);
                        final Player player = Player.getUnit(0, unit);
                        if (unit == GameBase.unitIndex)
                        {
                            drawCharacterInfo(gfx, 1, 45 + unit * 80, true, player, -1);
                            drawBlinkingArrows(gfx, 10, 50 + unit * 80, GameCanvas.screenWidth - 20, 78);
                            screen.levelSource = player;
                        }
                        else
                        {
                            drawCharacterInfo(gfx, 1, 45 + unit * 80, false, player, shown++);
                        }
                    }
                    if (GameCanvas.isPressed(16384))
                    {
                        if (--GameBase.unitIndex < 0)
                        {
                            GameBase.unitIndex = Player.unitCounts[0] - 1;
                        }
                        EquipmentScreen.goldAmount = 0;
                        EquipmentScreen.cursorIndex2 = 0;
                    }
                    if (GameCanvas.isPressed(16385))
                    {
                        if (++GameBase.unitIndex >= Player.unitCounts[0])
                        {
                            GameBase.unitIndex = 0;
                        }
                        EquipmentScreen.goldAmount = 0;
                        EquipmentScreen.cursorIndex2 = 0;
                    }
                    if (GameCanvas.isPressed(16388) || GameCanvas.isPressed(16389))
                    {
                        EquipmentScreen.busy2 = true;
                        break;
                    }
                    break;
                }
                else
                {
                    if (EquipmentScreen.menuTab == 1)
                    {
                        drawPanelFrame(gfx, true);
                        if (!EquipmentScreen.buyMode)
                        {
                            for (int tab = 1; tab <= 2; ++tab)
                            {
                                if (tab == EquipmentScreen.menuTab)
                                {
                                    EquipmentScreen.sprites.drawSprite(gfx, 17, 14 + 35 * (tab - 1), 29, false);
                                }
                                GameBase.fontArray[0].drawText(subTabLabels[tab - 1], gfx, 20 + 35 * (tab - 1), 25, 20);
                            }
                            GameBase.fontArray[0].drawText(GameBase.skillNames[screen.levelSource.getStat(8)], gfx,
                                                           GameCanvas.centerX, 45 + GameBase.fontArray[0].getLineHeight(), 17);
                            gfx.setColor(8802321);
                            gfx.fillRect(5, 50 + GameBase.fontArray[0].getLineHeight(), GameCanvas.screenWidth - 10, 2);
                            for (int slot = 0; slot < 5; ++slot)
                            {
                                if (slot == EquipmentScreen.cursorIndex2)
                                {
                                    gfx.setColor(15654804);
                                    gfx.fillRect(67, 75 + slot * 23, GameCanvas.screenWidth - 134 + 30,
                                                 GameCanvas.dialogFont.getHeight() + 2);
                                }
                                gfx.setColor(8802321);
                                gfx.drawLine(67, 94 + slot * 23, GameCanvas.screenWidth - 68 + 30, 94 + slot * 23);
                            }
                            for (int slot = 0; slot < 5; ++slot)
                            {
                                gfx.setColor(8802321);
                                gfx.fillRect(33, 76 + slot * 23, 20, 20);
                                gfx.setColor(15654804);
                                gfx.fillRect(34, 77 + slot * 23, 18, 18);
                            }
                            EquipmentScreen.icons.drawSprite(gfx, 15, 37, 80, false);
                            EquipmentScreen.icons.drawSprite(gfx, 44, 37, 103, false);
                            EquipmentScreen.icons.drawSprite(gfx, 45, 37, 126, false);
                            EquipmentScreen.icons.drawSprite(gfx, 81, 37, 149, false);
                            EquipmentScreen.icons.drawSprite(gfx, 82, 37, 172, false);
                            gfx.setColor(0);
                            for (int slot = 0; slot < 5; ++slot)
                            {
                                short nameId = CodeTables.shortTable[screen.levelSource.getStat(slot + 2) * 13 + 4];
                                gfx.drawString((nameId == -1)
                                               ? ""
                                               : GameBase.skillNames[nameId],
                                               67, 94 + slot * 23, 36);
                            }
                            short nameId = CodeTables.shortTable[screen.levelSource.getStat(2 + EquipmentScreen.cursorIndex2) * 13 + 4];
                            gfx.setColor(8802321);
                            gfx.fillRect(5, 191 + GameBase.fontArray[0].getLineHeight(), GameCanvas.screenWidth - 10, 2);
                            if (nameId != -1)
                            {
                                gfx.setColor(0);
                                switch (EquipmentScreen.cursorIndex2)
                                {
                                    case 0:
                                    {
                                        short attack;
                                        if ((attack = CodeTables.shortTable[
                                                         screen.levelSource.getStat(2 + EquipmentScreen.cursorIndex2) * 13 + 2]) != 0)
                                        {
                                            gfx.drawString(new StringBuffer("攻击+").append(attack)
                                                           .toString(), 20, 206, 0);
                                        }
                                        short crit;
                                        if ((crit = CodeTables.shortTable[
                                                        screen.levelSource.getStat(2 + EquipmentScreen.cursorIndex2) * 13 + 11]) != 0)
                                        {
                                            gfx.drawString(new StringBuffer("暴击+").append(crit)
                                                           .toString(), 20, 206 + GameCanvas.dialogFont.getHeight(), 0);
                                        }
                                        short critRate;
                                        if ((critRate = CodeTables.shortTable[
                                                            screen.levelSource.getStat(2 + EquipmentScreen.cursorIndex2) * 13 + 10]) != 0)
                                        {
                                            gfx.drawString(new StringBuffer("暴击率：")
                                                           .append(critRate).toString(), 20, 206 + (GameCanvas.dialogFont.getHeight()
                                                                   << 1), 0);
                                        }
                                        break;
                                    }
                                    case 1:
                                    case 3:
                                    {
                                        short defense;
                                        if ((defense = CodeTables.shortTable[
                                                           screen.levelSource.getStat(2 + EquipmentScreen.cursorIndex2) * 13 + 3]) != 0)
                                        {
                                            gfx.drawString(new StringBuffer("防御+").append(defense)
                                                           .toString(), 20, 206, 0);
                                        }
                                        break;
                                    }
                                    case 2:
                                    case 4:
                                    {
                                        short attack;
                                        if ((attack = CodeTables.shortTable[
                                                         screen.levelSource.getStat(2 + EquipmentScreen.cursorIndex2) * 13 + 2]) != 0)
                                        {
                                            gfx.drawString(new StringBuffer("攻击+").append(attack)
                                                           .toString(), 20, 206, 0);
                                        }
                                        short defense;
                                        if ((defense = CodeTables.shortTable[
                                                           screen.levelSource.getStat(2 + EquipmentScreen.cursorIndex2) * 13 + 3]) != 0)
                                        {
                                            gfx.drawString(new StringBuffer("防御+").append(defense)
                                                           .toString(), 20, 206 + GameCanvas.dialogFont.getHeight(), 0);
                                        }
                                        short crit;
                                        if ((crit = CodeTables.shortTable[
                                                        screen.levelSource.getStat(2 + EquipmentScreen.cursorIndex2) * 13 + 11]) != 0)
                                        {
                                            gfx.drawString(new StringBuffer("暴击+").append(crit)
                                                           .toString(), 20, 206 + (GameCanvas.dialogFont.getHeight() << 1), 0);
                                        }
                                        short critRate;
                                        if ((critRate = CodeTables.shortTable[
                                                            screen.levelSource.getStat(2 + EquipmentScreen.cursorIndex2) * 13 + 10]) != 0)
                                        {
                                            gfx.drawString(new StringBuffer("暴击率：")
                                                           .append(critRate).toString(), 20,
                                                           206 + GameCanvas.dialogFont.getHeight() * 3, 0);
                                        }
                                        break;
                                    }
                                }
                            }
                            if (GameCanvas.isPressed(16384) && --EquipmentScreen.cursorIndex2 < 0)
                            {
                                EquipmentScreen.cursorIndex2 = 0;
                            }
                            if (GameCanvas.isPressed(16385) && ++EquipmentScreen.cursorIndex2 > 4)
                            {
                                EquipmentScreen.cursorIndex2 = 4;
                            }
                            if (GameCanvas.isPressed(16388) || GameCanvas.isPressed(16389))
                            {
                                EquipmentScreen.buyMode = true;
                                screen.applyItem(screen.levelSource, EquipmentScreen.cursorIndex2);
                                EquipmentScreen.goldAmount = 0;
                                EquipmentScreen.cursorIndex2 = 0;
                            }
                        }
                        else
                        {
                            final int visibleRows = (GameCanvas.screenHeight - 160) / (GameCanvas.dialogFont.getHeight() + 4);
                            drawOutlinedText(gfx, "装备列表", GameCanvas.centerX, 30 - GameCanvas.dialogFont.getHeight(), 13226929,
                                             726029, 17);
                            if (screen.itemList != null && screen.itemList.length > 0)
                            {
                                for (int row = EquipmentScreen.goldAmount;
                                        row < EquipmentScreen.goldAmount + visibleRows + 1; ++row)
                                {
                                    if (row < screen.itemList.length)
                                    {
                                        if (EquipmentScreen.goldAmount + EquipmentScreen.cursorIndex2 == row)
                                        {
                                            gfx.setColor(15654804);
                                            gfx.fillRect(10, 50 + (GameCanvas.dialogFont.getHeight() + 4) * (row - EquipmentScreen.goldAmount),
                                                         GameCanvas.screenWidth - 20, GameCanvas.dialogFont.getHeight() + 4);
                                        }
                                        gfx.setColor(0);
                                        final String name = GameBase.skillNames[CodeTables.shortTable[screen.itemList[row] * 13 + 4]];
                                        byte count;
                                        if ((count = Player.itemCounts[screen.itemList[row]]) > 0)
                                        {
                                            gfx.drawString(new StringBuffer("x ").append(count).append(" ")
                                                           .toString(), GameCanvas.screenWidth - 10,
                                                           50 + (GameCanvas.dialogFont.getHeight() + 4) * (row - EquipmentScreen.goldAmount) +
                                                           3, 24);
                                        }
                                        gfx.drawString(name, 10,
                                                       50 + (GameCanvas.dialogFont.getHeight() + 4) * (row - EquipmentScreen.goldAmount) + 2,
                                                       0);
                                        gfx.setColor(8802321);
                                        gfx.drawLine(10,
                                                     50 + (GameCanvas.dialogFont.getHeight() + 4) * (row - EquipmentScreen.goldAmount + 1)
                                                     - 2, GameCanvas.screenWidth - 11,
                                                     50 +
                                                     (GameCanvas.dialogFont.getHeight() + 4) * (row - EquipmentScreen.goldAmount + 1) - 2);
                                    }
                                }
                            }
                            // detail box with the stats of the highlighted item
                            for (int row = EquipmentScreen.goldAmount;
                                    row < EquipmentScreen.goldAmount + visibleRows + 1; ++row)
                            {
                                if (row < screen.itemList.length &&
                                        EquipmentScreen.goldAmount + EquipmentScreen.cursorIndex2 == row)
                                {
                                    final int y = 60 + (GameCanvas.dialogFont.getHeight() + 4) * (row - EquipmentScreen.goldAmount + 1);
                                    int itemId = screen.itemList[row];
                                    int rowY = y;
                                    Graphics gfx2 = gfx;
                                    drawPanelFrame(gfx, 10, rowY, GameCanvas.screenWidth - 20,
                                                   (GameCanvas.dialogFont.getHeight() << 1) + 10, false);
                                    gfx2.setColor(0);
                                    short attack;
                                    if ((attack = CodeTables.shortTable[itemId * 13 + 2]) != 0)
                                    {
                                        gfx2.drawString(new StringBuffer("攻击+").append(attack).toString(), 15,
                                                        rowY + 5, 0);
                                    }
                                    short defense;
                                    if ((defense = CodeTables.shortTable[itemId * 13 + 3]) != 0 && attack != 0)
                                    {
                                        gfx2.drawString(new StringBuffer("防御+").append(defense).toString(),
                                                        15, rowY + 5 + GameCanvas.dialogFont.getHeight(), 0);
                                    }
                                    else if (defense != 0)
                                    {
                                        gfx2.drawString(new StringBuffer("防御+").append(defense).toString(),
                                                        15, rowY + 5, 0);
                                    }
                                    short crit;
                                    if ((crit = CodeTables.shortTable[itemId * 13 + 11]) != 0)
                                    {
                                        gfx2.drawString(new StringBuffer("暴击力+").append(crit)
                                                        .toString(), GameCanvas.centerX, rowY + 5, 0);
                                    }
                                    short critRate;
                                    if ((critRate = CodeTables.shortTable[itemId * 13 + 10]) != 0 && defense != 0)
                                    {
                                        gfx2.drawString(new StringBuffer("暴击率+").append(critRate)
                                                        .toString(), GameCanvas.centerX, rowY + 5 + GameCanvas.dialogFont.getHeight(), 0);
                                    }
                                    else if (critRate != 0)
                                    {
                                        gfx2.drawString(new StringBuffer("暴击率+").append(critRate)
                                                        .toString(), 15, rowY + 5 + GameCanvas.dialogFont.getHeight(), 0);
                                    }
                                }
                            }
                            if ((GameCanvas.isPressed(16388) || GameCanvas.isPressed(16389)) &&
                                    screen.itemList != null && screen.itemList.length > 0)
                            {
                                if (screen.levelSource.getStat(0) < CodeTables.shortTable[screen.itemList[EquipmentScreen.cursorIndex2 +
                                        EquipmentScreen.goldAmount] * 13 + 12])
                                {
                                    showMessage("等级不够,无法装备");
                                    break;
                                }
                                // put the currently worn item back and take the chosen one out of the bag
                                final int slot = screen.levelSource.getStat(CodeTables.shortTable[screen.itemList[EquipmentScreen.cursorIndex2 +
                                                                            EquipmentScreen.goldAmount] * 13 + 6] + 2);
                                Player.adjustItemCount(slot, 1);
                                final int n4 = screen.itemList[EquipmentScreen.cursorIndex2 + EquipmentScreen.goldAmount];
                                Player.adjustItemCount(n4, -1);
                                screen.levelSource.setEquipment(CodeTables.shortTable[screen.itemList[EquipmentScreen.cursorIndex2 +
                                                                EquipmentScreen.goldAmount] * 13 + 6] + 2, n4);
                                screen.levelSource.refresh(true);
                                screen.applyItem(screen.levelSource,
                                                 CodeTables.shortTable[screen.itemList[EquipmentScreen.cursorIndex2 +
                                                                       EquipmentScreen.goldAmount] * 13 + 6]);
                                if (EquipmentScreen.cursorIndex2 + EquipmentScreen.goldAmount > screen.itemList.length - 1)
                                {
                                    EquipmentScreen.cursorIndex2 =
                                        screen.itemList.length - 1 - EquipmentScreen.goldAmount;
                                }
                            }
                            if (GameCanvas.isPressed(16390))
                            {
                                EquipmentScreen.buyMode = false;
                                EquipmentScreen.goldAmount = 0;
                                EquipmentScreen.cursorIndex2 = 0;
                            }
                            if (GameCanvas.isPressed(16384))
                            {
                                if (EquipmentScreen.cursorIndex2 == 0 && --EquipmentScreen.goldAmount < 0)
                                {
                                    EquipmentScreen.goldAmount = 0;
                                }
                                if (--EquipmentScreen.cursorIndex2 < 0)
                                {
                                    EquipmentScreen.cursorIndex2 = 0;
                                }
                            }
                            if (GameCanvas.isPressed(16385))
                            {
                                if (EquipmentScreen.cursorIndex2 != screen.itemList.length - 1 &&
                                        EquipmentScreen.cursorIndex2 == visibleRows && ++EquipmentScreen.goldAmount + visibleRows >=
                                        screen.itemList.length - 1)
                                {
                                    EquipmentScreen.goldAmount = screen.itemList.length - visibleRows - 1;
                                }
                                if (++EquipmentScreen.cursorIndex2 > visibleRows)
                                {
                                    EquipmentScreen.cursorIndex2 = visibleRows;
                                }
                                if (EquipmentScreen.cursorIndex2 > screen.itemList.length - 1)
                                {
                                    EquipmentScreen.cursorIndex2 = screen.itemList.length - 1;
                                }
                            }
                        }
                    }
                    if (EquipmentScreen.menuTab == 2)
                    {
                        if (EquipmentScreen.sellMode)
                        {
                            final int panelX = GameCanvas.centerX - 85;
                            final int panelY = GameCanvas.centerY - 90;
                            fillRectColor(gfx, 0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight, 3164976);
                            drawPanelFrame(gfx, panelX, panelY, 170, 180, true);
                            drawDualButtons(gfx, "确定", "返回", 170, 220);
                            final int allFlag = (CodeTables.shortTable[screen.itemList[EquipmentScreen.cursorIndex2 +
                                                                EquipmentScreen.goldAmount] + 6] == -2) ? 1 : 0;
                            for (int unitRow = 0; unitRow < Player.unitCounts[0]; ++unitRow)
                            {
                                final Player player;
                                if ((player = Player.getUnit(0, unitRow)) != null)
                                {
                                    if (unitRow == screen.levelIndex || allFlag != 0)
                                    {
                                        EquipmentScreen.sprites.drawSprite(gfx, 27, panelX + 10, panelY + 72 + unitRow * 26, false);
                                    }
                                    GameBase.fontArray[0].drawText(GameBase.skillNames[player.getStat(8)], gfx, panelX + 24, panelY + 72 + unitRow *
                                                                   26,
                                                                   0);
                                    drawSelectionMarker(gfx, panelX + 85, panelY + 63 + 9 + unitRow * 26, 50);
                                    drawSelectionMarker(gfx, panelX + 85, panelY + 62 + unitRow * 26, 50);
                                    for (int bar = 0; bar < 50; ++bar)
                                    {
                                        if (bar < player.getStat(10) * 50 / player.getStat(11))
                                        {
                                            EquipmentScreen.sprites.drawSprite(gfx, 33, panelX + 85 + 3 + bar, panelY + 59 + unitRow
                                                                               * 26, false);
                                        }
                                        if (bar < player.getStat(15) * 50 / player.getStat(16))
                                        {
                                            EquipmentScreen.sprites.drawSprite(gfx, 32, panelX + 85 + 3 + bar,
                                                                               panelY + 60 + 9 + unitRow * 26, false);
                                        }
                                    }
                                }
                            }
                            for (int line = 0; line < 3; ++line)
                            {
                                gfx.setColor(8802321);
                                gfx.drawLine(panelX + 24, panelY + 73 + line * 26, panelX + 170 - 24, panelY + 73 + line * 26);
                            }
                            GameBase.fontArray[0].drawText("给谁使用:", gfx, panelX + 24, panelY + 32, 0);
                            if (GameCanvas.isPressed(16390))
                            {
                                EquipmentScreen.sellMode = false;
                            }
                            if (GameCanvas.isPressed(16384))
                            {
                                if (--screen.levelIndex < 0)
                                {
                                    screen.levelIndex = Player.unitCounts[0] - 1;
                                }
                            }
                            if (GameCanvas.isPressed(16385))
                            {
                                if (++screen.levelIndex > Player.unitCounts[0] - 1)
                                {
                                    screen.levelIndex = 0;
                                }
                            }
                            if (GameCanvas.isPressed(16389) || GameCanvas.isPressed(16388) || GameCanvas.isPressed(53))
                            {
                                final short cost = CodeTables.shortTable[screen.itemList[EquipmentScreen.cursorIndex2 +
                                                                        EquipmentScreen.goldAmount] + 7];
                                if (screen.levelSource.getStat(15) >= cost && cost > 0)
                                {
                                    screen.levelSource.addStat(15, -cost);
                                    final int power;
                                    final int damage =
                                        (power = Player.getUnit(0, screen.levelIndex).getStat(11)) *
                                        CodeTables.shortTable[screen.itemList[EquipmentScreen.cursorIndex2 + EquipmentScreen.goldAmount]] / 100;
                                    if (allFlag != 0)
                                    {
                                        for (int unitIdx = 0; unitIdx < Player.unitCounts[0]; ++unitIdx)
                                        {
                                            Player.getUnit(0, unitIdx).addStat(10, damage);
                                        }
                                    }
                                    else
                                    {
                                        Player.getUnit(0, screen.levelIndex).addStat(10, damage);
                                    }
                                    EquipmentScreen.sellMode = false;
                                }
                            }
                        }
                        else
                        {
                            drawPanelFrame(gfx, true);
                            for (int tab = 1; tab <= 2; ++tab)
                            {
                                if (tab == EquipmentScreen.menuTab)
                                {
                                    EquipmentScreen.sprites.drawSprite(gfx, 17, 14 + 35 * (tab - 1), 29, false);
                                }
                                GameBase.fontArray[0].drawText(subTabLabels[tab - 1], gfx, 20 + 35 * (tab - 1), 25, 20);
                            }
                            screen.refreshUnit(screen.levelSource);
                            final String qiText = new StringBuffer(String.valueOf(screen.levelSource.getStat(15))).append("/").append(screen.levelSource.getStat(16))
                                    .toString();
                            GameBase.fontArray[1].drawText(qiText, gfx, GameCanvas.screenWidth - 10, 59, 24);
                            GameBase.fontArray[0].drawText("真气：", gfx, 22, 62, 0);
                            drawSelectionMarker(gfx, 60, 60, 90);
                            for (int bar = 0; bar < 90; ++bar)
                            {
                                if (bar < 90 * screen.levelSource.getStat(15) / screen.levelSource.getStat(16))
                                {
                                    EquipmentScreen.sprites.drawSprite(gfx, 32, 63 + bar * 1, 57, false);
                                }
                            }
                            gfx.setColor(8802321);
                            gfx.fillRect(5, 50 + GameBase.fontArray[0].getLineHeight(), GameCanvas.screenWidth - 10, 2);
                            for (int slot = 0; slot < 3; ++slot)
                            {
                                gfx.setColor(8802321);
                                gfx.fillRect(33, 81 + slot * 23, 20, 20);
                                gfx.setColor(15654804);
                                gfx.fillRect(34, 82 + slot * 23, 18, 18);
                            }
                            EquipmentScreen.icons.drawSprite(gfx, 78, 37, 85, false);
                            EquipmentScreen.icons.drawSprite(gfx, 78, 37, 108, false);
                            EquipmentScreen.icons.drawSprite(gfx, 78, 37, 131, false);
                            for (int slot = 0; slot < 3; ++slot)
                            {
                                if (slot == EquipmentScreen.cursorIndex2)
                                {
                                    gfx.setColor(15654804);
                                    gfx.fillRect(67, 99 + slot * 23 - GameCanvas.dialogFont.getHeight(), GameCanvas.screenWidth -
                                                 134 + 30, GameCanvas.dialogFont.getHeight() + 2);
                                }
                                gfx.setColor(8802321);
                                gfx.drawLine(67, 100 + slot * 23, GameCanvas.screenWidth - 68 + 30, 100 + slot * 23);
                            }
                            int line = 0;
                            gfx.setColor(0);
                            int row = EquipmentScreen.goldAmount;
                            while (row < EquipmentScreen.goldAmount + 3)
                            {
                                if (row < screen.itemList.length)
                                {
                                    gfx.drawString(GameBase.skillNames[CodeTables.shortTable[screen.itemList[row] + 4]],
                                                   67, 99 + line * 24, 36);
                                }
                                ++row;
                                ++line;
                            }
                            gfx.setColor(8802321);
                            gfx.fillRect(5, 150 + GameBase.fontArray[0].getLineHeight(), GameCanvas.screenWidth - 10, 2);
                            gfx.setColor(0);
                            String costText = new StringBuffer("耗真气:").append(CodeTables.shortTable[screen.itemList[EquipmentScreen.cursorIndex2 +
                                                           EquipmentScreen.goldAmount] + 7]).toString();
                            costText = new StringBuffer(String.valueOf(costText)).append((CodeTables.shortTable[screen.itemList[EquipmentScreen.cursorIndex2 +
                                                            EquipmentScreen.goldAmount] + 6] == -1) ? "单体加血气" : "全体加血气").toString();
                            costText = new StringBuffer(String.valueOf(costText)).append((CodeTables.shortTable[screen.itemList[EquipmentScreen.cursorIndex2 +
                                                            EquipmentScreen.goldAmount] + 9] > 0)
                                        ? new StringBuffer(String.valueOf(CodeTables.shortTable[screen.itemList[EquipmentScreen.cursorIndex2 +
                                                EquipmentScreen.goldAmount] + 9])).append("+")
                                        .toString() : "").append(CodeTables.shortTable[screen.itemList[EquipmentScreen.cursorIndex2 +
                                                EquipmentScreen.goldAmount]]).append("%").toString();
                            // draw the description char by char, wrapping at the panel width
                            int lineNo = 0;
                            int xOffset = 0;
                            for (int ch = 0; ch < costText.length(); ++ch)
                            {
                                gfx.drawString(String.valueOf(costText.charAt(ch)), 23 + xOffset % (GameCanvas.screenWidth - 46),
                                               170 + lineNo * GameCanvas.dialogFont.getHeight(), 20);
                                if ((xOffset += GameCanvas.dialogFont.charWidth(costText.charAt(ch))) %
                                        (GameCanvas.screenWidth - 46) < GameCanvas.dialogFont.charWidth(costText.charAt(ch)))
                                {
                                    ++lineNo;
                                }
                            }
                            if (GameCanvas.isPressed(16388) || GameCanvas.isPressed(16389))
                            {
                                EquipmentScreen.sellMode = true;
                                screen.levelIndex = 0;
                            }
                            if (GameCanvas.isPressed(16384))
                            {
                                if (EquipmentScreen.cursorIndex2 == 0 && --EquipmentScreen.goldAmount < 0)
                                {
                                    EquipmentScreen.goldAmount = 0;
                                }
                                if (--EquipmentScreen.cursorIndex2 < 0)
                                {
                                    EquipmentScreen.cursorIndex2 = 0;
                                }
                            }
                            if (GameCanvas.isPressed(16385))
                            {
                                if (EquipmentScreen.cursorIndex2 == 2 && ++EquipmentScreen.goldAmount > screen.itemList.length - 3)
                                {
                                    EquipmentScreen.goldAmount = screen.itemList.length - 3;
                                }
                                if (++EquipmentScreen.cursorIndex2 > 2)
                                {
                                    EquipmentScreen.cursorIndex2 = 2;
                                }
                                if (EquipmentScreen.cursorIndex2 > screen.itemList.length - 1)
                                {
                                    EquipmentScreen.cursorIndex2 = screen.itemList.length - 1;
                                }
                            }
                        }
                    }
                    if (!EquipmentScreen.buyMode && !EquipmentScreen.sellMode)
                    {
                        if (GameCanvas.isPressed(16386))
                        {
                            if (--EquipmentScreen.menuTab < 1)
                            {
                                EquipmentScreen.menuTab = 2;
                            }
                            EquipmentScreen.goldAmount = 0;
                            EquipmentScreen.cursorIndex2 = 0;
                        }
                        if (GameCanvas.isPressed(16387))
                        {
                            if (++EquipmentScreen.menuTab > 2)
                            {
                                EquipmentScreen.menuTab = 1;
                            }
                            EquipmentScreen.goldAmount = 0;
                            EquipmentScreen.cursorIndex2 = 0;
                        }
                        if (GameCanvas.isPressed(16390))
                        {
                            EquipmentScreen.goldAmount = 0;
                            EquipmentScreen.cursorIndex2 = 0;
                            EquipmentScreen.busy2 = false;
                        }
                        break;
                    }
                    break;
                }
            }
            case 1:
            {
                drawTalentScreen(graphics);
                break;
            }
            case 2:
            {
                if (EquipmentScreen.animating)
                {
                    drawMenu(graphics);
                    break;
                }
                drawScreen(graphics);
                break;
            }
            case 3:
            {
                if (EquipmentScreen.animating)
                {
                    drawMenu(graphics);
                    break;
                }
                drawItemList(graphics);
                break;
            }
            case 4:
            {
                drawMessageList(graphics);
                break;
            }
            case 5:
            {
                drawMainMenu(graphics);
                break;
            }
        }
    }
}
