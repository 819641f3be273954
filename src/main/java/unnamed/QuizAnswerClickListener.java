/*
 * Submits one of four quiz answers for a QuizActivity: action code 0 to 3 picks button answer_A to
 * answer_D, and that button's current label becomes the answer.
 */
package unnamed;

import android.view.View;
import android.widget.Button;

import com.game.cash.rewards.R;

import net.mirinix.android.screens.QuizActivity;

public final class QuizAnswerClickListener implements View.OnClickListener {

    public final int action;
    public final Object target;

    public QuizAnswerClickListener(int action, Object target) {
        this.action = action;
        this.target = target;
    }

    @Override
    public final void onClick(View v) {
        switch (action) {
            case 0: {
                QuizActivity quizActivity = (QuizActivity) target;
                // The label is read on each click, so it follows whatever the current question put
                // on the button.
                String answer = ((Button) quizActivity.findViewById(R.id.answer_A)).getText().toString();
                // The answer text and the tapped view both go to the static submitAnswer together
                // with the activity.
                QuizActivity.submitAnswer(quizActivity, answer, v);
                return;
            }
            case 1: {
                QuizActivity quizActivity = (QuizActivity) target;
                String answer = ((Button) quizActivity.findViewById(R.id.answer_B)).getText().toString();
                QuizActivity.submitAnswer(quizActivity, answer, v);
                return;
            }
            case 2: {
                QuizActivity quizActivity = (QuizActivity) target;
                // Action 2 reads answer_C, so if that button shows "Paris", the submitted answer
                // is "Paris".
                String answer = ((Button) quizActivity.findViewById(R.id.answer_C)).getText().toString();
                QuizActivity.submitAnswer(quizActivity, answer, v);
                return;
            }
            case 3: {
                QuizActivity quizActivity = (QuizActivity) target;
                String answer = ((Button) quizActivity.findViewById(R.id.answer_D)).getText().toString();
                QuizActivity.submitAnswer(quizActivity, answer, v);
                return;
            }
            default:
                // Codes outside 0 to 3 throw a NullPointerException.
                throw null;
        }
    }
}
