/*
 * Lists vocabulary groups by name so the user can pick one, passing the tapped group and its
 * position to a VocabularyGroup2AdapterListener. The list is shown as given, with no filtering.
 */
package dictionary.ofamerican.english_premium.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import dictionary.ofamerican.english_premium.R;
import dictionary.ofamerican.english_premium.model.entity.VocabularyGroup;

import java.util.ArrayList;

public class VocabularyGroup2Adapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    private ArrayList<VocabularyGroup> mArrayList = new ArrayList<>();
    private VocabularyGroup2AdapterListener listener;

    public VocabularyGroup2Adapter(Context context, ArrayList<VocabularyGroup> arrayList, VocabularyGroup2AdapterListener listener) {
        this.context = context;
        // The caller's list is kept by reference, so later changes to it appear here once the
        // adapter is notified.
        this.mArrayList = arrayList;
        this.listener = listener;
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.adapter_item_vocabulary_add_group_2, parent, false);

        return new MyViewHolder(itemView);
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof MyViewHolder) {
            final MyViewHolder myViewHolder = (MyViewHolder) holder;
            final VocabularyGroup vocabularyGroup = mArrayList.get(position);


            // Group names may contain HTML markup, so they are rendered through Html.fromHtml.
            Spanned textName = Html.fromHtml(vocabularyGroup.getName());
            myViewHolder.tvName.setText(textName);

            myViewHolder.rlItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // position is the index at bind time in mArrayList.
                    listener.click_item(vocabularyGroup, position);
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows.
        return mArrayList == null ? 0 : mArrayList.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public RelativeLayout rlItem;
        public TextView tvName;
        public ImageView ivIcon;

        public MyViewHolder(View view) {
            super(view);
            rlItem = (RelativeLayout) view.findViewById(R.id.rlItem);
            tvName = (TextView) view.findViewById(R.id.tvName);
            ivIcon = (ImageView) view.findViewById(R.id.ivIcon);
        }
    }


    /**
     * Implemented by the caller to receive the group chosen by a row tap.
     */
    public static abstract class VocabularyGroup2AdapterListener {
        public abstract void click_item(VocabularyGroup vocabularyGroup, int position);
    }
}
