/*
 * Opens the shop directly through Player.interact and buys the second entry, item 3, for 80 of the
 * starting 200 gold. It then checks cancel, too little gold, a full stack of 99 and the 20%
 * discount. On the sell side, equipment sells for half and potions for a tenth, the list follows
 * what is left in the bag, and a special item cannot be sold. The right soft key returns to the
 * map.
 */
package program;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** 商店（界面 14）：买入与卖出，价格规则（八折、半价与一成、99 件上限、金钱不足） */
public class ShopTest {
    /** 列表下面的说明文字 */
    private static String description() {
        return Host.ink(10, 200, 230, 260);
    }

    /** 按确定打开 购买/卖出 与 取消，再按确定选第一项 */
    private static void confirm() {
        // The first FIRE opens the buy/sell and cancel box, and the second confirms its first
        // entry.
        Host.press(Host.FIRE);
        assertTrue(EquipmentScreen.menuOpen);
        Host.press(Host.FIRE);
    }

    @Test
    public void buyThenSell() throws Exception {
        Host.newGame();
        Player.interact((Player) MenuItem.find(2));
        assertEquals(14, EquipmentScreen.currentState);
        Host.frame();
        String ironSword = description();
        Host.press(Host.DOWN);
        Host.frame();
        assertFalse("the text follows the choice", ironSword.equals(description()));
        // DOWN moved to item 3: 200 - 80 = 120.
        confirm();
        assertEquals("布衣 costs 80", 120, Player.gold);
        assertEquals(1, Player.itemCounts[3]);

        Host.press(Host.FIRE);
        Host.press(Host.DOWN);
        Host.press(Host.FIRE);
        assertEquals("取消", 120, Player.gold);
        assertEquals(1, Player.itemCounts[3]);

        // 50 is below the price of 80, so the purchase is refused and the gold is untouched.
        Player.gold = 50;
        Host.press(Host.FIRE);
        assertTrue("金钱不足", EquipmentScreen.menuOpen);
        Host.press(Host.FIRE);
        assertEquals(50, Player.gold);
        Player.gold = 100;
        // A stack of 99 is refused even though 100 gold would cover the price.
        Player.itemCounts[3] = 99;
        Host.press(Host.FIRE);
        assertTrue("包中该物品已满", EquipmentScreen.menuOpen);
        Host.press(Host.FIRE);
        assertEquals(100, Player.gold);
        Player.itemCounts[3] = 1;
        EquipmentScreen.discountEnabled = true;
        confirm();
        // 80 * 8 / 10 = 64, and 100 - 64 = 36.
        assertEquals("八折: 64", 36, Player.gold);
        EquipmentScreen.discountEnabled = false;

        // RIGHT switches to the sell list, whose first entry is item 3, of which the bag now holds
        // two.
        Host.press(Host.RIGHT);
        Host.frame();
        confirm();
        assertEquals("布衣 sells for half", 36 + 40, Player.gold);
        assertEquals(1, Player.itemCounts[3]);
        confirm();
        assertEquals(0, Player.itemCounts[3]);
        // With item 3 gone, the entry moves to item 6, which sells for 30.
        confirm();
        assertEquals("the list follows the bag: 斗笠 next", 0, Player.itemCounts[6]);
        assertEquals(36 + 40 + 40 + 30, Player.gold);
        Player.itemCounts[7] = 0;
        confirm();
        // Item 7 is emptied so the next entry is item 8, whose tenth is 4.
        assertEquals("金疮药 sells for a tenth", 2, Player.itemCounts[8]);
        assertEquals(36 + 40 + 40 + 30 + 4, Player.gold);

        // The bag is replaced by an empty one holding only item 13. LEFT then RIGHT re-enter the
        // sell list so it is rebuilt, and FIRE there opens nothing.
        Player.itemCounts = new byte[Player.itemCounts.length];
        Player.addItem(13, 1);
        Host.press(Host.LEFT);
        Host.press(Host.RIGHT);
        Host.frame();
        Host.press(Host.FIRE);
        assertEquals("specials are not for sale", 1, Player.itemCounts[13]);
        assertFalse(EquipmentScreen.menuOpen);

        Host.press(Host.RIGHT_SOFT);
        assertEquals(6, EquipmentScreen.currentState);
    }
}
