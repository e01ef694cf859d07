package program;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import org.junit.Test;

/** 商人（类别 168）：面对他按确定，Player.interact 打开商店（界面 14） */
public class ShopkeeperTest {
    @Test
    public void fireFacingTheShopkeeperOpensTheShop() throws Exception {
        Host.newGame();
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
        assertEquals(0, Player.classIndex);
    }
}
