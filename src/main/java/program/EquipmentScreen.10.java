package program;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import unnamed.CodeTables;

public final class EquipmentScreen extends GameBase {
	private static Dialog dialogBox;

	static boolean dialogDirty;

	public static boolean animating;

	private static int selectedIndex;

	// Vertical offsets of the floating hp/mp numbers per animation step.
	private static int[] levelCosts;

	// Labels of the four attribute modifiers.
	private static String[][] bracketLabels;

	static Image panelImage;

	static int frameCounter;

	static int delayTicks;

	private static int cursorPos;

	private static int pendingIndex;

	static int activeMap;

	private static int centerX;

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

	private static String buildSkillDescription(int skillIndex) {
		int skillOffset = CodeTables.shortTable[skillIndex + 4];
		String result = new StringBuffer().append(skillNames[skillOffset]).toString();
		result = new StringBuffer().append(result).append(" 耗真气").append(CodeTables.shortTable[skillIndex + 7]).toString();
		int num;
		// Target scope: -2 affects a whole side, -1 a single unit.
		switch (CodeTables.shortTable[skillIndex + 6]) {
			case -2 : {
				int effectType = CodeTables.shortTable[skillIndex + 11];
				if (effectType != 0) {
					if (effectType == 1) {
						num = CodeTables.shortTable[skillIndex + 5];
						result = new StringBuffer().append(result).append(" 己方全体增强攻击").append(num > 0 ? num : 2).append("回合").toString();
						break;
					}
					if (effectType == 2) {
						num = CodeTables.shortTable[skillIndex + 5];
						result = new StringBuffer().append(result).append(" 己方全体增强防御").append(num > 0 ? num : 2).append("回合").toString();
						break;
					}
					if (effectType == 3) {
						switch (CodeTables.shortTable[skillIndex + 12]) {
							case 1 :
								num = CodeTables.shortTable[skillIndex + 5];
								result = new StringBuffer().append(result).append(" 专门技能,使对方全体中毒").append(num > 0 ? num : 2).append("回合(成功率").append(CodeTables.shortTable[skillIndex + 10]).append("%)").toString();
								break;

							case 2 : {
								String addStr = "";
								if (CodeTables.shortTable[skillIndex + 9] > 0)
									addStr = new StringBuffer().append(CodeTables.shortTable[skillIndex + 9]).append("+").toString();

								if (CodeTables.shortTable[skillIndex] > 0) {
									result = new StringBuffer().append(result).append(" 使己方全体加血").append(addStr).append(CodeTables.shortTable[skillIndex]).append("%").toString();
								} else {
									result = new StringBuffer().append(result).append(" 使对方全体伤害").append(addStr).append(-CodeTables.shortTable[skillIndex]).append("%").toString();
								}

								num = CodeTables.shortTable[skillIndex + 5];
								result = new StringBuffer().append(result).append(" 附加技能,使对方全体中毒").append(num > 0 ? num : 2).append("回合(成功率").append(CodeTables.shortTable[skillIndex + 10]).append("%)").toString();
								break;
							}

							default :
								break;
						}
						break;
					}
					if (effectType == 4) {
						switch (CodeTables.shortTable[skillIndex + 12]) {
							case 1 :
								num = CodeTables.shortTable[skillIndex + 5];
								result = new StringBuffer().append(result).append(" 专门技能,使对方全体昏睡").append(num > 0 ? num : 2).append("回合(成功率").append(CodeTables.shortTable[skillIndex + 10]).append("%)").toString();
								break;

							case 2 : {
								String addStr = "";
								if (CodeTables.shortTable[skillIndex + 9] > 0)
									addStr = new StringBuffer().append(CodeTables.shortTable[skillIndex + 9]).append("+").toString();

								if (CodeTables.shortTable[skillIndex] > 0) {
									result = new StringBuffer().append(result).append(" 使己方全体加血").append(addStr).append(CodeTables.shortTable[skillIndex]).append("%").toString();
								} else {
									result = new StringBuffer().append(result).append(" 使对方全体伤害").append(addStr).append(-CodeTables.shortTable[skillIndex]).append("%").toString();
								}

								num = CodeTables.shortTable[skillIndex + 5];
								result = new StringBuffer().append(result).append(" 附加技能,使对方全体昏睡").append(num > 0 ? num : 2).append("回合(成功率").append(CodeTables.shortTable[skillIndex + 10]).append("%)").toString();
								break;
							}

							default :
								break;
						}
					}
					break;
				}
				String addStr = "";
				if (CodeTables.shortTable[skillIndex + 9] > 0)
					addStr = new StringBuffer().append(CodeTables.shortTable[skillIndex + 9]).append("+").toString();

				if (CodeTables.shortTable[skillIndex] > 0) {
					result = new StringBuffer().append(result).append(" 使己方全体加血").append(addStr).append(CodeTables.shortTable[skillIndex]).append("%").toString();
					break;
				}
				result = new StringBuffer().append(result).append(" 使对方全体伤害").append(addStr).append(-CodeTables.shortTable[skillIndex]).append("%").toString();
				break;
			}

			case -1 : {
				int effectType = CodeTables.shortTable[skillIndex + 11];
				if (effectType != 0) {
					if (effectType == 1) {
						num = CodeTables.shortTable[skillIndex + 5];
						result = new StringBuffer().append(result).append(" 己方单体增强攻击").append(num > 0 ? num : 2).append("回合").toString();
						break;
					}
					if (effectType == 2) {
						num = CodeTables.shortTable[skillIndex + 5];
						result = new StringBuffer().append(result).append(" 己方单体增强防御").append(num > 0 ? num : 2).append("回合").toString();
						break;
					}
					if (effectType == 3) {
						switch (CodeTables.shortTable[skillIndex + 12]) {
							case 1 :
								num = CodeTables.shortTable[skillIndex + 5];
								result = new StringBuffer().append(result).append(" 专门技能,使对方单体中毒").append(num > 0 ? num : 2).append("回合(成功率").append(CodeTables.shortTable[skillIndex + 10]).append("%)").toString();
								break;

							case 2 : {
								String addStr = "";
								if (CodeTables.shortTable[skillIndex + 9] > 0)
									addStr = new StringBuffer().append(CodeTables.shortTable[skillIndex + 9]).append("+").toString();

								if (CodeTables.shortTable[skillIndex] > 0) {
									result = new StringBuffer().append(result).append(" 使己方单体加血").append(addStr).append(CodeTables.shortTable[skillIndex]).append("%").toString();
								} else {
									result = new StringBuffer().append(result).append(" 使对方单体伤害").append(addStr).append(-CodeTables.shortTable[skillIndex]).append("%").toString();
								}

								num = CodeTables.shortTable[skillIndex + 5];
								result = new StringBuffer().append(result).append(" 附加技能,使对方单体中毒").append(num > 0 ? num : 2).append("回合(成功率").append(CodeTables.shortTable[skillIndex + 10]).append("%)").toString();
								break;
							}

							default :
								break;
						}
						break;
					}
					if (effectType == 4) {
						switch (CodeTables.shortTable[skillIndex + 12]) {
							case 1 :
								num = CodeTables.shortTable[skillIndex + 5];
								result = new StringBuffer().append(result).append(" 专门技能,使对方单体昏睡").append(num > 0 ? num : 2).append("回合(成功率").append(CodeTables.shortTable[skillIndex + 10]).append("%)").toString();
								break;

							case 2 : {
								String addStr = "";
								if (CodeTables.shortTable[skillIndex + 9] > 0)
									addStr = new StringBuffer().append(CodeTables.shortTable[skillIndex + 9]).append("+").toString();

								if (CodeTables.shortTable[skillIndex] > 0) {
									result = new StringBuffer().append(result).append(" 使己方单体加血").append(addStr).append(CodeTables.shortTable[skillIndex]).append("%").toString();
								} else {
									result = new StringBuffer().append(result).append(" 使对方单体伤害").append(addStr).append(-CodeTables.shortTable[skillIndex]).append("%").toString();
								}

								num = CodeTables.shortTable[skillIndex + 5];
								result = new StringBuffer().append(result).append(" 附加技能,使对方单体昏睡").append(num > 0 ? num : 2).append("回合(成功率").append(CodeTables.shortTable[skillIndex + 10]).append("%)").toString();
								break;
							}

							default :
								break;
						}
					}
					break;
				}
				String addStr = "";
				if (CodeTables.shortTable[skillIndex + 9] > 0)
					addStr = new StringBuffer().append(CodeTables.shortTable[skillIndex + 9]).append("+").toString();

				if (CodeTables.shortTable[skillIndex] > 0) {
					result = new StringBuffer().append(result).append(" 使己方单体加血").append(addStr).append(CodeTables.shortTable[skillIndex]).append("%").toString();
					break;
				}
				result = new StringBuffer().append(result).append(" 使对方单体伤害").append(addStr).append(-CodeTables.shortTable[skillIndex]).append("%").toString();
				break;
			}

			default :
				break;
		}

		return result;
	}

