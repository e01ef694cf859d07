/*
 * Drives attacks through Host: choose command 0, move the target marker, confirm, then step frames
 * until the target's HP (stat 10) changes. The first test reads the marker by pixel colour and
 * checks the damage range, the floating damage and the hero's return to moveX. The second test
 * sets hero stat 21 to 100 and gets the critical figure from that. It then leaves a wolf with 1 HP
 * to see it leave the field and drop out of target choice.
 */
package program;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** 攻击：左右键选一个活着的敌人，跑过去打（攻击减对方一半防御，暴击看装备），飘出伤害，跑回来；倒下的敌人离场 */
public class AttackTest {
    @Test
    public void theHeroRunsHitsAndRunsBack() throws Exception {
        Host.battle(new int[]{2, 2});
        Player hero = Player.hero;
        Player first = Player.getUnit(1, 0);
        Player second = Player.getUnit(1, 1);
        Host.command(0);
        assertEquals("target selection", 2, EquipmentScreen.battleState);
        Host.frame();
        // The marker shows as colour 0x51210E; it sits at y 37 over the first wolf and 50 pixels
        // lower over the second.
        assertEquals("the marker over the first wolf", 0x51210E, Host.pixel(60, 37));
        Host.press(Host.RIGHT);
        Host.frame();
        assertEquals("right picks the second wolf", 0x51210E, Host.pixel(60, 87));
        Host.press(Host.FIRE);
        int hp = 60;
        // Stops as soon as HP changes, with at most 60 frames so a stalled attack fails the assert
        // instead of looping.
        for (int i = 0; i < 60 && second.getStat(10) == hp; i++) {
            Host.frame();
        }
        int hit = 60 - second.getStat(10);
        // 30 attack minus half of 4 defence is 28; 25 to 30 allows the random spread.
        assertTrue("30 attack against 4 defence: 28, give or take a tenth: " + hit, hit >= 25 && hit <= 30);
        assertEquals(60, first.getStat(10));
        assertEquals("the damage floats", -hit, second.damage);
        assertTrue(second.floatTimer > 0);
        // The hero stops 70 pixels to the right of the wolf he hits.
        assertEquals("he stands next to it", second.posX + 70, hero.posX);
        Host.untilBattleState(0);
        Host.frames(20);
        assertEquals("and runs back", hero.moveX, hero.posX);
    }

    @Test
    public void aCriticalHitAndADeadWolfLeavingTheField() throws Exception {
        Host.battle(new int[]{2, 2});
        Player wolf = Player.getUnit(1, 0);
        Player.hero.stats[21] = 100;
        Host.command(0);
        Host.press(Host.FIRE);
        for (int i = 0; i < 60 && wolf.getStat(10) == 60; i++) {
            Host.frame();
        }
        // A critical hit on 28: 28 × 1.5 = 42, plus the sword's 5 gives 47, inside 42 to 50.
        int hit = 60 - wolf.getStat(10);
        assertTrue("half as much again plus 铁剑's 5: " + hit, hit >= 42 && hit <= 50);

        // One HP left, so the next hit kills this wolf.
        wolf.stats[10] = 1;
        Host.untilBattleState(0);
        Host.command(0);
        Host.press(Host.FIRE);
        Host.untilBattleState(0);
        assertEquals(0, wolf.getStat(10));
        assertFalse("the dead wolf left the field", wolf.active);
        assertTrue(Player.getUnit(1, 1).active);
        Host.frames(20);
        Host.command(0);
        Host.press(Host.RIGHT);
        Host.frame();
        Player other = Player.getUnit(1, 1);
        // A pixel 5 right of and 53 above the surviving wolf, in screen terms, shows the marker
        // skipped the dead one.
        assertEquals("only the living one can be picked", 0x51210E, Host.pixel(other.posX - Controller.scrollX + 5, other.posY - Controller.scrollY - 53));
    }
}
