/*
 * A Retrofit interface: each method names an HTTP method and a path relative to ApiClient's base
 * URL, and returns a Call that is sent only when it is enqueued or executed. @FormUrlEncoded
 * routes send their @Field arguments as form fields, @Query arguments go in the URL, and @Body
 * items are turned into JSON by the Gson converter that ApiClient adds.
 */
package app.network

import net.mirinix.android.data.models.profile.LeaderBoard
import net.mirinix.android.data.models.profile.ProfileItem
import net.mirinix.android.data.models.withdrawal.WithdrawalBuyCardItem
import net.mirinix.android.data.models.withdrawal.WithdrawalUseCardItem
import net.mirinix.android.data.responses.AuthResponse
import net.mirinix.android.data.responses.BalanceDetailsResponse
import net.mirinix.android.data.responses.BalanceSimple
import net.mirinix.android.data.responses.EmptyResponse
import net.mirinix.android.data.responses.GetCountriesResponse
import net.mirinix.android.data.responses.MarathonResponseItem
import net.mirinix.android.data.responses.PartnerResponseItem
import net.mirinix.android.data.responses.ProfileResponse
import net.mirinix.android.data.responses.QuizQuestionsResponseItem
import net.mirinix.android.data.responses.ReferralResponse
import net.mirinix.android.data.responses.TaskResponseItem
import net.mirinix.android.data.responses.WithdrawalInventoryResponse
import net.mirinix.android.data.responses.WithdrawalNewCardsResponse
import okhttp3.RequestBody
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

/**
 * The routes of the app's server. The session token goes in the Authorization header (ApiClient).
 */
interface ApiService {

    /**
     * The device goes in the query string as device=… rather than in a body.
     */
    @GET("countries")
    fun getCountries(@Query("device") device: String): Call<GetCountriesResponse>

    /**
     * Sign-in sends the device and the chosen country as form fields. The client still adds an
     * Authorization header, holding whatever token is saved, or an empty one before any sign-in.
     */
    @FormUrlEncoded
    @POST("auth")
    fun auth(@Field("device") device: String, @Field("country") country: String): Call<AuthResponse>

    /**
     * The promo code goes up as the form field promo, and the answer carries no data.
     */
    @FormUrlEncoded
    @POST("promo")
    fun activatePromo(@Field("promo") promo: String): Call<EmptyResponse>

    @POST("marathon/refresh")
    fun refreshMarathon(): Call<EmptyResponse>

    @GET("marathon")
    fun loadMarathon(): Call<MarathonResponseItem>

    // the main screen: balance, push token
    @GET("balance")
    fun getBalance(): Call<Float>

    /**
     * The push token goes up as the form field token.
     */
    @FormUrlEncoded
    @POST("token")
    fun sendToken(@Field("token") token: String): Call<EmptyResponse>

    // lucky wheel and scratch tickets
    @FormUrlEncoded
    @POST("pay")
    fun submitOffer(@Field("amount") amount: Int): Call<ResponseBody>

    /**
     * Like pay, claim and win post an amount as a form field and return the raw ResponseBody,
     * which the caller must read and close.
     */
    @FormUrlEncoded
    @POST("claim")
    fun claimOffer(@Field("amount") amount: Int): Call<ResponseBody>

    @FormUrlEncoded
    @POST("win")
    fun sendWinResult(@Field("amount") amount: Int): Call<ResponseBody>

    // tasks, marathon, task screen, quiz
    @POST("marathon/claim")
    fun claimMarathon(): Call<EmptyResponse>

    /**
     * The timer id goes in the query string, and the answer is a bare number that is parsed as a
     * Float.
     */
    @GET("progress")
    fun loadProgress(@Query("timer") timerId: Int): Call<Float>

    @GET("tasks")
    fun loadTasks(): Call<List<TaskResponseItem>>

    @GET("tasks/active")
    fun loadActiveTasks(): Call<List<TaskResponseItem>>

    @GET("partners")
    fun loadPartners(): Call<List<PartnerResponseItem>>

    /** The screenshot goes as a multipart body with the image in its "screen" part. */
    @POST("tasks/screen")
    fun submitScreen(@Query("id") taskId: Int, @Body screen: RequestBody): Call<EmptyResponse>

    /**
     * Completing a task returns the updated TaskResponseItem, while dismissing one returns nothing
     * to read.
     */
    @FormUrlEncoded
    @POST("tasks/complete")
    fun completeTask(@Field("id") id: Int): Call<TaskResponseItem>

    @FormUrlEncoded
    @POST("tasks/dismiss")
    fun dismissTask(@Field("id") id: Int): Call<EmptyResponse>

    @GET("quiz")
    fun loadQuiz(@Query("position") position: Int): Call<QuizQuestionsResponseItem>

    /**
     * The quiz id and the answer id are sent as the form fields quiz and answer.
     */
    @FormUrlEncoded
    @POST("quiz/answer")
    fun submitAnswer(@Field("quiz") quizId: Int, @Field("answer") answerId: Int): Call<EmptyResponse>

    // profile, settings, balance details, referral
    @GET("balance/details")
    fun loadBalanceDetails(): Call<BalanceDetailsResponse>

    @GET("referral")
    fun loadReferral(): Call<ReferralResponse>

    @GET("profile")
    fun loadProfile(): Call<ProfileResponse>

    /**
     * This uses the same path as loadProfile but with POST, and the ProfileItem is sent as a JSON
     * body.
     */
    @POST("profile")
    fun updateProfile(@Body item: ProfileItem): Call<EmptyResponse>

    // withdrawals
    @GET("withdrawal/inventory")
    fun loadInventory(): Call<List<WithdrawalInventoryResponse>>

    @GET("withdrawal/cards")
    fun loadNewCards(): Call<WithdrawalNewCardsResponse>

    /**
     * The buy and use items go as JSON bodies. The EmptyResponse carries no data, so success is
     * known from the status code.
     */
    @POST("withdrawal/buy")
    fun buyCard(@Body item: WithdrawalBuyCardItem): Call<EmptyResponse>

    @POST("withdrawal/use")
    fun withdraw(@Body item: WithdrawalUseCardItem): Call<EmptyResponse>

    // leaderboard and games
    @GET("leaderboard")
    fun getLeaderboard(): Call<LeaderBoard>

    /**
     * Call<Any> makes Gson give back untyped maps, lists, strings and doubles, which the caller
     * must pick apart itself.
     */
    @GET("leaderboard/rewards")
    fun getLeaderboardRewards(): Call<Any>

    /**
     * The history comes back in the same LeaderBoard shape as the current board.
     */
    @GET("leaderboard/history")
    fun getLeaderboardHistory(): Call<LeaderBoard>

    /** Adds the amount of coins that the kind of reward (1 a web game's minute, 2 a video) brings. */
    @FormUrlEncoded
    @POST("reward")
    fun addReward(@Field("type") type: Int, @Field("amount") amount: Float): Call<BalanceSimple>
}
