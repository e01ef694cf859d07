/*
 * Plays the elder's conversation from a new game with Host's simulated keys and frames: fire
 * leaves the map, pixel reads check each portrait's side, and down presses page on until
 * Controller.mapActive is true again.
 */
package program;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** 对话：面对人物按确定，逐行逐页显示对话表，头像按 0x400 位在左或右，最后一行之后回到地图 */
public class TalkTest {
    @Test
    public void fireFacingTheElderPlaysHisDialogue() throws Exception {
        Host.newGame();
        Host.press(Host.FIRE);
        assertFalse("the map waits", Controller.mapActive);
        assertNotNull("the elder acts as his row says", MenuItem.find(1).effect);
        Host.frame();
        assertEquals("his portrait on the right", 0x28B463, Host.pixel(200, 200));
        assertEquals(0xFFF6C6, Host.pixel(120, 250));
        Host.press(Host.FIRE);
        Host.frame();
        assertEquals("the hero's portrait on the left", 0xB03A2E, Host.pixel(30, 200));
        // Starts at 1 for the second fire; the cap of 10 turns a dialogue that never ends into a
        // failed assertion, not an endless loop.
        int presses = 1;
        while (!Controller.mapActive && presses < 10) {
            Host.press(Host.DOWN);
            presses++;
        }
        assertEquals("four rows, the third in two pages", 5, presses);
        Host.frame();
        assertTrue("back on the map", Host.pixel(120, 250) != 0xFFF6C6);
        Host.walk(Host.DOWN);
        assertEquals("the hero walks again", 143 + 16, Player.hero.posY);
    }
}
