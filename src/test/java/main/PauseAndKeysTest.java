/*
 * Checks three things against the running emulator: the pause that hiding the canvas starts, the
 * mapping from device key codes to game masks in GameScreen.keyToFlag, and TextRenderer's line
 * wrapping.
 */
package main;

import static org.junit.Assert.*;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Form;

import org.junit.Test;

import unnamed.Drawable;
import unnamed.TextRenderer;

/** The pause when the phone hides the game, and the key and text rules the screens rest on. */
public class PauseAndKeysTest extends GameRun
{
  @Test
  public void hiddenGamePausesAndTheFirstKeyOnlyResumesIt()
  {
    toMainMenu();
    int entry = GameCanvas.menuIndex;
    Display display = Display.getDisplay(cMIDlet.instance);
    // Showing a Form in the canvas's place hides the game, as an incoming call would.
    display.setCurrent(new Form("Звонок"));
    assertTrue(waitFor(new Condition() { public boolean holds() { return GameCanvas.paused; } }, 5));
    display.setCurrent(cMIDlet.canvas);
    // This wait gives the game time to leave the pause by itself, which it must not do.
    sleep(300);
    assertTrue("the pause screen stays until a key", GameCanvas.paused);
    press(DOWN);
    assertFalse(GameCanvas.paused);
    assertEquals("the resuming key does not move the menu", entry, GameCanvas.menuIndex);
    press(DOWN);
    // The second press moves the cursor as usual, wrapping over six entries: from 2 to 3, or from
    // 6 to 1.
    assertEquals(entry % 6 + 1, GameCanvas.menuIndex);
  }

  @Test
  public void keyCodesBecomeTheGameMasks()
  {
    start();
    int[] codes = { UP, DOWN, LEFT, RIGHT, FIRE, LEFT_SOFT, RIGHT_SOFT, '0', '5', '9', STAR, '#', 'x' };
    int[] masks = { 1028, 2304, 4112, 8256, 16416, 32768, 65536, 1, 32, 512, 262144, 524288, 0 };
    for (int i = 0; i < codes.length; i++)
    {
      assertEquals("key " + codes[i], masks[i], GameScreen.keyToFlag(codes[i]));
    }
    // The masks combine by OR: 16416 | 32768 | 32 is 49184, because the masks of FIRE and '5'
    // share the bit 32.
    assertEquals("confirm", 49184, GameScreen.keyToFlag(FIRE) | GameScreen.keyToFlag(LEFT_SOFT) | GameScreen.keyToFlag('5'));
  }

  @Test
  public void textWrapsWithinTheWidthAndAtLineBreaks()
  {
    start();
    String text = "Говорите с людьми: они дают задания и открывают новые места на карте мира.\nСпасибо";
    String[] lines = TextRenderer.wrapText(text, Drawable.font, 120);
    assertTrue(lines.length > 2);
    StringBuffer joined = new StringBuffer();
    for (int i = 0; i < lines.length; i++)
    {
      assertTrue(lines[i], Drawable.font.stringWidth(lines[i]) <= 120);
      joined.append(lines[i]);
    }
    assertEquals("Спасибо", lines[lines.length - 1]);
    // Spaces are dropped from both sides because a wrap may consume the space at a break, and the
    // newline disappears into the line split.
    assertEquals("no text is lost", text.replace(" ", "").replace("\n", ""), joined.toString().replace(" ", ""));
  }
}
