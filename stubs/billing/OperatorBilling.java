package billing;

/**
 * Stand-in for the operator's billing service (on a phone: an SMS to a short number, answered by the
 * operator's server). The service cannot be had here, so every request is answered unpaid; only a test's
 * own call to setPaidForTest may make it answer paid.
 */
public final class OperatorBilling
{
  public static final int UNPAID = 0;
  public static final int PAID = 1;
  public static final int PENDING = 2;

  private static boolean paidForTest;
  private static int result = UNPAID;

  /** Sends the payment request for a purchase kind. */
  public static void request(int kind)
  {
    result = paidForTest ? PAID : UNPAID;
  }

  /** The answer to the last request. */
  public static int result()
  {
    return result;
  }

  /** For tests only. */
  public static void setPaidForTest(boolean paid)
  {
    paidForTest = paid;
  }
}
