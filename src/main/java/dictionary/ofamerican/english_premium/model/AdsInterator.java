package dictionary.ofamerican.english_premium.model;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import dictionary.ofamerican.english_premium.model.database.DatabaseHelper;
import dictionary.ofamerican.english_premium.model.entity.Ads;
import dictionary.ofamerican.english_premium.model.entity.Hits;

/**
 * The ad settings row (ads, id 1) and the ad counters row (hits, id 1). Each method opens its own
 * helper, so building one (SplashActivity does it before the database copy) opens nothing.
 * New rows start with every ad kind on and both counters at 0.
 */
public class AdsInterator {
    private static final int ROW_ID = 1;
    private Context context;

    public AdsInterator(Context context) {
        this.context = context;
    }

    /**
     * Never null: a missing row is created first.
     */
    public Ads GetAds() {
        DatabaseHelper helper = Helper();
        SQLiteDatabase database = helper.getWritableDatabase();
        Cursor cursor = database.rawQuery("SELECT id,open_app,open_video,open_banner_footer FROM ads WHERE id = ? LIMIT 1", new String[]{ROW_ID + ""});
        Ads ads = null;
        if (cursor.moveToFirst()) {
            ads = new Ads(cursor.getInt(0), cursor.getInt(1), cursor.getInt(2), cursor.getInt(3));
        }
        cursor.close();
        database.close();
        if (ads == null) {
            ads = new Ads(ROW_ID, 0, 1, 1);
            helper.AddFirstAds(ads);
        }
        return ads;
    }

    /**
     * Counts one start of the app in open_app. Runs on SplashActivity's copy thread too.
     */
    public void OpenApp() {
        Ads ads = GetAds();
        ads.setOpen_app(ads.getOpen_app() + 1);
        Helper().UpdateFirstAds(ads);
    }

    public void DisableAds(Ads ads) {
        Helper().UpdateDisableAds(ads);
    }

    /**
     * Adds one to the "video" counter for kind "video" and to the "post" counter otherwise, then
     * hands the row to the listener.
     */
    public void AddHitsAds(String kind, LoadCallBackListenerOut<Hits> listener) {
        DatabaseHelper helper = Helper();
        SQLiteDatabase database = helper.getWritableDatabase();
        Cursor cursor = database.rawQuery("SELECT id,video,post FROM hits WHERE id = ? LIMIT 1", new String[]{ROW_ID + ""});
        Hits hits = null;
        if (cursor.moveToFirst()) {
            hits = new Hits(cursor.getInt(0), cursor.getInt(1), cursor.getInt(2));
        }
        cursor.close();
        database.close();
        if (hits == null) {
            hits = new Hits(ROW_ID, 0, 0);
            helper.AddFirstHits(hits);
        }
        if (kind.equals("video")) {
            hits.setVideo(hits.getVideo() + 1);
        } else {
            hits.setPost(hits.getPost() + 1);
        }
        helper.UpdateFirstHits(hits);
        listener.onSuccess(hits);
    }

    private DatabaseHelper Helper() {
        return new DatabaseHelper(context, new DatabaseHelper.DatabaseHelperListener() {
            @Override
            public void copying(int percent) {

            }

            @Override
            public void startcopy() {

            }

            @Override
            public void finished() {

            }
        });
    }
}
