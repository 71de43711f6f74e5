package dictionary.ofamerican.english_premium.utils;

import android.content.Context;
import android.widget.RelativeLayout;

/**
 * Stand-in for the per-screen ad setup (no ad SDK here): the footer banner is never loaded, so
 * nothing is added under the content and the content keeps the whole screen.
 */
public class BaseSettup {

    public BaseSettup(Context context) {
    }

    public void SetAdsBannerFooter(String adUnitId, RelativeLayout rlWrapper, RelativeLayout rlContent) {
    }
}
