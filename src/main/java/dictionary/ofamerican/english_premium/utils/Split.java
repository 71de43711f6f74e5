/*
 * Builds a prefixed file name from the last path segment of a URL: prefix us with a/b/hello.mp3
 * gives us_hello.mp3, a.b.mp3 gives us_a.mp3, and any exception gives an empty string.
 */
package dictionary.ofamerican.english_premium.utils;

import android.util.Log;

public class Split {
    public static String GetNameUrlMp3(String url, String prefix) {
        String[] m;
        String output = "";
        Log.d("T1", "PA:" + url);
        try {
            m = url.substring(url.lastIndexOf("/") + 1).split("\\.");
            String extension = m[m.length - 1];
            m = m[0].split("\\/");
            output = m[m.length - 1] + "." + extension;
            output = prefix + "_" + output;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        Log.d("T1", "A:" + output);
        return output;
    }
}
