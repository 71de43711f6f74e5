package dictionary.ofamerican.english_premium.utils;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import dictionary.ofamerican.english_premium.R;

import java.io.File;

/**
 * Static helpers: the download prompt, keyboard hiding and the paths of the offline audio packages.
 * The offline audio is 28 packages, folders package_N under the "audio/dictionary" download path;
 * package N holds the mp3 files of the words with ids from (N-1)*1000 to N*1000-1.
 */
public class Helper {
    private static final int WORDS_PER_AUDIO_PACKAGE = 1000;

    /**
     * A dialog asking to confirm message; OK opens the target activity. Every caller passes type 1.
     */
    public static void DialogShowNotification(final Context context, String message, int type, final Class<?> target) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.MyDialogTheme);
        builder.setTitle(R.string.notification);
        builder.setMessage(message);
        builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                context.startActivity(new Intent(context, target));
            }
        });
        builder.setNegativeButton(android.R.string.cancel, null);
        builder.show();
    }

    public static void hideKeyboard(Context context, EditText editText) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Activity.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
    }

    /** The offline audio package that holds the word's mp3. For example id 999 gives 1, id 1000 gives 2. */
    public static int getPackageFileAudio(int wordId) {
        return wordId / WORDS_PER_AUDIO_PACKAGE + 1;
    }

    /** Where the word's mp3 lies once its package is downloaded: basePath/package_N/ame. */
    public static String pathFileAudioOffline(int wordId, String ame, String basePath) {
        return basePath + "/package_" + getPackageFileAudio(wordId) + "/" + ame;
    }

    /** The mp3 named ame in whichever downloaded package holds it, or "" when none does. */
    public static String pathFileAudioOffline3(String ame, String basePath) {
        File[] packages = new File(basePath).listFiles();
        if (packages != null) {
            for (File pack : packages) {
                File file = new File(pack, ame);
                if (pack.getName().startsWith("package_") && file.isFile()) {
                    return file.getAbsolutePath();
                }
            }
        }
        return "";
    }

    /** An entry page for a WebView based on assets/html: the entry stylesheet, extra head lines, body inside entry_content. */
    public static String EntryPage(String head, String body) {
        return "<!DOCTYPE html>\n<html>\n<head>\n\t<meta http-equiv=\"Content-Type\" content=\"text/html; charset=UTF-8\" />\n" +
                "    <meta name=\"viewport\" content=\"width=device-width, initial-scale=1, maximum-scale=1\" />\n" +
                "    <link href=\"html/css/ldae5.css\" rel=\"stylesheet\" type=\"text/css\" />\n" + head +
                "</head>\n<body>\n\t<div class=\"entry_content\">" + body + "</div>\n</body>\n</html>";
    }
}
