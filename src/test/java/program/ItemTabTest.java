/*
 * Checks the item tab from a new game, with items 10, 13 and 14 added to the bag. A potion heals
 * the hero, while a battle item, a special item and a book whose meridian requirement is unmet are
 * each refused with a message box. Once the requirement holds, the book teaches its skill, but a
 * second use is refused. The cursor moves right through the bag's items in order.
 */
package program;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import unnamed.CodeTables;

/** 物品页：药品给选定的人恢复血气真气；特殊物品、战斗物品、经脉要求与已学技能都拒绝；秘籍教会主角升级学不到的技能 */
public class ItemTabTest {
    @Test
    public void potionsHealAndBooksTeach() throws Exception {
        Host.newGame();
        Player hero = Player.hero;
        Player.addItem(10, 1);
        Player.addItem(13, 1);
        Player.addItem(14, 2);
        // Health is lowered to 20 so the heal is visible: 20 + 50 + 30% of 120 = 106.
        hero.stats[10] = 20;
        Host.openTab(3);
        Host.press(Host.FIRE);
        Host.press(Host.FIRE);
        Host.press(Host.FIRE);
        assertEquals("金疮药: 50 + 30% of 120", 20 + 50 + 36, hero.getStat(10));
        // One of the three item 8 that a new game carries is used up.
        assertEquals(2, Player.itemCounts[8]);

        Host.press(Host.RIGHT);
        Host.press(Host.RIGHT);
        Host.press(Host.FIRE);
        // Each refusal leaves menuOpen true; the FIRE after it closes the box before the cursor
        // moves on.
        assertTrue("还魂丹: 战斗中使用的物品", EquipmentScreen.menuOpen);
        Host.press(Host.FIRE);
        Host.press(Host.RIGHT);
        Host.press(Host.FIRE);
        assertTrue("旧信物: 特殊物品,不能使用", EquipmentScreen.menuOpen);
        Host.press(Host.FIRE);
        Host.press(Host.RIGHT);
        Host.press(Host.FIRE);
        assertTrue("太极剑谱 needs 天运 opened", EquipmentScreen.menuOpen);
        Host.press(Host.FIRE);
        // After the last amount in expTable, the skill is still unknown, so only the book can
        // teach skill 22.
        hero.addExp(CodeTables.expTable[CodeTables.expTable.length - 1]);
        assertFalse("no level teaches the book's skill", hero.knowsSkill((short) 22));

        hero.meridianLevels[0] = 1;
        Host.press(Host.FIRE);
        assertTrue(hero.knowsSkill((short) 22));
        assertEquals(1, Player.itemCounts[14]);
        // A second use only shows the refusal, and the book count stays at 1.
        Host.press(Host.FIRE);
        Host.press(Host.FIRE);
        assertTrue("主角已经习得此技能", EquipmentScreen.menuOpen);
        assertEquals(1, Player.itemCounts[14]);
    }
}
