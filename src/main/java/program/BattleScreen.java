package program;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import unnamed.SkillData;

public final class BattleScreen extends GameScreen {

   private static EffectAnimation battleEffect;  // effect of the destroy command
   private static SpriteSheet sprites;
   private static SpriteSheet attrIcon0;    // attribute icons, chosen by the unit's kind
   private static SpriteSheet attrIcon1;
   private static SpriteSheet attrIcon2;
   private static SpriteSheet attrIcon3;
   static Image panelImage;
   public static boolean animating;
   private static int actionCode;         // selected battle command
   static boolean loading;             // shows the selection marker
   private static int selectedIndex;
   static int frameCounter;                // battle state
   static int delayTicks;           // offset of the skill record, also used as a frame timer
   static boolean dirty;              // side of the targeted units: true for side 1
   private static int cursorPos;
   private static BattleUnit activeDialog;            // selected target unit
   private static int pendingIndex;               // acting enemy unit
   private static int menuIndex;
   private static boolean dualSelect;           // shows the scrolling skill description
   static boolean escapeBlocked;
   static boolean battleEnding;
   private static int enemyIndex;               // delay after a failed escape
   private static int endCounter;               // frames of the destroy effect
   private static boolean enemyAlive;           // acting enemy hits the whole party
   private static int textWidth;
   private static int enemyHp;               // scroll position of the skill description

