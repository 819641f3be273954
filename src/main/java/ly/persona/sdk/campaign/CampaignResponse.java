/*
 * Turns a REST response body into a CampaignResponse holding the status code, the base ApiResponse
 * fields, and a SparseArray of creatives keyed by the hash code of each creative's hash string.
 * Creative.parse reads flat fields with defaults for missing keys, the playable asset list, and
 * the end cards from TemplateAsset.parse, which pairs each non-empty endUrl entry with the
 * endAssets array at the same index. Parse errors are printed and swallowed: the top level then
 * returns null, while the nested parsers return whatever they had built so far.
 */
package ly.persona.sdk.campaign;

import android.text.TextUtils;
import android.util.SparseArray;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import ly.persona.sdk.util.FileUtils;

public final class CampaignResponse extends ApiResponse {


    /**
     * Null when the body has no data key; a later creative whose hash gives the same key replaces
     * the earlier one, because append falls back to put.
     */
    public SparseArray<CampaignResponse.Creative> campaigns;

    /**
     * Returns null for an empty or null body or for any parse failure; otherwise code holds the
     * HTTP status.
     */
    public static CampaignResponse parse(RestClient.Response apiResponse) {
        if (!TextUtils.isEmpty(apiResponse.body)) {
            try {
                final JSONObject jsonObject = new JSONObject(apiResponse.body);
                final CampaignResponse result = new CampaignResponse();
                result.code = apiResponse.statusCode;
                result.parseJson(jsonObject);
                jsonObject.optInt("numOfCampaigns");
                if (jsonObject.has("data")) {
                    JSONArray dataArray = jsonObject.getJSONArray("data");
                    result.campaigns = new SparseArray<>();
                    for (int i = 0; i < dataArray.length(); i++) {
                        // A data entry that is not an object throws ClassCastException, which the
                        // catch turns into a null result for the whole response.
                        JSONObject campaignObject = (JSONObject) dataArray.get(i);
                        CampaignResponse.Creative campaignParam = CampaignResponse.Creative.parse(campaignObject);
                        if(campaignParam!=null){
                            result.campaigns.append(campaignParam.getHashKey(), campaignParam);
                        }
                    }
                }
                return result;
            } catch (Throwable ignored) {
                ignored.printStackTrace();
            }
        }
        return null;
    }


    /**
     * One end-card URL together with the asset URLs that belong to it.
     */
    public static class TemplateAsset {

        public String url;

        public List<String> assetUrls;

        public TemplateAsset(String url) {
            this.url = url;
        }

        /**
         * Never returns null. Blank endUrl entries are skipped, and positions keeps each kept
         * entry's original index so it pairs with the matching endAssets element; with endUrl of
         * "" and u1, the single asset u1 takes endAssets[1].
         */
        public static List<TemplateAsset> parse(final JSONObject jsonObject) {
            List<TemplateAsset> assets = null;
            List<Integer> positions = new ArrayList<>();
            try {
                assets = new ArrayList<>();
                if (jsonObject.has("endUrl") && !jsonObject.isNull("endUrl")) {
                    JSONArray endUrl = jsonObject.getJSONArray("endUrl");
                    List<String> urls = FileUtils.toStringList(endUrl);
                    if (FileUtils.isNotEmpty(urls)) {
                        for (int i = 0; i < urls.size(); i++) {
                            if (!TextUtils.isEmpty(urls.get(i))) {
                                assets.add(new CampaignResponse.TemplateAsset(urls.get(i)));
                                positions.add(i);
                            }
                        }
                    }
                }
                if (jsonObject.has("endAssets") && !jsonObject.isNull("endAssets")) {
                    JSONArray endAssets = jsonObject.getJSONArray("endAssets");
                    // If endAssets is too short, getJSONArray throws; earlier assets keep their
                    // lists and later ones stay null.
                    for (int i = 0; i < assets.size(); i++) {
                        assets.get(i).assetUrls = FileUtils.toStringList(endAssets.getJSONArray(positions.get(i)));
                    }
                }
            } catch (Throwable all) {
                all.printStackTrace();
            }
            return assets;
        }

    }

    public static class Creative {

        public boolean enabled;

