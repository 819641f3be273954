package ly.persona.sdk.campaign;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * Ready only when the SDK is initialized and a placement id is set; it never serves its own
 * markup, so getHtml is always null.
 */
public class PlacementAd extends BaseAd<PlacementAd, Object>
{
    public static final Map<String, PlacementAd> instances = new HashMap<String, PlacementAd>();

    @Override
    public final String getHtml()
    {
        return null;
    }

    @Override
    public boolean isAvailable()
    {
        return SdkState.isInitialized() && !TextUtils.isEmpty(placementId);
    }

    @Override
    public boolean isReady()
    {
        return isAvailable();
    }
}
