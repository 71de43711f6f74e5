/*
 * Shows download records with their name, path, completion state and size. Binding chooses between
 * a completed look and an unfinished look from the status string. A tap on the menu icon is handed
 * to the listener along with the Download, its position and the holder. The adapter never changes
 * the list itself; that is left to the caller and the listener.
 */
package dictionary.ofamerican.english_premium.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import dictionary.ofamerican.english_premium.R;
import dictionary.ofamerican.english_premium.model.entity.Download;

import java.util.ArrayList;

public class DownloadItemAdapter extends RecyclerView.Adapter<DownloadItemAdapter.MyViewHolder> {


    private Context context;
    private ArrayList<Download> list;

    private DownloadItemAdapterListener listener;

    /**
     * Stores the caller's list by reference. Changes made to it elsewhere appear after a notify
     * call.
     */
    public DownloadItemAdapter(Context context, ArrayList<Download> list, DownloadItemAdapterListener listener) {
        this.context = context;
        this.list = list;
        this.listener =  listener;
    }


    @Override
    public DownloadItemAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.adapter_item_download, parent, false);

        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final DownloadItemAdapter.MyViewHolder holder, final int position) {

        final Download download = list.get(position);
        holder.txtDictionaryTitle.setText(download.getName());
        holder.txtDictionaryPath.setText(download.getPath());

        // Only the exact lowercase string "success" counts as completed. "Success", "failed" or
        // any other value takes the Not Completed branch. The completed look shows green text, the
        // unzipped size and a folder icon; the other shows red text, the zipped size and a zip
        // icon.
        if (download.getStatus().equals("success")) {
            holder.txtDictionaryComplete.setText("Completed");
            holder.txtDictionaryComplete.setTextColor(Color.parseColor("#448648"));
            holder.txtDictionarySize.setText(download.getSize_unzip());
            holder.ivIconZip.setImageResource(R.drawable.ic_folder);
        } else {
            holder.txtDictionaryComplete.setText("Not Completed");
            holder.txtDictionaryComplete.setTextColor(Color.parseColor("#C54439"));
            holder.ivIconZip.setImageResource(R.drawable.ic_zip);
            holder.txtDictionarySize.setText(download.getSize_zip());
        }
        // position is the one current at bind time. Passing the holder gives the listener access
        // to the row's views, including the progress views that binding never sets.
        holder.ivMenuMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.click_more(download, position, holder);
            }
        });

    }

    @Override
    public int getItemCount() {
        // The list must be non-null, because the count reads it directly.
        return list.size();
    }

    /**
     * Caches row views. rlBoxProgressBar, progress_dictionary and txtNumberCentDictionary are
     * found here but are left to whoever receives the holder.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        public RelativeLayout rlBoxProgressBar, rlItem;
        public ImageView ivMenuMore, ivIconZip;
        public TextView txtDictionaryTitle, txtDictionaryPath, txtNumberCentDictionary, txtDictionaryComplete,txtDictionarySize;
        public ProgressBar progress_dictionary;

        public MyViewHolder(View view) {
            super(view);
            rlBoxProgressBar = (RelativeLayout) view.findViewById(R.id.rlBoxProgressBar);
            ivIconZip = (ImageView) view.findViewById(R.id.ivIconZip);
            ivMenuMore = (ImageView) view.findViewById(R.id.ivMenuMore);
            txtDictionaryTitle = (TextView) view.findViewById(R.id.txtDictionaryTitle);
            txtDictionaryPath = (TextView) view.findViewById(R.id.txtDictionaryPath);
            txtDictionaryComplete = (TextView) view.findViewById(R.id.txtDictionaryComplete);
            txtNumberCentDictionary = (TextView)view.findViewById(R.id.txtNumberCentDictionary);
            progress_dictionary = (ProgressBar)view.findViewById(R.id.progress_dictionary);
            txtDictionarySize = (TextView)view.findViewById(R.id.txtDictionarySize);
        }
    }

    /**
     * Callback for the row menu. It gets the holder itself, not just the data, so it can change
     * that row's views.
     */
    public abstract static class DownloadItemAdapterListener {
        public abstract void click_more(Download download, int pos, MyViewHolder holder);
    }
}
