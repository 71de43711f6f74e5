/*
 * Shows collocations in a RecyclerView that can be narrowed by a case-insensitive prefix match on
 * the word. Each row can be tapped, can play its BrE audio and can toggle a favourite flag. The
 * constructor's list starts as both the full list and the shown list. Each filter pass replaces
 * mFilteredList, refreshes the rows and reports the match count to the host through check_filter.
 * On each bind, CollocationsDetailInterator is asked for the row's favourite state. Tapping the
 * speaker streams a clip from Contants.SERVER through OpenMp3AsyncTask; the icon gives way to a
 * progress bar and then a wave animation, and PlayDone restores it.
 */
package dictionary.ofamerican.english_premium.adapter;

import android.content.Context;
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
import android.widget.Toast;

import dictionary.ofamerican.english_premium.R;
import dictionary.ofamerican.english_premium.listener.OpenMp3AsyncTask;
import dictionary.ofamerican.english_premium.model.CollocationsDetailInterator;
import dictionary.ofamerican.english_premium.model.LoadCallBackListenerOut;
import dictionary.ofamerican.english_premium.model.entity.Collocations;
import dictionary.ofamerican.english_premium.utils.Contants;
import dictionary.ofamerican.english_premium.utils.NetworkUtils;

import java.util.ArrayList;

/**
 * Adapter with a single view type. Every row is a MyViewHolder, and both binding and the item
 * count read mFilteredList rather than the full list.
 */
