/*
 * Places the hero beside the level 30 exit and steps onto it. The step sets nextLevel to 31,
 * starts the stripe transition and deactivates the map. The loops then wait for loading state 5
 * and for map state 6 with the stripes finished, check the entry position and walk on the new
 * level.
 */
package program;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** 换关：踏上出口格开始条纹转场，转到一半离开本关，载入下一关，主角站在出口给的入口 */
public class LevelChangeTest {
    @Test
    public void steppingOnTheExitLoadsLevel31AtItsEntry() throws Exception {
        Host.newGame();
        // From pixel (16, 160) one step left reaches tile column 0, row 10, the exit tile with
        // code 2.
        Controller.placeHero(16, 160, 2);
        Host.walk(Host.LEFT);
        assertEquals("the exit tile", 2, Controller.tileAt(0, 0, 10));
        assertEquals(31, Controller.nextLevel);
        assertTrue("the stripes run", EquipmentScreen.transitionPos >= 0);
        assertFalse(Controller.mapActive);
        for (int i = 0; i < 60 && EquipmentScreen.currentState != 5; i++) {
            Host.frame();
        }
        assertEquals(31, GameBase.levelIndex);
        // Both conditions are needed: state 6 can return while transitionPos is still non-negative
        // and the stripes still run.
        for (int i = 0; i < 60 && (EquipmentScreen.currentState != 6 || EquipmentScreen.transitionPos >= 0); i++) {
            Host.frame();
        }
        assertEquals(6, EquipmentScreen.currentState);
        // The entry is column 27, row 10, using the same *16+8 and *16+15 pixel rules.
        assertEquals(27 * 16 + 8, Player.hero.posX);
        assertEquals(10 * 16 + 15, Player.hero.posY);
        assertEquals(2, Player.hero.facing);
        Host.walk(Host.LEFT);
        assertEquals("walking on the new level", 26 * 16 + 8, Player.hero.posX);
    }
}
