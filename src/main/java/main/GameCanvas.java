/*
 * Holds the game's screen, input and scene state in static fields and sets the canvas to full
 * screen. paint stores the screen Graphics and then hands drawing to the subclass's drawScreen. A
 * key press unpauses the game and ORs a flag from GameScreen.keyToFlag into keyStates. Hiding the
 * canvas clears GameScreen's caches and pauses; showing it calls GameScreen.clearDirty.
 */
package main;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

/** Base of the game's canvas: full screen, the shared screen state and the key masks. */
public abstract class GameCanvas extends Canvas
{
  public static Graphics graphics;
  public static Graphics screenGraphics;
  public static int state = 1;
  public static int stateTimer;
  public static int menuIndex = 1;
  public static int returnState;
  public static int levelId;
  public static int battleMode;
  public static int levelMode;
  public static boolean soundOn;
  public static int keysDown;
  public static int keyStates;
  public static int keysPrev;
  public static int keyClearFlag;
  public static int keyMode;
  public static boolean keyPending;
  public static boolean keyLocked;
  public static boolean locked;
  public static boolean paused;
  public static boolean messageVisible;
  public static boolean loading;
  public static boolean overlayActive;
  public static boolean panelHidden;
  public static boolean skipUpdate;
  public static boolean inputBlocked;
  public static boolean menuLocked;
  public static boolean specialScene;
  public static boolean fastMode;
  public static int waitFrames;
  public static long frameStart;
  public static int cameraX;
  public static int cameraY;
  public static Animation[] anims;
  public static Sprite[] sprites = new Sprite[0];
  public static int spriteCount;
  public static short[] spriteData = new short[0];
  public static int spriteStride = Scene.STRIDE;

  protected GameCanvas()
  {
    setFullScreenMode(true);
  }

  public abstract void drawScreen(Graphics g);

  protected void paint(Graphics g)
  {
    // Stored before drawScreen runs, so code called during drawing can reach the same Graphics.
    screenGraphics = g;
    drawScreen(g);
  }

  protected void keyPressed(int keyCode)
  {
    paused = false;
    // OR-ing accumulates, so two keys pressed before the next frame both stay set.
    keyStates |= GameScreen.keyToFlag(keyCode);
  }

  protected void keyReleased(int keyCode)
  {
    // keyStates is left untouched here; only keyClearFlag marks the release for code that reads
    // it.
    keyClearFlag = 1;
  }

  protected void hideNotify()
  {
    GameScreen.clearCaches();
    paused = true;
  }

  protected void showNotify()
  {
    GameScreen.clearDirty();
  }

  /** Whether a key of the mask was pressed this frame (as GameScreen.isKeyHeld). */
  static boolean isKeyPressed(int mask)
  {
    return GameScreen.isKeyHeld(mask);
  }
}
