/*
 * Lists downloadable audio items for a chosen category in a RecyclerView, and gives each row a
 * "more" popup offering download or removal. A tap on a popup entry checks the
 * write-external-storage permission on API 23 and up, requesting it with code 100 or 200 when
 * missing, and then runs Download or RemoveFile. Download starts DownloadFile, an AsyncTask that
 * streams the item's URL into its path while updating the row's progress views; zip items then go
 * through UnZipFile. Both tasks end by marking the item "success" with cent 100 and storing it
 * through DownloadInterator, while removal deletes the folder and resets the status to "default".
 * The fields position and holder are shared state: click_more sets them and every later step reads
 * them, so a newer tap replaces the target.
 */
package dictionary.ofamerican.english_premium.myfragment;

import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import dictionary.ofamerican.english_premium.R;
import dictionary.ofamerican.english_premium.adapter.DownloadItemAdapter;
import dictionary.ofamerican.english_premium.model.DownloadInterator;
import dictionary.ofamerican.english_premium.model.LoadCallBackListenerOut;
import dictionary.ofamerican.english_premium.model.entity.Download;
import dictionary.ofamerican.english_premium.utils.Decompress;
import dictionary.ofamerican.english_premium.utils.FileHelper;
import dictionary.ofamerican.english_premium.view.DownloadManagerFragment;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;

/**
 * The fragment acts as the click listener for the popup's download and remove rows, which are the
 * only views registered with it here.
 */
