/*
 * Robolectric tests of the Settings screen opened from MainTabActivity, against a local
 * DictionaryServer that runs for the whole class. They borrow database, main and open from
 * ListsJobsTest to seed data and open screens by tapping. Effects are checked through table row
 * counts (rows), values kept in Session, background colours (color) and intents recorded by the
 * activity shadows (started). Rows that ask first go through ConfirmNotification2Activity, whose
 * result answer hands back to Settings by hand.
 */
package dictionary.ofamerican.english_premium.view;

import static dictionary.ofamerican.english_premium.view.ListsJobsTest.database;
import static dictionary.ofamerican.english_premium.view.ListsJobsTest.main;
import static dictionary.ofamerican.english_premium.view.ListsJobsTest.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import dictionary.ofamerican.english_premium.R;
import dictionary.ofamerican.english_premium.model.database.DatabaseHelper;
import dictionary.ofamerican.english_premium.popup.ConfirmNotification2Activity;
import dictionary.ofamerican.english_premium.server.DictionaryServer;
import dictionary.ofamerican.english_premium.translate.TranslateActivity;
import dictionary.ofamerican.english_premium.utils.Session;

/** The Settings screen, opened from the main screen's top bar. */
@RunWith(RobolectricTestRunner.class)
public class SettingsJobsTest {
    /**
     * Shared by every test in the class; created and started once in startServer and stopped once
     * in stopServer.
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
     * A COUNT(*) query always returns exactly one row, so moveToFirst then getInt(0) gives the
     * count; try-with-resources closes the cursor.
     */
    static int rows(String table) {
        try (Cursor c = DatabaseHelper.getInstance(RuntimeEnvironment.getApplication(), null).getReadableDatabase()
                .rawQuery("SELECT COUNT(*) FROM " + table, null)) {
            c.moveToFirst();
            return c.getInt(0);
        }
    }

    /**
     * The view's background must be a ColorDrawable, or the cast throws ClassCastException.
     */
    static int color(View view) {
        return ((ColorDrawable) view.getBackground()).getColor();
    }

    @Test
    public void clearFavouritesAndClearHistoryAfterTheConfirmation() throws Exception {
        DatabaseHelper db = database();
        // One favourite row and one recent row are seeded so that each clear can be checked on its
        // own.
        db.addFavouriteES(2);
        db.addRecentES(3);
        SettingActivity settings = open(main(), R.id.ivSetting, SettingActivity.class);

        // Cancel shows the favourites question but leaves the favourite row in place.
        ConfirmNotification2Activity popup = answer(settings, R.id.rlClearFavourite, R.id.tvCancel);
        assertEquals("Are you sure you want remove your favorites ?", ((TextView) popup.findViewById(R.id.tvDescription)).getText().toString());
        assertEquals(1, rows("favourite_es"));

        // OK clears only favourite_es: recent_es keeps its row until Clear History is confirmed.
        answer(settings, R.id.rlClearFavourite, R.id.tvOk);
        assertEquals(0, rows("favourite_es"));
        assertEquals(1, rows("recent_es"));
        assertEquals("Success", ShadowToast.getTextOfLatestToast());

        answer(settings, R.id.rlClearHistory, R.id.tvOk);
        assertEquals(0, rows("recent_es"));
    }

    /** Taps a Settings row that asks first, answers the confirmation with the given button and hands its result back. */
    static ConfirmNotification2Activity answer(SettingActivity settings, int rowId, int buttonId) {
        // The row starts the confirmation for a result; the popup is built from that intent,
        // tapped, and its result code and intent are delivered back to Settings with
        // receiveResult.
        settings.findViewById(rowId).performClick();
        Intent request = shadowOf(settings).getNextStartedActivityForResult().intent;
        ConfirmNotification2Activity popup = Robolectric.buildActivity(ConfirmNotification2Activity.class, request).setup().get();
        popup.findViewById(buttonId).performClick();
        assertTrue(popup.isFinishing());
        shadowOf(settings).receiveResult(request, shadowOf(popup).getResultCode(), shadowOf(popup).getResultIntent());
        return popup;
    }

