/*
 * Starts the emulator without skipping ahead and records each distinct state in order until the
 * music prompt, state 13, appears. The expected order is 22, 1, 2, 13. The prompt waits for a key:
 * the right soft key or FIRE leaves sound off and the left soft key turns it on, each going to
 * main menu state 4.
 */
package program;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** 启动：片头动画（资源 188）0 → 22 → 1 → 2，然后问是否开启音乐 */
public class StartTest {
    @Test
    public void logoPlaysThenMusicPromptLeadsToMainMenu() throws Exception {
        Host.start();
        int[] seen = new int[4];
        int n = 0;
        for (int i = 0; i < 200 && EquipmentScreen.currentState != 13; i++) {
            Host.frame();
            // A state is recorded only when it differs from the last one recorded, so a state that
            // lasts many frames counts once.
            if (n == 0 || seen[n - 1] != EquipmentScreen.currentState) {
                seen[n++] = EquipmentScreen.currentState;
            }
        }
        assertEquals("22 1 2 13", seen[0] + " " + seen[1] + " " + seen[2] + " " + seen[3]);
        // Three idle frames show that the prompt does not time out on its own.
        Host.frames(3);
        assertEquals(13, EquipmentScreen.currentState);
        Host.press(Host.RIGHT_SOFT);
        assertEquals(4, EquipmentScreen.currentState);
        assertFalse(GameBase.soundOn);
        Host.frame();
        // One pixel of the menu background is compared against the expected colour.
        assertEquals("the main menu shows /res/splash.png", 0xD9C9A3, Host.pixel(120, 100));

        // The prompt is reopened directly to try the other two keys.
        EquipmentScreen.setScreen(13);
        Host.press(Host.LEFT_SOFT);
        assertEquals(4, EquipmentScreen.currentState);
        assertTrue(GameBase.soundOn);
        EquipmentScreen.setScreen(13);
        Host.press(Host.FIRE);
        assertFalse(GameBase.soundOn);
    }
}
