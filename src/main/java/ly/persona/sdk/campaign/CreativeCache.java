/*
 * Tracks creatives by the hash code of their hash string, both in a per-instance SparseArray and
 * in a process-wide concurrent map, and lazily picks a current creative from the local array.
 * GLOBAL_CACHE is shared by all instances, while localCache has no synchronization.
 */
package ly.persona.sdk.campaign;

import android.util.SparseArray;

import java.util.concurrent.ConcurrentHashMap;

import ly.persona.sdk.util.FileUtils;

public final class CreativeCache {

    public static final ConcurrentHashMap<Integer, CampaignResponse.Creative> GLOBAL_CACHE = new ConcurrentHashMap<>();

    public static volatile boolean enabled = true;

    public final SparseArray<CampaignResponse.Creative> localCache = new SparseArray<>();

    public CampaignResponse.Creative currentCampaign = null;

    public boolean containsLocal(final CampaignResponse.Creative campaign) {
        return campaign != null && localCache.get(campaign.getHashKey()) != null;
    }

    public boolean containsGlobal(final CampaignResponse.Creative campaign) {
        if (null != campaign && GLOBAL_CACHE.containsKey(campaign.getHashKey())) {
            return true;
        }
        return false;
    }

    /**
     * Once set, currentCampaign stays even if the local cache changes; while unset, it takes the
     * entry with the smallest key, since SparseArray keeps its keys sorted.
     */
    public final CampaignResponse.Creative getCurrent() {
        if (currentCampaign == null) {
            if (FileUtils.hasEntries(localCache)) {
                currentCampaign = localCache.valueAt(0);
            }
        }
        return currentCampaign;
    }

    /**
     * Keeps the first creative for each hash key and ignores later ones; a null campaign throws
     * NullPointerException at getHashKey.
     */
    public final void addToLocalCache(final CampaignResponse.Creative campaign) {
        if (!containsLocal(campaign)) {
            localCache.put(campaign.getHashKey(), campaign);
            Logger.logInfoWithTag("CAMPAIGNS", "added Entry to local cache: " + campaign.getHashKey());
        }
    }

}
