/*
 * Checks connectivity through ConnectivityManager's active network.
 */
package dictionary.ofamerican.english_premium.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkUtils {
    /** True when the active network is connected. */
    public static boolean hasNetWork(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        // With no active network the NetworkInfo is null, which counts as offline.
        return info != null && info.isConnected();
    }
}
