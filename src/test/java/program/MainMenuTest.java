/*
 * Steps through the six main menu items with the arrows and compares the bottom text line by its
 * pixels. FIRE on the third item toggles the sound, and the last item leads to state 12.
 */
package program;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** 主菜单：新游戏 继续游戏 声音 帮助 关于 退出 */
public class MainMenuTest {
    /** 菜单项那一行（屏幕底部）的画面，用来比较显示的是哪一项 */
    private static String menuLine() {
        StringBuffer sb = new StringBuffer();
        for (int y = 296; y < 312; y++) {
            for (int x = 60; x < 180; x++) {
                // Every pixel that is not the menu background counts as '#', so two strings match
                // exactly when the item text is drawn the same.
                sb.append(Host.pixel(x, y) == 0xD9C9A3 ? '.' : '#');
            }
        }
        return sb.toString();
    }

    @Test
    public void arrowsCycleTheSixItemsAndSoundToggles() throws Exception {
        Host.mainMenu();
        String first = menuLine();
        Host.select(2);
        // Sound is forced off so the first FIRE must turn it on, whatever state earlier code left.
        GameBase.soundOn = false;
        Host.press(Host.FIRE);
        assertTrue("fire on 声音 switches the sound on", GameBase.soundOn);
        String on = menuLine();
        Host.press(Host.FIRE);
        assertFalse(GameBase.soundOn);
        assertFalse("开启 and 关闭 are shown differently", on.equals(menuLine()));
        // 2 + 4 = 6 steps right wrap back to the first item. One LEFT from there lands on the last
        // item.
        Host.select(4);
        assertEquals("six items, then back to 新游戏", first, menuLine());
        Host.press(Host.LEFT);
        Host.press(Host.FIRE);
        assertEquals("the last item is 退出", 12, EquipmentScreen.currentState);
    }
}
