/*
 * Puts the hero at Player.levelCap with 2095 experience and wins a battle, which opens the mall
 * (state 18) on product 4. While Billing reports unpaid, the purchase fails, the cap stays at 10
 * and the experience is not raised. Once Billing reports paid, the purchase lifts the cap and the
 * next win takes the hero to level 11.
 */
package program;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import billing.Billing;

/** 等级上限：经验要越过上限时提示并打开商城的商品 4；没付成则上限不变，付了（只有测试能让替身答应）则解除 */
public class LevelCapMallTest {
    /** 打倒只剩 1 点血的野狼，等到胜利的第一条奖励 */
    private static void winAgainstAWolf() {
        // The wolf is the first enemy, and 1 health point means a single attack ends the fight.
        Player wolf = Player.getUnit(1, 0);
        wolf.stats[10] = 1;
        Host.command(0);
        Host.press(Host.FIRE);
        // Waits up to 60 frames for battle state 7, where the first reward appears.
        for (int i = 0; i < 60 && EquipmentScreen.battleState != 7; i++) {
            Host.frame();
        }
    }

    @Test
    public void theCapStaysUnlessTheStandInSaysPaid() throws Exception {
        Billing.setPaidForTest(false);
        Host.battle(new int[]{2});
        Player hero = Player.hero;
        hero.stats[0] = Player.levelCap;
        hero.stats[1] = 2095;
        winAgainstAWolf();
        assertEquals("the mall opens", 18, EquipmentScreen.currentState);
        assertEquals("on product 4", 4, GameState.productId);
        Host.frame();
        // The offer area is captured before buying. The failure message changes the same region,
        // which is how the failed purchase is detected.
        String offer = Host.ink(20, 70, 220, 200);
        Host.press(Host.LEFT_SOFT);
        Host.frame();
        assertFalse("购买失败", offer.equals(Host.ink(20, 70, 220, 200)));
        Host.press(Host.FIRE);
        assertEquals("back to the battle", 6, EquipmentScreen.currentState);
        assertEquals(10, Player.levelCap);
        assertTrue("达等级上限,右软键商城解除", EquipmentScreen.menuOpen);
        assertEquals("no experience past the cap", 2095, hero.getStat(1));
        // FIRE steps through the remaining rewards until the battle ends, with at most 200
        // presses.
        for (int i = 0; i < 200 && EquipmentScreen.inBattle; i++) {
            Host.press(Host.FIRE);
        }

        Billing.setPaidForTest(true);
        // The mall is reopened directly, with the product set by hand, so no battle is needed.
        EquipmentScreen.setScreen(18);
        GameState.productId = 4;
        Host.frame();
        Host.press(Host.RIGHT_SOFT);
        assertEquals("right soft leaves without asking", 6, EquipmentScreen.currentState);
        assertEquals(10, Player.levelCap);

        EquipmentScreen.setScreen(18);
        GameState.productId = 4;
        Host.press(Host.LEFT_SOFT);
        Host.press(Host.FIRE);
        assertEquals(6, EquipmentScreen.currentState);
        assertTrue("paid: the cap is lifted", Player.levelCap > 10);
        // The new battle keeps only the first enemy, so winAgainstAWolf again finds its target at
        // getUnit(1, 0).
        Controller.startBattle(0);
        Player.unitCounts[1] = 1;
        winAgainstAWolf();
        assertEquals("experience counts again", 11, hero.getStat(0));
    }
}
