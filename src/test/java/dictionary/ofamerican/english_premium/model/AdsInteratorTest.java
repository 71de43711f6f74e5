/*
 * Checks the ad counters AdsInterator keeps in the app's storage. Each AddHitsAds "post" call
 * raises the stored count, even across separate AdsInterator instances. Ad switches turned off
 * with DisableAds stay off after a later OpenApp.
 */
package dictionary.ofamerican.english_premium.model;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import dictionary.ofamerican.english_premium.model.entity.Ads;
import dictionary.ofamerican.english_premium.model.entity.Hits;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AdsInteratorTest {

    /**
     * The result is read right after the call, so the callback must run before AddHitsAds returns;
     * otherwise 0 is returned.
     */
    private static int post(AdsInterator adsInterator) {
        final int[] post = new int[1];
        adsInterator.AddHitsAds("post", new LoadCallBackListenerOut<Hits>() {
            @Override
            public void onSuccess(Hits hits) {
                post[0] = hits.getPost();
            }

            @Override
            public void onErrorNoNetwork(Hits hits) {
            }
        });
        return post[0];
    }

    @Test
    public void postsAreCountedAcrossScreensAndDisabledAdsStayOff() {
        Context context = RuntimeEnvironment.getApplication();
        // Getting 1 then 2 from two new instances shows the count is stored, not held in the
        // instance.
        assertEquals(1, post(new AdsInterator(context)));
        assertEquals(2, post(new AdsInterator(context)));

        AdsInterator adsInterator = new AdsInterator(context);
        Ads ads = adsInterator.GetAds();
        assertEquals(1, ads.getOpen_video());
        ads.setOpen_video(0);
        ads.setOpen_banner_footer(0);
        adsInterator.DisableAds(ads);
        // OpenApp on yet another instance must set open_app to 1 while leaving the disabled
        // switches at 0.
        new AdsInterator(context).OpenApp();

        Ads stored = new AdsInterator(context).GetAds();
        assertEquals(0, stored.getOpen_video());
        assertEquals(0, stored.getOpen_banner_footer());
        assertEquals(1, stored.getOpen_app());
    }
}
