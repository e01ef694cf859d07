/*
 * flee() tops up every living member's HP so no enemy turn can kill anyone, then gives the escape
 * command. It returns true on battle state 8; otherwise it expects state 17 with a message and
 * waits for the hero's turn again. Battles with enemy 4 or with a fallen member must never be
 * escaped, a plain battle must be escaped within 100 tries, and the next battle must start with no
 * wolves left over.
 */
package program;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import unnamed.CodeTables;

/** 逃跑：有首领或有人倒下时必败（逃跑失败后敌人出手），否则约五次成一次 */
public class EscapeTest {
    /** 逃跑一次，返回是否逃掉；失败时等到又轮到主角（活着的队员不会被打死） */
    private static boolean flee(int key) {
        for (int i = 0; i < Player.unitCounts[0]; i++) {
            Player p = Player.getUnit(0, i);
            // Living members go to 9999 HP; fallen ones stay at 0 so the fallen-member rule still
            // applies.
            p.stats[10] = p.stats[10] > 0 ? 9999 : 0;
            p.stats[11] = 9999;
        }
        Host.command(key);
        if (EquipmentScreen.battleState == 8) {
            Host.frames(20);
            return true;
        }
        assertEquals("逃跑失败", 17, EquipmentScreen.battleState);
        assertTrue(EquipmentScreen.menuOpen);
        Host.untilBattleState(0);
        return false;
    }

    @Test
    public void aBossOrAFallenMemberBlocksTheEscape() throws Exception {
        Host.battle(new int[]{4});
        assertFalse(flee(Host.RIGHT));
        for (int i = 0; i < 20; i++) {
            assertFalse("the boss is there", flee(0));
        }
        assertTrue(EquipmentScreen.inBattle);

        Host.battle(new int[]{2});
        Player.getUnit(0, 1).stats[10] = 0;
        for (int i = 0; i < 20; i++) {
            assertFalse("觉远 has fallen", flee(0));
        }
        Player.getUnit(0, 1).stats[10] = 1;
        int tries = 1;
        while (!flee(0) && tries < 100) {
            tries++;
        }
        assertTrue("about one time in five: " + tries, tries < 100);
        assertFalse("back on the map", EquipmentScreen.inBattle);
        assertEquals(0, Player.unitCounts[1]);

        Host.battle(new int[]{2, 2, 2});
        Player.getUnit(0, 1).stats[10] = 1;
        // Escapes a three-wolf battle so that wolves could be left behind for the next one.
        for (int i = 0; i < 100 && !flee(0); i++) {
        }
        CodeTables.groups[0] = new short[]{2};
        Controller.startBattle(0);
        Host.frame();
        int rows = 0;
        // Counts red rows in column 50 over the top 240 pixels; a single wolf's HP bar is 2 rows
        // high.
        for (int y = 0; y < 240; y++) {
            rows += Host.pixel(50, y) == 0xFF0000 ? 1 : 0;
        }
        assertEquals("the wolves left behind are gone: one HP bar, two rows high", 2, rows);
    }
}
