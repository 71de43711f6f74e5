/*
 * A fragment that lists downloadable items of the "content" category and lets the user download
 * one or delete its extracted folder through a popup menu on each row. Tapping a row's menu stores
 * the row index and view holder in shared fields. A popup action reads those fields after a
 * storage permission check, which can pass through the permission dialog and
 * onRequestPermissionsResult first. DownloadFile streams the URL into the item's path and, for
 * archives, hands off to UnZipFile. Both tasks write progress into the stored holder and save the
 * final status through downloadInterator.
 */
package dictionary.ofamerican.english_premium.myfragment;

import android.Manifest;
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
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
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
import dictionary.ofamerican.english_premium.utils.MyFragment;
import dictionary.ofamerican.english_premium.view.DownloadManagerFragment;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;

public class FragmentDownloadContent extends MyFragment implements View.OnClickListener {
    View        rootView            = null;
    DownloadInterator downloadInterator         = null;
    DownloadItemAdapter downloadItemAdapter =    null;
    /**
     * Replaced by the list delivered to onSuccess; positions reported by the adapter index into
     * it, so it must be the same list the adapter was built with.
     */
    ArrayList<Download> list                    = new ArrayList<>();
    RecyclerView recyclerList;
    TextView    tvNotification;
    /**
     * Set together with holder by click_more. Download, RemoveFile and the permission result all
     * read them later, so a popup action always acts on the row whose menu was opened last.
     */
    int         position;
    DownloadItemAdapter.MyViewHolder holder = null;
    RelativeLayout rlDownload,rlRemove;
    /**
     * Null until the first popup is shown, which is why Download and RemoveFile check it before
     * dismissing.
     */
    PopupWindow popup_more_item = null;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        rootView                = inflater.inflate(R.layout.activity_download_data_2, null);
        InitId();
        downloadInterator       = new DownloadInterator(getContext());
        // Runs before the first LoadItem, so whatever it does to the interactor's data happens
        // before the list is queried.
        downloadInterator.CheckEmptyData();
        // The status string is passed unchanged to GetListItemDownload together with the fixed
        // "content" category.
        LoadItem("all");
        return rootView;
    }

    private void InitId(){
        recyclerList            = rootView.findViewById(R.id.recyclerList);
        tvNotification          = rootView.findViewById(R.id.tvNotification);
    }

    /**
     * Each call sets a new layout manager and, on a non-empty result, a new adapter, so the list
     * is fully rebuilt. An empty result hides the RecyclerView and shows "The list is empty".
     * onErrorNoNetwork does nothing, so the views keep whatever state they had.
     */
    public void LoadItem(String status) {
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        recyclerList.setLayoutManager(layoutManager);
        downloadInterator.GetListItemDownload("content", status, new LoadCallBackListenerOut<ArrayList<Download>>() {
            @Override
            public void onSuccess(ArrayList<Download> data) {
                list     = data;
                if(list.size()>0) {
                    tvNotification.setVisibility(View.GONE);
                    recyclerList.setVisibility(View.VISIBLE);
                    downloadItemAdapter = new DownloadItemAdapter(getContext(), list, new DownloadItemAdapter.DownloadItemAdapterListener() {
                        @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR2)
                        @Override
                        public void click_more(Download download, int positionSelect, DownloadItemAdapter.MyViewHolder holderSelect) {
                            position    = positionSelect;
                            holder      = holderSelect;
                            // Dims the parent fragment's root to 0.7 while the popup is open; the
                            // popup's dismiss listener undoes it with clearDim.
                            DownloadManagerFragment.applyDim(DownloadManagerFragment.instance.root, 0.7f);
                            ShowPupopMenuItemVocabulary(holder.ivMenuMore);
                        }
                    });
                    // Up to 1000 scrolled-off rows stay in the view cache instead of being
                    // recycled, which lowers the chance that a holder a running task is still
                    // writing to gets bound to a different item.
                    recyclerList.setItemViewCacheSize(1000);
                    recyclerList.setItemAnimator(new DefaultItemAnimator());
                    recyclerList.setAdapter(downloadItemAdapter);
                }else {
                    tvNotification.setVisibility(View.VISIBLE);
                    recyclerList.setVisibility(View.GONE);
                    tvNotification.setText("The list is empty");
                }
            }

            @Override
            public void onErrorNoNetwork(ArrayList<Download> data) {

            }
        });
    }

    @Override
    public void onClick(View v) {
        // Both ids belong to the popup layout; this fragment is registered as their listener each
        // time the popup is built.
        switch (v.getId()) {
            case R.id.rlDownload:
                CheckPremissionDownload();
                break;
            case R.id.rlRemove:
                CheckPremissionRemove();
                break;
        }
    }

    /**
     * A new popup and view are built on every call. Focusable plus outside-touchable lets a tap
     * elsewhere close it, and the empty BitmapDrawable gives it the non-null background that older
     * platform versions need for outside taps to dismiss it.
     */
    private void ShowPupopMenuItemVocabulary(View v) {
        View customView = getLayoutInflater().inflate(R.layout.popup_download_more_item,null);
        rlDownload	    = customView.findViewById(R.id.rlDownload);
        rlRemove	    = customView.findViewById(R.id.rlRemove);
        rlDownload.setOnClickListener(this);
        rlRemove.setOnClickListener(this);
        popup_more_item = new PopupWindow(getContext());
        popup_more_item.setContentView(customView);
        popup_more_item.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR2)
            @Override
            public void onDismiss() {
                DownloadManagerFragment.clearDim(DownloadManagerFragment.instance.root);
            }
        });
        popup_more_item.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
        popup_more_item.setWidth(WindowManager.LayoutParams.WRAP_CONTENT);
        popup_more_item.setOutsideTouchable(true);
        popup_more_item.setFocusable(true);
        popup_more_item.setBackgroundDrawable(new BitmapDrawable());
        popup_more_item.showAsDropDown(v);
    }

    /**
     * Uses the position and holder stored by click_more. The item's URL is the single execute
     * argument that DownloadFile reads as f_url[0].
     */
    private void Download(){
        if(popup_more_item!=null)popup_more_item.dismiss();
        new DownloadFile(holder, list.get(position)).execute(list.get(position).getUrl());
    }

    /**
     * Asks for confirmation, then deletes the folder path/folder. It resets the item to status
     * "default" at 0 percent, saves it, and rebinds all rows through notifyDataSetChanged.
     * setCancelable(false) means back or outside taps cannot close the dialog, so one of the two
     * buttons must be chosen; "No" only closes it.
     */
    private void RemoveFile(){
        if(popup_more_item!=null)popup_more_item.dismiss();
        final Download download = list.get(position);
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext(), R.style.MyDialogTheme2);
        builder.setTitle("Confirm!");
        builder.setMessage("You are sure you want delete folder " + download.getName() + " ?");
        builder.setCancelable(false);
        builder.setPositiveButton("Yes", new DialogInterface.OnClickListener(){
            @Override
            public void onClick(DialogInterface arg0, int arg1) {
                File file = new File(download.getPath() + "/" + download.getFolder());
                FileHelper.deleteDir(file);
                Toast.makeText(getContext(), "Success!!!", Toast.LENGTH_SHORT).show();
                download.setStatus("default");
                download.setCent(0);
                downloadInterator.UpdateStatusDownload(download);
                downloadItemAdapter.notifyDataSetChanged();
            }
        });
        builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface arg0, int arg1) {

            }
        });
        builder.show();
    }

    /**
     * Runtime checks apply only above LOLLIPOP_MR1 (API 22); on older versions the download starts
     * at once. Without the grant, the user either sees a rationale dialog whose OK sends the
     * request or gets the request directly. Either way request code 100 resumes the download in
     * onRequestPermissionsResult.
     */
    private void CheckPremissionDownload(){
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
            if (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    != PackageManager.PERMISSION_GRANTED) {
                if (ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getContext(), R.style.MyDialogTheme2);
                    alertDialogBuilder.setMessage("Permission to access the SD-CARD is required for this app to Download Content.").setTitle("Permission required");
                    alertDialogBuilder.setPositiveButton("OK",new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int id) {
                            requestPermissions(new String[] {
                                    Manifest.permission.WRITE_EXTERNAL_STORAGE }, 100);
                        }});
                    AlertDialog alert = alertDialogBuilder.create();
                    alert.show();
                } else {
                    requestPermissions(
                            new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE }, 100);
                }
            } else {
                Download();
            }
        } else {
            Download();
        }
    }

    /**
     * Same flow as CheckPremissionDownload, including the same rationale text, but with request
     * code 200, which leads to RemoveFile once granted.
     */
    private void CheckPremissionRemove(){
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
            if (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    != PackageManager.PERMISSION_GRANTED) {
                if (ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getContext(), R.style.MyDialogTheme2);
                    alertDialogBuilder.setMessage("Permission to access the SD-CARD is required for this app to Download Content.").setTitle("Permission required");
                    alertDialogBuilder.setPositiveButton("OK",new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int id) {
                            requestPermissions(new String[] {
                                    Manifest.permission.WRITE_EXTERNAL_STORAGE }, 200);
                        }});
                    AlertDialog alert = alertDialogBuilder.create();
                    alert.show();
                } else {
                    requestPermissions(
                            new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE }, 200);
                }
            } else {
                RemoveFile();
            }
        } else {
            RemoveFile();
        }
    }

    // Request code 100 continues a download, 200 continues a removal, once the user has granted it
    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        // Only the first result is read, because each request asks for a single permission; a
        // denial does nothing, so no download or removal runs.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1 && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            switch (requestCode) {
                case 100: {
                    Download();
                    break;
                }
                case 200: {
                    RemoveFile();
                    break;
                }
            }
        }
    }

    /**
     * Extracts fileName from the item's path into that same directory. Once done, it deletes the
     * archive and marks the item complete; a failed extraction leaves the row "Not Completed".
     */
    private class UnZipFile extends AsyncTask<Void, Integer, Void> {
        /**
         * isUnzipped becomes true only when unzip returns without throwing; any exception leaves
         * it false, and onPostExecute then shows "Not Completed".
         */
        private DownloadItemAdapter.MyViewHolder holder = null;
        private Download download;
        private String fileName;
        private boolean isUnzipped;

        public UnZipFile(DownloadItemAdapter.MyViewHolder holder, Download download, String fileName){
            this.holder         = holder;
            this.download       = download;
            this.fileName       = fileName;
        }

        protected void onPreExecute() {
            super.onPreExecute();
            // Resets the bar to 0 of 100 and shows "Waiting..." until the first progress update
            // arrives.
            holder.progress_dictionary.setMax(100);
            holder.txtNumberCentDictionary.setText("Waiting...");
            holder.progress_dictionary.setProgress(0);
        }

        @Override
        protected Void doInBackground(Void... strings) {
            try {
                File zipFile = new File(download.getPath() + "/" + fileName);
                // Extracts the archive at path/fileName into the same path. Progress is forwarded
                // through publishProgress so that onProgressUpdate applies it to the views on the
                // UI thread; done is left empty because completion is handled in onPostExecute.
                Decompress decompress = new Decompress(getContext(), zipFile, download.getPath(), new Decompress.UnzipListener() {
                    @Override
                    public void startuzip() {
                        holder.progress_dictionary.setIndeterminate(false);
                        holder.progress_dictionary.setMax(100);
                        holder.progress_dictionary.setProgress(0);
                    }

                    @Override
                    public void progress(int progress, int file) {
                        publishProgress(progress,file);
                        Log.d("T12", "Unzip: "+file);
                    }

                    @Override
                    public void done(String path) {

                    }
                });
                decompress.unzip();
                isUnzipped = true;
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        protected void onProgressUpdate(Integer... progress) {
            super.onProgressUpdate(progress);
            // progress[0] is a percentage and progress[1] a file counter, shown over
            // getFile_unzip() plus one. For example, getFile_unzip 4 with progress (50, 2) shows
            // "2/5  Unzip 50%".
            int file = download.getFile_unzip() + 1;
            holder.txtNumberCentDictionary.setText(progress[1]+"/"+file+"  Unzip "+progress[0]+"%");
            holder.progress_dictionary.setProgress(progress[0]);
        }

        @Override
        protected void onPostExecute(Void result) {
            if (!isUnzipped) {
                ShowNotCompleted(holder);
                return;
            }
            // Switches the row to the completed look with a folder icon and the unzipped size,
            // replacing the zip icon and zip size that DownloadFile set.
            holder.rlBoxProgressBar.setVisibility(View.GONE);
            holder.txtDictionaryComplete.setVisibility(View.VISIBLE);
            holder.txtDictionaryComplete.setText("Completed");
            holder.txtDictionaryComplete.setTextColor(Color.parseColor("#448648"));
            holder.ivIconZip.setImageResource(R.drawable.ic_folder);
            holder.txtDictionarySize.setText(download.getSize_unzip());
            holder.progress_dictionary.setProgress(0);
            holder.txtNumberCentDictionary.setText("0%");
            // The archive is removed only after a successful extraction; the item is then saved as
            // "success" at 100 percent.
            File zipFile = new File(download.getPath() + "/" + fileName);
            if(zipFile.exists())zipFile.delete();
            download.setStatus("success");
            download.setCent(100);
            downloadInterator.UpdateStatusDownload(download);
        }
    }

    /**
     * Streams the URL given to execute into download.getPath()/fileName, publishing percentages as
     * strings that onProgressUpdate parses back. The holder and item are fixed at construction, so
     * later changes to the fragment's fields do not redirect a running task.
     */
    private class DownloadFile extends AsyncTask<String, String, String> {
        private DownloadItemAdapter.MyViewHolder holder     = null;
        private Download download;
        private boolean isDownloaded;
        private String fileName;

        public DownloadFile(DownloadItemAdapter.MyViewHolder holder, Download download){
            this.holder = holder;
            this.download = download;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Puts the row into its downloading look: progress box visible, status text hidden,
            // zip icon and zip size shown before any bytes arrive.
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
                URL url = new URL(f_url[0]);
                URLConnection connection = url.openConnection();
                connection.connect();
                // The length comes from this first connection, while the bytes are read from a
                // second one opened by url.openStream().
                int lenghtOfFile = connection.getContentLength();
                InputStream input = new BufferedInputStream(url.openStream(), 8192);
                // The file name is the last URL segment; a URL ending in "/pack.zip" gives
                // "pack.zip". UnZipFile later looks for the archive under the same name.
                fileName = f_url[0].substring(f_url[0].lastIndexOf('/') + 1, f_url[0].length());
                File file = new File(download.getPath());
                // mkdirs also creates any missing parent directories of the item's path.
                if (!file.exists()) file.mkdirs();
                OutputStream output = new FileOutputStream(download.getPath() + "/" + fileName);
                byte data[] = new byte[1024];
                long total = 0;
                while ((count = input.read(data)) != -1) {
                    total += count;
                    // total is a long, so total * 100 stays large enough for big files; 512000
                    // bytes of 1024000 gives 50. A value is published after every read of up to
                    // 1024 bytes.
                    publishProgress("" + (int) ((total * 100) / lenghtOfFile));
                    Log.d("T12", "Progress: " + (int) ((total * 100) / lenghtOfFile));
                    output.write(data, 0, count);
                }
                output.flush();
                output.close();
                input.close();
                // Reached only after every byte is written and both streams are closed.
                // onPostExecute decides the outcome from this flag, not from the returned message.
                isDownloaded = true;
                return "Downloaded at: " + fileName;
            } catch (Exception e) {
                Log.e("Error: ", e.getMessage());
            }
            return "Something went wrong";
        }

        protected void onProgressUpdate(String... progress) {
            super.onProgressUpdate(progress);
            // The string published in doInBackground is turned back into an int for the bar.
            holder.progress_dictionary.setProgress(Integer.parseInt(progress[0]));
            holder.txtNumberCentDictionary.setText("Downloading " + progress[0] + "%");
        }

        @Override
        protected void onPostExecute(String message) {
            // Runs on the UI thread after doInBackground returns. A failed download leaves the row
            // "Not Completed". An archive is handed to UnZipFile with the same holder, so the row
            // keeps showing progress; any other file is stored as "success" at 100 percent.
            if(!isDownloaded){
                ShowNotCompleted(holder);
            }
            else if(download.getZip() == 1){
                new UnZipFile(holder, download, fileName).execute();
            }
            else{
                holder.rlBoxProgressBar.setVisibility(View.GONE);
                holder.txtDictionaryComplete.setVisibility(View.VISIBLE);
                holder.txtDictionaryComplete.setText("Completed");
                holder.txtDictionaryComplete.setTextColor(Color.parseColor("#448648"));
                holder.progress_dictionary.setProgress(0);
                holder.txtNumberCentDictionary.setText("0%");
                download.setStatus("success");
                download.setCent(100);
                downloadInterator.UpdateStatusDownload(download);
            }
        }
    }

    /**
     * Shows a row whose download or extraction failed as the list shows an item not downloaded.
     */
    private void ShowNotCompleted(DownloadItemAdapter.MyViewHolder holder){
        // Changes only the views; the stored status and percentage of the item are left as they
        // were.
        holder.rlBoxProgressBar.setVisibility(View.GONE);
        holder.txtDictionaryComplete.setVisibility(View.VISIBLE);
        holder.txtDictionaryComplete.setText("Not Completed");
        holder.txtDictionaryComplete.setTextColor(Color.parseColor("#C54439"));
    }
}
