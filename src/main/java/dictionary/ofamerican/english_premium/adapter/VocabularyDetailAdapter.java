/*
 * Shows a filterable list of saved vocabulary entries, each either a dictionary word or a
 * thesaurus entry, and can play an entry's American pronunciation audio. The constructor makes
 * mArrayList and mFilteredList the same list. getFilter replaces mFilteredList with a
 * prefix-matched subset, and onBindViewHolder and getItemCount read only mFilteredList. Row taps
 * and the more button go to the caller's VocabularyDetailAdapterListener with the row's index in
 * mFilteredList. A tap on the pronunciation area plays the audio file named by the entry's ame
 * value, from external storage when it exists there and otherwise from the server, and drives the
 * speaker icon through OpenMp3AsyncTask callbacks.
 */
package dictionary.ofamerican.english_premium.adapter;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import dictionary.ofamerican.english_premium.R;
import dictionary.ofamerican.english_premium.listener.OpenMp3AsyncTask;
import dictionary.ofamerican.english_premium.model.WordDetailInterator;
import dictionary.ofamerican.english_premium.model.entity.VocabularyWord;
import dictionary.ofamerican.english_premium.utils.Contants;
import dictionary.ofamerican.english_premium.utils.NetworkUtils;
import dictionary.ofamerican.english_premium.utils.PermissionUtils;

import java.io.File;
import java.util.ArrayList;

public class VocabularyDetailAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements Filterable {

    private Context context;
    /**
     * Full unfiltered list; the filter matches against it and hands back this same object when the
     * query is empty.
     */
    private ArrayList<VocabularyWord> mArrayList = new ArrayList<>();
    /**
     * Rows currently shown; publishResults swaps it for the filter's result, so every position
     * passed to the listener indexes this list, not mArrayList.
     */
    public ArrayList<VocabularyWord> mFilteredList = new ArrayList<>();
    private VocabularyDetailAdapterListener listener;
    /**
     * Adapter-wide slot for the wave animation; only the server-audio branch of the pronunciation
     * click stores its animation here, while the local-file branch keeps its own local variable.
     */
    AnimationDrawable waveAnimation = null;
    private WordDetailInterator wordDetailInterator;


    /**
     * Neither list is copied: both fields refer to the caller's arrayList, so changes the caller
     * makes to it show up here until a filter result replaces mFilteredList.
     */
    public VocabularyDetailAdapter(Context context, ArrayList<VocabularyWord> arrayList, VocabularyDetailAdapterListener listener) {
        this.context = context;
        this.mArrayList = arrayList;
        this.mFilteredList = arrayList;
        this.listener = listener;
        wordDetailInterator = new WordDetailInterator(context);
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.adapter_my_vocabulary_list_item, parent, false);

