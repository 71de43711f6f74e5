package dictionary.ofamerican.english_premium.ads;

import android.content.Context;

/**
 * Stand-in for the AdMob rewarded and fullscreen video glue (no ad SDK here): no ad is ever loaded
 * or shown; each request tells the listener at once that the ad failed to load, so every flow goes
 * on and no reward is granted.
 */
public class Admob {

    public interface Listener {
        void onRewarded();

        void onAdClosed();

        void onAdFailedToLoad();

        void onAdLoaded();
    }

    public Admob(Context context) {
    }

    public void VideoAds(String adUnitId, Listener listener) {
        listener.onAdFailedToLoad();
    }

    public void SetRewardedVideo(String adUnitId, Listener listener) {
        listener.onAdFailedToLoad();
    }
}
