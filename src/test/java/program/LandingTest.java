/*
 * On screen 20 the hero serves as a cursor. '*' on a blocked or occupied tile sets
 * GameBase.landingBlocked and keeps state 20 behind a message. On a free tile it clears the flag,
 * marks the hero landed and returns to map state 6.
 */
package program;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** 降落（界面 20）：主角当光标用方向键移动，'*' 落在阻挡或有人的格子上要求重选，否则落下继续游戏 */
public class LandingTest {
    @Test
    public void starLandsOnlyOnAFreeTile() throws Exception {
        Host.newGame();
        EquipmentScreen.setScreen(20);
        Host.press(Host.RIGHT);
        // posX is column * 16 + 8, so one RIGHT moves to column 80, the elder's tile.
        assertEquals("the cursor moves over the elder's tile", 80 * 16 + 8, Player.hero.posX);
        Host.press('*');
        assertTrue(GameBase.landingBlocked);
        assertTrue("请选择正确的降落点.", EquipmentScreen.menuOpen);
        assertEquals(20, EquipmentScreen.currentState);
        Host.press(Host.FIRE);
        // Eight UP presses reach row 0, whose tile at column 80 is asserted BLOCKED.
        for (int i = 0; i < 8; i++) {
            Host.press(Host.UP);
        }
        assertEquals(Controller.BLOCKED, Controller.tileAt(0, 80, 0));
        Host.press('*');
        assertTrue("the wall at the top is blocked", EquipmentScreen.menuOpen);
        Host.press(Host.FIRE);
        Host.press(Host.DOWN);
        Host.press(Host.DOWN);
        Host.press('*');
        assertFalse(GameBase.landingBlocked);
        assertTrue(Player.hero.landed);
        assertEquals(6, EquipmentScreen.currentState);
        // Two DOWN presses from row 0 land on row 2; posY is row * 16 + 15.
        assertEquals(2 * 16 + 15, Player.hero.posY);
    }
}
