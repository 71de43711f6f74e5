/*
 * Tells whether the app may read and write external storage, using ContextCompat permission checks
 * from API 23 on.
 */
package dictionary.ofamerican.english_premium.utils;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.content.ContextCompat;

public class PermissionUtils {
    /** True when reading and writing external storage are both granted; always true before API 23. */
    public static boolean isGrantExternalRW(Context context) {
        // Below Marshmallow permissions are granted at install, so there is nothing to check at
        // run time.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        }
        // Both permissions must be granted; if either is missing the result is false.
        return ContextCompat.checkSelfPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
    }
}
