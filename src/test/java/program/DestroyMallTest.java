/*
 * Gives battle command 11 by reflection and answers the mall screen (state 18, product 16) once
 * with billing set unpaid and once paid. Unpaid must return to command choice with both wolves at
 * full HP, and with the field pixel and camera unchanged. Paid must set battle state 11, which
 * ends in reward state 7 with both wolves gone and their gold added.
 */
package program;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;

import org.junit.Test;

import billing.Billing;

/** 灭（战斗指令 11，十字上没有键能到）：打开商城的商品 16；没付成回到战斗指令，敌人还在；付了放出灭字特效，赢下战斗 */
public class DestroyMallTest {
    /** 像十字那样下达指令 11 */
    private static void destroy() throws Exception {
        // actionCode is private, so reflection writes 11, and battleState 1 makes the next frame
        // carry it out.
        Field code = EquipmentScreen.class.getDeclaredField("actionCode");
        code.setAccessible(true);
        code.setInt(null, 11);
        EquipmentScreen.battleState = 1;
        Host.frame();
    }

    @Test
    public void unpaidKeepsTheEnemiesPaidWinsTheBattle() throws Exception {
        Billing.setPaidForTest(false);
        Host.newGame();
        Controller.placeHero(40 * 16 + 8, 10 * 16 + 15, 2); // 地图中间，镜头不贴边
        Host.frame();
        Host.fight(new int[]{2, 2});
        // A field pixel and the scroll position are kept to show the unpaid path draws no effect
        // and leaves the camera alone.
        int field = Host.pixel(120, 20);
        int scrollX = Controller.scrollX, scrollY = Controller.scrollY;
        destroy();
        assertEquals(18, EquipmentScreen.currentState);
        assertEquals(16, GameState.productId);
        Host.press(Host.LEFT_SOFT);
        Host.press(Host.FIRE);
        assertEquals(6, EquipmentScreen.currentState);
        assertEquals("back to the command menu", 0, EquipmentScreen.battleState);
        assertTrue(Player.getUnit(1, 0).active && Player.getUnit(1, 1).active);
        assertEquals(60, Player.getUnit(1, 0).getStat(10));
        Host.frame();
        assertEquals("no red over the field", field, Host.pixel(120, 20));
        assertEquals("the camera stays", scrollX, Controller.scrollX);
        assertEquals("the camera stays", scrollY, Controller.scrollY);

        Billing.setPaidForTest(true);
        destroy();
        Host.press(Host.LEFT_SOFT);
        Host.press(Host.FIRE);
        assertEquals(6, EquipmentScreen.currentState);
        assertEquals("the 灭 effect", 11, EquipmentScreen.battleState);
        for (int i = 0; i < 40 && EquipmentScreen.battleState == 11; i++) {
            Host.frame();
        }
        assertEquals("won: the rewards", 7, EquipmentScreen.battleState);
        assertFalse(Player.getUnit(1, 0).active || Player.getUnit(1, 1).active);
        // FIRE pages through the rewards until the battle ends, at most 200 presses.
        for (int i = 0; i < 200 && EquipmentScreen.inBattle; i++) {
            Host.press(Host.FIRE);
        }
        // 200 starting gold plus 20 from the two wolves.
        assertEquals("two wolves' gold", 200 + 20, Player.gold);
    }
}
