package net.mirinix.android.screens

import android.view.View
import android.widget.Button
import android.widget.TextView
import app.listeners.QuizCloseListener
import app.listeners.QuizExitListener
import app.mvp.activity.BaseActivity
import app.rewards.presenter.QuizPresenter
import app.rewards.view.QuizView
import com.game.cash.rewards.R
import net.mirinix.android.data.responses.QuizQuestionsResponseItem
import unnamed.QuizAnswerClickListener

/**
 * The next quiz the user has not finished: one question at a time with its four answers; an answer
 * is sent and the next question shown, and the screen closes after the last one.
 */
class QuizActivity : BaseActivity<QuizPresenter>(), QuizView {

    private val answerButtons = listOf(R.id.answer_A, R.id.answer_B, R.id.answer_C, R.id.answer_D)
    private var quizId = 0
    private var questions = emptyList<QuizQuestionsResponseItem.Question>()
    private var current = 0

    override fun createPresenter() = QuizPresenter(this)

    override fun getLayoutId() = R.layout.activity_quiz

    override fun initViews() {
        findViewById<View>(R.id.ivQuizClose).setOnClickListener(QuizCloseListener(this))
        findViewById<View>(R.id.btnQuizExit).setOnClickListener(QuizExitListener(this))
        showProgress()
        // The progress stays until showQuiz delivers the questions.
        presenter.loadQuiz(0)
    }

    override fun showQuiz(quizUniqueNumber: Int, items: List<QuizQuestionsResponseItem.Question>) {
        quizId = quizUniqueNumber
        questions = items
        // Reset to 0 so that a newly delivered quiz starts at its first question.
        current = 0
        // the answers take taps once a quiz has come
        answerButtons.forEachIndexed { i, id -> findViewById<View>(id).setOnClickListener(QuizAnswerClickListener(i, this)) }
        showQuestion()
    }

    private fun showQuestion() {
        // Needs current below questions.size; an empty question list throws here.
        val question = questions[current]
        findViewById<TextView>(R.id.tvQuizQuestion).text = question.question
        // Every question needs at least four answers, or this throws.
        answerButtons.forEachIndexed { i, id -> findViewById<Button>(id).text = question.answers[i].text }
    }

    companion object {
        /** Sends the answer whose text the button shows, then moves on to the next question. */
        @JvmStatic
        fun submitAnswer(activity: QuizActivity, answer: String, view: View) = with(activity) {
            // The answer is found by its text: first throws when no answer has that text, and of
            // two equal texts the first one's id is sent.
            presenter.submitAnswer(quizId, questions[current].answers.first { it.text == answer }.id)
            // current moves on before the check, so after the last question the screen finishes
            // instead of reading past the list.
            if (++current < questions.size) showQuestion() else finish()
        }
    }
}
