/*
 * Shows a list of Thesaurus entries with their word, type and spelling, filters it by word prefix,
 * keeps a favourite flag per entry and plays each entry's audio on tap. The list handed to the
 * constructor is both the full source and the first list shown. The Filter from getFilter computes
 * a new list in performFiltering, and publishResults swaps it into mFilteredList, which binding
 * and getItemCount read. The favourite flag is read and written by entry id through
 * ThesaurusDetailInterator callbacks. Audio comes from the offline audio folder if found there,
 * then from a fixed external-storage folder, and otherwise streams from Contants.SERVER; with no
 * network, a prompt offers an offline download.
 */
package dictionary.ofamerican.english_premium.adapter;

import android.content.Context;
import android.content.res.Resources;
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
import dictionary.ofamerican.english_premium.model.ThesaurusDetailInterator;
import dictionary.ofamerican.english_premium.model.entity.Thesaurus;
import dictionary.ofamerican.english_premium.utils.Contants;
import dictionary.ofamerican.english_premium.utils.FileHelper;
import dictionary.ofamerican.english_premium.utils.Helper;
import dictionary.ofamerican.english_premium.utils.NetworkUtils;
import dictionary.ofamerican.english_premium.utils.PermissionUtils;
import dictionary.ofamerican.english_premium.view.DownloadManagerFragment;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;

/**
 * Rows are drawn only from mFilteredList; mArrayList is read only by the filter, as the unfiltered
 * source.
 */
public class ThesaurusAdapter2 extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements Filterable {

    /**
     * The filter always scans this full list rather than the list currently shown, so clearing
     * part of a query brings rows back.
     */
    private ArrayList<Thesaurus> mArrayList = new ArrayList<>();
    /**
     * This public list is what the RecyclerView shows; publishResults replaces the reference
     * rather than editing it, so a reference held outside goes stale after filtering.
     */
    public ArrayList<Thesaurus> mFilteredList = new ArrayList<>();
    private Context context;
    private ThesaurusDetailInterator thesaurusDetailInterator;
    private ThesaurusAdapter2Listener listener;

    /**
     * Both list fields share the caller's list reference and no copy is made; a null list gives
     * zero rows through getItemCount.
     */
    public ThesaurusAdapter2(Context context, ArrayList<Thesaurus> arrayList, ThesaurusAdapter2Listener listener) {
        this.context = context;
        this.mArrayList = arrayList;
        this.mFilteredList = arrayList;
        this.listener = listener;
        // This single interactor serves the favourite lookup and the favourite toggle for every
        // row.
        thesaurusDetailInterator = new ThesaurusDetailInterator(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passing false for attachToRoot lets the RecyclerView attach the row; parent is used only
        // to resolve the layout params.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_item_thesaurus_2, parent, false);
        return new MyViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder1, final int position) {
        if (holder1 instanceof MyViewHolder) {
            final MyViewHolder holder = (MyViewHolder) holder1;
            // position indexes the filtered list as it stood when this bind ran.
            final Thesaurus thesaurus = mFilteredList.get(position);
            holder.tvWord.setText(Html.fromHtml(thesaurus.getWord()));
            holder.tvType.setText(thesaurus.getType());
            holder.tvPhienam.setText(thesaurus.getSpelling());

            // This is reset on every bind because a recycled holder may still have the icon hidden
            // by an earlier playback's Start callback.
            holder.ivPhatAm.setVisibility(View.VISIBLE);
            // A row with an empty audio name hides its audio tap area, so the click handler is
            // reached only for rows with a name.
            if (thesaurus.getAme().length() == 0) {
                holder.rlPhatAm.setVisibility(View.GONE);
            } else {
                holder.rlPhatAm.setVisibility(View.VISIBLE);
            }


            // This asks for the entry's favourite flag by id and sets ivLike's selected state from
            // the answer; the no-network callback leaves ivLike unchanged.
            thesaurusDetailInterator.CheckFavourite(thesaurus.getId(), new LoadCallBackListenerOut<Boolean>() {
                @Override
                public void onSuccess(Boolean data) {
                    holder.ivLike.setSelected(data);
                }

                @Override
                public void onErrorNoNetwork(Boolean aBoolean) {

                }
            });

            holder.rlLike.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The current state is sent as 1 or 0, not the toggled value; ivLike changes
                    // only to the Boolean that the interactor returns in onSuccess.
                    int isFavourite = holder.ivLike.isSelected() ? 1 : 0;
                    thesaurusDetailInterator.SetFavourite(thesaurus.getId(), isFavourite, new LoadCallBackListenerOut<Boolean>() {
                        @Override
                        public void onSuccess(Boolean data) {
                            holder.ivLike.setSelected(data);
                        }

                        @Override
                        public void onErrorNoNetwork(Boolean aBoolean) {

                        }
                    });
                }
            });


