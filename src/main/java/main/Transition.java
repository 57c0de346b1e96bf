package main;

import billing.OperatorBilling;
import unnamed.TextRenderer;

/**
 * The game's purchases, paid through the operator's billing service: kind 0 the full version
 * (end of dialog 11), kind 1 gold ("Покупка золота"), kind 3 "Коды". The offer is the state-7
 * overlay; the answer is told on the notice screen (state 16), which goes back to returnState.
 */
public class Transition
{
  private static final String[] OFFERS = { "Купить полную версию игры?", "Купить 10000 золота?", "", "Коды: купить 5 эликсиров?" };
  private static int kind = -1;
  private static boolean waiting;

  public static void start(int k)
  {
    if (kind < 0)
    {
      kind = k;
      GameCanvas.returnState = GameCanvas.state;
      GameCanvas.overlayActive = true;
      GameCanvas.state = 7;
    }
  }

  static String offer()
  {
    return OFFERS[kind];
  }

  /** The player's answer to the offer. */
  static void answer(boolean agree)
  {
    GameCanvas.overlayActive = false;
    if (agree)
    {
      OperatorBilling.request(kind);
      waiting = true;
    }
    else
    {
      finish(null);
    }
  }

  public static void update()
  {
    if (waiting && OperatorBilling.result() != OperatorBilling.PENDING)
    {
      waiting = false;
      if (OperatorBilling.result() != OperatorBilling.PAID)
      {
        finish("Покупка не выполнена: платёж не прошёл.");
        return;
      }
      if (kind == 0)
      {
        GameScreen.drawCursor(15, 0);
      }
      else if (kind == 1)
      {
        Economy.earnGold(10000);
      }
      else
      {
        Economy.addItem(61, 5);
      }
      finish("Покупка выполнена.");
    }
  }

  private static void finish(String notice)
  {
    GameCanvas.state = GameCanvas.returnState;
    if (notice != null)
    {
      TextRenderer.showNotice(notice);
      GameCanvas.state = 16;
    }
    kind = -1;
  }

  public static void reset()
  {
    kind = -1;
    waiting = false;
    GameCanvas.overlayActive = false;
  }
}
