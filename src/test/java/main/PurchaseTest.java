package main;

import static org.junit.Assert.*;

import java.util.ArrayList;

import billing.OperatorBilling;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import unnamed.Camera;
import unnamed.Drawable;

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
    assertOfferFits();
    press(FIRE);
    // The answer arrives later, so the test waits for state 16 rather than asserting it at once.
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
    assertOfferFits();
    press(FIRE);
    assertTrue(waitForState(16, 5));
    press(RIGHT_SOFT);
    assertTrue(waitForState(7, 5));
    settle();
  }

  /** The offer's box (ChoiceBox) is at most 236 px wide with 8 px on each side and does not wrap. */
  static void assertOfferFits()
  {
    // 16 is the 8 px on each side, so the text may be at most 220 px wide.
    assertTrue("fits its box: " + Transition.offer(), Drawable.font.stringWidth(Transition.offer()) + 16 <= 236);
  }

  /** The scenes the player can reach now (the first scene, the open places of the world map and where their exits
   * lead), read through Scene: an exit leads only into a place whose world-map node is open. */
  static void assertNoExitLeadsIntoALockedPlace()
  {
    int[] levelIds = (int[]) screenField("levelIds");
    ArrayList<Integer> reached = new ArrayList<Integer>();
    // 602 is the scene a new game starts in, so it counts as reached even though it is not on the
    // world map.
    reached.add(602);
    for (int j = 0; j < levelIds.length; j++)
    {
      // A node value of 10 marks a locked place, and any other value counts as open.
      if (GameScreen.keyBuffer[j] != 10)
      {
        reached.add(levelIds[j]);
      }
    }
    // Loading scenes moves GameScreen.index and the scene, so both are restored at the end.
    int node = GameScreen.index;
    // The list grows while it is read, so places reached through exits are scanned too. The
    // contains check keeps each place to one visit, so the walk ends.
    for (int i = 0; i < reached.size(); i++)
    {
      Scene.loadScene(reached.get(i));
      // Targets are gathered first because loading a target replaces the cells being scanned.
      ArrayList<Integer> targets = new ArrayList<Integer>();
      for (int cell = 0; cell < Camera.columns * Camera.rows; cell++)
      {
        int c = Camera.cell(cell % Camera.columns, cell / Camera.columns);
        // A cell whose low four bits are 2 is an exit, and a target of 0 or less means it leads
        // nowhere.
        int target = (c & 15) == 2 ? Scene.exitTarget(c) : 0;
        if (target > 0)
        {
          targets.add(target);
        }
      }
      for (int target : targets)
      {
        // Reset to -1, so a target with no world-map node fails the check instead of keeping the
        // last node.
        GameScreen.index = -1;
        Scene.loadScene(target);
        assertTrue(reached.get(i) + " leads into " + target + ", a locked place",
            GameScreen.index >= 0 && GameScreen.keyBuffer[GameScreen.index] != 10);
        if (!reached.contains(target))
        {
          reached.add(target);
        }
      }
    }
    GameScreen.index = node;
    Scene.loadScene(GameCanvas.levelId);
  }

  @Test
  public void a_goldAndCodesAreRefusedAndNothingIsGiven()
  {
    newGame();
    settle();
    int money = Economy.money;
    int elixirs = Economy.consumableCount();
    buyFromPauseMenu(1);
    assertEquals(money, Economy.money);
    buyFromPauseMenu(0);
    assertEquals(elixirs, Economy.consumableCount());
  }

  @Test
  public void b_theFullVersionIsRefusedAndTheStoryStops()
  {
    GameScreen.drawCursor(7, 0);
    settle();
    GameScreen.drawCursor(10, 0);
    settle();
    fullVersionOffer();
    assertEquals("the next place stays locked", 10, GameScreen.keyBuffer[3]);
    press(LEFT_SOFT); // the field stands still behind the pause menu while the scenes are read
    assertEquals(9, GameCanvas.state);
    assertNoExitLeadsIntoALockedPlace();
    press(RIGHT_SOFT);
    assertEquals(7, GameCanvas.state);
  }

  @Test
  public void c_paidGoldIsGivenAndThePaidFullVersionGoesOn()
  {
    // The paid flag is static, so it is cleared in finally; later tests then see refusals even if
    // an assertion here fails.
    OperatorBilling.setPaidForTest(true);
    try
    {
      int money = Economy.money;
      buyFromPauseMenu(1);
      // One gold purchase gives 10000.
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
