/*
 * Wins one battle and checks that each fire press on the victory screen applies the next reward in
 * turn: experience on arrival, then the monk's share and potential, then money, then the dropped
 * item, then the return to the map.
 */
package program;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** 胜利：依次给每人经验（升级与学会技能）、潜能、金钱、掉落的物品，然后回到地图 */
public class VictoryTest {
    @Test
    public void rewardsComeInOrderThenTheMap() throws Exception {
        Host.battle(new int[]{2});
        Player hero = Player.hero;
        Player monk = Player.getUnit(0, 1);
        Player wolf = Player.getUnit(1, 0);
        wolf.stats[10] = 1;
        wolf.templateData[14] = 100;
        // 115 plus half of the wolf's 20 experience gives the 125 that the level assertion relies
        // on.
        hero.stats[1] = 115;
        Host.command(0);
        Host.press(Host.FIRE);
        // Capped at 60 frames so a battle that never reaches state 7 fails the assertions below
        // rather than hanging.
        for (int i = 0; i < 60 && EquipmentScreen.battleState != 7; i++) {
            Host.frame();
        }
        assertTrue(EquipmentScreen.menuOpen);
        assertEquals("the wolf's 20 exp split in two: 125 passes levels 2 and 3", 3, hero.getStat(0));
        assertTrue("学会技能 毒掌 at level 3", hero.knowsSkill((short) 26));
        assertEquals(0, monk.getStat(1));
        assertEquals(200, Player.gold);

        Host.press(Host.FIRE);
        assertEquals(10, monk.getStat(1));
        assertEquals(200, Player.gold);
        assertEquals(6, hero.potential);
        Host.press(Host.FIRE);
        assertEquals("潜能 before the money", 200, Player.gold);
        Host.press(Host.FIRE);
        assertEquals("获得金钱", 210, Player.gold);
        assertEquals(3, Player.itemCounts[8]);
        Host.press(Host.FIRE);
        assertEquals("the dropped 金疮药", 4, Player.itemCounts[8]);
        Host.press(Host.FIRE);
        Host.frames(2);
        assertFalse(EquipmentScreen.inBattle);
        // Same x as before the battle.
        assertEquals(1272, hero.posX);
        Host.walk(Host.DOWN);
        assertEquals("the map continues", 143 + 16, hero.posY);
    }
}
