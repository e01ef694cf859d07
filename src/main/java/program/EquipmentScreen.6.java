package program;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import unnamed.CodeTables;
import unnamed.GameConstants;

/**
 * 界面状态机：按 currentState 绘制各个界面并处理按键
 */
public final class EquipmentScreen extends GameBase {

    /** 加载界面显示的文本行数组 */
    private static String[] loadingLines;

    /** 片头动画 */
    private static MenuItem bgSprite;
    private static MenuItem fgSprite;
    /** 界面通用精灵表（箭头等） */
    private static SpriteSheet sprites;
    static SpriteSheet icons;
    /** 剧情对话中按类型选用的头像精灵表 */
    private static SpriteSheet attrIcon0;
    private static SpriteSheet attrIcon1;
    private static SpriteSheet attrIcon2;
    private static SpriteSheet attrIcon3;
    private static SpriteSheet iconSlotE;
    private static SpriteSheet iconSlotF;
    private static SpriteSheet iconSlotG;
    /** 主菜单界面顶部绘制的图片 */
    private static Image cursorImage;
    /** 加载界面面板图 */
    static Image panelImage;
    /** 加载进度条图片 */
    static Image loadingBar;
    private static Image frameImage;
    private static int[] boxRect = new int[4];

    /** 剧情对话框 */
    private static Dialog dialogBox;

    /** 列表组件（帮助、关于与物品列表） */
    private static Inventory itemGrid;

    private static String pendingText;

    /** 为真时绘制菜单层 */
    public static boolean animating;

    /** 对话框边界数据 */
    private static int[] menuBounds = new int[6];

    /** 使用动作类型（7 或 8） */
    private static int actionCode;

    /** 剧情对话是否正在显示 */
    private static boolean confirming;

    /** 当前剧情编号 */
    private static int detailIndex;

    /** 当前剧情数据下标，每段占 5 项 */
    private static int detailRow;

    /** 头像是否画在左侧 */
    private static boolean busy;

    static boolean loading;

    /** 物品/技能使用状态，0 为取消，2 为待执行 */
    static int delayTicks;

    /** 列表中选中的条目 */
    static int selectedItem;

    /** 目标是否为敌方单位 */
    static boolean dirty;

    /** 目标单位索引 */
    private static int cursorPos;

    /** 目标单位 */
    private static Player activeDialog;

    /** 当前界面状态 */
    static int currentState;

    /** 界面帧计数；加载界面中作为进度值 */
    private static int hoverIndex;

    /** 弹出界面关闭后返回的界面状态 */
    static int pressCount;

    /** 物品/技能界面当前页签 */
    private static int menuIndex;

    /** 游戏内菜单选中项 */
    private static int subMenuIndex;

    private static boolean actionDone;

    private static boolean actionPending;

    /** 主菜单选中项索引 */
    private static int mainMenuIndex;

    /** 主菜单项 */
    private static String[] mainMenuItems = {"新游戏", "继续游戏", "声音", "帮助", "关于", "退出"};

    public static boolean gameLoaded = false;
    /** 字幕滚动画面是否显示中 */
    static boolean continueFlag = false;
    /** 字幕是否可跳过 */
    static boolean settingsFlag = false;
    /** 底部滚动文字是否显示 */
    static boolean aboutFlag = false;
    /** 上下黑边模式（-1 无，0 展开，1 收起） */
    static byte lastDirection = -1;
    /** 上黑边的最终高度 */
    static int maxFrames = 60;
    /** 下黑边的最终高度 */
    static int bottomBarHeight = 120;
    /** 上下黑边每帧变化量 */
    static int barSpeedTop;
    static int barSpeedBottom;
    /** 上下黑边当前高度 */
    static int focusX = 0;
    static int bottomBarSize = 0;
    /** 底部滚动文字计时器 */
    static int creditsTimer = 0;
    /** 底部滚动文字速度 */
    static int creditSpeed = 1;
    /** 进入游戏后的第一帧先清屏 */
    private static boolean firstRun = true;

    /** 字幕画面顶部图片 */
    public static Image creditsImage;
    /** 字幕文本行 */
    public static String[] buttonLabels;
    /** 字幕当前纵坐标 */
    public static int buttonCount;
    /** 字幕停止位置：0=底部对齐，1=顶部对齐，2=居中 */
    public static int creditAlign = 0;
    /** 为真时画面覆盖暗色遮罩 */
    public static boolean paused = false;

    /** 暗色遮罩的像素颜色 */
    private static int noSelection = Integer.MIN_VALUE;

    /** 雨线倾斜计算用的除数 */
    private static int seedValue = 1774;

    /** 雨滴数据 [x, y, 长度, 速度] */
    private static short[][] levelTable = new short[100][4];

    /** 下雨特效标志 */
    static boolean rainActive2 = false;

    /** 闪现图片 */
    private Image blinkImage = null;
    /** 当前帧已显示的高度 */
    private int blinkOffset = 0;
    /** 当前显示到第几帧 */
    private int blinkFrame = 1;
    /** 单帧宽度 */
    private int blinkFrameWidth;
    /** 单帧高度 */
    private int blinkFrameHeight;
    /** 闪现图片是否显示 */
    public static boolean blinkEnabled = false;
    /** 全屏遮罩像素缓冲 */
    static int[] charStats;

    /** 游戏内菜单是否打开 */
    private static boolean exitRequested = false;

    private int subListIndex;

    /** 游戏内菜单项（存档界面以此为标题） */
    private static String[] helpLabels = {"保存游戏", "读取游戏", "声音", "游戏帮助", "回主菜单"};
    /** 存档界面模式：0=保存，1=读取 */
    private static int helpIndex;