   private static void drawBattle(Graphics g) {
      BattleUnit currentUnit;
      BattleUnit target;

      currentUnit = BattleUnit.getUnit(0, unitIndex);

      // hp bars above the enemies
      for (int i = 0; i < BattleUnit.units[1].length; i++) {
         if ((target = BattleUnit.units[1][i]) != null && target.active) {
            g.setColor(0);
            int hp = target.getStat(10);
            int maxHp = target.getStat(11);
            int x = target.posX - Camera.scrollX - 10;
            int y = target.posY - Camera.scrollY + 3;
            if (hp == 0) {
               continue;
            } else {
               g.drawRect(x, y, 20, 3);
               g.setColor(0xff0000);
               g.fillRect(x + 1, y + 1, hp * 18 / maxHp, 2);
            }
         }
      }

      switch (frameCounter) {
      case 0:
         if (MainCanvas.isKeyPressed(32772)) {
            loadLayout(2, unitIndex, currentUnit.getStat(8));
            frameCounter = 1;
         }
         break;

      case 1:
         if (!animating) {
            switch (actionCode) {
            case 0:
               frameCounter = 0;
               break;
            case 6:
               frameCounter = 2;
               delayTicks = 0;
               dirty = true;
               cursorPos = BattleUnit.pickIndex(1, (byte)5);
               activeDialog = BattleUnit.getUnit(1, cursorPos);
               break;
            case 7:
            case 8:
               changeScreen(15);
               menuIndex = actionCode == 7 ? 2 : 3;
               frameCounter = 0;
               break;
            case 9:
               currentUnit.acted = true;
               currentUnit = chooseUnit(false);
               break;
            case 10: {
               // escape attempt
               int enemyCount = BattleUnit.unitCounts[1];
               boolean bossAlive = false;
               for (int u = 0; u < enemyCount; u++) {
                  if (BattleUnit.getUnit(1, u).isFlagged(0, 1)) {
                     bossAlive = true;
                     break;
                  }
               }
               if (!bossAlive && !BattleUnit.hasItem(0, (byte)0)) {
                  int roll = BattleUnit.randomInt(100);
                  if (roll > 0 && roll < 20) {
                     delayTicks = 0;
                     frameCounter = 8;
                     break;
                  }
               }
               showMessage("逃跑失败");
               frameCounter = 17;
               break;
            }
            case 11:
               if (escapeBlocked) {
                  showMessage("此战斗不可使用“灭”功能");
                  frameCounter = 0;
               } else {
                  changeScreen(18);
                  SceneState.state = 16;
                  frameCounter = 11;
                  Camera.setColor(0xff0000);
                  if (battleEffect == null) {
                     battleEffect = EffectAnimation.create(160, -1, 0, 0);
                     battleEffect.setFrame(159, 1, false, true);
                  }
               }
               break;
            case 12:
               changeScreen(15);
               menuIndex = 4;
               frameCounter = 0;
               break;
            default:
               break;
            }
         }
         break;

      case 2: {
         // target selection
         int delta = adjustSelection(0, -2, 2, 3);
         int side = dirty ? 1 : 0;
         if (delta != 0) {
            int nextIndex;
            if (SkillData.shortTable[delayTicks + 6] == 5 && SkillData.shortTable[delayTicks + 10] != 0) {
               if (SkillData.shortTable[delayTicks + 10] == 1 && BattleUnit.hasItem(0, (byte)0)) {
                  if ((nextIndex = BattleUnit.findNext(side, cursorPos, (byte)0, delta)) != -1) {
                     cursorPos = nextIndex;
                  }
                  activeDialog = BattleUnit.getUnit(side, cursorPos);
               }
               if (SkillData.shortTable[delayTicks + 10] == 2 && BattleUnit.hasItem(0, (byte)1)) {
                  if ((nextIndex = BattleUnit.findNext(side, cursorPos, (byte)1, delta)) != -1) {
                     cursorPos = nextIndex;
                  }
                  activeDialog = BattleUnit.getUnit(side, cursorPos);
               }
               if (SkillData.shortTable[delayTicks + 10] == 3 && BattleUnit.hasItem(0, (byte)2)) {
                  if ((nextIndex = BattleUnit.findNext(side, cursorPos, (byte)2, delta)) != -1) {
                     cursorPos = nextIndex;
                  }
                  activeDialog = BattleUnit.getUnit(side, cursorPos);
               }
            } else {
               if ((nextIndex = BattleUnit.findNext(side, cursorPos, (byte)5, delta)) != -1) {
                  cursorPos = nextIndex;
               } else {
                  cursorPos = BattleUnit.pickIndex(side, (byte)5);
               }
               activeDialog = BattleUnit.getUnit(side, cursorPos);
            }
         }

         if (MainCanvas.isKeyPressed(32772) || MainCanvas.isKeyPressed(16389)) {
            frameCounter = 3;
            currentUnit.stopMoving();
            if (actionCode == 6) {
               currentUnit.moveTo(activeDialog.posX + 70, activeDialog.posY, false);
            }
         } else if (MainCanvas.isKeyPressed(16390)) {
            frameCounter = 0;
            dualSelect = false;
         }
         break;
      }

      case 3:
         dualSelect = false;
         currentUnit.target = activeDialog;

         // commit the selected command
         applyAction: {
            switch (actionCode) {
            case 6:
               delayTicks = 0;
               currentUnit.damage = 0;
               currentUnit.setAnim(3);
               break applyAction;
            case 7: {
               currentUnit.setStat(15, -SkillData.shortTable[delayTicks + 7]);
               short effectTable;
               if ((effectTable = SkillData.shortTable[delayTicks + 11]) != 1 && effectTable != 2) {
                  if (SkillData.shortTable[delayTicks] <= 0) {
                     currentUnit.damage = SkillData.shortTable[delayTicks];
                     currentUnit.setAnim(2);
                     break applyAction;
                  }
                  // a positive amount is applied like the recovery below
                  break;
               }
               if (SkillData.shortTable[delayTicks + 6] == -2) {
                  for (int m = 0; m < BattleUnit.unitCounts[0]; m++) {
                     BattleUnit member = BattleUnit.units[0][m];
                     member.applyEffect(effectTable, (byte)SkillData.shortTable[delayTicks + 5]);
                  }
                  break applyAction;
               }
               activeDialog.applyEffect(effectTable, (byte)SkillData.shortTable[delayTicks + 5]);
               break applyAction;
            }
            case 8:
               break;
            default:
               break applyAction;
            }

            if (actionCode == 8) {
               BattleUnit.swapUnit(delayTicks / 13, -1);
            }
            currentUnit.setAnim(1);
            currentUnit.tint = 0xb;
            if (SkillData.shortTable[delayTicks + 6] == -2) {
               // the whole side is affected
               int side = dirty ? 1 : 0;
               for (int m = 0; m < BattleUnit.unitCounts[side]; m++) {
                  BattleUnit member = BattleUnit.units[side][m];
                  if (member.getStat(10) > 0) {
                     if (member != currentUnit) {
                        member.setAnim(8);
                     }
                     member.playEffect(156, 0, false, true);
                     member.tint = 0xb;
                     int maxHpForEffect = member.getStat(11);
                     int maxDefForEffect = member.getStat(16);
                     if (actionCode == 8) {
                        member.damage = SkillData.shortTable[delayTicks + 2] + maxHpForEffect * SkillData.shortTable[delayTicks] / 100;
                        member.defense = SkillData.shortTable[delayTicks + 3] + maxDefForEffect * SkillData.shortTable[delayTicks + 1] / 100;
                     } else {
                        member.damage = SkillData.shortTable[delayTicks + 9] + maxHpForEffect * SkillData.shortTable[delayTicks] / 100;
                        member.defense = maxDefForEffect * SkillData.shortTable[delayTicks + 1] / 100;
                     }
                     member.setStat(10, member.damage);
                     member.setStat(15, member.defense);
                  }
               }
            } else {
               if (activeDialog != currentUnit) {
                  activeDialog.tint = 0xb;
                  activeDialog.setAnim(8);
               }

               if (SkillData.shortTable[delayTicks + 10] == 1) {
                  activeDialog.resetTurn();
               } else if (SkillData.shortTable[delayTicks + 10] == 2) {
                  activeDialog.buffed = false;
                  activeDialog.buffTurns = 0;
                  activeDialog.guarding = false;
                  activeDialog.guardTurns = 0;
               } else if (SkillData.shortTable[delayTicks + 10] == 3) {
                  activeDialog.shielded = false;
                  activeDialog.shieldTurns = 0;
                  activeDialog.guarding = false;
                  activeDialog.guardTurns = 0;
               } else {
                  activeDialog.playEffect(156, 0, false, true);
                  activeDialog.tint = 0xb;
                  int maxHpForEffect = activeDialog.getStat(11);
                  int maxDefForEffect = activeDialog.getStat(16);
                  if (actionCode == 8) {
                     activeDialog.damage = SkillData.shortTable[delayTicks + 2] + maxHpForEffect * SkillData.shortTable[delayTicks] / 100;
                     activeDialog.defense = SkillData.shortTable[delayTicks + 3] + maxDefForEffect * SkillData.shortTable[delayTicks + 1] / 100;
                  } else {
                     activeDialog.damage = SkillData.shortTable[delayTicks + 9] + maxHpForEffect * SkillData.shortTable[delayTicks] / 100;
                     activeDialog.defense = maxDefForEffect * SkillData.shortTable[delayTicks + 1] / 100;
                  }
                  activeDialog.setStat(10, activeDialog.damage);
                  activeDialog.setStat(15, activeDialog.defense);
               }
            }
         }

         frameCounter = 4;
         break;

      case 4:
         if (SkillData.shortTable[delayTicks + 6] == -2) {
            int drawSide = dirty ? 1 : 0;
            for (int m = 0; m < BattleUnit.unitCounts[drawSide]; m++) {
               target = BattleUnit.units[drawSide][m];
               if (actionCode == 8 || SkillData.shortTable[delayTicks] >= 0) {
                  drawUnitStatus(g, target, currentUnit.tint);
               } else {
                  drawUnitStatus(g, target, currentUnit.target.tint);
               }
            }
         } else {
            target = currentUnit.target;
            if (actionCode == 8 || SkillData.shortTable[delayTicks] >= 0 && delayTicks > 0) {
               drawUnitStatus(g, target, currentUnit.tint);
            } else {
               drawUnitStatus(g, target, currentUnit.target.tint);
            }
         }

         if (currentUnit.isDone()) {
            currentUnit.moveTo(currentUnit.moveX, currentUnit.moveY, false);
            if (BattleUnit.rollChance(1, (byte)7)) {
               battleEnding = true;
               escapeBlocked = false;
               resetMenu();
            } else {
               currentUnit = chooseUnit(false);
            }
         }
         break;

      case 5:
         target = BattleUnit.getUnit(1, pendingIndex);
         if (enemyAlive) {
            target.setAnim(2);
         } else {
            target.setAnim(3);
         }
         frameCounter = 6;
         break;

      case 6:
         // enemy action
         target = BattleUnit.getUnit(1, pendingIndex);
         if (enemyAlive) {
            for (int m = 0; m < BattleUnit.unitCounts[0]; m++) {
               BattleUnit member = BattleUnit.units[0][m];
               if (member.getStat(10) > 0) {
                  drawUnitStatus(g, member, target.target.tint);
               }
            }
         } else {
            drawUnitStatus(g, target.target, target.target.tint);
         }

         if (target.isDone()) {
            target.moveTo(target.moveX, target.moveY, false);
            if (BattleUnit.rollChance(0, (byte)7)) {
               battleEnding = false;
               if (escapeBlocked) {
                  BattleUnit.cancelPhase();
                  frameCounter = 8;
                  cursorPos = 0;
                  delayTicks = 0;
                  selectedIndex = 0;
                  escapeBlocked = false;
               } else {
                  BattleUnit.endPhase(true);
                  changeScreen(11);
               }
            } else {
               int nextIndex;
               if ((nextIndex = BattleUnit.findNext(1, pendingIndex, (byte)4, 0)) != -1) {
                  pendingIndex = nextIndex;
                  frameCounter = 100;
               } else if (BattleUnit.pickIndex(0, (byte)4) == -1) {
                  unitIndex = 0;
                  pendingIndex = BattleUnit.pickIndex(1, (byte)4);
                  frameCounter = 100;
                  clearSelection(0);
                  resetSelect(1);
               } else {
                  frameCounter = 0;
                  unitIndex = BattleUnit.pickIndex(0, (byte)4);
                  currentUnit = BattleUnit.getUnit(0, unitIndex);
                  BattleUnit.beginTurn(0);
                  clearSelection(0);
                  resetSelect(1);
               }
               BattleUnit.resetSide(0);
               BattleUnit.resetSide(1);
            }
         }
         break;

      case 7: {
         // reward messages, advanced by timer or key
         boolean timerExpired = false;
         delayTicks++;
         if (delayTicks > 20 || MainCanvas.isKeyPressed(32772)) {
            timerExpired = true;
            delayTicks = 0;
         }
         switch (cursorPos) {
         case 0:
            if (timerExpired) {
               int nextHero = BattleUnit.findNext(0, selectedIndex, (byte)6, 0);
               if (nextHero > selectedIndex) {
                  selectedIndex = nextHero;
                  showRewardMessage(nextHero, 0);
                  timerExpired = false;
               } else if (BattleUnit.cancelled) {
                  showRewardMessage(0, 3);
               } else if (BattleUnit.pickedFlags[1] > 0) {
                  showRewardMessage(selectedIndex, 1);
                  cursorPos++;
               } else if (BattleUnit.pendingCount > 0) {
                  selectedIndex = 2;
                  showRewardMessage(2, 2);
                  cursorPos += 2;
               } else {
                  cursorPos += 3;
               }
            }
            break;
         case 1:
            if (timerExpired) {
               if (BattleUnit.pickedFlags[1] > 0) {
                  showRewardMessage(selectedIndex, 1);
               } else if (BattleUnit.pendingCount > 0) {
                  selectedIndex = 2;
                  showRewardMessage(2, 2);
                  cursorPos++;
               } else {
                  cursorPos += 2;
               }
            }
            break;
         case 2:
            if (timerExpired) {
               if (BattleUnit.pendingCount > 0) {
                  selectedIndex = 2;
                  showRewardMessage(2, 2);
               } else {
                  cursorPos++;
               }
            }
            break;
         default:
            break;
         case 4:
            clearPending();
            BattleUnit.endPhase(true);
            BattleUnit.cancelled = false;
            break;
         }

         if (timerExpired) {
            cursorPos++;
         }

         break;
      }

      case 8:
         BattleUnit.fleeStep(0, 8, 0);
         delayTicks++;
         if (delayTicks > 15) {
            BattleUnit.endPhase(true);
         }
         break;

      case 11:
         if (battleEffect != null) {
            battleEffect.draw(g, BattleUnit.focusPlayer.posX - Camera.scrollX - 120, BattleUnit.focusPlayer.posY - Camera.scrollY - 30);
            battleEffect.draw(g, BattleUnit.focusPlayer.posX - Camera.scrollX - 70, BattleUnit.focusPlayer.posY - Camera.scrollY + 30);
            battleEffect.draw(g, BattleUnit.focusPlayer.posX - Camera.scrollX - 85, BattleUnit.focusPlayer.posY - Camera.scrollY + 80);
         }
         if (endCounter++ > 9) {
            endCounter = 0;
            battleEnding = true;
            escapeBlocked = false;
            resetMenu();
            for (int u = 0; u < BattleUnit.units[1].length; u++) {
               if (BattleUnit.units[1][u] != null) {
                  BattleUnit.units[1][u].active = false;
               }
            }
            Camera.resetScroll();
            EffectAnimation.closing = false;
            if (battleEffect != null) {
               battleEffect.release(true);
               battleEffect = null;
            }
         }
         break;

      case 17:
         // short pause after a failed escape
         if (++enemyIndex == 8) {
            enemyIndex = 0;
            clearPending();
            currentUnit = chooseUnit(true);
         }
         break;

      case 100:
         dirty = false;
         target = BattleUnit.getUnit(1, pendingIndex);
         target.target = BattleUnit.getTarget(0);
         enemyAlive = target.inRange(pendingIndex);
         target.stopMoving();
         if (!enemyAlive) {
            target.moveTo(target.target.posX - 50, target.target.posY, true);
         }
         frameCounter = 5;
         break;

      default:
         break;
      }

      // selection marker
      if (frameCounter < 3 && loading) {
         if (frameCounter == 0 || frameCounter == 1) {
            sprites.draw(g, 25, currentUnit.posX - Camera.scrollX, currentUnit.posY - Camera.scrollY - 50, false);
         } else if (actionCode == 6 || SkillData.shortTable[delayTicks + 6] != -2) {
            sprites.draw(g, 25, activeDialog.posX - Camera.scrollX, activeDialog.posY - Camera.scrollY - 50, false);
         } else {
            int drawSide = dirty ? 1 : 0;
            for (int m = 0; m < BattleUnit.unitCounts[drawSide]; m++) {
               BattleUnit member = BattleUnit.units[drawSide][m];
               if (member.getStat(10) > 0) {
                  sprites.draw(g, 25, member.posX - Camera.scrollX, member.posY - Camera.scrollY - 50, false);
               }
            }
         }
      }

      drawPanelFrame(g, 0, MainCanvas.screenHeight - 80, MainCanvas.screenWidth, 80, true);

      switch (frameCounter) {
      case 2:
         if (dualSelect) {
            // scrolling skill description
            drawPanelFrame(g, 0, 0, MainCanvas.screenWidth, 35, false);
            g.setClip(8, 8, MainCanvas.screenWidth - 16, 20);
            textWidth = g.getFont().stringWidth(buildSkillDescription(delayTicks));
            if (enemyHp-- + textWidth < 0) {
               enemyHp = MainCanvas.screenWidth - 8;
            }
            drawOutlinedText(g, buildSkillDescription(delayTicks), 5 + enemyHp, 7, 13226929, 726029, 20);
            MainCanvas.flushGraphics(g);
         }
         break;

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
         for (int m = 0; m < BattleUnit.unitCounts[0]; m++) {
            if (unitIndex == m) {
               BattleUnit member = BattleUnit.units[0][m];
               if (MainCanvas.screenWidth >= 208) {
                  switch (member.kind) {
                  case 0:
                     attrIcon0.draw(g, member.getStat(9), 10, MainCanvas.screenHeight - 4, false);
                     break;
                  case 1:
                     attrIcon1.draw(g, member.getStat(9), 10, MainCanvas.screenHeight - 4, false);
                     break;
                  case 2:
                     attrIcon2.draw(g, member.getStat(9), 10, MainCanvas.screenHeight - 4, false);
                     break;
                  case 3:
                     attrIcon3.draw(g, member.getStat(9), 10, MainCanvas.screenHeight - 4, false);
                     break;
                  default:
                     break;
                  }
               }
               drawSelectionMarker(g, 130, MainCanvas.screenHeight - 35, 90);
               int barWidth = 90;
               for (int mm = 0; mm < barWidth; mm++) {
                  if (mm < barWidth * member.getStat(10) / member.getStat(11)) {
                     sprites.draw(g, 33, 133 + mm * 1, MainCanvas.screenHeight - 35 - 3, false);
                  }
               }
               fontArray[1].drawText(new StringBuffer(String.valueOf(member.getStat(10))).append("/").append(member.getStat(11)).toString(),
                     g, 176, MainCanvas.screenHeight - 46, 17);
               drawSelectionMarker(g, 130, MainCanvas.screenHeight - 17, 90);
               for (int mm = 0; mm < barWidth; mm++) {
                  if (mm < barWidth * member.getStat(15) / member.getStat(16)) {
                     sprites.draw(g, 32, 133 + mm * 1, MainCanvas.screenHeight - 17 - 3, false);
                  }
               }
               fontArray[1].drawText(new StringBuffer(String.valueOf(member.getStat(15))).append("/").append(member.getStat(16)).toString(),
                     g, 176, MainCanvas.screenHeight - 28, 17);
            }
         }
         return;
      }

      // name and hp/mp bars of every party member
      for (int m = 0; m < BattleUnit.unitCounts[0]; m++) {
         BattleUnit member = BattleUnit.units[0][m];
         fontArray[0].drawText(skillNames[member.getStat(8)], g, 16 + m * 75, MainCanvas.screenHeight - 80 + 27, 20);
         drawSelectionMarker(g, 16 + m * 75, MainCanvas.screenHeight - 80 + 45, 50);
         for (int mm = 0; mm < 50; mm++) {
            if (mm < 50 * member.getStat(10) / member.getStat(11)) {
               sprites.draw(g, 33, 19 + mm * 1 + m * 75, MainCanvas.screenHeight - 80 + 45 - 3, false);
            }
         }
         fontArray[1].drawText(new StringBuffer(String.valueOf(member.getStat(10))).append("/").append(member.getStat(11)).toString(),
               g, 48 + m * 75, MainCanvas.screenHeight - 80 + 34, 17);
         drawSelectionMarker(g, 16 + m * 75, MainCanvas.screenHeight - 80 + 63, 50);
         for (int mm = 0; mm < 50; mm++) {
            if (mm < 50 * member.getStat(15) / member.getStat(16)) {
               sprites.draw(g, 32, 19 + mm * 1 + m * 75, MainCanvas.screenHeight - 80 + 63 - 3, false);
            }
         }
         fontArray[1].drawText(new StringBuffer(String.valueOf(member.getStat(15))).append("/").append(member.getStat(16)).toString(),
               g, 48 + m * 75, MainCanvas.screenHeight - 80 + 52, 17);
      }
   }
}
