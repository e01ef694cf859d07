/*
 * Changes many parts of the game state, saves into slot 0 from the system tab and checks the slot
 * summary. It then changes the state again and erases the in-memory slot text. Reopening the slots
 * from the main menu's second item must reread the save from the record store. An empty slot
 * refuses to load, and loading slot 0 restores every saved value and the position, after which the
 * map keeps working.
 */
package program;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** 存档与读档：三个存档位，存下游戏与队伍记录，读档复原一切，空位不读，关掉重开后存档还在 */
public class SaveLoadTest {
    private static String slotText(int slot) {
        // Slots are 80 pixels apart from y = 50, and each region is 65 pixels tall.
        return Host.ink(25, 50 + slot * 80, 215, 115 + slot * 80);
    }

    @Test
    public void saveThenLoadRestoresEverySavedValue() throws Exception {
        Host.newGame();
        Player hero = Player.hero;
        Player monk = Player.getUnit(0, 1);
        // One step left from column 79 puts the hero on column 78, the position the load must
        // restore.
        Host.walk(Host.LEFT);
        Player.gold = 777;
        Player.sharedPoints = 4;
        Player.addItem(5, 2);
        Player.questLog.addElement(new Integer(3));
        // 130 experience raises the hero from level 1 to 3, as the assertion below checks.
        hero.addExp(130);
        // After loading, health must again read as stat 11 minus 7.
        hero.setStat(10, -7);
        hero.setSlot(4, 5);
        hero.learnSkill((short) 22);
        monk.meridianLevels[2] = 3;
        monk.meridianProgress[2] = 2;
        monk.freePoints = 5;
        assertEquals(3, hero.getStat(0));

        Host.openTab(5);
        Host.press(Host.FIRE);
        Host.frame();
        assertEquals(19, EquipmentScreen.currentState);
        String empty = slotText(0);
        assertEquals("three slots, all empty", empty, slotText(2));
        Host.press(Host.FIRE);
        Host.frame();
        assertFalse("its summary appears", empty.equals(slotText(0)));
        assertEquals("忆 张君宝3级t金钱777 队员2人", GameBase.saveSlots[0]);
        // The first RIGHT_SOFT leaves the save screen and the second closes the menu.
        Host.press(Host.RIGHT_SOFT);
        Host.press(Host.RIGHT_SOFT);
        assertEquals(6, EquipmentScreen.currentState);

        // Position, gold, item 8, quests and level are all changed after saving; loading must undo
        // each of them.
        Host.walk(Host.LEFT);
        Host.walk(Host.DOWN);
        Player.gold = 1;
        Player.itemCounts[8] = 0;
        Player.questLog.removeAllElements();
        hero.stats[0] = 9;

        // the game is closed: nothing but the record store is left
        GameBase.saveSlots[0] = "null";
        EquipmentScreen.setScreen(4);
        Host.frame();
        // RIGHT then FIRE picks the main menu's second item, which opens the slot screen.
        Host.press(Host.RIGHT);
        Host.press(Host.FIRE);
        Host.frame();
        assertFalse("the saved slot is still there", empty.equals(slotText(0)));
        // Slot 1 was never written, so FIRE there stays on the slot screen (state 19).
        Host.press(Host.DOWN);
        Host.press(Host.FIRE);
        assertEquals("an empty slot does not load", 19, EquipmentScreen.currentState);
        Host.press(Host.UP);
        Host.press(Host.FIRE);
        assertEquals(5, EquipmentScreen.currentState);
        for (int i = 0; i < 40 && EquipmentScreen.currentState != 6; i++) {
            Host.frame();
        }
        assertEquals(6, EquipmentScreen.currentState);
        // Both units are fetched again, so the checks read whatever units the load installed.
        hero = Player.hero;
        monk = Player.getUnit(0, 1);
        assertEquals(30, GameBase.levelIndex);
        assertEquals(78 * 16 + 8, hero.posX);
        assertEquals(143, hero.posY);
        assertEquals(2, hero.facing);
        assertEquals(777, Player.gold);
        assertEquals(4, Player.sharedPoints);
        assertEquals(2, Player.itemCounts[5]);
        assertEquals(3, Player.itemCounts[8]);
        assertEquals(1, Player.questLog.size());
        assertEquals("3", Player.questLog.elementAt(0).toString());
        assertEquals(3, hero.getStat(0));
        assertEquals(130, hero.getStat(1));
        assertEquals(hero.getStat(11) - 7, hero.getStat(10));
        assertEquals(5, hero.getStat(4));
        assertTrue(hero.knowsSkill((short) 22));
        assertEquals(3, monk.meridianLevels[2]);
        assertEquals(2, monk.meridianProgress[2]);
        assertEquals(5, monk.freePoints);
        assertEquals("觉远", GameBase.texts[monk.getStat(8)]);
        Host.walk(Host.LEFT);
        assertEquals("the map continues", 77 * 16 + 8, hero.posX);
    }
}
