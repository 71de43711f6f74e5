/*
 * Binds each Word of the given list to a row showing its HTML-rendered headword, its type and,
 * when it has an image name, a thumbnail fetched by Picasso from Contants.SERVER. Each row has
 * three click targets: the row, the image and the add-to-vocabulary area. Each one forwards the
 * bound Word and its position to the matching Topic2AdapterListener callback. option is read only
 * when view holders are created, so it picks the row layout for the adapter's whole lifetime.
 */
package dictionary.ofamerican.english_premium.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import dictionary.ofamerican.english_premium.R;
import dictionary.ofamerican.english_premium.model.entity.Word;
import dictionary.ofamerican.english_premium.utils.Contants;

import java.util.ArrayList;

/**
 * Words of a topic with their thumbnails, as a one-column list (option 1) or a two-column grid
 * (option 2). Positions handed to the listener index the constructor's list.
 */
public class Topic2Adapter extends RecyclerView.Adapter<Topic2Adapter.MyViewHolder> {
    private Context context;
    private ArrayList<Word> list;
    private int option;
    private Topic2AdapterListener listener;

    public Topic2Adapter(Context context, ArrayList<Word> list, int option, Topic2AdapterListener listener) {
        this.context = context;
        this.list = list;
        this.option = option;
        this.listener = listener;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Only 2 selects the grid cell; every other option value gets the list row.
        int layout = option == 2 ? R.layout.item_topic2_grid : R.layout.item_topic2;
        return new MyViewHolder(LayoutInflater.from(parent.getContext()).inflate(layout, parent, false));
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {
        final Word word = list.get(position);
        // The headword is parsed as HTML, so markup stored in it is rendered rather than shown as
        // text.
        holder.tvWord.setText(Html.fromHtml(word.getWord()));
        holder.tvType.setText(word.getType());
        // Words with a null or empty image name make no request.
        if (word.getImgs() != null && word.getImgs().length() > 0) {
            Picasso.with(context).load(Contants.SERVER + "/resources/longman/dictionary-of-american-english-5th/images/thumbnails/" + word.getImgs()).into(holder.ivImg);
        }
        // The listeners close over the word and position of this bind; a rebind replaces them, so
        // a click reports the row's latest binding.
        holder.lnItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.click_item(word, position);
            }
        });
        holder.ivImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.click_img(word, position);
            }
        });
        holder.rlAddVocabulary.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.click_addvocabulary(word, position);
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return list == null ? 0 : list.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public LinearLayout lnItem;
        public ImageView ivImg;
        public TextView tvWord, tvType;
        public RelativeLayout rlAddVocabulary;

        public MyViewHolder(View view) {
            super(view);
            lnItem = (LinearLayout) view.findViewById(R.id.lnItem);
            ivImg = (ImageView) view.findViewById(R.id.ivImg);
            tvWord = (TextView) view.findViewById(R.id.tvWord);
            tvType = (TextView) view.findViewById(R.id.tvType);
            rlAddVocabulary = (RelativeLayout) view.findViewById(R.id.rlAddVocabulary);
        }
    }

    /**
     * Callers must implement all three callbacks; each receives the bound Word and its adapter
     * position.
     */
    public static abstract class Topic2AdapterListener {
        public abstract void click_item(Word word, int index);

        public abstract void click_img(Word word, int position);

        public abstract void click_addvocabulary(Word word, int position);
    }
}
