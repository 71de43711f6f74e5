/*
 * Robolectric tests of recordings, the other-apps and dictionary lists, the premium and
 * pronunciation pages, translation, and the small popup and redirect screens, against a local
 * DictionaryServer that runs for the whole class. Row access and waiting come from ListsJobsTest
 * (row, rowText, await, open) and table counts from SettingsJobsTest.rows. Media playback is
 * watched through ShadowMediaPlayer shadows collected as players are created. One test stops the
 * server to check the no-network path and restarts it in a finally block, so later tests still
 * find it running.
 */
package dictionary.ofamerican.english_premium.view;

import static dictionary.ofamerican.english_premium.view.ListsJobsTest.await;
import static dictionary.ofamerican.english_premium.view.ListsJobsTest.database;
import static dictionary.ofamerican.english_premium.view.ListsJobsTest.main;
import static dictionary.ofamerican.english_premium.view.ListsJobsTest.open;
import static dictionary.ofamerican.english_premium.view.ListsJobsTest.row;
import static dictionary.ofamerican.english_premium.view.ListsJobsTest.rowText;
import static dictionary.ofamerican.english_premium.view.SettingsJobsTest.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import dictionary.ofamerican.english_premium.R;
import dictionary.ofamerican.english_premium.model.WordDetailInterator;
import dictionary.ofamerican.english_premium.model.entity.Record;
import dictionary.ofamerican.english_premium.popup.ConfirmNotification2Activity;
import dictionary.ofamerican.english_premium.popup.ConfirmNotificationActivity;
import dictionary.ofamerican.english_premium.popup.NotificationActivity;
import dictionary.ofamerican.english_premium.server.DictionaryServer;
import dictionary.ofamerican.english_premium.translate.TranslateActivity;
import dictionary.ofamerican.english_premium.utils.Session;

/** Recordings, other apps, premium and guide pages, translation and the popups. */
@RunWith(RobolectricTestRunner.class)
public class SmallScreensJobsTest {
    /**
     * Store page prefix; the tests append a package name to build the expected link.
     */
    private static final String STORE = "https://play.google.com/store/apps/details?id=";
    /**
     * Created and started once in startServer and stopped once in stopServer; the no-network test
     * stops and restarts it in between.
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
     * Taps the given view in a list row and returns the address of the VIEW intent it started.
     */
    static String storeOpenedBy(Activity screen, RecyclerView list, int position, int rowId) {
        row(list, position, rowId).performClick();
        Intent intent = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        return intent.getDataString();
    }

    @Test
    public void recordsListTheSavedRecordingsNewestFirstPlayShareAndDeleteThem() throws Exception {
        database();
        MainTabActivity main = main();
        WordDetailInterator interator = new WordDetailInterator(main);
        List<File> files = new ArrayList<>();
        // Four recordings are saved, but those named "draft" get 0 in the fifth constructor
        // argument instead of 1; the list screen is expected to keep only the other two.
        for (String name : new String[]{"first", "second", "draft", "draft 2"}) {
            File file = new File(main.getFilesDir(), name + ".mp3");
            file.createNewFile();
            files.add(file);
            interator.AddGhiAm(new Record(0, name, file.getPath(), "", name.startsWith("draft") ? 0 : 1, main.getCurentTime()));
            // Each file is registered with the media shadow with a 1000 ms duration, so playback
            // can run to its end.
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(file.getPath()), new ShadowMediaPlayer.MediaInfo(1000, 0));
        }
        List<ShadowMediaPlayer> players = new ArrayList<>();
        // Shadows are collected in creation order, so players.get(0) is the first player the
        // screen creates.
        ShadowMediaPlayer.setCreateListener((MediaPlayer player, ShadowMediaPlayer shadow) -> players.add(shadow));

        RecordActivity records = open(main, R.id.rlRecord, RecordActivity.class);
        // Opening the screen leaves two rows in the record table and deletes both draft files from
        // disk.
        assertEquals(2, rows("record"));
        assertFalse(files.get(2).exists() || files.get(3).exists());
        RecyclerView list = records.recyclerList;
        assertEquals(2, list.getAdapter().getItemCount());
        // Newest first: "second" is listed above "first".
        assertEquals("second", rowText(list, 0, R.id.tvTitle));
        assertEquals("first", rowText(list, 1, R.id.tvTitle));

        // Tapping row 0 plays the file of "second", and the test waits until that player reaches
        // END.
        row(list, 0, R.id.rlItem).performClick();
        assertEquals(ShadowMediaPlayer.State.STARTED, players.get(0).getState());
        assertEquals(DataSource.toDataSource(files.get(1).getPath()), players.get(0).getDataSource());
        await(() -> players.get(0).getState() == ShadowMediaPlayer.State.END);

        // Sharing row 1 ("first") starts a chooser around an audio SEND intent whose stream is
        // that file's URI.
        row(list, 1, R.id.ivShare).performClick();
        Intent send = shadowOf(records).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("audio/*", send.getType());
        assertEquals(Uri.fromFile(files.get(0)), send.getParcelableExtra(Intent.EXTRA_STREAM));

