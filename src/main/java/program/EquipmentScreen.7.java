package program;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import unnamed.CodeTables;
import unnamed.GameConstants;

public final class EquipmentScreen extends GameBase
{

	private static String[] loadingLines;

	private static MenuItem bgSprite;

	private static MenuItem leftButton;

	private static MenuItem centerButton;

	private static MenuItem panelSelected;

	private static MenuItem backItem;

	private static MenuItem forwardItem;

	private static SpriteSheet sprites;

	private static SpriteSheet frameSprite;

	static SpriteSheet icons;

	private static SpriteSheet attrIcon0;

	private static SpriteSheet attrIcon1;

	private static SpriteSheet attrIcon2;

	private static SpriteSheet attrIcon3;

	private static SpriteSheet iconSlotE;

	private static SpriteSheet iconSlotF;

	private static SpriteSheet iconSlotG;

	private static Image cursorImage;

	static Image panelImage;

	static Image loadingBar;

	private static Image frameImage;

	private static int[] boxRect = new int[4];

	private static Dialog dialogBox;

	private static Inventory itemGrid;

	static boolean dialogDirty;

	private static String pendingText;

	static int selectedSlot;

	static int nextState;

	static int currentState;

	private static int hoverIndex;

	static int pressCount;

	private static int menuIndex;

	private static boolean actionDone;

	private static boolean actionPending;

	private static boolean exitRequested = false;

	private static int helpIndex;

	private static int pageIndex;

	private static int itemSpacing;

	private static int goldAmount;

	private static int cursorIndex2;

	private static int savedColor;

	private static String[] commandLabels;

	private static int[] equipBonus;

