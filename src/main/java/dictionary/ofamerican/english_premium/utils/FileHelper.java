package dictionary.ofamerican.english_premium.utils;

import android.content.Context;

import java.io.File;
import java.io.FileNotFoundException;

/**
 * Folders of the downloadable data packs.
 */
public class FileHelper {
    /**
     * The folder of one kind of download (for example "dictionary" or "audio/dictionary") in the
     * app's external files, or in its internal files when there is no external storage. It is
     * created when missing; FileNotFoundException when it can't be.
     */
    public static String getPathFileName(Context context, String subDir) throws FileNotFoundException {
        File base = context.getExternalFilesDir(null);
        if (base == null) {
            base = context.getFilesDir();
        }
        File dir = new File(base, subDir);
        if (!dir.isDirectory() && !dir.mkdirs()) {
            throw new FileNotFoundException("Cannot create " + dir.getAbsolutePath());
        }
        return dir.getAbsolutePath();
    }

    /** Deletes a file, or a folder with everything in it. */
    public static boolean deleteDir(File dir) {
        File[] children = dir.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteDir(child);
            }
        }
        return dir.delete();
    }
}
