/*
 * The quiz as its presenter sees it: a quiz's number and its questions.
 */
package app.rewards.view

import app.mvp.contract.MvpView
import net.mirinix.android.data.responses.QuizQuestionsResponseItem

interface QuizView : MvpView {
    fun showQuiz(quizUniqueNumber: Int, items: List<QuizQuestionsResponseItem.Question>)
}
