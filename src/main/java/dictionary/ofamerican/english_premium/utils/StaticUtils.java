/*
 * Treats a package as installed only when the PackageManager returns a launch intent for it and at
 * least one activity resolves that intent with MATCH_DEFAULT_ONLY; otherwise it returns false.
 */
package dictionary.ofamerican.english_premium.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import java.util.List;

public class StaticUtils {
    public static boolean isPackageInstalled(Context context, String packageName) {
        final PackageManager packageManager = context.getPackageManager();
        Intent intent = packageManager.getLaunchIntentForPackage(packageName);
        if (intent == null) {
            return false;
        }
        List<ResolveInfo> list = packageManager.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
        return list.size() > 0;
    }
}
