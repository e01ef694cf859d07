package billing;

/**
 * Stand-in for the operator's billing service that the mall's paid products go through.
 * Billing is not rebuilt here: every payment request is answered "unpaid". Only a test's own
 * call to {@link #setPaidForTest} may make it answer "paid"; nothing in the game calls it.
 */
public final class Billing {
    private static boolean paid;

    private Billing() {
    }

    /** Asks to pay price yuan for product; true when the payment went through. */
    public static boolean pay(int product, int price) {
        return paid;
    }

    /** For tests only: the answer every later request gets. */
    public static void setPaidForTest(boolean answer) {
        paid = answer;
    }
}
