/*
 * Retrofit interface whose relative paths resolve against the client's baseUrl. The reporting
 * calls return no body, the lookups return ApiResponse envelopes, and two methods fetch any
 * absolute URL.
 */
package com.seldara.android.internal.network;

import com.seldara.android.internal.data.AdItem;
import com.seldara.android.internal.data.OfferCompletion;
import com.seldara.android.internal.data.SessionData;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

import okhttp3.ResponseBody;

public interface ApiService {
    @GET("wallopen")
    Call<Void> openWall();

    @GET("click")
    Call<Void> reportClick(@Query("cid") long adId);

    @GET("videoplay")
    Call<Void> reportVideoPlay(@Query("cid") long adId, @Query("videoCacheID") String cacheId);

    @GET("videocomplete")
    Call<Void> reportVideoComplete(@Query("cid") long adId, @Query("videoCacheID") String cacheId);

    @GET
    @Streaming
    Call<ResponseBody> downloadUrlStreaming(@Url String url);

    @GET
    Call<ResponseBody> downloadUrl(@Url String url);

    @GET("session")
    Call<ApiResponse<SessionData>> getSession();

    @GET("statuscheck")
    Call<ApiResponse<Boolean>> checkStatus(@Query("ids") String ids);

    @GET("checkforoffercompletion")
    Call<ApiResponse<OfferCompletion.Result>> checkOfferCompletion(@Query("salt") String appSalt);

    /**
     * Both flags are sent as true or false query values.
     */
    @GET("cache")
    Call<ApiResponse<List<AdItem>>> getCacheAds(
            @Query("standard") boolean standard,
            @Query("rewarded") boolean rewarded
    );
}