        public String impressionId;

        public String campaignId;

        /**
         * Its hashCode is the key in the caches and in the response map, and VideoFileTask uses it
         * as the video's file name.
         */
        public String hash;

        public String videoUrl;

        public String zippedUrl;

        public String preparedTrackingUrl;

        public String type;

        /**
         * PlayableHtmlTask overwrites this with the wrapped HTML it writes to disk.
         */
        public String tag;

        public String androidPackageId;

        public String adUnitType;

        public int rewardAmount;

        public String rewardMethod;

        /**
         * Prefix that AssetDownloadTask strips from asset URLs to build their folder path.
         */
        public String baseUrl;

        public String customImage;

        public String extraData;

        public String localUrl;

        public List<CampaignResponse.TemplateAsset> endCards;

        public List<String> playableAssetsUrls;

        /**
         * Null means not yet computed; after the first call, later changes to type are not
         * reflected.
         */
        public Boolean rewardedVideoTypeCache = null;


        /**
         * Null means not yet computed; after the first call, later changes to adUnitType are not
         * reflected.
         */
        public Boolean rewardedVideoCache = null;


        /**
         * Returns null only for a null object. Missing string keys become empty strings through
         * optString, and a missing rewardAmount becomes 0.
         */
        public static CampaignResponse.Creative parse(JSONObject jsonObject) {
            CampaignResponse.Creative data = null;
            if (null != jsonObject) {
                try {
                    data = new CampaignResponse.Creative();
                    data.impressionId = jsonObject.optString("impressionId");
                    data.campaignId = jsonObject.optString("campaignId");
                    data.hash = jsonObject.optString("hash");
                    data.videoUrl = jsonObject.optString("videoUrl");
                    data.zippedUrl = jsonObject.optString("zippedUrl");
                    jsonObject.optString("trackingUrl");
                    data.preparedTrackingUrl = jsonObject.optString("preparedTrackingUrl");
                    jsonObject.optString("md5");
                    data.type = jsonObject.optString("type");
                    data.tag = jsonObject.optString("tag");
                    data.androidPackageId = jsonObject.optString("androidPackageId");
                    data.adUnitType = jsonObject.optString("adUnitType");
                    data.rewardAmount = jsonObject.optInt("rewardAmount");
                    data.rewardMethod = jsonObject.optString("rewardMethod");
                    data.baseUrl = jsonObject.optString("baseUrl");
                    data.customImage = jsonObject.optString("customImage");
                    jsonObject.optString("orientation");
                    // playableAssetsUrls stays null when the key is absent or holds JSON null.
                    if (jsonObject.has("playableAssetsUrls") && !jsonObject.isNull("playableAssetsUrls")) {
                        JSONArray assetsUrls = jsonObject.getJSONArray("playableAssetsUrls");
                        data.playableAssetsUrls = FileUtils.toStringList(assetsUrls);
                    }
                    data.endCards = CampaignResponse.TemplateAsset.parse(jsonObject);
                } catch (Throwable ignored) {
                    ignored.printStackTrace();
                }
            }
            return data;
        }

        /**
         * Equal hash strings, or different strings with colliding hash codes, map to the same key.
         */
        public int getHashKey() {
            return hash.hashCode();
        }

        /**
         * Computed once: true only when adUnitType equals rewarded_video ignoring case; empty or
         * null gives false.
         */
        public final boolean isRewardedVideo() {
            if (null == rewardedVideoCache) {
                rewardedVideoCache = false;
                if (!TextUtils.isEmpty(adUnitType)) {
                    rewardedVideoCache = adUnitType.equalsIgnoreCase("rewarded_video");
                }
            }
            return rewardedVideoCache;
        }

        /**
         * Computed once: true only when type equals rewardedVideo ignoring case; empty or null
         * gives false.
         */
        public final boolean isRewardedVideoType() {
            if (null == rewardedVideoTypeCache) {
                rewardedVideoTypeCache = false;
                if (!TextUtils.isEmpty(type)) {
                    rewardedVideoTypeCache = type.equalsIgnoreCase("rewardedVideo");
                }
            }
            return rewardedVideoTypeCache;
        }

    }


}