public class FragmentDownloadMp3 extends Fragment implements View.OnClickListener {
    View rootView = null;
    RecyclerView recyclerList;
    TextView tvNotification;
    DownloadInterator downloadInterator = null;
    DownloadItemAdapter downloadItemAdapter = null;
    /**
     * Replaced by each GetListItemDownload result; position indexes into it, and its elements are
     * the same objects the adapter shows, so changing one changes the row's data.
     */
    ArrayList<Download> list = new ArrayList<Download>();
    /**
     * Row index and view holder of the row whose menu was opened last; Download and RemoveFile act
     * on these rather than on the clicked popup view.
     */
    int position;
    DownloadItemAdapter.MyViewHolder holder = null;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent, so layout params that a container would supply are not
        // applied to the root.
        rootView = inflater.inflate(R.layout.activity_download_data_3, null);
        // Must run before LoadItem, which uses recyclerList and tvNotification.
        InitId();
        downloadInterator = new DownloadInterator(getContext());
        downloadInterator.CheckEmptyData();
        // The first load uses the "all" category; calling LoadItem again with another category
        // rebuilds the layout manager and adapter.
        LoadItem("all");
        return rootView;
    }

    private void InitId() {
        recyclerList = (RecyclerView) rootView.findViewById(R.id.recyclerList);
        tvNotification = (TextView) rootView.findViewById(R.id.tvNotification);
    }

    public void LoadItem(String category) {
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getContext());
        recyclerList.setLayoutManager(mLayoutManager);
        // Asks for items of type "audio" in the category; all view changes happen inside the
        // callback. onErrorNoNetwork is empty, so on that path the views keep whatever state they
        // had.
        downloadInterator.GetListItemDownload("audio", category, new LoadCallBackListenerOut<ArrayList<Download>>() {
            @Override
            public void onSuccess(final ArrayList<Download> result) {
                // Assigned even when the result is empty, so the last-row check in the popup
                // always uses the newest list.
                list = result;
                if (result.size() > 0) {
                    tvNotification.setVisibility(View.GONE);
                    recyclerList.setVisibility(View.VISIBLE);
                    // The adapter reports the tapped row's item, index and holder through
                    // click_more.
                    downloadItemAdapter = new DownloadItemAdapter(getContext(), result, new DownloadItemAdapter.DownloadItemAdapterListener() {
                        @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR2)
                        @Override
                        public void click_more(Download download, int index, DownloadItemAdapter.MyViewHolder holderDownload) {
                            position = index;
                            holder = holderDownload;
                            // Dims the parent screen's root to 0.7 before the popup opens; the
                            // popup's dismiss listener clears the dim again.
                            DownloadManagerFragment.instance.applyDim(DownloadManagerFragment.instance.root, 0.7f);
                            ShowPupopMenuItemVocabulary(holder.ivMenuMore);
                        }
                    });
                    // Keeps up to 2000 off-screen row views in the cache instead of sending them
                    // back for reuse.
                    recyclerList.setItemViewCacheSize(2000);
                    recyclerList.setItemAnimator(new DefaultItemAnimator());
                    recyclerList.setAdapter(downloadItemAdapter);
                } else {
                    // An empty result hides the list and shows the notice text.
                    tvNotification.setVisibility(View.VISIBLE);
                    recyclerList.setVisibility(View.GONE);
                    tvNotification.setText("The list is empty");
                }
            }

            @Override
            public void onErrorNoNetwork(ArrayList<Download> result) {

            }

        });
    }


    //=======================more item vocbulary ==================
    PopupWindow popup_more_item = null;
    /**
     * Rebound to fresh views each time the popup is built.
     */
    RelativeLayout rlDownload, rlRemove;

    @Override
    public void onClick(View view) {
        // Only the two popup row ids are handled; any other view id does nothing.
        switch (view.getId()) {
            case R.id.rlDownload:
                CheckPremissionDownload();
                break;
            case R.id.rlRemove:
                CheckPremissionRemove();
                break;
        }
    }

    /**
     * Builds a new PopupWindow on every open, inflating the menu layout and anchoring it to the
     * row's more icon.
     */
    private void ShowPupopMenuItemVocabulary(View v) {
        LayoutInflater inflater = getLayoutInflater();
        View dialogView = inflater.inflate(R.layout.popup_download_more_item, null);
        rlDownload = (RelativeLayout) dialogView.findViewById(R.id.rlDownload);
        rlRemove = (RelativeLayout) dialogView.findViewById(R.id.rlRemove);

        rlDownload.setOnClickListener(this);
        rlRemove.setOnClickListener(this);
        popup_more_item = new PopupWindow(getContext());
        popup_more_item.setContentView(dialogView);
        popup_more_item.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR2)
            @Override
            public void onDismiss() {
                DownloadManagerFragment.instance.clearDim(DownloadManagerFragment.instance.root);

            }
        });
        popup_more_item.setHeight(LinearLayout.LayoutParams.WRAP_CONTENT);
        popup_more_item.setWidth(LinearLayout.LayoutParams.WRAP_CONTENT);
        // Outside-touchable and focusable together with a background drawable let a touch outside
        // the popup or the back key dismiss it, which also fires the dim clearing.
        popup_more_item.setOutsideTouchable(true);
        popup_more_item.setFocusable(true);
        popup_more_item.setBackgroundDrawable(new BitmapDrawable());
        // Every row but the last gets a drop-down under its icon; the last row's menu is placed at
        // the bottom of the window with x offset rootView width minus 175 and y offset 15. With 5
        // items, positions 0 to 3 drop down and position 4 uses showAtLocation.
        if (list.size() - 1 != position) {
            popup_more_item.showAsDropDown(v);
        } else {
            popup_more_item.showAtLocation(v, Gravity.BOTTOM, rootView.getWidth() - 175, 15);
        }
    }

    // asyntask download file
    private class DownloadFile extends AsyncTask<String, String, String> {
        /**
         * Set to true only after every byte is copied and both streams are closed; onPostExecute
         * reads it on the UI thread to choose the outcome.
         */
        private boolean isDownloaded;
        /**
         * Filled in doInBackground and handed to UnZipFile so extraction opens the same file that
         * was written.
         */
        private String fileName;
        private Download download;
        /**
         * Captured at construction, so the task keeps updating the row chosen when it started even
         * if a later click_more replaces the fragment's holder.
         */
        private DownloadItemAdapter.MyViewHolder holder = null;

        public DownloadFile(DownloadItemAdapter.MyViewHolder holder, Download dictionary) {
            this.holder = holder;
            this.download = dictionary;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Runs on the UI thread before the transfer starts: hides the status text, shows the
            // progress box reset to 0 of 100, and shows the zip icon and zipped size.
            holder.txtDictionaryComplete.setVisibility(View.GONE);
            holder.rlBoxProgressBar.setVisibility(View.VISIBLE);
            holder.progress_dictionary.setProgress(0);
            holder.progress_dictionary.setMax(100);
            holder.txtNumberCentDictionary.setText("Waiting...");
            holder.ivIconZip.setImageResource(R.drawable.ic_zip);
            holder.txtDictionarySize.setText(download.getSize_zip());
        }

        @Override
        protected String doInBackground(String... f_url) {
            int count;
            try {
                // Only the first argument is used; Download passes the item's URL.
                URL url = new URL(f_url[0]);
                // This connection only supplies the content length; the bytes are read from a
                // second stream opened by url.openStream().
                URLConnection connection = url.openConnection();
                connection.connect();
                // this will be useful so that you can show a tipical 0-100%
                // progress bar
                int lenghtOfFile = connection.getContentLength();
                // download the file
                InputStream input = new BufferedInputStream(url.openStream(), 8192);
                // Takes the text after the last '/', so "a/b/c.zip" gives "c.zip"; with no '/' the
                // index is -1 plus 1, so the whole string is used.
                fileName = f_url[0].substring(f_url[0].lastIndexOf('/') + 1, f_url[0].length());

                // Output stream
                File folder = new File(download.getPath());
                if (!folder.exists()) {
                    folder.mkdirs();
                }
                // Opens path/fileName with the default mode, which truncates any existing file of
                // that name.
                OutputStream output = new FileOutputStream(download.getPath() + "/" + fileName);

                // Copies in 1 KB chunks from a stream buffered at 8 KB.
                byte data[] = new byte[1024];

                long total = 0;

                // read returns -1 at end of stream, which ends the loop; each chunk adds its count
                // to total before the percentage is computed.
                while ((count = input.read(data)) != -1) {
                    total += count;
                    // publishing the progress....
                    // After this onProgressUpdate will be called
                    publishProgress("" + (int) ((total * 100) / lenghtOfFile));
                    Log.d("T12", "Progress: " + (int) ((total * 100) / lenghtOfFile));
                    // writing data to file
                    output.write(data, 0, count);
                }

                // flushing output
                output.flush();

                // closing streams
                output.close();
                input.close();
                // Reached only when the copy, flush and both closes finish without an exception.
                isDownloaded = true;

                return "Downloaded at: " + fileName;

            } catch (Exception e) {
                // Any exception during connect, read or write ends up here and the task returns
                // without setting isDownloaded.
                Log.e("Error: ", e.getMessage());
            }

            return "Something went wrong";
        }

        @Override
        protected void onProgressUpdate(String... progress) {
            super.onProgressUpdate(progress);
            // The published string is turned back into an int for the bar on the UI thread.
            holder.progress_dictionary.setProgress(Integer.parseInt(progress[0]));
            holder.txtNumberCentDictionary.setText("Downloading " + progress[0] + "%");
        }


        @Override
        protected void onPostExecute(String message) {
            // A failed download leaves the row "Not Completed". Only a download with getZip() == 1
            // goes on to extraction. Extraction is started from onPostExecute, so it begins after
            // the download task has finished. Any other file is stored as "success" at once.
            if (!isDownloaded) {
                ShowNotCompleted(holder);
            } else if (download.getZip() == 1) {
                // Started from the UI thread with the same holder and the file name derived in
                // doInBackground.
                new UnZipFile(holder, (download), fileName).execute();
            } else {
                holder.rlBoxProgressBar.setVisibility(View.GONE);
                holder.txtDictionaryComplete.setVisibility(View.VISIBLE);
                holder.txtDictionaryComplete.setText("Completed");
                holder.txtDictionaryComplete.setTextColor(Color.parseColor("#448648"));
                holder.progress_dictionary.setProgress(0);
                holder.txtNumberCentDictionary.setText("0%");
                // The Download object is the list element itself, so the list sees the new status
                // and cent before it is stored.
                download.setStatus("success");
                download.setCent(100);
                downloadInterator.UpdateStatusDownload(download);
            }
        }
    }

    //================================  AsyntaskUnzip ===========================
    private class UnZipFile extends AsyncTask<Void, Integer, Void> {
        /**
         * Name of the archive inside download.getPath(), supplied by DownloadFile.
         */
        private String fileName;
        private Download download;
        private DownloadItemAdapter.MyViewHolder holder = null;
        /**
         * Set only when Decompress.unzip returns without throwing.
         */
        private boolean isUnzipped;

        public UnZipFile(DownloadItemAdapter.MyViewHolder holder, Download download, String location) {
            this.holder = holder;
            this.download = download;
            this.fileName = location;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Resets the bar that the download left at its last percent.
            holder.progress_dictionary.setMax(100);
            holder.txtNumberCentDictionary.setText("Waiting...");
            holder.progress_dictionary.setProgress(0);
        }

        @Override
        protected Void doInBackground(Void... arg0) {
            try {
                // Rebuilds the same path DownloadFile wrote to: item path, '/', file name.
                File file = new File(download.getPath() + "/" + fileName);
                // Extracts into the item's path; the progress callback forwards the percent and
                // file count to publishProgress.
                Decompress d = new Decompress(getContext(), file, download.getPath(), new Decompress.UnzipListener() {
                    @Override
                    public void startuzip() {
                        holder.progress_dictionary.setIndeterminate(false);
                        holder.progress_dictionary.setMax(100);
                        holder.progress_dictionary.setProgress(0);
                    }

                    @Override
                    public void progress(int percent, int num_of_file) {
                        // Delivered to onProgressUpdate as progress[0] for the percent and
                        // progress[1] for the file count.
                        publishProgress(percent, num_of_file);
                        Log.d("T12", "Unzip: " + num_of_file);
                    }

                    @Override
                    public void done(String file_unzip) {
                    }

                });
                d.unzip();
                isUnzipped = true;
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onProgressUpdate(Integer... progress) {
            super.onProgressUpdate(progress);
            // The shown total is getFile_unzip() plus 1; with getFile_unzip() of 9 and progress
            // (40, 3) the row reads "3/10  Unzip 40%".
            int total_file = download.getFile_unzip();
            total_file = total_file + 1;
            holder.txtNumberCentDictionary.setText(progress[1] + "/" + total_file + "  Unzip " + progress[0] + "%");
            // updating progress bar value
            holder.progress_dictionary.setProgress(progress[0]);
        }

        @Override
        protected void onPostExecute(Void result) {
            // A failed extraction leaves the row "Not Completed" and stores nothing.
            if (!isUnzipped) {
                ShowNotCompleted(holder);
                return;
            }
            holder.rlBoxProgressBar.setVisibility(View.GONE);
            holder.txtDictionaryComplete.setVisibility(View.VISIBLE);
            holder.txtDictionaryComplete.setText("Completed");
            holder.txtDictionaryComplete.setTextColor(Color.parseColor("#448648"));
            holder.ivIconZip.setImageResource(R.drawable.ic_folder);
            holder.txtDictionarySize.setText(download.getSize_unzip());
            holder.progress_dictionary.setProgress(0);
            holder.txtNumberCentDictionary.setText("0%");

            // The archive is deleted only after a successful extraction, and the result of delete
            // is ignored.
            File file = new File(download.getPath() + "/" + fileName);
            if (file.exists()) {
                file.delete();
            }
            // Mutates the list element and stores it, as in the non-zip branch of DownloadFile.
            download.setStatus("success");
            download.setCent(100);
            downloadInterator.UpdateStatusDownload(download);
        }
    }


    //======================== method ===============================
    // A row whose download or extraction failed, shown as the list shows an item not downloaded.
    private void ShowNotCompleted(DownloadItemAdapter.MyViewHolder holder) {
        // Hides the progress box and shows the red status text; the item's stored status is left
        // as it was.
        holder.rlBoxProgressBar.setVisibility(View.GONE);
        holder.txtDictionaryComplete.setVisibility(View.VISIBLE);
        holder.txtDictionaryComplete.setText("Not Completed");
        holder.txtDictionaryComplete.setTextColor(Color.parseColor("#C54439"));
    }

    /**
     * Dismissing the popup also clears the dim through its listener; the task then runs for
     * list[position] with that item's URL and the holder recorded by click_more. It is also
     * reached from onRequestPermissionsResult after a grant.
     */
    private void Download() {
            if (popup_more_item != null) popup_more_item.dismiss();
            new DownloadFile(holder, (list.get(position))).execute(list.get(position).getUrl());
    }

    /**
     * Acts on list[position] after dismissing the popup and only after the user confirms in a
     * dialog.
     */
    private void RemoveFile() {
        if (popup_more_item != null) popup_more_item.dismiss();
        Download download = list.get(position);
        android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(getContext(), R.style.MyDialogTheme2);
        builder.setTitle("Confirm!");
        builder.setMessage("You are sure you want delete folder " + download.getName() + " ?");
        // Not cancelable, so the dialog closes only through Yes or No.
        builder.setCancelable(false);
        builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // Deletes the item's folder inside its path, not the path itself.
                FileHelper.deleteDir(new File(download.getPath() + "/" + download.getFolder()));
                Toast.makeText(getContext(), "Success!!!", Toast.LENGTH_SHORT).show();
                // Resets the item to "default" with cent 0, stores it, then redraws every row with
                // notifyDataSetChanged.
                download.setStatus("default");
                download.setCent(0);
                downloadInterator.UpdateStatusDownload(download);
                downloadItemAdapter.notifyDataSetChanged();
            }
        });
        // No closes the dialog and changes nothing.
        builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        builder.show();
    }


    /**
     * On API 23 and up, where storage permission is granted at runtime, a missing permission is
     * requested with code 100 instead of downloading; the rationale dialog is shown first only
     * when the system says an explanation is needed. Below API 23, or with permission already
     * granted, Download runs at once.
     */
    private void CheckPremissionDownload() {
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
            int result = ContextCompat.checkSelfPermission(getContext(), android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
            if (result != PackageManager.PERMISSION_GRANTED) {
                // Should we show an explanation?
                if (ActivityCompat.shouldShowRequestPermissionRationale(getActivity(),
                        android.Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(getContext(), R.style.MyDialogTheme2);
                    builder.setMessage("Permission to access the SD-CARD is required for this app to Download Content.")
                            .setTitle("Permission required");

                    builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {

                            // The fragment's requestPermissions is used, so the answer arrives in
                            // this fragment's onRequestPermissionsResult under code 100.
                            requestPermissions(
                                    new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                    100);
                        }
                    });
                    // The dialog keeps the default cancelable setting, so closing it without OK
                    // requests nothing.
                    android.support.v7.app.AlertDialog dialog = builder.create();
                    dialog.show();
                } else {
                    requestPermissions(
                            new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE},
                            100);
                }
            } else {
                Download();
            }
        } else {
            Download();
        }
    }

    /**
     * Same flow as CheckPremissionDownload, but with request code 200 and RemoveFile as the
     * action; the dialog text is shared.
     */
    private void CheckPremissionRemove() {
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
            int result = ContextCompat.checkSelfPermission(getContext(), android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
            if (result != PackageManager.PERMISSION_GRANTED) {
                // Should we show an explanation?
                if (ActivityCompat.shouldShowRequestPermissionRationale(getActivity(),
                        android.Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(getContext(), R.style.MyDialogTheme2);
                    builder.setMessage("Permission to access the SD-CARD is required for this app to Download Content.")
                            .setTitle("Permission required");

                    builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {

                            // Code 200 routes a grant to RemoveFile in onRequestPermissionsResult.
                            requestPermissions(
                                    new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                    200);
                        }
                    });
                    android.support.v7.app.AlertDialog dialog = builder.create();
                    dialog.show();
                } else {
                    requestPermissions(
                            new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE},
                            200);
                }
            } else {
                RemoveFile();
            }
        } else {
            RemoveFile();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only a granted request goes on to the download (100) or the removal (200).
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1 && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            // Both actions still use the position and holder recorded by the click that asked for
            // permission.
            switch (requestCode) {
                case 100:
                    Download();
                    break;
                case 200:
                    RemoveFile();
                    break;
            }
        }
    }
}
