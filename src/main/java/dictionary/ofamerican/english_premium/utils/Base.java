package dictionary.ofamerican.english_premium.utils;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

/**
 * Voice recording helpers: the files in ofamerican.record (on external storage when present,
 * otherwise in the app's files) and the timer texts. A recording's "filename" is its name without
 * the extension, "path" the file itself.
 */
public class Base {
    private static final String EXTENSION = ".m4a";

    /** Timer text as minutes and seconds: 65 gives "01:05". */
    public static String getStringforTime(int seconds) {
        return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
    }

    /** Timer text as hours, minutes and seconds: 3725 gives "1:02:05". */
    public static String convertSecondsToHMmSs(long seconds) {
        return String.format(Locale.US, "%d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60);
    }

    /** A new recording file named after the current time, for example Record_20240131_184501. */
    public static HashMap<String, String> getRecordFile(Context context) {
        String name = "Record_" + new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date());
        return fileMap(name, new File(recordDir(context), name + EXTENSION));
    }

    /**
     * Renames the recording to newName, keeping it in its folder; a name already taken gets " (2)",
     * " (3)"… If the rename fails, path stays the old file.
     */
    public static HashMap<String, String> replaceFileName(Context context, File file, String newName) {
        String name = newName;
        File target = new File(file.getParentFile(), name + EXTENSION);
        for (int i = 2; target.exists(); i++) {
            name = newName + " (" + i + ")";
            target = new File(file.getParentFile(), name + EXTENSION);
        }
        return fileMap(name, file.renameTo(target) ? target : file);
    }

    private static File recordDir(Context context) {
        File dir = Environment.getExternalStorageDirectory().exists()
                ? new File(Environment.getExternalStorageDirectory(), "ofamerican.record")
                : new File(context.getFilesDir(), "ofamerican.record");
        dir.mkdirs();
        return dir;
    }

    private static HashMap<String, String> fileMap(String name, File file) {
        HashMap<String, String> map = new HashMap<>();
        map.put("filename", name);
        map.put("path", file.getAbsolutePath());
        return map;
    }
}