	public static void renderPage() {
		activeMap = 0;
		centerX = GameCanvas.screenWidth >> 4;
		MapView.redrawNeeded = false;
	}

	private static void clearPending() {
		animating = false;
		MapView.redrawNeeded = true;
	}

	private static void resetMenu() {
		frameCounter = 7;
		cursorPos = 0;
		delayTicks = 0;
		selectedIndex = 0;
		Player.setSideState(0, 7);
		Player.updateAll();
		showRewardMessage(selectedIndex, 0);
	}

	private static void drawUnitStatus(Graphics g, Player u, int turn) {
		if (u == null || turn <= 0)
			return;
		int x = (u.positionX - MapView.scrollX) + (u.large ? -45 : -10);
		int y = (u.positionY - MapView.scrollY) - 50 + (turn >= 9 ? 500 : 0) - levelCosts[(Player.enemyTurn ? 0 : (turn < 9 ? turn % 9 : 0))];
		if (u.hpDelta != 0) {
			if (u.hpDelta > 0) {
				String s = new StringBuffer().append("j").append(u.hpDelta).toString();
				fontArray[3].drawString(s, g, x, y, 20);
			} else if (u.hpDelta < 0) {
				String s = new StringBuffer().append("a").append(-u.hpDelta).toString();
				int w = fontArray[2].stringWidth(s);
				fontArray[Player.enemyTurn && (turn % 3 == 0) ? 3 : 2].drawString(s, g, x + (w >> 1), y, 3);
			}
		}
		if (u.mpDelta != 0) {
			String s = u.mpDelta < 0 ? new StringBuffer().append("a").append(-u.mpDelta).toString() : new StringBuffer().append("j").append(u.mpDelta).toString();
			fontArray[3].drawString(s, g, x, y + 30, 20);
		}
	}

