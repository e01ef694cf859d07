/*
 * Starts with the hero poisoned for 2 rounds, the monk fainted with its timer at 0, one wolf with
 * templateData[19] at 100 and the other dead. The test takes the hero's attack and waits for
 * battle state 100. Poison must take a tenth of HP and MP and count down, the wolf's attack must
 * reach both members, and the faint must wear off.
 */
package program;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** 敌人的回合：队员都出过手后每个活着的敌人依次出手；全体攻击打全队；之后状态计时，中毒每回合掉一成血气真气 */
public class EnemyTurnTest {
    @Test
    public void enemiesActThenStatusesTick() throws Exception {
        Host.battle(new int[]{2, 2});
        Player hero = Player.hero;
        Player monk = Player.getUnit(0, 1);
        hero.poisoned = true;
        hero.poisonTimer = 2;
        monk.stunned = true;
        // A stun timer of 0 lets the faint end when this round's statuses tick.
        monk.stunTimer = 0;
        Player.getUnit(1, 0).templateData[19] = 100;
        Player.getUnit(1, 1).stats[10] = 0;
        Player.getUnit(1, 1).active = false;
        Host.command(0);
        Host.press(Host.FIRE);
        for (int i = 0; i < 60 && EquipmentScreen.battleState != 100; i++) {
            Host.frame();
        }
        assertEquals("the fainted monk cannot act: the wolf's turn", 100, EquipmentScreen.battleState);
        assertEquals("poison takes a tenth of HP", 120 - 12, hero.getStat(10));
        assertEquals("and of MP", 40 - 4, hero.getStat(15));
        assertEquals(1, hero.poisonTimer);
        int heroHp = hero.getStat(10);
        int monkHp = monk.getStat(10);
        Host.untilBattleState(0);
        assertTrue("the whole party was hit", hero.getStat(10) < heroHp && monk.getStat(10) < monkHp);
        assertFalse("the faint wore off", monk.stunned);
        assertEquals(0, GameBase.unitIndex);
    }
}