    @Test
    public void themeColourIsAppliedToTheMainScreenTheDrawerAndEveryTopBar() throws Exception {
        database();
        ActivityController<MainTabActivity> controller =
                Robolectric.buildActivity(MainTabActivity.class).setup();
        MainTabActivity main = controller.get();
        SettingActivity settings = open(main, R.id.ivSetting, SettingActivity.class);

        // Tapping the red swatch stores "#d33e38" in Session, selects only that swatch and
        // recolours the Settings top bar at once.
        settings.findViewById(R.id.tvRed).performClick();
        int red = Color.parseColor("#d33e38");
        assertEquals("#d33e38", Session.getColorTheme(settings));
        assertTrue(settings.findViewById(R.id.tvRed).isSelected());
        assertFalse(settings.findViewById(R.id.tvBlue).isSelected());
        assertEquals(red, color(settings.findViewById(R.id.rlTopBar)));

        // The main screen is driven through stop, restart, start and resume; after this it shows
        // the new colour on its search bar, status bar and drawer header.
        controller.pause().stop().restart().start().resume();
        assertEquals(red, color(main.findViewById(R.id.rlWrapSearch)));
        assertEquals(red, main.getWindow().getStatusBarColor());
        assertEquals(red, color(main.findViewById(R.id.rlW1)));
        // The two arrays are paired by index, so each row id must stay in the same position as the
        // screen it opens.
        int[] rows = {R.id.rlFavourite, R.id.rlHistory, R.id.rlRecord, R.id.rlUsApp, R.id.rlDictionaryUs,
                R.id.rlPremium, R.id.rlPronunciation, R.id.rlTranslate};
        Class<?>[] screens = {FavouriteWordActivity.class, HistorySearchWordActivity.class, RecordActivity.class,
                UsAppActivity.class, DictionaryUsActivity.class, PremiumActivity.class, PronunciationActivity.class,
                TranslateActivity.class};
        for (int i = 0; i < rows.length; i++) {
            @SuppressWarnings("unchecked")
            Activity screen = open(main, rows[i], (Class<Activity>) screens[i]);
            // The simple class name is the assertion message, which names the screen whose top bar
            // failed.
            assertEquals(screens[i].getSimpleName(), red, color(screen.findViewById(R.id.rlTopBar)));
        }
    }

    @Test
    public void theDictionaryChoiceIsStoredForTheListsThatReadIt() throws Exception {
        // One favourite is seeded so the favourites list shows a row under one dictionary and none
        // under the other.
        database().addFavouriteES(2);
        MainTabActivity main = main();
        SettingActivity settings = open(main, R.id.ivSetting, SettingActivity.class);
        View popup = settings.findViewById(R.id.rlPopupDict);

        // The dictionary popup is shown by its row and hidden again once a choice is tapped.
        settings.findViewById(R.id.rlDictionary).performClick();
        assertEquals(View.VISIBLE, popup.getVisibility());
        settings.findViewById(R.id.rlDict2).performClick();
        assertEquals(View.GONE, popup.getVisibility());
        assertEquals("oxford-english", Session.getLangSwitch(settings));
        assertEquals(settings.getString(R.string.dict_22), ((TextView) settings.findViewById(R.id.tvDictionary)).getText().toString());
        FavouriteWordActivity favourites = open(main, R.id.rlFavourite, FavouriteWordActivity.class);
        // With "oxford-english" chosen, the seeded favourite is not listed and the screen shows
        // "No result".
        assertEquals("No result", ((TextView) favourites.findViewById(R.id.tvNotification)).getText().toString());

        settings.findViewById(R.id.rlDictionary).performClick();
        settings.findViewById(R.id.rlDict1).performClick();
        assertEquals("american", Session.getLangSwitch(settings));
        favourites = open(main, R.id.rlFavourite, FavouriteWordActivity.class);
        // Switching back to "american" brings the seeded favourite back as the one adapter item.
        assertEquals(1, favourites.recyclerList.getAdapter().getItemCount());
    }

