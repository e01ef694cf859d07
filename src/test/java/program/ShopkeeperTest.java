/*
 * Walks to the shopkeeper on level 30 and opens shop 0 with FIRE. It then leaves through the exit
 * used in LevelChangeTest, finds the level 31 shopkeeper, and buys its seventh entry, item 14,
 * with exactly 500 gold.
 */
package program;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import org.junit.Test;

/** 商人（类别 168）：面对他按确定，Player.interact 打开他的商店（界面 14）；第 31 关的商人卖商店 1 的货，太极剑谱在内 */
public class ShopkeeperTest {
    @Test
    public void fireFacingTheShopkeeperOpensTheShop() throws Exception {
        Host.newGame();
        // These six steps end with the hero facing the shopkeeper, which is what Player.target
        // must show.
        Host.walk(Host.LEFT);
        Host.walk(Host.UP);
        Host.walk(Host.UP);
        Host.walk(Host.LEFT);
        Host.walk(Host.LEFT);
        Host.walk(Host.UP);
        Player keeper = (Player) MenuItem.find(2);
        assertEquals(168, keeper.type);
        assertSame(keeper, Player.target);
        Host.press(Host.FIRE);
        assertEquals(14, EquipmentScreen.currentState);
        assertEquals(0, Player.shopIndex);
        Host.press(Host.RIGHT_SOFT);
        Host.frame();

        Controller.placeHero(16, 160, 2);
        Host.walk(Host.LEFT);
        // Up to 120 frames for the level change: the map state must return with the stripe
        // transition finished.
        for (int i = 0; i < 120 && (EquipmentScreen.currentState != 6 || EquipmentScreen.transitionPos >= 0); i++) {
            Host.frame();
        }
        Host.walk(Host.LEFT);
        Host.walk(Host.LEFT);
        Host.walk(Host.LEFT);
        // A single UP press, not a full walk, leaves the hero facing the level 31 shopkeeper.
        Host.press(Host.UP);
        assertEquals("the shopkeeper on level 31", 168, Player.target.type);
        Host.press(Host.FIRE);
        assertEquals(14, EquipmentScreen.currentState);
        assertEquals(1, Player.shopIndex);
        Player.gold = 500;
        // Six DOWN presses reach the seventh entry, and its price of 500 leaves 0 gold.
        for (int i = 0; i < 6; i++) {
            Host.press(Host.DOWN);
        }
        Host.press(Host.FIRE);
        Host.press(Host.FIRE);
        assertEquals("太极剑谱 costs 500", 0, Player.gold);
        assertEquals(1, Player.itemCounts[14]);
    }
}
