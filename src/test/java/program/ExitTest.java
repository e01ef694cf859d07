/*
 * Main menu entry 5 opens confirm screen 12. Right soft returns to state 4 without ending, and
 * after reopening, left soft sets Host.destroyed.
 */
package program;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** 退出：确定要退出吗？ */
public class ExitTest {
    @Test
    public void exitAsksThenEndsTheMidlet() throws Exception {
        Host.mainMenu();
        Host.select(5);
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