	private static Player chooseUnit(boolean status) {
		int i = Player.findNextUnit(0, unitIndex, (byte) 4, 0);
		if (!status && i != -1) {
			frameCounter = 0;
			unitIndex = i;
		} else if (Player.findFirstUnit(1, (byte) 4) == -1) {
			unitIndex = Player.findFirstUnit(0, (byte) 4);
			frameCounter = 0;
			tickUnitTimers(1);
			tickPoisonEffects(0);
		} else {
			unitIndex = 0;
			pendingIndex = Player.findFirstUnit(1, (byte) 4);
			frameCounter = 100;
			tickUnitTimers(1);
			tickPoisonEffects(0);
		}
		Player.updateSide(1);
		Player.updateSide(0);
		return Player.getUnit(0, unitIndex);
	}

	private static void tickUnitTimers(int side) {
		for (int idx = 0; idx < Player.unitCounts[side]; idx++) {
			Player u = Player.getUnit(side, idx);
			if (u.stunned) {
				u.stunTimer--;
				if (u.stunTimer < 0) {
					u.stunned = false;
					u.busy = false;
					u.actionCode = 0;
				}
			}
			if (u.silenced) {
				u.silenceTimer--;
				if (u.silenceTimer < 0) {
					u.silenced = false;
					u.actionCode = 0;
				}
			}
			if (u.sleeping) {
				u.sleepTimer--;
				if (u.sleepTimer < 0) {
					u.sleeping = false;
					u.actionCode = 0;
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
					u.busy = false;
					u.actionCode = 0;
				} else {
					u.addStat(15, -u.getStat(15) * 10 / 100);
					u.addStat(10, -u.getStat(10) * 10 / 100);
				}
			}
		}
	}

	private static void drawDialog(Graphics g, String title, String leftBtn, String rightBtn, boolean centered) {
		if (dialogDirty) {
			dialogDirty = false;
			if (dialogBox == null)
				dialogBox = new Dialog(20, 0, GameCanvas.dialogFont);
			dialogBox.setBounds(10, 10, GameCanvas.screenWidth - 20, GameCanvas.screenHeight - dialogBox.lineHeight - 20, 10);
			dialogBox.reset();
			dialogBox.setAnchor(17);
			dialogBox.setText(title, false);
		}
		fillRectColor(g, 0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight, 0);
		g.setColor(0xffffff);
		dialogBox.paint(g, false);
		GameCanvas.drawOverlay(g);
		if (leftBtn != null)
			drawOutlinedText(g, leftBtn, 2, GameCanvas.screenHeight - dialogBox.lineHeight, 13226929, 726029, Graphics.TOP | Graphics.LEFT);
		if (rightBtn != null)
			drawOutlinedText(g, rightBtn, GameCanvas.screenWidth - 2, GameCanvas.screenHeight - dialogBox.lineHeight, 13226929, 726029, Graphics.TOP | Graphics.RIGHT);
	}

	public static String getSkillName(int skillIndex) {
		int nameOffset = CodeTables.shortTable[skillIndex + 4];
		if (nameOffset == -1)
			return "";
		return skillNames[nameOffset];
	}
}
