package dictionary.ofamerican.english_premium.ads;

import android.app.Activity;

/**
 * Stand-in for the Facebook Audience Network interstitial glue (no ad SDK here): there is never an
 * ad to show, so the listener hears at once that the ad closed.
 */
public class InterstitiaFacebookUtils {
    private static final InterstitiaFacebookUtils sharedInstance = new InterstitiaFacebookUtils();

    public interface AdCloseListenerFb {
        void onAdClosed();
    }

    public static InterstitiaFacebookUtils getSharedInstance() {
        return sharedInstance;
    }

    public void showInterstitialAd(Activity activity, AdCloseListenerFb listener) {
        listener.onAdClosed();
    }
}