        return new MyViewHolder(itemView);
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof MyViewHolder) {
            final MyViewHolder myViewHolder = (MyViewHolder) holder;
            // position indexes the filtered list, so after a search it points into the subset, not
            // into the full list.
            final VocabularyWord vocabularyWord = mFilteredList.get(position);
            String word = "";
            String type = "";
            String spelling = "";
            String ame = "";

            // The entry type picks which nested object supplies the text and the badge letter:
            // "dictionary" reads getWord() and shows "W", "thesaurus" reads getThesaurus() and
            // shows "T"; any other type leaves all four strings empty and does not set tvTypeShow.
            if (vocabularyWord.getType().equals("dictionary")) {
                word = vocabularyWord.getWord().getWord();
                type = vocabularyWord.getWord().getType();
                spelling = vocabularyWord.getWord().getSpelling();
                ame = vocabularyWord.getWord().getAme();
                myViewHolder.tvTypeShow.setText("W");
            } else if (vocabularyWord.getType().equals("thesaurus")) {
                word = vocabularyWord.getThesaurus().getWord();
                type = vocabularyWord.getThesaurus().getType();
                spelling = vocabularyWord.getThesaurus().getSpelling();
                ame = vocabularyWord.getThesaurus().getAme();
                myViewHolder.tvTypeShow.setText("T");
            }
            // The stored word may carry HTML markup, so it is rendered through Html.fromHtml
            // instead of being set as plain text.
            Spanned textName = Html.fromHtml(word);
            myViewHolder.tvWord.setText(textName);

            myViewHolder.tvType.setText(type);

            // The cloud icon is selected only when the status is non-null and equals
            // Contants.STATUS_SUCCESS; null and every other status deselect it, which also clears
            // the state a recycled holder brought from another row.
            if (vocabularyWord.getStatus() != null) {
                if (vocabularyWord.getStatus().equals(Contants.STATUS_SUCCESS)) {
                    myViewHolder.ivCloudDone.setSelected(true);
                } else {
                    myViewHolder.ivCloudDone.setSelected(false);
                }
            } else {
                myViewHolder.ivCloudDone.setSelected(false);
            }

            myViewHolder.ivPhatAm.setVisibility(View.VISIBLE);

            // Wraps a non-empty spelling in slashes, e.g. "abc" shows as "/abc/"; an empty
            // spelling clears the text so a recycled holder shows none.
            if (spelling.length() > 0) {
                myViewHolder.tvPhienam.setText("/" + spelling + "/");
            } else {
                myViewHolder.tvPhienam.setText("");
            }
            // Both the pronunciation area and the spelling text are hidden on every bind, while
            // the click handler below is still attached to rlPhatAm.
            myViewHolder.rlPhatAm.setVisibility(View.GONE);
            myViewHolder.tvPhienam.setVisibility(View.GONE);

            // ame is reassigned in the branches above, so the click handler needs this final copy
            // to capture.
            final String finalAme = ame;

            myViewHolder.rlItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // position is the index at bind time within mFilteredList.
                    listener.click_item(vocabularyWord, position);
                }
            });

            myViewHolder.rlMore.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.click_more(vocabularyWord, position, myViewHolder.ivMore);
                }
            });

            myViewHolder.rlPhatAm.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // An empty ame shows an "Empty" toast and plays nothing.
                        if (finalAme.length() > 0) {
                            final String fileName = finalAme;
                            // Local audio is looked up as the external storage root plus
                            // "/ofamerican.dict/" plus the ame file name; when that file exists it
                            // is used instead of the server copy.
                            final File file = new File(Environment.getExternalStorageDirectory() + "/ofamerican.dict/" + fileName);
                            if (file.exists()) {

                                // With the file present but no external read/write permission,
                                // only a toast is shown; there is no fallback to the server.
                                if (PermissionUtils.isGrantExternalRW(context)) {

                                    myViewHolder.ivPhatAm.setImageBitmap(null);
                                    // The background is switched to wave_animation before being
                                    // read back, so the cast to AnimationDrawable below sees that
                                    // drawable; any other drawable type would throw
                                    // ClassCastException, which the outer catch swallows.
                                    myViewHolder.ivPhatAm.setBackgroundResource(R.drawable.wave_animation);
                                    final AnimationDrawable waveAnimation = (AnimationDrawable) myViewHolder.ivPhatAm.getBackground();

                                    RelativeLayout.LayoutParams layoutParams;
                                    // Converts 22 dp to pixels by the display density, truncated
                                    // by the int cast; at density 2.0 the icon becomes 44 x 44 px,
                                    // centered in its parent.
                                    int px2 = (int) (22 * context.getResources().getDisplayMetrics().density);
                                    layoutParams = new RelativeLayout.LayoutParams(px2, px2);
                                    layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
                                    myViewHolder.ivPhatAm.setLayoutParams(layoutParams);

                                    final String path = file.getAbsolutePath();
                                    // Start hides the icon behind the progress bar, Success shows
                                    // the icon again and starts the wave, and PlayDone stops the
                                    // wave and restores the speaker icon.
                                    OpenMp3AsyncTask openMp3AsyncTask = new OpenMp3AsyncTask(context, path, "", new OpenMp3AsyncTask.Mp3AsyncTaskListener() {
                                        @Override
                                        public void Start() {
                                            myViewHolder.ivPhatAm.setVisibility(View.GONE);
                                            myViewHolder.progressBarPhatAm.setVisibility(View.VISIBLE);
                                        }

                                        @Override
                                        public void Success() {
                                            myViewHolder.ivPhatAm.setVisibility(View.VISIBLE);
                                            myViewHolder.progressBarPhatAm.setVisibility(View.GONE);
                                            waveAnimation.start();
                                        }

                                        @Override
                                        public void PlayDone() {
                                            waveAnimation.stop();
                                            myViewHolder.ivPhatAm.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.ic_speaker));
                                            RelativeLayout.LayoutParams layoutParams;
                                            // Restores the speaker at 18 x 16 dp; at density 1.5
                                            // that is 27 x 24 px after truncation.
                                            int px2 = (int) (18 * context.getResources().getDisplayMetrics().density);

                                            int px4 = (int) (16 * context.getResources().getDisplayMetrics().density);
                                            layoutParams = new RelativeLayout.LayoutParams(px2, px4);
                                            layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
                                            myViewHolder.ivPhatAm.setLayoutParams(layoutParams);
                                        }
                                    });
                                    openMp3AsyncTask.execute();

                                } else {
                                    Toast.makeText(context, "No file permissions", Toast.LENGTH_SHORT).show();
                                }
                            } else {
                                // Without a local file, audio is fetched only when a network is
                                // available; otherwise the no_network string is shown as a toast.
                                final boolean hasNetWork = NetworkUtils.hasNetWork(context);
                                if (hasNetWork) {
                                    myViewHolder.ivPhatAm.setImageBitmap(null);
                                    myViewHolder.ivPhatAm.setBackgroundResource(R.drawable.wave_animation);

                                    RelativeLayout.LayoutParams layoutParams;
                                    int px2 = (int) (22 * context.getResources().getDisplayMetrics().density);
                                    layoutParams = new RelativeLayout.LayoutParams(px2, px2);
                                    layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
                                    myViewHolder.ivPhatAm.setLayoutParams(layoutParams);


                                    // The server URL is Contants.SERVER, a fixed mp3 path and the
                                    // same file name that was looked up locally.
                                    final String path = Contants.SERVER + "/resources/longman/study-dictionary-american/mp3/" + fileName;
                                    OpenMp3AsyncTask openMp3AsyncTask = new OpenMp3AsyncTask(context, path, "", new OpenMp3AsyncTask.Mp3AsyncTaskListener() {
                                        @Override
                                        public void Start() {
                                            myViewHolder.ivPhatAm.setVisibility(View.GONE);
                                            myViewHolder.progressBarPhatAm.setVisibility(View.VISIBLE);
                                        }

                                        @Override
                                        public void Success() {
                                            // In this branch the animation is read back in Success
                                            // and stored in the adapter-wide field, which PlayDone
                                            // then stops.
                                            waveAnimation = (AnimationDrawable) myViewHolder.ivPhatAm.getBackground();
                                            myViewHolder.ivPhatAm.setVisibility(View.VISIBLE);
                                            myViewHolder.progressBarPhatAm.setVisibility(View.GONE);
                                            waveAnimation.start();
                                        }

                                        @Override
                                        public void PlayDone() {
                                            waveAnimation.stop();
                                            myViewHolder.ivPhatAm.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.ic_speaker));
                                            RelativeLayout.LayoutParams layoutParams;
                                            int px2 = (int) (18 * context.getResources().getDisplayMetrics().density);

                                            int px4 = (int) (16 * context.getResources().getDisplayMetrics().density);
                                            layoutParams = new RelativeLayout.LayoutParams(px2, px4);
                                            layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
                                            myViewHolder.ivPhatAm.setLayoutParams(layoutParams);
                                        }
                                    });
                                    openMp3AsyncTask.execute();
                                } else {
                                    Toast.makeText(context, context.getResources().getString(R.string.no_network), Toast.LENGTH_SHORT).show();
                                }

                            }


                        } else {
                            Toast.makeText(context, "Empty", Toast.LENGTH_SHORT).show();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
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
                // charSequence must be non-null, since toString is called on it directly.
                String charString = charSequence.toString();

                // Upper-casing both the query and each word makes the prefix match
                // case-insensitive: "ap" becomes "AP" and matches "Apple" ("APPLE") but not
                // "grape".
                String charSearch = charString.toString().toUpperCase();
                ArrayList<VocabularyWord> filtered;

                if (charSearch.isEmpty()) {
                    // An empty query restores the full list object itself rather than a copy.
                    filtered = mArrayList;
                } else {
                    ArrayList<VocabularyWord> arrayList = new ArrayList<>();
                    arrayList.clear();
                    // Matching reads the word the row shows: getThesaurus() for thesaurus rows,
                    // getWord() for the others.
                    for (VocabularyWord vocabularyWord : mArrayList) {
                        String word = "";
                        word = vocabularyWord.getType().equals("thesaurus") ? vocabularyWord.getThesaurus().getWord() : vocabularyWord.getWord().getWord();
                        // The raw stored word is compared, so a word that begins with HTML markup
                        // is matched with its tags included.
                        if (word.toUpperCase().startsWith(charSearch)) {
                            arrayList.add(vocabularyWord);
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
                // Filter runs performFiltering on a worker thread and publishResults on the UI
                // thread, so the swap of mFilteredList and the full redraw happen there.
                mFilteredList = (ArrayList<VocabularyWord>) filterResults.values;
                notifyDataSetChanged();
            }
        };
    }

    /**
     * Holds the row's views, looked up once by id when the row layout is inflated.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView tvWord;
        public TextView tvType;
        public RelativeLayout rlItem, rlPhatAm;
        public RelativeLayout rlMore;
        public ImageView ivLike;
        public ImageView ivCloudDone;
        public TextView tvTypeShow;

        public ImageView ivPhatAm;
        public ProgressBar progressBarPhatAm;
        public TextView tvPhienam;
        public ImageView ivMore;
        public ProgressBar progressBarCloud;

        public MyViewHolder(View view) {
            super(view);
            rlPhatAm = (RelativeLayout) view.findViewById(R.id.rlPhatAm);
            this.progressBarCloud = (ProgressBar) view.findViewById(R.id.progressBarCloud);
            tvWord = (TextView) view.findViewById(R.id.tvWord);
            tvType = (TextView) view.findViewById(R.id.tvType);
            tvPhienam = (TextView) view.findViewById(R.id.tvPhienam);
            rlItem = (RelativeLayout) view.findViewById(R.id.rlItem);
            ivPhatAm = (ImageView) view.findViewById(R.id.ivPhatAm);
            progressBarPhatAm = (ProgressBar) view.findViewById(R.id.progressBarPhatAm);
            tvTypeShow = (TextView) view.findViewById(R.id.tvTypeShow);
            rlMore = (RelativeLayout) view.findViewById(R.id.rlMore);
            ivMore = (ImageView) view.findViewById(R.id.ivMore);
            ivCloudDone = (ImageView) view.findViewById(R.id.ivCloudDone);
        }
    }

    /**
     * Implemented by the caller to receive row taps and more-button taps; the more callback also
     * gets the ivMore view of that row.
     */
    public static abstract class VocabularyDetailAdapterListener {
        public abstract void click_item(VocabularyWord vocabularyWord, int position);

        public abstract void click_more(VocabularyWord vocabularyWord, int position, View ivMore);
    }
}
