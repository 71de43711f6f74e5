/*
 * Shows dictionary words in a RecyclerView that can be narrowed by a case-insensitive prefix
 * match. Each row can be tapped, can play its AmE pronunciation and can toggle a favourite flag.
 * The constructor's list is both the full list and the shown list; each filter pass swaps
 * mFilteredList, refreshes the rows and reports the match count through check_filter. Binding asks
 * WordDetailInterator for favourite state. Tapping the speaker first looks for the clip on local
 * storage, in two places. If a file exists and storage permission is granted, it plays that file;
 * with no file it streams from Contants.SERVER when online, and offline it offers the offline
 * download screen. Playback swaps the icon for a progress bar and then a wave animation through
 * OpenMp3AsyncTask callbacks.
 */
package dictionary.ofamerican.english_premium.adapter;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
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
import dictionary.ofamerican.english_premium.model.LoadCallBackListenerOut;
import dictionary.ofamerican.english_premium.model.WordDetailInterator;
import dictionary.ofamerican.english_premium.model.entity.Word;
import dictionary.ofamerican.english_premium.utils.Contants;
import dictionary.ofamerican.english_premium.utils.FileHelper;
import dictionary.ofamerican.english_premium.utils.Helper;
import dictionary.ofamerican.english_premium.utils.NetworkUtils;
import dictionary.ofamerican.english_premium.utils.PermissionUtils;
import dictionary.ofamerican.english_premium.utils.Session;
import dictionary.ofamerican.english_premium.view.DownloadManagerFragment;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;

/**
 * Adapter with a single view type. Binding and the item count read mFilteredList, and only
 * filtering reads the full list.
 */
