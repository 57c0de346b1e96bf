package main;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

/** The MIDlet: shows the GameScreen and runs its main loop on a thread of its own. */
public class cMIDlet extends MIDlet implements Runnable
{
  public static cMIDlet instance;
  public static GameScreen canvas;
  private boolean mode = true;

  protected void startApp()
  {
    if (canvas == null)
    {
      instance = this;
      canvas = new GameScreen();
      Display.getDisplay(this).setCurrent(canvas);
      new Thread(this).start();
    }
  }

  public void run()
  {
    canvas.mainLoop();
  }

  protected void pauseApp()
  {
  }

  public void destroyApp(boolean unconditional)
  {
    GameCanvas.state = 0;
    notifyDestroyed();
  }

  /** Called when scene 109 loads; what the mode switches is not known from its callers. */
  public void setMode(boolean mode)
  {
    this.mode = mode;
  }

  /** "Больше игр": the phone opens the page named by MIDlet-Info-URL. */
  public static void openExtras()
  {
    String url = instance.getAppProperty("MIDlet-Info-URL");
    try
    {
      instance.platformRequest(url != null ? url : "http://localhost/");
    }
    catch (Exception e)
    {
    }
  }
}
