package app.network

import net.mirinix.android.data.responses.AuthResponse
import net.mirinix.android.data.responses.EmptyResponse
import net.mirinix.android.data.responses.GetCountriesResponse
import net.mirinix.android.data.responses.MarathonResponseItem
import retrofit2.Call
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

/**
 * The routes of the app's server. The session token goes in the Authorization header (ApiClient).
 */
interface ApiService {

    @GET("countries")
    fun getCountries(@Query("device") device: String): Call<GetCountriesResponse>

    @FormUrlEncoded
    @POST("auth")
    fun auth(@Field("device") device: String, @Field("country") country: String): Call<AuthResponse>

    @FormUrlEncoded
    @POST("promo")
    fun activatePromo(@Field("promo") promo: String): Call<EmptyResponse>

    @POST("marathon/refresh")
    fun refreshMarathon(): Call<EmptyResponse>

    @GET("marathon")
    fun loadMarathon(): Call<MarathonResponseItem>

    // the main screen: balance, push token

    // lucky wheel and scratch tickets

    // tasks, marathon, task screen, quiz

    // profile, settings, balance details, referral
    @GET("balance/details")
    fun loadBalanceDetails(): Call<net.mirinix.android.data.responses.BalanceDetailsResponse>

    @GET("referral")
    fun loadReferral(): Call<net.mirinix.android.data.responses.ReferralResponse>

    // withdrawals
    @GET("withdrawal/inventory")
    fun loadInventory(): Call<List<net.mirinix.android.data.responses.WithdrawalInventoryResponse>>

    @GET("withdrawal/cards")
    fun loadNewCards(): Call<net.mirinix.android.data.responses.WithdrawalNewCardsResponse>

    @POST("withdrawal/buy")
    fun buyCard(@retrofit2.http.Body item: net.mirinix.android.data.models.withdrawal.WithdrawalBuyCardItem): Call<EmptyResponse>

    @POST("withdrawal/use")
    fun withdraw(@retrofit2.http.Body item: net.mirinix.android.data.models.withdrawal.WithdrawalUseCardItem): Call<EmptyResponse>

    // leaderboard and games

    // videos tab
}
