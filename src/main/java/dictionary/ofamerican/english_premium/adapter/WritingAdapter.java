/*
 * Shows a list of writing entries that can be filtered by word prefix, and forwards row taps to a
 * WritingAdapterListener. The constructor makes the full and filtered lists the same object.
 * getFilter replaces mFilteredList with the matches from mArrayList, and binding and counting read
 * only mFilteredList.
 */
package dictionary.ofamerican.english_premium.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.LinearLayout;
import android.widget.TextView;

import dictionary.ofamerican.english_premium.R;
import dictionary.ofamerican.english_premium.model.entity.Writing;

import java.util.ArrayList;

public class WritingAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements Filterable {

    private Context context;
    private ArrayList<Writing> mArrayList = new ArrayList<>();
    /**
     * Rows currently shown; positions passed to the listener index this list, not mArrayList.
     */
    public ArrayList<Writing> mFilteredList = new ArrayList<>();
    private WritingAdapterListener listener;


    public WritingAdapter(Context context, ArrayList<Writing> arrayList, WritingAdapterListener listener) {
        this.context = context;
        this.mArrayList = arrayList;
        // Both fields refer to the caller's list, not copies, until a filter result replaces
        // mFilteredList.
        this.mFilteredList = arrayList;
        this.listener = listener;
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.adapter_item_writing, parent, false);

        return new MyViewHolder(itemView);
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof MyViewHolder) {
            MyViewHolder myViewHolder = (MyViewHolder) holder;
            final Writing writing = mFilteredList.get(position);

            // The word may carry HTML markup, so it is rendered through Html.fromHtml.
            Spanned textWord = Html.fromHtml(writing.getWord());
            myViewHolder.tvWord.setText(textWord);

            myViewHolder.lnItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // position is the bind-time index within the filtered list.
                    listener.click_item(writing, position);
                }
            });

        }
    }

    @Override
    public int getItemCount() {
        // A null filtered list counts as zero rows.
        return mFilteredList == null ? 0 : mFilteredList.size();
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence charSequence) {
                String charString = charSequence.toString();
                // Both sides are upper-cased, so matching ignores case: "re" becomes "RE" and
                // matches "Report" but not "Are".
                String charSearch = charString.toString().toUpperCase();
                ArrayList<Writing> filtered;

                if (charSearch.isEmpty()) {
                    // An empty query restores the full list object itself rather than a copy.
                    filtered = mArrayList;
                } else {
                    ArrayList<Writing> arrayList = new ArrayList<>();
                    arrayList.clear();
                    for (Writing writing : mArrayList) {
                        String word = "";
                        // The raw stored word is compared, so any leading HTML markup takes part
                        // in the prefix match.
                        word = writing.getWord();
                        if (word.toUpperCase().startsWith(charSearch)) {
                            arrayList.add(writing);
                        }
                    }
                    filtered = arrayList;
                }

                Filter.FilterResults filterResults = new Filter.FilterResults();
                filterResults.values = filtered;
                return filterResults;
            }

            @Override
            protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
                // Runs on the UI thread after filtering; it swaps the shown list and redraws every
                // row.
                mFilteredList = (ArrayList<Writing>) filterResults.values;
                notifyDataSetChanged();
            }
        };
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public LinearLayout lnItem;
        public TextView tvWord;

        public MyViewHolder(View view) {
            super(view);
            tvWord = view.findViewById(R.id.tvWord);
            lnItem = view.findViewById(R.id.lnItem);

        }
    }

    /**
     * Implemented by the caller to receive the writing entry chosen by a row tap.
     */
    public static abstract class WritingAdapterListener {
        public abstract void click_item(Writing writing, int position);
    }
}
