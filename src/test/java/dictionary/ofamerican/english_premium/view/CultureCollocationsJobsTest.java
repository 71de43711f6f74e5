/*
 * Drives the culture and collocations lists and their detail screens against a local
 * DictionaryServer and a fresh database. Each test builds MainTabActivity through main(), which
 * waits for a session token. It then hosts a list fragment in that activity with host(), types
 * into the main search box and taps rows laid out by row(). Results are checked through the
 * intents the activity starts, the WebView's last loaded page and COUNT queries on the favourite
 * and recent tables. await polls with idling between checks, because loading and playback finish
 * asynchronously.
 */
package dictionary.ofamerican.english_premium.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.function.BooleanSupplier;

import dictionary.ofamerican.english_premium.R;
import dictionary.ofamerican.english_premium.TestScreens;
import dictionary.ofamerican.english_premium.adapter.CultureAdapter;
import dictionary.ofamerican.english_premium.model.database.DatabaseHelper;
import dictionary.ofamerican.english_premium.server.DictionaryServer;
import dictionary.ofamerican.english_premium.utils.Contants;
import dictionary.ofamerican.english_premium.utils.Session;

/** Culture and collocations lists hosted in the main screen whose search box they use, and their detail screens. */
@RunWith(RobolectricTestRunner.class)
public class CultureCollocationsJobsTest {
    /**
     * One server for the whole class, started before the first test and stopped after the last.
     */
    private static DictionaryServer server;
    private DatabaseHelper db;

