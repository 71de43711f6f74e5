/*
 * Shows Culture entries in a RecyclerView with prefix search over the word. Binding fills the word
 * and type, hides the pronunciation area when getBre() is empty, and asks CultureDetailInterator
 * whether the entry is a favourite so it can set the like icon's selected state. Taps on the row,
 * the pronunciation area or the like area all open PremiumActivity, and the like tap first reports
 * to the listener. The filter swaps mFilteredList, which is what binding and counting read, then
 * reports the match count to the listener. Filtering never changes mArrayList.
 */
package dictionary.ofamerican.english_premium.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import dictionary.ofamerican.english_premium.R;
import dictionary.ofamerican.english_premium.model.CultureDetailInterator;
import dictionary.ofamerican.english_premium.model.LoadCallBackListenerOut;
import dictionary.ofamerican.english_premium.model.entity.Culture;
import dictionary.ofamerican.english_premium.view.PremiumActivity;

import java.util.ArrayList;

public class CultureAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements Filterable {
    private Context context;
    /**
     * Full source list that the filter searches.
     */
    private ArrayList<Culture> mArrayList = new ArrayList<>();
    /**
     * List currently shown. It starts as the very same object as mArrayList, and publishResults
     * replaces it wholesale.
     */
    public ArrayList<Culture> mFilteredList = new ArrayList<>();
    private CultureAdapterListener listener;
    AnimationDrawable waveAnimation = null;
    /**
     * Created once per adapter and reused for the favourite lookup on every bind.
     */
    private CultureDetailInterator cultureDetailInterator;


    public CultureAdapter(Context context, ArrayList<Culture> mArrayList, CultureAdapterListener listener) {
        super();
        this.context = context;
        // Both fields point at the caller's list, not a copy. Until a filter runs, changes the
        // caller makes to that list appear here after a notify call.
        this.mArrayList = mArrayList;
        this.mFilteredList = mArrayList;
        this.listener = listener;
        cultureDetailInterator = new CultureDetailInterator(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.adapter_item_culture, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder viewHolder, int position) {
        if (viewHolder instanceof MyViewHolder) {
            final MyViewHolder holder = (MyViewHolder) viewHolder;
            // position indexes the filtered list, so positions later handed to the listener are
            // positions in the filtered view.
            final Culture culture = mFilteredList.get(position);
            holder.tvWord.setText(culture.getWord());
            holder.tvType.setText(culture.getType());

            if (culture.getBre().length() == 0 || culture.getBre().equals(""))  {
                holder.rlPhatAm.setVisibility(View.GONE);
            } else {
                holder.rlPhatAm.setVisibility(View.VISIBLE);
            }
            // If this result arrives after the holder has been recycled, it lands on whatever row
            // the holder shows by then. On the no-network callback ivLike keeps its previous
            // state, which may belong to an earlier row.
            cultureDetailInterator.CheckFavourite(culture.getId(), new LoadCallBackListenerOut<Boolean>() {
                @Override
                public void onSuccess(Boolean value) {
                    holder.ivLike.setSelected(value);
                }
                @Override
                public void onErrorNoNetwork(Boolean value) {
                }
            });

            // The pronunciation icon is shown and the phonetic text is cleared on every bind, so a
            // recycled holder never keeps them from an earlier row.
            holder.ivPhatAm.setVisibility(View.VISIBLE);
            holder.tvPhienam.setText("");
            // Item actions lead to the premium screen
            holder.lnItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, PremiumActivity.class);
                    context.startActivity(intent);
                }
            });

            holder.rlPhatAm.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Only starting the activity is guarded here. A failure is printed, and the
                    // tap has no other effect.
                    try {
                        Intent intent = new Intent(context, PremiumActivity.class);
                        context.startActivity(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            holder.rlLike.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener hears about the like before the premium screen opens. pos is
                    // the position in the filtered list at bind time.
                    listener.click_like(culture, position);
                    Intent intent = new Intent(context, PremiumActivity.class);
                    context.startActivity(intent);
                }
            });

        }
    }

    @Override
    public int getItemCount() {
        // A null filtered list counts as zero items rather than throwing.
        return mFilteredList == null ? 0 : mFilteredList.size();
    }

    @Override
    public Filter getFilter() {
        // Android's Filter runs performFiltering on a worker thread and publishes on the UI
        // thread, so only publishResults touches adapter state.
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                // Matching is a case-insensitive prefix test: both the constraint and each word
                // are upper-cased. For example, "ap" matches "Apple" and "APT" but not "Map". An
                // empty constraint returns mArrayList itself.
                String charString = constraint.toString();
                charString = charString.toString().toUpperCase();
                ArrayList<Culture> filtered;
                if (charString.isEmpty()) {
                    filtered = mArrayList;
                } else {
                    ArrayList<Culture> filteredList = new ArrayList<>();
                    filteredList.clear();
                    for (Culture mData : mArrayList) {
                        if (mData.getWord().toUpperCase().startsWith(charString)) {
                            filteredList.add(mData);
                        }
                    }

                    filtered = filteredList;
                }
                FilterResults filterResults = new FilterResults();
                filterResults.values = filtered;
                return filterResults;
            }

            @Override
            protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
                // The list is swapped before notifyDataSetChanged so that count and bind see the
                // new list. check_filter then receives the size, which is 0 when nothing matches.
                mFilteredList = (ArrayList<Culture>) filterResults.values;
                notifyDataSetChanged();
                listener.check_filter(mFilteredList.size());
            }
        };
    }

    /**
     * Looks up each row's views once per holder so that binding only sets values.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        public RelativeLayout rlPhatAm, rlLike;
        public TextView tvWord, tvType, tvPhienam;
        public LinearLayout lnItem;
        public ImageView ivPhatAm, ivLike;
        public ProgressBar progressBarPhatAm;

        public MyViewHolder(View view) {
            super(view);
            rlPhatAm = (RelativeLayout) view.findViewById(R.id.rlPhatAm);
            tvWord = (TextView) view.findViewById(R.id.tvWord);
            tvType = (TextView) view.findViewById(R.id.tvType);
            tvPhienam = (TextView) view.findViewById(R.id.tvPhienam);
            lnItem = (LinearLayout) view.findViewById(R.id.lnItem);
            ivPhatAm = (ImageView) view.findViewById(R.id.ivPhatAm);
            ivLike = (ImageView) view.findViewById(R.id.ivLike);
            rlLike = (RelativeLayout) view.findViewById(R.id.rlLike);
            progressBarPhatAm = (ProgressBar) view.findViewById(R.id.progressBarPhatAm);
        }
    }

    /**
     * This adapter itself calls only click_like and check_filter. click_item and click_phatam are
     * never invoked here.
     */
    public abstract static class CultureAdapterListener {
        public abstract void click_item(Culture culture, int pos);

        public abstract void click_phatam(Culture culture, int pos);

        public abstract void click_like(Culture culture, int pos);

        public abstract void check_filter(int cnt);
    }
}
