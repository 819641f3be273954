// Stand-in for the app's own server, which can't be had: the routes that the app's client calls
// (the start's countries, sign-in, promo codes and marathon, and each screen's routes). It listens
// on 127.0.0.1, keeps users, tokens, balances, promo codes and progress, and computes every answer
// from that state and its seed data. Refusals answer a 4xx status with a plain-text reason.
package server.app

import com.google.gson.Gson
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import okio.ByteString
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
        var pushToken: String? = null

        // tasks, marathon, task screen, quiz
        val screens = mutableMapOf<Int, ByteString>()
        val tasksDone = mutableSetOf<Int>()
        val tasksDismissed = mutableSetOf<Int>()
        val quizAnswered = mutableSetOf<Int>()

        // profile, settings, balance details, referral
        var videosWatched = 0
        var referralEarned = 0
        var referralPaid = 0

        // withdrawals
        val cards = mutableListOf<Card>()
        val withdrawals = mutableListOf<Withdrawal>()

        // leaderboard and games
        var name = "Player $id"
        var paid = 0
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
        // Read only when a route asks for it, so that a multipart body stays whole for its route.
        val text by lazy { request.body.readUtf8() }
        val form by lazy { text.split('&').filter { '=' in it }
            .associate { URLDecoder.decode(it.substringBefore('='), "UTF-8") to URLDecoder.decode(it.substringAfter('='), "UTF-8") } }
        val user = users.find { request.getHeader("Authorization") == "Bearer ${it.token}" }
        return when (route) {
            "GET /countries" -> countries(url.queryParameter("device").orEmpty())
            "POST /auth" -> auth(form["device"].orEmpty(), form["country"].orEmpty())
            "POST /promo" -> user?.let { activatePromo(it, form["promo"].orEmpty()) }
            "POST /marathon/refresh" -> user?.let { refreshMarathon(it) }
            "GET /marathon" -> user?.let { marathon(it) }
            // the main screen: balance, push token
            "GET /balance" -> user?.let { json(it.balance) }
            "POST /token" -> user?.let { sendToken(it, form["token"].orEmpty()) }

            // lucky wheel and scratch tickets
            "POST /pay" -> user?.let { pay(it, form["amount"]?.toIntOrNull()) }
            "POST /claim" -> user?.let { credit(it, form["amount"]?.toIntOrNull(), 1) }
            "POST /win" -> user?.let { credit(it, form["amount"]?.toIntOrNull(), 0) }

            // tasks, marathon, task screen, quiz
            "POST /marathon/claim" -> user?.let { claimMarathon(it) }
            "GET /progress" -> user?.let { progress(it, url.queryParameter("timer")?.toIntOrNull()) }
            "GET /tasks" -> user?.let { u -> json(tasks.filter { it.id !in u.screens && isOpen(u, it) }) }
            "GET /tasks/active" -> user?.let { u -> json(tasks.filter { it.id in u.screens && isOpen(u, it) }) }
            "GET /partners" -> user?.let { json(partners) }
            "POST /tasks/screen" -> user?.let { receiveScreen(it, url.queryParameter("id")?.toIntOrNull(), request) }
            "POST /tasks/complete" -> user?.let { completeTask(it, form["id"]?.toIntOrNull()) }
            "POST /tasks/dismiss" -> user?.let { u -> openTask(u, form["id"]?.toIntOrNull())
                ?.let { u.tasksDismissed += it.id; json(emptyMap<String, Any>()) } ?: refuse(404, "No such task") }
            "GET /quiz" -> user?.let { quiz(it, url.queryParameter("position")?.toIntOrNull() ?: -1) }
            "POST /quiz/answer" -> user?.let { answerQuiz(it, form["quiz"]?.toIntOrNull(), form["answer"]?.toIntOrNull() ?: -1) }

            // profile, settings, balance details, referral
            "GET /profile" -> user?.let { profile(it) }
            "POST /profile" -> user?.let { updateProfile(it, gson.fromJson(request.body.readUtf8(), Map::class.java)) }
            "GET /balance/details" -> user?.let { json(mapOf("balance" to it.balance, "paid" to it.paid)) }
            "GET /referral" -> user?.let { referral(it) }

            // withdrawals
            "GET /withdrawal/inventory" -> user?.let { json(it.cards.map { c -> mapOf("method_id" to c.method.id,
                "id" to c.id, "method_name" to c.method.title, "amount" to c.amount) }) }
            "GET /withdrawal/cards" -> user?.let { json(mapOf("methods" to methods, "nominals" to nominals, "rate" to rate)) }
            "POST /withdrawal/buy" -> user?.let { buyCard(it, gson.fromJson(request.body.readUtf8(), Map::class.java)) }
            "POST /withdrawal/use" -> user?.let { useCard(it, gson.fromJson(request.body.readUtf8(), Map::class.java)) }

            // leaderboard and games
            "GET /leaderboard" -> user?.let { leaderboard(it) }
            "GET /leaderboard/rewards" -> user?.let { leaderboardRewards() }
            "GET /leaderboard/history" -> user?.let { leaderboardHistory(it) }
            "POST /reward" -> user?.let { addReward(it, form["type"]?.toIntOrNull(), form["amount"]?.toFloatOrNull()) }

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
    /** The device's push token, kept for the user (a new one replaces the old). */
    private fun sendToken(user: User, token: String): MockResponse {
        if (token.isEmpty()) return refuse(400, "No token")
        user.pushToken = token
        return json(emptyMap<String, Any>())
    }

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
    class Task(val id: Int, val title: String, val award: Int, val type: Int, val rateType: Int,
               val trackingLink: String, val packageName: String, val keywords: List<String>)
    class Partner(val id: Int, val title: String, val wall: String)
    class Question(val text: String, val answers: List<String>, val correct: Int)
    class Quiz(val id: Int, val questions: List<Question>)

    // Seed data: a direct task by link, a search task and a direct task by package name (both ask
    // for a rating and so for a screenshot), the bundled offer walls, and two quizzes.
    val tasks = listOf(
        Task(1, "Install Word Crush", 150, 0, 0, "https://tracking.example/word-crush", "com.example.wordcrush", emptyList()),
        Task(2, "Find Fit Steps", 200, 1, 1, "", "com.example.fitsteps", listOf("fit steps", "step counter")),
        Task(3, "Rate Solitaire Day", 120, 0, 2, "", "com.example.solitaire", emptyList())
    )
    val partners = listOf(Partner(1, "Adscend offers", "adscend"), Partner(2, "OfferToro", "offertoro"),
        Partner(3, "Persona.ly offer wall", "persona"), Partner(4, "Seldara offer wall", "adservice"))
    val quizzes = listOf(
        Quiz(1, listOf(Question("Which planet is the largest?", listOf("Mars", "Jupiter", "Venus", "Earth"), 1),
            Question("How many days has a leap year?", listOf("365", "364", "366", "360"), 2))),
        Quiz(2, listOf(Question("What is the capital of Japan?", listOf("Osaka", "Kyoto", "Tokyo", "Seoul"), 2)))
    )
    val quizAward = 5

    /** Today's marathon reward, once, when the marathon has a day. */
    private fun claimMarathon(user: User): MockResponse {
        if (user.day == 0 || user.claimed) return refuse(409, "Today's reward is already claimed")
        user.claimed = true
        user.balance += awards[user.day - 1]
        return json(emptyMap<String, Any>())
    }

    /** The share of the marathon's days whose reward is claimed; the timer is the marathon's id. */
    private fun progress(user: User, timer: Int?): MockResponse {
        if (timer != user.marathonId || user.day == 0) return refuse(404, "No such marathon")
        return json((user.day - if (user.claimed) 0 else 1).toFloat() / awards.size)
    }

    private fun isOpen(user: User, task: Task) = task.id !in user.tasksDone && task.id !in user.tasksDismissed

    private fun openTask(user: User, id: Int?) = tasks.find { it.id == id && isOpen(user, it) }

    /** Keeps the image of the multipart body's "screen" part; the task becomes active. */
    private fun receiveScreen(user: User, id: Int?, request: RecordedRequest): MockResponse {
        val task = openTask(user, id) ?: return refuse(404, "No such task")
        val boundary = request.getHeader("Content-Type").orEmpty().substringAfter("boundary=", "")
        val body = request.body
        val part = body.indexOf(ByteString.encodeUtf8("name=\"screen\""))
        if (boundary.isEmpty() || part < 0) return refuse(400, "No screenshot")
        val start = body.indexOf(ByteString.encodeUtf8("\r\n\r\n"), part) + 4
        val end = body.indexOf(ByteString.encodeUtf8("\r\n--$boundary"), start)
        if (end <= start) return refuse(400, "The screenshot is empty")
        user.screens[task.id] = body.snapshot().substring(start.toInt(), end.toInt())
        return json(emptyMap<String, Any>())
    }

    /** A task that asks for a rating needs its screenshot first; the award goes to the balance. */
    private fun completeTask(user: User, id: Int?): MockResponse {
        val task = openTask(user, id) ?: return refuse(404, "No such task")
        if (task.rateType != 0 && task.id !in user.screens) return refuse(400, "Send the screenshot of your rating first")
        user.tasksDone += task.id
        user.balance += task.award
        return json(task)
    }

    /** The quiz at the position among those with questions left, with those questions. */
    private fun quiz(user: User, position: Int): MockResponse {
        val open = quizzes.map { quiz -> quiz to quiz.questions.indices.filter { quiz.id * 100 + it * 10 !in user.quizAnswered } }
            .filter { it.second.isNotEmpty() }
        val (quiz, left) = open.getOrNull(position) ?: return refuse(404, "No quiz left")
        return json(mapOf("quizUniqueNumber" to quiz.id, "items" to left.map { i ->
            mapOf("question" to quiz.questions[i].text, "answers" to quiz.questions[i].answers.mapIndexed { a, text ->
                mapOf("id" to quiz.id * 100 + i * 10 + a, "text" to text) })
        }))
    }

    /** An answer id is quiz * 100 + question * 10 + answer; a right answer earns the quiz award. */
    private fun answerQuiz(user: User, quizId: Int?, answer: Int): MockResponse {
        val question = quizzes.find { it.id == quizId && answer / 100 == quizId }?.questions?.getOrNull(answer % 100 / 10)
        if (question == null || answer % 10 >= question.answers.size) return refuse(400, "No such answer")
        if (!user.quizAnswered.add(answer / 10 * 10)) return refuse(409, "This question is already answered")
        if (answer % 10 == question.correct) user.balance += quizAward
        return json(emptyMap<String, Any>())
    }

    // profile, settings, balance details, referral
    // The coins earned (balance and paid) and the videos watched that finish each level.
    val profileSteps = listOf(1000, 5000, 20000, 50000)
    val videoSteps = listOf(10, 50, 100, 500)

    private fun profile(user: User) = json(mapOf("profileItem" to mapOf("name" to user.name),
        "progress" to mapOf("profile" to progress(user.balance + user.paid, profileSteps),
            "videos" to progress(user.videosWatched, videoSteps), "referrals" to progress(user.referrals, referralSteps))))

    private fun updateProfile(user: User, body: Map<*, *>): MockResponse {
        val name = (body["name"] as? String)?.trim()
        if (name.isNullOrEmpty()) return refuse(400, "The name is empty")
        user.name = name
        return json(emptyMap<String, Any>())
    }

    // The referrals that finish each level, and the share of the friends' coins at each level.
    val referralSteps = listOf(5, 10, 25, 50)
    val referralAwards = listOf(5, 10, 15, 20, 25)

    /** The level that a count reaches over the steps, and the progress towards the next step. */
    fun progress(count: Int, steps: List<Int>): Map<String, Any> {
        val level = steps.count { count >= it }
        val from = steps.getOrElse(level - 1) { 0 }
        val to = steps.getOrElse(level) { steps.last() }
        val current = if (level == steps.size) to - from else count - from
        return mapOf("level" to level + 1, "currentProgress" to current, "maxProgress" to to - from,
            "percent" to if (to == from) 100f else current * 100f / (to - from))
    }

    private fun referral(user: User): MockResponse {
        val referrals = progress(user.referrals, referralSteps)
        return json(mapOf("referrals" to referrals, "balance" to user.referralEarned,
            "award" to referralAwards[referrals["level"] as Int - 1], "paid" to user.referralPaid))
    }

    // withdrawals
    class Method(val id: Int, val title: String)
    class Card(val id: Int, val method: Method, val amount: Int)
    class Withdrawal(val card: Card, val purse: String)

    // The payout methods offered, the nominals of a card (one costs nominal * 100 coins) and the
    // rate of a nominal in the payout's currency.
    val methods = listOf(Method(1, "WebMoney"), Method(2, "Yandex.Money"))
    var nominals = listOf(1f, 5f, 10f, 25f)
    val rate = 74.5f
    private var cardIds = 0

    /** A card of a method for an amount of coins, paid from the balance. */
    private fun buyCard(user: User, body: Map<*, *>): MockResponse {
        val method = methods.find { it.id == (body["cardId"] as? Double)?.toInt() } ?: return refuse(404, "Unknown card")
        val amount = (body["amount"] as? Double)?.toInt() ?: 0
        if (nominals.none { it * 100 == amount.toFloat() }) return refuse(400, "Unknown nominal")
        if (user.balance < amount) return refuse(402, "Not enough coins")
        user.balance -= amount
        user.cards += Card(++cardIds, method, amount)
        return json(emptyMap<String, Any>())
    }

    /** Pays a card of the user out to the purse; the card is used up and its amount counts as paid. */
    private fun useCard(user: User, body: Map<*, *>): MockResponse {
        val card = user.cards.find { it.id == (body["id"] as? Double)?.toInt() } ?: return refuse(404, "Unknown card")
        val purse = body["data"] as? String
        if (purse.isNullOrBlank()) return refuse(400, "No purse")
        user.cards -= card
        user.paid += card.amount
        user.withdrawals += Withdrawal(card, purse)
        return json(emptyMap<String, Any>())
    }

    // leaderboard and games
    class LeaderRow(val id: Int, val name: String, val balance: Int, val paid: Int)

    /** The week's prizes for places 1, 2 and 3, paid when the week closes; the board's length. */
    val prizes = listOf(5000, 3000, 1000)
    val boardSize = 10
    /** The Monday of the running week, and the closed week's board (null until a week closed). */
    var week: LocalDate = LocalDate.now().with(java.time.DayOfWeek.MONDAY)
    var lastWeek: List<LeaderRow>? = null

    /** Everyone by balance plus paid, highest first. */
    private fun board() = users.map { LeaderRow(it.id, it.name, it.balance, it.paid) }
        .sortedByDescending { it.balance + it.paid }

    /** Closes the running week: its board becomes the history and the top three get the prizes. */
    @Synchronized
    fun closeWeek() {
        val rows = board()
        rows.zip(prizes).forEach { (row, prize) -> users.first { it.id == row.id }.balance += prize }
        lastWeek = rows
        week = LocalDate.now().with(java.time.DayOfWeek.MONDAY)
    }

    private fun checkWeek() {
        if (week != LocalDate.now().with(java.time.DayOfWeek.MONDAY)) closeWeek()
    }

    /** The first rows, and the user's own row with its place; a user not on the board has no place. */
    private fun boardAnswer(rows: List<LeaderRow>?, user: User): MockResponse {
        val place = rows.orEmpty().indexOfFirst { it.id == user.id }
        val own = rows?.getOrNull(place)
        val me = mapOf("name" to user.name, "balance" to (own?.balance ?: 0), "paid" to (own?.paid ?: 0),
            "place" to (if (place < 0) null else place + 1))
        return json(mapOf("me" to me, "top" to rows?.take(boardSize)?.map {
            mapOf("name" to it.name, "balance" to it.balance, "paid" to it.paid)
        }))
    }

    private fun leaderboard(user: User): MockResponse {
        checkWeek()
        return boardAnswer(board(), user)
    }

    private fun leaderboardHistory(user: User): MockResponse {
        checkWeek()
        return boardAnswer(lastWeek, user)
    }

    /** The prizes and the time left in the running week. */
    private fun leaderboardRewards(): MockResponse {
        checkWeek()
        val left = java.time.Duration.between(java.time.LocalDateTime.now(), week.plusWeeks(1).atStartOfDay())
        return json(mapOf("rewards" to prizes, "left" to "%dd %dh".format(left.toDays(), left.toHours() % 24)))
    }

    /**
     * A web game's minute (type 1) or a watched video (type 2) adds its coins to the balance; the
     * swipe game's score (type 3) is in dollars, at the leaderboard's rate of 1000 coins a dollar.
     */
    private fun addReward(user: User, type: Int?, amount: Float?): MockResponse {
        if (type !in listOf(1, 2, 3) || amount == null || amount <= 0) return refuse(400, "Unknown reward")
        user.balance += Math.round(if (type == 3) amount * 1000 else amount)
        return json(mapOf("balance" to user.balance))
    }

    private fun json(body: Any) = MockResponse().setHeader("Content-Type", "application/json").setBody(gson.toJson(body))

    private fun refuse(code: Int, reason: String) = MockResponse().setResponseCode(code).setBody(reason)
}