    @Test
    public void tabStripAndNotificationSwitchesAreStoredAndTheMainScreenFollows() throws Exception {
        database();
        ActivityController<MainTabActivity> controller =
                Robolectric.buildActivity(MainTabActivity.class).setup();
        SettingActivity settings = open(controller.get(), R.id.ivSetting, SettingActivity.class);

        // A single tap turns each switch off, and both values are stored in Session.
        settings.findViewById(R.id.SwitchTab).performClick();
        settings.findViewById(R.id.SwitchNotifications).performClick();
        assertFalse(Session.getTabConfig(settings));
        assertFalse(Session.getNotificationsSwitch(settings));
        controller.pause().stop().restart().start().resume();
        // The tab strip is hidden only after the main screen has gone back through stop and
        // restart.
        assertEquals(View.GONE, controller.get().findViewById(R.id.tabs).getVisibility());

        settings.findViewById(R.id.SwitchTab).performClick();
        // Turning the tab switch back on takes effect on a plain pause and resume.
        controller.pause().resume();
        assertEquals(View.VISIBLE, controller.get().findViewById(R.id.tabs).getVisibility());
    }

    @Test
    public void rateShareFanPageWebsiteRulesDownloadAndOtherAppsOpenTheirScreens() throws Exception {
        database();
        MainTabActivity main = Robolectric.buildActivity(MainTabActivity.class).setup().get();
        SettingActivity settings = open(main, R.id.ivSetting, SettingActivity.class);
        // The store page for this app, expected from the rate button, the main screen's rating row
        // and the shared text.
        String store = "https://play.google.com/store/apps/details?id=dictionary.ofamerican.english_premium";

        assertEquals(store, started(settings, R.id.btnRateOk).getDataString());
        assertEquals(store, started(main, R.id.rlRating).getDataString());
        // Tell Friends wraps a SEND intent, whose text is the store link, inside a chooser.
        Intent share = started(settings, R.id.rlTellFiends);
        assertEquals(Intent.ACTION_CHOOSER, share.getAction());
        Intent send = share.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals(store, send.getStringExtra(Intent.EXTRA_TEXT));
        assertEquals("https://fb.com/wordbookpage", started(settings, R.id.rlFanpage).getDataString());
        assertEquals("http://www.wordbook.example", started(settings, R.id.rlAboutWebsite).getDataString());
        // The main screen's About row opens a different website address from the one in Settings.
        assertEquals("http://www.dictionary-site.example", started(main, R.id.rlAboutWebsite).getDataString());

        RulesActivity rules = open(settings, R.id.rlRules, RulesActivity.class);
        assertEquals("file:///android_asset/help/help.html", shadowOf((WebView) rules.findViewById(R.id.webview)).getLastLoadedUrl());
        // The download row and the other-apps row open screens of this app directly.
        assertEquals(DownloadManagerFragment.class.getName(), started(settings, R.id.rlDownload).getComponent().getClassName());
        assertEquals(UsAppActivity.class.getName(), started(settings, R.id.rlUsApp).getComponent().getClassName());
    }

    /**
     * Taps the view and returns the activity it started; the assertion accepts an explicit intent
     * or a VIEW or CHOOSER action, and throws NullPointerException if nothing was started.
     */
    static Intent started(Activity from, int viewId) {
        from.findViewById(viewId).performClick();
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertTrue(intent.getComponent() != null || intent.getAction().equals(Intent.ACTION_VIEW) || intent.getAction().equals(Intent.ACTION_CHOOSER));
        return intent;
    }
}
