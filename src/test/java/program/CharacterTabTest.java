/*
 * Checks tab 0 of a new game through pixel colours of the portraits and the gold line, and moves
 * the selection down and back. From the hero's details it equips the hat (item 6) and is refused
 * item 4 for his level. It then uses 疗伤 from the skill side and checks an emptied healing list
 * spends nothing.
 */
package program;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** 角色页：队员列表（头像、名字、等级、血气真气经验条、暴击攻击防御、金钱），详情的装备与技能 */
public class CharacterTabTest {
    @Test
    public void pickAMemberEquipAHatAndHealWithASkill() throws Exception {
        Host.newGame();
        Player hero = Player.hero;
        Host.openTab(0);
        assertEquals("selected portrait of the first member", 0x8E44AD, Host.pixel(34, 95));
        assertEquals("the second member's portrait", 0x2E86C1, Host.pixel(34, 175));
        assertEquals("the gold line", 0xE0B000, Host.pixel(85, 312));
        Host.press(Host.DOWN);
        Host.frame();
        assertEquals(1, GameBase.unitIndex);
        // The second portrait changes colour once it is selected.
        assertEquals(0xCA6F1E, Host.pixel(34, 175));
        Host.press(Host.UP);

        Host.press(Host.FIRE);
        Host.press(Host.DOWN);
        Host.press(Host.DOWN);
        Host.press(Host.DOWN);
        Host.press(Host.FIRE);
        Host.press(Host.FIRE);
        assertEquals("the hat is worn", 6, hero.getStat(5));
        assertEquals(0, Player.itemCounts[6]);
        // 10 + 8 + 4 = 22.
        assertEquals("defence 10 + 布衣 8 + 斗笠 4", 22, hero.getStat(25));

        Player.addItem(4, 1);
        Host.press(Host.RIGHT_SOFT);
        Host.press(Host.DOWN);
        Host.press(Host.FIRE);
        Host.press(Host.FIRE);
        assertTrue("等级不够,无法装备", EquipmentScreen.menuOpen);
        // Stat 3 stays 3, so the refusal changed nothing.
        assertEquals(3, hero.getStat(3));
        Host.press(Host.FIRE);
        Host.press(Host.RIGHT_SOFT);

        Host.press(Host.RIGHT);
        hero.stats[10] = 50;
        Host.press(Host.FIRE);
        Host.press(Host.FIRE);
        assertEquals("疗伤 costs 10", 30, hero.getStat(15));
        // 50 + 20 + 36 = 106.
        assertEquals("and heals 20 + 30% of 120", 106, hero.getStat(10));

        // Clearing templateData[31] empties the healing list, so FIRE spends no MP and it stays
        // 30.
        hero.templateData[31] = 0;
        Host.press(Host.FIRE);
        Host.frame();
        assertEquals("no healing skill: an empty list, nothing to use", 30, hero.getStat(15));
    }
}
