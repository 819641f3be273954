package net.mirinix.android.data.responses

/**
 * A quiz: its number, which the answers name, and the questions the user has not answered yet,
 * each with its four answers.
 */
data class QuizQuestionsResponseItem(val quizUniqueNumber: Int, val items: List<Question>) {
    /**
     * Each question keeps its answers in order. An answer is named by its id.
     */
    data class Question(val question: String, val answers: List<Answer>)
    data class Answer(val id: Int, val text: String)
}
