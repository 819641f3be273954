/*
 * Backs a list view with items and narrows them by text through an Android Filter. Positions are
 * read from items, while the filter keeps the full set in originalItems, which it copies from
 * items on its first run. From then on, replaceItems writes into that full set rather than the
 * shown list. performFiltering copies the full set under lock on a worker thread, and
 * publishResults makes its result the new items on the UI thread.
 */
package app.ui.adapter;

import android.content.Context;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;

import java.util.ArrayList;
import java.util.List;

public abstract class FilterableListAdapter<T> extends BaseAdapter implements Filterable {

    /**
     * Guards both lists while replaceItems and the filter clear, fill or copy them.
     */
    public final Object lock = new Object();
    public List<T> items;
    /**
     * Null until the filter first runs. After that it holds every item, and items holds only the
     * latest filter result.
     */
    public ArrayList<T> originalItems;
    public boolean notifyOnChange = true;
    public Context context;
    public FilterableListAdapter<T>.ListFilter filter;

    public FilterableListAdapter(Context context) {
        this.context = context;
        this.items = new ArrayList<>();
    }

    /**
     * Clears and then refills whichever list is the source: the full set once filtering has begun,
     * otherwise items. A null argument leaves it empty. Observers are told after the clear and
     * again after the fill.
     */
    public void replaceItems(List<T> items) {
        synchronized (lock) {
            if (originalItems != null) {
                originalItems.clear();
            } else {
                this.items.clear();
            }
        }
        if (notifyOnChange) {
            notifyDataSetChanged();
        }
        if (items == null) {
            return;
        }
        synchronized (lock) {
            if (originalItems != null) {
                originalItems.addAll(items);
            } else {
                this.items.addAll(items);
            }
        }
        if (notifyOnChange) {
            notifyDataSetChanged();
        }
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public T getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so an item's id changes when filtering or replacement moves it.
        return position;
    }

    @Override
    public android.widget.Filter getFilter() {
        if (filter == null) {
            filter = new ListFilter();
        }
        return filter;
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
        notifyOnChange = true;
    }

    public class ListFilter extends android.widget.Filter {

        // Keeps items whose text, or any word of it, starts with the constraint.
        @Override
        public FilterResults performFiltering(CharSequence constraint) {
            FilterResults results = new FilterResults();
            // Only the first run snapshots items as the full set; later runs filter from that
            // snapshot.
            if (originalItems == null) {
                synchronized (lock) {
                    originalItems = new ArrayList<>(items);
                }
            }
            if (constraint == null || constraint.length() == 0) {
                ArrayList<T> list;
                synchronized (lock) {
                    list = new ArrayList<>(originalItems);
                }
                results.values = list;
                results.count = list.size();
            } else {
                // Both sides are lower-cased, so matching ignores case. For example, "Co" keeps
                // "Free coins" through the word "coins".
                constraint = constraint.toString().toLowerCase();
                ArrayList<T> unfilteredValues;
                synchronized (lock) {
                    unfilteredValues = new ArrayList<>(originalItems);
                }
                int count = unfilteredValues.size();
                ArrayList<T> newValues = new ArrayList<>();
                for (int i = 0; i < count; i++) {
                    T s = unfilteredValues.get(i);
                    String forSearch = s.toString().toLowerCase();
                    if (forSearch.startsWith(constraint.toString())) {
                        newValues.add(s);
                    } else {
                        // Words are split on single spaces only, so a word after a tab or hyphen
                        // is not matched on its own.
                        String[] words = forSearch.split(" ");
                        int wordCount = words.length;
                        for (int k = 0; k < wordCount; k++) {
                            if (words[k].startsWith(constraint.toString())) {
                                newValues.add(s);
                                break;
                            }
                        }
                    }
                }
                results.values = newValues;
                results.count = newValues.size();
            }
            return results;
        }

        @Override
        public void publishResults(CharSequence constraint, FilterResults results) {
            // The filter's list becomes items, so getCount and getItem now read it. A zero count
            // invalidates the data set instead of reporting a change.
            items = (List<T>) results.values;
            if (results.count > 0) {
                notifyDataSetChanged();
            } else {
                notifyDataSetInvalidated();
            }
        }
    }
}
