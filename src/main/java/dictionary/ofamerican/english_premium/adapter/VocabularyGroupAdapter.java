/*
 * Lists vocabulary groups with their name, total entry count and a cloud-sync indicator, and
 * forwards row taps and menu taps to a VocabularyGroupAdapterListener. For each row it asks
 * MyVocabularyInterator whether the group is synced and combines that answer with the group's
 * status to set the indicator. The menu callback also receives the row's menu view and holder so
 * the caller can act on that row. Two helpers load a drawable by resource name and a bitmap from
 * the app's assets.
 */
package dictionary.ofamerican.english_premium.adapter;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import dictionary.ofamerican.english_premium.R;
import dictionary.ofamerican.english_premium.model.MyVocabularyInterator;
import dictionary.ofamerican.english_premium.model.entity.VocabularyGroup;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

public class VocabularyGroupAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    private ArrayList<VocabularyGroup> mArrayList = new ArrayList<>();
    private VocabularyGroupAdapterListener listener;

    private MyVocabularyInterator myVocabularyInterator = null;

    public VocabularyGroupAdapter(Context context, ArrayList<VocabularyGroup> arrayList, VocabularyGroupAdapterListener listener) {
        this.context = context;
        this.mArrayList = arrayList;
        this.listener = listener;

        // Created once per adapter and reused by every bind to check a group's sync state.
        myVocabularyInterator = new MyVocabularyInterator(context);
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.adapter_item_vocabulary_group, parent, false);

        return new MyViewHolder(itemView);
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof MyViewHolder) {
            final MyViewHolder myViewHolder = (MyViewHolder) holder;
            final VocabularyGroup vocabularyGroup = mArrayList.get(position);


            Spanned textName = Html.fromHtml(vocabularyGroup.getName());
            myViewHolder.tvName.setText(textName);

            // The shown count is the sum of the group's two counters; e.g. 12 and 3 give the text
            // "15 word", with the suffix always singular.
            int count = vocabularyGroup.getWord() + vocabularyGroup.getThesaurus();

            myViewHolder.tvNumber.setText(count + " word");

            // The indicator is selected only when CheckGroupSynWord returns true and the status
            // equals the literal "success"; every other case deselects it, which also resets
            // recycled holders.
            boolean isSyn = myVocabularyInterator.CheckGroupSynWord(vocabularyGroup);

            if (isSyn) {
                if (vocabularyGroup.getStatus() != null) {
                    if (vocabularyGroup.getStatus().equals("success")) {
                        myViewHolder.ivCloudDone.setSelected(true);
                    } else {
                        myViewHolder.ivCloudDone.setSelected(false);
                    }
                } else {
                    myViewHolder.ivCloudDone.setSelected(false);
                }
            } else {
                myViewHolder.ivCloudDone.setSelected(false);
            }

            myViewHolder.rlItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.click_item(vocabularyGroup, position);
                }
            });

            myViewHolder.ivMenuMore.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Passes the menu view and the holder along with the group, so the caller can
                    // anchor a menu or update that row's views.
                    listener.click_more(vocabularyGroup, position, myViewHolder.ivMenuMore, myViewHolder);
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return mArrayList == null ? 0 : mArrayList.size();
    }

    /**
     * getIdentifier returns 0 for a name with no drawable of that name, and getDrawable(0) then
     * throws Resources.NotFoundException.
     */
    public Drawable getDrawable(Context context, String name) {
        int resourceId = context.getResources().getIdentifier(name,
                "drawable", context.getPackageName());
        return context.getResources().getDrawable(resourceId);
    }

    public Bitmap ImageViaAssets(String filePath) {
        AssetManager assetManager = context.getAssets();

        InputStream istr = null;
        try {
            // If the asset cannot be opened the exception is printed and istr stays null;
            // decodeStream then returns null, so callers get null for a missing asset as well as
            // for undecodable data.
            istr = assetManager.open(filePath);
        } catch (IOException e) {
            e.printStackTrace();
        }

        Bitmap bitmap = BitmapFactory.decodeStream(istr);
        try {
            // The null check is needed because istr stays null when open failed.
            if (istr != null) istr.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return bitmap;

    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView tvName;
        public RelativeLayout rlItem;
        public ImageView ivIcon;
        public ImageView ivMenuMore;
        public TextView tvNumber;
        public ImageView ivCloudDone;
        public ProgressBar progressBarCloud;

        public MyViewHolder(View view) {
            super(view);
            rlItem = (RelativeLayout) view.findViewById(R.id.rlItem);
            ivIcon = (ImageView) view.findViewById(R.id.ivIcon);
            ivMenuMore = (ImageView) view.findViewById(R.id.ivMenuMore);
            tvName = (TextView) view.findViewById(R.id.tvName);
            tvNumber = (TextView) view.findViewById(R.id.tvNumber);
            ivCloudDone = (ImageView) view.findViewById(R.id.ivCloudDone);
            this.progressBarCloud = (ProgressBar) view.findViewById(R.id.progressBarCloud);
        }
    }

    /**
     * Implemented by the caller to receive row taps and menu taps for a group.
     */
    public static abstract class VocabularyGroupAdapterListener {
        public abstract void click_item(VocabularyGroup vocabularyGroup, int position);

        public abstract void click_more(VocabularyGroup vocabularyGroup, int position, ImageView menu, MyViewHolder holder);
    }
}
