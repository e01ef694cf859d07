/*
 * Checks map movement from a new game, where the hero stands at x 1272, the middle of tile 79:
 * each Host.walk moves him one 16-pixel tile unless a blocked tile or an actor is in the way, and
 * Player.target names the actor he then faces.
 */
package program;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import org.junit.Test;

/** 在地图上走：方向键一格一格地走，阻挡的格子与人物挡路，镜头跟着主角，Player.target 为面对的人物 */
public class WalkTest {
    @Test
    public void heroWalksTileByTileAndStopsAtBlockedTiles() throws Exception {
        Host.newGame();
        Player hero = Player.hero;
        Host.walk(Host.DOWN);
        assertEquals(143 + 16, hero.posY);
        assertNull("facing nobody", Player.target);
        for (int i = 0; i < 6; i++) {
            Host.walk(Host.LEFT);
        }
        assertEquals(1272 - 6 * 16, hero.posX);
        assertEquals("the camera follows", hero.posX - GameCanvas.centerX, Controller.scrollX);
        for (int i = 0; i < 6; i++) {
            Host.walk(Host.RIGHT);
        }
        Host.walk(Host.DOWN);
        Host.walk(Host.DOWN);
        Host.walk(Host.DOWN);
        for (int i = 0; i < 10; i++) {
            Host.walk(Host.RIGHT);
        }
        // From tile 79 only three of the ten steps succeed, reaching tile 82, whose centre is 82 *
        // 16 + 8 = 1320.
        assertEquals("the wall at x = 83 stops him", 82 * 16 + 8, hero.posX);
        assertEquals(Controller.BLOCKED, Controller.tileAt(0, 83, hero.posY / 16));
        assertEquals(3, hero.facing);
    }

    @Test
    public void anActorBlocksTheWayAndBecomesTheTarget() throws Exception {
        Host.newGame();
        Player elder = (Player) MenuItem.find(1);
        // 1288 is the tile just right of the hero's 1272, so the walk right below is blocked.
        assertEquals("the elder stands where the level puts him", 80 * 16 + 8, elder.posX);
        Host.walk(Host.RIGHT);
        assertEquals("he cannot walk into the elder", 1272, Player.hero.posX);
        assertSame(elder, Player.target);
        Host.walk(Host.LEFT);
        assertNull(Player.target);
        Host.walk(Host.RIGHT);
        assertSame("back in front of him", elder, Player.target);
    }
}
