/*
 * Runs the game's screen state machine. drawFrame is called once per frame, branches on
 * currentState, draws that screen and reads keys through GameCanvas.isPressed. changeScreen
 * switches states and loads the shared sprites, images and fonts those screens need. In the map
 * state, drawState dispatches on subMenuIndex to the in-game menu tabs, and drawBattle runs
 * turn-based combat as a second state machine keyed by battleState. A modal message box (openMenu,
 * drawMenu, applyAction) and a story dialogue (openDetail) draw over the map and clear
 * Controller.mapActive while open. Nearly all state sits in static fields shared by these methods,
 * and item and skill data come from CodeTables.shortTable in 13-short records, so the order in
 * which flags change between frames matters.
 */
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
    /**
     * Foreground animation of the intro. It is created when state 1 ends, drawn with bgSprite in
     * state 2, and disposed there together with bgSprite before the music question appears.
     */
    private static MenuItem fgSprite;
	/**
	 * Portrait items for the party panel. selectedPortrait draws the highlighted member with
	 * animation frame portraitFrame + 4. The two other items draw the remaining members in turn,
	 * so each row keeps its own animation state. All three are created together the first time the
	 * main menu opens.
	 */
	private static MenuItem otherPortrait0;
	private static MenuItem otherPortrait1;
	private static MenuItem selectedPortrait;
	/**
	 * Item created from sheet 189 on the first main-menu entry. Only its sprite is kept, as
	 * frameSprite, which drawMenu uses to draw the frame behind the battle command cursor.
	 */
	private static MenuItem backItem;
	/**
	 * Cursor that drawMenu places at one of the direction positions of the battle command frame,
	 * chosen by the value stored for the acting unit's slot in directions.
	 */
	private static MenuItem directionCursor;
   /**
    * Created the first time battle command 11 is taken, drawn three times around the hero in
    * battle state 11, and disposed when that state hands over to the victory sequence.
    */
   private static MenuItem battleEffect;  // effect of the destroy command
    /** 界面通用精灵表（箭头等） */
    private static SpriteSheet sprites;
	/**
	 * Sheet of backItem, used only for frame 1 of the battle command layout in drawMenu.
	 */
	private static SpriteSheet frameSprite;
    /**
     * Item icon sheet. Frame numbers come from entry 8 of an item record. It is found once, but
     * loadSprite runs on it on every first-time main-menu setup.
     */
    static SpriteSheet icons;
    /** 剧情对话中按类型选用的头像精灵表 */
    private static SpriteSheet portraitSheet0;
    private static SpriteSheet portraitSheet1;
    private static SpriteSheet portraitSheet2;
    private static SpriteSheet portraitSheet3;
    /**
     * Only these seven sheets are kept. The story portrait switch sends any type without its own
     * sheet, including 4, to portraitSheet0.
     */
    private static SpriteSheet portraitSheet5;
    private static SpriteSheet portraitSheet6;
    private static SpriteSheet portraitSheet7;
    /** 主菜单界面顶部绘制的图片 */
    private static Image splashImage;
    /** 加载界面面板图 */
    static Image panelImage;
    /** 加载进度条图片 */
    static Image loadingBar;
    /**
     * Image loaded when the exit question (state 12) opens. It is cached here and not loaded
     * again.
     */
    private static Image frameImage;
    /**
     * List rectangle as x, y, width, height. drawPanel rebuilds it every frame from the screen
     * size and passes it to fillItemList when the list is rebuilt.
     */
    private static int[] boxRect = new int[4];
	/**
	 * Copy that drawMenu takes of the first four menuBounds entries each time it draws the box. It
	 * positions the title, rows and highlight bar.
	 */
	private static int[] savedBoxRect = new int[6];
    /** 剧情对话框 */
    private static Dialog dialogBox;

    /** 列表组件（帮助、关于与物品列表） */
    private static Inventory itemGrid;
	/**
	 * Set by changeScreen for the confirm dialogs. drawDialog lays out dialogBox only on the next
	 * frame, clears the flag, and afterwards just draws the cached text.
	 */
	static boolean dialogDirty;
    /**
     * Description of the highlighted list entry, built by buildDescription and wrapped by
     * drawPendingText. An empty string means no entry is selected.
     */
    private static String descriptionText;

    /** 为真时绘制菜单层 */
    public static boolean menuOpen;
	/**
	 * Title of the message box, or null for no title. A null title also makes the box one line
	 * shorter, as openMenu adds a row only when a title is present.
	 */
	private static String currentTitle;
	/**
	 * Rows of the message box. showRewardMessage may fill rows 2 onward with learned skills, so
	 * there is room for only six skill lines after the experience and level rows.
	 */
	private static String[] menuLines = new String[8];
	/**
	 * Action code for each row. loadLayout copies them from layoutTable, and applyAction receives
	 * the one at the cursor, or at the direction position for the battle layout.
	 */
	private static byte[] menuActions = new byte[8];
	/**
	 * Record offset of the shop item for the buy and sell layouts, or the party index for the
	 * battle command layout, as drawMenu reads it with Player.getUnit.
	 */
	private static int menuSubject;
	/**
	 * Number of rows drawMenu shows. The row loop and the wrap of menuCursor both use it.
	 */
	private static int itemCount;
	/**
	 * layoutTable row that opened the box (0, 1 or 2), or -1 and -2 for plain messages. drawMenu
	 * runs the row action on confirm only for 0 to 2, and 2 also selects the direction-frame
	 * display.
	 */
	private static int menuLayout;
    /** 对话框边界数据 */
    private static int[] menuBounds = new int[6];
	/**
	 * adjustSelection wraps it only when it is not negative, so plain messages keep -1 and never
	 * highlight a row.
	 */
	static int menuCursor;// 当前选中项, 小于0表示无选择
    /** 所选菜单命令（-1 无，4 买，5 卖，6 攻击，7 技能，8 物品 …） */
    private static int actionCode;

    /** 剧情对话是否正在显示 */
    private static boolean storyShowing;

    /** 当前剧情编号 */
    private static int storyIndex;

    /** 当前剧情数据下标，每段占 5 项 */
    private static int storyRow;

    /** 头像是否画在左侧 */
    private static boolean portraitOnLeft;

    /**
     * While true, the map branch of drawFrame calls drawBattle every frame after the story
     * dialogue and before the message box. setBattleActive sets it.
     */
    static boolean inBattle;
	/**
	 * Party index of the last member whose experience message was shown. Item rewards set it to 2,
	 * which is also the rewards index that showRewardMessage reads for them.
	 */
	private static int rewardIndex;
   /**
    * Values used by drawBattle: 0 wait for the command key, 1 command menu open, 2 choose target,
    * 3 commit, 4 player animation, 5 and 6 enemy attack, 7 rewards, 8 flee, 11 destroy effect, 17
    * failed escape pause, 100 enemy setup.
    */
   static int battleState;                // battle state
   /**
    * Battle state 15 stores the chosen record offset here, and states 2 to 4 then read skill and
    * item fields as shortTable[delayTicks + n]. States 7 and 8 reuse it as a frame counter, so it
    * is reset on entering them.
    */
   static int delayTicks;           // offset of the skill record, also used as a frame timer
    /** 目标是否为敌方单位 */
    static boolean targetIsEnemy;

    /** 目标单位索引 */
    private static int cursorPos;

    /** 目标单位 */
    private static Player chosenTarget;
	/**
	 * Row of GameConstants.startPositions used for a new game. A successful load replaces it with
	 * the slot stored in Player.levelInfo.
	 */
	static int selectedSlot;
	/**
	 * Request handled by updateState: -3 start over, -2 load the saved position, -1 go to the
	 * start position of selectedSlot.
	 */
	static int nextState;
    /** 当前界面状态 */
    static int currentState;

    /** 界面帧计数；加载界面中作为进度值 */
    private static int loadProgress;

    /** 弹出界面关闭后返回的界面状态 */
    static int returnState;
   /**
    * Enemy index advanced by Player.findNext between enemy actions. Battle states 5, 6 and 100
    * read the acting enemy from it.
    */
   private static int actingEnemy;               // acting enemy unit
    /** 物品/技能界面当前页签 */
    private static int menuIndex;

    /** 游戏内菜单选中项 */
    private static int subMenuIndex;

    /**
     * When true, drawPanel rebuilds itemGrid on its next frame and clears the flag. Without it the
     * list keeps its old contents after a purchase or tab change.
     */
    private static boolean rebuildList;

    /**
     * Decides whether a rebuild moves the selection to the first entry, or to the saved skill
     * cursor in mode 2, or keeps the current one. applyAction clears it, so the cursor stays put
     * after buying or selling.
     */
    private static boolean resetListSelection;

    /** 主菜单选中项索引 */
    private static int mainMenuIndex;

    /** 主菜单项 */
    private static String[] mainMenuItems = {"新游戏", "继续游戏", "声音", "帮助", "关于", "退出"};

    /**
     * Cleared when the last level ends and the game returns to the main menu.
     */
    public static boolean gameLoaded = false;
    /** 字幕滚动画面是否显示中 */
    static boolean creditsShowing = false;
    /** 字幕是否可跳过 */
    static boolean creditsSkippable = false;
    /** 底部滚动文字是否显示 */
    static boolean bottomTextShown = false;
    /** 上下黑边模式（-1 无，0 展开，1 收起） */
    static byte letterboxMode = -1;
    /** 上黑边的最终高度 */
    static int topBarHeight = 60;
    /** 下黑边的最终高度 */
    static int bottomBarHeight = 120;
    /** 上下黑边每帧变化量 */
    static int barSpeedTop;
    /**
     * Added to bottomBarSize each animating frame, like barSpeedTop to topBarSize. In mode 1 the
     * bars change only while topBarSize is above topBarHeight, so closing bars need negative
     * speeds.
     */
    static int barSpeedBottom;
    /** 上下黑边当前高度 */
    static int topBarSize = 0;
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
    public static String[] creditLines;
    /** 字幕当前纵坐标 */
    public static int creditScrollY;
    /** 字幕停止位置：0=底部对齐，1=顶部对齐，2=居中 */
    public static int creditAlign = 0;
    /** 为真时画面覆盖暗色遮罩 */
    public static boolean paused = false;

    /** 暗色遮罩的像素颜色 */
    private static int dimColor = Integer.MIN_VALUE;

    /** 雨线倾斜计算用的除数 */
    private static int rainSlantDivisor = 1774;

    /** 雨滴数据 [x, y, 长度, 速度] */
    private static short[][] rainDrops = new short[100][4];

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
    static int[] overlayPixels;
    /**
     * Labels of the six in-game tabs. Their order matches the cases 0 to 5 of drawState, which is
     * called with subMenuIndex.
     */
    private static String[] strSubMenu = {"\u89d2\u8272", "\u5185\u529f", "\u88c5\u5907", "\u7269\u54c1", "\u4efb\u52a1",
            "\u7cfb\u7edf"};
    /** 游戏内菜单是否打开 */
    private static boolean gameMenuOpen = false;
    /**
     * Labels of the member detail sub-tabs. menuTab 1 and 2 read them as subTabLabels[menuTab -
     * 1].
     */
    private static String[] subTabLabels = {
        "装备", "技能"
    };
    /**
     * Shared counter of drawBlinkingArrows. It cycles through 1 to 8 and then 0, and the brackets
     * jump outward while it is 8 or 0, so two calls in every nine push them out.
     */
    private static int blinkPhase;
    /**
     * Equipment category (0 to 4) whose grid rows hold the cursor in drawScreen. It skips empty
     * categories and wraps to 0 past 4.
     */
    private int listIndex = 0;
    /**
     * Cursor position inside each of the five equipment categories. Every category change resets
     * all five to 0, so moving between categories always starts at the first item.
     */
    private int[] cursorPositions = new int[5];
    /**
     * Item id under the equipment cursor. It is written while the grid is drawn with focus, which
     * lets the target chooser on later frames know which item to equip.
     */
    private int selectedEquipId;
    /**
     * While true, drawScreen shows the who-to-equip box instead of the grid and returns before the
     * grid code runs.
     */
    private boolean choosingEquipTarget = false;
    /**
     * Index into the list of usable owned items that drawItemList builds every frame. It is only
     * meaningful while that list is not empty.
     */
    private int itemCursor;
    /**
     * While true, drawItemList shows the who-to-use box for the item at itemCursor instead of the
     * grid.
     */
    private boolean choosingItemTarget = false;
    /** 游戏内菜单项（存档界面以此为标题） */
    private static String[] systemMenuLabels = {"保存游戏", "读取游戏", "声音", "游戏帮助", "回主菜单"};
    /** 系统菜单选中项；存档界面里 0=保存，1=读取 */
    private static int systemMenuIndex;
    /** 四种经脉对应的图标帧号 */
    private static int[] meridianFrameIds = {40, 39, 41, 38};
    /**
     * Offsets of the four meridian icons from the meridian figure, indexed by meridianIndex, with
     * meridianOffsetsY. Both are set in the static block.
     */
    private static int[] meridianOffsetsX;
    private static int[] meridianOffsetsY;
    /** 0：选择角色，1：选择经脉类型，2：分配点数 */
    private static int viewMode;
    /** 每层标记的偏移，按 x、y 成对存放 */
    private static int[] pipOffsets;
    /**
     * Name and description of each meridian in pairs. Code reads the name of meridian k as
     * meridianLabels[k << 1].
     */
    private static String[] meridianLabels;
    /** 0：加一点，1：加满点 */
    private static int addOption;
    /**
     * Bonus label per meridian, indexed by meridianIndex, used in the summary and the level-up
     * notice.
     */
    private static String[] bonusNames;
    /**
     * Percent gained per layer for each meridian: 1, 3, 3 and 2. The summary multiplies it by the
     * layer count, for example 4 layers at 3 gives 12.
     */
    private static int[] bonusPercents;
    /**
     * Member shown in the meridian view, re-read from playerIndex at the start of each frame.
     */
    private static Player selectedPlayer;
    private static int playerIndex;
    /**
     * While true, the level-up notice covers the meridian dialog. The layer is added only when key
     * 16388 closes it.
     */
    private static boolean levelUpShown;
    /** 底部提示文字的滚动偏移 */
    private static int marqueeOffset;
    /**
     * True when the member detail view lists the equippable items for one slot instead of the five
     * worn slots.
     */
    private static boolean equipListOpen;
    /**
     * True while the skill tab of the detail view shows the who-to-heal box.
     */
    private static boolean choosingSkillTarget;
    private static int listScroll; // scroll offset for item list
    private static int cursorIndex2; // row currently highlighted in item list
    /**
     * Party index chosen in the who-to-use boxes. It wraps from the first member to the last and
     * back.
     */
    private int targetMember;
    /**
     * Member shown in the detail view. It is set while the party list draws the highlighted
     * member, so the detail view relies on that list having drawn first.
     */
    private Player viewedMember = null;
    /**
     * Whether keys go to the item grid. The tab bar takes keys only while both grid flags are
     * false and tabBarActive is set.
     */
    private static boolean itemGridFocused;
    /**
     * Whether keys go to the equipment grid. Set when the equipment tab is entered with any
     * wearable item in the bag.
     */
    private static boolean equipGridFocused;

    /**
     * True once a member has been confirmed in the party tab. drawState then shows the equipment
     * and skill sub-tabs for viewedMember.
     */
    private static boolean memberDetailOpen;
    /**
     * Sub-tab of the detail view: 1 equipment, 2 skills. Left and right wrap between them.
     */
    private static int menuTab;

    /** 游戏内菜单是否接受按键 */
    private static boolean tabBarActive;
    private String[] paidServiceNames = {"\u83b7\u53d6\u91d1\u94b1", "\u83b7\u53d6\u7b49\u7ea7\u5361",
            "\u53cc\u500d\u7ecf\u9a8c\u5361", "\u89e3\u9664\u7b49\u7ea7\u4e0a\u9650", "\u83b7\u53d6\u98de\u884c",
            "\u83b7\u53d6\u6253\u6298\u5361"};
    /**
     * Multiplier on experience rewards. showRewardMessage writes the gain as base*2 when it is 2
     * and passes base * expScale to addExp.
     */
    public static int expScale;
    public static byte selectedService;
    /** 价格是否打八折 */
    public static boolean discountEnabled;

    /** 列表顺序数组 */
    private static int[] shuffleOrder;
	/**
	 * Colour currently set in drawColoredText, read back before each character so a colour chosen
	 * by 'r' or 'g' stays for the following characters.
	 */
	private static int savedColor;
    /**
     * Titles for drawPanel modes 0 to 6: tabs 0 and 1 come first, then the skill, item, battle
     * shop, help and about titles.
     */
    private static String[] shopTabLabels;
    /**
     * Labels of message box rows. Each layoutTable pair refers to one of them by index.
     */
    private static String[] commandLabels;
	/**
	 * Per layout, pairs of (commandLabels index, action code). Row 0 is buy and cancel, row 1 sell
	 * and cancel, row 2 the seven battle commands.
	 */
	private static short[][] layoutTable;
	/**
	 * One-shot flag. The first time a member hits the level cap, showRewardMessage clears it and
	 * opens screen 18.
	 */
	private static boolean helpPending;
	private static int[] directions; // 各选择光标的方向位置
	/**
	 * Skill list cursor per party slot. drawPanel saves it every frame in mode 2, and fillItemList
	 * restores it when the list is rebuilt with a reset.
	 */
	private static int[] savedSkillCursor;
   private static boolean skillDescShown;           // shows the scrolling skill description
    /**
     * Sine by whole degree scaled by 1024, built in the static block and read by sinAt and cosAt.
     */
    private static short[] sineTable;
   /**
    * When set, the destroy command is refused, and a lost battle keeps the party alive and goes to
    * the flee state instead of ending. Winning or losing clears it.
    */
   static boolean escapeBlocked;
   /**
    * Set true on a victory and false on a defeat, so later code can tell how the battle ended.
    */
   static boolean battleEnding;
   private static int escapeFailDelay;               // delay after a failed escape
   private static int endCounter;               // frames of the destroy effect
   private static boolean enemyHitsAll;           // acting enemy hits the whole party
   /**
    * Pixel width of the skill description, measured every frame so the marquee knows when the text
    * has left the clip.
    */
   private static int textWidth;
   private static int skillDescScroll;               // scroll position of the skill description
	// Vertical offsets of the floating hp/mp numbers per animation step.
	private static int[] floatTextOffsets;

	// Labels of the four attribute modifiers.
	private static String[][] bracketLabels;
    /** 转场黑条位置，小于 0 表示无转场 */
    static int transitionPos;

    /** 转场黑条每帧移动量 */
    private static int transitionStep;

    /** 装备或技能列表：装备为物品编号，技能为记录偏移（编号*13） */
    int[] itemList;

    /**
     * Sets the colour and fills a width by height rectangle from the screen origin. Every caller
     * passes the full screen size, so in practice it clears the screen.
     */
    public static void fillRectColor(Graphics graphics, int x, int y, int width, int height, int color) {
        graphics.setColor(color);
        graphics.fillRect(0, 0, width, height);
    }
    
    /**
     * Draws a bordered box from sprites frames 0 to 8: a flat fill inside, top and bottom edges
     * tiled horizontally, left and right edges tiled vertically, then the four corners. dims
     * receives frame 4's rectangle, and its entries 2 and 3 serve as the tile width and height.
     */
    public static void drawPanelFrame(Graphics gc, int iX, int iY, int iWidth, int iHeight, boolean showCornerSprite) {
        int[] dims = new int[6];
        sprites.getFrameRect(dims, 4);
        gc.setColor(16774854);
        gc.fillRect(iX + dims[2], iY + dims[3], iWidth - 2 * dims[2], iHeight - (dims[3] << 1));
        // Tile count is rounded up so the edge is covered. For example, width 170 with 8-pixel
        // tiles leaves 154 inside, 154 / 8 is 19 with remainder 2, so 20 tiles are drawn and the
        // last overhangs by 6 pixels.
        int horizontalTiles = (iWidth - 2 * dims[2]) % dims[2] == 0 ? (iWidth - 2 * dims[2]) / dims[2] : (iWidth - 2 * dims[2]) / dims[2] + 1;
        int j = 0;
        while(j < horizontalTiles) {
            sprites.drawFrame(gc, 0, iX + dims[2] + j * dims[2], iY + dims[2], false);
            sprites.drawFrame(gc, 1, iX + dims[2] + j * dims[2], iY + iHeight, false);
            ++j;
        }
        // Same rounding for the side edges. With 180 height and 8-pixel tiles, 164 / 8 is 20
        // remainder 4, giving 21 tiles.
        int verticalTiles = (iHeight - (dims[3] << 1)) % dims[3] == 0 ? (iHeight - (dims[3] << 1)) / dims[3] : (iHeight - (dims[3] << 1)) / dims[3] + 1;
        int j2 = 0;
        while(j2 < verticalTiles) {
            sprites.drawFrame(gc, 2, iX, iY + (dims[3] << 1) + dims[3] * j2, false);
            sprites.drawFrame(gc, 3, iX + iWidth - dims[2], iY + (dims[3] << 1) + dims[3] * j2, false);
            ++j2;
        }
        sprites.drawFrame(gc, 4, iX, iY + dims[3], false);
        sprites.drawFrame(gc, 5, iX + iWidth - dims[2], iY + dims[3], false);
        sprites.drawFrame(gc, 6, iX, iY + iHeight, false);
        sprites.drawFrame(gc, 7, iX + iWidth - dims[2], iY + iHeight, false);
        // Keeps the edge height, because getFrameRect below overwrites dims with frame 8's size.
        int edgeHeight = dims[3];
        sprites.getFrameRect(dims, 8);
        // The ornament is drawn only when the inner height is at least its own height, so short
        // boxes such as the 35-pixel marquee strip skip it.
        if(showCornerSprite) {
            if(iHeight - (edgeHeight << 1) >= dims[3]) {
                sprites.drawFrame(gc, 8, iX + iWidth - dims[2] - 5, iY + iHeight - 5, false);
            }
        }
    }
    
    /**
     * Draws the six tab labels 35 pixels apart, with highlight frame 17 behind the tab at
     * subMenuIndex. Every in-game tab screen calls it after drawing the background.
     */
    private static void drawMenuTabs(Graphics graphics) {
        int iIndex = 0;
        while(iIndex < 6) {
            if(iIndex == subMenuIndex) {
                sprites.drawFrame(graphics, 17, 14 + iIndex * 35, 29, false);
            }
            fontArray[0].drawString(strSubMenu[iIndex], graphics, 20 + iIndex * 35, 25, 20);
            iIndex++;
        }
    }
    
    /**
     * Draws one party member's block: portrait, name, level, the three gauges and three attack and
     * defence numbers, then the gold line. The selected member uses selectedPortrait, and others
     * use the portrait item picked by btnType (0 or 1); other btnType values draw no portrait.
     */
    private static void drawCharacterInfo(Graphics g, int x, int y, boolean selected, Player player, int btnType) {
        if(selected) {
            selectedPortrait.setAnimation(player.portraitFrame + 4, 1039);
            selectedPortrait.setPosition(34, y + 50, false);
            selectedPortrait.draw(g, 0, 0);
        }
        else {
            switch(btnType) {
                case 0: {
                    otherPortrait0.setAnimation(player.portraitFrame, 1039);
                    otherPortrait0.setPosition(34, y + 50, false);
                    otherPortrait0.draw(g, 0, 0);
                    break;
                }
                case 1: {
                    otherPortrait1.setAnimation(player.portraitFrame, 1039);
                    otherPortrait1.setPosition(34, y + 50, false);
                    otherPortrait1.draw(g, 0, 0);
                    break;
                }
            }
        }
        // Stat 8 is an index into GameBase.texts, and anchor 17 centres the name under the
        // portrait.
        fontArray[0].drawString(texts[player.getStat(8)], g, 33, y + 55 + fontArray[0].getHeight(), 17);
        fontArray[0].drawString("\u7b49\u7ea7" + player.getStat(0) + "\u7ea7", g, 58, y + 10 + fontArray[0].getHeight(), 20);
        fontArray[1].drawString(new StringBuffer().append(player.getStat(0)).toString(), g, 86, y + 12 + fontArray[1].getHeight(), 20);
        fontArray[0].drawString("\u4f53\u529b", g, 58, y + 10 + 18 + fontArray[0].getHeight(), 20);
        fontArray[1].drawString(player.getStat(10) + "/" + player.getStat(11), g, 86, y + 12 + 18 + fontArray[1].getHeight(), 20);
        // Each gauge has 62 one-pixel columns, and column i is drawn while i < 62 * current / max.
        // For example, 30 of 120 draws 15 columns. The maximum (stat 11 here) must not be 0.
        int i = 0;
        while(i < 62) {
            if(i < 62 * player.getStat(10) / player.getStat(11)) {
                sprites.drawFrame(g, 33, 86 + i * 1, y + 12 + 18 + fontArray[1].getHeight() + 3, false);
            }
            i++;
        }
        fontArray[0].drawString("\u771f\u6c14", g, 58, y + 10 + 36 + fontArray[0].getHeight(), 20);
        fontArray[1].drawString(player.getStat(15) + "/" + player.getStat(16), g, 86, y + 12 + 36 + fontArray[1].getHeight(), 20);
        i = 0;
        while(i < 62) {
            if(i < 62 * player.getStat(15) / player.getStat(16)) {
                sprites.drawFrame(g, 32, 86 + i * 1, y + 12 + 36 + fontArray[1].getHeight() + 3, false);
            }
            i++;
        }
        fontArray[0].drawString("\u7ecf\u9a8c", g, 58, y + 10 + 54 + fontArray[0].getHeight(), 20);
        // Past the end of expTable the next-level figure is shown as 0.
        fontArray[1].drawString(player.getStat(1) + "/" + (player.getStat(0) >= CodeTables.expTable.length ? 0 : (int) CodeTables.expTable[player.getStat(0)]), g, 86, y + 12 + 54 + fontArray[1].getHeight(), 20);
        i = 0;
        while(i < 62) {
            // Past the end of expTable the divisor is 1, so the bar is full as soon as any
            // experience is held.
            if(i < 62 * player.getStat(1) / (player.getStat(0) >= CodeTables.expTable.length ? (short) 1 : CodeTables.expTable[player.getStat(0)])) {
                sprites.drawFrame(g, 31, 86 + i * 1, y + 12 + 54 + fontArray[1].getHeight() + 3, false);
            }
            ++i;
        }
        fontArray[0].drawString("\u66b4\u51fb", g, 154, y + 10 + fontArray[0].getHeight(), 20);
        // The first value sums entry 11 of the three item records worn in stats 2, 4 and 6, plus 3
        // for each layer of meridian 2.
        fontArray[1].drawString(new StringBuffer().append(CodeTables.shortTable[player.getStat(2) * 13 + 11] + CodeTables.shortTable[player.getStat(4) * 13 + 11] + CodeTables.shortTable[player.getStat(6) * 13 + 11] + player.meridianLevels[2] * 3).toString(), g, 189, y + 13 + fontArray[1].getHeight(), 20);
        fontArray[0].drawString("\u653b\u51fb", g, 154, y + 28 + fontArray[0].getHeight(), 20);
        fontArray[1].drawString(new StringBuffer().append(player.getStat(20)).toString(), g, 189, y + 31 + fontArray[1].getHeight(), 20);
        fontArray[0].drawString("\u9632\u5fa1", g, 154, y + 46 + fontArray[0].getHeight(), 20);
        fontArray[1].drawString(new StringBuffer().append(player.getStat(25)).toString(), g, 189, y + 49 + fontArray[1].getHeight(), 20);
        EquipmentScreen.drawBottomBar(g);
    }
    
    /**
     * Draws a filled box with an inset outline and a lighter interior, then restores the caller's
     * colour so text drawn afterwards keeps it.
     */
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
    
    /**
     * Draws corner brackets (frames 42 to 45) inside the given box. Because blinkPhase is shared,
     * several calls in one frame make the pulse faster.
     */
    private static void drawBlinkingArrows(Graphics g, int x, int y, int w, int h) {
        int[] dims = new int[6];
        if(blinkPhase++ == 8) {
            blinkPhase = 0;
        }
        sprites.getFrameRect(dims, 42);
        sprites.drawFrame(g, 42, x + (blinkPhase % 8 == 0 ? -3 : 0), y + dims[3], false);
        sprites.drawFrame(g, 44, x + (blinkPhase % 8 == 0 ? -3 : 0), y + h, false);
        sprites.drawFrame(g, 43, x + w - dims[2] + (blinkPhase % 8 == 0 ? 3 : 0), y + dims[3], false);
        sprites.drawFrame(g, 45, x + w - dims[2] + (blinkPhase % 8 == 0 ? 3 : 0), y + h, false);
    }
    
    /**
     * Draws the gold icon and Player.gold near the bottom edge. Almost every tab screen ends with
     * it.
     */
    private static void drawBottomBar(Graphics g) {
        sprites.drawFrame(g, 20, 80, GameCanvas.screenHeight - 4, false);
        GameBase.fontArray[1].drawString(new StringBuffer().append(Player.gold).toString(), g, 100, GameCanvas.screenHeight - 5, 20);
    }
    
    /**
     * Draws left and right button labels below a box of the given width and height centred on
     * screen. A null or empty label skips that side.
     */
    private static void drawDualButtons(Graphics g, String left, String right, int width, int boxHeight) {
        int[] dims = new int[6];
        sprites.getFrameRect(dims, 17);
        // x = (screenWidth - width) / 2, and y is the screen height minus half the space around
        // the box. For example, height 320 and box 220 give y = 320 - 50 = 270.
        int x = GameCanvas.screenWidth - width >> 1;
        int y = GameCanvas.screenHeight - (GameCanvas.screenHeight - boxHeight >> 1);
        int x2 = x + width;
        if(left != null && !"".equals(left)) {
            sprites.drawFrame(g, 17, x, y, false);
            fontArray[0].drawString(left, g, x + 6, y - 4, 20);
        }
        if(right != null && !"".equals(right)) {
            sprites.drawFrame(g, 17, x2 - dims[2], y, false);
            // Anchor 24 is TOP|RIGHT, so the right label ends 6 pixels inside the box edge,
            // mirroring the left label's 6-pixel inset.
            fontArray[0].drawString(right, g, x2 - 6, y - 4, 24);
        }
    }

    /**
     * Draws the standard full-screen menu background. It clears the screen, draws a 36-pixel title
     * bar from frames 9 to 16, draws the content panel below it leaving 20 pixels at the bottom,
     * and adds the two button labels. showCornerSprite is passed on to the content panel.
     */
    private static void drawPanelFrame(Graphics graphics, boolean showCornerSprite) {
        fillRectColor(graphics, 0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight, 0x2A0C02);
        int barHeight = 36;
        int width = GameCanvas.screenWidth;
        int[] dims = new int[6];
        sprites.getFrameRect(dims, 13);
        graphics.setColor(0x51210E);
        graphics.fillRect(dims[2], dims[3], width - (dims[2] << 1), barHeight - (dims[3] << 1));
        // Number of border tiles needed to cover the edge, rounded up
        int topEdgeCount = ((width - (dims[2] << 1)) % dims[2] == 0) ? (width - (dims[2] << 1)) / dims[2] : (width - (dims[2] << 1)) / dims[2] + 1;
        for (int i = 0; i < topEdgeCount; i++) {
            sprites.drawFrame(graphics, 9, dims[2] + i * dims[2], dims[2], false);
            sprites.drawFrame(graphics, 10, dims[2] + i * dims[2], barHeight, false);
        }
        // Rounded-up count of side segments for the title bar, computed the same way as the edge
        // count above.
        int heightSegments = ((barHeight - (dims[3] << 1)) % dims[3] == 0) ? (barHeight - (dims[3] << 1)) / dims[3] : (barHeight - (dims[3] << 1)) / dims[3] + 1;
        for (int i = 0; i < heightSegments; i++) {
            sprites.drawFrame(graphics, 11, 0, (dims[3] << 1) + dims[3] * i, false);
            sprites.drawFrame(graphics, 12, width - dims[2], (dims[3] << 1) + dims[3] * i, false);
        }
        sprites.drawFrame(graphics, 13, 0, dims[3], false);
        sprites.drawFrame(graphics, 14, width - dims[2], dims[3], false);
        sprites.drawFrame(graphics, 15, 0, barHeight, false);
        sprites.drawFrame(graphics, 16, width - dims[2], barHeight, false);
        // The content panel starts at y 36 under the title bar and is 56 pixels shorter than the
        // screen, which leaves room for the button labels.
        drawPanelFrame(graphics, 0, 36, GameCanvas.screenWidth, GameCanvas.screenHeight - 36 - 20, showCornerSprite);
        drawDualButtons(graphics, "\u786e\u5b9a", "\u8fd4\u56de", GameCanvas.screenWidth, GameCanvas.screenHeight);
    }

    /**
     * Equipment tab. Every frame it rebuilds the five category lists from the bag, draws them in a
     * 12-column grid, and handles keys while the grid has focus. When choosingEquipTarget is set
     * it instead draws the party chooser with stat change arrows, equips on confirm, and returns
     * early. The lists are local, so the cursors in cursorPositions must be checked against each
     * frame's counts.
     */
    private void drawScreen(Graphics graphics) {
        // Per category: up to 24 item ids, slot 24 holds the count
        int[][] lists = new int[5][25];
        // In this branch lists is still empty, so any count read from it below is 0.
        if (choosingEquipTarget) {
            int left = GameCanvas.centerX - 85;
            int top = GameCanvas.centerY - 90;
            fillRectColor(graphics, 0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight, 0x304B30);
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
                    short code = CodeTables.shortTable[selectedEquipId * 13 + 6];
                    // For the selected item's slot type, compares its entries 2, 3 and 10 with the
                    // item worn in that slot. dir 1 means the new value is higher, 2 lower, 0
                    // equal, and diff is the gap. For example, wearing 12 and selecting 20 gives
                    // dirA 1 and diffA 8.
                    switch (code) {
                        case 0 -> {
                            int candIndex = unit.getStat(2);
                            short candA = CodeTables.shortTable[candIndex * 13 + 2];
                            short selA = CodeTables.shortTable[selectedEquipId * 13 + 2];
                            if (selA > candA) {
                                dirA = 1;
                                diffA = selA - candA;
                            } else if (selA < candA) {
                                dirA = 2;
                                diffA = candA - selA;
                            }
                            short candB = CodeTables.shortTable[candIndex * 13 + 3];
                            short selB = CodeTables.shortTable[selectedEquipId * 13 + 3];
                            if (selB > candB) {
                                dirB = 1;
                                diffB = selB - candB;
                            } else if (selB < candB) {
                                dirB = 2;
                                diffB = candB - selB;
                            }
                            short candC = CodeTables.shortTable[candIndex * 13 + 10];
                            short selC = CodeTables.shortTable[selectedEquipId * 13 + 10];
                            if (selC > candC) {
                                dirC = 1;
                                diffC = selC - candC;
                            } else if (selC < candC) {
                                dirC = 2;
                                diffC = candC - selC;
                            }
                        }
                        // Types 1 and 3 read the worn item from stats 3 and 5. The stat number is
                        // always slot type + 2, the same rule the equip code below uses.
                        case 1, 3 -> {
                            int candIndex;
                            if (code == 1) {
                                candIndex = unit.getStat(3);
                            } else {
                                candIndex = unit.getStat(5);
                            }
                            short candA = CodeTables.shortTable[candIndex * 13 + 2];
                            short selA = CodeTables.shortTable[selectedEquipId * 13 + 2];
                            if (selA > candA) {
                                dirA = 1;
                                diffA = selA - candA;
                            } else if (selA < candA) {
                                dirA = 2;
                                diffA = candA - selA;
                            }
                            short candB = CodeTables.shortTable[candIndex * 13 + 3];
                            short selB = CodeTables.shortTable[selectedEquipId * 13 + 3];
                            if (selB > candB) {
                                dirB = 1;
                                diffB = selB - candB;
                            } else if (selB < candB) {
                                dirB = 2;
                                diffB = candB - selB;
                            }
                            short candC = CodeTables.shortTable[candIndex * 13 + 10];
                            short selC = CodeTables.shortTable[selectedEquipId * 13 + 10];
                            if (selC > candC) {
                                dirC = 1;
                                diffC = selC - candC;
                            } else if (selC < candC) {
                                dirC = 2;
                                diffC = candC - selC;
                            }
                        }
                        // Types 2 and 4 read the worn item from stats 4 and 6, and compare the
                        // same three entries as the other cases.
                        case 2, 4 -> {
                            int candIndex;
                            if (code == 2) {
                                candIndex = unit.getStat(4);
                            } else {
                                candIndex = unit.getStat(6);
                            }
                            short candA = CodeTables.shortTable[candIndex * 13 + 2];
                            short selA = CodeTables.shortTable[selectedEquipId * 13 + 2];
                            if (selA > candA) {
                                dirA = 1;
                                diffA = selA - candA;
                            } else if (selA < candA) {
                                dirA = 2;
                                diffA = candA - selA;
                            }
                            short candB = CodeTables.shortTable[candIndex * 13 + 3];
                            short selB = CodeTables.shortTable[selectedEquipId * 13 + 3];
                            if (selB > candB) {
                                dirB = 1;
                                diffB = selB - candB;
                            } else if (selB < candB) {
                                dirB = 2;
                                diffB = candB - selB;
                            }
                            short candC = CodeTables.shortTable[candIndex * 13 + 10];
                            short selC = CodeTables.shortTable[selectedEquipId * 13 + 10];
                            if (selC > candC) {
                                dirC = 1;
                                diffC = selC - candC;
                            } else if (selC < candC) {
                                dirC = 2;
                                diffC = candC - selC;
                            }
                        }
                    }
                    // Arrows and numbers appear only for the highlighted member, and only when
                    // canEquip accepts the item's entry 9 for that unit type. Frame 19 marks a
                    // gain and frame 18 a loss.
                    if (slot == targetMember) {
                        sprites.drawFrame(graphics, 27, left + 10, top + 72 + slot * 26, false);
                        if (GameBase.canEquip(Player.getUnit(0, targetMember).type, CodeTables.shortTable[selectedEquipId * 13 + 9])) {
                            graphics.setColor(0);
                            if (dirA == 1) {
                                sprites.drawFrame(graphics, 19, left + 70, top + 72 + slot * 26, false);
                                if (diffA > 0) {
                                    graphics.drawString(new StringBuffer().append(diffA).toString(), left + 80, top + 58 + slot * 26, 20);
                                }
                            }
                            if (dirA == 2) {
                                sprites.drawFrame(graphics, 18, left + 70, top + 72 + slot * 26, false);
                                if (diffA > 0) {
                                    graphics.drawString(new StringBuffer().append(diffA).toString(), left + 80, top + 58 + slot * 26, 20);
                                }
                            }
                            if (dirB == 1) {
                                sprites.drawFrame(graphics, 19, left + 96, top + 72 + slot * 26, false);
                                if (diffB > 0) {
                                    graphics.drawString(new StringBuffer().append(diffB).toString(), left + 106, top + 58 + slot * 26, 20);
                                }
                            }
                            if (dirB == 2) {
                                sprites.drawFrame(graphics, 18, left + 96, top + 72 + slot * 26, false);
                                if (diffB > 0) {
                                    graphics.drawString(new StringBuffer().append(diffB).toString(), left + 106, top + 58 + slot * 26, 20);
                                }
                            }
                            if (dirC == 1) {
                                sprites.drawFrame(graphics, 19, left + 122, top + 72 + slot * 26, false);
                                if (diffC > 0) {
                                    graphics.drawString(new StringBuffer().append(diffC).toString(), left + 132, top + 58 + slot * 26, 20);
                                }
                            }
                            if (dirC == 2) {
                                sprites.drawFrame(graphics, 18, left + 122, top + 72 + slot * 26, false);
                                if (diffC > 0) {
                                    graphics.drawString(new StringBuffer().append(diffC).toString(), left + 132, top + 58 + slot * 26, 20);
                                }
                            }
                        }
                    }
                    // Names are drawn for every member, not only the highlighted one, at 26-pixel
                    // row spacing.
                    fontArray[0].drawString(GameBase.texts[unit.getStat(8)], graphics, left + 24, top + 72 + slot * 26, 0);
                }
            }
            // Three separator lines at the same 26-pixel spacing as the party rows.
            for (int line = 0; line < 3; line++) {
                graphics.setColor(0x865011);
                graphics.drawLine(left + 24, top + 73 + line * 26, left + 170 - 24, top + 73 + line * 26);
            }
            fontArray[0].drawString("\u7ed9\u8c01\u4f7f\u7528:", graphics, left + 24, top + 32, 0);
            // Confirm is key 16388, key 16389 or the number 5 key.
            if (GameCanvas.isPressed(16388) || GameCanvas.isPressed(16389) || GameCanvas.isPressed(GameCanvas.KEY_NUM5)) {
                short code = CodeTables.shortTable[selectedEquipId * 13 + 6];
                switch (code) {
                    case 0, 1, 2, 3, 4 -> {
                        Player unit;
                        // Remembers what the member wears in this slot (stat type + 2) before the
                        // checks, so it can be returned to the bag.
                        int previousItemId = (unit = Player.getUnit(0, targetMember)).getStat(code + 2);
                        // Refuses items whose entry 9 does not suit the unit type, or whose entry
                        // 12 is above the unit's level (stat 0). It shows a message, changes
                        // nothing, and stays in the chooser.
                        if (!GameBase.canEquip(unit.type, CodeTables.shortTable[selectedEquipId * 13 + 9])) {
                            showMessage("\u8bf7\u9009\u62e9\u6b64\u4eba\u5bf9\u5e94\u7684\u88c5\u5907");
                            return;
                        }
                        if (unit.getStat(0) < CodeTables.shortTable[selectedEquipId * 13 + 12]) {
                            showMessage("\u4eba\u7269\u7b49\u7ea7\u4e0d\u591f,\u65e0\u6cd5\u88c5\u5907");
                            return;
                        }
                        // Swap order: empty the slot, return the old item to the bag and reapply
                        // the slots, then place the new item, take one from the bag and reapply
                        // again. applySlots therefore sees the empty slot before the new item.
                        Player.getUnit(0, targetMember).setSlot(code + 2, 0);
                        Player.addItem(previousItemId, 1);
                        Player.getUnit(0, targetMember).applySlots(true);
                        Player.getUnit(0, targetMember).setSlot(code + 2, selectedEquipId);
                        Player.addItem(selectedEquipId, -1);
                        Player.getUnit(0, targetMember).applySlots(true);
                        // If the last copy was used, or the cursor equals the list count (0 here,
                        // as noted above), the cursor steps back one place but not below 0.
                        if (Player.itemCounts[selectedEquipId] <= 0 || cursorPositions[listIndex] == lists[listIndex][24]) {
                            cursorPositions[listIndex]--;
                            if (cursorPositions[listIndex] < 0) {
                                cursorPositions[listIndex] = 0;
                            }
                        }
                        choosingEquipTarget = false;
                    }
                }
            }
            // Keys 16384 and 16385 move targetMember and wrap at both ends of the party.
            if (GameCanvas.isPressed(16384)) {
                targetMember--;
                if (targetMember < 0) {
                    targetMember = Player.unitCounts[0] - 1;
                }
            }
            if (GameCanvas.isPressed(16385)) {
                targetMember++;
                if (targetMember > Player.unitCounts[0] - 1) {
                    targetMember = 0;
                }
            }
            // Key 16390 leaves the chooser without equipping.
            if (GameCanvas.isPressed(16390)) {
                choosingEquipTarget = false;
                return;
            }
            return;
        }
        // Grid branch. Background and tabs are drawn first, because the grid and the details are
        // painted over them.
        drawPanelFrame(graphics, true);
        drawMenuTabs(graphics);
        // Draws 84 empty cells, 12 columns by 7 rows, spaced 17 pixels across and 18 down.
        for (int cell = 0; cell < 84; cell++) {
            graphics.setColor(0x865011);
            graphics.fillRect(27 + cell % 12 * 17, 50 + cell / 12 * 18, 16, 16);
            graphics.setColor(0xEEDF94);
            graphics.fillRect(28 + cell % 12 * 17, 51 + cell / 12 * 18, 14, 14);
        }
        // Category labels at y 52, 88, 124, 142 and 160 mark grid rows 0, 2, 4, 5 and 6, which
        // line up with the row formula used below.
        fontArray[0].drawString("\u6b66", graphics, 10, 52 + fontArray[0].getHeight(), Graphics.TOP | Graphics.LEFT);
        fontArray[0].drawString("\u9632", graphics, 10, 88 + fontArray[0].getHeight(), Graphics.TOP | Graphics.LEFT);
        fontArray[0].drawString("\u9970", graphics, 10, 124 + fontArray[0].getHeight(), Graphics.TOP | Graphics.LEFT);
        fontArray[0].drawString("\u5e3d", graphics, 10, 142 + fontArray[0].getHeight(), Graphics.TOP | Graphics.LEFT);
        fontArray[0].drawString("\u978b", graphics, 10, 160 + fontArray[0].getHeight(), Graphics.TOP | Graphics.LEFT);
        // Sorts each owned item into its kind's list, storing ids at lists[kind][count] and
        // counting in slot 24. Ids start at 1, so id 0 is never listed. A list holds at most 24
        // ids before its count slot.
        for (int itemId = 1; itemId < Player.itemCounts.length; itemId++) {
            if (Player.itemCounts[itemId] > 0) {
                if (getItemKind(itemId) == 0) {
                    lists[0][lists[0][24]++] = itemId;
                } else if (getItemKind(itemId) == 1) {
                    lists[1][lists[1][24]++] = itemId;
                } else if (getItemKind(itemId) == 2) {
                    lists[2][lists[2][24]++] = itemId;
                } else if (getItemKind(itemId) == 3) {
                    lists[3][lists[3][24]++] = itemId;
                } else if (getItemKind(itemId) == 4) {
                    lists[4][lists[4][24]++] = itemId;
                }
            }
        }
        // If the current category is empty, moves one category forward, wrapping past 4 to 0. Only
        // one step is taken per frame.
        if (listIndex <= 4 && lists[listIndex][24] == 0) {
            listIndex++;
        }
        if (listIndex > 4) {
            listIndex = 0;
        }
        // Categories 0-2 take two grid rows each, categories 3 and 4 one row each
        for (int tab = 0; tab < lists.length; tab++) {
            for (int pos = 0; pos < lists[tab][24]; pos++) {
                if (listIndex == tab && equipGridFocused) {
                    graphics.setColor(0);
                    // A category starts at grid row tab*2 for tabs 0 to 2 and at tab+2 for tabs 3
                    // and 4, which gives rows 0, 2, 4, 5 and 6. Position / 12 adds rows inside a
                    // category, and position % 12 picks the column.
                    graphics.drawRect(26 + cursorPositions[tab] % 12 * 17, 49 + (tab <= 2 ? tab << 1 : (tab << 1) - (tab - 2)) * 18 + cursorPositions[tab] / 12 * 18, 17, 17);
                    // The highlighted item's name (entry 4) is drawn under the divider at y 186,
                    // followed by its stats on the next lines.
                    graphics.drawString(GameBase.texts[CodeTables.shortTable[lists[tab][cursorPositions[tab]] * 13 + 4]], 12, 186, Graphics.TOP | Graphics.LEFT);
                    String stats = "";
                    // Which numbers are listed depends on the category: 0 shows entries 2, 11 and
                    // 10, categories 1 and 3 show entry 3, and 2 and 4 show entries 2, 3, 11 and
                    // 10.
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
                    // Adds the text from entry 5 and the required level from entry 12, then wraps
                    // the whole line to the screen width less 20.
                    String baseText = new StringBuffer(String.valueOf(stats)).append(",").append(GameBase.texts[CodeTables.shortTable[lists[tab][cursorPositions[tab]] * 13 + 5]]).toString();
                    String[] lines = GameBase.wrapText(new StringBuffer(String.valueOf(baseText)).append(",\u6240\u9700\u7b49\u7ea7:").append(CodeTables.shortTable[lists[tab][cursorPositions[tab]] * 13 + 12]).toString(), GameCanvas.screenWidth - 20, GameCanvas.dialogFont);
                    for (int line = 0; line < lines.length; line++) {
                        graphics.drawString(lines[line], 12, 186 + GameCanvas.dialogFont.getHeight() * (line + 1), Graphics.TOP | Graphics.LEFT);
                    }
                    // selectedEquipId changes only here, while the grid has focus and the
                    // highlighted category is drawn.
                    selectedEquipId = lists[tab][cursorPositions[tab]];
                }
                // Icon frame comes from entry 8. The bag count is right-aligned in the cell's
                // lower right.
                icons.drawFrame(graphics, CodeTables.shortTable[lists[tab][pos] * 13 + 8], 29 + 17 * (pos % 12), 52 + (tab <= 2 ? tab << 1 : (tab << 1) - (tab - 2)) * 18 + pos / 12 * 18, false);
                fontArray[1].drawString(new StringBuffer(String.valueOf(Player.itemCounts[lists[tab][pos]])).toString(), graphics, 41 + 17 * (pos % 12), 64 + (tab <= 2 ? tab << 1 : (tab << 1) - (tab - 2)) * 18 + pos / 12 * 18, Graphics.TOP | Graphics.RIGHT);
            }
        }
        graphics.setColor(0x865011);
        graphics.fillRect(5, 181, GameCanvas.screenWidth - 10, 2);
        // Grid keys are read only while the grid has focus and no chooser is open.
        if (equipGridFocused && !choosingEquipTarget) {
            // Key 16385 moves to the next non-empty category, wrapping past 4 to 0, and resets
            // every cursor.
            if (GameCanvas.isPressed(16385)) {
                do {
                    listIndex++;
                } while (listIndex <= 4 && lists[listIndex][24] == 0);
                if (listIndex > 4) {
                    listIndex = 0;
                }
                cursorPositions[4] = 0;
                cursorPositions[3] = 0;
                cursorPositions[2] = 0;
                cursorPositions[1] = 0;
                cursorPositions[0] = 0;
            }
            // Key 16384 moves to the previous non-empty category. Stepping past the first hands
            // focus back to the tab bar with category 0.
            if (GameCanvas.isPressed(16384)) {
                do {
                    listIndex--;
                } while (listIndex >= 0 && lists[listIndex][24] == 0);
                if (listIndex < 0) {
                    listIndex = 0;
                    equipGridFocused = false;
                    tabBarActive = true;
                }
                cursorPositions[4] = 0;
                cursorPositions[3] = 0;
                cursorPositions[2] = 0;
                cursorPositions[1] = 0;
                cursorPositions[0] = 0;
            }
            // Keys 16386 and 16387 move within the category and wrap. For example, with 5 items,
            // 16386 from position 0 goes to 4.
            if (GameCanvas.isPressed(16386)) {
                cursorPositions[listIndex]--;
                if (cursorPositions[listIndex] < 0) {
                    cursorPositions[listIndex] = lists[listIndex][24] - 1;
                }
            }
            if (GameCanvas.isPressed(16387)) {
                cursorPositions[listIndex]++;
                if (cursorPositions[listIndex] >= lists[listIndex][24]) {
                    cursorPositions[listIndex] = 0;
                }
            }
            // Key 16390 hands focus back to the tab bar and resets every cursor and the category.
            if (GameCanvas.isPressed(16390)) {
                equipGridFocused = false;
                tabBarActive = true;
                cursorPositions[4] = 0;
                cursorPositions[3] = 0;
                cursorPositions[2] = 0;
                cursorPositions[1] = 0;
                cursorPositions[0] = 0;
                listIndex = 0;
            }
            // Confirm opens the target chooser only when the current category has items, and
            // starts on the first member.
            if ((GameCanvas.isPressed(16389) || GameCanvas.isPressed(16388)) && lists[listIndex][24] > 0) {
                choosingEquipTarget = true;
                targetMember = 0;
            }
        }
        drawBottomBar(graphics);
    }

    // Item types 5, 6 and 7 are shown in the item list
    private static boolean isUsableItem(int i) {
        // Types 5, 6 and 7 appear in the item tab, but the confirm checks in drawItemList let only
        // types 5 and 7 be used there.
        if (CodeTables.shortTable[i * 13 + 6] != 7 && CodeTables.shortTable[i * 13 + 6] != 6
                && CodeTables.shortTable[i * 13 + 6] != 5) {
            return false;
        }
        return true;
    }

    /**
     * Counts owned ids from 1 up that pass isUsableItem. drawItemList calls it each frame and
     * again for cursor wrap, so the count always matches the current bag.
     */
    private int countUsableItems() {
        int count = 0;
        for (int i = 1; i < Player.itemCounts.length; i++) {
            if ((Player.itemCounts[i] > 0) && (isUsableItem(i))) {
                count++;
            }
        }
        return count;
    }

    /**
     * Item tab. Collects the usable owned ids in id order, then shows either the target chooser
     * for a recovery item or the 13-column grid with the highlighted item's details. Using an item
     * removes one copy and applies its recovery. A type 7 item teaches the hero the skill in its
     * entry 9.
     */
    private void drawItemList(Graphics g) {
        int count = countUsableItems();
        int[] itemIds = new int[count];
        int cr = 0;
        for (int i = 1; i < Player.itemCounts.length; i++) {
            if ((Player.itemCounts[i] > 0) && (isUsableItem(i))) {
                itemIds[(cr++)] = i;
            }
        }
        if (choosingItemTarget) {
            int rw = 170;
            int rh = 180;
            int rx = GameCanvas.centerX - rw / 2;
            int ry = GameCanvas.centerY - rh / 2;
            fillRectColor(g, 0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight, 3164976);

            drawPanelFrame(g, rx, ry, rw, rh, true);
            drawDualButtons(g, "确定", "返回", 170, 220);

            // When entry 6 of the item is -2, every member is marked as a target instead of only
            // targetMember.
            boolean flagVisual = CodeTables.shortTable[(itemIds[itemCursor] * 13 + 6)] == -2;
            for (int i = 0; i < Player.unitCounts[0]; i++) {
                Player mm = Player.getUnit(0, i);
                if (mm == null) {
                    continue;
                }
                if ((i == targetMember) || (flagVisual)) {
                    sprites.drawFrame(g, 27, rx + 10, ry + 72 + i * 26, false);
                }
                GameBase.fontArray[0].drawString(GameBase.texts[mm.getStat(8)], g, rx + 24, ry + 72 + i * 26, 0);

                // Two 50-pixel gauge outlines per member: qi on the lower line and hp on the upper
                // one.
                drawGaugeOutline(g, rx + 85, ry + 63 + 9 + i * 26, 50);
                drawGaugeOutline(g, rx + 85, ry + 62 + i * 26, 50);
                for (int j = 0; j < 50; j++) {
                    // Filled columns are 50 * current / max. For example, 80 of 200 hp fills 20
                    // columns.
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
            GameBase.fontArray[0].drawString("给谁使用：", g, rx + 24, ry + 32, 0);
            // Key 16390 closes the chooser. The later checks still run this frame but find no
            // confirm key.
            if (GameCanvas.isPressed(16390)) {
                choosingItemTarget = false;
            }
            if (GameCanvas.isPressed(0x4000)) {
                targetMember -= 1;
                if (targetMember < 0) {
                    targetMember = (Player.unitCounts[0] - 1);
                }
            }
            if (GameCanvas.isPressed(16385)) {
                targetMember += 1;
                if (targetMember > Player.unitCounts[0] - 1) {
                    targetMember = 0;
                }
            }
            // All code below runs only on a confirm key: 16388, 16389 or the number 5 key.
            if ((!GameCanvas.isPressed(16389)) && (!GameCanvas.isPressed(16388))) {
                if (!GameCanvas.isPressed(GameCanvas.KEY_NUM5)) {
                    return;
                }
            }
            // One copy is removed before the amounts are computed.
            Player.itemCounts[itemIds[itemCursor]] -= 1;

            int maxHp = Player.getUnit(0, targetMember).getStat(11);
            // Recovery is entry 2 + max * entry 0 / 100. For example, 50 fixed plus 20 percent of
            // 300 max hp gives 110. Qi uses entries 3 and 1 in the same way.
            int hp = CodeTables.shortTable[(itemIds[itemCursor] * 13 + 2)] + maxHp * CodeTables.shortTable[itemIds[itemCursor] * 13] / 100;

            int maxMp = Player.getUnit(0, targetMember).getStat(16);
            int mp = CodeTables.shortTable[(itemIds[itemCursor] * 13 + 3)] + maxMp * CodeTables.shortTable[(itemIds[itemCursor] * 13 + 1)] / 100;

            // Stats 10 and 15 are hp and qi, as the gauges show. The computed amounts go to
            // setStat, the same call that receives a negative cost when a skill is paid.
            Player.getUnit(0, targetMember).setStat(10, hp);
            Player.getUnit(0, targetMember).setStat(15, mp);
            // countUsableItems now leaves out a used-up item, so equality means the cursor was on
            // the last entry. It steps back, and an empty list hands focus back to the tab bar.
            if ((Player.itemCounts[itemIds[itemCursor]] <= 0) && (itemCursor == countUsableItems())) {
                itemCursor -= 1;
                if (itemCursor < 0) {
                    choosingItemTarget = false;
                    itemGridFocused = false;
                    tabBarActive = true;
                }

            }

            // The chooser closes after one use even when copies remain, so each use needs a new
            // confirm from the grid.
            choosingItemTarget = false;
            return;
        }
        // Grid branch. The background and tabs come first, then 39 cells, then icons and counts.
        drawPanelFrame(g, true);
        drawMenuTabs(g);

        int dx = 10;
        int dy = 50;

        int wd = 17;
        int hd = 21;

        // 39 cells, 13 columns by 3 rows, spaced 17 pixels across and 21 down.
        for (int i = 0; i < 39; i++) {
            g.setColor(8802321);
            g.fillRect(dx + i % 13 * wd, dy + i / 13 * hd, wd - 1, hd - 5);
            g.setColor(15654804);
            g.fillRect(dx + 1 + i % 13 * wd, dy + 1 + i / 13 * hd, wd - 3, hd - 7);
        }
        // Icons and counts are drawn for every usable item. Details are added only for the one
        // under the cursor while the grid has focus.
        for (int i = 0; i < itemIds.length; i++) {
            if ((i == itemCursor) && (itemGridFocused)) {
                g.setColor(0);

                // The cursor rectangle sits one pixel outside the cell.
                g.drawRect(9 + itemCursor % 13 * wd, itemCursor / 13 * hd + dy - 1, 17, 17);
                g.drawString(GameBase.texts[CodeTables.shortTable[(itemIds[itemCursor] * 13 + 4)]], 12, 123, 20);
                String info = "";
                // Type 5 items show the price (entry 7) and either a cure chosen by entry 10 (1
                // death, 2 poison, 3 sleep) or hp and qi recovery. Other types show the text at
                // entry 5.
                if (CodeTables.shortTable[(itemIds[itemCursor] * 13 + 6)] == 5) {
                    short stype = CodeTables.shortTable[(itemIds[itemCursor] * 13 + 10)];
                    if (stype != 0) {

                        if (stype == 1) {
                            info = new StringBuffer(String.valueOf(info)).append(" 解除人物死亡状态").toString();
                        } else if (stype == 2) {
                            info = new StringBuffer(String.valueOf(info)).append(" 解除人物中毒状态").toString();
                        } else if (stype == 3) {
                            info = new StringBuffer(String.valueOf(info)).append(" 解除人物昏睡状态").toString();
                        }
                    } else {
                        if (CodeTables.shortTable[(itemIds[itemCursor] * 13)] > 0) {
                            // A fixed amount is shown with '+' only when it is positive. For
                            // example, entry 2 of 50 and entry 0 of 20 gives '50+20%'.
                            info = new StringBuffer(String.valueOf(info)).append(" 恢复血气").append(CodeTables.shortTable[(itemIds[itemCursor] * 13 + 2)] > 0 ? new StringBuffer(String.valueOf(CodeTables.shortTable[(itemIds[itemCursor] * 13 + 2)])).append("+").toString() : "").append(CodeTables.shortTable[(itemIds[itemCursor] * 13)]).append("%").toString();
                        }
                        if (CodeTables.shortTable[(itemIds[itemCursor] * 13 + 1)] > 0) {
                            info = new StringBuffer(String.valueOf(info)).append(" 恢复真气").append(CodeTables.shortTable[(itemIds[itemCursor] * 13 + 3)] > 0 ? new StringBuffer(String.valueOf(CodeTables.shortTable[(itemIds[itemCursor] * 13 + 3)])).append("+").toString() : "").append(CodeTables.shortTable[(itemIds[itemCursor] * 13 + 1)]).append("%").toString();
                        }
                    }
                    info = new StringBuffer("价格:").append(CodeTables.shortTable[(itemIds[itemCursor] * 13 + 7)]).append(info).toString();
                } else {
                    info = new StringBuffer(String.valueOf(info)).append(GameBase.texts[CodeTables.shortTable[(itemIds[itemCursor] * 13 + 5)]]).toString();
                }
                // Details are wrapped to the screen width less 24 and drawn under the name from y
                // 123.
                String[] show = GameBase.wrapText(info, GameCanvas.screenWidth - 24, GameCanvas.dialogFont);
                for (int k = 0; k < show.length; k++) {
                    g.drawString(show[k], 12, 123 + GameCanvas.dialogFont.getHeight() * (k + 1), 20);
                }
            }
            icons.drawFrame(g, CodeTables.shortTable[(itemIds[i] * 13 + 8)], 12 + 17 * (i % 13), 52 + 21 * (i / 13), false);

            GameBase.fontArray[1].drawString(new StringBuffer().append(Player.itemCounts[itemIds[i]]).toString(), g, 24 + 17 * (i % 13), 64 + 21 * (i / 13), 24);
        }

        g.setColor(8802321);
        g.fillRect(5, 118, GameCanvas.screenWidth - 10, 2);

        // Grid keys are read only while the grid has focus.
        if (itemGridFocused) {
            if (GameCanvas.isPressed(16386)) {
                itemCursor -= 1;
                if (itemCursor < 0) {
                    itemCursor = (countUsableItems() - 1);
                }
            }
            if (GameCanvas.isPressed(16387)) {
                itemCursor += 1;
                if (itemCursor > countUsableItems() - 1) {
                    itemCursor = 0;
                }
            }

            // Key 16384 or 16390 hands focus back to the tab bar.
            if ((GameCanvas.isPressed(16384)) || (GameCanvas.isPressed(16390))) {
                itemGridFocused = false;
                tabBarActive = true;
            }
            // Confirm checks in order: type 6 cannot be used, a non-zero entry 10 marks a
            // battle-only item, and a type 7 item needs the hero's meridian named by entry 12 open
            // and its skill (entry 9) not yet known. A passing type 7 item teaches unit 0 at once,
            // and anything else opens the target chooser.
            if ((GameCanvas.isPressed(16389)) || (GameCanvas.isPressed(16388))) {
                if (CodeTables.shortTable[(itemIds[itemCursor] * 13 + 6)] == 6) {
                    showMessage("特殊物品,不能使用");
                } else if (CodeTables.shortTable[(itemIds[itemCursor] * 13 + 10)] != 0) {
                    showMessage("战斗中使用的物品");
                } else if ((CodeTables.shortTable[(itemIds[itemCursor] * 13 + 6)] == 7) && (Player.getUnit(0, 0).meridianClosed(CodeTables.shortTable[(itemIds[itemCursor] * 13 + 12)]))) {
                    // The message names the meridian through meridianLabels[entry 12 * 2].
                    showMessage(new StringBuffer("需打通天眼").append(meridianLabels[(CodeTables.shortTable[(itemIds[itemCursor] * 13 + 12)] << 1)]).append("功能").toString());
                } else if ((CodeTables.shortTable[(itemIds[itemCursor] * 13 + 6)] == 7) && (Player.getUnit(0, 0).knowsSkill(CodeTables.shortTable[(itemIds[itemCursor] * 13 + 9)]))) {
                    showMessage("主角已经习得此技能");
                } else if (CodeTables.shortTable[(itemIds[itemCursor] * 13 + 6)] == 7) {
                    // Learning removes one copy before the skill is added, with the same cursor
                    // fix as in the chooser.
                    Player.itemCounts[itemIds[itemCursor]] -= 1;
                    Player.getUnit(0, 0).learnSkill(CodeTables.shortTable[(itemIds[itemCursor] * 13 + 9)]);
                    showMessage(new StringBuffer("主角习得").append(GameBase.texts[CodeTables.shortTable[(itemIds[itemCursor] * 13 + 4)]]).toString());
                    // Same cursor step-back as after a use. If the list becomes empty, focus goes
                    // back to the tab bar.
                    if ((Player.itemCounts[itemIds[itemCursor]] <= 0) && (itemCursor == countUsableItems())) {
                        itemCursor -= 1;
                        if (itemCursor < 0) {
                            itemGridFocused = false;
                            tabBarActive = true;
                        }
                    }
                } else {
                    choosingItemTarget = true;
                    targetMember = 0;
                }
            }
        }
        // The gold line is drawn last, so it stays on top of the grid.
        drawBottomBar(g);
    }

    /**
     * System tab with five options. The sound option shows its current state. Confirm on 0 or 1
     * opens the save screen (19), which reads systemMenuIndex to save or load. Option 2 toggles
     * sound, 3 opens help (8) and 4 asks about returning to the main menu (16). Key 16390 closes
     * the game menu.
     */
    private static void drawSystemTab(Graphics g) {
        drawPanelFrame(g, true);
        drawMenuTabs(g);
        for (int i = 0; i < systemMenuLabels.length; i++) {
            String label = systemMenuLabels[i];
            // Only option 2 gets a suffix, taken from GameBase.soundOn each frame.
            if (i == 2) {
                label = new StringBuffer(String.valueOf(label)).append(GameBase.soundOn ? "开启" : "关闭").toString();
            }
            GameBase.fontArray[0].drawString(label, g, GameCanvas.centerX, 80 + i * 25, 17);
            if (i == systemMenuIndex) {
                int[] bb = new int[6];
                sprites.getFrameRect(bb, 26);
                sprites.drawFrame(g, 26, GameCanvas.centerX - 30 - bb[2], 80 + i * 25, false);
                sprites.drawFrame(g, 27, GameCanvas.centerX + 30, 80 + i * 25, false);
            }
        }
        drawBottomBar(g);
        // Closing returns control to the map at once. The keys below are still read in this frame.
        if (GameCanvas.isPressed(16390)) {
            gameMenuOpen = false;
            Controller.mapActive = true;
        }

        if ((GameCanvas.isPressed(16389)) || (GameCanvas.isPressed(16388))) {
            switch (systemMenuIndex) {
                case 0:
                case 1:
                    changeScreen(19);
                    break;
                case 2:
                    GameBase.soundOn = (!GameBase.soundOn);
                    if (GameBase.soundOn) {
                        // Turning sound on restarts the music only outside battle.
                        if (!inBattle) {
                            GameBase.startSound();
                        }
                    } else {
                        GameBase.stopMusic();
                    }
                    break;
                case 3:
                    changeScreen(8);
                    break;
                case 4:
                    changeScreen(16);
            }

        }

        // Keys 16385 and 16384 move through the five options and wrap.
        if (GameCanvas.isPressed(16385)) {
            systemMenuIndex += 1;
            if (systemMenuIndex >= systemMenuLabels.length) {
                systemMenuIndex = 0;
            }
        }
        if (GameCanvas.isPressed(16384)) {
            systemMenuIndex -= 1;
            if (systemMenuIndex < 0) {
                systemMenuIndex = (systemMenuLabels.length - 1);
            }
        }
    }

    /**
     * Draws a vertical scroll bar from four frames: top cap 21, bottom cap 23, track 22 repeated
     * one pixel apart, and thumb 24 placed for nowPage out of all. all must be at least 2, since
     * the formula divides by all - 1.
     */
    private static void drawScrollBar(SpriteSheet s, Graphics g, int x, int y, int size, int all, int nowPage) {
        int[] bb = new int[6];
        s.getFrameRect(bb, 21);
        s.drawFrame(g, 21, x, y + bb[3], false);
        s.drawFrame(g, 23, x, y + size, false);
        int[] track = new int[6];
        s.getFrameRect(track, 22);
        // The track fills the height between the caps, one frame per pixel.
        for (int i = 0; i < size - 2 * bb[3]; i++) {
            s.drawFrame(g, 22, x, y + bb[3] + track[3] + i, false);
        }
        int dy = nowPage;
        // The page is clamped to all, so the thumb never passes the track's end.
        if (nowPage >= all) {
            dy = all;
        }
        s.getFrameRect(track, 24);
        // Thumb offset is page * (size - 2*cap - thumb) / (all - 1). For example, size 100, cap 5,
        // thumb 10 and all 11 at page 5 gives 5 * 80 / 10 = 40.
        s.drawFrame(g, 24, x, y + track[3] + bb[3] + dy * (size - 2 * bb[3] - track[3]) / (all - 1), false);
    }

    /**
     * Quest tab. Shows three rows of Player.questLog starting at listScroll, with quest k named by
     * texts[221 + 2k], and wraps the highlighted quest's description, texts[222 + 2k], under a
     * divider. The cursor moves within three rows and scrolls the window at its edges.
     */
    private static void drawQuestTab(Graphics g) {
        drawPanelFrame(g, true);
        drawMenuTabs(g);
        int h = 23;
        // Highlight bar and separator for each of the three rows, 23 pixels apart.
        for (int j = 0; j < 3; j++) {
            if (j == cursorIndex2) {
                g.setColor(15654804);
                g.fillRect(30, 66 + j * h - GameCanvas.dialogFont.getHeight(), GameCanvas.screenWidth - 60, GameCanvas.dialogFont.getHeight() + 2);
            }
            g.setColor(8802321);
            g.drawLine(30, 66 + j * h, GameCanvas.screenWidth - 31, 66 + j * h);
        }

        g.setColor(0);
        // Log entries are stored as objects whose string form is the quest number, so they go
        // through Integer.parseInt.
        for (int k = listScroll; k < listScroll + 3; k++) {
            if (k < Player.questLog.size()) {
                g.drawString(GameBase.texts[(221 + (Integer.parseInt(Player.questLog.elementAt(k).toString()) << 1))], 33, 66 + (k - listScroll) * h, 36);
            }
        }

        g.setColor(8802321);
        g.fillRect(5, 125, GameCanvas.screenWidth - 10, 2);
        g.setColor(0);
        // The description is drawn only when the log is not empty, because listScroll +
        // cursorIndex2 indexes it.
        if (Player.questLog.size() > 0) {
            String info = GameBase.texts[(222 + (Integer.parseInt(Player.questLog.elementAt(listScroll + cursorIndex2).toString()) << 1))];

            int line = 0;
            // Characters per line use one fixed glyph's width for every character. For example,
            // (240 - 30) / 12 gives 17 per line.
            int wl = (GameCanvas.screenWidth - 30) / GameCanvas.dialogFont.charWidth('情');
            for (int i = 0; i < info.length(); i++) {
                if ((i % wl == 0) && (i != 0)) {
                    line++;
                }
                g.drawChar(info.charAt(i), 15 + i % wl * GameCanvas.dialogFont.charWidth('情'), 135 + line * GameCanvas.dialogFont.getHeight(), 20);
            }
        }
        // Key 16384 scrolls up when the cursor is on the top row, then moves the cursor, which is
        // clamped at 0.
        if (GameCanvas.isPressed(16384)) {
            if (cursorIndex2 == 0) {
                listScroll -= 1;
                if (listScroll < 0) {
                    listScroll = 0;
                }
            }
            cursorIndex2 -= 1;
            if (cursorIndex2 < 0) {
                cursorIndex2 = 0;
            }
        }
        // Key 16385 scrolls when the cursor is on the third row, keeping listScroll between 0 and
        // size - 3. The cursor is clamped to 2 and to the last entry.
        if (GameCanvas.isPressed(16385)) {
            if (cursorIndex2 == 2) {
                listScroll += 1;
                if (listScroll > Player.questLog.size() - 3) {
                    listScroll = (Player.questLog.size() - 3);
                    if (listScroll < 0) {
                        listScroll = 0;
                    }
                }
            }
            cursorIndex2 += 1;
            if (cursorIndex2 > 2) {
                cursorIndex2 = 2;
            }
            if (cursorIndex2 > Player.questLog.size() - 1) {
                cursorIndex2 = (Player.questLog.size() - 1);
                if (cursorIndex2 < 0) {
                    cursorIndex2 = 0;
                }
            }
        }
        drawBottomBar(g);
    }

    /**
     * 绘制经脉（内功）分配界面并处理按键。
     */
    private static void drawMeridianScreen(Graphics graphics) {
        // viewMode 0 picks a member, 1 picks one of four meridians, and 2 is the dialog that
        // spends points. Modes 0 and 1 return early, and mode 2 returns after handling one action.
        drawPanelFrame(graphics, false);
        drawMenuTabs(graphics);
        int[] bounds = new int[6];
        sprites.getFrameRect(bounds, 37);
        // The meridian figure is drawn centred right of the member column. Pip and icon offsets
        // are relative to baseX and baseY.
        int baseX = GameCanvas.centerX + 25;
        int baseY = 55 + (bounds[3] >> 1);
        int lineY = 55 + bounds[3];
        sprites.drawFrame(graphics, 37, baseX, baseY, false);
        graphics.setColor(8802321);
        graphics.fillRect(5, lineY + 5, GameCanvas.screenWidth - 10, 2);
        drawBottomBar(graphics);
        // selectedPlayer is refreshed from playerIndex every frame, so the view follows the member
        // chosen in mode 0.
        selectedPlayer = Player.getUnit(0, playerIndex);
        String name = GameBase.texts[selectedPlayer.getStat(8)];
        drawBoxWithBorder(graphics, 10, 48, 50, 170);
        // Member column: blinking brackets on the chosen one, names and portraits at 52-pixel
        // spacing.
        for (int index = 0; index < Player.unitCounts[0]; index++) {
            if (index == playerIndex) {
                drawBlinkingArrows(graphics, 10, 55 + index * 53, 50, 50);
            }
            GameBase.fontArray[0].drawString(GameBase.texts[Player.getUnit(0, index).getStat(8)], graphics, 15, 100 + index * 52, 20);
            otherPortrait0.sprite.drawFrame(graphics, 8 + Player.getUnit(0, index).portraitFrame, 33, 80 + index * 52, false);
        }
        // Filled pips for each finished layer of the current meridian, at the x,y pairs of
        // pipOffsets. Nothing is drawn if the level is above 10.
        for (int level = 0; level < selectedPlayer.meridianLevels[selectedPlayer.meridianIndex] && selectedPlayer.meridianLevels[selectedPlayer.meridianIndex] <= 10; level++) {
            sprites.drawFrame(graphics, 36, baseX + pipOffsets[level << 1], baseY + pipOffsets[(level << 1) + 1], false);
        }
        // Below level 10, the next layer's pip is drawn with frame 34 as the current goal.
        if (selectedPlayer.meridianLevels[selectedPlayer.meridianIndex] < 10) {
            sprites.drawFrame(graphics, 34, baseX + pipOffsets[selectedPlayer.meridianLevels[selectedPlayer.meridianIndex] << 1], baseY + pipOffsets[(selectedPlayer.meridianLevels[selectedPlayer.meridianIndex] << 1) + 1], false);
        }
        if (viewMode == 0) {
            graphics.setColor(0);
            // The summary lists meridianLevels in the order 0, 2, 1, 3.
            String[] lines = GameBase.wrapText(new StringBuffer(String.valueOf(name)).append(":\u5929\u8fd0").append(selectedPlayer.meridianLevels[0])
                    .append("\u5c42, \u5730\u9601").append(selectedPlayer.meridianLevels[2]).append("\u5c42, \u9633\u6781").append(selectedPlayer.meridianLevels[1])
                    .append("\u5c42, \u9634\u805a").append(selectedPlayer.meridianLevels[3]).append("\u5c42").toString(), GameCanvas.screenWidth - 20, GameCanvas.dialogFont);
            for (int line = 0; line < lines.length; line++) {
                graphics.drawString(lines[line], 10, lineY + 10 + line * GameCanvas.dialogFont.getHeight(), 20);
            }
            // The marquee shows the member's free points plus the shared pool, which is the total
            // that can be spent.
            drawScrollingText(graphics,
                    new StringBuffer("\u53ef\u5206\u914d").append(selectedPlayer.freePoints + Player.sharedPoints)
                    .append("\u4e0a\u4e0b\u952e\u53ef\u9009\u62e9\u4e3b\u89d2,\u786e\u5b9a\u952e\u53ef\u67e5\u770b\u5185\u529f\u7cfb\u7edf")
                    .toString(), 10, GameCanvas.screenHeight - 48, GameCanvas.screenWidth - 20, 30);
            // Confirm enters mode 1 and stops the tab bar from taking keys. marqueeOffset 10
            // restarts the scroll.
            if (GameCanvas.isPressed(16389) || GameCanvas.isPressed(16388)) {
                viewMode = 1;
                tabBarActive = false;
                marqueeOffset = 10;
            }
            // Keys 16385 and 16384 change member with wrap and restart the marquee.
            if (GameCanvas.isPressed(16385)) {
                if (++playerIndex >= Player.unitCounts[0]) {
                    playerIndex = 0;
                }
                marqueeOffset = 10;
            }
            if (GameCanvas.isPressed(16384)) {
                if (--playerIndex < 0) {
                    playerIndex = Player.unitCounts[0] - 1;
                }
                marqueeOffset = 10;
                return;
            }
            return;
        }
        // Mode 1 highlights one meridian icon at its offset and describes its layer count and
        // bonus.
        if (viewMode == 1) {
            sprites.drawFrame(graphics, meridianFrameIds[selectedPlayer.meridianIndex], baseX + meridianOffsetsX[selectedPlayer.meridianIndex], baseY + meridianOffsetsY[selectedPlayer.meridianIndex], false);
            graphics.setColor(0);
            // The summary uses meridianLabels[index * 2] and the per-layer percent. For a level
            // above 0 it adds the total, level * percent.
            String summary = new StringBuffer(String.valueOf(name)).append(":").append(meridianLabels[selectedPlayer.meridianIndex << 1]).append("->")
                    .append(selectedPlayer.meridianLevels[selectedPlayer.meridianIndex]).append("\u5c42,\u6bcf\u5c42\u80fd\u63d0\u5347").append(bonusNames[selectedPlayer.meridianIndex])
                    .append(bonusPercents[selectedPlayer.meridianIndex]).append("%").toString();
            if (selectedPlayer.meridianLevels[selectedPlayer.meridianIndex] > 0) {
                summary = new StringBuffer(String.valueOf(summary)).append("\u5171\u63d0\u5347\u4e86")
                        .append(selectedPlayer.meridianLevels[selectedPlayer.meridianIndex] * bonusPercents[selectedPlayer.meridianIndex]).append("%").toString();
            }
            String[] lines = GameBase.wrapText(summary, GameCanvas.screenWidth - 20, GameCanvas.dialogFont);
            for (int line = 0; line < lines.length; line++) {
                graphics.drawString(lines[line], 10, lineY + 10 + line * GameCanvas.dialogFont.getHeight(), 20);
            }
            drawScrollingText(graphics,
                    new StringBuffer("\u53ef\u5206\u914d").append(selectedPlayer.freePoints + Player.sharedPoints)
                    .append("\u5de6\u53f3\u952e\u53ef\u9009\u62e9\u7c7b\u578b,\u786e\u5b9a\u952e\u53ef\u5206\u914d\u70b9\u6570")
                    .toString(), 10, GameCanvas.screenHeight - 48, GameCanvas.screenWidth - 20, 30);
            // Key 16390 returns to mode 0, reopens the tab bar and resets the member's
            // meridianIndex to 0.
            if (GameCanvas.isPressed(16390)) {
                viewMode = 0;
                tabBarActive = true;
                selectedPlayer.meridianIndex = 0;
                marqueeOffset = 10;
            }
            // Only key 16388 opens the spending dialog here. 16389 does not.
            if (GameCanvas.isPressed(16388)) {
                viewMode = 2;
            }
            // Keys 16386 and 16387 cycle meridianIndex through the four meridians with wrap.
            if (GameCanvas.isPressed(16386) && --selectedPlayer.meridianIndex < 0) {
                selectedPlayer.meridianIndex = meridianFrameIds.length - 1;
            }
            if (GameCanvas.isPressed(16387) && ++selectedPlayer.meridianIndex > meridianFrameIds.length - 1) {
                selectedPlayer.meridianIndex = 0;
                return;
            }
            return;
        }
        // Mode 2 draws a full-width dialog over a filled screen with ten pips, current and
        // remaining points, and two options.
        if (viewMode == 2) {
            int boxWidth = GameCanvas.screenWidth;
            int boxX = GameCanvas.centerX - (boxWidth >> 1);
            int boxY = GameCanvas.centerY - 90;
            fillRectColor(graphics, 0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight, 3164976);
            drawPanelFrame(graphics, boxX, boxY, boxWidth, 180, true);
            drawDualButtons(graphics, "\u786e\u5b9a", "\u8fd4\u56de", GameCanvas.screenWidth, 220);
            sprites.drawFrame(graphics, meridianFrameIds[selectedPlayer.meridianIndex], boxX + 30, boxY + 25, false);
            GameBase.fontArray[0].drawString(new StringBuffer().append(selectedPlayer.meridianLevels[selectedPlayer.meridianIndex]).append("\u5c42").toString(), graphics, boxX + 50,
                    boxY + 33, 20);
            GameBase.fontArray[1].drawString(new StringBuffer().append(selectedPlayer.meridianLevels[selectedPlayer.meridianIndex]).toString(), graphics, boxX + 50, boxY + 30, 20);
            // Ten pips, 16 pixels apart: filled (36) up to the level, empty (35) after.
            for (int slot = 0; slot < 10; slot++) {
                if (selectedPlayer.meridianLevels[selectedPlayer.meridianIndex] > slot) {
                    sprites.drawFrame(graphics, 36, boxX + 40 + (slot << 4), boxY + 58, false);
                } else {
                    sprites.drawFrame(graphics, 35, boxX + 40 + (slot << 4), boxY + 58, false);
                }
            }
            graphics.setColor(8802321);
            graphics.drawLine(boxX + 30, boxY + 70, boxWidth + boxX - 30, boxY + 70);
            GameBase.fontArray[0].drawString("\u5f53\u524d\u70b9\u6570", graphics, boxX + 30, boxY + 90, 20);
            // Progress is meridianProgress over LevelTable.pointsRequired for the current level.
            GameBase.fontArray[1].drawString(new StringBuffer().append(selectedPlayer.meridianProgress[selectedPlayer.meridianIndex]).append("/").append(unnamed.LevelTable.pointsRequired[selectedPlayer.meridianLevels[selectedPlayer.meridianIndex]])
                    .toString(), graphics, boxX + 92, boxY + 88, 20);
            graphics.drawLine(boxX + 30, boxY + 92, boxWidth + boxX - 30, boxY + 92);
            GameBase.fontArray[0].drawString("\u5269\u4f59\u70b9\u6570", graphics, boxX + 30, boxY + 110, 20);
            // Own free points and the shared pool are shown side by side, joined by a letter.
            GameBase.fontArray[1].drawString(new StringBuffer().append(selectedPlayer.freePoints).append("n").append(Player.sharedPoints).toString(), graphics, boxX + 92,
                    boxY + 108, 20);
            graphics.drawLine(boxX + 30, boxY + 112, boxWidth + boxX - 30, boxY + 112);
            // The key handling below cycles addOption between 0 and 1 only. 2 would place the
            // arrows further right.
            if (addOption == 2) {
                drawBlinkingArrows(graphics, boxX + 32 + 50 + 70, boxY + 124, 58, 22);
            } else {
                drawBlinkingArrows(graphics, boxX + 32 + 50 * addOption, boxY + 124, 58, 22);
            }
            GameBase.fontArray[0].drawString("\u52a0\u4e00\u70b9", graphics, boxX + 42, boxY + 140, 20);
            GameBase.fontArray[0].drawString("\u52a0\u6ee1\u70b9", graphics, boxX + 42 + 50, boxY + 140, 20);
            // While the notice is up, only key 16388 is handled. It resets progress and adds the
            // layer, so the level rises only after the notice is acknowledged.
            if (levelUpShown) {
                graphics.fillRect(GameCanvas.centerX - 60, GameCanvas.centerY - 15, 120, 50);
                graphics.setColor(0);
                graphics.drawString("\u606d\u559c\u60a8\u5df2\u5347\u7ea7", GameCanvas.centerX, GameCanvas.centerY - (GameCanvas.dialogFont.getHeight() >> 1), 17);
                graphics.drawString(new StringBuffer(String.valueOf(bonusNames[selectedPlayer.meridianIndex])).append(",\u63d0\u5347")
                        .append(bonusPercents[selectedPlayer.meridianIndex]).append("%").toString(), GameCanvas.centerX,
                        GameCanvas.centerY - (GameCanvas.dialogFont.getHeight() >> 1) + GameCanvas.dialogFont.getHeight(), 17);
                if (GameCanvas.isPressed(16388)) {
                    selectedPlayer.meridianProgress[selectedPlayer.meridianIndex] = 0;
                    selectedPlayer.meridianLevels[selectedPlayer.meridianIndex]++;
                    levelUpShown = false;
                    return;
                }
                return;
            }
            // An open message box, such as the not-enough-points message, draws on top and takes
            // the keys.
            if (menuOpen) {
                drawMenu(graphics);
                return;
            }
            // Keys 16386 and 16387 toggle between adding one point and filling the layer.
            if (GameCanvas.isPressed(16386) && --addOption < 0) {
                addOption = 1;
            }
            if (GameCanvas.isPressed(16387) && ++addOption > 1) {
                addOption = 0;
            }
            if (GameCanvas.isPressed(16390)) {
                viewMode = 1;
                marqueeOffset = 10;
            }
            if (!GameCanvas.isPressed(16389) && !GameCanvas.isPressed(16388)) {
                return;
            }
            // Nothing below runs without confirm, and a meridian at 10 layers refuses more points.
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
                        // Reaching the required points shows the notice. For example, needing 5
                        // with progress 4, one point brings it to 5.
                        if (++selectedPlayer.meridianProgress[selectedPlayer.meridianIndex] >= unnamed.LevelTable.pointsRequired[selectedPlayer.meridianLevels[selectedPlayer.meridianIndex]]) {
                            levelUpShown = true;
                            return;
                        }
                        return;
                    }
                    showMessage("\u70b9\u6570\u4e0d\u591f");
                    return;
                case 1:
                    // Fill needs required - progress points. Own points pay alone if they are
                    // enough. Otherwise own points drop to 0 and the pool pays the rest. For
                    // example, needing 7 with 3 own and 10 shared leaves the pool at 10 - 7 + 3 =
                    // 6.
                    if (selectedPlayer.freePoints + Player.sharedPoints >= unnamed.LevelTable.pointsRequired[selectedPlayer.meridianLevels[selectedPlayer.meridianIndex]] - selectedPlayer.meridianProgress[selectedPlayer.meridianIndex]) {
                        if (selectedPlayer.freePoints >= unnamed.LevelTable.pointsRequired[selectedPlayer.meridianLevels[selectedPlayer.meridianIndex]] - selectedPlayer.meridianProgress[selectedPlayer.meridianIndex]) {
                            selectedPlayer.freePoints = selectedPlayer.freePoints - unnamed.LevelTable.pointsRequired[selectedPlayer.meridianLevels[selectedPlayer.meridianIndex]] + selectedPlayer.meridianProgress[selectedPlayer.meridianIndex];
                        } else {
                            Player.sharedPoints = Player.sharedPoints - unnamed.LevelTable.pointsRequired[selectedPlayer.meridianLevels[selectedPlayer.meridianIndex]] + selectedPlayer.meridianProgress[selectedPlayer.meridianIndex] + selectedPlayer.freePoints;
                            selectedPlayer.freePoints = 0;
                        }
                        // Progress is set to the requirement, so the notice's confirm can reset it
                        // and add the layer.
                        selectedPlayer.meridianProgress[selectedPlayer.meridianIndex] = unnamed.LevelTable.pointsRequired[selectedPlayer.meridianLevels[selectedPlayer.meridianIndex]];
                        levelUpShown = true;
                        return;
                    }
                    showMessage("\u70b9\u6570\u4e0d\u591f");
                    return;
                // Option 2 switches to screen 18 with GameState.productId 11.
                case 2:
                    {
                        setScreen(18);
                        GameState.productId = 11;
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
        // Clips to a 30-pixel-high strip starting at x 10 and draws in black.
        graphics.setClip(10, y, width, 30);
        int color = graphics.getColor();
        graphics.setColor(0);
        int stringWidth = GameCanvas.dialogFont.stringWidth(text);
        // marqueeOffset drops one pixel per call. Once the text's right end passes the left edge
        // it restarts at width. For example, 300-pixel text restarts when the offset reaches -301.
        if (--marqueeOffset + stringWidth < 0) {
            marqueeOffset = width;
        }
        graphics.drawString(text, 10 + marqueeOffset, y, 20);
        graphics.setColor(color);
        // The clip is reset so later drawing is not cut to the strip.
        GameCanvas.resetClip(graphics);
    }

    /**
     * Draws a 3-pixel-high black outline, width + 1 wide, starting 2 pixels right and 6 pixels
     * above y, then restores the colour. Fill frames drawn afterwards sit inside it.
     */
    private static void drawGaugeOutline(Graphics graphics, int x, int y, int width) {
        int color = graphics.getColor();
        graphics.setColor(0);
        graphics.drawRect(x + 2, y - 6, width + 1, 3);
        graphics.setColor(color);
    }

    /**
     * 读取物品表中每条记录（13 项）的第 6 项类型，0~4 以外返回 -1。
     */
    private static int getItemKind(int itemId) {
        if (CodeTables.shortTable[itemId * 13 + 6] == 0) {
            return 0;
        }
        if (CodeTables.shortTable[itemId * 13 + 6] == 1) {
            return 1;
        }
        if (CodeTables.shortTable[itemId * 13 + 6] == 2) {
            return 2;
        }
        if (CodeTables.shortTable[itemId * 13 + 6] == 3) {
            return 3;
        }
        if (CodeTables.shortTable[itemId * 13 + 6] == 4) {
            return 4;
        }
        return -1;
    }

    /**
     * Draws and handles in-game tab n, called with subMenuIndex: 0 party and member detail, 1
     * meridians, 2 equipment, 3 items, 4 quests, 5 system. Tabs 0, 2 and 3 give way to an open
     * message box so its keys are not also read by the tab.
     */
    private void drawState(Graphics graphics, int n)
    {
        switch (n)
        {
            case 0:
            {
                if (EquipmentScreen.menuOpen)
                {
                    drawMenu(graphics);
                    break;
                }
                // Local aliases so the long detail code can reach instance fields through screen.
                final Graphics gfx = graphics;
                final EquipmentScreen screen = this;
                // Party list: one box per member with the highlighted one marked. Confirm opens
                // the detail view.
                if (!EquipmentScreen.memberDetailOpen)
                {
                    drawPanelFrame(gfx, true);
                    drawMenuTabs(gfx);
                    int shown = 0;
                    // Each member gets a 78-pixel box every 80 pixels. The highlighted member
                    // (GameBase.unitIndex) also becomes viewedMember, which the detail view relies
                    // on.
                    for (int unit = 0; unit < Player.unitCounts[0]; ++unit)
                    {
                        drawBoxWithBorder(gfx, 10, 50 + unit * 80, GameCanvas.screenWidth - 20, 78);
                        final Player player = Player.getUnit(0, unit);
                        if (unit == GameBase.unitIndex)
                        {
                            drawCharacterInfo(gfx, 1, 45 + unit * 80, true, player, -1);
                            drawBlinkingArrows(gfx, 10, 50 + unit * 80, GameCanvas.screenWidth - 20, 78);
                            screen.viewedMember = player;
                        }
                        else
                        {
                            // shown counts the unselected members, so they alternate between the
                            // two portrait items.
                            drawCharacterInfo(gfx, 1, 45 + unit * 80, false, player, shown++);
                        }
                    }
                    // Keys 16384 and 16385 change the highlighted member with wrap and reset the
                    // list state used by the detail view.
                    if (GameCanvas.isPressed(16384))
                    {
                        if (--GameBase.unitIndex < 0)
                        {
                            GameBase.unitIndex = Player.unitCounts[0] - 1;
                        }
                        EquipmentScreen.listScroll = 0;
                        EquipmentScreen.cursorIndex2 = 0;
                    }
                    if (GameCanvas.isPressed(16385))
                    {
                        if (++GameBase.unitIndex >= Player.unitCounts[0])
                        {
                            GameBase.unitIndex = 0;
                        }
                        EquipmentScreen.listScroll = 0;
                        EquipmentScreen.cursorIndex2 = 0;
                    }
                    // Confirm opens the detail view for the member set as viewedMember above.
                    if (GameCanvas.isPressed(16388) || GameCanvas.isPressed(16389))
                    {
                        EquipmentScreen.memberDetailOpen = true;
                        break;
                    }
                    break;
                }
                else
                {
                    // Sub-tab 1: the five worn slots, or the list of items that can replace one.
                    if (EquipmentScreen.menuTab == 1)
                    {
                        drawPanelFrame(gfx, true);
                        // Slot view: tabs, name, five rows with fixed icons, and the stats of the
                        // highlighted slot.
                        if (!EquipmentScreen.equipListOpen)
                        {
                            for (int tab = 1; tab <= 2; ++tab)
                            {
                                if (tab == EquipmentScreen.menuTab)
                                {
                                    EquipmentScreen.sprites.drawFrame(gfx, 17, 14 + 35 * (tab - 1), 29, false);
                                }
                                GameBase.fontArray[0].drawString(subTabLabels[tab - 1], gfx, 20 + 35 * (tab - 1), 25, 20);
                            }
                            GameBase.fontArray[0].drawString(GameBase.texts[screen.viewedMember.getStat(8)], gfx,
                                                           GameCanvas.centerX, 45 + GameBase.fontArray[0].getHeight(), 17);
                            gfx.setColor(8802321);
                            gfx.fillRect(5, 50 + GameBase.fontArray[0].getHeight(), GameCanvas.screenWidth - 10, 2);
                            // Highlight bar and separator for each of the five slot rows, 23
                            // pixels apart.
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
                            // Fixed icon frames mark the five slot rows, in the order of stats 2
                            // to 6.
                            EquipmentScreen.icons.drawFrame(gfx, 15, 37, 80, false);
                            EquipmentScreen.icons.drawFrame(gfx, 44, 37, 103, false);
                            EquipmentScreen.icons.drawFrame(gfx, 45, 37, 126, false);
                            EquipmentScreen.icons.drawFrame(gfx, 81, 37, 149, false);
                            EquipmentScreen.icons.drawFrame(gfx, 82, 37, 172, false);
                            gfx.setColor(0);
                            for (int slot = 0; slot < 5; ++slot)
                            {
                                // Each slot shows entry 4 of the item worn in stat slot + 2. An
                                // entry of -1 shows nothing.
                                short nameId = CodeTables.shortTable[screen.viewedMember.getStat(slot + 2) * 13 + 4];
                                gfx.drawString((nameId == -1)
                                               ? ""
                                               : GameBase.texts[nameId],
                                               67, 94 + slot * 23, 36);
                            }
                            // Same lookup for the highlighted slot. Its stats are drawn only when
                            // a name exists.
                            short nameId = CodeTables.shortTable[screen.viewedMember.getStat(2 + EquipmentScreen.cursorIndex2) * 13 + 4];
                            gfx.setColor(8802321);
                            gfx.fillRect(5, 191 + GameBase.fontArray[0].getHeight(), GameCanvas.screenWidth - 10, 2);
                            if (nameId != -1)
                            {
                                gfx.setColor(0);
                                // The slot row decides the stats: 0 shows attack, crit and crit
                                // rate, 1 and 3 defence, 2 and 4 all four. Zero values are
                                // skipped, but each stat keeps its line.
                                switch (EquipmentScreen.cursorIndex2)
                                {
                                    case 0:
                                    {
                                        short attack;
                                        if ((attack = CodeTables.shortTable[
                                                         screen.viewedMember.getStat(2 + EquipmentScreen.cursorIndex2) * 13 + 2]) != 0)
                                        {
                                            gfx.drawString(new StringBuffer("攻击+").append(attack)
                                                           .toString(), 20, 206, 0);
                                        }
                                        short crit;
                                        if ((crit = CodeTables.shortTable[
                                                        screen.viewedMember.getStat(2 + EquipmentScreen.cursorIndex2) * 13 + 11]) != 0)
                                        {
                                            gfx.drawString(new StringBuffer("暴击+").append(crit)
                                                           .toString(), 20, 206 + GameCanvas.dialogFont.getHeight(), 0);
                                        }
                                        short critRate;
                                        if ((critRate = CodeTables.shortTable[
                                                            screen.viewedMember.getStat(2 + EquipmentScreen.cursorIndex2) * 13 + 10]) != 0)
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
                                                           screen.viewedMember.getStat(2 + EquipmentScreen.cursorIndex2) * 13 + 3]) != 0)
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
                                                         screen.viewedMember.getStat(2 + EquipmentScreen.cursorIndex2) * 13 + 2]) != 0)
                                        {
                                            gfx.drawString(new StringBuffer("攻击+").append(attack)
                                                           .toString(), 20, 206, 0);
                                        }
                                        short defense;
                                        if ((defense = CodeTables.shortTable[
                                                           screen.viewedMember.getStat(2 + EquipmentScreen.cursorIndex2) * 13 + 3]) != 0)
                                        {
                                            gfx.drawString(new StringBuffer("防御+").append(defense)
                                                           .toString(), 20, 206 + GameCanvas.dialogFont.getHeight(), 0);
                                        }
                                        short crit;
                                        if ((crit = CodeTables.shortTable[
                                                        screen.viewedMember.getStat(2 + EquipmentScreen.cursorIndex2) * 13 + 11]) != 0)
                                        {
                                            gfx.drawString(new StringBuffer("暴击+").append(crit)
                                                           .toString(), 20, 206 + (GameCanvas.dialogFont.getHeight() << 1), 0);
                                        }
                                        short critRate;
                                        if ((critRate = CodeTables.shortTable[
                                                            screen.viewedMember.getStat(2 + EquipmentScreen.cursorIndex2) * 13 + 10]) != 0)
                                        {
                                            gfx.drawString(new StringBuffer("暴击率：")
                                                           .append(critRate).toString(), 20,
                                                           206 + GameCanvas.dialogFont.getHeight() * 3, 0);
                                        }
                                        break;
                                    }
                                }
                            }
                            // Keys 16384 and 16385 move between slots without wrap.
                            if (GameCanvas.isPressed(16384) && --EquipmentScreen.cursorIndex2 < 0)
                            {
                                EquipmentScreen.cursorIndex2 = 0;
                            }
                            if (GameCanvas.isPressed(16385) && ++EquipmentScreen.cursorIndex2 > 4)
                            {
                                EquipmentScreen.cursorIndex2 = 4;
                            }
                            // Confirm builds itemList from owned items of kind cursorIndex2 that
                            // the member can use, since row order matches item kinds 0 to 4, and
                            // resets the list cursor.
                            if (GameCanvas.isPressed(16388) || GameCanvas.isPressed(16389))
                            {
                                EquipmentScreen.equipListOpen = true;
                                screen.listEquippableItems(screen.viewedMember, EquipmentScreen.cursorIndex2);
                                EquipmentScreen.listScroll = 0;
                                EquipmentScreen.cursorIndex2 = 0;
                            }
                        }
                        else
                        {
                            // visibleRows = (screenHeight - 160) / (font height + 4). For example,
                            // 320 high with a 16-pixel font gives 8, and the loops show
                            // visibleRows + 1 rows.
                            final int visibleRows = (GameCanvas.screenHeight - 160) / (GameCanvas.dialogFont.getHeight() + 4);
                            drawOutlinedText(gfx, "装备列表", GameCanvas.centerX, 30 - GameCanvas.dialogFont.getHeight(), 13226929,
                                             726029, 17);
                            if (screen.itemList != null && screen.itemList.length > 0)
                            {
                                // Rows run from listScroll, and the highlight is at listScroll +
                                // cursorIndex2.
                                for (int row = EquipmentScreen.listScroll;
                                        row < EquipmentScreen.listScroll + visibleRows + 1; ++row)
                                {
                                    if (row < screen.itemList.length)
                                    {
                                        if (EquipmentScreen.listScroll + EquipmentScreen.cursorIndex2 == row)
                                        {
                                            gfx.setColor(15654804);
                                            gfx.fillRect(10, 50 + (GameCanvas.dialogFont.getHeight() + 4) * (row - EquipmentScreen.listScroll),
                                                         GameCanvas.screenWidth - 20, GameCanvas.dialogFont.getHeight() + 4);
                                        }
                                        gfx.setColor(0);
                                        final String name = GameBase.texts[CodeTables.shortTable[screen.itemList[row] * 13 + 4]];
                                        byte count;
                                        // The bag count is drawn right-aligned and only when
                                        // positive.
                                        if ((count = Player.itemCounts[screen.itemList[row]]) > 0)
                                        {
                                            gfx.drawString(new StringBuffer("x ").append(count).append(" ")
                                                           .toString(), GameCanvas.screenWidth - 10,
                                                           50 + (GameCanvas.dialogFont.getHeight() + 4) * (row - EquipmentScreen.listScroll) +
                                                           3, 24);
                                        }
                                        gfx.drawString(name, 10,
                                                       50 + (GameCanvas.dialogFont.getHeight() + 4) * (row - EquipmentScreen.listScroll) + 2,
                                                       0);
                                        gfx.setColor(8802321);
                                        gfx.drawLine(10,
                                                     50 + (GameCanvas.dialogFont.getHeight() + 4) * (row - EquipmentScreen.listScroll + 1)
                                                     - 2, GameCanvas.screenWidth - 11,
                                                     50 +
                                                     (GameCanvas.dialogFont.getHeight() + 4) * (row - EquipmentScreen.listScroll + 1) - 2);
                                    }
                                }
                            }
                            // detail box with the stats of the highlighted item
                            for (int row = EquipmentScreen.listScroll;
                                    row < EquipmentScreen.listScroll + visibleRows + 1; ++row)
                            {
                                // The detail box opens under the highlighted row. When attack and
                                // defence both exist, defence moves to the second line. Crit rate
                                // moves to the second line of the centre column when defence
                                // exists, otherwise to the left column.
                                if (row < screen.itemList.length &&
                                        EquipmentScreen.listScroll + EquipmentScreen.cursorIndex2 == row)
                                {
                                    final int y = 60 + (GameCanvas.dialogFont.getHeight() + 4) * (row - EquipmentScreen.listScroll + 1);
                                    int itemId = screen.itemList[row];
                                    drawPanelFrame(gfx, 10, y, GameCanvas.screenWidth - 20,
                                                   (GameCanvas.dialogFont.getHeight() << 1) + 10, false);
                                    gfx.setColor(0);
                                    short attack;
                                    if ((attack = CodeTables.shortTable[itemId * 13 + 2]) != 0)
                                    {
                                        gfx.drawString(new StringBuffer("攻击+").append(attack).toString(), 15,
                                                        y + 5, 0);
                                    }
                                    short defense;
                                    if ((defense = CodeTables.shortTable[itemId * 13 + 3]) != 0 && attack != 0)
                                    {
                                        gfx.drawString(new StringBuffer("防御+").append(defense).toString(),
                                                        15, y + 5 + GameCanvas.dialogFont.getHeight(), 0);
                                    }
                                    else if (defense != 0)
                                    {
                                        gfx.drawString(new StringBuffer("防御+").append(defense).toString(),
                                                        15, y + 5, 0);
                                    }
                                    short crit;
                                    if ((crit = CodeTables.shortTable[itemId * 13 + 11]) != 0)
                                    {
                                        gfx.drawString(new StringBuffer("暴击力+").append(crit)
                                                        .toString(), GameCanvas.centerX, y + 5, 0);
                                    }
                                    short critRate;
                                    if ((critRate = CodeTables.shortTable[itemId * 13 + 10]) != 0 && defense != 0)
                                    {
                                        gfx.drawString(new StringBuffer("暴击率+").append(critRate)
                                                        .toString(), GameCanvas.centerX, y + 5 + GameCanvas.dialogFont.getHeight(), 0);
                                    }
                                    else if (critRate != 0)
                                    {
                                        gfx.drawString(new StringBuffer("暴击率+").append(critRate)
                                                        .toString(), 15, y + 5 + GameCanvas.dialogFont.getHeight(), 0);
                                    }
                                }
                            }
                            // Confirm equips the highlighted item. It needs a non-empty list and a
                            // level (stat 0) at least entry 12.
                            if ((GameCanvas.isPressed(16388) || GameCanvas.isPressed(16389)) &&
                                    screen.itemList != null && screen.itemList.length > 0)
                            {
                                if (screen.viewedMember.getStat(0) < CodeTables.shortTable[screen.itemList[EquipmentScreen.cursorIndex2 +
                                        EquipmentScreen.listScroll] * 13 + 12])
                                {
                                    showMessage("等级不够,无法装备");
                                    break;
                                }
                                // put the currently worn item back and take the chosen one out of the bag
                                final int wornItemId = screen.viewedMember.getStat(CodeTables.shortTable[screen.itemList[EquipmentScreen.cursorIndex2 +
                                                                            EquipmentScreen.listScroll] * 13 + 6] + 2);
                                // The slot is entry 6 of the chosen item + 2. The worn item of
                                // that kind returns to the bag before the chosen one leaves it,
                                // then applySlots runs and the list is rebuilt for that kind.
                                Player.addItem(wornItemId, 1);
                                final int chosenItemId = screen.itemList[EquipmentScreen.cursorIndex2 + EquipmentScreen.listScroll];
                                Player.addItem(chosenItemId, -1);
                                screen.viewedMember.setSlot(CodeTables.shortTable[screen.itemList[EquipmentScreen.cursorIndex2 +
                                                                EquipmentScreen.listScroll] * 13 + 6] + 2, chosenItemId);
                                screen.viewedMember.applySlots(true);
                                screen.listEquippableItems(screen.viewedMember,
                                                 CodeTables.shortTable[screen.itemList[EquipmentScreen.cursorIndex2 +
                                                                       EquipmentScreen.listScroll] * 13 + 6]);
                                // The rebuilt list may be shorter, so the cursor is pulled back
                                // onto its last entry.
                                if (EquipmentScreen.cursorIndex2 + EquipmentScreen.listScroll > screen.itemList.length - 1)
                                {
                                    EquipmentScreen.cursorIndex2 =
                                        screen.itemList.length - 1 - EquipmentScreen.listScroll;
                                }
                            }
                            // Key 16390 returns to the slot view with the list cursor reset.
                            if (GameCanvas.isPressed(16390))
                            {
                                EquipmentScreen.equipListOpen = false;
                                EquipmentScreen.listScroll = 0;
                                EquipmentScreen.cursorIndex2 = 0;
                            }
                            // Up scrolls when the cursor is on the first row, then moves the
                            // cursor, with both clamped at 0.
                            if (GameCanvas.isPressed(16384))
                            {
                                if (EquipmentScreen.cursorIndex2 == 0 && --EquipmentScreen.listScroll < 0)
                                {
                                    EquipmentScreen.listScroll = 0;
                                }
                                if (--EquipmentScreen.cursorIndex2 < 0)
                                {
                                    EquipmentScreen.cursorIndex2 = 0;
                                }
                            }
                            // Down scrolls only when the cursor is on the last visible row and not
                            // on the last entry, keeping listScroll at most length - visibleRows -
                            // 1. The cursor stays within visibleRows and the list.
                            if (GameCanvas.isPressed(16385))
                            {
                                if (EquipmentScreen.cursorIndex2 != screen.itemList.length - 1 &&
                                        EquipmentScreen.cursorIndex2 == visibleRows && ++EquipmentScreen.listScroll + visibleRows >=
                                        screen.itemList.length - 1)
                                {
                                    EquipmentScreen.listScroll = screen.itemList.length - visibleRows - 1;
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
                    // Sub-tab 2: the member's map-usable healing skills, or the box choosing who
                    // to heal.
                    if (EquipmentScreen.menuTab == 2)
                    {
                        if (EquipmentScreen.choosingSkillTarget)
                        {
                            final int panelX = GameCanvas.centerX - 85;
                            final int panelY = GameCanvas.centerY - 90;
                            fillRectColor(gfx, 0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight, 3164976);
                            drawPanelFrame(gfx, panelX, panelY, 170, 180, true);
                            drawDualButtons(gfx, "确定", "返回", 170, 220);
                            // Skill entries in itemList are record offsets, so fields are read as
                            // offset + n. allFlag is set when entry 6 is -2, and every member is
                            // then marked.
                            final int allFlag = (CodeTables.shortTable[screen.itemList[EquipmentScreen.cursorIndex2 +
                                                                EquipmentScreen.listScroll] + 6] == -2) ? 1 : 0;
                            for (int unitRow = 0; unitRow < Player.unitCounts[0]; ++unitRow)
                            {
                                final Player player;
                                if ((player = Player.getUnit(0, unitRow)) != null)
                                {
                                    if (unitRow == screen.targetMember || allFlag != 0)
                                    {
                                        EquipmentScreen.sprites.drawFrame(gfx, 27, panelX + 10, panelY + 72 + unitRow * 26, false);
                                    }
                                    GameBase.fontArray[0].drawString(GameBase.texts[player.getStat(8)], gfx, panelX + 24, panelY + 72 + unitRow *
                                                                   26,
                                                                   0);
                                    drawGaugeOutline(gfx, panelX + 85, panelY + 63 + 9 + unitRow * 26, 50);
                                    drawGaugeOutline(gfx, panelX + 85, panelY + 62 + unitRow * 26, 50);
                                    // Hp and qi gauges, 50 columns each, using the same formula as
                                    // the item chooser.
                                    for (int bar = 0; bar < 50; ++bar)
                                    {
                                        if (bar < player.getStat(10) * 50 / player.getStat(11))
                                        {
                                            EquipmentScreen.sprites.drawFrame(gfx, 33, panelX + 85 + 3 + bar, panelY + 59 + unitRow
                                                                               * 26, false);
                                        }
                                        if (bar < player.getStat(15) * 50 / player.getStat(16))
                                        {
                                            EquipmentScreen.sprites.drawFrame(gfx, 32, panelX + 85 + 3 + bar,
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
                            GameBase.fontArray[0].drawString("给谁使用:", gfx, panelX + 24, panelY + 32, 0);
                            if (GameCanvas.isPressed(16390))
                            {
                                EquipmentScreen.choosingSkillTarget = false;
                            }
                            if (GameCanvas.isPressed(16384))
                            {
                                if (--screen.targetMember < 0)
                                {
                                    screen.targetMember = Player.unitCounts[0] - 1;
                                }
                            }
                            if (GameCanvas.isPressed(16385))
                            {
                                if (++screen.targetMember > Player.unitCounts[0] - 1)
                                {
                                    screen.targetMember = 0;
                                }
                            }
                            // Confirm pays only when the member's qi is at least the cost in entry
                            // 7 and the cost is positive. Otherwise nothing happens and the box
                            // stays open.
                            if (GameCanvas.isPressed(16389) || GameCanvas.isPressed(16388) || GameCanvas.isPressed(GameCanvas.KEY_NUM5))
                            {
                                final short cost = CodeTables.shortTable[screen.itemList[EquipmentScreen.cursorIndex2 +
                                                                        EquipmentScreen.listScroll] + 7];
                                if (screen.viewedMember.getStat(15) >= cost && cost > 0)
                                {
                                    // The cost is passed to setStat as a negative qi amount.
                                    screen.viewedMember.setStat(15, -cost);
                                    // heal = entry 9 + target max hp * entry 0 / 100. For example,
                                    // 30 + 400 * 25 / 100 = 130. A group skill gives each member
                                    // the amount computed from the chosen member's max hp.
                                    final int healAmount =
                                        CodeTables.shortTable[screen.itemList[EquipmentScreen.cursorIndex2 + EquipmentScreen.listScroll] + 9] +
                                        Player.getUnit(0, screen.targetMember).getStat(11) *
                                        CodeTables.shortTable[screen.itemList[EquipmentScreen.cursorIndex2 + EquipmentScreen.listScroll]] / 100;
                                    if (allFlag != 0)
                                    {
                                        for (int unitIdx = 0; unitIdx < Player.unitCounts[0]; ++unitIdx)
                                        {
                                            Player.getUnit(0, unitIdx).setStat(10, healAmount);
                                        }
                                    }
                                    else
                                    {
                                        Player.getUnit(0, screen.targetMember).setStat(10, healAmount);
                                    }
                                    // The chooser closes after a paid cast. A failed cast leaves
                                    // it open.
                                    EquipmentScreen.choosingSkillTarget = false;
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
                                    EquipmentScreen.sprites.drawFrame(gfx, 17, 14 + 35 * (tab - 1), 29, false);
                                }
                                GameBase.fontArray[0].drawString(subTabLabels[tab - 1], gfx, 20 + 35 * (tab - 1), 25, 20);
                            }
                            // itemList is rebuilt from the member's skills every frame in this
                            // view, so it never holds the equipment list from the other sub-tab.
                            screen.listHealingSkills(screen.viewedMember);
                            final String qiText = new StringBuffer(String.valueOf(screen.viewedMember.getStat(15))).append("/").append(screen.viewedMember.getStat(16))
                                    .toString();
                            GameBase.fontArray[1].drawString(qiText, gfx, GameCanvas.screenWidth - 10, 59, 24);
                            GameBase.fontArray[0].drawString("真气：", gfx, 22, 62, 0);
                            drawGaugeOutline(gfx, 60, 60, 90);
                            // 90-column qi gauge of the viewed member.
                            for (int bar = 0; bar < 90; ++bar)
                            {
                                if (bar < 90 * screen.viewedMember.getStat(15) / screen.viewedMember.getStat(16))
                                {
                                    EquipmentScreen.sprites.drawFrame(gfx, 32, 63 + bar * 1, 57, false);
                                }
                            }
                            gfx.setColor(8802321);
                            gfx.fillRect(5, 50 + GameBase.fontArray[0].getHeight(), GameCanvas.screenWidth - 10, 2);
                            for (int slot = 0; slot < 3; ++slot)
                            {
                                gfx.setColor(8802321);
                                gfx.fillRect(33, 81 + slot * 23, 20, 20);
                                gfx.setColor(15654804);
                                gfx.fillRect(34, 82 + slot * 23, 18, 18);
                            }
                            EquipmentScreen.icons.drawFrame(gfx, 78, 37, 85, false);
                            EquipmentScreen.icons.drawFrame(gfx, 78, 37, 108, false);
                            EquipmentScreen.icons.drawFrame(gfx, 78, 37, 131, false);
                            // Highlight bar and separator for each of the three skill rows.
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
                            // Names of up to three skills starting at listScroll, read from entry
                            // 4.
                            int row = EquipmentScreen.listScroll;
                            while (row < EquipmentScreen.listScroll + 3)
                            {
                                if (row < screen.itemList.length)
                                {
                                    gfx.drawString(GameBase.texts[CodeTables.shortTable[screen.itemList[row] + 4]],
                                                   67, 99 + line * 24, 36);
                                }
                                ++row;
                                ++line;
                            }
                            gfx.setColor(8802321);
                            gfx.fillRect(5, 150 + GameBase.fontArray[0].getHeight(), GameCanvas.screenWidth - 10, 2);
                            // The description is drawn only when the member has a map-usable
                            // skill.
                            if (screen.itemList.length > 0)
                            {
                                gfx.setColor(0);
                                // Text is the cost from entry 7, a single or group label chosen by
                                // entry 6 being -1, then 'fixed+percent%' from entries 9 and 0.
                                String costText = new StringBuffer("耗真气:").append(CodeTables.shortTable[screen.itemList[EquipmentScreen.cursorIndex2 +
                                                               EquipmentScreen.listScroll] + 7]).toString();
                                costText = new StringBuffer(String.valueOf(costText)).append((CodeTables.shortTable[screen.itemList[EquipmentScreen.cursorIndex2 +
                                                                EquipmentScreen.listScroll] + 6] == -1) ? "单体加血气" : "全体加血气").toString();
                                costText = new StringBuffer(String.valueOf(costText)).append((CodeTables.shortTable[screen.itemList[EquipmentScreen.cursorIndex2 +
                                                                EquipmentScreen.listScroll] + 9] > 0)
                                            ? new StringBuffer(String.valueOf(CodeTables.shortTable[screen.itemList[EquipmentScreen.cursorIndex2 +
                                                    EquipmentScreen.listScroll] + 9])).append("+")
                                            .toString() : "").append(CodeTables.shortTable[screen.itemList[EquipmentScreen.cursorIndex2 +
                                                    EquipmentScreen.listScroll]]).append("%").toString();
                                // draw the description char by char, wrapping at the panel width
                                int lineNo = 0;
                                // xOffset is the running pixel width. A new line starts when
                                // adding a character makes xOffset modulo (width - 46) smaller
                                // than that character's width, meaning it just wrapped. For
                                // example, width 240 gives 194 pixels per line.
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
                            }
                            // Confirm opens the who-to-heal box on the first member when the list
                            // is not empty.
                            if ((GameCanvas.isPressed(16388) || GameCanvas.isPressed(16389)) && screen.itemList.length > 0)
                            {
                                EquipmentScreen.choosingSkillTarget = true;
                                screen.targetMember = 0;
                            }
                            // Up scrolls on the first row, then moves the cursor, with both
                            // clamped at 0.
                            if (GameCanvas.isPressed(16384))
                            {
                                if (EquipmentScreen.cursorIndex2 == 0 && --EquipmentScreen.listScroll < 0)
                                {
                                    EquipmentScreen.listScroll = 0;
                                }
                                if (--EquipmentScreen.cursorIndex2 < 0)
                                {
                                    EquipmentScreen.cursorIndex2 = 0;
                                }
                            }
                            if (GameCanvas.isPressed(16385))
                            {
                                // Down scrolls on the third row, keeping listScroll at most length
                                // - 3. The cursor is clamped to 2 and to the last entry.
                                if (EquipmentScreen.cursorIndex2 == 2 && ++EquipmentScreen.listScroll > screen.itemList.length - 3)
                                {
                                    EquipmentScreen.listScroll = screen.itemList.length - 3;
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
                    // Switching sub-tabs and leaving the detail view work only while neither the
                    // equip list nor the skill chooser is open.
                    if (!EquipmentScreen.equipListOpen && !EquipmentScreen.choosingSkillTarget)
                    {
                        if (GameCanvas.isPressed(16386))
                        {
                            if (--EquipmentScreen.menuTab < 1)
                            {
                                EquipmentScreen.menuTab = 2;
                            }
                            EquipmentScreen.listScroll = 0;
                            EquipmentScreen.cursorIndex2 = 0;
                        }
                        if (GameCanvas.isPressed(16387))
                        {
                            if (++EquipmentScreen.menuTab > 2)
                            {
                                EquipmentScreen.menuTab = 1;
                            }
                            EquipmentScreen.listScroll = 0;
                            EquipmentScreen.cursorIndex2 = 0;
                        }
                        // Key 16390 leaves the detail view, and the tab bar takes keys again next
                        // frame.
                        if (GameCanvas.isPressed(16390))
                        {
                            EquipmentScreen.listScroll = 0;
                            EquipmentScreen.cursorIndex2 = 0;
                            EquipmentScreen.memberDetailOpen = false;
                        }
                        break;
                    }
                    break;
                }
            }
            case 1:
            {
                drawMeridianScreen(graphics);
                break;
            }
            case 2:
            {
                // The equipment and item tabs yield to an open message box so its confirm is not
                // also read by the grid.
                if (EquipmentScreen.menuOpen)
                {
                    drawMenu(graphics);
                    break;
                }
                drawScreen(graphics);
                break;
            }
            case 3:
            {
                if (EquipmentScreen.menuOpen)
                {
                    drawMenu(graphics);
                    break;
                }
                drawItemList(graphics);
                break;
            }
            case 4:
            {
                drawQuestTab(graphics);
                break;
            }
            case 5:
            {
                drawSystemTab(graphics);
                break;
            }
        }
    }

    /** 装备列表：背包里 kind 类、此人能用的装备编号 */
    private void listEquippableItems(Player player, int kind) {
        // Scans owned ids from 1, keeps those of the given kind whose entry 9 canEquip accepts for
        // the player's type, and copies exactly that many into itemList. The list can be empty.
        int count = 0;
        int[] ids = new int[Player.itemCounts.length];
        for (int i = 1; i < Player.itemCounts.length; i++) {
            if (Player.itemCounts[i] > 0 && getItemKind(i) == kind && GameBase.canEquip(player.type, CodeTables.shortTable[i * 13 + 9])) {
                ids[count++] = i;
            }
        }
        itemList = new int[count];
        System.arraycopy(ids, 0, itemList, 0, count);
    }

    /** 技能列表：此人在地图上能用的加血技能（记录偏移） */
    private void listHealingSkills(Player player) {
        // templateData[31] is the skill count and the skill ids start at templateData[32]. A skill
        // qualifies when entry 0 is positive and entry 11 is 0, and its record offset id*13 is
        // stored.
        int count = 0;
        int[] offsets = new int[player.templateData[31]];
        for (int k = 0; k < player.templateData[31]; k++) {
            int offset = player.templateData[32 + k] * 13;
            if (CodeTables.shortTable[offset] > 0 && CodeTables.shortTable[offset + 11] == 0) {
                offsets[count++] = offset;
            }
        }
        itemList = new int[count];
        System.arraycopy(offsets, 0, itemList, 0, count);
    }

    /** 绘制当前界面并处理按键 */
    public final boolean drawFrame(Graphics g) {
        // The dialog font is set first so that stringWidth and line heights below match what is
        // drawn.
        g.setFont(GameCanvas.dialogFont);
        // loadProgress counts frames. State 5 replaces it each frame with the value loadLevel
        // returns.
        loadProgress++;
        switch (currentState) {
            // Intro chain: state 0 creates animation 0 and goes to 22. 22 plays it and switches to
            // animation 3 in state 1. State 1 then moves to animation 1 with fgSprite in state 2.
            // State 2 frees both and shows the music question (13).
            case 0:
                bgSprite = MenuItem.create(188, 0, GameCanvas.centerX, GameCanvas.centerY);
                bgSprite.setPosition(GameCanvas.centerX, GameCanvas.centerY);
                currentState = 22;
                break;
            // White background for the intro's second animation. It advances only when the
            // animation reports finished.
            case 1:
                fillRectColor(g, 0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight, 16777215);
                bgSprite.draw(g, 0, 0);
                if (bgSprite.finished) {
                    bgSprite.setAnimation(1, 15);
                    bgSprite.setPosition(GameCanvas.centerX, GameCanvas.centerY);
                    fgSprite = MenuItem.create(188, 2, 0, 0);
                    fgSprite.setPosition(GameCanvas.centerX, GameCanvas.screenHeight - 10);
                    currentState = 2;
                }
                break;
            // Black background with both intro animations. When done, their sprite data is
            // released and collected before the main menu loads its own.
            case 2:
                fillRectColor(g, 0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight, 0);
                bgSprite.draw(g, 0, 0);
                fgSprite.draw(g, 0, 0);
                if (bgSprite.finished) {
                    // The data is released before dispose, and System.gc follows to free memory on
                    // small devices before new sprites load.
                    GameBase.releaseData(bgSprite.sprite.data);
                    bgSprite.dispose(true);
                    bgSprite = null;
                    fgSprite.dispose(true);
                    fgSprite = null;
                    System.gc();
                    changeScreen(13);
                }
                break;
            case 4:
                // Main menu. adjustSelection mode 3 reads both axes and wraps over the six
                // entries. Only the current entry is shown between two arrows.
                mainMenuIndex = adjustSelection(mainMenuIndex, 0, 6, 3);
                g.drawImage(splashImage, GameCanvas.centerX, 0, 17);
                GameCanvas.resetClip(g);
                // 在声音菜单项上显示当前开关状态
                String displayText = mainMenuItems[mainMenuIndex];
                // The sound entry shows the current state after its label.
                if (mainMenuIndex == 2) {
                    displayText = displayText + (soundOn ? "开启" : "关闭");
                }
                GameBase.fontArray[0].drawString(displayText, g, GameCanvas.centerX, GameCanvas.screenHeight - 10, 17);
                sprites.drawFrame(g, 26, GameCanvas.centerX - 35, GameCanvas.screenHeight - 10, false);
                sprites.drawFrame(g, 27, GameCanvas.centerX + 35, GameCanvas.screenHeight - 10, false);
                // Key 32772 runs the entry. Each case sets up a state through changeScreen or
                // updateState.
                if (GameCanvas.isPressed(32772)) {
                    switch (mainMenuIndex) {
                        case 0:
                            // New game: updateState(-3) resets the player and loads the start
                            // level, then GameState is reset and the map refreshed.
                            updateState(-3, 0);
                            GameState.reset();
                            Player.refreshAll = true;
                            paused = false;
                            firstRun = true;
                            break;
                        // Continue opens the save screen in load mode.
                        case 1:
                            changeScreen(19);
                            systemMenuIndex = 1;
                            break;
                        case 2:
                            // The assignment toggles soundOn and tests the new value. Music 5
                            // plays when it is switched on.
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
                // loadLevel receives the previous progress and returns the new one. The bar is
                // clipped to progress percent of its width, so 50 shows 53 of 106 pixels. At
                // exactly 110 the map starts.
                loadProgress = GameBase.loadLevel(GameBase.levelIndex, loadProgress);

                fillRectColor(g, 0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight, 0);
                g.drawImage(panelImage, GameCanvas.centerX, ((GameCanvas.screenHeight << 1) / 3), 17);

                // Clipping reveals the bar from the left without scaling the image.
                g.setClip(GameCanvas.centerX - 35, ((GameCanvas.screenHeight << 1) / 3) + 22, ((loadProgress * loadingBar.getWidth()) / 100), 9);
                g.drawImage(loadingBar, GameCanvas.centerX + 27, ((GameCanvas.screenHeight << 1) / 3) + 22, 17);

                GameCanvas.resetClip(g);
                g.setColor(0x000000);
                for (int row = 0; row < loadingLines.length; row++) {
                    drawColoredText(g, loadingLines[row], GameCanvas.centerY + row * 25);
                }

                // Only the value 110 starts the map, so loadLevel's steps must reach it exactly.
                if (loadProgress == 110) {
                    Controller.start();
                    changeScreen(6);
                }
                break;
            case 6:
                // Map state. With the game menu closed it draws the credits or the map with its
                // overlays. With the menu open it draws the current tab.
                if (!gameMenuOpen) {
                    if (creditsShowing) {
                        g.setColor(0x000000);
                        g.fillRect(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);

                        // Credits move up 2 pixels a frame and stop at a position set by
                        // creditAlign. Reaching it ends the credits, and until then the skip label
                        // and key 16390 work if creditsSkippable is set.
                        creditScrollY -= 2;

                        switch (creditAlign) {
                            // 底部对齐
                            case 0:
                                if (creditsImage != null) {
                                    // Bottom alignment stops when the last line reaches the
                                    // bottom, at y = height - lines*25. For example, 320 high with
                                    // 20 lines stops at -180.
                                    if (creditScrollY < GameCanvas.screenHeight - creditLines.length * 25) {
                                        creditScrollY = GameCanvas.screenHeight - creditLines.length * 25;
                                    }
                                } else {
                                    if (creditScrollY < GameCanvas.screenHeight - creditLines.length * 25) {
                                        creditScrollY = GameCanvas.screenHeight - creditLines.length * 25;
                                    }
                                }
                                if (creditScrollY == (GameCanvas.screenHeight - creditLines.length * 25)) {
                                    creditsShowing = false;
                                } else if (creditsSkippable) {
                                    if (GameCanvas.isPressed(16390)) {
                                        creditsShowing = false;
                                    }
                                    drawDualButtons(g, null, "跳过", GameCanvas.screenWidth, GameCanvas.screenHeight);
                                }
                                break;
                            // 顶部对齐
                            case 1:
                                // Top alignment: text shorter than the screen stops at y 25, and
                                // longer text stops as in bottom alignment.
                                if (creditLines.length * 25 < GameCanvas.screenHeight) {
                                    if (creditScrollY < 25) {
                                        creditScrollY = 25;
                                    }
                                } else {
                                    if (creditScrollY < GameCanvas.screenHeight - creditLines.length * 25) {
                                        creditScrollY = GameCanvas.screenHeight - creditLines.length * 25;
                                    }
                                }
                                if ((creditLines.length * 25 < GameCanvas.screenHeight && creditScrollY == 25) ||
                                        (creditLines.length * 25 >= GameCanvas.screenHeight && creditScrollY == (GameCanvas.screenHeight - creditLines.length * 25))) {
                                    creditsShowing = false;
                                } else if (creditsSkippable) {
                                    if (GameCanvas.isPressed(16390)) {
                                        creditsShowing = false;
                                    }
                                    drawDualButtons(g, null, "跳过", GameCanvas.screenWidth, GameCanvas.screenHeight);
                                }
                                break;
                            // 居中
                            case 2:
                                // Centre alignment: short text stops with its middle at centerY,
                                // for example centerY 160 and 8 lines gives 60.
                                if (creditLines.length * 25 < GameCanvas.screenHeight) {
                                    if (creditScrollY < GameCanvas.centerY - (creditLines.length * 25) / 2) {
                                        creditScrollY = GameCanvas.centerY - (creditLines.length * 25) / 2;
                                    }
                                } else {
                                    if (creditScrollY < GameCanvas.screenHeight - creditLines.length * 25) {
                                        creditScrollY = GameCanvas.screenHeight - creditLines.length * 25;
                                    }
                                }
                                if ((creditLines.length * 25 < GameCanvas.screenHeight && creditScrollY == GameCanvas.centerY - (creditLines.length * 25) / 2) ||
                                        (creditLines.length * 25 >= GameCanvas.screenHeight && creditScrollY == (GameCanvas.screenHeight - creditLines.length * 25))) {
                                    creditsShowing = false;
                                } else if (creditsSkippable) {
                                    if (GameCanvas.isPressed(16390)) {
                                        creditsShowing = false;
                                    }
                                    drawDualButtons(g, null, "跳过", GameCanvas.screenWidth, GameCanvas.screenHeight);
                                }
                                break;
                        }
                        // Lines are drawn 35 pixels above their slot, and only when the slot is on
                        // screen.
                        if (creditLines != null) {
                            g.setColor(0x9FA598);
                            for (int i = 0; i < creditLines.length; i++) {
                                if (creditScrollY + i * 25 <= GameCanvas.screenHeight && creditScrollY + i * 25 >= 0) {
                                    g.drawString(creditLines[i], GameCanvas.centerX, creditScrollY + i * 25 - 35, Graphics.HCENTER | Graphics.TOP);
                                }
                            }
                        }
                        // The image strip is repainted over the text every frame, so the lines
                        // scroll under it.
                        if (creditsImage != null) {
                            g.setColor(0x000000);
                            g.fillRect(0, 0, GameCanvas.screenWidth, creditsImage.getHeight() + 20);
                            g.drawImage(creditsImage, GameCanvas.centerX, creditsImage.getHeight() / 2 + 10, Graphics.HCENTER | Graphics.VCENTER);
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
                        // During a transition the canvas is asked to refresh before the map draws.
                        if (transitionPos >= 0) {
                            GameCanvas.refresh();
                        }
                        Controller.draw(g);
                        // The image holds four frames side by side. Frames before blinkFrame are
                        // drawn whole, and the current one is revealed 3 pixels deeper each frame.
                        // After all four, the visible width shrinks by 3 pixels per frame.
                        if (blinkEnabled) {
                            // Loaded on first use and dropped when blinkEnabled goes false, so it
                            // occupies memory only while shown.
                            if (blinkImage == null) {
                                blinkImage = GameCanvas.loadImage("/res/ci.png");
                                blinkFrameWidth = blinkImage.getWidth() >> 2;
                                blinkFrameHeight = blinkImage.getHeight();
                            }
                            if (blinkImage != null) {
                                if (blinkFrame <= 4) {
                                    // 已显示的帧整块绘制，当前帧自上而下逐步展开
                                    g.setClip(GameCanvas.centerX + 50 - (blinkFrameWidth << 1) + (5 - blinkFrame) * blinkFrameWidth,
                                            GameCanvas.centerY - 80 - (blinkFrameHeight >> 1), blinkFrameWidth * (blinkFrame - 1), blinkFrameHeight);
                                    g.drawImage(blinkImage, GameCanvas.centerX + 50, GameCanvas.centerY - 80, 3);
                                    g.setClip(GameCanvas.centerX + 50 - (blinkFrameWidth << 1) + (4 - blinkFrame) * blinkFrameWidth,
                                            GameCanvas.centerY - 80 - (blinkFrameHeight >> 1), blinkFrameWidth, blinkOffset);
                                    g.drawImage(blinkImage, GameCanvas.centerX + 50, GameCanvas.centerY - 80, 3);
                                    blinkOffset += 3;
                                    if (blinkOffset >= blinkFrameHeight) {
                                        blinkOffset = 0;
                                        blinkFrame++;
                                    }
                                    g.setClip(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
                                } else {
                                    // After the fourth frame blinkOffset keeps growing and reduces
                                    // the clip width from the right.
                                    blinkOffset += 3;
                                    g.setClip(GameCanvas.centerX + 50 - (blinkFrameWidth << 1), GameCanvas.centerY - 80 - (blinkFrameHeight >> 1),
                                            (blinkFrameWidth << 2) - blinkOffset, blinkFrameHeight);
                                    g.drawImage(blinkImage, GameCanvas.centerX + 50, GameCanvas.centerY - 80, 3);
                                }
                            }
                        } else if (blinkImage != null) {
                            blinkImage = null;
                        }
                        // Mode 0 grows both bars by their speeds until topBarSize reaches
                        // topBarHeight. Mode 1 changes them while topBarSize is above
                        // topBarHeight. Once settled, both bars are drawn at their final heights
                        // and the clip is limited to the band between them. Only the top bar
                        // decides when the animation stops.
                        if (letterboxMode != -1) {
                            switch (letterboxMode) {
                                case 0:
                                    if (topBarSize < topBarHeight) {
                                        topBarSize += barSpeedTop;
                                        bottomBarSize += barSpeedBottom;
                                        g.setColor(0);
                                        g.fillRect(0, 0, GameCanvas.screenWidth, topBarSize);
                                        g.fillRect(0, GameCanvas.screenHeight - bottomBarSize, GameCanvas.screenWidth, bottomBarSize);
                                        break;
                                    }
                                    g.setColor(0);
                                    g.fillRect(0, 0, GameCanvas.screenWidth, topBarHeight);
                                    g.fillRect(0, GameCanvas.screenHeight - bottomBarHeight, GameCanvas.screenWidth, bottomBarHeight);
                                    g.setClip(0, topBarHeight, GameCanvas.screenWidth, GameCanvas.screenHeight - topBarHeight - bottomBarHeight);
                                    break;
                                case 1:
                                    if (topBarSize > topBarHeight) {
                                        topBarSize += barSpeedTop;
                                        bottomBarSize += barSpeedBottom;
                                        g.setColor(0);
                                        g.fillRect(0, 0, GameCanvas.screenWidth, topBarSize);
                                        g.fillRect(0, GameCanvas.screenHeight - bottomBarSize, GameCanvas.screenWidth, bottomBarSize);
                                        break;
                                    }
                                    g.setColor(0);
                                    g.fillRect(0, 0, GameCanvas.screenWidth, topBarHeight);
                                    g.fillRect(0, GameCanvas.screenHeight - bottomBarHeight, GameCanvas.screenWidth, bottomBarHeight);
                                    g.setClip(0, topBarHeight, GameCanvas.screenWidth, GameCanvas.screenHeight - topBarHeight - bottomBarHeight);
                                    break;
                            }
                        }
                        if (bottomTextShown) {
                            creditsTimer++;
                            g.setClip(0, GameCanvas.screenHeight - bottomBarHeight + 5, GameCanvas.screenWidth, bottomBarHeight - 5);
                            g.setColor(0x9FA598);
                            if (creditLines != null) {
                                for (int i = 0; i < creditLines.length; i++) {
                                    // The clip set above limits drawing to the bottom bar area,
                                    // and it is restored to the band between the bars afterwards.
                                    int lineY = GameCanvas.screenHeight + i * 25 - creditsTimer * creditSpeed;
                                    if (lineY > GameCanvas.centerY && lineY < GameCanvas.screenHeight) {
                                        drawOutlinedText(g, creditLines[i], GameCanvas.centerX, lineY, 0xE1BE77, 0x381001, Graphics.HCENTER | Graphics.TOP);
                                    }
                                }
                            }
                            g.setClip(0, topBarHeight, GameCanvas.screenWidth, GameCanvas.screenHeight - topBarHeight - bottomBarHeight);
                        }
                        // The dim buffer is allocated once at screen size and drawn with alpha
                        // over the whole frame.
                        if (paused) {
                            if (overlayPixels == null) {
                                overlayPixels = new int[GameCanvas.screenWidth * GameCanvas.screenHeight];
                                for (int i = 0; i < GameCanvas.screenWidth * GameCanvas.screenHeight; i++) {
                                    overlayPixels[i] = dimColor;
                                }
                            }
                            g.drawRGB(overlayPixels, 0, GameCanvas.screenWidth, 0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight, true);
                        } else {
                            // The buffer is shared with the rain tint, so it is freed only when
                            // neither effect is on. Whichever effect allocates it first sets its
                            // colour.
                            if ((!rainActive2) && (overlayPixels != null)) {
                                overlayPixels = null;
                            }
                        }
                        // Rain: a tint, an occasional flash and 100 drops drawn as slanted lines.
                        if (rainActive2) {
                            if (overlayPixels == null) {

                                overlayPixels = new int[GameCanvas.screenWidth * GameCanvas.screenHeight];
                                for (int i = 0; i < GameCanvas.screenWidth * GameCanvas.screenHeight; i++) {

                                    overlayPixels[i] = 0x55300000;
                                }
                            }

                            g.drawRGB(overlayPixels, 0, GameCanvas.screenWidth, 0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight, true);

                            int screenWidth = GameCanvas.screenWidth;
                            int screenHeight = GameCanvas.screenHeight;
                            int randomRainBlink;

                            // A full-screen flash is drawn when the roll is above 97 or below 4.
                            randomRainBlink = RandomUtil.range(0, 100);
                            if ((randomRainBlink > 97) || (randomRainBlink < 4)) {
                                g.setColor(0xC7F4FA);

                                g.fillRect(0, 0, screenWidth, screenHeight);

                            }
                            // Drops are created on the first rain frame and dropped when rain
                            // stops, so they start afresh each time.
                            if (rainDrops == null) {

                                rainDrops = new short[100][4];

                                for (int i = 0; i < rainDrops.length; i++) {

                                    rainDrops[i][0] = (short) RandomUtil.range(20, screenWidth + 50);
                                    rainDrops[i][1] = (short) RandomUtil.range(0, screenHeight);
                                    rainDrops[i][2] = (short) RandomUtil.range(1, 10);
                                    rainDrops[i][3] = (short) RandomUtil.range(1, 8);
                                }
                            }

                            // A drop below the screen or past the left edge restarts just above
                            // the top at a new x, length and speed.
                            for (int i = 0; i < rainDrops.length; i++) {

                                // 落出屏幕的雨滴从顶部重新生成
                                if (rainDrops[i][1] > screenHeight || rainDrops[i][0] < 0) {
                                    rainDrops[i][0] = (short) RandomUtil.range(20, screenWidth + 50);
                                    rainDrops[i][1] = -10;

                                    rainDrops[i][2] = (short) RandomUtil.range(1, 15);
                                    rainDrops[i][3] = (short) RandomUtil.range(3, 10);
                                }
                                // Each drop falls by its speed and drifts 3 pixels left per frame.
                                // Its line runs to (x - len*1024/1774, y + len). For example,
                                // length 10 slants 5 pixels.
                                rainDrops[i][1] += rainDrops[i][3];
                                rainDrops[i][0] -= 3;

                                g.setColor(0xFFFFFF);
                                g.drawLine(rainDrops[i][0], rainDrops[i][1], rainDrops[i][0] - ((rainDrops[i][2] << 10) / rainSlantDivisor), rainDrops[i][1] + rainDrops[i][2]);
                            }
                        } else {
                            if (rainDrops != null) {
                                rainDrops = null;
                            }
                            if ((!paused) && (overlayPixels != null)) {
                                overlayPixels = null;
                            }
                        }
                        // Story dialogue over the map. Each script row is 5 shorts: portrait and
                        // flags, portrait frame, text index, actor id, effect argument.
                        if (storyShowing) {
                            GameCanvas.resetClip(g);
                            // A negative first entry means no portrait. Otherwise its low byte
                            // picks the sheet and entry 1 the frame, and bit 0x400 (set when the
                            // row loads) decides the side.
                            if (getTable(storyIndex)[storyRow] >= 0) {
                                // 按类型选择头像
                                SpriteSheet portrait;
                                switch (getTable(storyIndex)[storyRow] & 0xFF) {
                                    case 0:
                                        portrait = portraitSheet0;
                                        break;
                                    case 1:
                                        portrait = portraitSheet1;
                                        break;
                                    case 2:
                                        portrait = portraitSheet2;
                                        break;
                                    case 3:
                                        portrait = portraitSheet3;
                                        break;
                                    case 5:
                                        portrait = portraitSheet5;
                                        break;
                                    case 6:
                                        portrait = portraitSheet6;
                                        break;
                                    case 7:
                                        portrait = portraitSheet7;
                                        break;
                                    default:
                                        portrait = portraitSheet0;
                                        break;
                                }
                                // On the right the frame is drawn at the screen edge with the flip
                                // flag set.
                                if (portraitOnLeft) {
                                    portrait.drawFrame(g, getTable(storyIndex)[storyRow + 1], 0, GameCanvas.screenHeight - 80, false);
                                } else {
                                    portrait.drawFrame(g, getTable(storyIndex)[storyRow + 1], GameCanvas.screenWidth, GameCanvas.screenHeight - 80, true);
                                }
                            }

                            // Text panel across the bottom 80 pixels, drawn after the portrait so
                            // it covers the portrait's lower part.
                            drawPanelFrame(g, 0, GameCanvas.screenHeight - 80, GameCanvas.screenWidth, 80, true);

                            g.setColor(0x0);
                            dialogBox.draw(g, true);

                            GameCanvas.resetClip(g);

                            // The continue marker shows while text remains or more rows follow.
                            if ((!dialogBox.isComplete()) ||
                                    (storyRow < getTable(storyIndex).length - 5)) {
                                sprites.drawFrame(g, 25, GameCanvas.centerX, GameCanvas.screenHeight - 3, false);
                            }
                            // Keys 32769 or 32772: on a finished page, the last row ends the story
                            // and returns control, and any other row advances 5 entries and loads
                            // the next text and actor effect. An unfinished page only advances its
                            // text.
                            if ((GameCanvas.isPressed(32769)) || (GameCanvas.isPressed(32772))) {
                                if (dialogBox.isComplete()) {
                                    if (storyRow == getTable(storyIndex).length - 5) {
                                        storyShowing = false;
                                        Controller.mapActive = true;

                                        GameCanvas.mode = GameCanvas.normalMode;
                                    } else {
                                        storyRow += 5;

                                        dialogBox.reset();

                                        dialogBox.pageHeight = (dialogBox.lineHeight << 1);

                                        dialogBox.scrollMode = false;

                                        // The side is taken from bit 0x400 of the new row's first
                                        // entry: clear means left.
                                        portraitOnLeft = ((getTable(storyIndex)[storyRow] & 0x400) == 0);

                                        // Only bounds 0 and 2 are reset here. Entries 3 and 5
                                        // still hold the values openDetail set, which places the
                                        // box at the same height.
                                        menuBounds[0] = 6;
                                        menuBounds[2] = (GameCanvas.screenWidth - 6);

                                        dialogBox.setBounds(menuBounds[0] + 4,
                                                menuBounds[3] - menuBounds[5] + 15,
                                                menuBounds[2] - 16, itemGrid.lineHeight << 1, 0);
                                        dialogBox.setText(GameBase.texts[getTable(storyIndex)[(storyRow + 2)]], false);

                                        MenuItem actor;
                                        // The actor is looked up by id, and a missing actor just
                                        // skips the effect.
                                        if (getTable(storyIndex)[(storyRow + 3)] != -1
                                                && (actor = (Player) MenuItem.find(getTable(storyIndex)[(storyRow + 3)])) != null) {
                                            actor.playEffect(167, getTable(storyIndex)[(storyRow + 4)], false, true);
                                        }
                                    }
                                } else {
                                    dialogBox.advance(1);
                                }
                            }
                        }
                        // The battle is drawn after the map and story but before the message box,
                        // so the command menu covers it.
                        if (inBattle) {
                            drawBattle(g);
                        }
                        // The message box is drawn over everything except during credits.
                        if ((menuOpen) && (!creditsShowing)) {
                            drawMenu(g);
                        }
                        // 8-pixel bars alternate direction: even rows slide from the left and odd
                        // rows from the right by transitionStep per frame. When the position first
                        // passes the width, onTransition runs once because that window is one step
                        // wide. At twice the width the transition ends.
                        if (transitionPos >= 0) {
                            // 转场：黑条交错横向滑过屏幕
                            transitionPos += transitionStep;
                            GameCanvas.resetClip(g);
                            g.setColor(0);
                            int barH = 8;
                            // Enough bars to cover the height, for example (320 + 8) / 8 = 41.
                            int barCount = (GameCanvas.screenHeight + barH) / barH;
                            for (int i = 0; i < barCount; i++) {
                                if ((i & 0x1) == 0) {
                                    g.fillRect(transitionPos - GameCanvas.screenWidth, i << 3, GameCanvas.screenWidth + transitionStep, barH);
                                } else {
                                    g.fillRect(GameCanvas.screenWidth - transitionPos, i << 3, GameCanvas.screenWidth + transitionStep, barH);
                                }
                            }
                            if (transitionPos >= GameCanvas.screenWidth) {
                                if (transitionPos < GameCanvas.screenWidth + transitionStep) {
                                    Player.hero.onTransition();
                                } else if (transitionPos >= GameCanvas.screenWidth << 1) {
                                    transitionPos = -1;
                                    Controller.mapActive = true;
                                }
                            }
                        }
                        // Level end: nextLevel between 0 and levelCount - 2 loads that level, -2
                        // asks to load the save, and anything else returns to the main menu.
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
                        } else if ((!inBattle) && (!menuOpen)) {
                            if (!Player.locked) {
                                if (!rainActive2) {
                                    // 16389 opens the game menu. Keys 7 and 9 open it on tabs 4
                                    // and 1. shuffleOrder is reset to identity each time.
                                    if (GameCanvas.isPressed(16389)) {
                                        changeScreen(7);

                                        shuffleOrder = new int[menuEntries.length];
                                        for (int i = 0; i < shuffleOrder.length; i++) {
                                            shuffleOrder[i] = i;
                                        }
                                    } else if (GameCanvas.isPressed(GameCanvas.KEY_NUM7)) {
                                        changeScreen(7);
                                        shuffleOrder = new int[menuEntries.length];
                                        for (int i = 0; i < shuffleOrder.length; i++) {
                                            shuffleOrder[i] = i;
                                        }
                                        listScroll = 0;
                                        cursorIndex2 = 0;
                                        subMenuIndex = 4;
                                    } else if (GameCanvas.isPressed(GameCanvas.KEY_NUM9)) {
                                        changeScreen(7);
                                        shuffleOrder = new int[menuEntries.length];
                                        for (int i = 0; i < shuffleOrder.length; i++) {
                                            shuffleOrder[i] = i;
                                        }
                                        listScroll = 0;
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
                        // On the first map frame after a new game the screen is painted black over
                        // the map.
                        if (firstRun) {
                            firstRun = false;
                            g.setColor(0);
                            g.fillRect(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
                        }
                    }
                    break;
                }
                // Game menu open: the current tab is drawn and its keys handled before the tab bar
                // keys below.
                if (gameMenuOpen) {
                    // A waiting prompt is dismissed by key 32772 before the tab draws.
                    if (GameState.waiting && GameCanvas.isPressed(32772)) {
                        dismissPrompt();
                        GameState.waiting = false;
                    }
                    drawState(g, subMenuIndex);
                    // The tab bar takes keys only while active and no member detail is open.
                    // Changing tab resets the list cursor and scroll.
                    if (tabBarActive && !memberDetailOpen) {
                        if (GameCanvas.isPressed(16386)) {
                            if (--subMenuIndex < 0) {
                                subMenuIndex = 5;
                            }
                            cursorIndex2 = 0;
                            listScroll = 0;
                        }
                        if (GameCanvas.isPressed(16387)) {
                            if (++subMenuIndex > 5) {
                                subMenuIndex = 0;
                            }
                            cursorIndex2 = 0;
                            listScroll = 0;
                        }
                        // 16385 or confirm enters a tab. Equipment needs any owned item of kind 0
                        // to 4, and items needs any usable item. Other tabs handle their own keys.
                        if (GameCanvas.isPressed(16385) || GameCanvas.isPressed(16389) || GameCanvas.isPressed(16388)) {
                            switch (subMenuIndex) {
                                case 2: {
                                    // 只有持有可穿戴的装备时才进入装备栏
                                    int usable = 0;
                                    for (int i = 1; i < Player.itemCounts.length; i++) {
                                        if (Player.itemCounts[i] > 0 && getItemKind(i) != -1) {
                                            usable++;
                                        }
                                    }
                                    if (usable != 0) {
                                        equipGridFocused = true;
                                        tabBarActive = false;
                                    }
                                    break;
                                }
                                case 3:
                                    if (countUsableItems() > 0) {
                                        itemGridFocused = true;
                                        tabBarActive = false;
                                        itemCursor = 0;
                                    }
                                    break;
                                default:
                                    break;
                            }
                        }
                        // Key 16390 closes the menu and returns control to the map.
                        if (GameCanvas.isPressed(16390)) {
                            gameMenuOpen = false;
                            Controller.mapActive = true;
                        }
                    }
                }
                break;
            // Help (8) and about (9): held keys scroll the text by 4 and any of three keys returns
            // to the state that opened it.
            case 8:
            case 9:
                if (GameCanvas.isHeld(32768)) {
                    itemGrid.scroll(-4);
                } else if (GameCanvas.isHeld(32769)) {
                    itemGrid.scroll(4);
                }

                // Panel mode 5 shows the help text and 6 the about text.
                drawPanel(g, currentState == 8 ? 5 : 6);
                if (GameCanvas.isPressed(16389) || GameCanvas.isPressed(32772) || GameCanvas.isPressed(16390)) {
                    changeScreen(returnState);
                }
                break;
            // Load question: 16390 returns to the main menu and 16389 opens the save screen, which
            // preselects loading.
            case 11:
                drawDialog(g, "读取上次保存的游戏吗？", "是", "否", true);
                if (GameCanvas.isPressed(16390)) {
                    changeScreen(4);
                } else if (GameCanvas.isPressed(16389)) {
                    changeScreen(19);
                }
                break;
            // Exit question: 16389 quits and 16390 returns to the main menu.
            case 12:
                drawDialog(g, "确定要退出吗？", "是", "否", true);
                if (GameCanvas.isPressed(16390)) {
                    changeScreen(4);
                } else if (GameCanvas.isPressed(16389)) {
                    GameCanvas.quit();
                }
                break;
            // Music question: 16390 or 32772 turns sound off and 16389 on. Both go to the main
            // menu, which starts the music.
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
            // Shop tabs 0 (buy) and 1 (sell). Confirm on an entry opens the buy or sell menu,
            // whose action runs through applyAction.
            case 14:
                drawPanel(g, menuIndex);
                if (menuOpen) {
                    drawMenu(g);
                } else {
                    switch (menuIndex) {
                        case 0:
                        case 1:
                            if ((GameCanvas.isPressed(32772)) ||
                                    (GameCanvas.isPressed(16389))) {
                                // selectedId returns a record offset. 0 or less means none and the
                                // key only moves the list.
                                int recordOffset = itemGrid.selectedId(0);
                                if (recordOffset > 0) {
                                    if (menuIndex == 1) {
                                        loadLayout(1, recordOffset, CodeTables.shortTable[(recordOffset + 4)]);
                                        break;
                                    }
                                    // Buying is refused when 99 are owned or the price exceeds
                                    // gold. With the discount the price is 8/10, for example 125
                                    // becomes 100.
                                    if (Player.itemCounts[(recordOffset / 13)] >= 99) {
                                        showMessage("包中该物品已满");
                                    } else {
                                        int price = discountEnabled ?
                                                (CodeTables.shortTable[(recordOffset + 7)] << 3) / 10 :
                                                CodeTables.shortTable[(recordOffset + 7)];
                                        if (price <= Player.gold) {
                                            loadLayout(0, recordOffset, CodeTables.shortTable[(recordOffset + 4)]);
                                        } else {
                                            showMessage("金钱不足");
                                            returnState = currentState;
                                        }
                                    }
                                } else {
                                    handleScrollInput(itemGrid, menuIndex);
                                }
                            } else {
                                handleScrollInput(itemGrid, menuIndex);
                            }
                            break;
                    }
                    // Either arrow key moves menuIndex through RandomUtil.wrap over 0 to 2 and
                    // asks for a fresh list.
                    if ((GameCanvas.isPressed(16386)) || (GameCanvas.isPressed(16387))) {
                        menuIndex = RandomUtil.wrap(menuIndex + 1, 0, 2);
                        rebuildList = true;
                        resetListSelection = true;
                    } else if (GameCanvas.isPressed(16390)) {
                        changeScreen(6);
                    }
                }
                break;
            // Battle lists: skills (2), items (3) and the battle shop (4). Confirm stores the
            // record offset in delayTicks. A negative value means nothing chosen and returns the
            // battle to state 0.
            case 15:
                drawPanel(g, menuIndex);
                if (menuOpen) {
                    drawMenu(g);
                } else {
                    // Up and down move the list and update the description every frame before
                    // confirm is checked.
                    handleScrollInput(itemGrid, menuIndex);

                    if ((GameCanvas.isPressed(32772)) ||
                            (GameCanvas.isPressed(16389))) {
                        if (menuIndex == 2) {
                            skillDescShown = true;
                        }
                        // The offset chosen here is what battle states 2 to 4 read as delayTicks +
                        // n.
                        delayTicks = itemGrid.selectedId(0);
                        if (delayTicks < 0) {
                            battleState = 0;
                            break;
                        }
                        Player pawn = Player.getUnit(0, unitIndex);
                        boolean allowUse = true;
                        // Skills need qi of at least entry 7. Cure items need someone with the
                        // status in entry 10, and a message explains a refusal.
                        if (menuIndex == 2) {
                            if (pawn.getStat(15) < CodeTables.shortTable[(delayTicks + 7)]) {
                                allowUse = false;

                                showMessage("真气不足");
                            }
                        } else if ((menuIndex == 3) && (CodeTables.shortTable[(delayTicks + 10)] != 0)) {
                            if ((CodeTables.shortTable[(delayTicks + 10)] == 1) &&
                                    (!Player.hasStatus(0, (byte) 0))) {
                                allowUse = false;

                                showMessage("无人死亡");
                            } else if ((CodeTables.shortTable[(delayTicks + 10)] == 2) &&
                                    (!Player.hasStatus(0, (byte) 1))) {
                                allowUse = false;

                                showMessage("无人中毒");
                            } else if ((CodeTables.shortTable[(delayTicks + 10)] == 3) &&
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
                            // Items and friendly skills (entry 0 positive, or 0 with entry 11 of 1
                            // or 2) target the party. Other skills target enemies.
                            if (menuIndex != 4) {
                                battleState = 2;
                                if (actionCode == 8) {
                                    targetIsEnemy = false;
                                } else if (CodeTables.shortTable[delayTicks] > 0) {
                                    targetIsEnemy = false;
                                } else if ((CodeTables.shortTable[delayTicks] == 0) && ((CodeTables.shortTable[(delayTicks + 11)] == 1) || (CodeTables.shortTable[(delayTicks + 11)] == 2))) {
                                    targetIsEnemy = false;
                                } else {
                                    targetIsEnemy = true;
                                }
                                if (targetIsEnemy) {
                                    cursorPos = Player.pickIndex(1, (byte) 5);
                                    chosenTarget = Player.getUnit(1, cursorPos);
                                } else if ((menuIndex == 3) && (CodeTables.shortTable[(delayTicks + 10)] != 0)) {
                                    if ((CodeTables.shortTable[(delayTicks + 10)] == 1) && (Player.hasStatus(0, (byte) 0))) {
                                        cursorPos = Player.pickIndex(0, (byte) 0);
                                        chosenTarget = Player.getUnit(0, cursorPos);
                                    }
                                    if ((CodeTables.shortTable[(delayTicks + 10)] == 2) && (Player.hasStatus(0, (byte) 1))) {
                                        cursorPos = Player.pickIndex(0, (byte) 1);
                                        chosenTarget = Player.getUnit(0, cursorPos);
                                    }
                                    if ((CodeTables.shortTable[(delayTicks + 10)] == 3) && (Player.hasStatus(0, (byte) 2))) {
                                        cursorPos = Player.pickIndex(0, (byte) 2);
                                        chosenTarget = Player.getUnit(0, cursorPos);
                                    }
                                } else {
                                    cursorPos = unitIndex;
                                    chosenTarget = Player.getUnit(0, cursorPos);
                                }
                                changeScreen(6);
                            } else {
                                // menuIndex == 4 购买物品
                                int price = discountEnabled ?
                                        (CodeTables.shortTable[(delayTicks + 7)] << 3) / 10 :
                                        CodeTables.shortTable[(delayTicks + 7)];
                                // The battle shop buys at once without a menu, charging the
                                // possibly discounted price and adding one copy.
                                if (Player.gold - price >= 0) {
                                    if (Player.itemCounts[(delayTicks / 13)] >= 99) {
                                        showMessage("包中该物品已满");
                                    } else {
                                        Player.gold -= price;
                                        Player.addItem(delayTicks / 13, 1);
                                    }
                                } else {
                                    returnState = currentState;
                                    showMessage("金钱不足");
                                }
                            }
                        }
                    } else if (GameCanvas.isPressed(16390)) {
                        changeScreen(6);
                        battleState = 0;
                        skillDescShown = false;
                    }
                }
                break;
            // Returning to the main menu resets the map controller and all focus flags, so the
            // next game starts with the tab bar active.
            case 16:
                drawDialog(g, "确定返回主菜单吗？未保存的游戏数据将会丢失。", "是", "否", true);
                if (GameCanvas.isPressed(16389)) {
                    Controller.reset();
                    equipGridFocused = false;
                    itemGridFocused = false;
                    tabBarActive = true;
                    changeScreen(4);
                } else if (GameCanvas.isPressed(16390)) {
                    changeScreen(6);
                }
                break;
            case 18:
                GameState.draw(g);
                GameState.update();
                break;
            // The title is systemMenuLabels[systemMenuIndex], so 0 saves and 1 loads on this
            // screen.
            case 19:
                drawPanelFrame(g, true);

                GameBase.fontArray[0].drawString(systemMenuLabels[systemMenuIndex], g, GameCanvas.centerX, 25, Graphics.HCENTER | Graphics.TOP);

                // One 70-pixel box every 80 pixels per save slot, with blinking brackets on
                // GameBase.slotIndex.
                int count = GameBase.saveSlots.length;
                for (int i = 0; i < count; i++) {
                    drawBoxWithBorder(g, 15, 50 + i * 80, GameCanvas.screenWidth - 30, 70);
                    g.setColor(0x0);
                    // The string "null" marks an empty slot. Otherwise the text before and after
                    // its first 't' goes on two lines.
                    if (!GameBase.saveSlots[i].equals("null")) {
                        int splitIdx = GameBase.saveSlots[i].indexOf("t");
                        drawOutlinedText(g, GameBase.saveSlots[i].substring(0, splitIdx), 30, 40 + i * 80 + 20, 0xC9D3B1, 0x0B140D, Graphics.LEFT | Graphics.TOP);
                        drawOutlinedText(g, GameBase.saveSlots[i].substring(splitIdx + 1), 30, 40 + i * 80 + 40, 0xC9D3B1, 0x0B140D, Graphics.LEFT | Graphics.TOP);
                    } else {
                        drawOutlinedText(g, "暂无记录", GameCanvas.centerX, 30 + i * 80 + ((80 - GameCanvas.dialogFont.getHeight()) >> 1), 0xC9D3B1, 0x0B140D, Graphics.HCENTER | Graphics.TOP);
                    }
                    if (i == GameBase.slotIndex) {
                        drawBlinkingArrows(g, 15, 50 + i * 80, GameCanvas.screenWidth - 30, 70);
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
                    // Save order: write the slot summary and list first, then reset and write the
                    // game and player records under the slot's tag.
                    if (systemMenuIndex == 0) {
                        GameBase.saveSlots[GameBase.slotIndex] = GameBase.slotSummary();

                        GameBase.saveSlotList();

                        Player.resetRecord(GameConstants.tagNames[GameBase.slotIndex], 2);

                        GameBase.saveGame(GameConstants.tagNames[GameBase.slotIndex]);

                        Player.saveRecord(GameConstants.tagNames[GameBase.slotIndex]);
                    } else if (systemMenuIndex == 1) {
                        // Loading an empty slot does nothing. Otherwise both records are read and
                        // updateState(-2) resumes at the saved level.
                        if (!GameBase.saveSlots[GameBase.slotIndex].equals("null")) {
                            GameBase.loadGame(GameConstants.tagNames[GameBase.slotIndex]);

                            Player.loadRecord(GameConstants.tagNames[GameBase.slotIndex]);

                            updateState(-2, 0);
                            GameState.reset();
                            Player.refreshAll = true;
                            gameMenuOpen = false;
                        }
                    }
                }
                // Back returns to the map when the game menu is open and to the main menu
                // otherwise.
                if (GameCanvas.isPressed(16390)) {
                    if (gameMenuOpen) {
                        changeScreen(6);
                    } else {
                        changeScreen(4);
                    }
                }
                break;
            // Landing: the map is drawn, and the star key checks the tile under the hero (position
            // / 16). A blocked or occupied tile shows a message. Otherwise the hero lands and the
            // map resumes.
            case 20:
                Controller.drawLanding(g);
                if (menuOpen) {
                    drawMenu(g);
                }
                if (paused) {
                    if (overlayPixels == null) {
                        overlayPixels = new int[GameCanvas.screenWidth * GameCanvas.screenHeight];
                        for (int i = 0; i < GameCanvas.screenWidth * GameCanvas.screenHeight; i++) {
                            overlayPixels[i] = dimColor;
                        }
                    }
                    g.drawRGB(overlayPixels, 0, GameCanvas.screenWidth, 0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight, true);
                } else {
                    if (overlayPixels != null) {
                        overlayPixels = null;
                    }
                }
                if (GameCanvas.isPressed(GameCanvas.KEY_STAR)) {
                    int tile = Controller.tileAt(0, Player.hero.posX >> 4, Player.hero.posY >> 4);
                    boolean blocked = (tile == Controller.BLOCKED);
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
                fillRectColor(g, 0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight, 16777215);
                bgSprite.draw(g, 0, 0);
                if (bgSprite.finished) {
                    bgSprite.setAnimation(3, 15);
                    bgSprite.setPosition(GameCanvas.centerX, GameCanvas.centerY);
                    currentState = 1;
                }
                break;
            default:
                break;
        }
        return true;

    }

	// Draws centred text; the characters 'r' and 'g' are not drawn but switch the colour to red or green.
	private static void drawColoredText(Graphics graphics, String text, int y)
	{
		// The width leaves out 'r' and 'g' and adds 1 pixel per character, so what is drawn is
		// centred. For example, three 12-pixel glyphs give 39.
		int totalWidth = 0;
		int offsetX = 0;

		int index;
		for (index = 0; index < text.length(); ++index)
		{
			if (text.charAt(index) != 'r' && text.charAt(index) != 'g')
			{
				totalWidth += GameCanvas.dialogFont.charWidth(text.charAt(index)) + 1;
			}
		}

		for (index = 0; index < text.length(); ++index)
		{
			if (text.charAt(index) == 'r')
			{
				graphics.setColor(16711680);
			}
			else if (text.charAt(index) == 'g')
			{
				graphics.setColor(726029);
			}
			else
			{
				savedColor = graphics.getColor();
				// The fill colour is the one read back just before, so a colour set by 'r' or 'g'
				// carries on until the next marker.
				drawOutlinedText(graphics, "" + text.charAt(index), (GameCanvas.screenWidth - totalWidth >> 1) + offsetX, y, 13226929, savedColor, 20);
				offsetX += GameCanvas.dialogFont.charWidth(text.charAt(index)) + 1;
			}
		}

	}

	/**
	 * Runs the new-game and load requests and ends in the loading screen (5) for the chosen level.
	 */
	private static void updateState(int state, int extra)
	{
		nextState = state;
		if (state == -3 || nextState == -2)
		{
			// -3 always starts over; -2 loads the saved position and starts over only if that fails
			if (state != -3 && Player.checkTag(GameConstants.tagNames[tagIndex], 2, 1, null))
			{
				// levelInfo[1] and [2] give the start slot and level saved with the record.
				selectedSlot = Player.levelInfo[1];
				GameBase.levelIndex = Player.levelInfo[2];
				changeScreen(5);
			}
			else
			{
				// Start over: reset the player, drop pending items, and take the first start
				// position.
				Player.reset();
				Player.pendingItems.removeAllElements();
				selectedSlot = 0;
				nextState = -1;
			}
		}

		// Reached for a new game or a failed load: the level comes from
		// startPositions[selectedSlot][0].
		if (nextState == -1)
		{
			GameBase.levelIndex = GameConstants.startPositions[selectedSlot][0];
			changeScreen(5);
		}

	}

	/**
	 * Public entry to changeScreen for other classes.
	 */
	public static void setScreen(int screen)
	{
		changeScreen(screen);
	}

	/**
	 * Does the one-time loads for the main menu, then per-state setup, then sets currentState and
	 * requests a repaint. State 7 opens the game menu inside state 6 and returns early without
	 * repainting.
	 */
	private static void changeScreen(int screen)
	{
		// bgSprite is null only after the intro freed it or before any main menu, so the shared
		// assets below load once. bgSprite then holds sheet 190, whose sprite becomes the UI
		// sheet.
		if (screen == 4 && bgSprite == null)
		{
			bgSprite = MenuItem.create(190, -1, 0, 0);
			sprites = bgSprite.sprite;
			if (backItem == null)
			{
				backItem = MenuItem.create(189, 0, 0, 0);
			}

			if (directionCursor == null)
			{
				directionCursor = MenuItem.create(189, 2, 0, 0);
			}

			if (frameSprite == null)
			{
				frameSprite = backItem.sprite;
			}

			// Portrait sheets 173 to 179 are looked up and loaded together, keyed on the first
			// being null.
			if (portraitSheet0 == null)
			{
				portraitSheet0 = spriteSheets[MenuItem.indexOf(173)];
				loadSprite(portraitSheet0.spriteId);
				portraitSheet1 = spriteSheets[MenuItem.indexOf(174)];
				loadSprite(portraitSheet1.spriteId);
				portraitSheet2 = spriteSheets[MenuItem.indexOf(175)];
				loadSprite(portraitSheet2.spriteId);
				portraitSheet3 = spriteSheets[MenuItem.indexOf(176)];
				loadSprite(portraitSheet3.spriteId);
				portraitSheet5 = spriteSheets[MenuItem.indexOf(177)];
				loadSprite(portraitSheet5.spriteId);
				portraitSheet6 = spriteSheets[MenuItem.indexOf(178)];
				loadSprite(portraitSheet6.spriteId);
				portraitSheet7 = spriteSheets[MenuItem.indexOf(179)];
				loadSprite(portraitSheet7.spriteId);
			}

			if (selectedPortrait == null)
			{
				otherPortrait0 = MenuItem.create(163, 0, 0, 0);
				selectedPortrait = MenuItem.create(163, 4, 0, 0);
				otherPortrait1 = MenuItem.create(163, 0, 0, 0);
			}

			if (icons == null)
			{
				icons = spriteSheets[MenuItem.indexOf(166)];
			}

			loadSprite(icons.spriteId);
			// itemGrid is recreated here with a 128 capacity argument, the UI sheet and two fonts.
			// dialogBox is kept once made.
			itemGrid = new Inventory(128, sprites, fontArray[1], GameCanvas.dialogFont);
			if (dialogBox == null)
			{
				dialogBox = new Dialog(20, 0, GameCanvas.dialogFont);
			}
		}

		switch (screen)
		{
			case 4:
				// The main menu restarts music 5 and loads the splash image if it was freed by the
				// loading screen.
				playMusic(5, -1);
				if (splashImage == null)
				{
					splashImage = GameCanvas.loadImage("/res/splash.png");
				}

				GameCanvas.currentFont = fonts[0];
				break;

			// Loading: clears caches, frees the splash image, cuts the panel and bar from one
			// image, and picks a random tip. loadProgress -1 becomes 0 with drawFrame's increment.
			case 5:
				clearCache();
				splashImage = null;
				if (panelImage == null)
				{
					Image image = GameCanvas.loadImage("/res/loding.png");
					// Panel is the 185x53 area at (1, 0), and the bar is 106x9 at (0, 53) of the
					// same image.
					panelImage = Image.createImage(image, 1, 0, 185, 53, 0);
					loadingBar = Image.createImage(image, 0, 53, 106, 9, 0);
				}

				loadingLines = GameBase.wrapText(GameConstants.loadingTips[RandomUtil.range(0, GameConstants.loadingTips.length - 1)]);
				System.gc();
				loadProgress = -1;
				break;

			case 6:
				// Coming back from the quit-to-menu question (16) reopens the game menu.
				if (currentState == 16)
				{
					gameMenuOpen = true;
				}

				GameCanvas.currentFont = fonts[0];
				break;

			// Opens the game menu within state 6, resets the tab views, and stops map input.
			case 7:
				rebuildList = true;
				resetListSelection = true;
				unitIndex = 0;
				viewMode = 0;
				marqueeOffset = 10;
				descriptionText = "";
				GameCanvas.currentFont = fonts[0];
				currentState = 6;
				gameMenuOpen = true;
				cursorIndex2 = 0;
				listScroll = 0;
				Controller.mapActive = false;
				return;

			// Help and about remember the current state so the return key goes back there.
			case 8:
			case 9:
				rebuildList = true;
				returnState = currentState;
				GameCanvas.currentFont = fonts[0];
				break;

			// Confirm dialogs close the game menu and ask drawDialog to lay out its text again.
			case 11:
			case 13:
			case 16:
				gameMenuOpen = false;
				dialogDirty = true;
				GameCanvas.currentFont = fonts[0];
				break;

			case 12:
				rebuildList = true;
				if (frameImage == null)
				{
					frameImage = GameCanvas.loadImage("/res/yitian.png");
				}

				gameMenuOpen = false;
				dialogDirty = true;
				GameCanvas.currentFont = fonts[0];
				break;

			// Shop and battle lists start on tab 0 with a fresh list and selection.
			case 14:
			case 15:
				menuIndex = 0;
				rebuildList = true;
				resetListSelection = true;
				break;

			// Screen 18 remembers where it came from and starts GameState at quantity 1, stage 0.
			case 18:
				returnState = currentState;
				GameState.quantity = 1;
				GameState.hardMode = true;
				GameState.stage = 0;
				break;

			// Coming from the load question (11) preselects load. The slot list is read before the
			// screen draws.
			case 19:
				returnState = currentState;
				if (currentState == 11)
				{
					systemMenuIndex = 1;
				}

				GameBase.loadSlotList();
				GameCanvas.currentFont = fonts[0];
				break;

			default:
				break;
		}

		currentState = screen;
		GameCanvas.refresh();
	}

	/**
	 * Draws a list screen by mode: shop tabs (0, 1), battle skills and items (2, 3), the battle
	 * shop (4), help and about text (5, 6) and the artifact shop (7). boxRect is the list area,
	 * and the list is rebuilt only when rebuildList is set.
	 */
	private static void drawPanel(Graphics graphics, int mode)
	{
		boxRect[0] = 0;
		boxRect[1] = 0;
		boxRect[2] = GameCanvas.screenWidth;
		boxRect[3] = GameCanvas.screenHeight;
		// List modes leave room for the header and description. At 240x320 the area is (10, 65,
		// 220, 120), and text modes get (10, 30, 220, 252).
		if (mode != 5 && mode != 6)
		{
			boxRect[0] += 10;
			boxRect[1] += 65;
			boxRect[2] -= 20;
			boxRect[3] -= 200;
		}
		else
		{
			boxRect[0] += 10;
			boxRect[1] += 30;
			boxRect[2] -= 20;
			boxRect[3] -= 68;
		}

		Player player = Player.getUnit(0, unitIndex);
		GameCanvas.resetClip(graphics);
		drawPanelFrame(graphics, true);
		switch (mode)
		{
			case 0:
			case 1:
				for (int tab = 0; tab < 2; ++tab)
				{
					if (tab == mode)
					{
						sprites.drawFrame(graphics, 17, 14 + tab * 35, 29, false);
					}

					fontArray[0].drawString(shopTabLabels[tab], graphics, 20 + tab * 35, 25, 20);
				}

				if (mode == 0)
				{
					fontArray[0].drawString("现有：", graphics, 15, 60, 20);
					int selected;
					// List values are record offsets, so / 13 gives the item id for the owned
					// count.
					if ((selected = itemGrid.selectedIndex()) != -1)
					{
						int value = itemGrid.valueAt(selected, 0);
						byte count = Player.itemCounts[value / 13];
						fontArray[1].drawString("" + count, graphics, 45, 60, 20);
					}
				}

				fontArray[0].drawString("金钱：" + Player.gold, graphics, GameCanvas.screenWidth - 15, 60, 24);
				fontArray[1].drawString("" + Player.gold, graphics, GameCanvas.screenWidth - 15, 60, 24);
				break;

			// Battle lists show the acting member's qi and the tab title.
			case 2:
			case 3:
				fontArray[0].drawString("真气：", graphics, 15, 60, 20);
				fontArray[1].drawString(player.getStat(15) + "/" + player.getStat(16), graphics, 45, 60, 20);
				fontArray[0].drawString(shopTabLabels[mode], graphics, GameCanvas.centerX, 25, 17);
				break;

			case 4:
				drawOutlinedText(graphics, shopTabLabels[mode], GameCanvas.centerX, 30 - GameCanvas.dialogFont.getHeight(), 13226929, 726029, 17);
				fontArray[0].drawString("现有：", graphics, 15, 60, 20);
				int selectedItem;
				if ((selectedItem = itemGrid.selectedIndex()) != -1)
				{
					int itemValue = itemGrid.valueAt(selectedItem, 0);
					byte itemCount = Player.itemCounts[itemValue / 13];
					fontArray[1].drawString("" + itemCount, graphics, 45, 60, 20);
				}

				fontArray[0].drawString("金钱：" + Player.gold, graphics, GameCanvas.screenWidth - 15, 60, 24);
				fontArray[1].drawString("" + Player.gold, graphics, GameCanvas.screenWidth - 15, 60, 24);
				break;

			case 5:
			case 6:
				if (mode == 5)
				{
					fontArray[0].drawString(shopTabLabels[mode], graphics, GameCanvas.centerX, 25, 17);
				}
				else
				{
					fontArray[0].drawString(shopTabLabels[mode], graphics, GameCanvas.centerX, 25, 17);
				}
				break;

			case 7:
				drawOutlinedText(graphics, "神器商店", GameCanvas.centerX, 30 - GameCanvas.dialogFont.getHeight(), 13226929, 726029, 17);
				fontArray[0].drawString("现有：", graphics, 15, 60, 20);
				int shopSelected;
				if ((shopSelected = itemGrid.selectedIndex()) != -1)
				{
					int shopValue = itemGrid.valueAt(shopSelected, 0);
					byte shopCount = Player.itemCounts[shopValue / 13];
					fontArray[1].drawString("" + shopCount, graphics, 45, 60, 20);
				}

				fontArray[0].drawString("金钱：" + Player.gold, graphics, GameCanvas.screenWidth - 15, 60, 24);
				fontArray[1].drawString("" + Player.gold, graphics, GameCanvas.screenWidth - 15, 60, 24);
				break;

			default:
				break;
		}

		// Divider above the description area, which drawPendingText fills from the same height.
		if (mode != 5 && mode != 6)
		{
			graphics.setColor(8802321);
			graphics.fillRect(5, GameCanvas.screenHeight - 100 - 21 - 5, GameCanvas.screenWidth - 10, 2);
		}

		// The rebuild runs after the header so fillItemList sees the boxRect just set.
		if (rebuildList)
		{
			rebuildList = false;
			fillItemList(boxRect, mode);
		}

		// The skill cursor of this member's slot is saved every frame and restored on the next
		// rebuild.
		if (mode == 2)
		{
			savedSkillCursor[player.slot] = itemGrid.selectedIndex();
		}

		graphics.setColor(0);
		itemGrid.draw(graphics, false);
		if (mode != 5 && mode != 6)
		{
			// The scroll bar follows the selected index over the total rows.
			if (itemGrid.hasScrollBar)
			{
				drawScrollBar(sprites, graphics, GameCanvas.screenWidth - 20, boxRect[1] + 2, boxRect[3] - 4, itemGrid.totalRows, itemGrid.selectedIndex());
			}

			drawPendingText(graphics);
		}
	}

	/**
	 * Fills itemGrid for a mode with record offsets (id * 13). The second argument is the bag
	 * count, or -1 for shop goods and -2 for skills. Then it restores the selection and builds the
	 * description.
	 */
	private static void fillItemList(int[] rect, int mode)
	{
		// List modes get a 20-pixel column argument, and text modes 0.
		if (mode != 5 && mode != 6)
		{
			itemGrid.setListBounds(rect, 20);
		}
		else
		{
			itemGrid.setListBounds(rect, 0);
		}

		itemGrid.clearList();
		itemGrid.textMode = false;
		Player player = Player.getUnit(0, unitIndex);
		int index;
		switch (mode)
		{
			case 0:
				itemGrid.showBackground = false;
				for (index = 0; index < CodeTables.shopGoods[Player.shopIndex].length; ++index)
				{
					itemGrid.addItem(CodeTables.shopGoods[Player.shopIndex][index] * 13, -1, true);
				}
				break;

			case 1:
				itemGrid.showBackground = false;
				for (index = 1; index < Player.itemCounts.length; ++index)
				{
					// The sell list skips type 6 items.
					if (Player.itemCounts[index] > 0 && CodeTables.shortTable[index * 13 + 6] != 6)
					{
						itemGrid.addItem(index * 13, Player.itemCounts[index], true);
					}
				}
				break;

			case 2:
				itemGrid.showBackground = false;

				for (index = 0; index < player.templateData[31]; ++index)
				{
					itemGrid.addItem(player.templateData[index + 32] * 13, -2, true);
				}
				break;

			case 3:
				itemGrid.showBackground = false;

				// The battle item list keeps type 5 only, scanning from id 0.
				for (index = 0; index < Player.itemCounts.length; ++index)
				{
					if (Player.itemCounts[index] > 0 && CodeTables.shortTable[index * 13 + 6] == 5)
					{
						itemGrid.addItem(index * 13, Player.itemCounts[index], true);
					}
				}
				break;

			case 4:
				itemGrid.showBackground = false;
				for (index = 0; index < CodeTables.battleShopGoods.length; ++index)
				{
					itemGrid.addItem(CodeTables.battleShopGoods[index] * 13, -1, true);
				}
				break;

			// Text modes show a help text with '+' as the line break and 17 columns.
			case 5:
			case 6:
				itemGrid.textMode = true;
				itemGrid.textColumns = 17;
				itemGrid.setLineBreak('+');
				itemGrid.setText(GameConstants.helpTexts[mode == 5 ? 0 : 1], false);
				break;

			case 7:
				itemGrid.showBackground = false;
				// The artifact shop list depends on GameState.unlocked[2].
				if (!GameState.unlocked[2])
				{
					for (index = 0; index < CodeTables.artifactShopGoods.length; ++index)
					{
						itemGrid.addItem(CodeTables.artifactShopGoods[index] * 13, -1, true);
					}
				}
				else
				{
					for (index = 0; index < CodeTables.artifactShopGoodsUnlocked.length; ++index)
					{
						itemGrid.addItem(CodeTables.artifactShopGoodsUnlocked[index] * 13, -1, true);
					}
				}
				break;

			default:
				break;
		}

		itemGrid.finishBuild();
		if (mode != 5 && mode != 6)
		{
			if (mode == 2)
			{
				// With a reset, skills return to the member's saved cursor and other lists to the
				// top. Without one the current selection is kept.
				itemGrid.setSelected(resetListSelection ? savedSkillCursor[player.slot] : itemGrid.selectedIndex());
			}
			else
			{
				itemGrid.setSelected(resetListSelection ? 0 : itemGrid.selectedIndex());
			}

			buildDescription(itemGrid, mode);
		}
		else
		{
			// Text lists have no selection and start at the top.
			itemGrid.selectedIdx = -1;
			itemGrid.setScroll(0);
		}
	}

	private static void handleScrollInput(Dialog list, int mode)
	{
		// Moves the list one entry on up and down and updates the description for the new entry.
		if (GameCanvas.isPressed(32768))
		{
			list.scroll(-1);
			buildDescription(list, mode);
		}
		else if (GameCanvas.isPressed(32769))
		{
			list.scroll(1);
			buildDescription(list, mode);
		}

	}

// 构建列表项文本
// 表行布局: [6]=type, [7]=价格(技能为耗真气), [5]=回合数(装备为附加名称下标),
//   [0]/[1]=血气/真气百分比, [2]=attack, [3]=defense, [9]=固定加成,
//   [10]=critRate(技能为成功率), [11]=critDmg(技能为效果种类), [12]=needLevel(技能为方式)

    private static void buildDescription(Dialog dialog, int mode) {
        // Reads the selected entry's record offset and builds descriptionText from it. No
        // selection clears the text.
        int index;
        if ((index = dialog.selectedIndex()) == -1) {
            descriptionText = "";
            return;
        }
        index = dialog.valueAt(index, 0);
        short type = CodeTables.shortTable[index + 6];
        String text = "";
        String part;
        StringBuffer sb;
        switch (type) {
            case 0: // 攻击类装备
                // Sell prices are half for equipment and type 7 and a tenth for type 5. For
                // example, 250 sells for 125 or 25, the same amounts applyAction pays.
                if (mode == 1) {
                    part = (new StringBuffer("卖价:")).append(CodeTables.shortTable[index + 7] >> 1).toString();
                } else {
                    part = (new StringBuffer("价格:")).append(CodeTables.shortTable[index + 7]).toString();
                }
                sb = new StringBuffer(String.valueOf(part));
                sb = sb.append(" 暴击率:+").append(CodeTables.shortTable[index + 10]).append(" 暴击:+").append(CodeTables.shortTable[index + 11]).append(" 攻击:+");
                part = String.valueOf(sb.append(CodeTables.shortTable[index + 2]).toString());
                sb = new StringBuffer(part);
                sb = sb.append(",所需等级:");
                text = String.valueOf(sb.append(CodeTables.shortTable[index + 12]).toString());
                break;
            case 1: // 防御类装备
            case 3: // 防御类装备
                if (mode == 1) {
                    part = (new StringBuffer("卖价:")).append(CodeTables.shortTable[index + 7] >> 1).toString();
                } else {
                    part = (new StringBuffer("价格:")).append(CodeTables.shortTable[index + 7]).toString();
                }
                sb = new StringBuffer(String.valueOf(part));
                sb = sb.append(" 防御:+").append(CodeTables.shortTable[index + 3]);
                sb = new StringBuffer(String.valueOf(sb.toString()));
                sb = sb.append(",所需等级:").append(CodeTables.shortTable[index + 12]);
                text = String.valueOf(sb.toString());
                break;
            case 2: // 攻防兼备的装备
            case 4: // 攻防兼备的装备
                if (mode == 1) {
                    part = (new StringBuffer("卖价:")).append(CodeTables.shortTable[index + 7] >> 1).toString();
                } else {
                    part = (new StringBuffer("价格:")).append(CodeTables.shortTable[index + 7]).toString();
                }
                part = (new StringBuffer(String.valueOf(part))).append(" 暴击率:+").append(CodeTables.shortTable[index + 10]).toString();
                part = (new StringBuffer(String.valueOf(part))).append(" 暴击:+").append(CodeTables.shortTable[index + 11]).toString();
                part = (new StringBuffer(String.valueOf(part))).append(" 攻击:+").append(CodeTables.shortTable[index + 2]).toString();
                part = (new StringBuffer(String.valueOf(part))).append(" 防御:+").append(CodeTables.shortTable[index + 3]).toString();
                part = (new StringBuffer(String.valueOf(part))).append(",所需等级:").append(CodeTables.shortTable[index + 12]).toString();
                text = String.valueOf(part);
                break;
            case 5: // 恢复类道具
                if (mode == 1) {
                    part = (new StringBuffer("卖价:")).append(CodeTables.shortTable[index + 7] / 10).toString();
                } else {
                    part = (new StringBuffer("价格:")).append(CodeTables.shortTable[index + 7]).toString();
                }
                text = String.valueOf(part);
                // Type 5 lists a cure (entry 10 of 1 to 3) or hp and qi recovery as
                // 'fixed+percent%'.
                switch (CodeTables.shortTable[index + 10]) {
                    case 1:
                        text = String.valueOf((new StringBuffer(String.valueOf(text))).append(" 解除人物死亡状态"));
                        break;
                    case 2:
                        text = String.valueOf((new StringBuffer(String.valueOf(text))).append(" 解除人物中毒状态"));
                        break;
                    case 3:
                        text = String.valueOf((new StringBuffer(String.valueOf(text))).append(" 解除人物昏睡状态"));
                        break;
                    case 0:
                        if (CodeTables.shortTable[index + 0] > 0) {
                            text = String.valueOf((new StringBuffer(String.valueOf(text))).append(" 恢复血气").append(CodeTables.shortTable[index + 2] > 0 ? (new StringBuffer(String.valueOf(CodeTables.shortTable[index + 2]))).append("+").toString() : "").append(CodeTables.shortTable[index + 0]).append("%"));
                        }
                        if (CodeTables.shortTable[index + 1] > 0) {
                            text = String.valueOf((new StringBuffer(String.valueOf(text))).append(" 恢复真气").append(CodeTables.shortTable[index + 3] > 0 ? (new StringBuffer(String.valueOf(CodeTables.shortTable[index + 3]))).append("+").toString() : "").append(CodeTables.shortTable[index + 1]).append("%"));
                        }
                        break;
                }
                break;
            case 6:
                part = (new StringBuffer("价格:")).append(CodeTables.shortTable[index + 7]).toString();
                text = String.valueOf(part);
                break;
            case 7:
                if (mode == 1) {
                    part = (new StringBuffer("卖价:")).append(CodeTables.shortTable[index + 7] >> 1).toString();
                } else {
                    part = (new StringBuffer("价格:")).append(CodeTables.shortTable[index + 7]).toString();
                }
                text = String.valueOf(part);
                break;
            // Single-target skills by entry 11: 1 and 2 are attack and defence buffs, 3 poison, 4
            // sleep, 0 heal or damage by the sign of entry 0.
            case -1: // 单体技能
                part = (new StringBuffer("耗真气:")).append(CodeTables.shortTable[index + 7]).toString();
                text = part;
                switch (CodeTables.shortTable[index + 11]) {
                    case 2:
                        // The duration is entry 5, or 2 turns when it is not positive.
                        text = String.valueOf((new StringBuffer(String.valueOf(part))).append(" 己方单体增强防御").append(CodeTables.shortTable[index + 5] > 0 ? (int)CodeTables.shortTable[index + 5] : 2).append("回合"));
                        break;
                    case 1:
                        text = String.valueOf((new StringBuffer(String.valueOf(part))).append(" 己方单体增强攻击").append(CodeTables.shortTable[index + 5] > 0 ? (int)CodeTables.shortTable[index + 5] : 2).append("回合"));
                        break;
                    case 3:
                        // Entry 12 chooses between a pure status skill (1) and damage or heal plus
                        // the status (2).
                        switch (CodeTables.shortTable[index + 12]) {
                            case 2:
                                sb = new StringBuffer(String.valueOf(part));
                                if (CodeTables.shortTable[index + 0] > 0) {
                                    sb = new StringBuffer(String.valueOf(sb.toString()));
                                    part = CodeTables.shortTable[index + 9] > 0 ? (new StringBuffer(String.valueOf(CodeTables.shortTable[index + 9]))).append("+").toString() : "";
                                    sb = sb.append(" 使己方单体加血").append(part).append(CodeTables.shortTable[index + 0]).append("%");
                                    part = sb.toString();
                                } else {
                                    sb = new StringBuffer(String.valueOf(sb.toString()));
                                    part = CodeTables.shortTable[index + 9] > 0 ? (new StringBuffer(String.valueOf(CodeTables.shortTable[index + 9]))).append("+").toString() : "";
                                    // Damage skills store a negative entry 0, which is negated for
                                    // display. For example, -40 shows as 40%.
                                    sb = sb.append(" 使对方单体伤害").append(part).append(-CodeTables.shortTable[index + 0]).append("%");
                                    part = sb.toString();
                                }
                                part = (new StringBuffer(String.valueOf(part))).append(" 附加技能,使对方单体中毒").append(CodeTables.shortTable[index + 5] > 0 ? (int)CodeTables.shortTable[index + 5] : 2).append("回合(成功率").append(CodeTables.shortTable[index + 10]).append("%)").toString();
                                text = String.valueOf(part);
                                break;
                            case 1:
                                text = String.valueOf((new StringBuffer(String.valueOf(part))).append(" 专门技能,使对方单体中毒").append(CodeTables.shortTable[index + 5] > 0 ? (int)CodeTables.shortTable[index + 5] : 2).append("回合(成功率").append(CodeTables.shortTable[index + 10]).append("%)"));
                                break;
                        }
                        break;
                    case 4:
                        switch (CodeTables.shortTable[index + 12]) {
                            case 2:
                                sb = new StringBuffer(String.valueOf(part));
                                if (CodeTables.shortTable[index + 0] > 0) {
                                    sb = new StringBuffer(String.valueOf(sb.toString()));
                                    part = CodeTables.shortTable[index + 9] > 0 ? (new StringBuffer(String.valueOf(CodeTables.shortTable[index + 9]))).append("+").toString() : "";
                                    sb = sb.append(" 使己方单体加血").append(part).append(CodeTables.shortTable[index + 0]).append("%");
                                    part = sb.toString();
                                } else {
                                    sb = new StringBuffer(String.valueOf(sb.toString()));
                                    part = CodeTables.shortTable[index + 9] > 0 ? (new StringBuffer(String.valueOf(CodeTables.shortTable[index + 9]))).append("+").toString() : "";
                                    sb = sb.append(" 使对方单体伤害").append(part).append(-CodeTables.shortTable[index + 0]).append("%");
                                    part = sb.toString();
                                }
                                part = (new StringBuffer(String.valueOf(part))).append(" 附加技能,使对方单体昏睡").append(CodeTables.shortTable[index + 5] > 0 ? (int)CodeTables.shortTable[index + 5] : 2).append("回合(成功率").append(CodeTables.shortTable[index + 10]).append("%)").toString();
                                text = String.valueOf(part);
                                break;
                            case 1:
                                text = String.valueOf((new StringBuffer(String.valueOf(part))).append(" 专门技能,使对方单体昏睡").append(CodeTables.shortTable[index + 5] > 0 ? (int)CodeTables.shortTable[index + 5] : 2).append("回合(成功率").append(CodeTables.shortTable[index + 10]).append("%)"));
                                break;
                        }
                        break;
                    case 0:
                        if (CodeTables.shortTable[index + 0] > 0) {
                            part = (new StringBuffer(String.valueOf(part))).append(" 使己方单体加血").append(CodeTables.shortTable[index + 9] > 0 ? (new StringBuffer(String.valueOf(CodeTables.shortTable[index + 9]))).append("+").toString() : "").append(CodeTables.shortTable[index + 0]).append("%").toString();
                            text = String.valueOf(part);
                            break;
                        }
                        part = (new StringBuffer(String.valueOf(part))).append(" 使对方单体伤害").append(CodeTables.shortTable[index + 9] > 0 ? (new StringBuffer(String.valueOf(CodeTables.shortTable[index + 9]))).append("+").toString() : "").append(-CodeTables.shortTable[index + 0]).append("%").toString();
                        text = String.valueOf(part);
                        break;
                }
                break;
            // Group skills use the same fields and wording as single-target ones.
            case -2: // 全体技能
                part = (new StringBuffer("耗真气:")).append(CodeTables.shortTable[index + 7]).toString();
                text = part;
                switch (CodeTables.shortTable[index + 11]) {
                    case 2:
                        text = String.valueOf((new StringBuffer(String.valueOf(part))).append(" 己方全体增强防御").append(CodeTables.shortTable[index + 5] > 0 ? (int)CodeTables.shortTable[index + 5] : 2).append("回合"));
                        break;
                    case 1:
                        text = String.valueOf((new StringBuffer(String.valueOf(part))).append(" 己方全体增强攻击").append(CodeTables.shortTable[index + 5] > 0 ? (int)CodeTables.shortTable[index + 5] : 2).append("回合"));
                        break;
                    case 3:
                        switch (CodeTables.shortTable[index + 12]) {
                            case 2:
                                sb = new StringBuffer(String.valueOf(part));
                                if (CodeTables.shortTable[index + 0] > 0) {
                                    sb = new StringBuffer(String.valueOf(sb.toString()));
                                    part = CodeTables.shortTable[index + 9] > 0 ? (new StringBuffer(String.valueOf(CodeTables.shortTable[index + 9]))).append("+").toString() : "";
                                    sb = sb.append(" 使己方全体加血").append(part).append(CodeTables.shortTable[index + 0]).append("%");
                                    part = sb.toString();
                                } else {
                                    sb = new StringBuffer(String.valueOf(sb.toString()));
                                    part = CodeTables.shortTable[index + 9] > 0 ? (new StringBuffer(String.valueOf(CodeTables.shortTable[index + 9]))).append("+").toString() : "";
                                    sb = sb.append(" 使对方全体伤害").append(part).append(-CodeTables.shortTable[index + 0]).append("%");
                                    part = sb.toString();
                                }
                                part = (new StringBuffer(String.valueOf(part))).append(" 附加技能,使对方全体中毒").append(CodeTables.shortTable[index + 5] > 0 ? (int)CodeTables.shortTable[index + 5] : 2).append("回合(成功率").append(CodeTables.shortTable[index + 10]).append("%)").toString();
                                text = String.valueOf(part);
                                break;
                            case 1:
                                text = String.valueOf((new StringBuffer(String.valueOf(part))).append(" 专门技能,使对方全体中毒").append(CodeTables.shortTable[index + 5] > 0 ? (int)CodeTables.shortTable[index + 5] : 2).append("回合(成功率").append(CodeTables.shortTable[index + 10]).append("%)"));
                                break;
                        }
                        break;
                    case 4:
                        switch (CodeTables.shortTable[index + 12]) {
                            case 2:
                                sb = new StringBuffer(String.valueOf(part));
                                if (CodeTables.shortTable[index + 0] > 0) {
                                    sb = new StringBuffer(String.valueOf(sb.toString()));
                                    part = CodeTables.shortTable[index + 9] > 0 ? (new StringBuffer(String.valueOf(CodeTables.shortTable[index + 9]))).append("+").toString() : "";
                                    sb = sb.append(" 使己方全体加血").append(part).append(CodeTables.shortTable[index + 0]).append("%");
                                    part = sb.toString();
                                } else {
                                    sb = new StringBuffer(String.valueOf(sb.toString()));
                                    part = CodeTables.shortTable[index + 9] > 0 ? (new StringBuffer(String.valueOf(CodeTables.shortTable[index + 9]))).append("+").toString() : "";
                                    sb = sb.append(" 使对方全体伤害").append(part).append(-CodeTables.shortTable[index + 0]).append("%");
                                    part = sb.toString();
                                }
                                part = (new StringBuffer(String.valueOf(part))).append(" 附加技能,使对方全体昏睡").append(CodeTables.shortTable[index + 5] > 0 ? (int)CodeTables.shortTable[index + 5] : 2).append("回合(成功率").append(CodeTables.shortTable[index + 10]).append("%)").toString();
                                text = String.valueOf(part);
                                break;
                            case 1:
                                text = String.valueOf((new StringBuffer(String.valueOf(part))).append(" 专门技能,使对方全体昏睡").append(CodeTables.shortTable[index + 5] > 0 ? (int)CodeTables.shortTable[index + 5] : 2).append("回合(成功率").append(CodeTables.shortTable[index + 10]).append("%)"));
                                break;
                        }
                        break;
                    case 0:
                        if (CodeTables.shortTable[index + 0] > 0) {
                            part = (new StringBuffer(String.valueOf(part))).append(" 使己方全体加血").append(CodeTables.shortTable[index + 9] > 0 ? (new StringBuffer(String.valueOf(CodeTables.shortTable[index + 9]))).append("+").toString() : "").append(CodeTables.shortTable[index + 0]).append("%").toString();
                            text = String.valueOf(part);
                            break;
                        }
                        part = (new StringBuffer(String.valueOf(part))).append(" 使对方全体伤害").append(CodeTables.shortTable[index + 9] > 0 ? (new StringBuffer(String.valueOf(CodeTables.shortTable[index + 9]))).append("+").toString() : "").append(-CodeTables.shortTable[index + 0]).append("%").toString();
                        text = String.valueOf(part);
                        break;
                }
                break;
        }

        // 装备类条目在说明后附加名称
        if (type == 0 || type == 1 || type == 2 || type == 3 || type == 4 || type == 7) {
            // Equipment and type 7 entries get the extra text of entry 5 appended unless it is -1.
            if (CodeTables.shortTable[index + 5] == -1) {
                part = text;
            } else {
                part = text + " " + texts[CodeTables.shortTable[index + 5]];
            }
            descriptionText = part;
        } else {
            descriptionText = text;
        }
    }

	private static void drawPendingText(Graphics graphics) {
		GameCanvas.resetClip(graphics);
		int fontHeight = GameCanvas.dialogFont.getHeight();
		// The description is wrapped to the screen width less 20 and drawn from 121 pixels above
		// the bottom.
		String textLines[] = GameBase.wrapText(descriptionText, GameCanvas.screenWidth - 20, GameCanvas.dialogFont);
		for (int i = 0; i < textLines.length; i++) {
			graphics.drawString(textLines[i], 10, GameCanvas.screenHeight - 100 - 21 + i
					* fontHeight, Graphics.TOP | Graphics.LEFT);
		}
	}

	private static void loadLayout(int layout, int cursor,
			int skillIndex) {
		menuSubject = cursor;
		int i = 0;
		// Copies one layoutTable row into menuLines and menuActions. i ends at the row length, so
		// i >> 1 is the row count: row 2 has 14 shorts and 7 commands.
		for (; i < layoutTable[layout].length; i += 2) {
			menuLines[i >> 1] = commandLabels[layoutTable[layout][i]];
			menuActions[i >> 1] = (byte) layoutTable[layout][i + 1];
		}
		// A negative skillIndex gives no title. The cursor starts on row 0 and layout marks which
		// actions may run.
		openMenu(i >> 1, skillIndex >= 0 ? GameBase.texts[skillIndex] : null, 0,
				layout);
	}

	private static void openMenu(int length, String title, int cursor, int actionSource) {
		// Pending keys are cleared so the press that opened the box does not also confirm it.
		GameCanvas.clearKeys();
		menuLayout = actionSource;
		currentTitle = title;
		itemCount = length;
		// Height is rows plus a title row, times the line height, plus 15. A single row uses the
		// font height instead.
		if (length == 1) {
			menuBounds[3] = (itemCount + (title != null ? 1 : 0))
					* GameCanvas.dialogFont.getHeight() + 15;
		} else {
			menuBounds[3] = (itemCount + (title != null ? 1 : 0)) * itemGrid.lineHeight
					+ 15;
		}
		// Width is the full screen for plain messages (cursor < 0) and 160 for menus. The box is
		// centred.
		menuBounds[2] = cursor < 0 ? GameCanvas.screenWidth : 160;
		menuBounds[0] = GameCanvas.centerX - (menuBounds[2] >> 1);
		menuBounds[1] = GameCanvas.centerY - (menuBounds[3] >> 1);
		menuBounds[4] = 0;
		menuBounds[5] = 0;
		menuOpen = true;
		menuCursor = cursor;
		// actionCode -1 makes battle state 1 wait until a command is chosen.
		actionCode = -1;
		Controller.mapActive = false;
	}

	/**
	 * Fills the message box for one reward: 0 experience for member i, 1 gold, 2 the item pair at
	 * rewards[i] and rewards[i + 1], 3 potential gains. Gold and items are granted here when
	 * shown.
	 */
	public static void showRewardMessage(int i, int reason) {
		int lineCount = 0;// 菜单行数
		switch (reason) {
		case 0: {// 奖励为经验
			Player rewardObj = Player.units[0][i];
			// Experience is split evenly. For example, 100 over 3 members gives 33 each, and the
			// remainder is dropped.
			int rewardExp = Player.rewards[0] / Player.unitCounts[0];// 经验/队员数
			currentTitle = GameBase.texts[rewardObj.getStat(8)];
			// No experience above the cap, or at the cap while the cap is locked.
			if (rewardObj.stats[0] > Player.levelCap || (rewardObj.stats[0] == Player.levelCap && Player.levelCapLocked)) {
				rewardExp = 0;
			}
			lineCount++;
			// The cap message shows when a member at the cap or up to 9 above it would pass the
			// cap's expTable value, or is already above it, unless the cap is locked.
			if ((rewardObj.stats[0] >= Player.levelCap
					&& rewardObj.stats[0] < (Player.levelCap + 10)
					&& rewardObj.stats[1] + rewardExp * expScale > CodeTables.expTable[Player.levelCap] && !Player.levelCapLocked)

					|| (rewardObj.stats[0] > Player.levelCap
							&& rewardObj.stats[0] < (Player.levelCap + 10) && !Player.levelCapLocked)) {// 达到等级上限
				if (helpPending) {
					helpPending = false;
					setScreen(18);
					GameState.productId = 4;
				}
				menuLines[0] = String.valueOf("达等级上限,右软键商城解除");
			} else {// 未达等级上限
				menuLines[0] = new StringBuffer("获得经验")
						.append((expScale == 2 ? new StringBuffer(String
								.valueOf(rewardExp)).append("*").append(expScale)
								.toString() : new StringBuffer(String
								.valueOf(rewardExp)).toString())).append("点").toString();// [获得经验x点]
				// The potential before addExp is kept so reason 3 can show the gain.
				int oldLevel = rewardObj.stats[0];// 当前的等级
				rewardObj.previousPotential = rewardObj.potential;
				int level;
				if ((level = rewardObj.addExp(rewardExp * expScale)) > 0) {// 升级后的等级
					lineCount++;
					menuLines[1] = new StringBuffer("升级到").append(level)
							.append("级").toString();// [升级到x级]
					int[] newSkills;
					if ((newSkills = rewardObj.getNewSkills(oldLevel, level)) != null
							&& newSkills.length != 0) {// 升级学会技能
						int len = newSkills.length;
						// Learned skills fill rows from 2 and stop at a 0 id. The 'r' and 'g'
						// around the name colour it through drawColoredText.
						for (int i1 = 0; i1 < len
								&& newSkills[i1] != 0; i1++) {
							lineCount++;
							menuLines[i1 + 2] = new StringBuffer("学会技能:r")
									.append(getSkillName(newSkills[i1] * 13))
									.append("g").toString();// [学会技能:r技能名字g]
						}
					}
				}
			}
			break;
		}
		case 1: {// 奖励为金钱
			currentTitle = null;// [获得金钱x两]
			lineCount++;
			menuLines[0] = (new StringBuffer("获得金钱").append(Player.rewards[1])
					.append("两").toString());
			// Gold is added when the message is built, so each call grants it again.
			Player.gold += Player.rewards[1];
			break;
		}
		case 2: {// 奖励为道具
			currentTitle = null;
			lineCount++;
			menuLines[0] = new StringBuffer("获得:")
					.append((getSkillName(Player.rewards[i] * 13)))
					.append("x")
					.append(Player.rewards[i + 1]).toString();
			// The item is added when its message is built.
			Player.addItem(Player.rewards[i], Player.rewards[i + 1]);
			break;
		}
		case 3: {// 潜能的增加
			currentTitle = null;
			int team = 0;
			int teamMembers = Player.unitCounts[0];// 队员数
			for (int member = 0; member < teamMembers; member++) {
				// Only members whose potential rose get a line, then a fixed hint line.
				int gainedPotential = Player.getUnit(team, member).potential
						- Player.getUnit(team, member).previousPotential;
				if (gainedPotential > 0) {// 大于0才显示
					menuLines[lineCount++] = new StringBuffer("r")
							.append(GameBase.texts[Player.getUnit(team, member).getStat(8)])
							.append("g获得").append(gainedPotential).append("点潜能")
							.toString(); // [r名字g获得x点潜能]
				}
			}
			menuLines[lineCount++] = "按r1键g可修炼内功";
			break;
		}
		}
		// Cursor -1 and layout -2: no selection and no action, so confirm only closes the box.
		openMenu(lineCount, currentTitle, -1, -2);
	}

	public static void showTaskUpdate(int i) {
		currentTitle = "任务更新";
		// The quest text uses the same texts[221 + 2i] name as the quest tab.
		menuLines[0] = (GameBase.texts[221+(i << 1)]);
		openMenu(1, currentTitle, -1, -1);
	}

	/**
	 * One row without title or cursor. Callers usually return right after, and the box takes the
	 * keys from the next frame.
	 */
	public static void showMessage(String message) {
		menuLines[0] = message;
		openMenu(1, null, -1, -1);
	}

	/**
	 * Two rows with the cursor on the first. Layout -1 means no action runs here on confirm.
	 */
	public static void showDialog(String header, String option1, String option2) {
		menuLines[0] = option1;
		menuLines[1] = option2;
		openMenu(2, header, 0, -1);
	}

	private static void drawMenu(Graphics graphics) {
		GameCanvas.resetClip(graphics);
		// Layout 2 draws the command frame with a cursor at the position stored per unit slot in
		// directions. Arrows move it, and 32772 runs the action for that position.
		if (menuLayout == 2) {
			MenuItem unit = Player.getUnit(0, menuSubject);
			int centerX = GameCanvas.centerX;
			int centerY = GameCanvas.centerY - 40;
			// Positions: 0 centre, 1 left, 2 below, 3 above, 4 right, 6 far above.
			frameSprite.drawFrame(graphics, 1, centerX, centerY, false);
			// 按方向位置绘制光标
			if (directions[unit.slot] == 0) {
				directionCursor.setPosition(centerX, centerY, false);
				directionCursor.draw(graphics, 0, 0);
			} else if (directions[unit.slot] == 1) {
				directionCursor.setPosition(centerX - 50, centerY, false);
				directionCursor.draw(graphics, 0, 0);
			} else if (directions[unit.slot] == 2) {
				directionCursor.setPosition(centerX, centerY + 50, false);
				directionCursor.draw(graphics, 0, 0);
			} else if (directions[unit.slot] == 3) {
				directionCursor.setPosition(centerX, centerY - 50, false);
				directionCursor.draw(graphics, 0, 0);
			} else if (directions[unit.slot] == 4) {
				directionCursor.setPosition(centerX + 50, centerY, false);
				directionCursor.draw(graphics, 0, 0);
			} else if (directions[unit.slot] == 6) {
				directionCursor.setPosition(centerX, centerY - 96, false);
				directionCursor.draw(graphics, 0, 0);
			}
			// 方向键切换选择
			if (directions[unit.slot] == 0) {
				// From the centre each arrow picks that side. From a side, pressing the same way
				// again jumps to the opposite side, and pressing back returns to the centre.
				if ((GameCanvas.isPressed(32771))) {//正右
					directions[unit.slot] = 4;
				} else if (GameCanvas.isPressed(32770)) {//正左
					directions[unit.slot] = 1;
				} else if (GameCanvas.isPressed(32768)) {//正上
					directions[unit.slot] = 3;
				} else if (GameCanvas.isPressed(32769)) {//正下
					directions[unit.slot] = 2;
				}
			} else if (directions[unit.slot] == 1) {
				if ((GameCanvas.isPressed(32771))) {//正右
					directions[unit.slot] = 0;
				} else if (GameCanvas.isPressed(32770)) {//正左
					directions[unit.slot] = 4;
				} else if (GameCanvas.isPressed(32768)) {//正上
					directions[unit.slot] = 3;
				} else if (GameCanvas.isPressed(32769)) {//正下
					directions[unit.slot] = 2;
				}
			} else if (directions[unit.slot] == 4) {
				if ((GameCanvas.isPressed(32771))) {//正右
					directions[unit.slot] = 1;
				} else if (GameCanvas.isPressed(32770)) {//正左
					directions[unit.slot] = 0;
				} else if (GameCanvas.isPressed(32768)) {//正上
					directions[unit.slot] = 3;
				} else if (GameCanvas.isPressed(32769)) {//正下
					directions[unit.slot] = 2;
				}
			} else if (directions[unit.slot] == 2) {
				if ((GameCanvas.isPressed(32771))) {//正右
					directions[unit.slot] = 4;
				} else if (GameCanvas.isPressed(32770)) {//正左
					directions[unit.slot] = 1;
				} else if (GameCanvas.isPressed(32768)) {//正上
					directions[unit.slot] = 0;
				} else if (GameCanvas.isPressed(32769)) {//正下
					directions[unit.slot] = 3;
				}
			} else if (directions[unit.slot] == 3) {
				if ((GameCanvas.isPressed(32771))) {
					directions[unit.slot] = 4;
				} else if (GameCanvas.isPressed(32770)) {
					directions[unit.slot] = 1;
				} else if (GameCanvas.isPressed(32768)) {
					directions[unit.slot] = 2;
				} else if (GameCanvas.isPressed(32769)) {
					directions[unit.slot] = 0;
				}
			} else if (directions[unit.slot] == 6) {
				if ((GameCanvas.isPressed(32768))) {
					directions[unit.slot] = 2;
				} else if (GameCanvas.isPressed(32769)) {
					directions[unit.slot] = 3;
				}
			}
			if (GameCanvas.isPressed(32772)) {
				if (directions[unit.slot] >= 0) {
					// The position indexes menuActions. With layout row 2, centre runs action 6,
					// left 7, below 8, above 12, right 10 and far above 11.
					applyAction(menuActions[directions[unit.slot]]);
				}
				closeMenu();
			}
			return;
		}
		// Other layouts: a box at menuBounds with an optional title and one row per line.
		drawPanelFrame(graphics, menuBounds[0], menuBounds[1], menuBounds[2],
				menuBounds[3], false);
		// The first four bounds are copied so the title and rows are placed from this frame's box.
		System.arraycopy(menuBounds, 0, savedBoxRect, 0, 4);
		int centerX = savedBoxRect[0] + (savedBoxRect[2] >> 1);
		int drawY = savedBoxRect[1] + 7;
		if (currentTitle != null) {// 显示菜单标题
			drawOutlinedText(graphics, currentTitle, centerX, drawY,
					0xc9d3b1, 0x0b140d, Graphics.HCENTER | Graphics.TOP);
			drawY += itemGrid.lineHeight;
		}
		graphics.setColor(0x0);// draw menu item
		int i;
		// The highlighted row gets a bar, and each row is drawn with colour markers.
		for (i = 0; i < itemCount; i++) {
			int color = graphics.getColor();
			if (menuCursor == i) {
				graphics.setColor(0xb96d2f);
				graphics.fillRect(savedBoxRect[0] + 16, drawY, savedBoxRect[2] - 32,
						GameCanvas.dialogFont.getHeight());
			}
			graphics.setColor(color);
			drawColoredText(graphics, menuLines[i], drawY);
			drawY += itemGrid.lineHeight;
		}
		// Plain messages keep menuCursor -1, so no row is selected or moved.
		if (menuCursor >= 0) {
			menuCursor = adjustSelection(menuCursor, 0, itemCount, 1);
		}
		// Confirm runs the row action only for layouts 0 to 2, then closes the box and returns
		// control to the map.
		if (GameCanvas.isPressed(32772)) {
			if (menuCursor >= 0
					&& (menuLayout == 0 || menuLayout == 1 || menuLayout == 2)) {
				applyAction(menuActions[menuCursor]);
			}
			closeMenu();
		}
	}

	public static void drawOutlinedText(Graphics graphics, String text, int x,
			int y, int outlineColor, int color, int anchor) {
		// Draws the text four times one pixel off in the outline colour, then once in the main
		// colour, which stays set.
		graphics.setColor(outlineColor);
		graphics.drawString(text, x - 1, y, anchor);
		graphics.drawString(text, x + 1, y, anchor);
		graphics.drawString(text, x, y - 1, anchor);
		graphics.drawString(text, x, y + 1, anchor);
		graphics.setColor(color);
		graphics.drawString(text, x, y, anchor);
	}

	private static int adjustSelection(int selectedIndex, int minIndex,
			int maxIndex, int mode) {
		// Mode bit 1 reads up and down, bit 2 left and right. If keys of both axes are pressed,
		// left or right wins.
		int delta = 0;
		if ((mode & 1) != 0) {
			if (GameCanvas.isPressed(32768/* UP */)) {
				delta = -1;
			} else if (GameCanvas.isPressed(32769/* DOWN */)) {
				delta = 1;
			}
		}
		// Callers pass the count as the upper bound (6 main menu entries, itemCount rows). In
		// battle state 2 it is called with 0 in [-2, 2] only to read a -1, 0 or 1 step.
		if ((mode & 2) != 0) {
			if (GameCanvas.isPressed(32770/* LEFT */)) {
				delta = -1;
			} else if (GameCanvas.isPressed(32771/* RIGHT */)) {
				delta = 1;
			}
		}
		// The index changes only on a key, through RandomUtil.wrap between the bounds.
		if (delta != 0) {
			selectedIndex = RandomUtil.wrap(selectedIndex + delta, minIndex,
					maxIndex);
		}
		return selectedIndex;
	}

	private static void applyAction(int code) {
		actionCode = code;
		// Buy charges the price, 8/10 with the discount, and adds one copy if it can be paid. Sell
		// pays a tenth for type 5 and half otherwise, and removes one copy.
		switch (code) {
		case 4: {// 购买
			int cost = CodeTables.shortTable[menuSubject + 7];
			if (discountEnabled) {
				cost = (cost << 3) / 10;
			}
			if (cost <= Player.gold) {
				Player.gold -= cost;
				Player.addItem(menuSubject / 13, 1);
			}
			break;
		}
		case 5: {// 出售
			// menuSubject is the record offset, so / 13 gives the item id.
			short sellPrice = CodeTables.shortTable[menuSubject + 7];
			if (CodeTables.shortTable[menuSubject + 6] == 5) {
				Player.gold += (sellPrice / 10);
			} else {
				Player.gold += (sellPrice / 2);
			}
			Player.addItem(menuSubject / 13, -1);
			break;
		}
		default:
			break;
		}
		// Any non-zero code asks the list to rebuild while keeping its selection.
		if (code != 0) {
			rebuildList = true;
			resetListSelection = false;
		}
	}

	// 三张表按顺序拼接查询
	private static short[] getTable(int index) {
		// Indexes count through StoryScripts, then EventScripts, then ExtraScripts. For example,
		// with 10 and 5 scripts, 12 is EventScripts[2] and 16 is ExtraScripts[1].
		if (index < unnamed.StoryScripts.scripts.length) {
			return unnamed.StoryScripts.scripts[index];
		}
		if (index >= unnamed.StoryScripts.scripts.length
				&& index < unnamed.StoryScripts.scripts.length + unnamed.EventScripts.scripts.length) {
			return unnamed.EventScripts.scripts[index - unnamed.StoryScripts.scripts.length];
		}
		return unnamed.ExtraScripts.scripts[index - unnamed.StoryScripts.scripts.length
				- unnamed.EventScripts.scripts.length];
	}

	/**
	 * Starts a story at row 0. It places dialogBox over the bottom lines, loads row 0's text,
	 * portrait side and actor effect, and swaps the soft key, saving the old one in
	 * GameCanvas.savedSoftKey.
	 */
	public static void openDetail(int detail) {
		storyShowing = true;
		Controller.mapActive = false;
		storyIndex = detail;
		storyRow = 0;
		menuBounds[0] = 6;
		menuBounds[1] = 0;
		menuBounds[2] = GameCanvas.screenWidth - 6;
		menuBounds[3] = GameCanvas.screenHeight - 3;
		menuBounds[4] = 0;
		// The box height is two lines plus 30, so the text starts at screenHeight - 3 - that
		// height + 15.
		menuBounds[5] = (itemGrid.lineHeight << 1) + 30;
		portraitOnLeft = (getTable(storyIndex)[storyRow] & 1024) == 0;

		dialogBox.setBounds(menuBounds[0] + 4, menuBounds[3] - menuBounds[5] + 15,
				menuBounds[2] - 16, itemGrid.lineHeight << 1, 0);
		dialogBox.reset();
		dialogBox.pageHeight = dialogBox.lineHeight << 1;
		dialogBox.scrollMode = false;
		dialogBox.setText(GameBase.texts[getTable(storyIndex)[2]], false);
		// The side comes from bit 1024 (0x400) of row 0's first entry, as on later rows.
		portraitOnLeft = (getTable(storyIndex)[0] & 1024) == 0;
		if (getTable(storyIndex)[storyRow + 3] != -1) {
			Player item;
			if ((item = (Player) MenuItem
					.find(getTable(storyIndex)[storyRow + 3])) != null) {
				item.playEffect(167, getTable(storyIndex)[storyRow + 4], false, true);
			}
		}
		GameCanvas.savedSoftKey = GameCanvas.softKey;
		GameCanvas.softKey = GameBase.softKeys[4];
	}

    /**
     * Starts or ends battle, locking the map controller to match, and resets the battle state,
     * reward index and acting member to 0.
     */
    public static void setBattleActive(boolean locked, int mode) {
		inBattle = locked;
		Controller.setLocked(locked);
		rewardIndex = 0;
		battleState = 0;
		GameBase.unitIndex = 0;
    }

    /**
     * angle must be between 0 and 359. The value is sine times 1024, for example sinAt(90) is
     * about 1024.
     */
    public static int sinAt(int angle) {
		return sineTable[angle];
    }

    /**
     * Cosine is the sine 90 degrees further on, wrapped by % 360.
     */
    public static short cosAt(int angle) {
		return sineTable[(angle + 90) % 360];
    }

	/**
	 * Joins the non-zero values of four consecutive entries from modifierIndex with the
	 * bracketLabels[0] labels, positive values with '+', two spaces apart.
	 */
	public static String buildStatusText(int modifierIndex) {
		StringBuffer sb = new StringBuffer(30);
		for (int i = 0; i < 4; i++) {
			int val = CodeTables.shortTable[modifierIndex + i];
			if (val != 0) {
				sb.append(bracketLabels[0][i]);
				if (val > 0)
					sb.append("+");
				sb.append(val);
				sb.append("  ");
			}
		}
		return sb.toString();
	}

	/**
	 * Same wording as buildDescription for skills, prefixed with the name and cost. Used for the
	 * battle marquee.
	 */
	private static String buildSkillDescription(int recordOffset) {
		int nameId = CodeTables.shortTable[recordOffset + 4];
		String result = new StringBuffer().append(texts[nameId]).toString();
		result = new StringBuffer().append(result).append(" 耗真气").append(CodeTables.shortTable[recordOffset + 7]).toString();
		int num;
		// Target scope: -2 affects a whole side, -1 a single unit.
		switch (CodeTables.shortTable[recordOffset + 6]) {
			case -2 : {
				int effectType = CodeTables.shortTable[recordOffset + 11];
				// A non-zero entry 11 selects a buff or status skill. Zero falls through to the
				// heal or damage text below.
				if (effectType != 0) {
					if (effectType == 1) {
						num = CodeTables.shortTable[recordOffset + 5];
						result = new StringBuffer().append(result).append(" 己方全体增强攻击").append(num > 0 ? num : 2).append("回合").toString();
						break;
					}
					if (effectType == 2) {
						num = CodeTables.shortTable[recordOffset + 5];
						result = new StringBuffer().append(result).append(" 己方全体增强防御").append(num > 0 ? num : 2).append("回合").toString();
						break;
					}
					if (effectType == 3) {
						switch (CodeTables.shortTable[recordOffset + 12]) {
							case 1 :
								num = CodeTables.shortTable[recordOffset + 5];
								result = new StringBuffer().append(result).append(" 专门技能,使对方全体中毒").append(num > 0 ? num : 2).append("回合(成功率").append(CodeTables.shortTable[recordOffset + 10]).append("%)").toString();
								break;

							case 2 : {
								String addStr = "";
								if (CodeTables.shortTable[recordOffset + 9] > 0)
									addStr = new StringBuffer().append(CodeTables.shortTable[recordOffset + 9]).append("+").toString();

								if (CodeTables.shortTable[recordOffset] > 0) {
									result = new StringBuffer().append(result).append(" 使己方全体加血").append(addStr).append(CodeTables.shortTable[recordOffset]).append("%").toString();
								} else {
									result = new StringBuffer().append(result).append(" 使对方全体伤害").append(addStr).append(-CodeTables.shortTable[recordOffset]).append("%").toString();
								}

								num = CodeTables.shortTable[recordOffset + 5];
								result = new StringBuffer().append(result).append(" 附加技能,使对方全体中毒").append(num > 0 ? num : 2).append("回合(成功率").append(CodeTables.shortTable[recordOffset + 10]).append("%)").toString();
								break;
							}

							default :
								break;
						}
						break;
					}
					if (effectType == 4) {
						switch (CodeTables.shortTable[recordOffset + 12]) {
							case 1 :
								num = CodeTables.shortTable[recordOffset + 5];
								result = new StringBuffer().append(result).append(" 专门技能,使对方全体昏睡").append(num > 0 ? num : 2).append("回合(成功率").append(CodeTables.shortTable[recordOffset + 10]).append("%)").toString();
								break;

							case 2 : {
								String addStr = "";
								if (CodeTables.shortTable[recordOffset + 9] > 0)
									addStr = new StringBuffer().append(CodeTables.shortTable[recordOffset + 9]).append("+").toString();

								if (CodeTables.shortTable[recordOffset] > 0) {
									result = new StringBuffer().append(result).append(" 使己方全体加血").append(addStr).append(CodeTables.shortTable[recordOffset]).append("%").toString();
								} else {
									result = new StringBuffer().append(result).append(" 使对方全体伤害").append(addStr).append(-CodeTables.shortTable[recordOffset]).append("%").toString();
								}

								num = CodeTables.shortTable[recordOffset + 5];
								result = new StringBuffer().append(result).append(" 附加技能,使对方全体昏睡").append(num > 0 ? num : 2).append("回合(成功率").append(CodeTables.shortTable[recordOffset + 10]).append("%)").toString();
								break;
							}

							default :
								break;
						}
					}
					break;
				}
				// Heal or damage: 'fixed+percent%' from entries 9 and 0, with a negative entry 0
				// shown as damage.
				String addStr = "";
				if (CodeTables.shortTable[recordOffset + 9] > 0)
					addStr = new StringBuffer().append(CodeTables.shortTable[recordOffset + 9]).append("+").toString();

				if (CodeTables.shortTable[recordOffset] > 0) {
					result = new StringBuffer().append(result).append(" 使己方全体加血").append(addStr).append(CodeTables.shortTable[recordOffset]).append("%").toString();
					break;
				}
				result = new StringBuffer().append(result).append(" 使对方全体伤害").append(addStr).append(-CodeTables.shortTable[recordOffset]).append("%").toString();
				break;
			}

			case -1 : {
				int effectType = CodeTables.shortTable[recordOffset + 11];
				if (effectType != 0) {
					if (effectType == 1) {
						num = CodeTables.shortTable[recordOffset + 5];
						result = new StringBuffer().append(result).append(" 己方单体增强攻击").append(num > 0 ? num : 2).append("回合").toString();
						break;
					}
					if (effectType == 2) {
						num = CodeTables.shortTable[recordOffset + 5];
						result = new StringBuffer().append(result).append(" 己方单体增强防御").append(num > 0 ? num : 2).append("回合").toString();
						break;
					}
					if (effectType == 3) {
						switch (CodeTables.shortTable[recordOffset + 12]) {
							case 1 :
								num = CodeTables.shortTable[recordOffset + 5];
								result = new StringBuffer().append(result).append(" 专门技能,使对方单体中毒").append(num > 0 ? num : 2).append("回合(成功率").append(CodeTables.shortTable[recordOffset + 10]).append("%)").toString();
								break;

							case 2 : {
								String addStr = "";
								if (CodeTables.shortTable[recordOffset + 9] > 0)
									addStr = new StringBuffer().append(CodeTables.shortTable[recordOffset + 9]).append("+").toString();

								if (CodeTables.shortTable[recordOffset] > 0) {
									result = new StringBuffer().append(result).append(" 使己方单体加血").append(addStr).append(CodeTables.shortTable[recordOffset]).append("%").toString();
								} else {
									result = new StringBuffer().append(result).append(" 使对方单体伤害").append(addStr).append(-CodeTables.shortTable[recordOffset]).append("%").toString();
								}

								num = CodeTables.shortTable[recordOffset + 5];
								result = new StringBuffer().append(result).append(" 附加技能,使对方单体中毒").append(num > 0 ? num : 2).append("回合(成功率").append(CodeTables.shortTable[recordOffset + 10]).append("%)").toString();
								break;
							}

							default :
								break;
						}
						break;
					}
					if (effectType == 4) {
						switch (CodeTables.shortTable[recordOffset + 12]) {
							case 1 :
								num = CodeTables.shortTable[recordOffset + 5];
								result = new StringBuffer().append(result).append(" 专门技能,使对方单体昏睡").append(num > 0 ? num : 2).append("回合(成功率").append(CodeTables.shortTable[recordOffset + 10]).append("%)").toString();
								break;

							case 2 : {
								String addStr = "";
								if (CodeTables.shortTable[recordOffset + 9] > 0)
									addStr = new StringBuffer().append(CodeTables.shortTable[recordOffset + 9]).append("+").toString();

								if (CodeTables.shortTable[recordOffset] > 0) {
									result = new StringBuffer().append(result).append(" 使己方单体加血").append(addStr).append(CodeTables.shortTable[recordOffset]).append("%").toString();
								} else {
									result = new StringBuffer().append(result).append(" 使对方单体伤害").append(addStr).append(-CodeTables.shortTable[recordOffset]).append("%").toString();
								}

								num = CodeTables.shortTable[recordOffset + 5];
								result = new StringBuffer().append(result).append(" 附加技能,使对方单体昏睡").append(num > 0 ? num : 2).append("回合(成功率").append(CodeTables.shortTable[recordOffset + 10]).append("%)").toString();
								break;
							}

							default :
								break;
						}
					}
					break;
				}
				String addStr = "";
				if (CodeTables.shortTable[recordOffset + 9] > 0)
					addStr = new StringBuffer().append(CodeTables.shortTable[recordOffset + 9]).append("+").toString();

				if (CodeTables.shortTable[recordOffset] > 0) {
					result = new StringBuffer().append(result).append(" 使己方单体加血").append(addStr).append(CodeTables.shortTable[recordOffset]).append("%").toString();
					break;
				}
				result = new StringBuffer().append(result).append(" 使对方单体伤害").append(addStr).append(-CodeTables.shortTable[recordOffset]).append("%").toString();
				break;
			}

			default :
				break;
		}

		return result;
	}

	public static void startTransition() {
		transitionPos = 0;
		// The step is a sixteenth of the width, so the sweep takes 32 frames.
		transitionStep = GameCanvas.screenWidth >> 4;
		Controller.mapActive = false;
	}

	/**
	 * Closing always returns control to the map, even in battle, where Controller.setLocked keeps
	 * the map locked.
	 */
	private static void closeMenu() {
		menuOpen = false;
		Controller.mapActive = true;
	}

	/**
	 * Enters reward state 7 at step 0 and shows the first member's experience.
	 */
	private static void startVictory() {
		battleState = 7;
		cursorPos = 0;
		delayTicks = 0;
		rewardIndex = 0;
		// Rewards are computed and all units updated before the first message reads them.
		Player.computeRewards(0, 7);
		Player.updateAll();
		showRewardMessage(rewardIndex, 0);
	}

	private static void drawFloatingNumbers(Graphics g, Player u, int step) {
		if (u == null || step <= 0)
			return;
		int x = (u.posX - Controller.scrollX) + (u.large ? -45 : -10);
		// From step 9 on the numbers move 500 pixels down, off screen. Enemy turns use offset 0,
		// and other steps read floatTextOffsets[step].
		int y = (u.posY - Controller.scrollY) - 50 + (step >= 9 ? 500 : 0) - floatTextOffsets[(Player.enemyTurn ? 0 : (step < 9 ? step % 9 : 0))];
		if (u.damage != 0) {
			if (u.damage > 0) {
				// 'j' prefixes a gain and 'a' a loss in the number fonts.
				String s = new StringBuffer().append("j").append(u.damage).toString();
				fontArray[3].drawString(s, g, x, y, 20);
			} else if (u.damage < 0) {
				String s = new StringBuffer().append("a").append(-u.damage).toString();
				int w = fontArray[2].stringWidth(s);
				fontArray[Player.enemyTurn && (step % 3 == 0) ? 3 : 2].drawString(s, g, x + (w >> 1), y, 3);
			}
		}
		if (u.qiChange != 0) {
			String s = u.qiChange < 0 ? new StringBuffer().append("a").append(-u.qiChange).toString() : new StringBuffer().append("j").append(u.qiChange).toString();
			fontArray[3].drawString(s, g, x, y + 30, 20);
		}
	}

	private static Player chooseUnit(boolean status) {
		// Finds the next party member with status 4 after unitIndex.
		int i = Player.findNext(0, unitIndex, (byte) 4, 0);
		// With one found and status false, that member acts next in state 0.
		if (!status && i != -1) {
			battleState = 0;
			unitIndex = i;
		} else if (Player.pickIndex(1, (byte) 4) == -1) {
			unitIndex = Player.pickIndex(0, (byte) 4);
			battleState = 0;
			tickUnitTimers(1);
			tickPoisonEffects(0);
		} else {
			unitIndex = 0;
			actingEnemy = Player.pickIndex(1, (byte) 4);
			battleState = 100;
			tickUnitTimers(1);
			tickPoisonEffects(0);
		}
		// Both sides are updated after the choice, and the acting party member is returned.
		Player.updateSide(1);
		Player.updateSide(0);
		return Player.getUnit(0, unitIndex);
	}

	/**
	 * Counts down stun and buff timers. An effect ends when its timer drops below 0, so a timer of
	 * 2 lasts three ticks.
	 */
	private static void tickUnitTimers(int side) {
		for (int idx = 0; idx < Player.unitCounts[side]; idx++) {
			Player u = Player.getUnit(side, idx);
			if (u.stunned) {
				u.stunTimer--;
				// Ending a stun also clears afflicted and the effect display.
				if (u.stunTimer < 0) {
					u.stunned = false;
					u.afflicted = false;
					u.activeEffect = 0;
				}
			}
			if (u.attackUp) {
				u.attackUpTimer--;
				if (u.attackUpTimer < 0) {
					u.attackUp = false;
					u.activeEffect = 0;
				}
			}
			if (u.defenseUp) {
				u.defenseUpTimer--;
				if (u.defenseUpTimer < 0) {
					u.defenseUp = false;
					u.activeEffect = 0;
				}
			}
		}
	}

	private static void tickPoisonEffects(int side) {
		for (int idx = 0; idx < Player.unitCounts[side]; idx++) {
			Player u = Player.getUnit(side, idx);
			if (u.poisoned) {
				u.poisonTimer--;
				if (u.poisonTimer < 0) {
					u.poisoned = false;
					u.afflicted = false;
					u.activeEffect = 0;
				} else {
					// Poison drains 10 percent of current qi and hp per tick. For example, 150 hp
					// loses 15.
					u.setStat(15, -u.getStat(15) * 10 / 100);
					u.setStat(10, -u.getStat(10) * 10 / 100);
				}
			}
		}
	}

	private static void drawDialog(Graphics g, String title, String leftBtn, String rightBtn, boolean centered) {
		// The layout runs only when dialogDirty is set, so the text is laid out once per dialog.
		if (dialogDirty) {
			dialogDirty = false;
			if (dialogBox == null)
				dialogBox = new Dialog(20, 0, GameCanvas.dialogFont);
			dialogBox.setBounds(10, 10, GameCanvas.screenWidth - 20, GameCanvas.screenHeight - dialogBox.lineHeight - 20, 10);
			dialogBox.reset();
			dialogBox.setAnchor(17);
			dialogBox.setText(title, false);
		}
		// The screen is cleared each frame, and the text is drawn in white.
		fillRectColor(g, 0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight, 0);
		g.setColor(0xffffff);
		dialogBox.draw(g, false);
		// The canvas overlay is drawn before the two corner labels.
		GameCanvas.drawOverlay(g);
		if (leftBtn != null)
			drawOutlinedText(g, leftBtn, 2, GameCanvas.screenHeight - dialogBox.lineHeight, 13226929, 726029, Graphics.TOP | Graphics.LEFT);
		if (rightBtn != null)
			drawOutlinedText(g, rightBtn, GameCanvas.screenWidth - 2, GameCanvas.screenHeight - dialogBox.lineHeight, 13226929, 726029, Graphics.TOP | Graphics.RIGHT);
	}

	/**
	 * Returns the name at entry 4 of a record, or an empty string for -1.
	 */
	public static String getSkillName(int recordOffset) {
		int nameOffset = CodeTables.shortTable[recordOffset + 4];
		if (nameOffset == -1)
			return "";
		return texts[nameOffset];
	}

   private static void drawBattle(Graphics g) {
      Player currentUnit;
      Player target;

      // The acting party member. Most states below work on it.
      currentUnit = Player.getUnit(0, unitIndex);

      // hp bars above the enemies
      for (int i = 0; i < Player.units[1].length; i++) {
         // Enemy hp bars 18 * hp / max pixels wide. Units at 0 hp get no bar.
         if ((target = Player.units[1][i]) != null && target.active) {
            g.setColor(0);
            int hp = target.getStat(10);
            int maxHp = target.getStat(11);
            int x = target.posX - Controller.scrollX - 10;
            int y = target.posY - Controller.scrollY + 3;
            if (hp == 0) {
               continue;
            } else {
               g.drawRect(x, y, 20, 3);
               g.setColor(0xff0000);
               g.fillRect(x + 1, y + 1, hp * 18 / maxHp, 2);
            }
         }
      }

      switch (battleState) {
      // State 0 waits for 32772, then opens the battle command layout for the acting member.
      case 0:
         if (GameCanvas.isPressed(32772)) {
            loadLayout(2, unitIndex, currentUnit.getStat(8));
            battleState = 1;
         }
         break;

      // State 1 waits until the menu closes and then branches on the chosen action code.
      case 1:
         if (!menuOpen) {
            switch (actionCode) {
            case 0:
               battleState = 0;
               break;
            case 6:
               battleState = 2;
               delayTicks = 0;
               targetIsEnemy = true;
               cursorPos = Player.pickIndex(1, (byte)5);
               chosenTarget = Player.getUnit(1, cursorPos);
               break;
            case 7:
            case 8:
               changeScreen(15);
               menuIndex = actionCode == 7 ? 2 : 3;
               battleState = 0;
               break;
            // Defend marks the member and passes the turn.
            case 9:
               currentUnit.defending = true;
               currentUnit = chooseUnit(false);
               break;
            case 10: {
               // escape attempt
               int enemyCount = Player.unitCounts[1];
               // Escape needs no flagged enemy and no fallen party member, and then a roll
               // strictly between 0 and 20. Otherwise the failure message shows and state 17
               // pauses.
               boolean bossAlive = false;
               for (int u = 0; u < enemyCount; u++) {
                  if (Player.getUnit(1, u).isFlagged(0, 1)) {
                     bossAlive = true;
                     break;
                  }
               }
               if (!bossAlive && !Player.hasStatus(0, (byte)0)) {
                  int roll = Player.random(100);
                  if (roll > 0 && roll < 20) {
                     delayTicks = 0;
                     battleState = 8;
                     break;
                  }
               }
               showMessage("逃跑失败");
               battleState = 17;
               break;
            }
            // Destroy is refused while escapeBlocked is set. Otherwise screen 18 opens, the red
            // tint is set and the effect is created.
            case 11:
               if (escapeBlocked) {
                  showMessage("此战斗不可使用“灭”功能");
                  battleState = 0;
               } else {
                  changeScreen(18);
                  GameState.productId = 16;
                  battleState = 11;
                  Controller.setTint(0xff0000);
                  if (battleEffect == null) {
                     battleEffect = MenuItem.create(160, -1, 0, 0);
                     battleEffect.playEffect(159, 1, false, true);
                  }
               }
               break;
            // Action 12 opens the battle shop list.
            case 12:
               changeScreen(15);
               menuIndex = 4;
               battleState = 0;
               break;
            default:
               break;
            }
         }
         break;

      // Target choice. Left and right or up and down step through valid targets.
      case 2: {
         // target selection
         int delta = adjustSelection(0, -2, 2, 3);
         // targetIsEnemy picks side 1 (enemies) or 0 (party).
         int side = targetIsEnemy ? 1 : 0;
         if (delta != 0) {
            int nextIndex;
            // Cure items step only among members with the matching status.
            if (CodeTables.shortTable[delayTicks + 6] == 5 && CodeTables.shortTable[delayTicks + 10] != 0) {
               if (CodeTables.shortTable[delayTicks + 10] == 1 && Player.hasStatus(0, (byte)0)) {
                  if ((nextIndex = Player.findNext(side, cursorPos, (byte)0, delta)) != -1) {
                     cursorPos = nextIndex;
                  }
                  chosenTarget = Player.getUnit(side, cursorPos);
               }
               if (CodeTables.shortTable[delayTicks + 10] == 2 && Player.hasStatus(0, (byte)1)) {
                  if ((nextIndex = Player.findNext(side, cursorPos, (byte)1, delta)) != -1) {
                     cursorPos = nextIndex;
                  }
                  chosenTarget = Player.getUnit(side, cursorPos);
               }
               if (CodeTables.shortTable[delayTicks + 10] == 3 && Player.hasStatus(0, (byte)2)) {
                  if ((nextIndex = Player.findNext(side, cursorPos, (byte)2, delta)) != -1) {
                     cursorPos = nextIndex;
                  }
                  chosenTarget = Player.getUnit(side, cursorPos);
               }
            } else {
               // Others step among units with status 5, falling back to the first such unit.
               if ((nextIndex = Player.findNext(side, cursorPos, (byte)5, delta)) != -1) {
                  cursorPos = nextIndex;
               } else {
                  cursorPos = Player.pickIndex(side, (byte)5);
               }
               chosenTarget = Player.getUnit(side, cursorPos);
            }
         }

         // Confirm commits. A plain attack also walks the member to 70 pixels right of the target.
         if (GameCanvas.isPressed(32772) || GameCanvas.isPressed(16389)) {
            battleState = 3;
            currentUnit.stopMoving();
            if (actionCode == 6) {
               // Key 16390 backs out to state 0 and hides the skill marquee.
               currentUnit.moveTo(chosenTarget.posX + 70, chosenTarget.posY, false);
            }
         } else if (GameCanvas.isPressed(16390)) {
            battleState = 0;
            skillDescShown = false;
         }
         break;
      }

      case 3:
         skillDescShown = false;
         // The target is stored on the unit so the animation and the later states can read it.
         currentUnit.targetUnit = chosenTarget;

         // commit the selected command
         applyAction: {
            // Attacks and damaging skills start their animations here and skip the recovery code.
            // Items and healing skills fall through to it.
            switch (actionCode) {
            case 6:
               delayTicks = 0;
               currentUnit.damage = 0;
               currentUnit.startAction(3);
               break applyAction;
            // Skills pay qi first. Kinds other than 1 and 2 with entry 0 at 0 or below are
            // attacks. Buffs apply to one target or the whole party.
            case 7: {
               currentUnit.setStat(15, -CodeTables.shortTable[delayTicks + 7]);
               short effectKind;
               if ((effectKind = CodeTables.shortTable[delayTicks + 11]) != 1 && effectKind != 2) {
                  if (CodeTables.shortTable[delayTicks] <= 0) {
                     currentUnit.damage = CodeTables.shortTable[delayTicks];
                     currentUnit.startAction(2);
                     break applyAction;
                  }
                  // a positive amount is applied like the recovery below
                  break;
               }
               if (CodeTables.shortTable[delayTicks + 6] == -2) {
                  for (int m = 0; m < Player.unitCounts[0]; m++) {
                     Player member = Player.units[0][m];
                     member.applyEffect(effectKind, (byte)CodeTables.shortTable[delayTicks + 5]);
                  }
                  break applyAction;
               }
               chosenTarget.applyEffect(effectKind, (byte)CodeTables.shortTable[delayTicks + 5]);
               break applyAction;
            }
            case 8:
               break;
            default:
               break applyAction;
            }

            // Items use up one copy before their effect is applied.
            if (actionCode == 8) {
               Player.addItem(delayTicks / 13, -1);
            }
            currentUnit.startAction(1);
            currentUnit.floatTimer = 0xb;
            // Group effects reach every living unit of the chosen side.
            if (CodeTables.shortTable[delayTicks + 6] == -2) {
               // the whole side is affected
               int side = targetIsEnemy ? 1 : 0;
               for (int m = 0; m < Player.unitCounts[side]; m++) {
                  Player member = Player.units[side][m];
                  if (member.getStat(10) > 0) {
                     if (member != currentUnit) {
                        member.startAction(8);
                     }
                     member.playEffect(156, 0, false, true);
                     member.floatTimer = 0xb;
                     // Items use entries 2 + max * entry 0 / 100 and 3 + maxMp * entry 1 / 100.
                     // Skills use entry 9 + max * entry 0 / 100 and only the percent for qi.
                     int maxHpForEffect = member.getStat(11);
                     int maxMpForEffect = member.getStat(16);
                     if (actionCode == 8) {
                        member.damage = CodeTables.shortTable[delayTicks + 2] + maxHpForEffect * CodeTables.shortTable[delayTicks] / 100;
                        member.qiChange = CodeTables.shortTable[delayTicks + 3] + maxMpForEffect * CodeTables.shortTable[delayTicks + 1] / 100;
                     } else {
                        member.damage = CodeTables.shortTable[delayTicks + 9] + maxHpForEffect * CodeTables.shortTable[delayTicks] / 100;
                        member.qiChange = maxMpForEffect * CodeTables.shortTable[delayTicks + 1] / 100;
                     }
                     member.setStat(10, member.damage);
                     member.setStat(15, member.qiChange);
                  }
               }
            } else {
               // A single target other than the actor also plays a reaction, and gets the float
               // timer so its numbers show.
               if (chosenTarget != currentUnit) {
                  chosenTarget.floatTimer = 0xb;
                  chosenTarget.startAction(8);
               }

               // Cures by entry 10: 1 revives, 2 clears poison, 3 clears stun. Otherwise the
               // amounts are applied.
               if (CodeTables.shortTable[delayTicks + 10] == 1) {
                  chosenTarget.revive();
               } else if (CodeTables.shortTable[delayTicks + 10] == 2) {
                  chosenTarget.poisoned = false;
                  chosenTarget.poisonTimer = 0;
                  chosenTarget.afflicted = false;
                  chosenTarget.activeEffect = 0;
               } else if (CodeTables.shortTable[delayTicks + 10] == 3) {
                  chosenTarget.stunned = false;
                  chosenTarget.stunTimer = 0;
                  chosenTarget.afflicted = false;
                  chosenTarget.activeEffect = 0;
               } else {
                  chosenTarget.playEffect(156, 0, false, true);
                  chosenTarget.floatTimer = 0xb;
                  int maxHpForEffect = chosenTarget.getStat(11);
                  int maxMpForEffect = chosenTarget.getStat(16);
                  if (actionCode == 8) {
                     chosenTarget.damage = CodeTables.shortTable[delayTicks + 2] + maxHpForEffect * CodeTables.shortTable[delayTicks] / 100;
                     chosenTarget.qiChange = CodeTables.shortTable[delayTicks + 3] + maxMpForEffect * CodeTables.shortTable[delayTicks + 1] / 100;
                  } else {
                     chosenTarget.damage = CodeTables.shortTable[delayTicks + 9] + maxHpForEffect * CodeTables.shortTable[delayTicks] / 100;
                     chosenTarget.qiChange = maxMpForEffect * CodeTables.shortTable[delayTicks + 1] / 100;
                  }
                  chosenTarget.setStat(10, chosenTarget.damage);
                  chosenTarget.setStat(15, chosenTarget.qiChange);
               }
            }
         }

         battleState = 4;
         break;

      // State 4 shows the floating numbers while the member's animation runs.
      case 4:
         if (CodeTables.shortTable[delayTicks + 6] == -2) {
            int drawSide = targetIsEnemy ? 1 : 0;
            for (int m = 0; m < Player.unitCounts[drawSide]; m++) {
               target = Player.units[drawSide][m];
               if (actionCode == 8 || CodeTables.shortTable[delayTicks] >= 0) {
                  drawFloatingNumbers(g, target, currentUnit.floatTimer);
               } else {
                  drawFloatingNumbers(g, target, currentUnit.targetUnit.floatTimer);
               }
            }
         } else {
            target = currentUnit.targetUnit;
            // Which unit's timer drives the numbers depends on whether the action is friendly.
            if (actionCode == 8 || CodeTables.shortTable[delayTicks] >= 0 && delayTicks > 0) {
               drawFloatingNumbers(g, target, currentUnit.floatTimer);
            } else {
               drawFloatingNumbers(g, target, currentUnit.targetUnit.floatTimer);
            }
         }

         // When the animation is done the member walks back. All enemies at status 7 means
         // victory, otherwise the next actor is chosen.
         if (currentUnit.isDone()) {
            currentUnit.moveTo(currentUnit.moveX, currentUnit.moveY, false);
            if (Player.allHaveStatus(1, (byte)7)) {
               battleEnding = true;
               escapeBlocked = false;
               startVictory();
            } else {
               currentUnit = chooseUnit(false);
            }
         }
         break;

      // State 5 starts the enemy's group or single attack animation.
      case 5:
         target = Player.getUnit(1, actingEnemy);
         if (enemyHitsAll) {
            target.startAction(2);
         } else {
            target.startAction(3);
         }
         battleState = 6;
         break;

      case 6:
         // enemy action
         target = Player.getUnit(1, actingEnemy);
         // Group attacks show numbers over every living member, and single attacks over the
         // target.
         if (enemyHitsAll) {
            for (int m = 0; m < Player.unitCounts[0]; m++) {
               Player member = Player.units[0][m];
               if (member.getStat(10) > 0) {
                  drawFloatingNumbers(g, member, target.targetUnit.floatTimer);
               }
            }
         } else {
            drawFloatingNumbers(g, target.targetUnit, target.targetUnit.floatTimer);
         }

         // When the enemy is done it walks back, then either the battle ends or the next actor is
         // chosen.
         if (target.isDone()) {
            target.moveTo(target.moveX, target.moveY, false);
            // Whole party at status 7: a blocked escape keeps the party alive and flees. Otherwise
            // the phase ends and the load question appears.
            if (Player.allHaveStatus(0, (byte)7)) {
               battleEnding = false;
               if (escapeBlocked) {
                  Player.keepPartyAlive();
                  battleState = 8;
                  cursorPos = 0;
                  delayTicks = 0;
                  rewardIndex = 0;
                  escapeBlocked = false;
               } else {
                  Player.endPhase(true);
                  changeScreen(11);
               }
            } else {
               // The next enemy acts, or the enemy side repeats if no party member can act, or the
               // party's turn starts with timers ticking.
               int nextIndex;
               if ((nextIndex = Player.findNext(1, actingEnemy, (byte)4, 0)) != -1) {
                  actingEnemy = nextIndex;
                  battleState = 100;
               } else if (Player.pickIndex(0, (byte)4) == -1) {
                  unitIndex = 0;
                  actingEnemy = Player.pickIndex(1, (byte)4);
                  battleState = 100;
                  tickUnitTimers(0);
                  tickPoisonEffects(1);
               } else {
                  battleState = 0;
                  unitIndex = Player.pickIndex(0, (byte)4);
                  currentUnit = Player.getUnit(0, unitIndex);
                  Player.beginTurn(0);
                  tickUnitTimers(0);
                  tickPoisonEffects(1);
               }
               Player.updateSide(0);
               Player.updateSide(1);
            }
         }
         break;

      // cursorPos is the reward step: 0 shows member experience in turn, then potential, 1 gold, 2
      // items, 4 closes. Each step waits 20 frames or 32772.
      case 7: {
         // reward messages, advanced by timer or key
         boolean timerExpired = false;
         // delayTicks is reused here as the frame counter.
         delayTicks++;
         if (delayTicks > 20 || GameCanvas.isPressed(32772)) {
            timerExpired = true;
            delayTicks = 0;
         }
         switch (cursorPos) {
         case 0:
            if (timerExpired) {
               // While members remain, the step stays at 0 because timerExpired is cleared.
               int nextHero = Player.findNext(0, rewardIndex, (byte)6, 0);
               if (nextHero > rewardIndex) {
                  rewardIndex = nextHero;
                  showRewardMessage(nextHero, 0);
                  timerExpired = false;
               } else if (Player.potentialGained) {
                  showRewardMessage(0, 3);
               } else if (Player.rewards[1] > 0) {
                  showRewardMessage(rewardIndex, 1);
                  cursorPos++;
               } else if (Player.pendingCount > 0) {
                  rewardIndex = 2;
                  showRewardMessage(2, 2);
                  cursorPos += 2;
               } else {
                  cursorPos += 3;
               }
            }
            break;
         case 1:
            if (timerExpired) {
               if (Player.rewards[1] > 0) {
                  showRewardMessage(rewardIndex, 1);
               } else if (Player.pendingCount > 0) {
                  rewardIndex = 2;
                  showRewardMessage(2, 2);
                  cursorPos++;
               } else {
                  cursorPos += 2;
               }
            }
            break;
         case 2:
            if (timerExpired) {
               if (Player.pendingCount > 0) {
                  rewardIndex = 2;
                  showRewardMessage(2, 2);
               } else {
                  cursorPos++;
               }
            }
            break;
         default:
            break;
         // Step 4 closes the box and ends the battle phase.
         case 4:
            closeMenu();
            Player.endPhase(true);
            Player.potentialGained = false;
            break;
         }

         // Any step whose timer fired moves on by one.
         if (timerExpired) {
            cursorPos++;
         }

         break;
      }

      // Fleeing for 16 frames, then the phase ends.
      case 8:
         Player.fleeStep(0, 8, 0);
         delayTicks++;
         if (delayTicks > 15) {
            Player.endPhase(true);
         }
         break;

      // The destroy effect plays for 11 frames, then the battle is won, enemies are deactivated
      // and the effect freed.
      case 11:
         if (battleEffect != null) {
            battleEffect.draw(g, Player.hero.posX - Controller.scrollX - 120, Player.hero.posY - Controller.scrollY - 30);
            battleEffect.draw(g, Player.hero.posX - Controller.scrollX - 70, Player.hero.posY - Controller.scrollY + 30);
            battleEffect.draw(g, Player.hero.posX - Controller.scrollX - 85, Player.hero.posY - Controller.scrollY + 80);
         }
         if (endCounter++ > 9) {
            endCounter = 0;
            battleEnding = true;
            escapeBlocked = false;
            startVictory();
            for (int u = 0; u < Player.units[1].length; u++) {
               if (Player.units[1][u] != null) {
                  Player.units[1][u].active = false;
               }
            }
            Controller.resetScroll();
            MenuItem.closing = false;
            if (battleEffect != null) {
               battleEffect.dispose(true);
               battleEffect = null;
            }
         }
         break;

      case 17:
         // short pause after a failed escape
         if (++escapeFailDelay == 8) {
            escapeFailDelay = 0;
            closeMenu();
            currentUnit = chooseUnit(true);
         }
         break;

      // Enemy setup: picks its target, rolls for a group attack, and walks in for a single attack.
      case 100:
         targetIsEnemy = false;
         target = Player.getUnit(1, actingEnemy);
         target.targetUnit = Player.getTarget(0);
         enemyHitsAll = target.rollGroupAttack(actingEnemy);
         target.stopMoving();
         if (!enemyHitsAll) {
            target.moveTo(target.targetUnit.posX - 50, target.targetUnit.posY, true);
         }
         battleState = 5;
         break;

      default:
         break;
      }

      // selection marker
      if (battleState < 3 && inBattle) {
         // States 0 and 1 mark the acting member.
         if (battleState == 0 || battleState == 1) {
            sprites.drawFrame(g, 25, currentUnit.posX - Controller.scrollX, currentUnit.posY - Controller.scrollY - 50, false);
         } else if (actionCode == 6 || CodeTables.shortTable[delayTicks + 6] != -2) {
            sprites.drawFrame(g, 25, chosenTarget.posX - Controller.scrollX, chosenTarget.posY - Controller.scrollY - 50, false);
         } else {
            int drawSide = targetIsEnemy ? 1 : 0;
            for (int m = 0; m < Player.unitCounts[drawSide]; m++) {
               Player member = Player.units[drawSide][m];
               if (member.getStat(10) > 0) {
                  sprites.drawFrame(g, 25, member.posX - Controller.scrollX, member.posY - Controller.scrollY - 50, false);
               }
            }
         }
      }

      // Bottom panel for all states. Its contents depend on the state below.
      drawPanelFrame(g, 0, GameCanvas.screenHeight - 80, GameCanvas.screenWidth, 80, true);

      switch (battleState) {
      case 2:
         if (skillDescShown) {
            // scrolling skill description
            drawPanelFrame(g, 0, 0, GameCanvas.screenWidth, 35, false);
            // The skill marquee in a 35-pixel strip at the top, scrolling by one pixel per frame.
            g.setClip(8, 8, GameCanvas.screenWidth - 16, 20);
            textWidth = g.getFont().stringWidth(buildSkillDescription(delayTicks));
            // The text restarts from the right once it has fully passed the left edge.
            if (skillDescScroll-- + textWidth < 0) {
               skillDescScroll = GameCanvas.screenWidth - 8;
            }
            drawOutlinedText(g, buildSkillDescription(delayTicks), 5 + skillDescScroll, 7, 13226929, 726029, 20);
            GameCanvas.resetClip(g);
         }
         break;

      // These states show only the party summary below.
      case 5:
      case 6:
      case 7:
      case 8:
      case 11:
      case 17:
      case 100:
         break;

      default:
         // panel of the selected party member only
         for (int m = 0; m < Player.unitCounts[0]; m++) {
            if (unitIndex == m) {
               Player member = Player.units[0][m];
               // The portrait is drawn only on screens at least 208 pixels wide.
               if (GameCanvas.screenWidth >= 208) {
                  switch (member.portraitSheet) {
                  case 0:
                     portraitSheet0.drawFrame(g, member.getStat(9), 10, GameCanvas.screenHeight - 4, false);
                     break;
                  case 1:
                     portraitSheet1.drawFrame(g, member.getStat(9), 10, GameCanvas.screenHeight - 4, false);
                     break;
                  case 2:
                     portraitSheet2.drawFrame(g, member.getStat(9), 10, GameCanvas.screenHeight - 4, false);
                     break;
                  case 3:
                     portraitSheet3.drawFrame(g, member.getStat(9), 10, GameCanvas.screenHeight - 4, false);
                     break;
                  default:
                     break;
                  }
               }
               // 90-column hp and qi gauges with figures for the acting member.
               drawGaugeOutline(g, 130, GameCanvas.screenHeight - 35, 90);
               int barWidth = 90;
               for (int mm = 0; mm < barWidth; mm++) {
                  if (mm < barWidth * member.getStat(10) / member.getStat(11)) {
                     sprites.drawFrame(g, 33, 133 + mm * 1, GameCanvas.screenHeight - 35 - 3, false);
                  }
               }
               fontArray[1].drawString(new StringBuffer(String.valueOf(member.getStat(10))).append("/").append(member.getStat(11)).toString(),
                     g, 176, GameCanvas.screenHeight - 46, 17);
               drawGaugeOutline(g, 130, GameCanvas.screenHeight - 17, 90);
               for (int mm = 0; mm < barWidth; mm++) {
                  if (mm < barWidth * member.getStat(15) / member.getStat(16)) {
                     sprites.drawFrame(g, 32, 133 + mm * 1, GameCanvas.screenHeight - 17 - 3, false);
                  }
               }
               fontArray[1].drawString(new StringBuffer(String.valueOf(member.getStat(15))).append("/").append(member.getStat(16)).toString(),
                     g, 176, GameCanvas.screenHeight - 28, 17);
            }
         }
         return;
      }

      // name and hp/mp bars of every party member
      for (int m = 0; m < Player.unitCounts[0]; m++) {
         Player member = Player.units[0][m];
         // Every member gets a column 75 pixels wide with name and two 50-column gauges.
         fontArray[0].drawString(texts[member.getStat(8)], g, 16 + m * 75, GameCanvas.screenHeight - 80 + 27, 20);
         drawGaugeOutline(g, 16 + m * 75, GameCanvas.screenHeight - 80 + 45, 50);
         for (int mm = 0; mm < 50; mm++) {
            if (mm < 50 * member.getStat(10) / member.getStat(11)) {
               sprites.drawFrame(g, 33, 19 + mm * 1 + m * 75, GameCanvas.screenHeight - 80 + 45 - 3, false);
            }
         }
         fontArray[1].drawString(new StringBuffer(String.valueOf(member.getStat(10))).append("/").append(member.getStat(11)).toString(),
               g, 48 + m * 75, GameCanvas.screenHeight - 80 + 34, 17);
         drawGaugeOutline(g, 16 + m * 75, GameCanvas.screenHeight - 80 + 63, 50);
         for (int mm = 0; mm < 50; mm++) {
            if (mm < 50 * member.getStat(15) / member.getStat(16)) {
               sprites.drawFrame(g, 32, 19 + mm * 1 + m * 75, GameCanvas.screenHeight - 80 + 63 - 3, false);
            }
         }
         fontArray[1].drawString(new StringBuffer(String.valueOf(member.getStat(15))).append("/").append(member.getStat(16)).toString(),
               g, 48 + m * 75, GameCanvas.screenHeight - 80 + 52, 17);
      }
   }

    static {
        // Icon offsets for the four meridians, in meridianIndex order.
        meridianOffsetsX = new int[]{-2, 61, 0, -61};
        meridianOffsetsY = new int[]{-60, 0, 61, -1};
        viewMode = 0;
        // Ten x,y pairs, one per layer, placing the pips around the meridian figure.
        pipOffsets = new int[]{-1, -27, 14, -22, 24, -9, 25, 8, 16, 21, -1, 26, -17, 21, -26, 8, -25, -9, -15, -22};
        // Name and description pairs for the four meridians.
        meridianLabels = new String[]{"\u5929\u8fd0", "\u6dfb\u52a0\u4eba\u7269\u66b4\u51fb\u7387", "\u9633\u6781",
                "\u6dfb\u52a0\u4eba\u7269\u653b\u51fb\u529b", "\u5730\u9601",
                "\u6dfb\u52a0\u4eba\u7269\u66b4\u51fb\u529b", "\u9634\u805a",
                "\u6dfb\u52a0\u4eba\u7269\u9632\u5fa1\u529b"};
        bonusNames = new String[]{"\u66b4\u51fb\u7387", "\u653b\u51fb\u529b", "\u66b4\u51fb\u529b", "\u9632\u5fa1\u529b"};
        // Per-layer bonus percent of each meridian, in meridianIndex order.
        bonusPercents = new int[]{1, 3, 3, 2};
        selectedPlayer = null;
        levelUpShown = false;
        marqueeOffset = 10;
        itemGridFocused = false;
        equipGridFocused = false;
        memberDetailOpen = false;
        menuTab = 1;
        tabBarActive = true;
        expScale = 1;
        selectedService = -1;
        discountEnabled = false;
        String[] serviceDescriptions = {"\u83b7\u53d6\u6f5c\u80fd\u70b9", "\u83b7\u53d610000\u4e24\u91d1\u94b1",
                "\u83b7\u53d6\u540e\u5f20\u541b\u5b9d\u7b49\u7ea7\u63d0\u5347\u4e09\u7ea7",
                "\u83b7\u53d6\u540e\u7ecf\u9a8c\u6389\u843d2\u500d",
                "\u83b7\u53d6\u540e\u53ef\u89e3\u9664\u7b49\u7ea7\u4e0a\u9650",
                "\u83b7\u53d6\u540e,\u5b9e\u73b0\u4e0d\u9047\u654c",
                "\u83b7\u53d6\u540e,\u652f\u4ed8\u91d1\u5e01\u65f6\u6253\u4e03\u6298"};
        savedColor = 0;
        shopTabLabels = new String[]{"\u4e70\u5165", "\u5356\u51fa", "\u6280\u80fd", "\u4f7f\u7528", "\u6218\u6597\u5546\u5e97",
                "\u5e2e\u52a9", "\u5173\u4e8e"};
        commandLabels = new String[]{"\u8d2d\u4e70", "\u5356\u51fa", "\u4f7f\u7528", "\u6280\u80fd", "\u53d6\u6d88",
                "\u653b\u51fb", "\u9003\u8dd1", "\u9632\u5fa1"};
        // Rows: buy layout, sell layout, and the seven battle commands as label and action pairs.
        layoutTable = new short[][]{{0, 4, 4, 0}, {1, 5, 4, 0}, {5, 6, 3, 7, 2, 8, 0, 12, 6, 10, 7, 9, 0, 11}};
        helpPending = true;
        // Command cursor position per party slot, all starting at 0, the centre.
        directions = new int[4];
        savedSkillCursor = new int[4];
        skillDescShown = false;
        escapeBlocked = false;
        battleEnding = false;
        escapeFailDelay = 0;
        endCounter = 0;
        enemyHitsAll = false;
        // Rise of the floating numbers for animation steps 0 to 8.
        floatTextOffsets = new int[]{0, 18, 18, 24, 24, 18, 30, 16, 0};
        bracketLabels = new String[][]{{"[ ", "] ", "{ ", "} "}, {"\u6b66\u5668", "\u76d4\u7532", "\u5750\u9a91"}};
        transitionPos = -1;
        // Fixed-point (x1024) table built by an incremental rotation, one entry per degree
        sineTable = new short[360];
        // x starts at 1024 * 57, and each step rotates (x, y) by about 1/57 radian, roughly one
        // degree. Entries are y / 57, so entry 30 is about 512 and entry 90 about 1024.
        int x = 1024 * 57;
        int y = 0;
        int angle = 0;
        while(angle < 360) {
            int value = y / 57;
            sineTable[angle] = (short) value;
            x -= value;
            y += x / 57;
            ++angle;
        }
        // Entries 180 and 270 are set to exact values after the loop.
        sineTable[180] = 0;
        sineTable[270] = -1024;
    }
}
