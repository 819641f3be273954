package app.network

import android.os.Handler
import android.os.Looper
import app.util.AdPrefs
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/**
 * The app's server client. Each request carries the saved session token; answers come back on the
 * main thread.
 */
object ApiClient {

    /** The server's address, a setting: a run or a test points it at its own server. */
    @JvmStatic
    var baseUrl = "https://api.cashrewards.example/"
        set(value) {
            // Setting the address rebuilds the service. Anyone still holding the old service keeps
            // the old address.
            field = value
            service = create()
        }

    /**
     * This is declared after baseUrl, so create() sees the address while the object initializes.
     */
    @JvmField
    var service: ApiService = create()

    private fun create(): ApiService {
        val client = OkHttpClient.Builder()
            .addInterceptor { chain ->
                val token = AdPrefs.prefs.getString("pref.token", "") ?: ""
                // The token is read on every request, so a newly saved token applies without
                // rebuilding the client.
                chain.proceed(chain.request().newBuilder().header("Authorization", "Bearer $token").build())
            }
            .build()
        // Callbacks are posted to the main looper, so they may touch views directly.
        return Retrofit.Builder()
            .baseUrl(baseUrl)
            .client(client)
            .callbackExecutor { Handler(Looper.getMainLooper()).post(it) }
            .addConverterFactory(GsonConverterFactory.create())
            .build()
            .create(ApiService::class.java)
    }
}