    @BeforeClass
    public static void startServer() throws Exception {
        server = new DictionaryServer();
        server.start();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Before
    public void freshDatabase() throws Exception {
        // Reset first, so favourites and recent rows from one test can't reach the next; the
        // helper instance is fetched only after the reset.
        TestScreens.freshDatabase();
        db = DatabaseHelper.getInstance(RuntimeEnvironment.getApplication(), null);
    }

    /**
     * Polls up to 200 times, 50 ms apart (about 10 seconds), running pending work before each
     * sleep, then fails with "timed out" if the condition is still false.
     */
    static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            TestScreens.idle();
            Thread.sleep(50);
        }
        assertTrue("timed out", done.getAsBoolean());
    }

    static MainTabActivity main() throws InterruptedException {
        MainTabActivity main = Robolectric.buildActivity(MainTabActivity.class).setup().get();
        // A non-empty token shows the start-up session call has finished.
        await(() -> Session.getToken(main).length() > 0);
        // Consumes the activity started during start-up, so later getNextStartedActivity calls see
        // only starts caused by the test's own taps.
        shadowOf(main).getNextStartedActivity();
        return main;
    }

    static <F extends Fragment> F host(MainTabActivity main, F fragment) {
        // commitNow adds the fragment at once, so its views and fields exist when this returns.
        main.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        return fragment;
    }

    /**
     * Rows get view holders only after measure and layout; for a row not laid out the lookup
     * returns null and itemView throws.
     */
    static View row(RecyclerView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 2000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /**
     * Waits until the WebView's last loadDataWithBaseURL contains expected, checks that the view
     * is shown, and returns the base URL used.
     */
    static String page(WebView webView, String expected) throws InterruptedException {
        await(() -> shadowOf(webView).getLastLoadDataWithBaseURL() != null
                && shadowOf(webView).getLastLoadDataWithBaseURL().data.contains(expected));
        assertEquals(View.VISIBLE, webView.getVisibility());
        return shadowOf(webView).getLastLoadDataWithBaseURL().baseUrl;
    }

    /**
     * Reads column 0 of the first row, so it is meant for single-value queries such as COUNT(*).
     */
    int count(String sql) {
        Cursor cursor = db.getReadableDatabase().rawQuery(sql, null);
        cursor.moveToFirst();
        int n = cursor.getInt(0);
        cursor.close();
        return n;
    }

    @Test
    public void cultureListsTopAndSearchResultsAndSendsEveryTapToPremium() throws Exception {
        MainTabActivity main = main();
        FragmentCulture culture = host(main, new FragmentCulture());
        assertEquals("Top culture", culture.tvTitleWord.getText().toString());
        // Before any search, the list holds 6 entries under the "Top culture" title.
        assertEquals(6, culture.recyclerList.getAdapter().getItemCount());

        main.etValueSearch.setText("th");
        assertEquals(1, culture.recyclerList.getAdapter().getItemCount());
        View row = row(culture.recyclerList, 0);
        assertEquals("Thanksgiving", text(row, R.id.tvWord));
        assertEquals("holiday", text(row, R.id.tvType));
        // Each of the three tap targets must start PremiumActivity; getNextStartedActivity
        // consumes that start, so each pass checks a new one.
        for (int id : new int[]{R.id.lnItem, R.id.rlPhatAm, R.id.rlLike}) {
            row.findViewById(id).performClick();
            assertEquals(PremiumActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        }
        // The like tap opened PremiumActivity instead, so no favourite was stored.
        assertEquals(0, count("SELECT COUNT(*) FROM favourite_culture"));

        main.etValueSearch.setText("zz");
        assertEquals("No results", culture.tvNotification.getText().toString());
    }

    @Test
    public void aClosedCultureOrCollocationsListStopsFollowingTheSearchBox() throws Exception {
        MainTabActivity main = main();
        // Both fragments are hosted and then removed in one transaction; after that only the new
        // culture fragment should react to the search text.
        main.getSupportFragmentManager().beginTransaction().remove(host(main, new FragmentCulture()))
                .remove(host(main, new FragmentCollocations())).commitNow();
        FragmentCulture culture = host(main, new FragmentCulture());
        main.etValueSearch.setText("th");
        assertEquals(1, culture.recyclerList.getAdapter().getItemCount());
    }

    @Test
    public void cultureFavouritesOpenTheEntryWithPrevNextAndFavourite() throws Exception {
        // Ids 5 and 4 become favourites; below, id 5 shows as "Little League" and id 4 as "diner".
        db.addFavouriteCulture(5);
        db.addFavouriteCulture(4);
        MainTabActivity main = main();
        FragmentFavouriteCulture favourites = host(main, new FragmentFavouriteCulture());
        assertEquals("diner", text(row(favourites.recyclerList, 0), R.id.tvWord));
        assertEquals("Little League", text(row(favourites.recyclerList, 1), R.id.tvWord));

        Bundle bundle = new Bundle();
        // The detail screen takes the adapter's filtered list under "objects" and a position under
        // "index", inside a bundle extra named "CULTURE".
        bundle.putSerializable("objects", ((CultureAdapter) favourites.recyclerList.getAdapter()).mFilteredList);
        bundle.putInt("index", 1);
        CultureDetailActivity entry = Robolectric.buildActivity(CultureDetailActivity.class,
                new Intent(main, CultureDetailActivity.class).putExtra("CULTURE", bundle)).setup().get();
        assertEquals("Little League", entry.tvWord.getText().toString());
        assertEquals("file:///android_asset/html", page(entry.webView, "baseball games for children"));
        // After the entry is shown, its culture row has status 1 and context text containing
        // "baseball".
        assertEquals(1, count("SELECT COUNT(*) FROM culture WHERE id = 5 AND status = 1 AND context LIKE '%baseball%'"));
        // Index 1 is the last of two entries, so next is disabled; after prev, index 0 disables
        // prev.
        assertFalse(entry.rlNext.isClickable());

        entry.rlPrev.performClick();
        assertEquals("diner", entry.tvWord.getText().toString());
        page(entry.webView, "simple restaurant");
        assertFalse(entry.rlPrev.isClickable());
        assertTrue(entry.ivLike.isSelected());
        // Each like tap toggles both the icon and the favourite_culture row for id 4.
        entry.rlLike.performClick();
        assertFalse(entry.ivLike.isSelected());
        assertEquals(0, count("SELECT COUNT(*) FROM favourite_culture WHERE culture_id = 4"));
        entry.rlLike.performClick();
        assertTrue(entry.ivLike.isSelected());
        assertEquals(1, count("SELECT COUNT(*) FROM favourite_culture WHERE culture_id = 4"));
    }

    @Test
    public void favouriteCultureAndCollocationsShowTheSpeakerOfEveryReusedRowThatHasAudio() throws Exception {
        // All six ids become favourites in both tables before the main screen is built, so both
        // favourite lists hold six rows.
        for (int id = 1; id <= 6; id++) {
            db.addFavouriteCulture(id);
            db.addFavouriteCollocations(id);
        }
        ListRows.noAudio("culture", "bre", 6);
        ListRows.noAudio("collocations", "bre", 6);
        MainTabActivity main = main();
        ListRows.speakersFollowTheirRows(host(main, new FragmentFavouriteCulture()).recyclerList);
        ListRows.speakersFollowTheirRows(host(main, new FragmentFavouriteCollocations()).recyclerList);
    }

    @Test
    public void collocationsSearchLikesSavesTheRecentRowOpensTheEntryAndGatesAboveTheLimit() throws Exception {
        MainTabActivity main = main();
        FragmentCollocations collocations = host(main, new FragmentCollocations());
        assertEquals("Top collocations", collocations.tvTitleWord.getText().toString());
        // Before any search, the list holds 6 entries under the "Top collocations" title.
        assertEquals(6, collocations.recyclerList.getAdapter().getItemCount());

        main.etValueSearch.setText("mi");
        View row = row(collocations.recyclerList, 0);
        // The search "mi" puts "mistake" first; its id is 2, as the favourite and recent queries
        // below show.
        assertEquals("mistake", text(row, R.id.tvWord));
        row.findViewById(R.id.rlLike).performClick();
        assertTrue(row.findViewById(R.id.ivLike).isSelected());
        assertEquals(1, count("SELECT COUNT(*) FROM favourite_collocations WHERE collocations_id = 2"));
        // ShadowMediaPlayer can only prepare a data source registered with media info; here 1000
        // ms long with no preparation delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(Contants.SERVER + "/resources/longman/english/collocations/bre/colloc_2.mp3"),
                new ShadowMediaPlayer.MediaInfo(1000, 0));
        row.findViewById(R.id.rlPhatAm).performClick();
        ImageView speaker = row.findViewById(R.id.ivPhatAm);
        // Playback is shown by the speaker icon becoming visible with its frame animation running.
        await(() -> speaker.getVisibility() == View.VISIBLE && ((AnimationDrawable) speaker.getBackground()).isRunning());

        row.findViewById(R.id.lnItem).performClick();
        Intent entry = shadowOf(main).getNextStartedActivity();
        assertEquals(CollocationsDetailActivity.class.getName(), entry.getComponent().getClassName());
        // The detail intent carries the filtered list of one row and index 0 under "COLLOCATIONS".
        assertEquals(0, entry.getBundleExtra("COLLOCATIONS").getInt("index"));
        assertEquals(1, ((ArrayList<?>) entry.getBundleExtra("COLLOCATIONS").getSerializable("objects")).size());
        assertEquals(1, count("SELECT COUNT(*) FROM recent_collocations WHERE collocations_id = 2"));

        // With the limit set to 7, the same row tap goes to PremiumActivity instead of the detail
        // screen.
        Session.setLimitCollocations(main, 7);
        row.findViewById(R.id.lnItem).performClick();
        assertEquals(PremiumActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void collocationsFavouritesOpenTheEntryWithPrevNextFavouriteAndAudio() throws Exception {
        // Ids 1 and 5 become favourites; row 0 opens "promise" (id 5) and row 1 is "decision" (id
        // 1).
        db.addFavouriteCollocations(1);
        db.addFavouriteCollocations(5);
        MainTabActivity main = main();
        FragmentFavouriteCollocations favourites = host(main, new FragmentFavouriteCollocations());
        assertEquals("decision", text(row(favourites.recyclerList, 1), R.id.tvWord));
        row(favourites.recyclerList, 0).findViewById(R.id.lnItem).performClick();
        CollocationsDetailActivity entry = Robolectric.buildActivity(CollocationsDetailActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();

        assertEquals("promise", entry.tvWord.getText().toString());
        page(entry.webView, "keep a promise");
        assertTrue(entry.ivLike.isSelected());
        entry.rlLike.performClick();
        assertFalse(entry.ivLike.isSelected());
        assertEquals(0, count("SELECT COUNT(*) FROM favourite_collocations WHERE collocations_id = 5"));

        entry.rlNext.performClick();
        assertEquals("decision", entry.tvWord.getText().toString());
        page(entry.webView, "make a decision");
        // "decision" is the last entry, so next becomes disabled.
        assertFalse(entry.rlNext.isClickable());

        String url = Contants.SERVER + "/resources/longman/english/collocations/bre/colloc_1.mp3";
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(1000, 0));
        // A one-element array lets the lambda store the player's shadow, because a lambda can only
        // read effectively final locals.
        ShadowMediaPlayer[] player = new ShadowMediaPlayer[1];
        ShadowMediaPlayer.setCreateListener((mediaPlayer, shadow) -> player[0] = shadow);
        entry.rlSpeaker.performClick();
        // The progress bar shows at once, and the speaker icon returns only when playback has
        // begun.
        assertEquals(View.VISIBLE, entry.progressBarPhatAm.getVisibility());
        await(() -> entry.ivSpeaker.getVisibility() == View.VISIBLE);
        assertEquals(ShadowMediaPlayer.State.STARTED, player[0].getState());
        // The same audio URL answers 200 over plain HTTP.
        assertEquals(200, ((HttpURLConnection) new URL(url).openConnection()).getResponseCode());
    }
}
