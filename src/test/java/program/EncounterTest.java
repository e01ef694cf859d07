/*
 * Walks 30 steps in level 30, where levelEncounters is -1, and expects no battle. It then walks
 * LEFT from x 16 into level 31 and paces left and right there until a battle starts. It checks the
 * enemy count is 1 to 3 and the first enemy's name. It also checks the wolf and party screen
 * positions, the HP bar and panel portrait pixels, and that the arrow keys no longer move the
 * hero.
 */
package program;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import unnamed.GameConstants;

/** 遇敌：只在 GameConstants.levelEncounters[关卡] >= 0 的地方走着走着遇到一到三个敌人 */
public class EncounterTest {
    @Test
    public void walkingInTheValleyStartsABattle() throws Exception {
        Host.newGame();
        assertEquals(-1, GameConstants.levelEncounters[30]);
        for (int i = 0; i < 30; i++) {
            // Four steps down then four up keep the hero close to where he started.
            Host.walk(i % 8 < 4 ? Host.DOWN : Host.UP);
        }
        assertFalse("no encounters in the village", EquipmentScreen.inBattle);

        Controller.placeHero(16, 160, 2);
        Host.walk(Host.LEFT);
        // Waits for state 6 with no transition running (transitionPos negative), at most 60
        // frames.
        for (int i = 0; i < 60 && (EquipmentScreen.currentState != 6 || EquipmentScreen.transitionPos >= 0); i++) {
            Host.frame();
        }
        assertEquals(31, GameBase.levelIndex);
        Controller.placeHero(15 * 16, 10 * 16, 2);
        for (int i = 0; i < 300 && !EquipmentScreen.inBattle; i++) {
            // Two steps each way keep the hero in place, and 300 steps cap the wait for a random
            // encounter.
            Host.walk(i % 4 < 2 ? Host.LEFT : Host.RIGHT);
        }
        assertTrue(EquipmentScreen.inBattle);
        assertTrue(Player.locked);
        assertTrue(Player.unitCounts[1] >= 1 && Player.unitCounts[1] <= 3);
        assertEquals("野狼", GameBase.texts[Player.getUnit(1, 0).getStat(8)]);
        Host.frame();
        Player wolf = Player.getUnit(1, 0);
        int x = wolf.posX - Controller.scrollX;
        int y = wolf.posY - Controller.scrollY;
        assertEquals("the wolves stand on the left of the screen", 55, x);
        assertEquals("the party on the right", 185, Player.hero.posX - Controller.scrollX);
        assertEquals("a full HP bar over the wolf", 0xFF0000, Host.pixel(x - 9 + 17, y + 4));
        assertEquals("the acting member's portrait in the panel", 0xB03A2E, Host.pixel(20, 300));
        Host.walk(Host.LEFT);
        // posX still equals moveX after LEFT, so the key moved nothing.
        assertEquals("the arrow keys do not walk in battle", Player.hero.moveX, Player.hero.posX);
    }
}
