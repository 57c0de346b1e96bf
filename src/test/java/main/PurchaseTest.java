package main;

import static org.junit.Assert.*;

import billing.OperatorBilling;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/** The purchases, refused by the billing stand-in; paid only when the test itself says so. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class PurchaseTest extends GameRun
{
  /** Pause menu entry 0 "Коды" or 1 "Покупка золота", the offer accepted. */
  static void buyFromPauseMenu(int entry)
  {
    press(LEFT_SOFT);
    assertEquals(9, GameCanvas.state);
    menuTo(entry);
    press(FIRE);
    assertTrue("the offer", GameCanvas.overlayActive);
    press(FIRE);
    assertTrue("the answer", waitForState(16, 5));
    press(RIGHT_SOFT);
    assertTrue(waitForState(9, 5));
    press(RIGHT_SOFT);
    assertEquals(7, GameCanvas.state);
  }

  /** Dialog 11 to its end, its offer accepted, the answer read. */
  static void fullVersionOffer()
  {
    GameScreen.drawCursor(11, 0);
    settle();
    assertTrue(GameCanvas.overlayActive);
    press(FIRE);
    assertTrue(waitForState(16, 5));
    press(RIGHT_SOFT);
    assertTrue(waitForState(7, 5));
    settle();
  }

  @Test
  public void a_goldAndCodesAreRefusedAndNothingIsGiven()
  {
    newGame();
    settle();
    int money = Economy.money;
    int elixirs = Economy.getCountA();
    buyFromPauseMenu(1);
    assertEquals(money, Economy.money);
    buyFromPauseMenu(0);
    assertEquals(elixirs, Economy.getCountA());
  }

  @Test
  public void b_theFullVersionIsRefusedAndTheStoryStops()
  {
    fullVersionOffer();
    assertEquals("the next place stays locked", 10, GameScreen.keyBuffer[3]);
  }

  @Test
  public void c_paidGoldIsGivenAndThePaidFullVersionGoesOn()
  {
    OperatorBilling.setPaidForTest(true);
    try
    {
      int money = Economy.money;
      buyFromPauseMenu(1);
      assertEquals(money + 10000, Economy.money);
      fullVersionOffer();
      assertEquals("dialog 15 opens the next place", 9, GameScreen.keyBuffer[3]);
    }
    finally
    {
      OperatorBilling.setPaidForTest(false);
    }
  }
}
