/*
 * Drives the favourites and history screens the way a user reaches them: a fresh database is
 * seeded, the main screen is built and waited on until its session token is stored, then a
 * left-drawer row is tapped and the intent it starts becomes the next activity. One
 * DictionaryServer runs for the whole class, started before the first test and stopped after the
 * last. Lists are measured and laid out at 480×800 before rows are read, since a RecyclerView
 * binds no rows until it has a layout. await polls the main looper in 50 ms steps and fails with
 * "timed out" if its condition never holds.
 */
package dictionary.ofamerican.english_premium.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.function.BooleanSupplier;

import dictionary.ofamerican.english_premium.R;
import dictionary.ofamerican.english_premium.TestScreens;
import dictionary.ofamerican.english_premium.model.database.DatabaseHelper;
import dictionary.ofamerican.english_premium.model.entity.Word;
import dictionary.ofamerican.english_premium.server.DictionaryServer;
import dictionary.ofamerican.english_premium.utils.Session;

/** Favourites and history from the left drawer, each with the right drawer of other apps. */
@RunWith(RobolectricTestRunner.class)
public class ListsJobsTest {
    /**
     * Shared by every test of the class; set and started in startServer, stopped in stopServer.
     */
    private static DictionaryServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = new DictionaryServer();
        server.start();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    /**
     * Each test calls this first and seeds through the returned helper before main() builds any
     * screen, so the screens read the seeded rows.
     */
    static DatabaseHelper database() throws Exception {
        TestScreens.freshDatabase();
        return DatabaseHelper.getInstance(RuntimeEnvironment.getApplication(), null);
    }

    /** The main screen with its token fetched, as the user has it before opening the drawer. */
    static MainTabActivity main() throws InterruptedException {
        MainTabActivity main = Robolectric.buildActivity(MainTabActivity.class).setup().get();
        // The token arrives asynchronously; waiting for a non-empty one keeps the test from
        // tapping the drawer before start-up has finished.
        await(() -> Session.getToken(main).length() > 0);
        // Drops the activity that start-up itself launched, so the next getNextStartedActivity in
        // open() returns only the tap's intent.
        shadowOf(main).getNextStartedActivity();
        return main;
    }

    static void await(BooleanSupplier done) throws InterruptedException {
        // No screen is passed, so no frames are drawn; fit for conditions that need no animation.
        await(null, done);
    }

    /** Runs the main looper until done or 10 s have passed, drawing the screen's frames (drawer animations) if given. */
    static void await(Activity screen, BooleanSupplier done) throws InterruptedException {
        // Drawing the decor view onto this offscreen canvas advances animations, such as the
        // drawer slide, that move only when a frame is drawn.
        Canvas canvas = new Canvas(Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888));
        // At most 200 rounds of 50 ms looper time plus 50 ms real sleep, about 10 s; the real
        // sleep gives work on other threads time to finish.
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            if (screen != null) screen.getWindow().getDecorView().draw(canvas);
            Thread.sleep(50);
        }
        // A last idle runs work posted during the final round before the condition is checked once
        // more.
        TestScreens.idle();
        assertTrue("timed out", done.getAsBoolean());
    }

    /** Taps a row of the left drawer (or a view of the screen) and opens the screen it starts. */
    static <T extends Activity> T open(Activity from, int rowId, Class<T> screen) {
        from.findViewById(rowId).performClick();
        // Checking the started class name fails on a row wired to the wrong screen before that
        // screen is built.
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), next.getComponent().getClassName());
        // The target is built from that very intent, so its extras reach the new screen.
        return Robolectric.buildActivity(screen, next).setup().get();
    }

    static RecyclerView laidOut(RecyclerView list) {
        // An exact 480×800 measure and layout makes the list bind the rows that fit; before this,
        // findViewHolderForAdapterPosition finds no holder.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        return list;
    }

    static View row(RecyclerView list, int position, int viewId) {
        // A position that does not fit in the 800 px height has no holder, and this throws a
        // NullPointerException.
        return laidOut(list).findViewHolderForAdapterPosition(position).itemView.findViewById(viewId);
    }

    static String rowText(RecyclerView list, int position, int textId) {
        return ((TextView) row(list, position, textId)).getText().toString();
    }

    @Test
    public void favouritesListTheFavouriteWordsAndOpenAnEntryWithTheList() throws Exception {
        DatabaseHelper db = database();
        db.addFavouriteES(2);
        db.addFavouriteES(7);
        MainTabActivity main = main();

        FavouriteWordActivity favourites = open(main, R.id.rlFavourite, FavouriteWordActivity.class);
        RecyclerView list = favourites.recyclerList;
        // Two ids were added, so exactly two rows; position 0 must read "cat" and position 1
        // "banana".
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("cat", rowText(list, 0, R.id.tvWord));
        assertEquals("banana", rowText(list, 1, R.id.tvWord));

        // The tap must pass the whole list and the tapped index: objects has 2 entries, index is
        // 1, and objects[1] is "banana".
        row(list, 1, R.id.lnItem).performClick();
        Intent entry = shadowOf(favourites).getNextStartedActivity();
        assertEquals(WordDetailActivity.class.getName(), entry.getComponent().getClassName());
        ArrayList<?> objects = (ArrayList<?>) entry.getBundleExtra("WORD").getSerializable("objects");
        assertEquals(2, objects.size());
        assertEquals(1, entry.getBundleExtra("WORD").getInt("index"));
        assertEquals("banana", ((Word) objects.get(1)).getWord());
    }

    @Test
    public void historyListsTheOpenedWordsNewestFirstAndTheRightDrawerListsOtherApps() throws Exception {
        DatabaseHelper db = database();
        db.addRecentES(1);
        db.addRecentES(3);
        // Id 1 is recorded twice and id 3 once, yet only two rows are expected, so repeating an
        // opening adds no second row.
        db.addRecentES(1);
        MainTabActivity main = main();

        HistorySearchWordActivity history = open(main, R.id.rlHistory, HistorySearchWordActivity.class);
        RecyclerView list = history.recyclerList;
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("apple", rowText(list, 0, R.id.tvWord));
        assertEquals("orange", rowText(list, 1, R.id.tvWord));

        // ivMore opens the right drawer; its app list fills later, so the wait needs both the
        // drawer open and at least one row.
        history.findViewById(R.id.ivMore).performClick();
        DrawerLayout drawer = history.findViewById(R.id.drawer_layout);
        RecyclerView apps = history.findViewById(R.id.fragment_navigation_drawer).findViewById(R.id.recyclerList);
        // The screen is passed so frames are drawn and the drawer's slide reaches its end.
        await(history, () -> drawer.isDrawerOpen(Gravity.RIGHT) && apps.getAdapter() != null && apps.getAdapter().getItemCount() > 0);
        row(apps, 0, R.id.rlIcon).performClick();
        Intent store = shadowOf(history).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("https://play.google.com/store/apps/details?id=dictionary.ofamerican.idioms", store.getDataString());

        // With the right drawer open, back must close the drawer and leave the screen running.
        history.onBackPressed();
        await(history, () -> !drawer.isDrawerVisible(Gravity.RIGHT));
        assertFalse(history.isFinishing());
    }
}
