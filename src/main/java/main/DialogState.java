package main;

import unnamed.Camera;

/** The dialog over the field (state 7), and the number of skills the story has unlocked. */
public class DialogState
{
  public int level = 1;

  public void update()
  {
    Camera.draw(GameCanvas.cameraX, GameCanvas.cameraY, GameCanvas.graphics);
    GameScreen.battleField.draw();
    cMIDlet.canvas.drawDialog();
  }

  public void setLevel(int level)
  {
    this.level = level;
  }
}
