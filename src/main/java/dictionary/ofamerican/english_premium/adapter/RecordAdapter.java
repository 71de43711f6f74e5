package dictionary.ofamerican.english_premium.adapter;

import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import dictionary.ofamerican.english_premium.R;
import dictionary.ofamerican.english_premium.model.entity.Record;

import java.io.File;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;

public class RecordAdapter extends RecyclerView.Adapter<RecordAdapter.MyViewHolder>{
    private ArrayList<Record> list;
    private Listener listener;
    private Context context;


    /**
     * The list is shared with the caller, and remove() changes that same list.
     */
    public RecordAdapter(Context context, ArrayList<Record> list, Listener listener) {
        this.context = context;
        this.list = list;
        this.listener = listener;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.adapter_item_record, parent, false);

        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {
        final Record record = list.get(position);
        holder.tvTitle.setText(record.getName());

        // Normalize the stored creation time through the display pattern
        SimpleDateFormat dateFormat1 = new SimpleDateFormat("mm:HH yyyy/MM/dd");
        try {
            // The stored text must match the pattern "mm:HH yyyy/MM/dd", minutes before hours. If
            // parsing fails, tvCreated is left as it was, which on a recycled holder is the
            // previous row's text.
            String s = dateFormat1.format(dateFormat1.parse(record.getCreated()));
            holder.tvCreated.setText(s);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // The play-time label is hidden on every bind.
        holder.tvTimePlay.setVisibility(View.GONE);

        holder.ivShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                File file = new File(record.getPath());
                Intent sharingIntent = new Intent(Intent.ACTION_SEND).setType("audio/*");
                sharingIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
                context.startActivity(Intent.createChooser(sharingIntent, "Share to"));
            }
        });
        holder.ivRemove.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The adapter does not remove the item itself. The listener decides, and pos is
                // the position at bind time.
                listener.click_remove(record, position);
            }
        });
        holder.rlItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                File file = new File(record.getPath());
                if (file.exists()) {
                    // Each tap creates a new player. A tap during playback starts a second player
                    // without stopping the first.
                    MediaPlayer mediaPlayer = new MediaPlayer();
                    // The player is released when playback ends, or fails (no error listener, so
                    // completion follows an error).
                    mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                        @Override
                        public void onCompletion(MediaPlayer mp) {
                            mp.release();
                        }
                    });
                    try {
                        mediaPlayer.setDataSource(record.getPath());
                        // prepare() runs synchronously on the click thread before start().
                        mediaPlayer.prepare();
                        mediaPlayer.start();
                    } catch (IOException e) {
                        // An IOException from setDataSource or prepare frees the player right away
                        // and shows the same message as a missing file.
                        e.printStackTrace();
                        mediaPlayer.release();
                        Toast.makeText(context, "File does not exist", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(context, "File does not exist", Toast.LENGTH_SHORT).show();
                }
            }
        });

    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * The record is found with indexOf, which uses equals. The record must be in the list:
     * otherwise indexOf returns -1 and List.remove(-1) throws IndexOutOfBoundsException.
     * notifyItemRemoved updates only that row, not a full refresh.
     */
    public void remove(Record record) {
        int pos = list.indexOf(record);
        list.remove(pos);
        notifyItemRemoved(pos);
    }

    /**
     * Caches row views. ivPlay is found here, but binding sets no listener on it.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        public RelativeLayout rlItem;
        public TextView tvTitle;
        public TextView tvCreated;
        public ImageView ivRemove, ivPlay, ivShare;
        public TextView tvTimePlay;

        public MyViewHolder(View view) {
            super(view);
            rlItem = (RelativeLayout) view.findViewById(R.id.rlItem);
            tvTitle = (TextView) view.findViewById(R.id.tvTitle);
            tvCreated = (TextView) view.findViewById(R.id.tvCreated);
            ivRemove = (ImageView) view.findViewById(R.id.ivRemove);
            ivPlay = (ImageView) view.findViewById(R.id.ivPlay);
            ivShare = (ImageView) view.findViewById(R.id.ivShare);
            tvTimePlay = (TextView) view.findViewById(R.id.tvTimePlay);
        }
    }

    /**
     * Callback for the remove icon. The adapter never deletes on its own.
     */
    public abstract static class Listener {
        public abstract void click_remove(Record record, int pos);
    }
}
