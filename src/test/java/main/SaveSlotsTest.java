/*
 * Tests the three save slots in one sequence. The title shows them empty, then a new game starts
 * and the right menu saves into slot 0. A load from that slot then undoes the changes made after
 * saving, and the last test deletes the slot from the title. The slots start empty because start
 * keeps RecordStores in memory.
 */
package main;

import static org.junit.Assert.*;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/** The save slots: from the title and from the right menu, kept in RecordStores. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class SaveSlotsTest extends GameRun
{
  @Test
  public void a_titleShowsEmptySlotsAndBackReturnsToTheMenu()
  {
    toMainMenu();
    press(FIRE);
    assertEquals(18, GameCanvas.state);
    assertFalse(Economy.slotUsed[0] || Economy.slotUsed[1] || Economy.slotUsed[2]);
    press(DOWN);
    press(UP);
    press(RIGHT_SOFT);
    assertEquals(5, GameCanvas.state);
  }

  @Test
  public void b_newGameFromAnEmptySlotLoadsTheFirstScene()
  {
    newGame();
    settle();
    assertEquals(7, GameCanvas.state);
    assertEquals(602, GameCanvas.levelId);
    assertEquals(1, Economy.questState(0));
  }

  @Test
  public void c_saveInTheGameThenLoadBringsItBack()
  {
    int money = Economy.money;
    int hp = Economy.hp(0);
    rightMenu(2);
    press(FIRE);
    press(FIRE);
    assertTrue(Economy.slotUsed[0]);
    assertEquals(Economy.level(0), Economy.slotStats[0][0]);

    // The load must undo each change made here, so the later assertions can tell a real load from
    // one that did nothing.
    Economy.spendGold(100);
    Economy.setQuestState(0, 3);
    GameScreen.keyBuffer[1] = 0;
    press(FIRE);
    press(DOWN);
    press(FIRE);
    press(FIRE);
    assertTrue(waitForState(2, 5));
    settle();
    assertEquals(602, GameCanvas.levelId);
    assertEquals(money, Economy.money);
    assertEquals(hp, Economy.hp(0));
    assertEquals(1, Economy.questState(0));
    // 10 is the value the save held, which the line above overwrote with 0.
    assertEquals(10, GameScreen.keyBuffer[1]);
  }

  @Test
  public void d_deleteFromTheTitleEmptiesTheSlot()
  {
    press(LEFT_SOFT);
    assertEquals(9, GameCanvas.state);
    menuTo(6);
    press(FIRE);
    assertEquals(5, GameCanvas.state);
    menuTo(1);
    press(FIRE);
    assertTrue(Economy.slotUsed[0]);
    press(FIRE);
    press(DOWN);
    press(FIRE);
    press(FIRE);
    assertFalse(Economy.slotUsed[0]);
    // Resetting a record that is already deleted must leave its slot unused.
    Economy.resetRecord(0);
    assertFalse("the RecordStore is gone", Economy.slotUsed[0]);
  }
}
