/*
 * Starts a new game from the main menu with a quest already logged. It checks that the quest log
 * empties, level 30 loads through loading state 5 with a growing red bar and a red-tinted tip, and
 * the map (state 6) shows the two-member party with the hero at the start point, facing the
 * village elder.
 */
package program;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** 新游戏：重置队伍、任务记录清空，载入画面的进度条随 loadLevel 增长，随机提示，然后进入起点的地图 */
public class NewGameTest {
    /** 载入进度条那一行的红色像素数 */
    private static int barPixels() {
        int n = 0;
        for (int x = 0; x < 240; x++) {
            // Row 239 (213 + 22 + 4) is scanned across the full 240-pixel width for the bar
            // colour.
            n += Host.pixel(x, 213 + 22 + 4) == 0xE74C3C ? 1 : 0;
        }
        return n;
    }

    @Test
    public void newGameLoadsLevel30AtTheStartPoint() throws Exception {
        Host.start();
        // This entry must be gone once the new game resets the quest log.
        Player.questLog.addElement(new Integer(2));
        EquipmentScreen.setScreen(4);
        Host.frame();
        Host.press(Host.FIRE);
        assertEquals(5, EquipmentScreen.currentState);
        assertEquals(0, Player.questLog.size());
        assertEquals(30, GameBase.levelIndex);
        int last = -1;
        boolean tipInRed = false;
        // last starts at -1 so the first loading frame passes with any count. After that, each
        // frame still in state 5 must show strictly more bar pixels.
        for (int i = 0; i < 40 && EquipmentScreen.currentState == 5; i++) {
            Host.frame();
            if (EquipmentScreen.currentState == 5) {
                assertTrue("the bar grows", barPixels() > last);
                last = barPixels();
                for (int y = 150; y < 200; y++) {
                    for (int x = 0; x < 240; x++) {
                        int c = Host.pixel(x, y);
                        // Any pixel in rows 150 to 199 with red above 200 and green and blue below
                        // 90 counts as the tip drawn in red.
                        tipInRed |= (c >> 16) > 200 && (c >> 8 & 0xFF) < 90 && (c & 0xFF) < 90;
                    }
                }
            }
        }
        assertTrue("the tip's r switches to red", tipInRed);
        assertEquals(6, EquipmentScreen.currentState);
        assertEquals(2, Player.unitCounts[0]);
        assertEquals("张君宝", GameBase.texts[Player.hero.getStat(8)]);
        // 1272 = 79 * 16 + 8, column 79; 143 = 8 * 16 + 15, row 8.
        assertEquals(1272, Player.hero.posX);
        assertEquals(143, Player.hero.posY);
        assertEquals(3, Player.hero.facing);
        Host.frame();
        // One more frame sets Player.target to the unit that MenuItem.find(1) returns.
        assertSame("facing the village elder", MenuItem.find(1), Player.target);
    }
}
