package program;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import unnamed.CodeTables;

public final class EquipmentScreen
extends GameBase {
    private static String[] tipQuotes;
    private static MenuItem tabHighlight;
    private static MenuItem panelMode0;
    private static MenuItem carouselBack;
    private static MenuItem menuTray;
    private static MenuItem menuForeground;
    private static MenuItem panelMode1;
    private static MenuItem panelMode2;
    private static MenuItem panelMode3;
    private static SpriteSheet spsService;
    private static SpriteSheet mainMenuSprites;
    static SpriteSheet helpTextSprites;
    private static SpriteSheet helpBarSprites;
    private static SpriteSheet arrowSprites;
    private static SpriteSheet spsSad;
    private static SpriteSheet spsBroken;
    private static SpriteSheet spsDrunk;
    private static SpriteSheet spsHappy;
    private static SpriteSheet spsHey;
    private static Image imgGaugeFrame;
    static Image imgMenuIcons;
    static Image imgHelpToggle;
    private static Image imgMenuCursor;
    private static int[] iCurMenuCoords = new int[4];
    private static int[] iTextScroll = new int[6];
    private static Dialog diagInputBox;
    private static Inventory inventory;
    static boolean bDrawTitleString;
    private static String strTitle;
    public static boolean bOnStage;
    private static String strTitleFrame;
    private static String[] strMainMenuItems = new String[8];
    private static byte[] byMenu = new byte[8];
    private static int iMainMenuItemIndex;
    private static int iMainMenuItemCount;
    private static int iBottomMenuBannerIndex;
    private static int[] iMainMenuOffsets = new int[6];
    static int iMainMenuReturnState;
    private static int iMainMenuBannerShiftY;
    private static boolean bDrawFilamentBar;
    private static int iMainMenuBannerSpeedY;
    private static int iMainMenuBannerShiftX;
    private static boolean bFilamentBarCleared;
    static boolean bIsAStringList;
    private static int iMainMenuBannerSpeedX;
    static int iBottomMenuBannerShiftX;
    static int iBottomMenuBannerSpeedX;
    static boolean bKeypadUp;
    private static int iBottomMenuBannerShiftY;
    private static Player npc;
    static int iBottomMenuBannerSpeedY;
    static int iFilamentGaugeCounter;
    static int iTutorialsIndex;
    private static int iIntToExit;
    static int iIntToExitStep;
    private static int iIntFrame;
    private static int iIntFrame2;
    private static int subMenuIndex;
    private static boolean bLastUsedWasBlank;
    private static boolean bValidUsedItem;
    private static int iLastUsedIndex;
    private static String[] mainMenuOptions = {"\u65b0\u6e38\u620f", "\u7ee7\u7eed\u6e38\u620f", "\u58f0\u97f3", "\u5e2e\u52a9",
            "\u5173\u4e8e", "\u9000\u51fa"};
    public static boolean bKeypad1 = false;
    static boolean bKeypad3 = false;
    static boolean bKeypad5 = false;
    static boolean bKeypad7 = false;
    static byte byLastDir = -1;
    static int iIntToShift = 60;
    static int iIntToShift2 = 120;
    static int iIntToShiftStep;
    static int iIntToType;
    static int snCostByNpcAndIndex = 0;
    static int iIndexOfTheNpc = 0;
    static int snCostByQuantityAndIndex = 0;
    static int iIndexOfTheItemSelect = 1;
    private static boolean bForgeSkillAroundBegin = true;
    public static Image imgPlayer;
    public static String[] strSendMessages;
    public static int iSelHidComb;
    public static int iHidComboPrice = 0;
    public static boolean bUseEnd = false;
    private static int iSelItem = Integer.MIN_VALUE;
    private static int tmstScheduleOfSale = 1774;
    private static short[][] blockTable = new short[100][4];
    static boolean bUseItem = false;
    private Image imgEnchantBackgroundSkillWeaponArmor = null;
    private int backgroundOffset = 0;
    private int backgroundStep = 1;
    private int snEnchantSkillIconDimY;
    private int snEnchantSkillIconDimX;
    public static boolean bBoxWasOpen = false;
    static int[] aHidComb;
    private static String[] strSubMenu = {"\u89d2\u8272", "\u5185\u529f", "\u88c5\u5907", "\u7269\u54c1", "\u4efb\u52a1",
            "\u7cfb\u7edf"};
    private static boolean bInGear = false;
    private static String[] gearTabLabels = {"\u88c5\u5907", "\u6280\u80fd"};
    private static int blinkPhase;
    private int selectedSlot = 0;
    private int[] slotValues = new int[5];
    private int cursorIndex;
    private boolean cursorMoved = false;
    private int scrollOffset;
    private boolean scrolled = false;
    private static String[] systemMenuItems = {"\u4fdd\u5b58\u6e38\u620f", "\u8bfb\u53d6\u6e38\u620f", "\u58f0\u97f3",
            "\u6e38\u620f\u5e2e\u52a9", "\u56de\u4e3b\u83dc\u5355"};
    private static int systemMenuIndex;
    private static int[] directionKeys = {40, 39, 41, 38};
    private static int[] offsetX;
    private static int[] offsetY;
    private static int bonusIndex;
    private static int[] starOffsets;
    private static String[] gemDescriptions;
    private static int gemIndex;
    private static String[] statNames;
    private static int[] statWeights;
    private static Player selectedPlayer;
    private static int selectedStat;
    private static boolean bConfirmShown;
    private static int listPageSize;
    private static boolean bPurchaseMode;
    private static boolean bForgeSkillMode;
    private static int iItemPrice;
    private static int iKeyCurKeyPad;
    private int displayedLevel;
    private Player npcWithSkillsAround = null;
    private static boolean bSpecialUpgradeShown;
    private static boolean bAutomaticSave;
    private static boolean bMoveBoxVertical;
    private static int pageNumber;
    private static boolean bFirstShow;
    private String[] paidServiceNames = {"\u83b7\u53d6\u91d1\u94b1", "\u83b7\u53d6\u7b49\u7ea7\u5361",
            "\u53cc\u500d\u7ecf\u9a8c\u5361", "\u89e3\u9664\u7b49\u7ea7\u4e0a\u9650", "\u83b7\u53d6\u98de\u884c",
            "\u83b7\u53d6\u6253\u6298\u5361"};
    public static int serviceQuantity;
    public static byte selectedService;
    public static boolean servicePurchased;
    private static int[] serviceIds;
    private static int serviceIndex;
    private static String[] shopTabLabels;
    private static String[] commandLabels;
    private static short[][] menuLayouts;
    private static boolean bLastMouseState;
    private static int[] rectFrom;
    private static int[] rectTo;
    private static boolean bHidNpc;
    private static short[] cosTable;
    static boolean bBattleMode;
    static boolean bShopMode;
    private static int iIntDelayMove;
    private static int defendCommand;
    private static boolean bReverse;
    private static int itemCount;
    private static int itemTotal;
    private static int[] columnWidths;
    private static String[][] equipLabels;
    static int selectedEquipSlot;
    private static int equipCursor;
    
    public EquipmentScreen() {
        // Fixed-point (x1024) table built by an incremental rotation, one entry per degree
        cosTable = new short[360];
        int x = 1024 * 57;
        int y = 0;
        int angle = 0;
        while(angle < 360) {
            int value = y / 57;
            cosTable[angle] = (short) value;
            x -= value;
            y += x / 57;
            ++angle;
        }
        cosTable[180] = 0;
        cosTable[270] = -1024;
    }
    
    public static void fillRectColor(Graphics graphics, int x, int y, int width, int height, int color) {
        graphics.setColor(color);
        graphics.fillRect(0, 0, width, height);
    }
    
    public static void drawPanelFrame(Graphics gc, int iX, int iY, int iWidth, int iHeight, boolean noFrag) {
        int iState = 4;
        int[] dims = new int[6];
        spsService.getFrameRect(dims, iState);
        iState = 16774854;
        gc.setColor(iState);
        int iX2 = iX + dims[2];
        int iY2 = iY + dims[3];
        int iWidth2 = iWidth - 2 * dims[2];
        int iHeight2 = iHeight - (dims[3] << 1);
        gc.fillRect(iX2, iY2, iWidth2, iHeight2);
        int iCorners0 = (iWidth - 2 * dims[2]) % dims[2] == 0 ? (iWidth - 2 * dims[2]) / dims[2] : (iWidth - 2 * dims[2]) / dims[2] + 1;
        int j = 0;
        while(j < iCorners0) {
            spsService.drawFrame(gc, 0, iX + dims[2] + j * dims[2], iY + dims[2], false);
            spsService.drawFrame(gc, 1, iX + dims[2] + j * dims[2], iY + iHeight, false);
            ++j;
        }
        int iCorners0n = (iHeight - (dims[3] << 1)) % dims[3] == 0 ? (iHeight - (dims[3] << 1)) / dims[3] : (iHeight - (dims[3] << 1)) / dims[3] + 1;
        int j2 = 0;
        while(j2 < iCorners0n) {
            spsService.drawFrame(gc, 2, iX, iY + (dims[3] << 1) + dims[3] * j2, false);
            spsService.drawFrame(gc, 3, iX + iWidth - dims[2], iY + (dims[3] << 1) + dims[3] * j2, false);
            ++j2;
        }
        spsService.drawFrame(gc, 4, iX, iY + dims[3], false);
        spsService.drawFrame(gc, 5, iX + iWidth - dims[2], iY + dims[3], false);
        spsService.drawFrame(gc, 6, iX, iY + iHeight, false);
        spsService.drawFrame(gc, 7, iX + iWidth - dims[2], iY + iHeight, false);
        int iY22 = dims[3];
        iState = 8;
        spsService.getFrameRect(dims, iState);
        if(noFrag) {
            if(iHeight - (iY22 << 1) >= dims[3]) {
                spsService.drawFrame(gc, 8, iX + iWidth - dims[2] - 5, iY + iHeight - 5, false);
            }
        }
    }
    
    private static void drawMenuTabs(Graphics graphics) {
        int iIndex = 0;
        while(iIndex < 6) {
            if(iIndex == subMenuIndex) {
                spsService.drawFrame(graphics, 17, 14 + iIndex * 35, 29, false);
            }
            fontArray[0].drawString(strSubMenu[iIndex], graphics, 20 + iIndex * 35, 25, 20);
            iIndex++;
        }
    }
    
    private static void drawCharacterInfo(Graphics g, int x, int y, boolean isEnable, Player currencyPlayer, int btnType) {
        if(isEnable) {
            menuForeground.setAnimation(currencyPlayer.portraitFrame + 4, 1039);
            menuForeground.setPosition(34, y + 50, false);
            menuForeground.paint(g, 0, 0);
        }
        else {
            switch(btnType) {
                case 0: {
                    carouselBack.setAnimation(currencyPlayer.portraitFrame, 1039);
                    carouselBack.setPosition(34, y + 50, false);
                    carouselBack.paint(g, 0, 0);
                    break;
                }
                case 1: {
                    menuTray.setAnimation(currencyPlayer.portraitFrame, 1039);
                    menuTray.setPosition(34, y + 50, false);
                    menuTray.paint(g, 0, 0);
                    break;
                }
            }
        }
        fontArray[0].drawString(skillNames[currencyPlayer.getStat(8)], g, 33, y + 55 + fontArray[0].getHeight(), 17);
        fontArray[0].drawString("\u7b49\u7ea7" + currencyPlayer.getStat(0) + "\u7ea7", g, 58, y + 10 + fontArray[0].getHeight(), 20);
        fontArray[1].drawString(new StringBuffer().append(currencyPlayer.getStat(0)).toString(), g, 86, y + 12 + fontArray[1].getHeight(), 20);
        fontArray[0].drawString("\u4f53\u529b", g, 58, y + 10 + 18 + fontArray[0].getHeight(), 20);
        fontArray[1].drawString(currencyPlayer.getStat(10) + "/" + currencyPlayer.getStat(11), g, 86, y + 12 + 18 + fontArray[1].getHeight(), 20);
        int i = 0;
        while(i < 62) {
            if(i < 62 * currencyPlayer.getStat(10) / currencyPlayer.getStat(11)) {
                spsService.drawFrame(g, 33, 86 + i * 1, y + 12 + 18 + fontArray[1].getHeight() + 3, false);
            }
            i++;
        }
        fontArray[0].drawString("\u771f\u6c14", g, 58, y + 10 + 36 + fontArray[0].getHeight(), 20);
        fontArray[1].drawString(currencyPlayer.getStat(15) + "/" + currencyPlayer.getStat(16), g, 86, y + 12 + 36 + fontArray[1].getHeight(), 20);
        i = 0;
        while(i < 62) {
            if(i < 62 * currencyPlayer.getStat(15) / currencyPlayer.getStat(16)) {
                spsService.drawFrame(g, 32, 86 + i * 1, y + 12 + 36 + fontArray[1].getHeight() + 3, false);
            }
            i++;
        }
        fontArray[0].drawString("\u7ecf\u9a8c", g, 58, y + 10 + 54 + fontArray[0].getHeight(), 20);
        fontArray[1].drawString(currencyPlayer.getStat(1) + "/" + (currencyPlayer.getStat(0) >= CodeTables.expTable.length ? 0 : (int) CodeTables.expTable[currencyPlayer.getStat(0)]), g, 86, y + 12 + 54 + fontArray[1].getHeight(), 20);
        i = 0;
        while(i < 62) {
            if(i < 62 * currencyPlayer.getStat(1) / (currencyPlayer.getStat(0) >= CodeTables.expTable.length ? (short) 0 : CodeTables.expTable[currencyPlayer.getStat(0)])) {
                spsService.drawFrame(g, 31, 86 + i * 1, y + 12 + 54 + fontArray[1].getHeight() + 3, false);
            }
            ++i;
        }
        fontArray[0].drawString("\u66b4\u51fb", g, 154, y + 10 + fontArray[0].getHeight(), 20);
        fontArray[1].drawString(new StringBuffer().append(CodeTables.aUseItemWeaponArmor[currencyPlayer.getStat(2) * 13 + 11] + CodeTables.aUseItemWeaponArmor[currencyPlayer.getStat(4) * 13 + 11] + CodeTables.aUseItemWeaponArmor[currencyPlayer.getStat(6) * 13 + 11] + currencyPlayer.bonusPoints[2] * 3).toString(), g, 189, y + 13 + fontArray[1].getHeight(), 20);
        fontArray[0].drawString("\u653b\u51fb", g, 154, y + 28 + fontArray[0].getHeight(), 20);
        fontArray[1].drawString(new StringBuffer().append(currencyPlayer.getStat(20)).toString(), g, 189, y + 31 + fontArray[1].getHeight(), 20);
        fontArray[0].drawString("\u9632\u5fa1", g, 154, y + 46 + fontArray[0].getHeight(), 20);
        fontArray[1].drawString(new StringBuffer().append(currencyPlayer.getStat(25)).toString(), g, 189, y + 49 + fontArray[1].getHeight(), 20);
        EquipmentScreen.drawBottomBar(g);
    }
    
    private static void drawBoxWithBorder(Graphics g, int x, int y, int w, int h) {
        int c = g.getColor();
        g.setColor(8802321);
        g.fillRect(x, y, w, h);
        g.setColor(16774854);
        g.drawRect(x + 1, y + 1, w - 3, h - 3);
        g.setColor(15654804);
        g.fillRect(x + 3, y + 3, w - 6, h - 6);
        g.setColor(c);
    }
    
    private static void drawBlinkingArrows(Graphics g, int x, int y, int w, int h) {
        int[] dims = new int[6];
        if(blinkPhase++ == 8) {
            blinkPhase = 0;
        }
        spsService.getFrameRect(dims, 42);
        spsService.drawFrame(g, 42, x + (blinkPhase % 8 == 0 ? -3 : 0), y + dims[3], false);
        spsService.drawFrame(g, 44, x + (blinkPhase % 8 == 0 ? -3 : 0), y + h, false);
        spsService.drawFrame(g, 43, x + w - dims[2] + (blinkPhase % 8 == 0 ? 3 : 0), y + dims[3], false);
        spsService.drawFrame(g, 45, x + w - dims[2] + (blinkPhase % 8 == 0 ? 3 : 0), y + h, false);
    }
    
    private static void drawBottomBar(Graphics g) {
        spsService.drawFrame(g, 20, 80, GameCanvas.screenHeight - 4, false);
        GameBase.fontArray[1].drawString(new StringBuffer().append(Player.gold).toString(), g, 100, GameCanvas.screenHeight - 5, 20);
    }
    
    private static void drawDualButtons(Graphics g, String left, String right, int imgIndex, int yOffset) {
        int[] dims = new int[6];
        spsService.getFrameRect(dims, 17);
        int x = GameCanvas.screenWidth - imgIndex >> 1;
        int y = GameCanvas.screenHeight - (GameCanvas.screenHeight - yOffset >> 1);
        int x2 = x + imgIndex;
        if(left != null && !"".equals(left)) {
            spsService.drawFrame(g, 17, x, y, false);
            fontArray[0].drawString(left, g, x + 6, y - 4, 20);
        }
        if(right != null && !"".equals(right)) {
            spsService.drawFrame(g, 17, x2 - dims[2], y, false);
            fontArray[0].drawString(right, g, x2 - 6, y - 4, 24);
        }
    }
    
    static {
        offsetX = new int[]{-2, 61, 0, -61};
        offsetY = new int[]{-60, 0, 61, -1};
        bonusIndex = 0;
        starOffsets = new int[]{-1, -27, 14, -22, 24, -9, 25, 8, 16, 21, -1, 26, -17, 21, -26, 8, -25, -9, -15, -22};
        gemDescriptions = new String[]{"\u5929\u8fd0", "\u6dfb\u52a0\u4eba\u7269\u66b4\u51fb\u7387", "\u9633\u6781",
                "\u6dfb\u52a0\u4eba\u7269\u653b\u51fb\u529b", "\u5730\u9601",
                "\u6dfb\u52a0\u4eba\u7269\u66b4\u51fb\u529b", "\u9634\u805a",
                "\u6dfb\u52a0\u4eba\u7269\u9632\u5fa1\u529b"};
        statNames = new String[]{"\u66b4\u51fb\u7387", "\u653b\u51fb\u529b", "\u66b4\u51fb\u529b", "\u9632\u5fa1\u529b"};
        statWeights = new int[]{1, 3, 3, 2};
        selectedPlayer = null;
        bConfirmShown = false;
        listPageSize = 10;
        bSpecialUpgradeShown = false;
        bAutomaticSave = false;
        bMoveBoxVertical = false;
        pageNumber = 1;
        bFirstShow = true;
        serviceQuantity = 1;
        selectedService = -1;
        servicePurchased = false;
        String[] serviceDescriptions = {"\u83b7\u53d6\u6f5c\u80fd\u70b9", "\u83b7\u53d610000\u4e24\u91d1\u94b1",
                "\u83b7\u53d6\u540e\u5f20\u541b\u5b9d\u7b49\u7ea7\u63d0\u5347\u4e09\u7ea7",
                "\u83b7\u53d6\u540e\u7ecf\u9a8c\u6389\u843d2\u500d",
                "\u83b7\u53d6\u540e\u53ef\u89e3\u9664\u7b49\u7ea7\u4e0a\u9650",
                "\u83b7\u53d6\u540e,\u5b9e\u73b0\u4e0d\u9047\u654c",
                "\u83b7\u53d6\u540e,\u652f\u4ed8\u91d1\u5e01\u65f6\u6253\u4e03\u6298"};
        serviceIndex = 0;
        shopTabLabels = new String[]{"\u4e70\u5165", "\u5356\u51fa", "\u6280\u80fd", "\u4f7f\u7528", "\u6218\u6597\u5546\u5e97",
                "\u5e2e\u52a9", "\u5173\u4e8e"};
        commandLabels = new String[]{"\u8d2d\u4e70", "\u5356\u51fa", "\u4f7f\u7528", "\u6280\u80fd", "\u53d6\u6d88",
                "\u653b\u51fb", "\u9003\u8dd1", "\u9632\u5fa1"};
        menuLayouts = new short[][]{{0, 4, 4, 0}, {1, 5, 4, 0}, {5, 6, 3, 7, 2, 8, 0, 12, 6, 10, 7, 9, 0, 11}};
        bLastMouseState = true;
        rectFrom = new int[4];
        rectTo = new int[4];
        bHidNpc = false;
        bBattleMode = false;
        bShopMode = false;
        iIntDelayMove = 0;
        defendCommand = 0;
        bReverse = false;
        columnWidths = new int[]{0, 18, 18, 24, 24, 18, 30, 16, 0};
        equipLabels = new String[][]{{"[ ", "] ", "{ ", "} "}, {"\u6b66\u5668", "\u76d4\u7532", "\u5750\u9a91"}};
        selectedEquipSlot = -1;
    }
}
