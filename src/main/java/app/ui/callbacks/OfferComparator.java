package app.ui.callbacks;

import com.offertoro.sdk.ui.activity.UserInfoActivity;

import java.util.Comparator;

import app.models.Offer;

/**
 * Orders wallet entries so that the newest date comes first.
 */
public class OfferComparator implements Comparator<Offer> {

    /**
     * The callback is not kept, so the order depends only on the entries.
     */
    public OfferComparator(UserInfoActivity.WalletCallback callback) {
    }

    // Sorts entries in descending order; entries without a date go last.
    @Override
    public int compare(Offer v1, Offer v2) {
        try {
            return v2.date.compareTo(v1.date);
        } catch (Exception e) {
            return v1.date == null ? (v2.date == null ? 0 : 1) : -1;
        }
    }
}