        // Removing row 0 deletes both its database row and its file, and leaves "first" and its
        // file untouched.
        row(list, 0, R.id.ivRemove).performClick();
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals(1, rows("record"));
        assertFalse(files.get(1).exists());
        assertTrue(files.get(0).exists());
    }

    @Test
    public void otherAppsAndDictionariesListTheServersAppsAndOpenTheStorePageOfTheOneTapped() throws Exception {
        database();
        MainTabActivity main = main();
        UsAppActivity usApps = open(main, R.id.rlUsApp, UsAppActivity.class);
        DictionaryUsActivity dictionaries = open(main, R.id.rlDictionaryUs, DictionaryUsActivity.class);
        // Both adapters are set only once the server has answered, so the test waits for them
        // before counting rows.
        await(() -> usApps.recyclerList.getAdapter() != null && dictionaries.recyclerList.getAdapter() != null);

        // Each list shows three apps, and tapping a row opens the store page of that app's
        // package.
        assertEquals(3, usApps.recyclerList.getAdapter().getItemCount());
        assertEquals("Phrasal Verbs Dictionary", rowText(usApps.recyclerList, 1, R.id.tvTitle2));
        assertEquals(STORE + "dictionary.ofamerican.phrasalverbs", storeOpenedBy(usApps, usApps.recyclerList, 1, R.id.rlItem));
        assertEquals(3, dictionaries.recyclerList.getAdapter().getItemCount());
        assertEquals(STORE + "dictionary.ofamerican.grammar", storeOpenedBy(dictionaries, dictionaries.recyclerList, 2, R.id.rlItem));

        // This store screen shows six entries, and its row 1 opens the package in
        // PACK_LONGMAN_STUDY_AMERICAN_DICTIONARY.
        LongmanStoreActivity store = Robolectric.buildActivity(LongmanStoreActivity.class).setup().get();
        assertEquals(6, store.recyclerList.getAdapter().getItemCount());
        assertEquals("Longman Study Dictionary of American English", rowText(store.recyclerList, 1, R.id.tvTitle));
        assertEquals(STORE + LongmanStoreActivity.PACK_LONGMAN_STUDY_AMERICAN_DICTIONARY, storeOpenedBy(store, store.recyclerList, 1, R.id.rlItem));
    }

    @Test
    public void otherAppsAndDictionariesStopWaitingAndSaySoWhenTheServerCannotBeReached() throws Exception {
        // With the server stopped, each list screen must stop its progress bar and toast
        // no_network instead of waiting forever.
        server.stop();
        try {
            for (Class<? extends Activity> screen : new Class[]{UsAppActivity.class, DictionaryUsActivity.class}) {
                Activity list = Robolectric.buildActivity(screen).setup().get();
                await(() -> list.findViewById(R.id.progressBar).getVisibility() == View.GONE);
                assertEquals(list.getString(R.string.no_network), ShadowToast.getTextOfLatestToast());
            }
            HistorySearchWordActivity history = Robolectric.buildActivity(HistorySearchWordActivity.class).setup().get();
            ((DrawerLayout) history.findViewById(R.id.drawer_layout)).openDrawer(GravityCompat.END, false);
            await(() -> history.findViewById(R.id.fragment_navigation_drawer).findViewById(R.id.progressBar).getVisibility() == View.GONE);
        } finally {
            // The server is restarted even if an assertion fails, so the rest of the class still
            // has it.
            server.start();
        }
    }

    @Test
    public void premiumPageLinksToTheStoreAndThePronunciationGuideShows() throws Exception {
        database();
        MainTabActivity main = Robolectric.buildActivity(MainTabActivity.class).setup().get();
        PremiumActivity premium = open(main, R.id.rlPremium, PremiumActivity.class);
        WebView page = premium.findViewById(R.id.webviewTopic);
        assertEquals("file:///android_asset/html/premium.html", shadowOf(page).getLastLoadedUrl());
        assertTrue(shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "file:///now/"));
        assertEquals(STORE + "dictionary.ofamerican.english_premium", shadowOf(premium).getNextStartedActivity().getDataString());
        // Any other asset link is left to the WebView and starts nothing.
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "file:///android_asset/html/other.html");
        assertNull(shadowOf(premium).getNextStartedActivity());

        // The pronunciation row and the help icon both open the same guide page.
        for (int opener : new int[]{R.id.rlPronunciation, R.id.ivHelp}) {
            PronunciationActivity guide = open(main, opener, PronunciationActivity.class);
            assertEquals("file:///android_asset/html/pronunciation.html", shadowOf((WebView) guide.findViewById(R.id.webviewTopic)).getLastLoadedUrl());
        }
    }

    @Test
    public void translateRefusesEmptyTextAndTranslatesWithTheKeptLanguagePair() throws Exception {
        database();
        MainTabActivity main = main();
        TranslateActivity translate = open(main, R.id.rlTranslate, TranslateActivity.class);
        TextView result = translate.findViewById(R.id.tvResult);

        // Translating with an empty field only toasts a prompt.
        translate.findViewById(R.id.rlTranslate).performClick();
        assertEquals("Please enter the text to translate", ShadowToast.getTextOfLatestToast());

        ((Spinner) translate.findViewById(R.id.spTarget)).setSelection(2);
        // Selecting target position 2 stores "vi" under "translate" in Session; the wait is run
        // against the translate activity.
        await(translate, () -> "vi".equals(Session.getTransSwitch(main).get("translate")));
        ((EditText) translate.findViewById(R.id.etText)).setText(" good morning ");
        // The test server's reply is shown in tvResult once it arrives; the spaces around the
        // input don't appear in the result.
        translate.findViewById(R.id.rlTranslate).performClick();
        await(() -> result.length() > 0);
        assertEquals("[vi] good morning", result.getText().toString());

        // The swap button exchanges source and target in Session, and a newly built
        // TranslateActivity restores the spinners from them (source 2, target 0).
        translate.findViewById(R.id.ivSwitch).performClick();
        assertEquals("vi", Session.getTransSwitch(main).get("source"));
        assertEquals("en", Session.getTransSwitch(main).get("translate"));
        TranslateActivity again = Robolectric.buildActivity(TranslateActivity.class).setup().get();
        assertEquals(2, ((Spinner) again.findViewById(R.id.spSource)).getSelectedItemPosition());
        assertEquals(0, ((Spinner) again.findViewById(R.id.spTarget)).getSelectedItemPosition());
    }

    @Test
    public void popupsReturnWhatTheirCallersReadAndTheSmallScreensOpenWithTheirContents() throws Exception {
        database();
        // Both buttons finish with result code 1456; the TYPE extra tells the caller which one was
        // tapped.
        for (int button : new int[]{R.id.btnOk, R.id.btnCancel}) {
            Intent ask = new Intent().putExtra("DESCRIPTION", "Delete it?");
            ConfirmNotificationActivity confirm = Robolectric.buildActivity(ConfirmNotificationActivity.class, ask).setup().get();
            assertEquals("Delete it?", ((TextView) confirm.findViewById(R.id.tvDescription)).getText().toString());
            confirm.findViewById(button).performClick();
            assertEquals(1456, shadowOf(confirm).getResultCode());
            assertEquals(button == R.id.btnOk ? "OK" : "CANCEL", shadowOf(confirm).getResultIntent().getStringExtra("TYPE"));
        }
        Intent remove = new Intent().putExtra("TYPE", "RESET_FAVORITES");
        ConfirmNotification2Activity dismissed = Robolectric.buildActivity(ConfirmNotification2Activity.class, remove).setup().get();
        // Back on the second confirmation also returns 1456, with STATUS "CANCEL" for the caller
        // to read.
        dismissed.onBackPressed();
        assertEquals(1456, shadowOf(dismissed).getResultCode());
        assertEquals("CANCEL", shadowOf(dismissed).getResultIntent().getStringExtra("STATUS"));
        // After recreate, OK still returns the TYPE given in the starting intent.
        ConfirmNotification2Activity turned = Robolectric.buildActivity(ConfirmNotification2Activity.class, remove).setup().recreate().get();
        turned.findViewById(R.id.tvOk).performClick();
        assertEquals("RESET_FAVORITES", shadowOf(turned).getResultIntent().getStringExtra("TYPE"));
        NotificationActivity note = Robolectric.buildActivity(NotificationActivity.class, new Intent().putExtra("DESCRIPTION", "Saved")).setup().get();
        assertEquals("Saved", ((TextView) note.findViewById(R.id.tvDescription)).getText().toString());
        note.findViewById(R.id.btnOk).performClick();
        assertTrue(note.isFinishing());
        // The information popup only closes, with RESULT_CANCELED as its result code.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(note).getResultCode());

        SwitchLanguageActivity languages = Robolectric.buildActivity(SwitchLanguageActivity.class).setup().get();
        assertEquals("English - Spanish", languages.tvEnglishSpanish.getText().toString());
        assertEquals("Spanish - English", languages.tvSpanishEnglish.getText().toString());

        // The redirect screen reads the package stored through setFirstLoadPackage and opens its
        // store page.
        Session.setFirstLoadPackage(languages, "dictionary.ofamerican.idioms");
        RedirectStoreActivity redirect = Robolectric.buildActivity(RedirectStoreActivity.class).setup().get();
        redirect.findViewById(R.id.rlRedirect).performClick();
        assertEquals(STORE + "dictionary.ofamerican.idioms", shadowOf(redirect).getNextStartedActivity().getDataString());

        DownloadDataActivity download = Robolectric.buildActivity(DownloadDataActivity.class).setup().get();
        // Each download row leads to the premium screen rather than starting a download, and the
        // close icon finishes the screen.
        for (int row : new int[]{R.id.rlDictionary, R.id.rlDictionaryOxford, R.id.rlCollocations, R.id.rlCulture, R.id.rlThesaurus}) {
            download.findViewById(row).performClick();
            assertEquals(PremiumActivity.class.getName(), shadowOf(download).getNextStartedActivity().getComponent().getClassName());
        }
        download.findViewById(R.id.ivClose).performClick();
        assertTrue(download.isFinishing());
    }
}
