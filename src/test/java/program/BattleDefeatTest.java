/*
 * Makes a one-wolf battle unwinnable: the wolf gets 999 in stats 10 and 11 and templateData[19] at
 * 100. The hero and the monk are each left at 1 HP. After two attack turns the test waits for
 * state 6 to end, and the game must then be on screen 11, out of battle, with the hero at 0 HP.
 */
package program;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.junit.Test;

/** 战败：全队倒下后界面 11 问 读取上次保存的游戏吗？ */
public class BattleDefeatTest {
    @Test
    public void theWholePartyFallsAndScreen11Asks() throws Exception {
        Host.battle(new int[]{2});
        Player wolf = Player.getUnit(1, 0);
        wolf.stats[10] = wolf.stats[11] = 999;
        wolf.templateData[19] = 100;
        Player.hero.stats[10] = 1;
        Player.getUnit(0, 1).stats[10] = 1;
        Host.command(0);
        Host.press(Host.FIRE);
        Host.untilBattleState(0);
        Host.command(0);
        Host.press(Host.FIRE);
        for (int i = 0; i < 100 && EquipmentScreen.currentState == 6; i++) {
            Host.frame();
        }
        assertEquals(11, EquipmentScreen.currentState);
        assertFalse(EquipmentScreen.inBattle);
        assertEquals(0, Player.hero.getStat(10));
    }
}
