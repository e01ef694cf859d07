/*
 * Checks screen 11's two answers. Left soft must open state 19, whose title ink must match the
 * screen reached from the main menu with RIGHT and FIRE. Right soft must return to main menu state
 * 4.
 */
package program;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** 战败（界面 11）：读取上次保存的游戏吗？是打开读档界面，否回主菜单 */
public class DefeatTest {
    @Test
    public void yesOpensTheLoadScreenNoTheMainMenu() throws Exception {
        Host.newGame();
        EquipmentScreen.setScreen(11);
        Host.frame();
        Host.press(Host.LEFT_SOFT);
        assertEquals(19, EquipmentScreen.currentState);
        Host.frame();
        String load = Host.ink(60, 8, 180, 30);
        EquipmentScreen.setScreen(4);
        Host.press(Host.RIGHT);
        Host.press(Host.FIRE);
        Host.frame();
        assertEquals("the same title as 继续游戏: 读取游戏", load, Host.ink(60, 8, 180, 30));
        EquipmentScreen.setScreen(11);
        Host.press(Host.RIGHT_SOFT);
        assertEquals(4, EquipmentScreen.currentState);
    }
}
