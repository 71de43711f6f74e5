/*
 * An AsyncTask whose background step streams one URL into a file and publishes a percent each time
 * that percent changes. onPreExecute, onProgressUpdate and onPostExecute forward to the delegate
 * along with the task id given at construction. The background step writes error on failure, and
 * onPostExecute reads it, choosing onSuccess or onFailure by whether a file came back.
 */
package dictionary.ofamerican.english_premium.utils;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads the URL given to execute into ofamerican.dict/fileName (on external storage when
 * present, otherwise in the app's files), the folder the players look in. Reports to the delegate
 * on the UI thread with position 0; a failed download leaves no file behind.
 */
public class DownloadTask extends AsyncTask<String, Integer, File> {
    private final Context context;
    /**
     * Opaque here; it is only passed back in every delegate call.
     */
    private final int task;
    private final String fileName;
    private final DownloadTaskDelegate delegate;
    private String error;

    public DownloadTask(Context context, int task, String fileName, DownloadTaskDelegate delegate) {
        this.context = context;
        this.task = task;
        this.fileName = fileName;
        this.delegate = delegate;
    }

    @Override
    protected void onPreExecute() {
        delegate.onStart(task, 0);
    }

    @Override
    protected File doInBackground(String... urls) {
        File dir = Environment.getExternalStorageDirectory().exists()
                ? new File(Environment.getExternalStorageDirectory(), "ofamerican.dict")
                : new File(context.getFilesDir(), "ofamerican.dict");
        dir.mkdirs();
        File file = new File(dir, fileName);
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(urls[0]).openConnection();
            // A reply other than 200 fails before the output file is opened, so nothing is
            // written.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                error = "HTTP " + connection.getResponseCode();
                return null;
            }
            // This is -1 when the server sends no length, and then no progress is published.
            long length = connection.getContentLength();
            try (InputStream input = connection.getInputStream(); OutputStream output = new FileOutputStream(file)) {
                byte[] buffer = new byte[8192];
                long total = 0;
                int lastPercent = -1;
                int count;
                while ((count = input.read(buffer)) != -1) {
                    output.write(buffer, 0, count);
                    total += count;
                    // A percent is published only when the whole percent changes: with a length of
                    // 200000, the first 8192 bytes give 8192*100/200000 = 4. Long arithmetic keeps
                    // total * 100 from overflowing on large files.
                    if (length > 0 && (int) (total * 100 / length) != lastPercent) {
                        lastPercent = (int) (total * 100 / length);
                        publishProgress(lastPercent);
                    }
                }
            }
            return file;
        } catch (IOException e) {
            // A failed or half-written download is removed, so no partial file stays in the
            // folder.
            file.delete();
            // String.valueOf turns a null message into the text "null".
            error = String.valueOf(e.getMessage());
            return null;
        } finally {
            if (connection != null) {
                // Runs on every path: success, HTTP error and exception.
                connection.disconnect();
            }
        }
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        delegate.onUpdate(task, 0, values[0]);
    }

    @Override
    protected void onPostExecute(File file) {
        if (file != null) {
            delegate.onSuccess(task, 0, file);
        } else {
            delegate.onFailure(task, 0, error);
        }
    }
}
