package app.analytics;

import app.model.types.Placement;

/**
 * The user's credits as the last usertotals answer gave them, and the wall whose credits check
 * ended last.
 */
public class CreditsTracker {
    private static CreditsTracker instance;

    public double newAmount;
    public double totalAmount;
    public Placement placement;

    public static synchronized CreditsTracker getInstance() {
        if (instance == null) {
            instance = new CreditsTracker();
        }
        return instance;
    }

    /**
     * Both amounts are set in one call, so they belong to the same answer.
     */
    public void setAmounts(double newAmount, double totalAmount) {
        this.newAmount = newAmount;
        this.totalAmount = totalAmount;
    }

    /**
     * Only the placement is recorded here, and the amounts stay as setAmounts left them.
     */
    public void updateCredits(Placement placement) {
        this.placement = placement;
    }
}
