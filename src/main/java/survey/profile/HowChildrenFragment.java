/*
 * Runs one profile survey screen about children, with an optional child date of birth. The answer
 * is picked in AnswersListActivity, started for a result with request code 50. The date is picked
 * in a DatePickerDialog whose listener calls setDate. Both write straight into the shared
 * AdscendClient profile, and onCreateView rebuilds the screen from that profile, so coming back to
 * this screen shows what was saved. The last answer in the resource list needs no date: choosing
 * it hides the date row and enables Continue, while any other answer keeps Continue disabled until
 * a date is set.
 */
package survey.profile;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.adscendmedia.sdk.ui.AnswersListActivity;
import com.game.cash.rewards.R;
import offerwall.network.tasks.AdscendClient;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class HowChildrenFragment extends BaseQuestionFragment {
	public static final int DEFAULT_INDEX = 0;
	
	public TextView dobLabel;
	public TextView dobButton;
	public View dobUnderline;
	public Button answerButton;
	public Button continueButton;
	/**
	 * Date the picker opens on. It starts at the current time and is updated by setDate and by a
	 * saved date in onCreateView, so the picker reopens on the last chosen day.
	 */
	public Calendar calendar = Calendar.getInstance();
	
	public DatePickerDialog.OnDateSetListener dateSetListener = new DatePickerDialog.OnDateSetListener() {
		
        @Override
        public void onDateSet(DatePicker datePicker, int year, int month, int day) {
            setDate(year, month, day);
        }
    };
    /**
     * Stores the picked day in calendar and in the profile, shows it as MM/dd/yy and enables
     * Continue. month is zero-based as in Calendar, so month 2 and day 7 show as 03/07 followed by
     * the two-digit year. It uses dobButton and continueButton, so it works only after
     * onCreateView has set them.
     */
    public final void setDate(int year, int month,int day) {
		SimpleDateFormat formatter = new SimpleDateFormat("MM/dd/yy", Locale.US);
		calendar.set(Calendar.YEAR, year);
		calendar.set(Calendar.MONTH, month);
		calendar.set(Calendar.DAY_OF_MONTH, day);
		dobButton.setText(formatter.format(calendar.getTime()));
		AdscendClient.getProfile().childDob = calendar.getTime();
		continueButton.setEnabled(true);
		dobButton.setTextColor(ContextCompat.getColor(getContext(), android.R.color.black));
    }
	
	public HowChildrenFragment() {
		// Position of this screen's text in the questions_list argument read in onCreate.
		questionIndex = 8;
	}
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	    // 50 matches the request code used when answerButton starts the answer list.
	    if (requestCode == 50) {
	        if(resultCode == Activity.RESULT_OK){
	            // The list activity returns the chosen position in answers under selected_answer.
	            int result=data.getExtras().getInt("selected_answer");

                answerButton.setText(answers.get(result));
                AdscendClient.getProfile().childrenAnswerIndex = result;
                answerButton.setTextColor(ContextCompat.getColor(getContext(), android.R.color.black));
                // A new answer drops any saved date and restores the placeholder text, so a date
                // picked for an earlier answer is never kept.
                AdscendClient.getProfile().childDob = null;
                dobButton.setText(getResources().getString(R.string.date_completed));
                dobButton.setTextColor(ContextCompat.getColor(getContext(), R.color.light_text_color));
                // The last answer needs no date, so Continue is enabled at once and the date row
                // is hidden; any other answer must wait for setDate.
                if(result == answers.size()-1){
                    continueButton.setEnabled(true);
                    dobButton.setVisibility(View.GONE);
                    dobLabel.setVisibility(View.GONE);
                    dobUnderline.setVisibility(View.GONE);


                }else {
                    continueButton.setEnabled(false);
                    dobButton.setVisibility(View.VISIBLE);
                    dobLabel.setVisibility(View.VISIBLE);
                    dobUnderline.setVisibility(View.VISIBLE);
                }
                Log.d(logTag, "user made a choice: " + result);
            }
	        if (resultCode == Activity.RESULT_CANCELED) {
	            Log.d(logTag, "User did not choose anything");
	        }
	    }
	}//onActivityResult

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Without arguments, index, answers and question keep whatever values they already had.
		if (getArguments() != null) {
			index = getArguments().getInt("index");
			String[] childAnswers = getResources().getStringArray(R.array.survey_profile_children_answers);
			answers = new ArrayList<String>(Arrays.asList(childAnswers));
            question = getArguments().getStringArrayList("questions_list").get(questionIndex);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflate the layout for this fragment
		View view = inflater.inflate(R.layout.adscend_fragment_how_children,
				container, false);
		((TextView) view.findViewById(R.id.adscend_fragment_how_children_questionno))
			.setText(String.format(questionNumberFormat, index-1));
		((TextView) view.findViewById(R.id.adscend_fragment_how_children_question))
			.setText(question);
		
		dobLabel = (TextView) view.findViewById(R.id.adscend_fragment_how_children_dob);
		dobButton = (Button) view.findViewById(R.id.adscend_fragment_how_children_dob_btn);
		dobUnderline = view.findViewById(R.id.adscend_fragment_how_children_dob_underline);
		continueButton = (Button) view.findViewById(R.id.adscend_fragment_how_children_continuebtn);
		continueButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Send the answer upwards to the Activity
				listener.onNext(index);
			}
		});
		
		Button previousButton = (Button) view.findViewById(R.id.adscend_fragment_how_children_previousbtn);
		previousButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Go to the previous screen
				listener.onPrevious(index);
			}
		});
		
		answerButton = (Button) view
				.findViewById(R.id.adscend_fragment_how_children_answerbtn);
		answerButton.setOnClickListener(new View.OnClickListener() {
		    public void onClick(View v) {
		    	Intent intent = new Intent(getContext(), AnswersListActivity.class);
                // Passes the answers, the question and the current choice, which is -1 when
                // nothing has been chosen yet.
                intent.putStringArrayListExtra("data_source", new ArrayList<String>(answers));
                intent.putExtra("question", question);
                intent.putExtra("selected_answer", AdscendClient.getProfile().childrenAnswerIndex);
                startActivityForResult(intent, 50);
		    }
		});
		


		
		dobButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	// The picker opens on calendar's fields and reports through dateSetListener, which
            	// calls setDate.
            	DatePickerDialog dialog = new DatePickerDialog(getActivity(),
                		R.style.ADDialogTheme, 
                		dateSetListener,
		                calendar.get(Calendar.YEAR), 
		                calendar.get(Calendar.MONTH), 
		                calendar.get(Calendar.DAY_OF_MONTH));
            	dialog.show();
            }
        });
		
		// -1 in childrenAnswerIndex means no answer yet; otherwise the saved answer decides
		// whether the date row is shown.
		if(AdscendClient.getProfile().childrenAnswerIndex != -1){
			answerButton.setText(answers.get(AdscendClient.getProfile().childrenAnswerIndex));
			if(AdscendClient.getProfile().childrenAnswerIndex == answers.size()-1){
				dobButton.setVisibility(View.GONE);
				dobLabel.setVisibility(View.GONE);
				dobUnderline.setVisibility(View.GONE);
			}else{
				dobButton.setVisibility(View.VISIBLE);
				dobLabel.setVisibility(View.VISIBLE);
				dobUnderline.setVisibility(View.VISIBLE);
			}
		}else{
			// If we have no answer for the current question at the time of UI creation, we disable the Continue button.
			continueButton.setEnabled(false);
			answerButton.setTextColor(ContextCompat.getColor(getContext(), R.color.light_text_color));
			dobButton.setTextColor(ContextCompat.getColor(getContext(), R.color.light_text_color));
		}
		// This block runs after the answer block and decides the final Continue state. A saved
		// date enables it through setDate. Without a date, Continue is enabled only for the last
		// answer, which needs no date.
		if(AdscendClient.getProfile().childDob != null){
			continueButton.setEnabled(true);
			Date date = AdscendClient.getProfile().childDob;
			// Loading the saved date into calendar and passing its fields back through setDate
			// redraws the date text and keeps the picker on that day.
			calendar.setTime(date);
			setDate(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
		} else {
			continueButton.setEnabled(false);
			dobButton.setTextColor(ContextCompat.getColor(getContext(), R.color.light_text_color));
			if(AdscendClient.getProfile().childrenAnswerIndex == answers.size()-1)
				continueButton.setEnabled(true);
		}
			
		
		return view;
	}
}
