/*
 * Buys 金疮药 for 40 out of 200 gold through the UP arm of the command cross. Two refused buys must
 * leave gold unchanged: one with 99 held, one with only 10 gold. Command 9 is then given by
 * writing the private actionCode through reflection and setting battleState to 1.
 */
package program;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** 战斗商店（购买，十字的上边）：用金钱买，至多 99 件，金钱不足；防御（指令 9）结束此人的回合 */
public class BattleShopTest {
    @Test
    public void buyInBattleAndDefend() throws Exception {
        Host.battle(new int[]{2});
        Host.command(Host.UP);
        assertEquals(15, EquipmentScreen.currentState);
        Host.press(Host.FIRE);
        assertEquals("金疮药 for 40", 160, Player.gold);
        assertEquals(4, Player.itemCounts[8]);
        Player.itemCounts[8] = 99;
        Host.press(Host.FIRE);
        assertTrue("包中该物品已满", EquipmentScreen.menuOpen);
        Host.press(Host.FIRE);
        assertEquals(160, Player.gold);
        Player.gold = 10;
        Host.press(Host.FIRE);
        assertTrue("金钱不足", EquipmentScreen.menuOpen);
        Host.press(Host.FIRE);
        assertEquals(10, Player.gold);
        Host.press(Host.RIGHT_SOFT);
        assertEquals(6, EquipmentScreen.currentState);

        // 防御 is on the cross but no key leads to it: give the command as the cross would
        java.lang.reflect.Field code = EquipmentScreen.class.getDeclaredField("actionCode");
        code.setAccessible(true);
        code.setInt(null, 9);
        EquipmentScreen.battleState = 1;
        Host.frame();
        assertTrue(Player.hero.defending);
        // Defending ends the hero's turn, so the acting index moves to the monk at 1.
        assertEquals("the monk's turn", 1, GameBase.unitIndex);
    }
}
