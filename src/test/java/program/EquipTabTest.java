/*
 * Gives equipment from tab 2 of a new game. 青钢剑 (item 2) is refused, first for the hero's level
 * and then as the wrong member's item for the monk, and both stat-2 values stay put. 斗笠 then shows
 * an up arrow against the hero and is worn, using up item 6.
 */
package program;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** 装备页：按种类排列背包里的装备；给谁使用：比较升降，检查人物类别与等级，装上 */
public class EquipTabTest {
    @Test
    public void giveEquipmentToAMember() throws Exception {
        Host.newGame();
        Player.addItem(2, 1);
        Host.openTab(2);
        Host.press(Host.FIRE);
        Host.press(Host.FIRE);
        Host.press(Host.FIRE);
        assertTrue("青钢剑 needs level 5: 人物等级不够,无法装备", EquipmentScreen.menuOpen);
        assertEquals(1, Player.hero.getStat(2));
        Host.press(Host.FIRE);
        Host.press(Host.DOWN);
        Host.press(Host.FIRE);
        assertTrue("青钢剑 is the hero's: 请选择此人对应的装备", EquipmentScreen.menuOpen);
        assertEquals(0, Player.getUnit(0, 1).getStat(2));
        Host.press(Host.FIRE);
        Host.press(Host.RIGHT_SOFT);

        Host.press(Host.DOWN);
        Host.press(Host.FIRE);
        Host.frame();
        // 0x27AE60 is the fill of frame 19 in sheet 190, the up arrow.
        assertEquals("斗笠 raises the hero's defence: up arrow", 0x27AE60, Host.pixel(134, 138));
        Host.press(Host.FIRE);
        assertEquals(6, Player.hero.getStat(5));
        assertEquals(0, Player.itemCounts[6]);
        assertFalse(EquipmentScreen.menuOpen);
    }
}
