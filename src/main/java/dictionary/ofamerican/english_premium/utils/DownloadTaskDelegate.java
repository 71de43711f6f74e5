package dictionary.ofamerican.english_premium.utils;

import java.io.File;

/**
 * Hears one DownloadTask, on the UI thread: onStart before anything else, then onUpdate with the
 * percent, then onSuccess with the saved file or onFailure.
 */
public interface DownloadTaskDelegate {
    void onStart(int task, int position);

    void onUpdate(int task, int position, int percent);

    void onSuccess(int task, int position, File file);

    void onFailure(int task, int position, String error);
}
