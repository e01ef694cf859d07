/*
 * Opens the map's game menu with the left soft key on tab 0 and switches tabs with the arrows. The
 * right soft key closes it, leaving the map active. The digit keys '7' and '9' open the menu
 * directly on tabs 4 and 1.
 */
package program;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** 地图上的游戏菜单：左软键打开，'7' 打开任务页，'9' 打开内功页，右软键关闭*/
public class PauseMenuTest {
    @Test
    public void softKeysAndDigitsOpenTheMenuOnTheirTabs() throws Exception {
        Host.newGame();
        Host.press(Host.LEFT_SOFT);
        Host.frame();
        assertEquals(6, EquipmentScreen.currentState);
        assertEquals(0, Host.tab());
        Host.press(Host.RIGHT);
        Host.frame();
        assertEquals("left/right switch tabs", 1, Host.tab());
        Host.press(Host.RIGHT_SOFT);
        Host.frame();
        // -1 means no tab shows the highlight colour on row 11.
        assertEquals("closed", -1, Host.tab());
        assertTrue(Controller.mapActive);
        Host.press('7');
        Host.frame();
        assertEquals("任务", 4, Host.tab());
        // The menu is closed first, so '9' opens it again rather than acting inside the open menu.
        Host.press(Host.RIGHT_SOFT);
        Host.press('9');
        Host.frame();
        assertEquals("内功", 1, Host.tab());
    }
}