public class SearchCollocationsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
        implements Filterable {

    private Context context;
    /**
     * Full unfiltered list that every filter pass scans. The constructor replaces the empty
     * initial list with the caller's list.
     */
    private ArrayList<Collocations> mArrayList = new ArrayList<>();
    /**
     * Rows currently displayed. getItemCount and onBindViewHolder index into this list, and
     * publishResults replaces it with each filter result.
     */
    public ArrayList<Collocations> mFilteredList = new ArrayList<>();
    /**
     * One interactor per adapter, shared by the favourite lookup in every bind and the favourite
     * write on every like tap.
     */
    private CollocationsDetailInterator collocationsDetailInterator;
    private CollocationsAdapterListener listener;

    /**
     * Both fields store the same list reference, so until the first filter they are one object.
     * Changes the caller makes to that list show in both.
     */
    public SearchCollocationsAdapter(Context context, ArrayList<Collocations> arrayList, CollocationsAdapterListener listener) {
        this.context = context;
        this.mArrayList = arrayList;
        this.mFilteredList = arrayList;
        this.listener = listener;
        collocationsDetailInterator = new CollocationsDetailInterator(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // Passing the parent with attachToRoot false gives the row its layout params, while
        // RecyclerView itself attaches the row.
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.adapter_item_search_collocations, viewGroup, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder rh, int position) {
        // onCreateViewHolder only returns MyViewHolder, so this check passes for every row here.
        // Any other holder type would be left unbound.
        if (rh instanceof MyViewHolder) {
            final MyViewHolder holder = (MyViewHolder) rh;
            final Collocations word = mFilteredList.get(position);
            holder.tvWord.setText(word.getWord());
            holder.tvType.setText(word.getType());
            // Recycled holders keep the visibility from their last row; for example, Start may
            // have left ivPhatAm GONE. The speaker is shown again here, and the phonetic line is
            // hidden because collocation rows show none.
            holder.ivPhatAm.setVisibility(View.VISIBLE);
            holder.tvPhienam.setVisibility(View.GONE);
            // The speaker area is hidden when the BrE code is empty, so getBre() must be non-null
            // for every item.
            if (word.getBre().length() == 0) {
                holder.rlPhatAm.setVisibility(View.GONE);
            } else {
                holder.rlPhatAm.setVisibility(View.VISIBLE);
            }

            // The like icon follows whatever Boolean the callback delivers. onErrorNoNetwork does
            // nothing, so ivLike keeps its current selection.
            collocationsDetailInterator.CheckFavourite(word.getId(), new LoadCallBackListenerOut<Boolean>() {
                @Override
                public void onSuccess(Boolean aBoolean) {
                    holder.ivLike.setSelected(aBoolean);
                }

                @Override
                public void onErrorNoNetwork(Boolean aBoolean) {

                }
            });
            //item on click
            holder.lnItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Hands the host the item and the position captured at bind time.
                    listener.click_item(word, position);
                }
            });
            //click phat am
            holder.rlPhatAm.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Every exception in the tap handler, including a failed AnimationDrawable
                    // cast, is only printed, so the tap then has no visible effect.
                    try {
                        // The code is checked again at tap time. An empty code falls through to
                        // the plain "Empty" toast.
                        if (word.getBre().length() > 0) {
                            // Without a network, only the no_network toast appears and the icon is
                            // left untouched.
                            if (NetworkUtils.hasNetWork(context)) {
                                // The bitmap is cleared so the wave_animation background shows.
                                // The cast below reads this background as an AnimationDrawable, so
                                // the resource must stay an animation list. Each task keeps its own
                                // row's animation.
                                holder.ivPhatAm.setImageBitmap(null);
                                holder.ivPhatAm.setBackgroundResource(R.drawable.wave_animation);
                                final AnimationDrawable waveAnimation = (AnimationDrawable) holder.ivPhatAm.getBackground();
                                //progress button phat am
                                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams((int) (22f * context.getResources().getDisplayMetrics().density),
                                        (int) (22f * context.getResources().getDisplayMetrics().density));
                                params.addRule(RelativeLayout.CENTER_IN_PARENT);
                                // Enlarges the icon to 22 dp square for the wave animation. At
                                // density 2.0 that is 44 x 44 px; at 1.33 it is 29.26, which the
                                // int cast truncates to 29 px.
                                holder.ivPhatAm.setLayoutParams(params);
                                //get dialect bre
                                String url = Contants.SERVER + "/resources/longman/english/collocations/bre/" + word.getBre();
                                // Each tap builds and executes a new task with the context, the
                                // URL, an empty string and this listener, so repeated taps start
                                // separate tasks.
                                new OpenMp3AsyncTask(context, url, "", new OpenMp3AsyncTask.Mp3AsyncTaskListener() {
                                    @Override
                                    public void Start() {
                                        // While the task starts, the icon is hidden and the
                                        // progress bar takes its place.
                                        holder.ivPhatAm.setVisibility(View.GONE);
                                        holder.progressBarPhatAm.setVisibility(View.VISIBLE);
                                    }

                                    @Override
                                    public void Success() {
                                        holder.ivPhatAm.setVisibility(View.VISIBLE);
                                        holder.progressBarPhatAm.setVisibility(View.GONE);
                                        // Brings back the icon and starts the wave that was
                                        // captured when this row was tapped.
                                        waveAnimation.start();
                                    }


                                    @Override
                                    public void PlayDone() {
                                        // Stops the wave and shows ic_speaker as the background at
                                        // 18 x 16 dp, which is 36 x 32 px at density 2.0. The
                                        // image bitmap is still null from the tap, so only this
                                        // background is visible.
                                        waveAnimation.stop();
                                        holder.ivPhatAm.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.ic_speaker));
                                        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams((int) (18f * context.getResources().getDisplayMetrics().density),
                                                (int) (16f * context.getResources().getDisplayMetrics().density));
                                        params.addRule(RelativeLayout.CENTER_IN_PARENT);
                                        holder.ivPhatAm.setLayoutParams(params);
                                    }
                                }).execute();
                            } else {
                                Toast.makeText(context, context.getResources().getString(R.string.no_network), Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            Toast.makeText(context, "Empty", Toast.LENGTH_SHORT).show();
                        }
                    } catch (Exception e) {
                        // The failure is only logged. The icon and progress bar stay in whatever
                        // state they reached.
                        e.printStackTrace();
                    }
                }
            });
            //Like tag
            holder.rlLike.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The host is notified before the stored favourite is written.
                    listener.click_like(word, position);
                    boolean state = holder.ivLike.isSelected();
                    // Sends the selection as it was before this tap, 1 if selected and 0 if not.
                    // The icon is then set from the Boolean the callback returns.
                    collocationsDetailInterator.SetFavourite(word.getId(), state ? 1 : 0, new LoadCallBackListenerOut<Boolean>() {
                        @Override
                        public void onSuccess(Boolean aBoolean) {
                            holder.ivLike.setSelected(aBoolean);
                        }

                        @Override
                        public void onErrorNoNetwork(Boolean aBoolean) {

                        }
                    });
                }
            });
        }
    }

    /**
     * Callbacks the host implements. The row click handlers pass the tapped item with its bind
     * position, and check_filter receives the number of rows after each filter pass.
     */
    public abstract static class CollocationsAdapterListener {
        public abstract void click_phatam(Collocations detailWord, int pos);

        public abstract void click_like(Collocations detailWord, int pos);

        public abstract void click_item(Collocations detailWord, int pos);

        public abstract void check_filter(int count);
    }

    @Override
    public int getItemCount() {
        // With a null list, the adapter reports zero rows instead of throwing.
        return mFilteredList != null ? mFilteredList.size() : 0;
    }

    @Override
    public Filter getFilter() {
        // Each call returns a new Filter object. All of them read mArrayList and write
        // mFilteredList on this adapter.
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence charSequence) {

                // The query and each word are both uppercased, so matching ignores case. Example:
                // the query "ma" becomes "MA".
                String charString = charSequence.toString().toUpperCase();
                ArrayList<Collocations> filtered;

                // An empty query returns the mArrayList instance itself, not a copy, so the shown
                // list is the full list again.
                if (charString.isEmpty()) {
                    filtered = mArrayList;
                } else {

                    ArrayList<Collocations> filteredList = new ArrayList<>();
                    filteredList.clear();
                    for (Collocations collocations : mArrayList) {
                        // Only prefixes match. With query "MA", "make up" matches, while "remark"
                        // does not, even though it contains "ma".
                        if (collocations.getWord().toUpperCase().startsWith(charString)) {
                            filteredList.add(collocations);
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
                // Android's Filter runs this step on the UI thread after performFiltering. The
                // cast holds because values is always the ArrayList built above.
                mFilteredList = (ArrayList<Collocations>) filterResults.values;
                notifyDataSetChanged();
                // The count is reported after the refresh and can be 0 when nothing matches.
                listener.check_filter(mFilteredList.size());
            }
        };
    }

    /**
     * Looks up every row view once per inflated item, so binding does no findViewById calls.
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
            rlLike = (RelativeLayout) view.findViewById(R.id.rlLike);
            ivLike = (ImageView) view.findViewById(R.id.ivLike);
            progressBarPhatAm = (ProgressBar) view.findViewById(R.id.progressBarPhatAm);
        }
    }

}
