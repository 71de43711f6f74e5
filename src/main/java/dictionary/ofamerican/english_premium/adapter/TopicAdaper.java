/*
 * Shows the names of a topic list and narrows it through getFilter. The full list is kept in
 * mArrayList and the shown one in mFilteredList, which starts as the same list object. Filtering
 * builds a new list of the topics whose upper-cased name starts with the upper-cased query, swaps
 * it in and redraws; an empty result is also reported to the listener. Rows bind against
 * mFilteredList, while clicks report positions in mArrayList.
 */
package dictionary.ofamerican.english_premium.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.LinearLayout;
import android.widget.TextView;

import dictionary.ofamerican.english_premium.R;
import dictionary.ofamerican.english_premium.model.entity.Topic;

import java.util.ArrayList;

/**
 * Topic names with a case-insensitive prefix filter. click_item gets the topic's position in the
 * full list, which the topic screen uses as its spinner position.
 */
public class TopicAdaper extends RecyclerView.Adapter<TopicAdaper.MyViewHolder> implements Filterable {
    private ArrayList<Topic> mArrayList;
    /**
     * Replaced wholesale by each filter result; it is the full list itself whenever the query is
     * empty.
     */
    public ArrayList<Topic> mFilteredList;
    private TopicAdapterListener listener;

    public TopicAdaper(Context context, ArrayList<Topic> arrayList, TopicAdapterListener listener) {
        this.mArrayList = arrayList;
        this.mFilteredList = arrayList;
        this.listener = listener;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MyViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_topic, parent, false));
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        final Topic topic = mFilteredList.get(position);
        holder.tvTitle.setText(topic.getName());
        holder.lnItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // indexOf searches the full list, so after filtering the reported index still
                // points into the unfiltered list, and it is -1 if the topic is not there.
                listener.click_item(topic, mArrayList.indexOf(topic));
            }
        });
    }

    @Override
    public int getItemCount() {
        return mFilteredList == null ? 0 : mFilteredList.size();
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence charSequence) {
                // Both sides are upper-cased, so case is ignored: query "an" matches "Animals" but
                // not "Plants", since only the start of the name counts.
                String query = charSequence.toString().toUpperCase();
                ArrayList<Topic> filtered;
                if (query.isEmpty()) {
                    // An empty query hands back the full list object itself, not a copy.
                    filtered = mArrayList;
                } else {
                    filtered = new ArrayList<>();
                    for (Topic topic : mArrayList) {
                        if (topic.getName().toUpperCase().startsWith(query)) {
                            filtered.add(topic);
                        }
                    }
                }
                FilterResults filterResults = new FilterResults();
                filterResults.values = filtered;
                return filterResults;
            }

            @Override
            protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
                mFilteredList = (ArrayList<Topic>) filterResults.values;
                notifyDataSetChanged();
                // filter_empty gets the query text as typed, before upper-casing, after the empty
                // list has already been shown.
                if (mFilteredList.size() == 0) {
                    listener.filter_empty(charSequence.toString());
                }
            }
        };
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public LinearLayout lnItem;
        public TextView tvTitle;

        public MyViewHolder(View view) {
            super(view);
            lnItem = (LinearLayout) view.findViewById(R.id.lnItem);
            tvTitle = (TextView) view.findViewById(R.id.tvTitle);
        }
    }

    public static abstract class TopicAdapterListener {
        public abstract void click_item(Topic topic, int index);

        public abstract void filter_empty(String param);
    }
}
