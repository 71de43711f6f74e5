/*
 * Shows MoreApp entries as icons only, with no name text. Picasso loads each icon from getImg().
 * Tapping the icon area opens the Play Store details page for that entry's package through an
 * ACTION_VIEW intent. The list is held by reference and there is no listener.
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

import com.squareup.picasso.Picasso;

import dictionary.ofamerican.english_premium.R;
import dictionary.ofamerican.english_premium.model.entity.MoreApp;

import java.util.ArrayList;

public class MoreAppAdapter extends RecyclerView.Adapter<MoreAppAdapter.MyViewHolder> {


    private Context context;
    private ArrayList<MoreApp> list;

    public MoreAppAdapter(Context context, ArrayList<MoreApp> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public MoreAppAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.adapter_item_moreapp, parent, false);

        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MoreAppAdapter.MyViewHolder holder, int position) {
        final MoreApp moreApp = list.get(position);
        // Picasso loads asynchronously and cancels a pending request on the same ImageView, so
        // recycled holders get the current row's icon.
        Picasso.with(context).load(moreApp.getImg()).into(holder.ivIcon);
        holder.rlIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The store URL is the package name appended after "id=".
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
        public RelativeLayout rlIcon;
        public ImageView ivIcon;
        public MyViewHolder(View view) {
            super(view);
            rlIcon = (RelativeLayout) view.findViewById(R.id.rlIcon);
            ivIcon = (ImageView) view.findViewById(R.id.ivIcon);
        }

    }
}
