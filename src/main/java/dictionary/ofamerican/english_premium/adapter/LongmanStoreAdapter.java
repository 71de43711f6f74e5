/*
 * Shows fixed store entries, each with a title, a description and a cover image taken from a
 * drawable resource. Tapping a row opens the Play Store details page for the entry's package
 * through an ACTION_VIEW intent. The adapter reads the caller's list directly and has no listener.
 */
package dictionary.ofamerican.english_premium.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import dictionary.ofamerican.english_premium.R;
import dictionary.ofamerican.english_premium.model.entity.LongmanStore;

import java.util.ArrayList;

public class LongmanStoreAdapter extends RecyclerView.Adapter<LongmanStoreAdapter.MyViewHolder> {


    private Context context;
    private ArrayList<LongmanStore> list;

    /**
     * Keeps the caller's list by reference.
     */
    public LongmanStoreAdapter(Context context, ArrayList<LongmanStore> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public LongmanStoreAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.adapter_item_longman_store, parent, false);

        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final LongmanStoreAdapter.MyViewHolder holder, final int position) {

        final LongmanStore moreApp = list.get(position);
        holder.tvTitle.setText(moreApp.getTitle());
        // getImage() must return a drawable resource id. The image is set synchronously here,
        // unlike the Picasso-based adapters.
        holder.ivBia.setImageResource(moreApp.getImage());
        holder.tvDescription.setText(moreApp.getDescription());
        holder.rlItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The package name is appended to the store details URL. For example,
                // "com.example.app" gives "...details?id=com.example.app".
                Uri uri = Uri.parse("https://play.google.com/store/apps/details?id=" + moreApp.getPack());
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                context.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        // The count reads the list directly, so it must be non-null.
        return list.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public RelativeLayout rlItem;
        public ImageView ivBia;
        public TextView tvTitle,tvDescription;
        public MyViewHolder(View view) {
            super(view);
            rlItem = (RelativeLayout) view.findViewById(R.id.rlItem);
            ivBia = (ImageView) view.findViewById(R.id.ivBia);
            tvTitle = (TextView)view.findViewById(R.id.tvTitle);
            tvDescription = (TextView)view.findViewById(R.id.tvDescription);
        }

    }
}