public class SearchWordAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
        implements Filterable {

    private Context context;
    /**
     * Full word list that every filter pass scans. The constructor replaces the empty initial list
     * with the caller's list.
     */
    private ArrayList<Word> mArrayList = new ArrayList<>();
    /**
     * Rows currently displayed. The list is public and is replaced by each publishResults.
     */
    public ArrayList<Word> mFilteredList = new ArrayList<>();
    /**
     * One interactor per adapter, shared by the favourite lookups on bind and the favourite writes
     * on tap.
     */
    private WordDetailInterator wordDetailInterator;
    private WordAdapterListener listener;
    /**
     * Both list fields receive the caller's reference, so they are the same object until the first
     * non-empty filter.
     */
    public SearchWordAdapter(Context context, ArrayList<Word> arrayList, WordAdapterListener listener) {
        this.context = context;
        this.mArrayList = arrayList;
        this.mFilteredList = arrayList;
        this.listener = listener;
        wordDetailInterator=new WordDetailInterator(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // The item layout is inflated against the parent for its layout params, but not attached,
        // because RecyclerView attaches rows itself.
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.adapter_item_search_word, viewGroup, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder rh, int position) {
        // onCreateViewHolder only returns MyViewHolder, so this check passes for every row.
        if (rh instanceof MyViewHolder) {
            final MyViewHolder holder = (MyViewHolder) rh;
            final Word word = mFilteredList.get(position);
            // The headword goes through Html.fromHtml, so markup in it is rendered as styled text
            // rather than shown literally.
            holder.tvWord.setText(Html.fromHtml(word.getWord()));
            holder.tvType.setText(word.getType());
            // Resets visibility that a recycled holder may carry from a previous row's playback.
            holder.ivPhatAm.setVisibility(View.VISIBLE);
            // A non-empty spelling is wrapped in slashes; for example, abc shows as /abc/. An
            // empty spelling clears the text, so a recycled row does not keep another word's
            // phonetics.
            if (word.getSpelling().length() > 0) {
                holder.tvPhienam.setText("/" + word.getSpelling() + "/");
            } else {
                holder.tvPhienam.setText("");
            }
            // The speaker area is hidden when there is no AmE code, so getAme() must be non-null
            // for every word.
            if (word.getAme().length() == 0) {
                holder.rlPhatAm.setVisibility(View.GONE);
            } else {
                holder.rlPhatAm.setVisibility(View.VISIBLE);
            }
            // The like icon follows the Boolean the callback returns. onErrorNoNetwork ignores the
            // result and leaves ivLike's selection unchanged.
            wordDetailInterator.CheckFavourite(word.getId(), new LoadCallBackListenerOut<Boolean>() {
                @Override
                public void onSuccess(Boolean aBoolean) {
                    holder.ivLike.setSelected(aBoolean);
                }

                @Override
                public void onErrorNoNetwork(Boolean aBoolean) {

                }
            });
            holder.lnItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Passes the host the word and the position captured when the row was bound.
                    listener.click_item(word,position);
                }
            });
            holder.rlPhatAm.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Every exception during the tap is only printed, which ends handling with no
                    // further feedback.
                    try {
                        // An empty AmE code skips all lookups and shows the literal "Empty" toast.
                        if (word.getAme().length() > 0) {
                            String pathFileDb = "";
                            try {
                                // Builds the expected offline path from the word id, the AmE code
                                // and the app's audio/dictionary folder. If FileNotFoundException
                                // is thrown, it is only printed and pathFileDb keeps its initial
                                // value.
                                pathFileDb= Helper.pathFileAudioOffline(word.getId(), word.getAme(), FileHelper.getPathFileName(context,"audio/dictionary"));
                            } catch (FileNotFoundException e) {
                                e.printStackTrace();
                            }
                            String ame=word.getAme();
                            File fileMp3 = new File(pathFileDb);
                            // fall back to the shared external storage folder
                            if (!fileMp3.exists()) {
                                fileMp3 = new File(Environment.getExternalStorageDirectory() + "/ofamerican.dict/" + ame);
                            }
                            // Lookup order: the app folder, then the shared folder, then the
                            // server. A local file is used whenever it exists, even when online.
                            if (fileMp3.exists()) {
                                // A file was found, but without storage read/write permission the
                                // adapter only shows the "No file permissions" toast; it does not
                                // stream in that case.
                                if (PermissionUtils.isGrantExternalRW(context)) {
                                    holder.ivPhatAm.setImageBitmap(null);
                                    // The bitmap is cleared so the wave_animation background shows
                                    // through. The cast below needs that resource to stay an
                                    // animation list.
                                    holder.ivPhatAm.setBackgroundResource(R.drawable.wave_animation);

                                    final AnimationDrawable waveAnimation = (AnimationDrawable) holder.ivPhatAm.getBackground();

                                    // Enlarges the icon to 22 dp square during playback. At
                                    // density 1.5 that is 33 x 33 px; the int cast drops any
                                    // fraction.
                                    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams((int) (22F * context.getResources().getDisplayMetrics().density),
                                            (int) (22f * context.getResources().getDisplayMetrics().density));
                                    params.addRule(RelativeLayout.CENTER_IN_PARENT);
                                    holder.ivPhatAm.setLayoutParams(params);

                                    // For offline playback, the task's url argument is the local
                                    // file's absolute path rather than a web address.
                                    String url = fileMp3.getAbsolutePath();
                                    new OpenMp3AsyncTask(context, url, "", new OpenMp3AsyncTask.Mp3AsyncTaskListener() {

                                        @Override
                                        public void Start() {
                                            // While loading, the icon is hidden and the progress
                                            // bar is shown in its place.
                                            holder.ivPhatAm.setVisibility(View.GONE);
                                            holder.progressBarPhatAm.setVisibility(View.VISIBLE);
                                        }

                                        @Override
                                        public void Success() {
                                            holder.ivPhatAm.setVisibility(View.VISIBLE);
                                            holder.progressBarPhatAm.setVisibility(View.GONE);
                                            // Shows the icon again and starts the wave that was
                                            // captured when this row was tapped.
                                            waveAnimation.start();
                                        }


                                        @Override
                                        public void PlayDone() {
                                            // Stops the wave and restores ic_speaker as the
                                            // background at 18 x 16 dp, which is 27 x 24 px at
                                            // density 1.5. The bitmap is still null, so the
                                            // speaker shows only as a background.
                                            waveAnimation.stop();
                                            holder.ivPhatAm.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.ic_speaker));
                                            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams((int) (18f * context.getResources().getDisplayMetrics().density),
                                                    (int) (16f * context.getResources().getDisplayMetrics().density));
                                            params.addRule(RelativeLayout.CENTER_IN_PARENT);
                                            holder.ivPhatAm.setLayoutParams(params);
                                        }
                                    }).execute();
                                } else {
                                    Toast.makeText(context, "No file permissions", Toast.LENGTH_SHORT).show();
                                }
                            } else {
                                // Reached only when neither local file exists, so the clip must be
                                // streamed and a network is required.
                                if (NetworkUtils.hasNetWork(context)) {
                                    holder.ivPhatAm.setImageBitmap(null);
                                    holder.ivPhatAm.setBackgroundResource(R.drawable.wave_animation);
                                    // Read before the task runs, so each streamed row starts and
                                    // stops its own wave; wave_animation must stay an animation list.
                                    final AnimationDrawable waveAnimation = (AnimationDrawable) holder.ivPhatAm.getBackground();
                                    //progress button phat am
                                    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams((int) (22f * context.getResources().getDisplayMetrics().density),
                                            (int) (22f * context.getResources().getDisplayMetrics().density));
                                    params.addRule(RelativeLayout.CENTER_IN_PARENT);
                                    // Uses the same 22 dp centred sizing as offline playback, so
                                    // both paths look the same during the wave.
                                    holder.ivPhatAm.setLayoutParams(params);
                                    //get dialect ame
                                    String url = Contants.SERVER + "/resources/longman/dictionary-of-american-english-5th/mp3/" + ame;
                                    // Each tap executes a new task with the context, URL, an empty
                                    // string and this listener.
                                    new OpenMp3AsyncTask(context, url, "", new OpenMp3AsyncTask.Mp3AsyncTaskListener() {
                                        @Override
                                        public void Start() {
                                            holder.ivPhatAm.setVisibility(View.GONE);
                                            holder.progressBarPhatAm.setVisibility(View.VISIBLE);
                                        }

                                        @Override
                                        public void Success() {
                                            holder.ivPhatAm.setVisibility(View.VISIBLE);
                                            holder.progressBarPhatAm.setVisibility(View.GONE);
                                            waveAnimation.start();
                                        }

                                        @Override
                                        public void PlayDone() {
                                            // Streaming playback ends the same way as offline
                                            // playback: the wave stops, and the speaker comes back
                                            // at 18 x 16 dp.
                                            waveAnimation.stop();
                                            holder.ivPhatAm.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.ic_speaker));
                                            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams((int) (18f * context.getResources().getDisplayMetrics().density),
                                                    (int) (16f * context.getResources().getDisplayMetrics().density));
                                            params.addRule(RelativeLayout.CENTER_IN_PARENT);
                                            holder.ivPhatAm.setLayoutParams(params);
                                        }
                                    }).execute();
                                } else {
                                    // With no local file and no network, a toast and then a dialog
                                    // appear; the dialog carries the download question, the value
                                    // 1 and DownloadManagerFragment as its target screen.
                                    Toast.makeText(context, context.getResources().getString(R.string.no_network), Toast.LENGTH_SHORT).show();
                                    Helper.DialogShowNotification(context, "Do you want to download dictionary offline?", 1, DownloadManagerFragment.class);
                                }
                            }
                        } else {
                            Toast.makeText(context, "Empty", Toast.LENGTH_SHORT).show();
                        }
                    } catch (Exception e) {
                        // The failure is only printed, leaving the icon and progress bar as they
                        // were at that moment.
                        e.printStackTrace();
                    }
                }
            });
            //Like tag
            holder.rlLike.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The host hears about the like tap before the favourite is written.
                    listener.click_like(word,position);
                    boolean state=holder.ivLike.isSelected();
                    // Unlike the bare id-and-state form, this call also passes the language
                    // setting from Session. The state sent is the selection before this tap as 1
                    // or 0, and the icon then follows the returned Boolean.
                    wordDetailInterator.SetFavourite(Session.getLangSwitch(context), word.getId(), state ? 1 : 0, new LoadCallBackListenerOut<Boolean>() {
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
     * Callbacks the host implements. The click handlers pass the tapped word with its bind
     * position, and check_filter receives the row count after each filter pass.
     */
    public abstract static class WordAdapterListener{
        public abstract void click_phatam(Word detailWord,int pos);
        public abstract void click_like(Word detailWord,int pos);
        public abstract void click_item(Word detailWord,int pos);
        public abstract void check_filter(int count);
    }

    @Override
    public int getItemCount() {
        // A null shown list counts as zero rows.
        return mFilteredList!=null?mFilteredList.size():0;
    }

    @Override
    public Filter getFilter() {
        // Each call builds a new Filter that reads mArrayList and writes mFilteredList on this
        // adapter.
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence charSequence) {

                // Uppercasing both the query and each headword makes matching case-insensitive;
                // for example, "be" becomes "BE".
                String charString = charSequence.toString().toUpperCase();
                ArrayList<Word> filtered;

                // An empty query returns the mArrayList instance itself, so the full list is shown
                // again without copying.
                if (charString.isEmpty()) {
                    filtered = mArrayList;
                } else {

                    ArrayList<Word> filteredList = new ArrayList<>();
                    filteredList.clear();
                    for (Word word : mArrayList) {
                        // Matching compares the raw getWord() text, markup included, against the
                        // query and accepts prefixes only. With "BE", "become" matches and "maybe"
                        // does not.
                        if (word.getWord().toUpperCase().startsWith(charString)) {
                            filteredList.add(word);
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
                // This step runs on the UI thread after performFiltering. The cast holds because
                // values is always the ArrayList built above.
                mFilteredList = (ArrayList<Word>) filterResults.values;
                notifyDataSetChanged();
                // The count is reported after the rows are refreshed and is 0 when no word
                // matches.
                listener.check_filter(mFilteredList.size());
            }
        };
    }

    /**
     * Looks up every row view once per inflated item, so binding does no view lookups.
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
