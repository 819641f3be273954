/*
 * Callbacks a VideoProgressBar sends to each entry in its listeners list as its state changes.
 */
package ads.campaign.ui;

public interface ProgressListener {

    void onStart();

    void onProgressChanged(float newProgress);

    void onIndeterminateChanged(boolean state);

    void onProgressAnimated(float newProgress);

}
