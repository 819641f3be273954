package ads.api;

public interface AdCallback {

    /**
     * Receives the new interstitial or rewarded ad state value as an int.
     */
    void onInterstitialAdStateChanged(int newState);

    /**
     * Takes the same int state values as onInterstitialAdStateChanged, but for the rewarded ad.
     */
    void onRewardedAdStateChanged(int newState);

    /**
     * Called when a rewarded ad's video has played to its end.
     */
    void onRewardUser(int amount);

    void onInterstitialAdClosed();

    void onRewardedAdClosed();
}
