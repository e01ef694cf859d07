/*
 * Opens the game menu on a new game, steps LEFT to tab 5 and confirms its fifth entry to reach
 * confirm screen 16. Right soft must bring back tab 5. Reopening and pressing left soft must land
 * on main menu state 4, with MenuItem.find(1) now null.
 */
package program;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

/** 游戏菜单 系统 → 回主菜单：先问，是则重置世界回到主菜单，否则回到菜单 */
public class BackToMainMenuTest {
    @Test
    public void systemBackToMainMenuAsksFirst() throws Exception {
        Host.newGame();
        Host.press(Host.LEFT_SOFT);
        // At most 6 presses, so a tab that never comes up fails the assert instead of looping.
        for (int i = 0; i < 6 && Host.tab() != 5; i++) {
            Host.press(Host.LEFT);
            Host.frame();
        }
        assertEquals("系统", 5, Host.tab());
        for (int i = 0; i < 4; i++) {
            Host.press(Host.DOWN);
        }
        Host.press(Host.FIRE);
        assertEquals(16, EquipmentScreen.currentState);
        Host.press(Host.RIGHT_SOFT);
        Host.frame();
        assertEquals("no: back to the menu", 5, Host.tab());
        Host.press(Host.FIRE);
        Host.press(Host.LEFT_SOFT);
        assertEquals(4, EquipmentScreen.currentState);
        assertNull("the world is reset", MenuItem.find(1));
    }
}
