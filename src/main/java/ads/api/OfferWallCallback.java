/*
 * Listener for offer-wall events: reward amounts, closing and state changes.
 */
package ads.api;

public interface OfferWallCallback {

    void onOfferWallReward(int amount);

    void onOfferWallClosed();

    void onOfferWallStateChanged(int newState);
}
