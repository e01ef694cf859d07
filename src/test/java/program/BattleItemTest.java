/*
 * Runs one battle through four checks, waiting for battle state 0 before each next one. 金刚护体 must
 * set defenseUp for 3 rounds. 金疮药 must heal and use up one item. 毒掌, with its success rate forced
 * to 100, must poison and damage. 还魂丹 is refused while nobody is down and revives once the hero is
 * at 0 HP.
 */
package program;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import unnamed.CodeTables;

/** 战斗中的增益、状态与物品：加防若干回合，药品加血且少一件，中毒按成功率，还魂丹只在有人倒下时可用并复活 */
public class BattleItemTest {
    @Test
    public void buffsStatusesAndItems() throws Exception {
        Host.battle(new int[]{2});
        Player hero = Player.hero;
        Player monk = Player.getUnit(0, 1);
        Player wolf = Player.getUnit(1, 0);
        // A 500-HP wolf survives every hit, so the battle lasts through all four checks.
        wolf.stats[10] = wolf.stats[11] = 500;
        hero.learnSkill((short) 24);
        hero.learnSkill((short) 26);
        Host.command(Host.LEFT);
        Host.press(Host.DOWN);
        Host.press(Host.FIRE);
        Host.press(Host.FIRE);
        Host.frame();
        assertTrue("金刚护体: defence up", hero.defenseUp);
        assertEquals("for 3 rounds", 3, hero.defenseUpTimer);
        Host.untilBattleState(0);

        monk.stats[10] = 10;
        Host.command(Host.DOWN);
        assertEquals(15, EquipmentScreen.currentState);
        Host.press(Host.FIRE);
        Host.press(Host.FIRE);
        Host.frame();
        // 50 plus 30% of the monk's 100 is 80, on top of his 10.
        assertEquals("金疮药: 50 + 30% of 100", 10 + 80, monk.getStat(10));
        assertEquals(2, Player.itemCounts[8]);
        Host.untilBattleState(0);

        // Skill 26's rate is read from shortTable at 26 * 13 + 10, forced to 100 and then put back
        // so the table keeps its real value.
        short rate = CodeTables.shortTable[26 * 13 + 10];
        CodeTables.shortTable[26 * 13 + 10] = 100;
        Host.command(0);
        Host.press(Host.DOWN);
        Host.press(Host.DOWN);
        Host.press(Host.FIRE);
        Host.press(Host.FIRE);
        for (int i = 0; i < 40 && !wolf.poisoned; i++) {
            Host.frame();
        }
        CodeTables.shortTable[26 * 13 + 10] = rate;
        assertTrue("毒掌 at a success rate of 100", wolf.poisoned);
        // 10 plus 10% of 500 is 60.
        assertEquals("and 10 + 10% of 500", 500 - 60, wolf.getStat(10));
        Host.untilBattleState(0);

        Player.itemCounts[10] = 1;
        Host.command(0);
        Host.press(Host.DOWN);
        Host.press(Host.DOWN);
        Host.press(Host.FIRE);
        // With nobody down, the item raises a message instead of being used.
        assertTrue("还魂丹: 无人死亡", EquipmentScreen.menuOpen);
        Host.press(Host.FIRE);
        Host.press(Host.RIGHT_SOFT);
        // The hero at 0 HP makes 还魂丹 usable, and he is its target.
        hero.stats[10] = 0;
        Host.command(0);
        Host.press(Host.DOWN);
        Host.press(Host.DOWN);
        Host.press(Host.FIRE);
        assertFalse(EquipmentScreen.menuOpen);
        Host.press(Host.FIRE);
        Host.frame();
        // A fifth of his 120 is 24.
        assertEquals("revived with a fifth of his HP", 24, hero.getStat(10));
        assertEquals(0, Player.itemCounts[10]);
    }
}
