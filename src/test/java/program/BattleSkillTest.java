/*
 * Covers skills in a two-wolf battle. 疗伤 is refused at 5 MP and right soft cancels back to the
 * commands. Then 疗伤 heals the hero, the monk's 八卦掌 hits both wolves, and a later heal stops at the
 * 120 maximum.
 */
package program;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** 战斗中的技能：界面 15 列出技能，真气不足时拒绝，右软键退回指令；加血与伤害按记录的百分比与固定值，全体技能打全体 */
public class BattleSkillTest {
    @Test
    public void healAndDamageFollowTheirRecords() throws Exception {
        Host.battle(new int[]{2, 2});
        Player hero = Player.hero;
        // 5 MP is below 疗伤's cost of 10.
        hero.stats[15] = 5;
        Host.command(Host.LEFT);
        assertEquals(15, EquipmentScreen.currentState);
        Host.press(Host.FIRE);
        assertTrue("真气不足", EquipmentScreen.menuOpen);
        Host.press(Host.FIRE);
        Host.press(Host.RIGHT_SOFT);
        assertEquals("right soft cancels to the command menu", 6, EquipmentScreen.currentState);
        assertEquals(0, EquipmentScreen.battleState);

        hero.stats[15] = 40;
        hero.stats[10] = 30;
        Host.command(0);
        Host.press(Host.FIRE);
        assertEquals("疗伤 picks a member of his own side", 2, EquipmentScreen.battleState);
        Host.press(Host.FIRE);
        Host.frame();
        assertEquals("疗伤 costs 10", 30, hero.getStat(15));
        // 20 plus 30% of 120 is 56, added to 30.
        assertEquals("and heals 20 + 30% of 120", 30 + 56, hero.getStat(10));
        Host.untilBattleState(0);

        Player monk = Player.getUnit(0, 1);
        monk.learnSkill((short) 23);
        Player a = Player.getUnit(1, 0);
        Player b = Player.getUnit(1, 1);
        int hpA = a.getStat(10);
        int hpB = b.getStat(10);
        Host.command(Host.LEFT);
        Host.press(Host.DOWN);
        Host.press(Host.FIRE);
        Host.press(Host.FIRE);
        for (int i = 0; i < 40 && a.getStat(10) == hpA; i++) {
            Host.frame();
        }
        // 20 plus 10% of 60 is 26, taken off each wolf.
        assertEquals("八卦掌 hits the whole side: 20 + 10% of 60", hpA - 26, a.getStat(10));
        assertEquals(hpB - 26, b.getStat(10));
        // The monk's 60 MP minus the skill's 20.
        assertEquals(60 - 20, monk.getStat(15));

        Host.untilBattleState(0);
        // After the monk and the enemies, the round comes back to the hero at index 0.
        assertEquals(0, GameBase.unitIndex);
        hero.stats[10] = 100;
        Host.command(0);
        Host.press(Host.FIRE);
        Host.press(Host.FIRE);
        Host.frame();
        // 100 + 56 would pass 120, so HP stops at 120.
        assertEquals("healing stops at the maximum", 120, hero.getStat(10));
    }
}