	// Draws centred text; the characters 'r' and 'g' are not drawn but switch the colour to red or green.
	private static void drawColoredText(Graphics graphics, String text, int y)
	{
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
				drawOutlinedText(graphics, "" + text.charAt(index), (GameCanvas.screenWidth - totalWidth >> 1) + offsetX, y, 13226929, savedColor, 20);
				offsetX += GameCanvas.dialogFont.charWidth(text.charAt(index)) + 1;
			}
		}

	}

	private static void updateState(int state, int extra)
	{
		nextState = state;
		if (state == -3 || nextState == -2)
		{
			// -3 always starts over; -2 loads the saved position and starts over only if that fails
			if (state != -3 && Player.checkTag(GameConstants.tagNames[tagIndex], 2, 1, null))
			{
				selectedSlot = Player.levelInfo[1];
				stageId = Player.levelInfo[2];
				changeScreen(5);
			}
			else
			{
				Player.reset();
				Player.pendingItems.removeAllElements();
				selectedSlot = 0;
				nextState = -1;
			}
		}

		if (nextState == -1)
		{
			stageId = GameConstants.shortTable[selectedSlot][0];
			changeScreen(5);
		}

	}

	public static void setScreen(int screen)
	{
		changeScreen(screen);
	}

	private static void changeScreen(int screen)
	{
		if (screen == 4 && bgSprite == null)
		{
			bgSprite = MenuItem.create(190, -1, 0, 0);
			sprites = bgSprite.sprite;
			if (backItem == null)
			{
				backItem = MenuItem.create(189, 0, 0, 0);
			}

			if (forwardItem == null)
			{
				forwardItem = MenuItem.create(189, 2, 0, 0);
			}

			if (frameSprite == null)
			{
				frameSprite = backItem.sprite;
			}

			if (attrIcon0 == null)
			{
				attrIcon0 = menuItems[MenuItem.indexOf(173)];
				loadSprite(attrIcon0.spriteId);
				attrIcon1 = menuItems[MenuItem.indexOf(174)];
				loadSprite(attrIcon1.spriteId);
				attrIcon2 = menuItems[MenuItem.indexOf(175)];
				loadSprite(attrIcon2.spriteId);
				attrIcon3 = menuItems[MenuItem.indexOf(176)];
				loadSprite(attrIcon3.spriteId);
				iconSlotE = menuItems[MenuItem.indexOf(177)];
				loadSprite(iconSlotE.spriteId);
				iconSlotF = menuItems[MenuItem.indexOf(178)];
				loadSprite(iconSlotF.spriteId);
				iconSlotG = menuItems[MenuItem.indexOf(179)];
				loadSprite(iconSlotG.spriteId);
			}

			if (panelSelected == null)
			{
				leftButton = MenuItem.create(163, 0, 0, 0);
				panelSelected = MenuItem.create(163, 4, 0, 0);
				centerButton = MenuItem.create(163, 0, 0, 0);
			}

			if (icons == null)
			{
				icons = menuItems[MenuItem.indexOf(166)];
			}

			loadSprite(icons.spriteId);
			itemGrid = new Inventory(128, sprites, fontArray[1], GameCanvas.dialogFont);
			if (dialogBox == null)
			{
				dialogBox = new Dialog(20, 0, GameCanvas.dialogFont);
			}
		}

		switch (screen)
		{
			case 4:
				initResources(5, -1);
				if (cursorImage == null)
				{
					cursorImage = GameCanvas.loadImage("/res/splash.png");
				}

				GameCanvas.currentFont = fonts[0];
				break;

			case 5:
				clearCache();
				cursorImage = null;
				if (panelImage == null)
				{
					Image image = GameCanvas.loadImage("/res/loding.png");
					panelImage = Image.createImage(image, 1, 0, 185, 53, 0);
					loadingBar = Image.createImage(image, 0, 53, 106, 9, 0);
				}

				loadingLines = GameBase.wrapText(GameConstants.itemDescriptions[RandomUtil.randomInt(0, GameConstants.itemDescriptions.length - 1)]);
				System.gc();
				hoverIndex = -1;
				break;

			case 6:
				if (currentState == 16)
				{
					exitRequested = true;
				}

				GameCanvas.currentFont = fonts[0];
				break;

			case 7:
				actionDone = true;
				actionPending = true;
				unitIndex = 0;
				pageIndex = 0;
				itemSpacing = 10;
				pendingText = "";
				GameCanvas.currentFont = fonts[0];
				currentState = 6;
				exitRequested = true;
				cursorIndex2 = 0;
				goldAmount = 0;
				Controller.redrawNeeded = false;
				return;

			case 8:
			case 9:
				actionDone = true;
				pressCount = currentState;
				GameCanvas.currentFont = fonts[0];
				break;

			case 11:
			case 13:
			case 16:
				exitRequested = false;
				dialogDirty = true;
				GameCanvas.currentFont = fonts[0];
				break;

			case 12:
				actionDone = true;
				if (frameImage == null)
				{
					frameImage = GameCanvas.loadImage("/res/yitian.png");
				}

				exitRequested = false;
				dialogDirty = true;
				GameCanvas.currentFont = fonts[0];
				break;

			case 14:
			case 15:
				menuIndex = 0;
				actionDone = true;
				actionPending = true;
				break;

			case 18:
				pressCount = currentState;
				GameState.difficulty = 1;
				GameState.hardMode = true;
				GameState.stage = 0;
				break;

			case 19:
				pressCount = currentState;
				if (currentState == 11)
				{
					helpIndex = 1;
				}

				GameBase.resetState();
				GameCanvas.currentFont = fonts[0];
				break;

			default:
				break;
		}

		currentState = screen;
		GameCanvas.refresh();
	}

	private static void drawPanel(Graphics graphics, int mode)
	{
		boxRect[0] = 0;
		boxRect[1] = 0;
		boxRect[2] = GameCanvas.screenWidth;
		boxRect[3] = GameCanvas.screenHeight;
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

		Player player = Player.findUnit(0, unitIndex);
		GameCanvas.clearScreen(graphics);
		drawPanelFrame(graphics, true);
		switch (mode)
		{
			case 0:
			case 1:
				for (int tab = 0; tab < 2; ++tab)
				{
					if (tab == mode)
					{
						sprites.drawSelection(graphics, 17, 14 + tab * 35, 29, false);
					}

					fontArray[0].drawString(commandLabels[tab], graphics, 20 + tab * 35, 25, 20);
				}

				if (mode == 0)
				{
					fontArray[0].drawString("现有：", graphics, 15, 60, 20);
					int selected;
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

			case 2:
			case 3:
				fontArray[0].drawString("真气：", graphics, 15, 60, 20);
				fontArray[1].drawString(player.getStat(15) + "/" + player.getStat(16), graphics, 45, 60, 20);
				fontArray[0].drawString(commandLabels[mode], graphics, GameCanvas.centerX, 25, 17);
				break;

			case 4:
				drawOutlinedText(graphics, commandLabels[mode], GameCanvas.centerX, 30 - GameCanvas.dialogFont.getHeight(), 13226929, 726029, 17);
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
					fontArray[0].drawString(commandLabels[mode], graphics, GameCanvas.centerX, 25, 17);
				}
				else
				{
					fontArray[0].drawString(commandLabels[mode], graphics, GameCanvas.centerX, 25, 17);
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

		if (mode != 5 && mode != 6)
		{
			graphics.setColor(8802321);
			graphics.fillRect(5, GameCanvas.screenHeight - 100 - 21 - 5, GameCanvas.screenWidth - 10, 2);
		}

		if (actionDone)
		{
			actionDone = false;
			fillItemList(boxRect, mode);
		}

		if (mode == 2)
		{
			equipBonus[player.unitId] = itemGrid.selectedIndex();
		}

		graphics.setColor(0);
		itemGrid.drawItems(graphics, false);
		if (mode != 5 && mode != 6)
		{
			if (itemGrid.hasScrollBar)
			{
				drawScrollBar(sprites, graphics, GameCanvas.screenWidth - 20, boxRect[1] + 2, boxRect[3] - 4, itemGrid.scrollOffset, itemGrid.selectedIndex());
			}

			drawPendingText(graphics);
		}
	}

	private static void fillItemList(int[] rect, int mode)
	{
		if (mode != 5 && mode != 6)
		{
			itemGrid.setItems(rect, 20);
		}
		else
		{
			itemGrid.setItems(rect, 0);
		}

		itemGrid.refreshList();
		itemGrid.inputMode = false;
		Player player = Player.findUnit(0, unitIndex);
		int index;
		switch (mode)
		{
			case 0:
				itemGrid.showBackground = false;
				for (index = 0; index < CodeTables.idGroups[Player.classIndex].length; ++index)
				{
					itemGrid.addItem(CodeTables.idGroups[Player.classIndex][index] * 13, -1, true);
				}
				break;

			case 1:
				itemGrid.showBackground = false;
				for (index = 1; index < Player.itemCounts.length; ++index)
				{
					if (Player.itemCounts[index] > 0 && CodeTables.shortTable[index * 13 + 6] != 6)
					{
						itemGrid.addItem(index * 13, Player.itemCounts[index], true);
					}
				}
				break;

			case 2:
				itemGrid.showBackground = false;

				for (index = 0; index < player.skillData[31]; ++index)
				{
					itemGrid.addItem(player.skillData[index + 32] * 13, -2, true);
				}
				break;

			case 3:
				itemGrid.showBackground = false;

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
				for (index = 0; index < CodeTables.byteTableA.length; ++index)
				{
					itemGrid.addItem(CodeTables.byteTableA[index] * 13, -1, true);
				}
				break;

			case 5:
			case 6:
				itemGrid.inputMode = true;
				itemGrid.inputWidth = 17;
				itemGrid.appendChar('+');
				itemGrid.setTitle(GameConstants.helpTexts[mode == 5 ? 0 : 1], false);
				break;

			case 7:
				itemGrid.showBackground = false;
				if (!GameState.unlocked[2])
				{
					for (index = 0; index < CodeTables.smallCodes.length; ++index)
					{
						itemGrid.addItem(CodeTables.smallCodes[index] * 13, -1, true);
					}
				}
				else
				{
					for (index = 0; index < CodeTables.extendedCodes.length; ++index)
					{
						itemGrid.addItem(CodeTables.extendedCodes[index] * 13, -1, true);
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
				itemGrid.setSelected(actionPending ? equipBonus[player.unitId] : itemGrid.selectedIndex());
			}
			else
			{
				itemGrid.setSelected(actionPending ? 0 : itemGrid.selectedIndex());
			}

			buildDescription(itemGrid, mode);
		}
		else
		{
			itemGrid.selectedIdx = -1;
			itemGrid.setScroll(0);
		}
	}

	private static void handleScrollInput(Dialog list, int mode)
	{
		if (GameCanvas.isKeyPressed(32768))
		{
			list.scroll(-1);
			buildDescription(list, mode);
		}
		else if (GameCanvas.isKeyPressed(32769))
		{
			list.scroll(1);
			buildDescription(list, mode);
		}

	}
}
