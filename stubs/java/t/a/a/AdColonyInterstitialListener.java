// Stand-in for AdColony's interstitial request listener (com.adcolony:sdk, in t.a.a; not served
// here).
package t.a.a;

/**
 * Only onRequestFilled; AdColony's listener also has onRequestNotFilled, onOpened and onClosed.
 */
public abstract class AdColonyInterstitialListener {
    public abstract void onRequestFilled(AdColonyInterstitial ad);
}
