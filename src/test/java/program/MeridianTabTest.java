/*
 * Drives the meridian tab. The hero is chosen and then the second meridian, and a first add is
 * refused for lack of points. With one own point and five shared, the own point is spent first and
 * the layer fills to level 1. The next layer is filled from two shared points, and at level 10 a
 * further add is refused without spending anything.
 */
package program;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** 内功页：选人、选经脉，加一点或加满一层；先用自己的点数再用共用点数；满层升级；十层满级 */
public class MeridianTabTest {
    @Test
    public void pointsFillTheLayerUntilTheTenth() throws Exception {
        Host.newGame();
        Player hero = Player.hero;
        Host.openTab(1);
        Host.press(Host.FIRE);
        Host.press(Host.RIGHT);
        Host.press(Host.FIRE);
        assertEquals("阳极", 1, hero.meridianIndex);
        Host.press(Host.FIRE);
        assertTrue("点数不够", EquipmentScreen.menuOpen);
        Host.press(Host.FIRE);

        // One own point and five shared points; the own point must go first.
        hero.freePoints = 1;
        Player.sharedPoints = 5;
        Host.press(Host.FIRE);
        assertEquals("his own point first", 0, hero.freePoints);
        assertEquals(5, Player.sharedPoints);
        Host.frame();
        Host.press(Host.FIRE);
        assertEquals("恭喜您已升级: the layer is full", 1, hero.meridianLevels[1]);
        assertEquals(0, hero.meridianProgress[1]);
        // Integer arithmetic: (20 + 10) * 103 / 100 = 3090 / 100 = 30.
        assertEquals("3% more attack", (20 + 10) * 103 / 100, hero.getStat(20));

        Host.press(Host.RIGHT);
        Host.press(Host.FIRE);
        // Layer 2 costs two points, so the shared pool drops from 5 to 3.
        assertEquals("加满点 takes the two points of layer 2 from the shared ones", 3, Player.sharedPoints);
        Host.press(Host.FIRE);
        assertEquals(2, hero.meridianLevels[1]);

        // The level is forced to 10; the refused add leaves both the points and the level
        // unchanged.
        hero.meridianLevels[1] = 10;
        Host.press(Host.FIRE);
        assertTrue("已经满级", EquipmentScreen.menuOpen);
        assertEquals(3, Player.sharedPoints);
        assertEquals(10, hero.meridianLevels[1]);
    }
}
