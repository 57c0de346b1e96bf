/*
 * Drives the main menu through the emulator one key at a time and checks where each entry leads by
 * reading the game's static fields. The tests share one running MIDlet, and name order fixes their
 * sequence. Each test begins from the main menu, which choose or toMainMenu brings back. Exit runs
 * last because once the MIDlet ends, no later entry can be driven.
 */
package main;

import static org.junit.Assert.*;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.microemu.app.ui.Message;
import org.microemu.app.ui.MessageListener;

/** The main menu's entries, in the order a player tries them; "Выйти" ends the MIDlet last. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class MainMenuTest extends GameRun
{
  /**
   * Each call returns to the main menu first, so one test can choose several entries in a row, as
   * the help and about test does.
   */
  static void choose(int entry)
  {
    toMainMenu();
    menuTo(entry);
    press(FIRE);
  }

  @Test
  public void a_menuWrapsAround()
  {
    toMainMenu();
    menuTo(1);
    // With six entries the cursor wraps: UP from entry 1 lands on 6, and DOWN from 6 lands back on
    // 1.
    press(UP);
    assertEquals(6, GameCanvas.menuIndex);
    press(DOWN);
    assertEquals(1, GameCanvas.menuIndex);
  }

  @Test
  public void b_settingsToggleTheSound()
  {
    choose(2);
    assertEquals(11, GameCanvas.state);
    // The sound setting is read first, so the check holds whichever way the sound started.
    boolean before = GameCanvas.soundOn;
    press(FIRE);
    assertEquals(!before, GameCanvas.soundOn);
    press(RIGHT_SOFT);
    assertEquals(5, GameCanvas.state);
  }

  @Test
  public void c_helpAndAboutPagesGoBackToTheMenu()
  {
    choose(3);
    assertEquals(11, GameCanvas.state);
    press(DOWN);
    press(RIGHT_SOFT);
    assertEquals(5, GameCanvas.state);
    choose(4);
    assertEquals(11, GameCanvas.state);
    press(RIGHT_SOFT);
    assertEquals(5, GameCanvas.state);
  }

  @Test
  public void d_moreGamesAsksThePhoneToOpenAPage()
  {
    final String[] shown = new String[1];
    // The emulator reports through this listener the text it shows when the game asks the phone to
    // open a page.
    Message.addListener(new MessageListener()
    {
      public void showMessage(int level, String title, String text, Throwable t)
      {
        shown[0] = text;
      }
    });
    choose(5);
    assertTrue(waitFor(new Condition() { public boolean holds() { return shown[0] != null; } }, 5));
    assertTrue(shown[0], shown[0].indexOf("http://localhost/") >= 0);
  }

  @Test
  public void e_exitEndsTheMidlet()
  {
    choose(6);
    assertTrue(waitFor(new Condition()
    {
      public boolean holds()
      {
        return !MainMenuTest.loopRunning();
      }
    }, 5));
  }

  /**
   * Returns true while any thread's stack still holds a GameScreen.mainLoop frame, so the loop
   * returning is how the exit shows.
   */
  static boolean loopRunning()
  {
    for (StackTraceElement[] s : Thread.getAllStackTraces().values())
    {
      for (int i = 0; i < s.length; i++)
      {
        if (s[i].getClassName().equals("main.GameScreen") && s[i].getMethodName().equals("mainLoop"))
        {
          return true;
        }
      }
    }
    return false;
  }
}
