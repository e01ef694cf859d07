/*
 * Opens the system tab and uses its first two entries, which open the slot screen (19) in save and
 * in load mode with different titles. The right soft key returns to the tab. The third entry
 * toggles sound, and the fourth shows help (state 8), which FIRE closes back to the map with the
 * system tab still open.
 */
package program;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.junit.Test;

/** 系统页：保存游戏与读取游戏打开存档界面（19），声音开关，游戏帮助显示后回到菜单 */
public class SystemTabTest {
    @Test
    public void saveLoadSoundAndHelp() throws Exception {
        Host.newGame();
        Host.openTab(5);
        Host.press(Host.FIRE);
        assertEquals(19, EquipmentScreen.currentState);
        Host.frame();
        // The title captured in save mode is compared later with the title in load mode.
        String saveTitle = Host.ink(60, 8, 180, 30);
        Host.press(Host.RIGHT_SOFT);
        Host.frame();
        assertEquals("back in the menu", 5, Host.tab());
        Host.press(Host.DOWN);
        Host.press(Host.FIRE);
        assertEquals(19, EquipmentScreen.currentState);
        Host.frame();
        assertFalse("读取游戏 mode", saveTitle.equals(Host.ink(60, 8, 180, 30)));
        Host.press(Host.RIGHT_SOFT);

        // The toggle is checked against whatever sound state the earlier code left.
        boolean sound = GameBase.soundOn;
        Host.press(Host.DOWN);
        Host.press(Host.FIRE);
        assertEquals(!sound, GameBase.soundOn);
        Host.press(Host.DOWN);
        Host.press(Host.FIRE);
        assertEquals("游戏帮助", 8, EquipmentScreen.currentState);
        // FIRE leaves help and returns to the map with tab 5 still highlighted.
        Host.press(Host.FIRE);
        Host.frame();
        assertEquals(6, EquipmentScreen.currentState);
        assertEquals(5, Host.tab());
    }
}
