/*
 * Runs two shops on one game, in name order. Dialog 108 opens the item shop (state 3) and dialog
 * 109 opens the upgrade screen (state 14); drawCursor starts both dialogs directly. Each check
 * compares Economy before and after a fixed run of key presses.
 */
package main;

import static org.junit.Assert.*;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/** The shops that dialogs 108 and 109 open: buying and selling items, upgrading equipment. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class ShopTest extends GameRun
{
  @Test
  public void a_buyingTakesTheMoneyOrIsRefusedWithoutIt()
  {
    newGame();
    settle();
    GameScreen.drawCursor(108, 0);
    closeDialog();
    assertEquals(3, GameCanvas.state);
    int money = Economy.money, count = owned(0), price = Economy.buyPrice(0);
    press(FIRE);
    press(FIRE);
    press(RIGHT);
    press(FIRE);
    press(FIRE);
    // With the RIGHT press the order comes to two items, paid at twice the price.
    assertEquals(money - 2 * price, Economy.money);
    assertEquals(count + 2, owned(0));
    toastClosed();

    // With the money at 0, the same keys must buy nothing.
    Economy.spendGold(Economy.money);
    press(FIRE);
    press(FIRE);
    press(FIRE);
    assertEquals(0, Economy.money);
    assertEquals(count + 2, owned(0));
    toastClosed();
  }

  @Test
  public void b_sellingPaysAndTheLastEntryLeavesTheShop()
  {
    int count = owned(0);
    press(RIGHT_SOFT);
    press(DOWN);
    press(FIRE);
    press(FIRE);
    press(FIRE);
    press(FIRE);
    // The money was 0 after the last test, so it now equals exactly one sell price.
    assertEquals(Economy.sellPrice(0), Economy.money);
    assertEquals(count - 1, owned(0));
    toastClosed();
    press(RIGHT_SOFT);
    press(DOWN);
    press(FIRE);
    assertEquals(7, GameCanvas.state);
  }

  @Test
  public void c_upgradeRaisesTheLevelOnlyWithTheMoney()
  {
    GameScreen.drawCursor(109, 0);
    closeDialog();
    assertEquals(14, GameCanvas.state);
    int level = Economy.amountAt(0, 0);
    press(FIRE);
    press(FIRE);
    press(FIRE);
    press(FIRE);
    press(FIRE);
    assertEquals("no money, no upgrade", level, Economy.amountAt(0, 0));
    toastClosed();

    int money = Economy.money;
    // Exactly the cost is given, so after the upgrade the money is back where it was before.
    Economy.earnGold(Economy.upgradeCost(level));
    for (int i = 0; i < 5 && !GameCanvas.messageVisible; i++)
    {
      press(FIRE);
    }
    assertEquals(level + 1, Economy.amountAt(0, 0));
    assertEquals(money, Economy.money);
  }
}
