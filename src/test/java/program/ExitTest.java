package program;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;

/** 退出：确定要退出吗？ */
public class ExitTest {
    @Before
    public void menu() throws Exception {
        Host.start();
        EquipmentScreen.setScreen(4);
        Host.frame();
    }

    /** 从新游戏往右走 n 项 */
    private static void select(int n) {
        for (int i = 0; i < n; i++) {
            Host.press(Host.RIGHT);
        }
    }

    @Test
    public void exitAsksThenEndsTheMidlet() {
        select(5);
        Host.press(Host.FIRE);
        assertEquals(12, EquipmentScreen.currentState);
        Host.press(Host.RIGHT_SOFT);
        assertEquals(4, EquipmentScreen.currentState);
        assertFalse(Host.destroyed);
        Host.press(Host.FIRE);
        Host.press(Host.LEFT_SOFT);
        assertTrue(Host.destroyed);
    }
}
