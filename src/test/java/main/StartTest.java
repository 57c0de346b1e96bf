package main;

import static org.junit.Assert.*;

import org.junit.Test;

/** The start: logos, the sound prompt, the loading bar, the intro that ends by itself, the main menu. */
public class StartTest extends GameRun
{
  @Test
  public void logosThenSoundPromptThenLoadingThenIntroThenMainMenu()
  {
    start();
    assertTrue("sound prompt", waitForState(8, 20));
    // Presses until state 8 is left; LEFT_SOFT turns sound on.
    pressWhile(LEFT_SOFT, 8);
    assertTrue(GameCanvas.soundOn);
    assertEquals("the menu track", GameData.tracks[0], GameScreen.mapLoader.track);
    assertTrue("loading reaches 100 % and the intro starts", waitForState(4, 30));
    // The scripted intro gets the longest wait of all, 120.
    assertTrue("the intro's scripted scenes end by themselves", waitForState(5, 120));
  }
}
