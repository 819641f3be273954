package ly.persona.sdk.campaign;

import android.net.Uri;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

import ads.sdk.campaign.support.AsyncExecutor;

/**
 * Ready only when the SDK is initialized and a placement id is set; its markup is the wall page
 * that preload fetches from the ad server.
 */
public class PlacementAd extends BaseAd<PlacementAd, Object>
{
    public static final Map<String, PlacementAd> instances = new HashMap<String, PlacementAd>();

    public volatile String html;

    @Override
    public final String getHtml()
    {
        return html;
    }

    @Override
    public String getAdUrl()
    {
        return Environment.PROD.url + "/appwall?placementId=" + Uri.encode(placementId);
    }

    @Override
    public void preload()
    {
        AsyncExecutor.execute(new AsyncExecutor.Task("APP_WALL", 0, "")
        {
            @Override
            public void perform()
            {
                html = SdkComponents.getInstance().handler.fetchHtml(getAdUrl());
                loaded = html != null;
            }
        });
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
