/*
 * Date-of-birth step: a button opens a date picker seeded from a Calendar field, and each chosen
 * date goes through updateDate, which shows it as MM/dd/yy and applies a minimum-age check. Only a
 * date that passes is written to the shared profile's dob, and only then is continue enabled. A
 * failing date shows a toast, greys the button text and leaves the stored dob unchanged. A saved
 * dob is loaded into the calendar and passed through updateDate again, so the button and continue
 * state match it.
 */
package survey.profile;

import android.app.DatePickerDialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.game.cash.rewards.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import offerwall.network.tasks.AdscendClient;

public class DobFragment extends BaseQuestionFragment {

    public Button dobButton;
    public Button continueButton;

    /**
     * Holds the date last shown; the picker opens on it, so the first time it opens on today and
     * later on the previous choice.
     */
    public Calendar calendar = Calendar.getInstance();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            index = getArguments().getInt("index");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.adscend_fragment_what_dob, container, false);

        TextView tv = (TextView)view.findViewById(R.id.adscend_fragment_what_dob_questionno);
        tv.setText(String.format(questionNumberFormat, index-1));

        continueButton = (Button)view.findViewById(R.id.adscend_fragment_what_dob_continuebtn);

        continueButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onNext(index);
            }
        });

        Button btn = (Button)view.findViewById(R.id.adscend_fragment_what_dob_previousbtn);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // go back to previous fragment
                listener.onPrevious(index);
            }
        });
        dobButton = (Button)view.findViewById(R.id.adscend_fragment_what_dob_btn);

        dobButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Calendar months are zero-based, as DatePickerDialog expects, so the month is
                // passed through unchanged.
                new DatePickerDialog(getActivity(),R.style.ADDialogTheme, dateSetListener, calendar.get(Calendar.YEAR),
                        calendar.get(Calendar.MONTH),
                        calendar.get(Calendar.DAY_OF_MONTH)).show();
            }
        });

        if (AdscendClient.getProfile().dob != null) {
            Date dob = AdscendClient.getProfile().dob;
            calendar.setTime(dob);
            updateDate(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        } else {
            continueButton.setEnabled(false);
            // With no saved date the button text is greyed and continue is disabled until a valid
            // date is picked.
            dobButton.setTextColor(ContextCompat.getColor(getContext(), R.color.light_text_color));
        }


        return view;
    }

    /**
     * Created as a field initialiser, so it already exists when the picker is first opened from
     * onCreateView.
     */
    public DatePickerDialog.OnDateSetListener dateSetListener = new DatePickerDialog.OnDateSetListener() {

        @Override
        public void onDateSet(DatePicker view, int year,int month,int dayOfMonth) {

            updateDate(year, month, dayOfMonth);
        }
    };

    /**
     * Expects a zero-based month, as the picker delivers. Only the date fields of calendar are
     * replaced, and the cutoff is now minus 14 years, time of day included. A date later than the
     * cutoff is rejected; one on or before it is accepted. For example, a birth date 13 years ago
     * falls after the cutoff, so the toast appears, continue is disabled and the profile keeps its
     * previous dob.
     */
    public final void updateDate(int year, int month, int dayOfMonth) {
        String myFormat = "MM/dd/yy";
        SimpleDateFormat sdf = new SimpleDateFormat(myFormat, Locale.US);
        calendar.set(Calendar.YEAR, year);
        calendar.set(Calendar.MONTH, month);
        calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
        dobButton.setText(sdf.format(calendar.getTime()));
        Date dob = calendar.getTime();
        //Age check. Must be atleast 14 years of age.
        Calendar mAgeASCalendar = Calendar.getInstance();
        mAgeASCalendar.add(Calendar.YEAR, -14);
        Date ageAsDate = mAgeASCalendar.getTime();
        // Together the two comparisons select only a dob later than the cutoff.
        if (dob.compareTo(ageAsDate) != -1 && dob.compareTo(ageAsDate) != 0) {
            Toast.makeText(getActivity(), "You should be atleast 14 years of age.", Toast.LENGTH_SHORT).show();
            continueButton.setEnabled(false);
            dobButton.setTextColor(ContextCompat.getColor(getContext(), R.color.light_text_color));
        } else {
            AdscendClient.getProfile().dob = calendar.getTime();
            continueButton.setEnabled(true);
            dobButton.setTextColor(ContextCompat.getColor(getContext(), android.R.color.black));
        }
    }
}
