/*
 * Plays the first scene of a new game by holding and tapping keys, then reads the hero's sprite,
 * the camera and the game state. The tests run in name order on one game, and each starts where
 * the previous one ended. walk holds a key as a player would. walkToColumn lines the hero up
 * exactly, because the paths between walls are one tile wide.
 */
package main;

import static org.junit.Assert.*;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.microemu.MIDletBridge;

import unnamed.Camera;

/** A new game's first scene: walking, talking, the pause menu, leaving onto the world map and travelling. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class SceneTest extends GameRun
{
  static Sprite hero()
  {
    return GameCanvas.sprites[0];
  }

  static int col()
  {
    // posX and posY carry 8 fraction bits: shifting right by 8 gives pixels, and dividing by
    // tileWidth gives the tile.
    return (hero().posX >> 8) / Camera.tileWidth;
  }

  static int row()
  {
    return (hero().posY >> 8) / Camera.tileWidth;
  }

  /** Holds a key until the condition holds or the hero stops moving. */
  static void walk(int key, Condition until)
  {
    if (until.holds())
    {
      return;
    }
    // The key is pressed without a release, so the game sees it held on every frame.
    MIDletBridge.getMIDletAccess().getDisplayAccess().keyPressed(key);
    int x = hero().posX, y = hero().posY;
    long moved = System.currentTimeMillis();
    // The timer restarts each time the hero moves. The loop ends when the condition holds, when
    // the field gives way to another screen, or 3 s after the hero stops.
    while (GameCanvas.state == 7 && !until.holds() && System.currentTimeMillis() - moved < 3000)
    {
      if (x != hero().posX || y != hero().posY)
      {
        x = hero().posX;
        y = hero().posY;
        moved = System.currentTimeMillis();
      }
      sleep(2);
    }
    MIDletBridge.getMIDletAccess().getDisplayAccess().keyReleased(key);
    keyTaken();
  }

  /**
   * This condition never holds, so a walk that uses it lasts until the hero has stood still for 3
   * s against whatever blocks him.
   */
  static final Condition STOPPED = new Condition() { public boolean holds() { return false; } };

  /** Walks the hero to the middle of a column (the path between walls is no wider): held until he is on the column,
   * then one step at a time, back or on, until he stands in its middle. */
  static void walkToColumn(int c)
  {
    // With a tile width of 16, column 10 gives x = 168, which is 8 pixels into the column.
    final int x = c * Camera.tileWidth + 8;
    walk((hero().posX >> 8) < x ? RIGHT : LEFT, new Condition() { public boolean holds() { return col() == x / Camera.tileWidth; } });
    // Single presses close the last pixels, and the cap of 60 presses ends the loop if the hero
    // cannot reach the spot.
    for (int i = 0; i < 60 && GameCanvas.state == 7 && (hero().posX >> 8) != x; i++)
    {
      press((hero().posX >> 8) < x ? RIGHT : LEFT);
    }
    assertEquals("the hero stands in the middle of column " + c, x, hero().posX >> 8);
  }

  @Test
  public void a_heroWalksTheCameraFollowsAndWallsStopHim()
  {
    newGame();
    settle();
    assertEquals(602, GameCanvas.levelId);
    assertEquals(10, col());
    walk(RIGHT, STOPPED);
    // The hero stops one column short of the last one.
    assertEquals("stopped by the east wall", unnamed.Camera.columns - 2, col());
    assertTrue("the camera follows", GameCanvas.cameraX > 0);
    // This walk leaves the hero at column 10, where the next test starts walking west.
    walkToColumn(10);
  }

  @Test
  public void b_talkingToAPersonOpensItsDialogAndItsEndOpensAPlace()
  {
    walk(LEFT, STOPPED);
    assertEquals("stopped by the person west of him", 7, col());
    press(FIRE);
    assertTrue(GameCanvas.loading);
    settle();
    walkToColumn(10);
    walk(UP, STOPPED);
    assertEquals("stopped by Алоэя on the path", 7, row());
    // Before the talk the second place holds 10; dialog 7 changes it to 9.
    assertEquals(10, GameScreen.keyBuffer[1]);
    press(FIRE);
    assertTrue(GameCanvas.loading);
    settle();
    assertEquals("dialog 7 opens the second place", 9, GameScreen.keyBuffer[1]);
    assertEquals(3, Economy.questState(0));
    assertEquals(1, Economy.questState(1));
    int money = Economy.money;
    GameScreen.drawCursor(23, 0);
    settle();
    assertEquals("dialog 23 gives the 5000 зл. it tells of", money + 5000, Economy.money);
  }

  @Test
  public void c_pauseMenuTogglesMapAndSoundAndShowsHelp()
  {
    press(LEFT_SOFT);
    assertEquals(9, GameCanvas.state);
    boolean sound = GameCanvas.soundOn;
    menuTo(3);
    press(FIRE);
    press(DOWN);
    press(FIRE);
    assertEquals(!sound, GameCanvas.soundOn);
    press(DOWN);
    press(FIRE);
    assertEquals(11, GameCanvas.state);
    press(RIGHT_SOFT);
    assertEquals(9, GameCanvas.state);
    press(RIGHT_SOFT);
    assertEquals(7, GameCanvas.state);
  }

  @Test
  public void d_leavingOpensTheWorldMapAndTravellingLoadsTheChosenPlace()
  {
    walkToColumn(10);
    walk(DOWN, STOPPED);
    assertEquals(19, GameCanvas.state);
    // the new place blinks, one step a frame, before it stands open
    assertTrue("the new place has blinked open",
        waitFor(new Condition() { public boolean holds() { return GameScreen.keyBuffer[1] == 0; } }, 10));
    // Moves the map cursor down, at most 20 times, to node 2, which is still locked.
    for (int i = 0; i < 20 && GameScreen.index != 2; i++)
    {
      press(DOWN);
    }
    assertEquals(2, GameScreen.index);
    press(FIRE);
    assertEquals("a locked place stays", 19, GameCanvas.state);
    // UP goes back to the place just opened, whose scene 201 then loads.
    press(UP);
    press(FIRE);
    assertTrue(waitForState(2, 5));
    settle();
    assertEquals(201, GameCanvas.levelId);
  }
}
