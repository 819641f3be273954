// Stand-in for the app's own server, which can't be had: the routes that the app's start calls
// (countries, sign-in, promo codes, the marathon and its daily refresh). It listens on 127.0.0.1,
// keeps users, tokens, promo codes and marathon progress, and computes every answer from that
// state and its seed data. Refusals answer a 4xx status with a plain-text reason.
package server.app

import com.google.gson.Gson
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import java.net.InetAddress
import java.net.URLDecoder
import java.time.LocalDate
import java.util.UUID

class AppServer : Dispatcher() {

    class Country(val code: String, val nameEn: String, val nameRu: String)

    class User(val id: Int, val device: String, var country: String) {
        var token = UUID.randomUUID().toString()
        val promoFirst = "CR%04d".format(id)
        val promoSecond = "FR%04d".format(id)
        var balance = 0
        var referrals = 0
        var promoUsed = false
        var marathonId = 0
        var day = 0
        var claimed = false
        var lastVisit: LocalDate? = null
        // the main screen: balance, push token

        // lucky wheel and scratch tickets

        // tasks, marathon, task screen, quiz

        // profile, settings, balance details, referral

        // withdrawals

        // leaderboard and games

        // videos tab

    }

    // Seed data: the countries offered, the marathon's award for each day, the promo bonus and one
    // user who signed up before (the owner of the promo codes CR0001 and FR0001).
    val countries = listOf(
        Country("US", "United States", "США"),
        Country("DE", "Germany", "Германия"),
        Country("RU", "Russia", "Россия"),
        Country("BR", "Brazil", "Бразилия"),
        Country("IN", "India", "Индия")
    )
    val awards = listOf(10, 20, 30, 40, 50, 75, 100)
    val promoBonus = 50
    val users = mutableListOf(User(1, "seed-device", "US"))
    private var marathons = 0

    private val gson = Gson()
    private val server = MockWebServer()

    val url: String get() = server.url("/").toString()
    val requests = mutableListOf<String>()

    fun start(): AppServer {
        server.dispatcher = this
        server.start(InetAddress.getByName("127.0.0.1"), 0)
        return this
    }

    fun stop() = server.shutdown()

    @Synchronized
    override fun dispatch(request: RecordedRequest): MockResponse {
        val url = request.requestUrl!!
        val route = "${request.method} ${url.encodedPath()}"
        requests += route
        val form = request.body.readUtf8().split('&').filter { '=' in it }
            .associate { URLDecoder.decode(it.substringBefore('='), "UTF-8") to URLDecoder.decode(it.substringAfter('='), "UTF-8") }
        val user = users.find { request.getHeader("Authorization") == "Bearer ${it.token}" }
        return when (route) {
            "GET /countries" -> countries(url.queryParameter("device").orEmpty())
            "POST /auth" -> auth(form["device"].orEmpty(), form["country"].orEmpty())
            "POST /promo" -> user?.let { activatePromo(it, form["promo"].orEmpty()) }
            "POST /marathon/refresh" -> user?.let { refreshMarathon(it) }
            "GET /marathon" -> user?.let { marathon(it) }
            // the main screen: balance, push token

            // lucky wheel and scratch tickets
            "POST /pay" -> user?.let { pay(it, form["amount"]?.toIntOrNull()) }
            "POST /claim" -> user?.let { credit(it, form["amount"]?.toIntOrNull(), 1) }
            "POST /win" -> user?.let { credit(it, form["amount"]?.toIntOrNull(), 0) }

            // tasks, marathon, task screen, quiz

            // profile, settings, balance details, referral

            // withdrawals

            // leaderboard and games

            // videos tab

            else -> refuse(404, "No route $route")
        } ?: refuse(401, "Sign in again")
    }

    /** A device that signed up before gets a new token with the countries; others only the list. */
    private fun countries(device: String): MockResponse {
        val user = users.find { device.isNotEmpty() && it.device == device }
            ?: return json(mapOf("countries" to countries))
        user.token = UUID.randomUUID().toString()
        return json(mapOf("token" to user.token, "countries" to countries,
            "promoCodePrimary" to user.promoFirst, "promoCodeSecondary" to user.promoSecond))
    }

    private fun auth(device: String, country: String): MockResponse {
        if (device.isEmpty()) return refuse(400, "No device id")
        if (countries.none { it.code == country }) return refuse(400, "Unknown country")
        val user = signUp(device, country)
        return json(mapOf("token" to user.token, "promoFirst" to user.promoFirst, "promoSecond" to user.promoSecond))
    }

    /** Signs the device in from the country, as a new user unless it signed up before. */
    @Synchronized
    fun signUp(device: String, country: String): User {
        val user = users.find { it.device == device } ?: User(users.size + 1, device, country).also { users += it }
        user.country = country
        user.token = UUID.randomUUID().toString()
        return user
    }

    /** Another user's code gives this user the bonus and that user a referral, once per user. */
    private fun activatePromo(user: User, code: String): MockResponse {
        val owner = users.find { it.promoFirst.equals(code, true) || it.promoSecond.equals(code, true) }
            ?: return refuse(404, "Unknown promo code")
        if (owner == user) return refuse(400, "This is your own promo code")
        if (user.promoUsed) return refuse(409, "You have already used a promo code")
        user.promoUsed = true
        user.balance += promoBonus
        owner.referrals++
        return json(emptyMap<String, Any>())
    }

    /**
     * Today's visit: the day after the last visit moves the marathon on by a day; a missed day, or
     * the end of the marathon, starts a new one from day 1. Another visit on the same day changes
     * nothing.
     */
    private fun refreshMarathon(user: User): MockResponse {
        val today = LocalDate.now()
        if (user.lastVisit != today) {
            if (user.lastVisit == today.minusDays(1) && user.day < awards.size) {
                user.day++
            } else {
                user.marathonId = ++marathons
                user.day = 1
            }
            user.claimed = false
            user.lastVisit = today
        }
        return json(emptyMap<String, Any>())
    }

    private fun marathon(user: User) = json(mapOf("id" to user.marathonId, "current" to user.day, "max" to awards.size,
        "status" to (if (user.claimed || user.day == 0) 0 else 1), "award" to awards))

    // the main screen: balance, push token

    // lucky wheel and scratch tickets
    /** A paid spin of the lucky wheel: its cost leaves the balance, which must hold it. */
    private fun pay(user: User, amount: Int?): MockResponse {
        if (amount == null || amount <= 0) return refuse(400, "Bad amount")
        if (user.balance < amount) return refuse(400, "The balance does not cover the spin")
        user.balance -= amount
        return json(mapOf("balance" to user.balance))
    }

    /** A prize of the wheel (from 1 coin) or a scratch ticket's win (from 0 coins) joins the balance. */
    private fun credit(user: User, amount: Int?, least: Int): MockResponse {
        if (amount == null || amount < least) return refuse(400, "Bad amount")
        user.balance += amount
        return json(mapOf("balance" to user.balance))
    }

    // tasks, marathon, task screen, quiz

    // profile, settings, balance details, referral

    // withdrawals

    // leaderboard and games

    // videos tab

    private fun json(body: Any) = MockResponse().setHeader("Content-Type", "application/json").setBody(gson.toJson(body))

    private fun refuse(code: Int, reason: String) = MockResponse().setResponseCode(code).setBody(reason)
}
