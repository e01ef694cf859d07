package program;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class EquipmentScreen extends GameBase {

	private static MenuItem forwardItem, backItem, cursorSprite;
	private static SpriteSheet frameSprite;
	static Image panelImage;
	private static int[] boxRect = new int[4];
	private static int[] savedBoxRect = new int[6];
	private static Dialog dialogBox;
	private static Inventory itemGrid;
	private static String pendingText;
	public static boolean animating;
	private static String currentTitle;
	private static String[] menuItems = new String[8];
	private static byte[] buffer = new byte[8];
	private static int cursorIndex;
	private static int itemCount;
	private static int frameCount;
	private static int[] menuBounds = new int[6];
	static int menuLevel;// 当前选中项, 小于0表示无选择
	private static int actionCode;
	private static boolean confirming;
	private static int detailIndex, detailRow;
	private static boolean busy;
	static boolean loading;
	private static int selectedIndex;
	static int frameCounter;
	private static boolean actionDone;
	private static boolean actionPending;
	static int startMode = 1;
	public static Image creditsImage;
	public static int creditAlign = 0;
	public static boolean paused = false;
	public static int expScale;// 经验倍率


	public static boolean discountEnabled; // 商店打折状态
	private static String[] battleLabels;
	private static short[][] layoutTable;
	private static boolean helpPending;
	private static int[] directions; // 各选择光标的方向位置
	private static short[] cosTable;
    /**
     * ***********************************************************************************************-
     * 以上为变量
     * *************************************************************************************************
     * 以下为方法
     * **************************************************************************************************
     */

	private static void drawPendingText(Graphics graphics) {
		GameCanvas.clearScreen(graphics);
		int fontHeight = GameCanvas.font.getHeight();
		String textLines[] = GameBase.wrapText(pendingText, GameCanvas.screenWidth - 20, GameCanvas.font);
		for (int i = 0; i < textLines.length; i++) {
			graphics.drawString(textLines[i], 10, GameCanvas.screenHeight - 100 - 21 + i
					* fontHeight, Graphics.TOP | Graphics.LEFT);
		}
	}

	private static void loadLayout(int layout, int cursor,
			int skillIndex) {
		cursorIndex = cursor;
		int i = 0;
		for (; i < layoutTable[layout].length; i += 2) {
			menuItems[i >> 1] = battleLabels[layoutTable[layout][i]];
			buffer[i >> 1] = (byte) layoutTable[layout][i + 1];
		}
		openMenu(i >> 1, skillIndex >= 0 ? GameBase.skillNames[skillIndex] : null, 0,
				layout);
	}

	private static void openMenu(int length, String title, int cursor, int actionSource) {
		GameCanvas.clearKeys();
		frameCount = actionSource;
		currentTitle = title;
		itemCount = length;
		if (length == 1) {
			menuBounds[3] = (itemCount + (title != null ? 1 : 0))
					* GameCanvas.font.getHeight() + 15;
		} else {
			menuBounds[3] = (itemCount + (title != null ? 1 : 0)) * itemGrid.lineHeight
					+ 15;
		}
		menuBounds[2] = cursor < 0 ? GameCanvas.screenWidth : 160;
		menuBounds[0] = GameCanvas.centerX - (menuBounds[2] >> 1);
		menuBounds[1] = GameCanvas.centerY - (menuBounds[3] >> 1);
		menuBounds[4] = 0;
		menuBounds[5] = 0;
		animating = true;
		menuLevel = cursor;
		actionCode = -1;
		Controller.redrawNeeded = false;
	}

	public static void showRewardMessage(int i, int reason) {
		int itemIndex = 0;// 菜单行数
		switch (reason) {
		case 0: {// 奖励为经验
			Player rewardObj = Player.members[0][i];
			int rewardExp = Player.rewards[0] / Player.memberCounts[0];// 经验/队员数
			currentTitle = GameBase.skillNames[rewardObj.getAttribute(8)];
			if (rewardObj.stats[0] > Player.levelCap || (rewardObj.stats[0] == Player.levelCap && Player.levelCapLocked)) {
				rewardExp = 0;
			}
			itemIndex++;
			if ((rewardObj.stats[0] >= Player.levelCap
					&& rewardObj.stats[0] < (Player.levelCap + 10)
					&& rewardObj.stats[1] + rewardExp * expScale > unnamed.GameData.levelExp[Player.levelCap] && !Player.levelCapLocked)

					|| (rewardObj.stats[0] > Player.levelCap
							&& rewardObj.stats[0] < (Player.levelCap + 10) && !Player.levelCapLocked)) {// 达到等级上限
				if (helpPending) {
					helpPending = false;
					int storyId = 18;
					triggerEvent(storyId);
					GameState.state = 4;
				}
				menuItems[0] = String.valueOf("达等级上限,右软键商城解除");
			} else {// 未达等级上限
				menuItems[0] = new StringBuffer("获得经验")
						.append((expScale == 2 ? new StringBuffer(String
								.valueOf(rewardExp)).append("*").append(expScale)
								.toString() : new StringBuffer(String
								.valueOf(rewardExp)).toString())).append("点").toString();// [获得经验x点]
				int oldLevel = rewardObj.stats[0];// 当前的等级
				rewardObj.previousPotential = rewardObj.potential;
				int level;
				if ((level = rewardObj.addExp(rewardExp * expScale)) > 0) {// 升级后的等级
					itemIndex++;
					menuItems[1] = new StringBuffer("升级到").append(level)
							.append("级").toString();// [升级到x级]
					int[] newSkills;
					if ((newSkills = rewardObj.getNewSkills(oldLevel, level)) != null
							&& newSkills.length != 0) {// 升级学会技能
						int len = newSkills.length;
						for (int i1 = 0; i1 < len
								&& newSkills[i1] != 0; i1++) {
							itemIndex++;
							menuItems[i1 + 2] = new StringBuffer("学会技能:r")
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
			itemIndex++;
			menuItems[0] = (new StringBuffer("获得金钱").append(Player.rewards[1])
					.append("两").toString());
			Player.money += Player.rewards[1];
			break;
		}
		case 2: {// 奖励为道具
			currentTitle = null;
			itemIndex++;
			menuItems[0] = new StringBuffer("获得:")
					.append((getSkillName(Player.rewards[i] * 13)))
					.append("x")
					.append(Player.rewards[i + 1]).toString();
			Player.addItem(Player.rewards[i], Player.rewards[i + 1]);
			break;
		}
		case 3: {// 潜能的增加
			currentTitle = null;
			int team = 0;
			int teamMembers = Player.memberCounts[0];// 队员数
			for (int member = 0; member < teamMembers; member++) {
				int max_level = Player.getMember(team, member).potential
						- Player.getMember(team, member).previousPotential;
				if (max_level > 0) {// 大于0才显示
					menuItems[itemIndex++] = new StringBuffer("r")
							.append(GameBase.skillNames[Player.getMember(team, member).getAttribute(8)])
							.append("g获得").append(max_level).append("点潜能")
							.toString(); // [r名字g获得x点潜能]
				}
			}
			menuItems[itemIndex++] = "按r1键g可修炼内功";
			break;
		}
		}
		openMenu(itemIndex, currentTitle, -1, -2);
	}

	public static void showTaskUpdate(int i) {
		currentTitle = "任务更新";
		menuItems[0] = (GameBase.skillNames[221+(i << 1)]);
		openMenu(1, currentTitle, -1, -1);
	}

	public static void showMessage(String message) {
		menuItems[0] = message;
		openMenu(1, null, -1, -1);
	}

	public static void showDialog(String header, String option1, String option2) {
		menuItems[0] = option1;
		menuItems[1] = option2;
		openMenu(2, header, 0, -1);
	}

	private static void drawMenu(Graphics graphics) {
		GameCanvas.clearScreen(graphics);
		if (frameCount == 2) {
			MenuItem mWin = Player.getMember(0, cursorIndex);
			int centerX = GameCanvas.centerX;
			int centerY = GameCanvas.centerY - 40;
			frameSprite.drawFrame(graphics, 1, centerX, centerY, false);
			// 按方向位置绘制光标
			if (directions[mWin.slot] == 0) {
				cursorSprite.setPosition(centerX, centerY, false);
				frame wf = cursorSprite;
				Graphics graphics2 = graphics;
				{
					wf.draw(graphics2, 0, 0);
				}
			} else if (directions[mWin.slot] == 1) {
				cursorSprite.setPosition(centerX - 50, centerY, false);
				frame wf = cursorSprite;
				Graphics graphics2 = graphics;
				{
					wf.draw(graphics2, 0, 0);
				}
			} else if (directions[mWin.slot] == 2) {
				cursorSprite.setPosition(centerX, centerY + 50, false);
				frame wf = cursorSprite;
				Graphics graphics2 = graphics;
				{
					wf.draw(graphics2, 0, 0);
				}
			} else if (directions[mWin.slot] == 3) {
				cursorSprite.setPosition(centerX, centerY - 50, false);
				frame wf = cursorSprite;
				Graphics graphics2 = graphics;
				{
					wf.draw(graphics2, 0, 0);
				}
			} else if (directions[mWin.slot] == 4) {
				cursorSprite.setPosition(centerX + 50, centerY, false);
				frame wf = cursorSprite;
				Graphics graphics2 = graphics;
				{
					wf.draw(graphics2, 0, 0);
				}
			} else if (directions[mWin.slot] == 6) {
				cursorSprite.setPosition(centerX, centerY - 96, false);
				frame wf = cursorSprite;
				Graphics graphics2 = graphics;
				{
					wf.draw(graphics2, 0, 0);
				}
			}
			// 方向键切换选择
			if (directions[mWin.slot] == 0) {
				if ((GameCanvas.isKeyPressed(32771))) {//正右
					directions[mWin.slot] = 4;
				} else if (GameCanvas.isKeyPressed(32770)) {//正左
					directions[mWin.slot] = 1;
				} else if (GameCanvas.isKeyPressed(32768)) {//正上
					directions[mWin.slot] = 3;
				} else if (GameCanvas.isKeyPressed(32769)) {//正下
					directions[mWin.slot] = 2;
				}
			} else if (directions[mWin.slot] == 1) {
				if ((GameCanvas.isKeyPressed(32771))) {//正右
					directions[mWin.slot] = 0;
				} else if (GameCanvas.isKeyPressed(32770)) {//正左
					directions[mWin.slot] = 4;
				} else if (GameCanvas.isKeyPressed(32768)) {//正上
					directions[mWin.slot] = 3;
				} else if (GameCanvas.isKeyPressed(32769)) {//正下
					directions[mWin.slot] = 2;
				}
			} else if (directions[mWin.slot] == 4) {
				if ((GameCanvas.isKeyPressed(32771))) {//正右
					directions[mWin.slot] = 1;
				} else if (GameCanvas.isKeyPressed(32770)) {//正左
					directions[mWin.slot] = 0;
				} else if (GameCanvas.isKeyPressed(32768)) {//正上
					directions[mWin.slot] = 3;
				} else if (GameCanvas.isKeyPressed(32769)) {//正下
					directions[mWin.slot] = 2;
				}
			} else if (directions[mWin.slot] == 2) {
				if ((GameCanvas.isKeyPressed(32771))) {//正右
					directions[mWin.slot] = 4;
				} else if (GameCanvas.isKeyPressed(32770)) {//正左
					directions[mWin.slot] = 1;
				} else if (GameCanvas.isKeyPressed(32768)) {//正上
					directions[mWin.slot] = 0;
				} else if (GameCanvas.isKeyPressed(32769)) {//正下
					directions[mWin.slot] = 3;
				}
			} else if (directions[mWin.slot] == 3) {
				if ((GameCanvas.isKeyPressed(32771))) {
					directions[mWin.slot] = 4;
				} else if (GameCanvas.isKeyPressed(32770)) {
					directions[mWin.slot] = 1;
				} else if (GameCanvas.isKeyPressed(32768)) {
					directions[mWin.slot] = 2;
				} else if (GameCanvas.isKeyPressed(32769)) {
					directions[mWin.slot] = 0;
				}
			} else if (directions[mWin.slot] == 6) {
				if ((GameCanvas.isKeyPressed(32768))) {
					directions[mWin.slot] = 2;
				} else if (GameCanvas.isKeyPressed(32769)) {
					directions[mWin.slot] = 3;
				}
			}
			if (GameCanvas.isKeyPressed(32772)) {
				if (directions[mWin.slot] >= 0) {
					applyAction(buffer[directions[mWin.slot]]);
				}
				clearPending();
			}
			return;
		}
		drawPanelFrame(graphics, menuBounds[0], menuBounds[1], menuBounds[2],
				menuBounds[3], false);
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
		for (i = 0; i < itemCount; i++) {
			int color = graphics.getColor();
			if (menuLevel == i) {
				graphics.setColor(0xb96d2f);
				graphics.fillRect(savedBoxRect[0] + 16, drawY, savedBoxRect[2] - 32,
						GameCanvas.font.getHeight());
			}
			graphics.setColor(color);
			drawColoredText(graphics, menuItems[i], drawY);
			drawY += itemGrid.lineHeight;
		}
		if (menuLevel >= 0) {
			menuLevel = adjustSelection(menuLevel, 0, itemCount, 1);
		}
		if (GameCanvas.isKeyPressed(32772)) {
			if (menuLevel >= 0
					&& (frameCount == 0 || frameCount == 1 || frameCount == 2)) {
				applyAction(buffer[menuLevel]);
			}
			clearPending();
		}
	}

	public static void drawOutlinedText(Graphics graphics, String text, int x,
			int y, int outlineColor, int color, int anchor) {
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
		int delta = 0;
		if ((mode & 1) != 0) {
			if (GameCanvas.isKeyPressed(32768/* UP */)) {
				delta = -1;
			} else if (GameCanvas.isKeyPressed(32769/* DOWN */)) {
				delta = 1;
			}
		}
		if ((mode & 2) != 0) {
			if (GameCanvas.isKeyPressed(32770/* LEFT */)) {
				delta = -1;
			} else if (GameCanvas.isKeyPressed(32771/* RIGHT */)) {
				delta = 1;
			}
		}
		if (delta != 0) {
			selectedIndex = RandomUtil.wrap(selectedIndex + delta, minIndex,
					maxIndex);
		}
		return selectedIndex;
	}

	private static void applyAction(int code) {
		actionCode = code;
		switch (code) {
		case 4: {// 购买
			short itemCost = unnamed.GameData.itemTable[cursorIndex + 7];
			int cost = itemCost;
			if (discountEnabled) {
				cost = (cost << 3) / 10;
			}
			if (cost <= Player.money) {
				Player.money -= (int) cost;
				Player.addItem(cursorIndex / 13, 1);
			}
			break;
		}
		case 5: {// 出售
			short sellPrice = unnamed.GameData.itemTable[cursorIndex + 7];
			if (unnamed.GameData.itemTable[cursorIndex + 6] == 5) {
				Player.money += (sellPrice / 10);
			} else {
				Player.money += (sellPrice / 2);
			}
			Player.addItem(cursorIndex / 13, -1);
			break;
		}
		default:
			break;
		}
		if (code != 0) {
			actionDone = true;
			actionPending = false;
		}
	}

	// 三张表按顺序拼接查询
	private static short[] getTable(int index) {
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

	public static void openDetail(int detail) {
		confirming = true;
		Controller.redrawNeeded = false;
		detailIndex = detail;
		detailRow = 0;
		menuBounds[0] = 6;
		menuBounds[1] = 0;
		menuBounds[2] = GameCanvas.screenWidth - 6;
		menuBounds[3] = GameCanvas.screenHeight - 3;
		menuBounds[4] = 0;
		menuBounds[5] = (itemGrid.lineHeight << 1) + 30;
		busy = (getTable(detailIndex)[detailRow] & 1024) == 0;

		dialogBox.setBounds(menuBounds[0] + 4, menuBounds[3] - menuBounds[5] + 15,
				menuBounds[2] - 16, itemGrid.lineHeight << 1, 0);
		dialogBox.reset();
		dialogBox.pageHeight = dialogBox.lineHeight << 1;
		dialogBox.autoScroll = false;
		dialogBox.setText(GameBase.skillNames[getTable(detailIndex)[2]], false);
		busy = (getTable(detailIndex)[0] & 1024) == 0;
		if (getTable(detailIndex)[detailRow + 3] != -1) {
			Player item;
			if ((item = (Player) MenuItem
					.find(getTable(detailIndex)[detailRow + 3])) != null) {
				item.startAction(167, getTable(detailIndex)[detailRow + 4], false, true);
			}
		}
		GameCanvas.savedSoftKey = GameCanvas.softKey;
		GameCanvas.softKey = GameBase.softKeys[4];
	}

    public static void setInputLock(boolean locked, int mode) {
		loading = locked;
		Controller.setLocked(locked);
		selectedIndex = 0;
		frameCounter = 0;
		GameBase.unitIndex = 0;
    }

    public static int sinAt(int angle) {
		return cosTable[angle];
    }

    public static short cosAt(int angle) {
    	int i2 = (angle + 90) % 360;
		return cosTable[i2];
    }
}
