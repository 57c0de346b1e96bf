/*
 * Plays one game through the right soft key's wheel. Only the first test starts a new game. Each
 * later test, in name order, continues on the field with the items the earlier tests gave or
 * spent. Every test compares Economy before and after a fixed run of key presses, and backToField
 * returns to the field for the next test.
 */
package main;

import static org.junit.Assert.*;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/** The right menu's wheel and the screens whose choices change the game: items, equipment, crafting. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class RightMenuTest extends GameRun
{
  /** Back from an entry to the wheel, and from the wheel to the field. */
  static void backToField()
  {
    // Makes at most four presses and stops as soon as the field (state 7) shows, so it works from
    // one or two screens deep.
    for (int i = 0; i < 4 && GameCanvas.state != 7; i++)
    {
      press(RIGHT_SOFT);
    }
    assertEquals(7, GameCanvas.state);
  }

  @Test
  public void a_usingAHealingItemRaisesHpAndSpendsIt()
  {
    newGame();
    settle();
    int hp = Economy.hp(0), count = owned(0);
    // The hero must start below full HP; otherwise the healing could not show.
    assertTrue(hp < Economy.maxHp(0));
    rightMenu(8);
    press(FIRE);
    press(FIRE);
    press(FIRE);
    // Healing is capped at max HP: with HP 30, max 50 and an item strength of 40, the result is
    // 50, not 70.
    assertEquals(Math.min(Economy.maxHp(0), hp + Economy.statAtLevel(0, 1)), Economy.hp(0));
    assertEquals(count - 1, owned(0));
    backToField();
  }

  @Test
  public void b_equippingFillsASlotAndChangesTheStat()
  {
    Economy.addEquipment(9);
    int defense = Economy.defense(0);
    rightMenu(7);
    press(DOWN);
    press(FIRE);
    press(FIRE);
    press(FIRE);
    assertEquals(1, Economy.slots[0][1]);
    assertEquals(defense + Economy.statAtLevel(9, 1), Economy.defense(0));
    toastClosed();
    backToField();
  }

  @Test
  public void c_discardRemovesAPieceButNotAnEquippedOne()
  {
    Economy.addEquipment(12);
    int pieces = Economy.equipmentCount();
    rightMenu(7);
    press(DOWN);
    press(FIRE);
    press(DOWN);
    press(FIRE);
    press(FIRE);
    // The first attempt reaches the piece equipped in the previous test, which must not be
    // removed.
    assertEquals("the equipped piece stays", pieces, Economy.equipmentCount());
    toastClosed();
    // The same keys, started one entry lower, reach a piece that is not equipped, and that piece
    // can go.
    press(DOWN);
    press(FIRE);
    press(DOWN);
    press(FIRE);
    press(FIRE);
    assertEquals(pieces - 1, Economy.equipmentCount());
    backToField();
  }

  @Test
  public void d_craftingNeedsTheMaterialsAndSpendsThem()
  {
    int pieces = Economy.equipmentCount();
    rightMenu(4);
    press(FIRE);
    press(FIRE);
    press(FIRE);
    assertEquals("refused without the materials", pieces, Economy.equipmentCount());
    toastClosed();

    int[] row = Economy.itemTable[0];
    // Row 0 names the crafted piece first, then two material ids, each followed by the amount
    // needed.
    Economy.addItem(row[1], row[2]);
    Economy.addItem(row[3], row[4]);
    press(FIRE);
    press(FIRE);
    press(FIRE);
    assertEquals(pieces + 1, Economy.equipmentCount());
    assertEquals(row[0], Economy.getOwnedId(0, pieces));
    // If any materials remain, none of the second material may be left; with no materials at all,
    // the check passes as 0 equals 0.
    assertEquals(0, Economy.materialCount() > 0 ? countOf(row[3]) : 0);
    toastClosed();
    backToField();
  }

  /**
   * Returns the amount of a material (kind 2) the player owns, or 0 if it is absent, in the same
   * way owned counts items.
   */
  static int countOf(int material)
  {
    for (int i = 0; i < Economy.materialCount(); i++)
    {
      if (Economy.getOwnedId(2, i) == material)
      {
        return Economy.amountAt(2, i);
      }
    }
    return 0;
  }
}
