package main;

/** The heroes travelling together: Нео from the start, Элия from quest 1, Фетида from quest 8. */
public class Party
{
  public int count()
  {
    return 1 + (Economy.questState(1) > 0 ? 1 : 0) + (Economy.questState(8) > 0 ? 1 : 0);
  }
}
