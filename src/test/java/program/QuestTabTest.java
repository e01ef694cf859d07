/*
 * Logs four quests, opens the quest tab with '7', checks that the text area changes with the
 * chosen quest, and checks that the three-title list scrolls once the cursor moves past the third
 * row.
 */
package program;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.junit.Test;

/** 任务页：一次三个任务的标题，选中任务的内容，上下键滚动 */
public class QuestTabTest {
    private static String title(int row) {
        // Title rows are 23 pixels apart from y = 52, and each is 14 pixels tall.
        return Host.ink(33, 52 + row * 23, 200, 66 + row * 23);
    }

    @Test
    public void threeTitlesAtATimeScrollWithTheCursor() throws Exception {
        Host.newGame();
        for (int q = 0; q < 4; q++) {
            Player.questLog.addElement(new Integer(q));
        }
        Host.press('7');
        Host.frame();
        assertEquals(4, Host.tab());
        String second = title(1);
        String text = Host.ink(15, 125, 225, 180);
        Host.press(Host.DOWN);
        Host.frame();
        assertFalse("the text of the chosen quest", text.equals(Host.ink(15, 125, 225, 180)));
        Host.press(Host.DOWN);
        Host.press(Host.DOWN);
        Host.frame();
        // Three DOWN presses put the cursor on the fourth quest, so the list shifts by one and row
        // 0 now shows what row 1 showed.
        assertEquals("the list scrolled by one", second, title(0));
    }
}