            holder.lnItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is the one captured at bind time; notifyDataSetChanged after
                    // filtering rebinds the row and refreshes it.
                    listener.click_item(thesaurus, position);
                }
            });
            holder.rlPhatAm.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        // The name is read again at click time; an empty name only shows a short
                        // toast.
                        if (thesaurus.getAme().length() > 0) {
                            String path = "";
                            try {
                                // The offline path is built from the audio name and the
                                // audio/dictionary folder that FileHelper resolves. On
                                // FileNotFoundException the path stays empty and the check below
                                // decides, while any other exception goes to the outer catch.
                                path = Helper.pathFileAudioOffline3(thesaurus.getAme(), FileHelper.getPathFileName(context, "audio/dictionary"));
                            } catch (FileNotFoundException e) {
                                e.printStackTrace();
                            }
                            String linkMp3 = thesaurus.getAme();
                            File fileAudio = new File(path);
                            // Fall back to the shared external folder when the offline package has no such file
                            if (!fileAudio.exists()) {
                                fileAudio = new File(Environment.getExternalStorageDirectory() + "/ofamerican.dict/" + linkMp3);
                            }
                            // Whichever local file was found plays after the permission check;
                            // streaming is tried only when neither file exists.
                            if (fileAudio.exists()) {
                                if (PermissionUtils.isGrantExternalRW(context)) {
                                    // Clearing the foreground bitmap lets the wave background set
                                    // next show through.
                                    holder.ivPhatAm.setImageBitmap(null);
                                    holder.ivPhatAm.setBackgroundResource(R.drawable.wave_animation);
                                    // The drawable is read right after setBackgroundResource and
                                    // before the task runs, so this cast holds only while
                                    // wave_animation is an animation-list. Success and PlayDone
                                    // use this final local.
                                    final AnimationDrawable waveAnimation = (AnimationDrawable) holder.ivPhatAm.getBackground();
                                    Resources r = context.getResources();
                                    // The 22dp square is truncated to whole pixels by the int
                                    // cast; for example, density 1.5 gives 33 x 33 px.
                                    int widthPixel = (int) (22 * r.getDisplayMetrics().density);
                                    int heightPixel = (int) (22 * r.getDisplayMetrics().density);
                                    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(widthPixel, heightPixel);
                                    params.addRule(RelativeLayout.CENTER_IN_PARENT);
                                    holder.ivPhatAm.setLayoutParams(params);

                                    // This plays the absolute local path. Start swaps the icon for
                                    // the progress bar, Success reverses that and starts the wave,
                                    // and PlayDone stops the wave and restores the speaker icon.
                                    new OpenMp3AsyncTask(context, fileAudio.getAbsolutePath(), "", new OpenMp3AsyncTask.Mp3AsyncTaskListener() {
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
                                            waveAnimation.stop();
                                            holder.ivPhatAm.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.ic_speaker));
                                            Resources r = context.getResources();
                                            // The icon returns to 18 x 16 dp; for example, density
                                            // 3.0 gives 54 x 48 px, centred again in its
                                            // RelativeLayout parent.
                                            int widthPixel = (int) (18 * r.getDisplayMetrics().density);
                                            int heightPixel = (int) (16 * r.getDisplayMetrics().density);
                                            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(widthPixel, heightPixel);
                                            params.addRule(RelativeLayout.CENTER_IN_PARENT);
                                            holder.ivPhatAm.setLayoutParams(params);
                                        }
                                    }).execute();
                                } else {
                                    // When a local file exists but the permission is missing,
                                    // there is no streaming fallback; only this toast is shown.
                                    Toast.makeText(context, "No file permissions", Toast.LENGTH_SHORT).show();
                                }
                            } else {
                                // Streaming is tried only when a network is available.
                                if (NetworkUtils.hasNetWork(context)) {
                                    holder.ivPhatAm.setImageBitmap(null);
                                    holder.ivPhatAm.setBackgroundResource(R.drawable.wave_animation);
                                    // As in the local-file branch, each task keeps the animation of
                                    // its own row.
                                    final AnimationDrawable waveAnimation = (AnimationDrawable) holder.ivPhatAm.getBackground();
                                    Resources r = context.getResources();
                                    int widthPixel = (int) (22 * r.getDisplayMetrics().density);
                                    int heightPixel = (int) (22 * r.getDisplayMetrics().density);
                                    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(widthPixel, heightPixel);
                                    params.addRule(RelativeLayout.CENTER_IN_PARENT);
                                    holder.ivPhatAm.setLayoutParams(params);
                                    // The URL is Contants.SERVER, then a dictionary mp3 folder
                                    // (not the thesaurus folder ThesaurusAdapter streams from),
                                    // then the audio name.
                                    String url =  Contants.SERVER + "/resources/longman/dictionary-of-american-english-5th/mp3/" + thesaurus.getAme();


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
                                            waveAnimation.stop();
                                            holder.ivPhatAm.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.ic_speaker));
                                            Resources r = context.getResources();
                                            int widthPixel = (int) (18 * r.getDisplayMetrics().density);
                                            int heightPixel = (int) (16 * r.getDisplayMetrics().density);
                                            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(widthPixel, heightPixel);
                                            params.addRule(RelativeLayout.CENTER_IN_PARENT);
                                            holder.ivPhatAm.setLayoutParams(params);
                                        }
                                    }).execute();
                                }else {
                                    Toast.makeText(context, context.getResources().getString(R.string.no_network), Toast.LENGTH_SHORT).show();
                                    // Besides the toast, a notification dialog asks whether to
                                    // download the dictionary offline, with
                                    // DownloadManagerFragment passed as its target class.
                                    Helper.DialogShowNotification(context, "Do you want to download dictionary offline?" , 1 , DownloadManagerFragment.class);
                                }

                            }
                        } else {
                            Toast.makeText(context, "Empty", Toast.LENGTH_SHORT).show();
                        }

                    } catch (Exception e) {
                        // Any other failure in the handler, including a failed AnimationDrawable
                        // cast, is only printed, and any icon change made before it stays.
                        e.printStackTrace();
                    }

                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // This check guards against a null list, since the constructor keeps whatever list it
        // receives.
        return mFilteredList == null ? 0 : mFilteredList.size();
    }

    @Override
    public Filter getFilter() {
        // Each call creates a new, stateless Filter that reads mArrayList when it runs.
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence charSequence) {

                String charString = charSequence.toString();
                // Upper-casing both the query and the words makes the prefix match ignore case;
                // for example, "th" matches "Think" but not "Path".
                String charStringNew = charString.toUpperCase();
                ArrayList<Thesaurus> filtered;
                if (charStringNew.isEmpty()) {

                    // An empty query returns the full list object itself, so the two list fields
                    // point at the same list again.
                    filtered = mArrayList;
                } else {

                    ArrayList<Thesaurus> filteredList = new ArrayList<>();
                    filteredList.clear();
                    for (Thesaurus thesaurus : mArrayList) {
                        // The raw word is matched, including any markup that Html.fromHtml hides
                        // when the row is drawn.
                        String word = thesaurus.getWord().toUpperCase();
                        if (word.startsWith(charStringNew)) {
                            filteredList.add(thesaurus);
                        }
                    }

                    filtered = filteredList;
                }

                // mFilteredList is not touched on this worker thread; publishResults assigns the
                // result on the main thread and then notifies the view.
                FilterResults filterResults = new FilterResults();
                filterResults.values = filtered;
                return filterResults;
            }

            @Override
            protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
                // This cast is unchecked, but performFiltering only stores an ArrayList of
                // Thesaurus.
                mFilteredList = (ArrayList<Thesaurus>) filterResults.values;
                // Every visible row is rebound, which refreshes each row's favourite lookup and
                // the positions captured by its listeners.
                notifyDataSetChanged();
            }
        };
    }

    /**
     * Each child view is found once per inflated row; each cast requires the view with that layout
     * id to be of that type.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        public RelativeLayout rlLike;
        public RelativeLayout rlPhatAm;
        public TextView tvWord;
        public TextView tvType;
        public TextView tvPhienam;
        public ImageView ivLike;
        public LinearLayout lnItem;
        public ImageView ivPhatAm;
        public ProgressBar progressBarPhatAm;

        public MyViewHolder(View view) {
            super(view);
            rlLike = (RelativeLayout) view.findViewById(R.id.rlLike);
            rlPhatAm = (RelativeLayout) view.findViewById(R.id.rlPhatAm);
            tvWord = (TextView) view.findViewById(R.id.tvWord);
            tvType = (TextView) view.findViewById(R.id.tvType);
            tvPhienam = (TextView) view.findViewById(R.id.tvPhienam);
            ivLike = (ImageView) view.findViewById(R.id.ivLike);
            lnItem = (LinearLayout) view.findViewById(R.id.lnItem);
            ivPhatAm = (ImageView) view.findViewById(R.id.ivPhatAm);
            progressBarPhatAm = (ProgressBar) view.findViewById(R.id.progressBarPhatAm);
        }
    }

    /**
     * The listener receives the tapped entry and its position in the filtered list as of the last
     * bind.
     */
    public static abstract class ThesaurusAdapter2Listener {
        public abstract void click_item(Thesaurus thesaurus, int position);
    }

}
