/*
 * Drives the quiz screen under Robolectric against a local AppServer that each test starts fresh
 * and stops afterwards. The first test opens the quiz from the first top card of the tasks tab. It
 * answers the first question right and the second wrong, and checks that the award is paid once.
 * The second test marks every quiz as answered so the server has none to give, then checks that
 * tapping an answer sends no request.
 */
package net.mirinix.android.screens

import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.scratch.ui.row
import app.scratch.ui.settle
import app.scratch.ui.signIn
import app.scratch.ui.startTasksTab
import com.game.cash.rewards.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import server.app.AppServer

@RunWith(RobolectricTestRunner::class)
class QuizActivityTest {

    private lateinit var server: AppServer

    @Before
    fun setUp() {
        server = AppServer().start()
    }

    @After
    fun tearDown() {
        server.stop()
    }

    @Test
    fun quizCardOpensTheQuizAndItsAnswersAreScored() {
        val user = signIn(server)
        val tab = startTasksTab(user, server)
        tab.findViewById<RecyclerView>(R.id.rvTasksTopCards).row(0).findViewById<View>(R.id.tvTasksPrimaryButton).performClick()
        // The quiz is built from the intent that the card's click recorded on the tab, so it gets
        // whatever extras the card put there.
        val quiz = Robolectric.buildActivity(QuizActivity::class.java, shadowOf(tab).nextStartedActivity).setup().get()
        val question = quiz.findViewById<TextView>(R.id.tvQuizQuestion)
        // The question loads asynchronously, so the test waits for its text before it checks the
        // answer buttons.
        settle { question.text.toString() == "Which planet is the largest?" }
        assertEquals("Jupiter", quiz.findViewById<Button>(R.id.answer_B).text.toString())

        quiz.findViewById<View>(R.id.answer_B).performClick()
        assertEquals("How many days has a leap year?", question.text.toString())
        // A right answer raises the balance by exactly one quizAward.
        settle { user.balance == server.quizAward }
        // a wrong answer earns nothing, and the last question closes the quiz
        quiz.findViewById<View>(R.id.answer_A).performClick()
        // Waits until the server has recorded both answers; the balance must still equal a single
        // award.
        settle { user.quizAnswered.size == 2 }
        assertEquals(true, quiz.isFinishing)
        assertEquals(server.quizAward, user.balance)
    }

    @Test
    fun withNoQuizLeftTheServersMessageShowsAndTheBlankAnswersSendNothing() {
        val user = signIn(server)
        // Marks these quiz ids as already answered on the server, so GET /quiz finds none left.
        user.quizAnswered += listOf(100, 110, 200)
        val quiz = Robolectric.buildActivity(QuizActivity::class.java).setup().get()
        settle { ShadowToast.getTextOfLatestToast() == "No quiz left" }
        quiz.findViewById<View>(R.id.answer_A).performClick()
        // Only the load request reaches the server; an answer click on an empty quiz posts
        // nothing.
        assertEquals(listOf("GET /quiz"), server.requests)
    }
}
