/*
 * Opens help (entry 3, state 8) and about (entry 1, state 9) from the main menu and counts the
 * text rows drawn. Help must show 6 rows and about at least 10, and right soft or FIRE must return
 * to state 4. Entry 4 followed by left soft must also leave state 4.
 */
package program;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** 帮助与关于：GameConstants.helpTexts 的两段文字，'+' 分行 */
public class HelpAboutTest {
    /** 文字区里有字的行数（按 '+' 分行） */
    private static int inkedRows() {
        int rows = 0;
        boolean inked = false;
        for (int y = 40; y < 270; y++) {
            boolean ink = false;
            for (int x = 20; x < 220; x++) {
                int c = Host.pixel(x, y);
                // Ink means red, green and blue add up to under 150: 0x51210E gives 81 + 33 + 14 =
                // 128 and counts.
                ink |= (c >> 16) + (c >> 8 & 0xFF) + (c & 0xFF) < 150;
            }
            // A row counts only where ink starts after a blank row, so a line of text several
            // pixels tall counts once.
            rows += ink && !inked ? 1 : 0;
            inked = ink;
        }
        return rows;
    }

    @Test
    public void helpAndAboutShowTheirTextsAndReturn() throws Exception {
        Host.mainMenu();
        Host.select(3);
        Host.press(Host.FIRE);
        assertEquals(8, EquipmentScreen.currentState);
        Host.frame();
        assertEquals("帮助: one line per '+' part", 6, inkedRows());
        Host.press(Host.RIGHT_SOFT);
        assertEquals(4, EquipmentScreen.currentState);

        Host.select(1);
        Host.press(Host.FIRE);
        assertEquals(9, EquipmentScreen.currentState);
        Host.frame();
        assertTrue("关于 has its own text", inkedRows() >= 10);
        Host.press(Host.FIRE);
        assertEquals(4, EquipmentScreen.currentState);
        Host.select(4);
        Host.press(Host.FIRE);
        Host.press(Host.LEFT_SOFT);
        assertEquals(4, EquipmentScreen.currentState);
    }
}
