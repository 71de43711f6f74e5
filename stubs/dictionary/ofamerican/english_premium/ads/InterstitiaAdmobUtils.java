package dictionary.ofamerican.english_premium.ads;

import android.app.Activity;

/**
 * Stand-in for the AdMob interstitial glue (no ad SDK here): there is never an ad to show, so the
 * listener hears at once that the ad closed with isFail true.
 */
public class InterstitiaAdmobUtils {
    private static final InterstitiaAdmobUtils sharedInstance = new InterstitiaAdmobUtils();

    public interface AdCloseListener {
        void onAdClosed(boolean isFail);
    }

    public static InterstitiaAdmobUtils getSharedInstance() {
        return sharedInstance;
    }

    public void showInterstitialAd(Activity activity, AdCloseListener listener) {
        listener.onAdClosed(true);
    }
}