    private static int goldAmount;

    private static int cursorIndex2;

    private static boolean cheatA;
    private static boolean cheatB;

    private static boolean busy2;

    /** 游戏内菜单是否接受按键 */
    private static boolean exitPending;

    public static int expScale;

    /** 价格是否打八折 */
    public static boolean discountEnabled;

    /** 列表顺序数组 */
    private static int[] shuffleOrder;

    private static boolean dualSelect;

    /** 转场黑条位置，小于 0 表示无转场 */
    static int activeMap;

    /** 转场黑条每帧移动量 */
    private static int centerX;

    /** 绘制当前界面并处理按键 */
    public final boolean drawFrame(Graphics g) {
        g.setFont(GameCanvas.dialogFont);
        hoverIndex++;
        switch (currentState) {
            case 0:
                bgSprite = MenuItem.create(188, 0, GameCanvas.midX, GameCanvas.midY);
                bgSprite.setPosition(GameCanvas.midX, GameCanvas.midY);
                currentState = 22;
                break;
            case 1:
                fillArea(g, 0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight, 16777215);
                bgSprite.draw(g, 0, 0);
                if (bgSprite.finished) {
                    bgSprite.setAnimation(1, 15);
                    bgSprite.setPosition(GameCanvas.midX, GameCanvas.midY);
                    fgSprite = MenuItem.create(188, 2, 0, 0);
                    fgSprite.setPosition(GameCanvas.midX, GameCanvas.screenHeight - 10);
                    currentState = 2;
                }
                break;
            case 2:
                fillArea(g, 0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight, 0);
                bgSprite.draw(g, 0, 0);
                fgSprite.draw(g, 0, 0);
                if (bgSprite.finished) {
                    GameBase.releaseData(bgSprite.resource.data);
                    bgSprite.dispose(true);
                    bgSprite = null;
                    fgSprite.dispose(true);
                    fgSprite = null;
                    System.gc();
                    changeScreen(13);
                }
                break;
            case 4:
                mainMenuIndex = adjustSelection(mainMenuIndex, 0, 6, 3);
                g.drawImage(cursorImage, GameCanvas.midX, 0, 17);
                GameCanvas.resetClip(g);
                // 在声音菜单项上显示当前开关状态
                String displayText = mainMenuItems[mainMenuIndex];
                if (mainMenuIndex == 2) {
                    displayText = displayText + (soundOn ? "开启" : "关闭");
                }
                GameBase.fontArray[0].drawText(displayText, g, GameCanvas.midX, GameCanvas.screenHeight - 10, 17);
                sprites.drawFrame(g, 26, GameCanvas.midX - 35, GameCanvas.screenHeight - 10, false);
                sprites.drawFrame(g, 27, GameCanvas.midX + 35, GameCanvas.screenHeight - 10, false);
                if (GameCanvas.isPressed(32772)) {
                    switch (mainMenuIndex) {
                        case 0:
                            updateState(-3, 0);
                            GameState.reset();
                            Player.refreshAll = true;
                            paused = false;
                            firstRun = true;
                            break;
                        case 1:
                            changeScreen(19);
                            helpIndex = 1;
                            break;
                        case 2:
                            if (soundOn = !soundOn) {
                                GameBase.playMusic(5, -1);
                            } else {
                                GameBase.stopMusic();
                            }
                            break;
                        case 3:
                            // 显示游戏帮助
                            changeScreen(8);
                            break;
                        case 4:
                            changeScreen(9);
                            break;
                        case 5:
                            changeScreen(12);
                            break;
                    }
                }
                break;
            case 5:
                hoverIndex = GameBase.loadLevel(GameBase.levelIndex, hoverIndex);

                fillArea(g, 0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight, 0);
                g.drawImage(panelImage, GameCanvas.midX, ((GameCanvas.screenHeight << 1) / 3), 17);

                g.setClip(GameCanvas.midX - 35, ((GameCanvas.screenHeight << 1) / 3) + 22, ((hoverIndex * loadingBar.getWidth()) / 100), 9);
                g.drawImage(loadingBar, GameCanvas.midX + 27, ((GameCanvas.screenHeight << 1) / 3) + 22, 17);

                GameCanvas.resetClip(g);
                g.setColor(0x000000);
                for (int row = 0; row < loadingLines.length; row++) {
                    drawColoredText(g, loadingLines[row], (GameCanvas.screenHeight / 2) + row * 25);
                }

                if (hoverIndex == 110) {
                    Controller.start();
                    changeScreen(6);
                }
                break;
            case 6:
                if (!exitRequested && !exitRequested) {
                    if (continueFlag) {
                        g.setColor(0x000000);
                        g.fillRect(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);

                        buttonCount -= 2;

                        switch (creditAlign) {
                            // 底部对齐
                            case 0:
                                if (creditsImage != null) {
                                    if (buttonCount < GameCanvas.screenHeight - buttonLabels.length * 25) {
                                        buttonCount = GameCanvas.screenHeight - buttonLabels.length * 25;
                                    }
                                } else {
                                    if (buttonCount < GameCanvas.screenHeight - buttonLabels.length * 25) {
                                        buttonCount = GameCanvas.screenHeight - buttonLabels.length * 25;
                                    }
                                }
                                if (buttonCount == (GameCanvas.screenHeight - buttonLabels.length * 25)) {
                                    continueFlag = false;
                                } else if (settingsFlag) {
                                    if (GameCanvas.isPressed(16390)) {
                                        continueFlag = false;
                                    }
                                    drawDualButtons(g, null, "跳过", GameCanvas.screenWidth, GameCanvas.screenHeight);
                                }
                                break;
                            // 顶部对齐
                            case 1:
                                if (buttonLabels.length * 25 < GameCanvas.screenHeight) {
                                    if (buttonCount < 25) {
                                        buttonCount = 25;
                                    }
                                } else {
                                    if (buttonCount < GameCanvas.screenHeight - buttonLabels.length * 25) {
                                        buttonCount = GameCanvas.screenHeight - buttonLabels.length * 25;
                                    }
                                }
                                if ((buttonLabels.length * 25 < GameCanvas.screenHeight && buttonCount == 25) ||
                                        (buttonLabels.length * 25 >= GameCanvas.screenHeight && buttonCount == (GameCanvas.screenHeight - buttonLabels.length * 25))) {
                                    continueFlag = false;
                                } else if (settingsFlag) {
                                    if (GameCanvas.isPressed(16390)) {
                                        continueFlag = false;
                                    }
                                    drawDualButtons(g, null, "跳过", GameCanvas.screenWidth, GameCanvas.screenHeight);
                                }
                                break;
                            // 居中
                            case 2:
                                if (buttonLabels.length * 25 < GameCanvas.screenHeight) {
                                    if (buttonCount < GameCanvas.midY - (buttonLabels.length * 25) / 2) {
                                        buttonCount = GameCanvas.midY - (buttonLabels.length * 25) / 2;
                                    }
                                } else {
                                    if (buttonCount < GameCanvas.screenHeight - buttonLabels.length * 25) {
                                        buttonCount = GameCanvas.screenHeight - buttonLabels.length * 25;
                                    }
                                }
                                if ((buttonLabels.length * 25 < GameCanvas.screenHeight && buttonCount == GameCanvas.midY - (buttonLabels.length * 25) / 2) ||
                                        (buttonLabels.length * 25 >= GameCanvas.screenHeight && buttonCount == (GameCanvas.screenHeight - buttonLabels.length * 25))) {
                                    continueFlag = false;
                                } else if (settingsFlag) {
                                    if (GameCanvas.isPressed(16390)) {
                                        continueFlag = false;
                                    }
                                    drawDualButtons(g, null, "跳过", GameCanvas.screenWidth, GameCanvas.screenHeight);
                                }
                                break;
                        }
                        if (buttonLabels != null) {
                            g.setColor(0x9FA598);
                            for (int i = 0; i < buttonLabels.length; i++) {
                                if (buttonCount + i * 25 <= GameCanvas.screenHeight && buttonCount + i * 25 >= 0) {
                                    g.drawString(buttonLabels[i], GameCanvas.midX, buttonCount + i * 25 - 35, Graphics.HCENTER | Graphics.TOP);
                                }
                            }
                        }
                        if (creditsImage != null) {
                            g.setColor(0x000000);
                            g.fillRect(0, 0, GameCanvas.screenWidth, creditsImage.getHeight() + 20);
                            g.drawImage(creditsImage, GameCanvas.screenWidth / 2, creditsImage.getHeight() / 2 + 10, Graphics.HCENTER | Graphics.VCENTER);
                            g.setClip(0, 22, GameCanvas.screenWidth, creditsImage.getHeight() - 24);
                            // 在图片上随机画几条划痕
                            {
                                int px = Player.random(GameCanvas.screenWidth);
                                int py = Player.random(creditsImage.getHeight());

                                g.setColor(Player.random(3) % 2 == 0 ? 0x96918D : 0x000000);
                                g.drawLine(px, py, px, py + Player.random(5));
                                g.drawLine(px, py, px, py);
                            }
                            {
                                int px = Player.random(GameCanvas.screenWidth);
                                int py = Player.random(creditsImage.getHeight());

                                g.setColor(Player.random(3) % 3 == 0 ? 0x96918D : 0x000000);
                                g.drawLine(px, py, px, py + Player.random(5));
                                g.drawLine(px, py, px, py);
                            }
                            {
                                int px = Player.random(GameCanvas.screenWidth);
                                int py = Player.random(creditsImage.getHeight());

                                g.setColor(Player.random(3) % 2 == 0 ? 0x96918D : 0x000000);
                                g.drawLine(px, py, px, py + Player.random(5));
                                g.drawLine(px, py, px, py);
                            }
                            {
                                int px = Player.random(GameCanvas.screenWidth);
                                g.setColor(Player.random(3) % 3 == 0 ? 0x96918D : 0x000000);
                                g.drawLine(px, 10 + Player.random(GameCanvas.screenHeight), px, Player.random(creditsImage.getHeight()));
                            }
                            {
                                int px = Player.random(GameCanvas.screenWidth);
                                g.setColor(Player.random(3) % 3 == 0 ? 0x96918D : 0x000000);
                                g.drawLine(px, 10 + Player.random(GameCanvas.screenHeight), px, Player.random(creditsImage.getHeight()));
                            }
                            GameCanvas.resetClip(g);
                        }
                    } else {
                        if (activeMap >= 0) {
                            GameCanvas.refresh();
                        }
                        Controller.draw(g);
                        if (blinkEnabled) {
                            if (blinkImage == null) {
                                blinkImage = GameCanvas.loadImage("/res/ci.png");
                                blinkFrameWidth = blinkImage.getWidth() >> 2;
                                blinkFrameHeight = blinkImage.getHeight();
                            }
                            if (blinkImage != null) {
                                if (blinkFrame <= 4) {
                                    // 已显示的帧整块绘制，当前帧自上而下逐步展开
                                    g.setClip(GameCanvas.midX + 50 - (blinkFrameWidth << 1) + (5 - blinkFrame) * blinkFrameWidth,
                                            GameCanvas.midY - 80 - (blinkFrameHeight >> 1), blinkFrameWidth * (blinkFrame - 1), blinkFrameHeight);
                                    g.drawImage(blinkImage, GameCanvas.midX + 50, GameCanvas.midY - 80, 3);
                                    g.setClip(GameCanvas.midX + 50 - (blinkFrameWidth << 1) + (4 - blinkFrame) * blinkFrameWidth,
                                            GameCanvas.midY - 80 - (blinkFrameHeight >> 1), blinkFrameWidth, blinkOffset);
                                    g.drawImage(blinkImage, GameCanvas.midX + 50, GameCanvas.midY - 80, 3);
                                    blinkOffset += 3;
                                    if (blinkOffset >= blinkFrameHeight) {
                                        blinkOffset = 0;
                                        blinkFrame++;
                                    }
                                    g.setClip(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
                                } else {
                                    blinkOffset += 3;
                                    g.setClip(GameCanvas.midX + 50 - (blinkFrameWidth << 1), GameCanvas.midY - 80 - (blinkFrameHeight >> 1),
                                            (blinkFrameWidth << 2) - blinkOffset, blinkFrameHeight);
                                    g.drawImage(blinkImage, GameCanvas.midX + 50, GameCanvas.midY - 80, 3);
                                }
                            }
                        } else if (blinkImage != null) {
                            blinkImage = null;
                        }
                        if (lastDirection != -1) {
                            switch (lastDirection) {
                                case 0:
                                    if (focusX < maxFrames) {
                                        focusX += barSpeedTop;
                                        bottomBarSize += barSpeedBottom;
                                        g.setColor(0);
                                        g.fillRect(0, 0, GameCanvas.screenWidth, focusX);
                                        g.fillRect(0, GameCanvas.screenHeight - bottomBarSize, GameCanvas.screenWidth, bottomBarSize);
                                        break;
                                    }
                                    g.setColor(0);
                                    g.fillRect(0, 0, GameCanvas.screenWidth, maxFrames);
                                    g.fillRect(0, GameCanvas.screenHeight - bottomBarHeight, GameCanvas.screenWidth, bottomBarHeight);
                                    g.setClip(0, maxFrames, GameCanvas.screenWidth, GameCanvas.screenHeight - maxFrames - bottomBarHeight);
                                    break;
                                case 1:
                                    if (focusX > maxFrames) {
                                        focusX += barSpeedTop;
                                        bottomBarSize += barSpeedBottom;
                                        g.setColor(0);
                                        g.fillRect(0, 0, GameCanvas.screenWidth, focusX);
                                        g.fillRect(0, GameCanvas.screenHeight - bottomBarSize, GameCanvas.screenWidth, bottomBarSize);
                                        break;
                                    }
                                    g.setColor(0);
                                    g.fillRect(0, 0, GameCanvas.screenWidth, maxFrames);
                                    g.fillRect(0, GameCanvas.screenHeight - bottomBarHeight, GameCanvas.screenWidth, bottomBarHeight);
                                    g.setClip(0, maxFrames, GameCanvas.screenWidth, GameCanvas.screenHeight - maxFrames - bottomBarHeight);
                                    break;
                            }
                        }
                        if (aboutFlag) {
                            creditsTimer++;
                            g.setClip(0, GameCanvas.screenHeight - bottomBarHeight + 5, GameCanvas.screenWidth, bottomBarHeight - 5);
                            g.setColor(0x9FA598);
                            if (buttonLabels != null) {
                                for (int i = 0; i < buttonLabels.length; i++) {
                                    int lineY = GameCanvas.screenHeight + i * 25 - creditsTimer * creditSpeed;
                                    if (lineY > GameCanvas.midY && lineY < GameCanvas.screenHeight) {
                                        drawOutlinedText(g, buttonLabels[i], GameCanvas.midX, lineY, 0xE1BE77, 0x381001, Graphics.HCENTER | Graphics.TOP);
                                    }
                                }
                            }
                            g.setClip(0, maxFrames, GameCanvas.screenWidth, GameCanvas.screenHeight - maxFrames - bottomBarHeight);
                        }
                        if (paused) {
                            if (charStats == null) {
                                charStats = new int[GameCanvas.screenWidth * GameCanvas.screenHeight];
                                for (int i = 0; i < GameCanvas.screenWidth * GameCanvas.screenHeight; i++) {
                                    charStats[i] = noSelection;
                                }
                            }
                            g.drawRGB(charStats, 0, GameCanvas.screenWidth, 0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight, true);
                        } else {
                            if ((!rainActive2) && (charStats != null)) {
                                charStats = null;
                            }
                        }
                        if (rainActive2) {
                            if (charStats == null) {

                                charStats = new int[GameCanvas.screenWidth * GameCanvas.screenHeight];
                                for (int i = 0; i < GameCanvas.screenWidth * GameCanvas.screenHeight; i++) {

                                    charStats[i] = 0x55300000;
                                }
                            }

                            g.drawRGB(charStats, 0, GameCanvas.screenWidth, 0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight, true);

                            int screenWidth = GameCanvas.screenWidth;
                            int screenHeight = GameCanvas.screenHeight;
                            int randomRainBlink;

                            randomRainBlink = RandomUtil.range(0, 100);
                            if ((randomRainBlink > 97) && (randomRainBlink < 4)) {
                                g.setColor(0xC7F4FA);

                                g.fillRect(0, 0, screenWidth, screenHeight);

                            }
                            if (levelTable == null) {

                                levelTable = new short[100][4];

                                for (int i = 0; i < levelTable.length; i++) {

                                    levelTable[i][0] = (short) RandomUtil.range(20, screenWidth + 50);
                                    levelTable[i][1] = (short) RandomUtil.range(0, screenHeight);
                                    levelTable[i][2] = (short) RandomUtil.range(1, 10);
                                    levelTable[i][3] = (short) RandomUtil.range(1, 8);
                                }
                            }

                            for (int i = 0; i < levelTable.length; i++) {

                                // 落出屏幕的雨滴从顶部重新生成
                                if (levelTable[i][1] > screenHeight || levelTable[i][0] < 0) {
                                    levelTable[i][0] = (short) RandomUtil.range(20, screenWidth + 50);
                                    levelTable[i][1] = -10;

                                    levelTable[i][2] = (short) RandomUtil.range(1, 15);
                                    levelTable[i][3] = (short) RandomUtil.range(3, 10);
                                }
                                levelTable[i][1] += levelTable[i][3];
                                levelTable[i][0] -= 3;

                                g.setColor(0xFFFFFF);
                                g.drawLine(levelTable[i][0], levelTable[i][1], levelTable[i][0] - ((levelTable[i][2] << 10) / seedValue), levelTable[i][1] + levelTable[i][2]);
                            }
                        } else {
                            if (levelTable != null) {
                                levelTable = null;
                            }
                            if ((!paused) && (charStats != null)) {
                                charStats = null;
                            }
                        }
                        if (confirming) {
                            GameCanvas.resetClip(g);
                            if (getTable(detailIndex)[detailRow] >= 0) {
                                // 按类型选择头像
                                SpriteSheet portrait;
                                switch (getTable(detailIndex)[detailRow] & 0xFF) {
                                    case 0:
                                        portrait = attrIcon0;
                                        break;
                                    case 1:
                                        portrait = attrIcon1;
                                        break;
                                    case 2:
                                        portrait = attrIcon2;
                                        break;
                                    case 3:
                                        portrait = attrIcon3;
                                        break;
                                    case 5:
                                        portrait = iconSlotE;
                                        break;
                                    case 6:
                                        portrait = iconSlotF;
                                        break;
                                    case 7:
                                        portrait = iconSlotG;
                                        break;
                                    default:
                                        portrait = attrIcon0;
                                        break;
                                }
                                if (busy) {
                                    portrait.drawFrame(g, getTable(detailIndex)[detailRow + 1], 0, GameCanvas.screenHeight - 80, false);
                                } else {
                                    portrait.drawFrame(g, getTable(detailIndex)[detailRow + 1], GameCanvas.screenWidth, GameCanvas.screenHeight - 80, true);
                                }
                            }

                            drawPanelFrame(g, 0, GameCanvas.screenHeight - 80, GameCanvas.screenWidth, 80, true);

                            g.setColor(0x0);
                            dialogBox.draw(g, true);

                            GameCanvas.resetClip(g);

                            if ((!dialogBox.isComplete()) ||
                                    (detailRow < getTable(detailIndex).length - 5)) {
                                sprites.drawFrame(g, 25, GameCanvas.midX, GameCanvas.screenHeight - 3, false);
                            }
                            if ((GameCanvas.isPressed(32769)) || (GameCanvas.isPressed(32772))) {
                                if (dialogBox.isComplete()) {
                                    if (detailRow == getTable(detailIndex).length - 5) {
                                        confirming = false;
                                        Controller.redrawNeeded = true;

                                        GameCanvas.mode = GameCanvas.normalMode;
                                    } else {
                                        detailRow += 5;

                                        dialogBox.reset();

                                        dialogBox.scrollOffset = (dialogBox.lineHeight << 1);

                                        dialogBox.fullyShown = false;

                                        busy = ((getTable(detailIndex)[detailRow] & 0x400) == 0);

                                        menuBounds[0] = 6;
                                        menuBounds[2] = (GameCanvas.screenWidth - 6);

                                        dialogBox.setBounds(menuBounds[0] + 4,
                                                menuBounds[3] - menuBounds[5] + 15,
                                                menuBounds[2] - 16, itemGrid.lineHeight << 1, 0);
                                        dialogBox.setText(GameBase.skillNames[getTable(detailIndex)[(detailRow + 2)]], false);

                                        MenuItem magic_Effect;
                                        if (getTable(detailIndex)[(detailRow + 3)] != -1
                                                && (magic_Effect = (Player) MenuItem.find(getTable(detailIndex)[(detailRow + 3)])) != null) {
                                            magic_Effect.playAction(167, getTable(detailIndex)[(detailRow + 4)], false, true);
                                        }
                                    }
                                } else {
                                    dialogBox.advance(1);
                                }
                            }
                        }
                        if (loading) {
                            drawBattle(g);
                        }
                        if ((animating) && (!continueFlag)) {
                            drawMenu(g);
                        }
                        if (activeMap >= 0) {
                            // 转场：黑条交错横向滑过屏幕
                            activeMap += centerX;
                            GameCanvas.resetClip(g);
                            g.setColor(0);
                            int barH = 8;
                            int barCount = (GameCanvas.screenHeight + barH) / barH;
                            for (int i = 0; i < barCount; i++) {
                                if ((i & 0x1) == 0) {
                                    g.fillRect(activeMap - GameCanvas.screenWidth, i << 3, GameCanvas.screenWidth + centerX, barH);
                                } else {
                                    g.fillRect(GameCanvas.screenWidth - activeMap, i << 3, GameCanvas.screenWidth + centerX, barH);
                                }
                            }
                            if (activeMap >= GameCanvas.screenWidth) {
                                if (activeMap < GameCanvas.screenWidth + centerX) {
                                    Player.leader.onTransition();
                                } else if (activeMap >= GameCanvas.screenWidth << 1) {
                                    activeMap = -1;
                                    Controller.redrawNeeded = true;
                                }
                            }
                        }
                        if (Controller.levelEnded) {
                            rainActive2 = false;
                            Controller.reset();
                            if ((Controller.nextLevel >= 0) &&
                                    (Controller.nextLevel < GameBase.levelCount - 1)) {
                                GameBase.levelIndex = Controller.nextLevel;
                                changeScreen(5);
                            } else if (Controller.nextLevel == -2) {
                                changeScreen(11);
                            } else {
                                gameLoaded = false;
                                changeScreen(4);
                            }
                        } else if ((!loading) && (!animating)) {
                            if (!Player.locked) {
                                if (!rainActive2) {
                                    if (GameCanvas.isPressed(16389)) {
                                        changeScreen(7);

                                        shuffleOrder = new int[menuEntries.length];
                                        for (int i = 0; i < shuffleOrder.length; i++) {
                                            shuffleOrder[i] = i;
                                        }
                                    } else if (GameCanvas.isPressed(55)) {
                                        changeScreen(7);
                                        shuffleOrder = new int[menuEntries.length];
                                        for (int i = 0; i < shuffleOrder.length; i++) {
                                            shuffleOrder[i] = i;
                                        }
                                        goldAmount = 0;
                                        cursorIndex2 = 0;
                                        subMenuIndex = 4;
                                    } else if (GameCanvas.isPressed(57)) {
                                        changeScreen(7);
                                        shuffleOrder = new int[menuEntries.length];
                                        for (int i = 0; i < shuffleOrder.length; i++) {
                                            shuffleOrder[i] = i;
                                        }
                                        goldAmount = 0;
                                        cursorIndex2 = 0;
                                        subMenuIndex = 1;
                                    } else if (Player.target != null) {
                                        if ((GameCanvas.isPressed(32772)) ||
                                                (Player.target.contains(Player.pointer))) {
                                            switch (Player.target.type) {
                                                case 168:
                                                    Player.interact(Player.target);
                                                    break;
                                                default:
                                                    Player.hero.faceTo(Player.target);
                                                    openDetail(Player.target.detailId());
                                                    break;
                                            }
                                        }
                                    }
                                }
                            }
                        }
                        if (firstRun) {
                            firstRun = false;
                            g.setColor(0);
                            g.fillRect(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
                        }
                    }
                    break;
                }
                if (exitRequested) {
                    if (GameState.waiting && GameCanvas.isPressed(32772)) {
                        dismissPrompt();
                        GameState.waiting = false;
                    }
                    drawPauseMenu(g, subMenuIndex);
                    if (exitPending && !busy2) {
                        if (GameCanvas.isPressed(16386)) {
                            if (--subMenuIndex < 0) {
                                subMenuIndex = 5;
                            }
                            cursorIndex2 = 0;
                            goldAmount = 0;
                        }
                        if (GameCanvas.isPressed(16387)) {
                            if (++subMenuIndex > 5) {
                                subMenuIndex = 0;
                            }
                            cursorIndex2 = 0;
                            goldAmount = 0;
                        }
                        if (GameCanvas.isPressed(16385) || GameCanvas.isPressed(16389) || GameCanvas.isPressed(16388)) {
                            switch (subMenuIndex) {
                                case 2: {
                                    // 只有持有可用物品时才打开物品子菜单
                                    int usable = 0;
                                    for (int i = 1; i < Player.itemCounts.length; i++) {
                                        if (Player.itemCounts[i] > 0 && itemSlot(i) != -1) {
                                            usable++;
                                        }
                                    }
                                    if (usable != 0) {
                                        cheatB = true;
                                        exitPending = false;
                                    }
                                    break;
                                }
                                case 3:
                                    if (skillCount() > 0) {
                                        cheatA = true;
                                        exitPending = false;
                                        subListIndex = 0;
                                    }
                                    break;
                                default:
                                    break;
                            }
                        }
                        if (GameCanvas.isPressed(16390)) {
                            exitRequested = false;
                            Controller.redrawNeeded = true;
                        }
                    }
                }
                break;
            case 8:
            case 9:
                Dialog pane = itemGrid;
                if (GameCanvas.isHeld(32768)) {
                    pane.scroll(-4);
                } else if (GameCanvas.isHeld(32769)) {
                    pane.scroll(4);
                }

                drawPanel(g, currentState == 8 ? 5 : 6);
                if (GameCanvas.isPressed(16389) || GameCanvas.isPressed(32772) || GameCanvas.isPressed(16390)) {
                    changeScreen(pressCount);
                }
                break;
            case 11:
                drawDialog(g, "读取上次保存的游戏吗？", "是", "否", true);
                if (GameCanvas.isPressed(16390)) {
                    changeScreen(4);
                } else if (GameCanvas.isPressed(16389)) {
                    changeScreen(19);
                }
                break;
            case 12:
                drawDialog(g, "确定要退出吗？", "是", "否", true);
                if (GameCanvas.isPressed(16390)) {
                    changeScreen(4);
                } else if (GameCanvas.isPressed(16389)) {
                    GameCanvas.quit();
                }
                break;
            case 13:
                drawDialog(g, "是否开启音乐", "是", "否", true);
                if (GameCanvas.isPressed(16390) || GameCanvas.isPressed(32772)) {
                    soundOn = false;
                    changeScreen(4);
                } else if (GameCanvas.isPressed(16389)) {
                    soundOn = true;
                    changeScreen(4);
                }
                break;
            case 14:
                drawPanel(g, menuIndex);
                if (animating) {
                    drawMenu(g);
                } else {
                    switch (menuIndex) {
                        case 0:
                        case 1:
                            if ((GameCanvas.isPressed(32772)) ||
                                    (GameCanvas.isPressed(16389))) {
                                int slot = itemGrid.selectedId(0);
                                if (slot > 0) {
                                    if (menuIndex == 1) {
                                        loadLayout(1, slot, CodeTables.shortTable[(slot + 4)]);
                                        break;
                                    }
                                    if (Player.itemCounts[(slot / 13)] >= 99) {
                                        showMessage("包中该物品已满");
                                    } else {
                                        int price = discountEnabled ?
                                                (CodeTables.shortTable[(slot + 7)] << 3) / 10 :
                                                CodeTables.shortTable[(slot + 7)];
                                        if (price <= Player.gold) {
                                            loadLayout(0, slot, CodeTables.shortTable[(slot + 4)]);
                                        } else {
                                            showMessage("金钱不足");
                                            pressCount = currentState;
                                        }
                                    }
                                } else {
                                    updateList(itemGrid, menuIndex);
                                }
                            } else {
                                updateList(itemGrid, menuIndex);
                            }
                            break;
                    }
                    if ((GameCanvas.isPressed(16386)) || (GameCanvas.isPressed(16387))) {
                        menuIndex = RandomUtil.wrap(menuIndex + 1, 0, 2);
                        actionDone = true;
                        actionPending = true;
                    } else if (GameCanvas.isPressed(16390)) {
                        changeScreen(6);
                    }
                }
                break;
            case 15:
                drawPanel(g, menuIndex);
                if (animating) {
                    drawMenu(g);
                } else {
                    updateList(itemGrid, menuIndex);

                    if ((GameCanvas.isPressed(32772)) ||
                            (GameCanvas.isPressed(16389))) {
                        if (menuIndex == 2) {
                            dualSelect = true;
                        }
                        selectedItem = itemGrid.selectedId(0);
                        if (selectedItem < 0) {
                            delayTicks = 0;
                            break;
                        }
                        Player pawn = Player.get(0, unitIndex);
                        boolean allowUse = true;
                        if (menuIndex == 2) {
                            if (pawn.getStat(15) < CodeTables.shortTable[(selectedItem + 7)]) {
                                allowUse = false;

                                showMessage("真气不足");
                            }
                        } else if ((menuIndex == 3) && (CodeTables.shortTable[(selectedItem + 10)] != 0)) {
                            if ((CodeTables.shortTable[(selectedItem + 10)] == 1) &&
                                    (!Player.hasStatus(0, (byte) 0))) {
                                allowUse = false;

                                showMessage("无人死亡");
                            } else if ((CodeTables.shortTable[(selectedItem + 10)] == 2) &&
                                    (!Player.hasStatus(0, (byte) 1))) {
                                allowUse = false;

                                showMessage("无人中毒");
                            } else if ((CodeTables.shortTable[(selectedItem + 10)] == 3) &&
                                    (!Player.hasStatus(0, (byte) 2))) {
                                allowUse = false;

                                showMessage("无人昏睡");
                            }
                        }
                        if (allowUse) {
                            if (menuIndex == 2) {
                                actionCode = 7;
                            } else if (menuIndex == 3) {
                                actionCode = 8;
                            }
                            if (menuIndex != 4) {
                                delayTicks = 2;
                                if (actionCode == 8) {
                                    dirty = false;
                                } else if (CodeTables.shortTable[selectedItem] > 0) {
                                    dirty = false;
                                } else if ((CodeTables.shortTable[selectedItem] == 0) && ((CodeTables.shortTable[(selectedItem + 11)] == 1) || (CodeTables.shortTable[(selectedItem + 11)] == 2))) {
                                    dirty = false;
                                } else {
                                    dirty = true;
                                }
                                if (dirty) {
                                    cursorPos = Player.findByStatus(1, (byte) 5);
                                    activeDialog = Player.get(1, cursorPos);
                                } else if ((menuIndex == 3) && (CodeTables.shortTable[(selectedItem + 10)] != 0)) {
                                    if ((CodeTables.shortTable[(selectedItem + 10)] == 1) && (Player.hasStatus(0, (byte) 0))) {
                                        cursorPos = Player.findByStatus(0, (byte) 0);
                                        activeDialog = Player.get(0, cursorPos);
                                    }
                                    if ((CodeTables.shortTable[(selectedItem + 10)] == 2) && (Player.hasStatus(0, (byte) 1))) {
                                        cursorPos = Player.findByStatus(0, (byte) 1);
                                        activeDialog = Player.get(0, cursorPos);
                                    }
                                    if ((CodeTables.shortTable[(selectedItem + 10)] == 3) && (Player.hasStatus(0, (byte) 2))) {
                                        cursorPos = Player.findByStatus(0, (byte) 2);
                                        activeDialog = Player.get(0, cursorPos);
                                    }
                                } else {
                                    cursorPos = unitIndex;
                                    activeDialog = Player.get(0, cursorPos);
                                }
                                changeScreen(6);
                            } else {
                                // menuIndex == 4 购买物品
                                int price = discountEnabled ?
                                        (CodeTables.shortTable[(selectedItem + 7)] << 3) / 10 :
                                        CodeTables.shortTable[(selectedItem + 7)];
                                if (Player.gold - price >= 0) {
                                    if (Player.itemCounts[(selectedItem / 13)] >= 99) {
                                        showMessage("包中该物品已满");
                                    } else {
                                        Player.gold -= price;
                                        Player.addItem(selectedItem / 13, 1);
                                    }
                                } else {
                                    pressCount = currentState;
                                    showMessage("金钱不足");
                                }
                            }
                        }
                    } else if (GameCanvas.isPressed(16390)) {
                        changeScreen(6);
                        delayTicks = 0;
                        dualSelect = false;
                    }
                }
                break;
            case 16:
                drawDialog(g, "确定返回主菜单吗？未保存的游戏数据将会丢失。", "是", "否", true);
                if (GameCanvas.isPressed(16389)) {
                    Controller.reset();
                    cheatB = false;
                    cheatA = false;
                    exitPending = true;
                    changeScreen(4);
                } else if (GameCanvas.isPressed(16390)) {
                    changeScreen(6);
                }
                break;
            case 18:
                GameState.draw(g);
                GameState.update();
                break;
            case 19:
                Graphics gr = g;
                drawBackground(g, true);

                GameBase.fontArray[0].drawText(helpLabels[helpIndex], gr, GameCanvas.midX, 25, Graphics.HCENTER | Graphics.TOP);

                int count = GameBase.saveSlots.length;
                for (int i = 0; i < count; i++) {
                    drawBoxWithBorder(gr, 15, 50 + i * 80, GameCanvas.screenWidth - 30, 70);
                    gr.setColor(0x0);
                    if (!GameBase.saveSlots[i].equals("null")) {
                        int splitIdx = GameBase.saveSlots[i].indexOf("t");
                        drawOutlinedText(gr, GameBase.saveSlots[i].substring(0, splitIdx), 30, 40 + i * 80 + 20, 0xC9D3B1, 0x0B140D, Graphics.LEFT | Graphics.TOP);
                        drawOutlinedText(gr, GameBase.saveSlots[i].substring(splitIdx + 1), 30, 40 + i * 80 + 40, 0xC9D3B1, 0x0B140D, Graphics.LEFT | Graphics.TOP);
                    } else {
                        drawOutlinedText(gr, "暂无记录", GameCanvas.midX, 30 + i * 80 + ((80 - GameCanvas.dialogFont.getHeight()) >> 1), 0xC9D3B1, 0x0B140D, Graphics.HCENTER | Graphics.TOP);
                    }
                    if (i == GameBase.slotIndex) {
                        drawBlinkingArrows(gr, 15, 50 + i * 80, GameCanvas.screenWidth - 30, 70);
                    }
                }

                if (GameCanvas.isPressed(16384)) {
                    if (--GameBase.slotIndex < 0) {
                        GameBase.slotIndex = count - 1;
                    }
                }
                if (GameCanvas.isPressed(16385)) {
                    if (++GameBase.slotIndex > count - 1) {
                        GameBase.slotIndex = 0;
                    }
                }
                if ((GameCanvas.isPressed(16388)) || (GameCanvas.isPressed(16389))) {
                    if (helpIndex == 0) {
                        GameBase.saveSlots[GameBase.slotIndex] = GameBase.slotSummary();

                        GameBase.saveSlotList();

                        Player.resetRecord(GameConstants.tagNames[GameBase.slotIndex], 2);

                        GameBase.saveGame(GameConstants.tagNames[GameBase.slotIndex]);

                        Player.saveRecord(GameConstants.tagNames[GameBase.slotIndex]);
                    } else if (helpIndex == 1) {
                        if (!GameBase.saveSlots[GameBase.slotIndex].equals("null")) {
                            GameBase.loadGame(GameConstants.tagNames[GameBase.slotIndex]);

                            Player.loadRecord(GameConstants.tagNames[GameBase.slotIndex]);

                            updateState(-2, 0);
                            GameState.reset();
                            Player.refreshAll = true;
                            exitRequested = false;
                        }
                    }
                }
                if (GameCanvas.isPressed(16390)) {
                    if (exitRequested) {
                        changeScreen(6);
                    } else {
                        changeScreen(4);
                    }
                }
                break;
            case 20:
                Controller.drawLanding(g);
                if (animating) {
                    drawMenu(g);
                }
                if (paused) {
                    if (charStats == null) {
                        charStats = new int[GameCanvas.screenWidth * GameCanvas.screenHeight];
                        for (int i = 0; i < GameCanvas.screenWidth * GameCanvas.screenHeight; i++) {
                            charStats[i] = noSelection;
                        }
                    }
                    g.drawRGB(charStats, 0, GameCanvas.screenWidth, 0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight, true);
                } else {
                    if (charStats != null) {
                        charStats = null;
                    }
                }
                if (GameCanvas.isPressed(42)) {
                    int tile = Controller.tileAt(0, Player.hero.posX >> 4, Player.hero.posY >> 4);
                    boolean blocked = (tile == 10);
                    if ((blocked) || (Controller.isOccupied(Player.hero.tile))) {
                        GameBase.landingBlocked = true;
                        showMessage("请选择正确的降落点.");
                    } else {
                        GameBase.landingBlocked = false;
                        GameBase.landingChosen = true;
                        Player.hero.setState(1);
                        Player.hero.landed = true;
                        changeScreen(6);
                    }
                }
                break;
            case 22:
                fillArea(g, 0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight, 16777215);
                bgSprite.draw(g, 0, 0);
                if (bgSprite.finished) {
                    bgSprite.setAnimation(3, 15);
                    bgSprite.setPosition(GameCanvas.midX, GameCanvas.midY);
                    currentState = 1;
                }
                break;
            default:
                break;
        }
        return true;

    }
}
