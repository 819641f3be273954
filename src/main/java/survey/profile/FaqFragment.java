/*
 * Shows a list of support questions whose answers open and close on tap. FaqAdapter pairs the two
 * resource arrays by position, fills each FAQView row and starts every row collapsed. The item
 * click handler in onCreateView switches a row between showing and hiding its answer text and
 * keeps the row's flag d in step with that.
 */
package survey.profile;

import android.content.res.TypedArray;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.adscendmedia.sdk.ui.FAQView;
import com.game.cash.rewards.R;

public class FaqFragment extends Fragment {

    public class FaqAdapter extends BaseAdapter {
        public TypedArray questions;
        public TypedArray answers;

        public FaqAdapter() {
            // Both arrays are read once when the adapter is built. Positions in questions and
            // answers must line up, and answers needs at least as many entries as questions,
            // because getCount uses the question count only.
            questions = getResources().obtainTypedArray(R.array.support_questions);
            answers = getResources().obtainTypedArray(R.array.support_answers);
        }

        @Override
        public int getCount() {
            return questions.length();
        }

        @Override
        public Object getItem(int position) {
            // getItem and getItemId both return the position itself, so callers get no row data
            // from them.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            FAQView container = (FAQView) convertView;
            if(container == null) {
                LayoutInflater inflater = LayoutInflater.from(getActivity());
                container = (FAQView) inflater.inflate(R.layout.adscend_list_item_faq, null);
            }
            String question = questions.getString(position);
            String answer = answers.getString(position);
            container.a.setText(question);
            container.c.setText(answer);
            // A recycled row keeps whatever state a tap left on it, so each bind hides c and
            // clears d; a row rebound after scrolling therefore comes back collapsed.
            container.c.setVisibility(View.GONE);
            container.d = false;
            return container;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.adscend_fragment_faq, parent, false);
        ListView faqList = (ListView) root.findViewById(R.id.fragment_faq_list);
        faqList.setAdapter(new FaqAdapter());
        faqList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // toggle the visibility of the answer
                FAQView faqView = (FAQView) view;
                // d decides which way to switch, and it is then inverted so the next tap goes the
                // other way.
                if(faqView.d) {
                    faqView.c.setVisibility(View.GONE);
                } else {
                    faqView.c.setVisibility(View.VISIBLE);
                }
                faqView.d = !faqView.d;
            }
        });
        return root;
    }
}
