/*
 * The quiz's presenter calls: load a quiz by position and send an answer.
 */
package app.rewards.view

import app.mvp.contract.MvpPresenter

interface QuizContract : MvpPresenter<QuizView> {
    fun submitAnswer(quizId: Int, answerId: Int)
    fun loadQuiz(position: Int)
}
