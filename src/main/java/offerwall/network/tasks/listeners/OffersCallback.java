package offerwall.network.tasks.listeners;

import com.adscendmedia.sdk.rest.model.Offer;

import java.util.List;

/**
 * Result of one page of offers. rawCount is the number of offers the server sent, before the
 * video-associated ones were left out.
 */
public interface OffersCallback {

    /**
     * offers can be shorter than rawCount, by the number of video-associated offers left out.
     */
    void onOffersReceived(int statusCode, List<Offer> offers, int rawCount);

    void onFailure(int statusCode, String message);
}
