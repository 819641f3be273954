/*
 * Sends a chosen answer for a quiz, and loads the quiz at a given position, showing its unique
 * number together with its items in the view.
 */
package app.rewards.presenter

import app.network.ApiCallback
import app.network.ApiClient
import app.rewards.view.QuizView
import app.rewards.view.QuizContract
import net.mirinix.android.data.responses.EmptyResponse
import net.mirinix.android.data.responses.QuizQuestionsResponseItem

class QuizPresenter(val view: QuizView) : QuizContract {

    override fun submitAnswer(quizId: Int, answerId: Int) {
        ApiClient.service.submitAnswer(quizId, answerId).enqueue(object : ApiCallback<EmptyResponse>(view) {
            // The answer reply is accepted without telling the view anything.
            override fun onSuccess(body: EmptyResponse) { }
        })
    }

    /**
     * The position goes to loadQuiz unchanged; there is no range check here, so an out-of-range
     * value is left to the server.
     */
    override fun loadQuiz(position: Int) {
        ApiClient.service.loadQuiz(position).enqueue(object : ApiCallback<QuizQuestionsResponseItem>(view) {
            override fun onSuccess(body: QuizQuestionsResponseItem) {
                view.showQuiz(body.quizUniqueNumber , body.items)
            }

        })
    }
}
