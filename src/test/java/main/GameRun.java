package main;

import javax.microedition.lcdui.Display;

import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/** Starts the game in MicroEmulator without a window, as a phone would, and plays it with keys. */
public abstract class GameRun
{
  /**
   * Key codes as the emulated device delivers them; STAR 42 is the character code of '*'.
   */
  static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5, LEFT_SOFT = -6, RIGHT_SOFT = -7, STAR = 42;

  /**
   * The synchronized method and the canvas check make all tests share one running game.
   */
  static synchronized void start()
  {
    if (cMIDlet.canvas == null)
    {
      // The record store lives in memory, so no saves from earlier runs exist. 240 x 320 matches
      // the game's fixed drawing size. The system class loader lets tests read the same static
      // fields the game uses.
      Headless.main(new String[] { "--rms", "memory", "--resizableDevice", "240", "320", "--appclassloader", "system", "main.cMIDlet" });
    }
  }

  /** One key press as the device delivers it, then time for the game to see it. */
  static void press(int key)
  {
    // Pressing and releasing back to back works because a release leaves the press in keyStates
    // for the next frame.
    MIDletBridge.getMIDletAccess().getDisplayAccess().keyPressed(key);
    MIDletBridge.getMIDletAccess().getDisplayAccess().keyReleased(key);
    sleep(200);
    keyTaken();
  }

  /** Waits until the game has taken the keys sent so far: the device has delivered them (its event queue has reached
   * a marker put behind them), a frame has read and let them go, and the next frame has begun without them. */
  static void keyTaken()
  {
    // In state 0 no more frames come, so the wait below would only run out its 10 seconds.
    if (GameCanvas.state == 0)
    {
      return; // the game has ended ("Выйти")
    }
    final boolean[] delivered = new boolean[1];
    // callSerially runs after the events queued before it, so the flag shows the key events were
    // handled.
    Display.getDisplay(cMIDlet.instance).callSerially(new Runnable() { public void run() { delivered[0] = true; } });
    waitFor(new Condition()
    {
      public boolean holds()
      {
        // Both masks clear means a frame has used the key and the next frame began without it.
        return delivered[0] && GameCanvas.keyStates == 0 && GameCanvas.keysPrev == 0;
      }
    }, 10);
  }

  /** A private field of the game's canvas, such as the state of an animation that takes no keys until it ends. */
  static Object screenField(String name)
  {
    try
    {
      java.lang.reflect.Field f = GameScreen.class.getDeclaredField(name);
      f.setAccessible(true);
      return f.get(cMIDlet.canvas);
    }
    catch (Exception e)
    {
      throw new AssertionError(e);
    }
  }

  /** Presses a key until the screen leaves the state (a screen may still be setting up when the first press comes). */
  static void pressWhile(int key, int state)
  {
    // At most 10 presses, so a screen that never leaves the state cannot hang the test.
    for (int i = 0; i < 10 && GameCanvas.state == state; i++)
    {
      press(key);
    }
  }

  interface Condition
  {
    boolean holds();
  }

  static boolean waitFor(Condition c, int seconds)
  {
    long end = System.currentTimeMillis() + seconds * 1000L;
    while (System.currentTimeMillis() < end)
    {
      if (c.holds())
      {
        return true;
      }
      sleep(30);
    }
    // One last check after the deadline; the result is false on timeout.
    return c.holds();
  }

  static boolean waitForState(final int state, int seconds)
  {
    return waitFor(new Condition() { public boolean holds() { return GameCanvas.state == state; } }, seconds);
  }

  static void sleep(int millis)
  {
    try
    {
      Thread.sleep(millis);
    }
    catch (InterruptedException e)
    {
    }
  }

  /** From the start to the main menu: sound off, the intro skipped. */
  static void toMainMenu()
  {
    start();
    // A game already in state 5 is left where it is.
    if (GameCanvas.state == 5)
    {
      return;
    }
    waitForState(8, 20);
    pressWhile(RIGHT_SOFT, 8);
    waitForState(4, 30);
    pressWhile(RIGHT_SOFT, 4);
  }

  /** Moves a menu's cursor (the main menu or the pause menu) to an entry. */
  static void menuTo(int entry)
  {
    // At most 8 DOWN presses; the cursor is never moved up.
    for (int i = 0; i < 8 && GameCanvas.menuIndex != entry; i++)
    {
      press(DOWN);
    }
  }

  /** Pages through the dialogs and messages until the hero can walk. */
  static void settle()
  {
    waitFor(new Condition() { public boolean holds() { return GameCanvas.state == 7 || GameCanvas.loading; } }, 10);
    // Up to 80 presses while a dialog, message or load is still up.
    for (int i = 0; i < 80 && (GameCanvas.state != 7 || GameCanvas.loading || GameScreen.hasMessage || GameCanvas.messageVisible); i++)
    {
      press(FIRE);
    }
  }

  /** Pages through a dialog to its end. */
  static void closeDialog()
  {
    waitFor(new Condition() { public boolean holds() { return GameCanvas.loading; } }, 5);
    for (int i = 0; i < 40 && GameCanvas.loading; i++)
    {
      press(FIRE);
    }
  }

  /** Waits until a toast has closed by itself. */
  static void toastClosed()
  {
    waitFor(new Condition() { public boolean holds() { return !GameCanvas.messageVisible; } }, 10);
    sleep(200);
  }

  /** How many of a counted item (kind 1) the player owns. */
  static int owned(int id)
  {
    for (int i = 0; i < Economy.consumableCount(); i++)
    {
      if (Economy.getOwnedId(1, i) == id)
      {
        return Economy.amountAt(1, i);
      }
    }
    return 0;
  }

  /** On the field, the right soft key's wheel, turned to an entry (1..8) and opened. */
  static void rightMenu(int entry)
  {
    // The wheel takes a key only while carouselState is 1, so each press waits for it to stand
    // still.
    Condition wheelStands = new Condition() { public boolean holds() { return ((Integer) screenField("carouselState")) == 1; } };
    press(RIGHT_SOFT);
    waitForState(17, 5);
    for (int i = 1; i < entry; i++)
    {
      waitFor(wheelStands, 10);
      press(DOWN);
    }
    waitFor(wheelStands, 10);
    press(FIRE);
  }

  /** From the main menu, "Начать игру" on the first (empty) slot. */
  static void newGame()
  {
    toMainMenu();
    menuTo(1);
    press(FIRE);
    waitForState(18, 5);
    // Two confirmations, then a wait for the game to start loading.
    press(FIRE);
    press(FIRE);
    waitFor(new Condition() { public boolean holds() { return GameCanvas.loading; } }, 10);
  }
}
