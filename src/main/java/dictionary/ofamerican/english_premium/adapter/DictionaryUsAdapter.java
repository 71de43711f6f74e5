/*
 * Lists MoreApp entries, each with an icon and a name. Picasso loads the icon from getImg() into
 * the row. Tapping a row sends an ACTION_VIEW intent for the Play Store details page of the
 * entry's package. The adapter reads the caller's list directly and has no listener.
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

import com.squareup.picasso.Picasso;

import dictionary.ofamerican.english_premium.R;
import dictionary.ofamerican.english_premium.model.entity.MoreApp;

import java.util.ArrayList;

public class DictionaryUsAdapter extends RecyclerView.Adapter<DictionaryUsAdapter.MyViewHolder> {


    private Context context;
    private ArrayList<MoreApp> list;

    /**
     * Keeps a reference to the caller's list, so later changes to it show after a notify call.
     */
    public DictionaryUsAdapter(Context context, ArrayList<MoreApp> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public DictionaryUsAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.adapter_item_dictionary_us, parent, false);

        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(DictionaryUsAdapter.MyViewHolder holder, int position) {
        final MoreApp moreApp = list.get(position);
        // Picasso loads asynchronously and cancels any earlier request for the same ImageView, so
        // a recycled holder shows the new row's icon.
        Picasso.with(context).load(moreApp.getImg()).into(holder.ivIcon);
        holder.tvTitle2.setText(moreApp.getName());
        holder.rlItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The store URL is the package name appended to the query. For example, package
                // "com.example.app" gives "...details?id=com.example.app".
                Uri uri = Uri.parse("https://play.google.com/store/apps/details?id=" + moreApp.getPack());
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                context.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        // The list must be non-null, because this is not guarded as it is in the culture adapter.
        return list.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public RelativeLayout rlItem;
        public ImageView ivIcon;
        public TextView tvTitle2;
        public MyViewHolder(View view) {
            super(view);
            rlItem = (RelativeLayout) view.findViewById(R.id.rlItem);
            ivIcon = (ImageView) view.findViewById(R.id.ivIcon);
            tvTitle2 = (TextView)view.findViewById(R.id.tvTitle2);
        }

    }
}
