/*
 * Robolectric tests for the word entry screen, each starting with a Dictionary search on a fresh
 * database. searchAndTap runs the search, taps a result and returns the intent it started, and
 * open builds WordDetailActivity from that intent and waits for the entry's page. A local
 * DictionaryServer, started once for the whole class, supplies entries and audio the database does
 * not hold. Work done on other threads is awaited by polling while advancing the main looper
 * clock. Bridge calls are made from a separate thread, the way the page script calls them.
 */
package dictionary.ofamerican.english_premium.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.drawable.AnimationDrawable;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import dictionary.ofamerican.english_premium.R;
import dictionary.ofamerican.english_premium.TestScreens;
import dictionary.ofamerican.english_premium.adapter.SearchWordAdapter;
import dictionary.ofamerican.english_premium.model.database.DatabaseHelper;
import dictionary.ofamerican.english_premium.model.entity.Word;
import dictionary.ofamerican.english_premium.popup.ConfirmNotification2Activity;
import dictionary.ofamerican.english_premium.server.DictionaryServer;
import dictionary.ofamerican.english_premium.utils.Contants;
import dictionary.ofamerican.english_premium.utils.Session;

/** The word entry, each job started from a Dictionary search result. */
@RunWith(RobolectricTestRunner.class)
public class WordDetailJobsTest {
    /**
     * Streamed audio is expected at this prefix plus a file name such as apple_ame.mp3.
     */
    static final String MP3 = Contants.SERVER + "/resources/longman/dictionary-of-american-english-5th/mp3/";
    /**
     * Shared by every test in the class: started before the first test and stopped after the last.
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

    @Before
    public void freshInstall() throws Exception {
        TestScreens.freshDatabase();
    }

    /**
     * The result list is laid out 480 by 4000 so that a view holder exists for every result.
     * Results are matched by exact word in the adapter's filtered list; if none matches, the test
     * fails with an AssertionError naming the search text.
     */
    static Intent searchAndTap(String text, String word) {
        MainTabActivity main = Robolectric.buildActivity(MainTabActivity.class).setup().get();
        main.etValueSearch.setText(text);
        // Lets the search filter run before the results are read.
        TestScreens.idle();
        RecyclerView list = main.fragmentHome.recyclerList;
        SearchWordAdapter adapter = (SearchWordAdapter) list.getAdapter();
        // Without a measure and layout pass, findViewHolderForAdapterPosition returns null.
        list.measure(0, 0);
        list.layout(0, 0, 480, 4000);
        for (int i = 0; i < adapter.getItemCount(); i++) {
            if (adapter.mFilteredList.get(i).getWord().equals(word)) {
                list.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.lnItem).performClick();
                return shadowOf(main).getNextStartedActivity();
            }
        }
        throw new AssertionError(word + " is not among the results for " + text);
    }

    /**
     * Waits until the entry's own page has been loaded, because the content may arrive from
     * another thread or from the server.
     */
    static WordDetailActivity open(String text, String word) throws Exception {
        WordDetailActivity entry = Robolectric.buildActivity(WordDetailActivity.class, searchAndTap(text, word)).setup().get();
        awaitPage(entry.webView, word);
        return entry;
    }

    /**
     * Gives "" before anything is loaded, so callers can call contains without a null check.
     */
    static String page(WebView webView) {
        ShadowWebView.LoadDataWithBaseURL load = shadowOf(webView).getLastLoadDataWithBaseURL();
        return load == null ? "" : load.data;
    }

    static String awaitPage(WebView webView, String headword) throws Exception {
        // The trailing "<" makes the headword match exactly; for example, waiting for "rain" does
        // not accept a page titled "rainbow".
        await("the page of " + headword, () -> page(webView).contains("<h1 class=\"pagetitle\">" + headword + "<"));
        return page(webView);
    }

    /** Waits on work of other threads, moving the clock on for the loopers that post with a delay. */
    static void await(String what, Callable<Boolean> condition) throws Exception {
        // Up to 200 rounds, each moving the looper clock 100 ms and sleeping 50 ms, which is about
        // 20 s of looper time and at least 10 s of real time. The final assert names what was
        // awaited if it never happened.
        for (int i = 0; i < 200 && !condition.call(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(50);
        }
        assertTrue(what, condition.call());
    }

    static String one(String sql) {
        // Opens its own DatabaseHelper with a listener that does nothing, and returns the first
        // column of the first row, or null when the query finds no row.
        Cursor c = new DatabaseHelper(RuntimeEnvironment.getApplication(), new DatabaseHelper.DatabaseHelperListener() {
            public void startcopy() { }
            public void copying(int percent) { }
            public void finished() { }
        }).getReadableDatabase().rawQuery(sql, null);
        try {
            return c.moveToFirst() ? c.getString(0) : null;
        } finally {
            c.close();
        }
    }

    static void noNetwork() {
        // Clearing the active network info makes the app see no connection.
        shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
    }

    static void grantStorage(String... more) {
        Application app = RuntimeEnvironment.getApplication();
        // The two storage permissions are always granted, and any extra ones, such as
        // RECORD_AUDIO, are granted on top.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if (more.length > 0) shadowOf(app).grantPermissions(more);
    }

    static String latestToast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** Every source a MediaPlayer is given; each plays as a one-second clip. */
    static List<DataSource> playedSources() {
        final List<DataSource> sources = new ArrayList<>();
        // Replaces the global provider, so only the list returned by the latest call receives
        // sources. Each clip lasts one second and has no preparation delay.
        ShadowMediaPlayer.setMediaInfoProvider(source -> {
            sources.add(source);
            return new ShadowMediaPlayer.MediaInfo(1000, 0);
        });
        return sources;
    }

    /** Calls the page's bridge the way the page script does: on another thread, which may touch no view. */
    static void fromPage(Runnable call) throws InterruptedException {
        // join makes the call finish before the test goes on.
        Thread script = new Thread(call);
        script.start();
        script.join();
    }

    @Test
    public void theEntryShowsTheWordFromTheDatabaseAndPrevNextWalkTheResultList() throws Exception {
        // "ra" gives two results; index is rabbit's position among them.
        Intent intent = searchAndTap("ra", "rabbit");
        ArrayList<Word> list = (ArrayList<Word>) intent.getBundleExtra("WORD").getSerializable("objects");
        int index = intent.getBundleExtra("WORD").getInt("index");
        assertEquals(2, list.size());
        WordDetailActivity entry = Robolectric.buildActivity(WordDetailActivity.class, intent).setup().get();
        String page = awaitPage(entry.webView, "rabbit");
        assertTrue(page.contains("class=\"hwd\">rabbit"));

        // If rabbit is at index 0, forward is Next and the other word is list.get(1); if it is at
        // 1, forward is Prev. At either end of a two-item list the button leading off the list is
        // not clickable.
        View forward = index == 0 ? entry.rlNext : entry.rlPrev;
        View back = index == 0 ? entry.rlPrev : entry.rlNext;
        assertFalse(back.isClickable());
        forward.performClick();
        awaitPage(entry.webView, list.get(1 - index).getWord());
        assertFalse(forward.isClickable());
        back.performClick();
        awaitPage(entry.webView, "rabbit");
    }

    @Test
    public void anEntryTheDatabaseHasNoContentForComesFromTheServer() throws Exception {
        // journey has an empty context column, so its page can only come from the server.
        assertEquals("", one("SELECT context FROM word WHERE word = 'journey'"));
        String page = page(open("jou", "journey").webView);
        assertTrue(page, page.contains("class=\"hwd\">journey"));
    }

    @Test
    public void withoutContentOrNetworkTheEntrySaysThereIsNoNetworkAndOffersTheOfflineDictionary() throws Exception {
        // The search runs while the network is still up, and the connection is cut only before the
        // entry screen opens.
        Intent intent = searchAndTap("gen", "gentle");
        noNetwork();
        WordDetailActivity entry = Robolectric.buildActivity(WordDetailActivity.class, intent).setup().get();
        TestScreens.idle();
        assertEquals(entry.getString(R.string.no_network), latestToast());
        // Exactly one toast appears, the no-network one, and nothing is loaded into the page.
        assertEquals(1, ShadowToast.shownToastCount());
        assertEquals("", page(entry.webView));
        AlertDialog offer = (AlertDialog) ShadowDialog.getLatestDialog();
        // Accepting the offer starts DownloadManagerFragment as an activity.
        offer.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestScreens.idle();
        assertEquals(DownloadManagerFragment.class.getName(), shadowOf(entry).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void theTabScreenShowsTheWordInTheLongmanAndOxfordTabs() throws Exception {
        // A marker found only in Oxford markup; the Longman tab must not contain it.
        String oxfordText = "<div class=\"oxford\"><span class=\"def\">";
        String rain = oxfordText + "water that falls in drops from clouds";
        for (String[] entry : new String[][]{{"app", "apple", oxfordText + "a round fruit"}, {"rai", "rain", rain}}) {
            // The search intent is reused with its target changed to the tab screen.
            Intent intent = searchAndTap(entry[0], entry[1]).setClass(RuntimeEnvironment.getApplication(), WordDetailTabActivity.class);
            WordDetailTabActivity tabs = Robolectric.buildActivity(WordDetailTabActivity.class, intent).setup().get();
            String longman = awaitPage(tabs.fragmentDetailLongman.webView, entry[1]);
            String oxford = awaitPage(tabs.fragmentDetailOxford.webView, entry[1]);
            assertTrue(oxford, oxford.contains(entry[2]));
            assertTrue(longman.contains("class=\"hwd\">" + entry[1]) && !longman.contains(oxfordText));
            // An image link in the Longman tab opens the picture screen, rewritten to the
            // full-size image path.
            shadowOf(tabs.fragmentDetailLongman.webView).getWebViewClient().shouldOverrideUrlLoading(tabs.fragmentDetailLongman.webView, "file:///img/" + entry[1] + ".jpg");
            assertTrue(shadowOf(tabs).getNextStartedActivity().getStringExtra("IMG").endsWith("/images/fullsize/" + entry[1] + ".jpg"));
        }
        // After rain has been shown, its Oxford text is stored in the oxford column of the row for
        // dict 'oxford'.
        assertTrue(one("SELECT oxford FROM word WHERE word = 'rain' AND dict = 'oxford'").startsWith(rain));
    }

    @Test
    public void linksOpenAnotherEntryAndTheWholeTopicCloud() throws Exception {
        WordDetailActivity entry = open("app", "apple");
        String page = page(entry.webView);
        assertTrue(page.contains("href=\"/full-topic/fruit\""));

        shadowOf(entry.webView).getWebViewClient().shouldOverrideUrlLoading(entry.webView, "file:///dictionary/banana");
        awaitPage(entry.webView, "banana");
        // The page script reaches the activity through the interface registered under the name
        // "Android".
        WordDetailActivity.WebAppInterface bridge = (WordDetailActivity.WebAppInterface) shadowOf(entry.webView).getJavascriptInterface("Android");
        entry.rlLike.performClick();
        fromPage(() -> bridge.GoTo("orange"));
        // The heart is still on right after GoTo returns, and it clears only once orange's page
        // has loaded.
        assertTrue(entry.ivLike.isSelected());
        awaitPage(entry.webView, "orange");
        assertFalse(entry.ivLike.isSelected());

        shadowOf(entry.webView).getWebViewClient().shouldOverrideUrlLoading(entry.webView, "file:///full-topic/fruit");
        // The topic page still carries apple's title and links each topic word through
        // /dictionary/, with no further full-topic links.
        page = awaitPage(entry.webView, "apple");
        assertTrue(page.contains("Explore Fruit Topic") && page.contains("href=\"/dictionary/lemon\""));
        assertFalse(page.contains("/full-topic/"));
    }

    @Test
    public void openOriginShowsThatSectionOfTheEntry() throws Exception {
        WordDetailActivity entry = open("app", "apple");
        ((WordDetailActivity.WebAppInterface) shadowOf(entry.webView).getJavascriptInterface("Android")).OpenOrigin("etymologies");
        Intent started = shadowOf(entry).getNextStartedActivity();
        assertEquals(WordDetailOriginActivity.class.getName(), started.getComponent().getClassName());

        WordDetailOriginActivity origin = Robolectric.buildActivity(WordDetailOriginActivity.class, started).setup().get();
        TestScreens.idle();
        assertEquals("apple", origin.tvTitle.getText().toString());
        assertTrue(page(origin.webview).contains("Word origin: apple"));
    }

    @Test
    public void aPictureOpensFullSize() throws Exception {
        WordDetailActivity entry = open("app", "apple");
        shadowOf(entry.webView).getWebViewClient().shouldOverrideUrlLoading(entry.webView, "file:///img/apple.jpg");
        Intent started = shadowOf(entry).getNextStartedActivity();
        assertEquals(WordDetailPictureActivity.class.getName(), started.getComponent().getClassName());
        assertTrue(started.getStringExtra("IMG").endsWith("/images/fullsize/apple.jpg"));
        ((WordDetailActivity.WebAppInterface) shadowOf(entry.webView).getJavascriptInterface("Android"))
                .OpenImgDetail(Contants.SERVER + "/resources/longman/dictionary-of-american-english-5th/images/thumbnails/apple.jpg");
        assertTrue(shadowOf(entry).getNextStartedActivity().getStringExtra("IMG").endsWith("/images/fullsize/apple.jpg"));

        final WordDetailPictureActivity picture = Robolectric.buildActivity(WordDetailPictureActivity.class, started).setup().get();
        assertEquals("apple", picture.tvTitle.getText().toString());
        // The progress bar is hidden once the image has loaded.
        await("the picture is shown", () -> picture.progressBar.getVisibility() == View.GONE);
        assertNotNull(picture.ivPicture.getDrawable());
    }

    @Test
    public void aSymbolShowsItsMeaningInAPopup() throws Exception {
        WordDetailActivity entry = open("app", "apple");
        WordDetailActivity.WebAppInterface bridge = (WordDetailActivity.WebAppInterface) shadowOf(entry.webView).getJavascriptInterface("Android");
        // Called off the main thread, so idling afterwards lets the posted popup show.
        fromPage(() -> bridge.ShowInfoKyHieu("[C]", "countable"));
        TestScreens.idle();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing() && popup.getContentView().isAttachedToWindow());
        assertEquals("[C]", ((TextView) popup.getContentView().findViewById(R.id.tvTit)).getText().toString());
        assertEquals("countable", ((TextView) popup.getContentView().findViewById(R.id.des)).getText().toString());
    }

    @Test
    public void copyPutsTheHeadwordOnTheClipboard() throws Exception {
        WordDetailActivity entry = open("app", "apple");
        entry.rlCopy.performClick();
        ClipboardManager clipboard = (ClipboardManager) entry.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("apple", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("You have copied", latestToast());
    }

    @Test
    public void theTextSizeChangesThePageAndIsKeptForTheNextEntry() throws Exception {
        WordDetailActivity entry = open("ra", "rabbit");
        entry.rlSize.performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        SeekBar size = popup.getContentView().findViewById(R.id.sbSize);
        // The slider starts at 100; setting 150 changes the page's text zoom at once and is saved
        // in Session, so the next entry opens at 150.
        assertEquals(100, size.getProgress());
        size.setProgress(150);
        assertEquals(150, entry.webView.getSettings().getTextZoom());

        WordDetailActivity next = open("app", "apple");
        assertEquals(150, next.webView.getSettings().getTextZoom());
        assertEquals(150, Session.getSizeContent(next));
    }

    @Test
    public void theHeartAddsAndRemovesAFavouriteOfTheChosenDictionary() throws Exception {
        WordDetailActivity entry = open("app", "apple");
        assertFalse(entry.ivLike.isSelected());
        entry.rlLike.performClick();
        assertTrue(entry.ivLike.isSelected());
        // Under the default language the favourite goes into favourite_es under apple's word_id 1,
        // and a freshly opened apple shows the heart on.
        assertEquals("1", one("SELECT word_id FROM favourite_es"));
        assertTrue(open("app", "apple").ivLike.isSelected());

        entry.rlLike.performClick();
        assertFalse(entry.ivLike.isSelected());
        assertNull(one("SELECT word_id FROM favourite_es"));

        // After switching to oxford-english, a liked word stays out of favourite_es; removing it
        // from the Oxford favourites list leaves favourite_se empty.
        Session.setLangSwitch(entry, "oxford-english");
        entry.rlLike.performClick();
        assertTrue(open("app", "apple").ivLike.isSelected());
        assertNull(one("SELECT word_id FROM favourite_es"));
        // Built while oxford-english is active. Switching to american shows the favourites list
        // hidden as GONE, and switching back restores the Oxford view.
        RecyclerView oxfordList = Robolectric.buildActivity(FavouriteWordActivity.class).setup().get().recyclerList;
        Session.setLangSwitch(entry, "american");
        assertEquals(View.GONE, Robolectric.buildActivity(FavouriteWordActivity.class).setup().get().recyclerList.getVisibility());
        Session.setLangSwitch(entry, "oxford-english");
        assertEquals("apple", ListsJobsTest.rowText(oxfordList, 0, R.id.tvWord));
        assertTrue(ListsJobsTest.row(oxfordList, 0, R.id.ivLike).isSelected());
        ListsJobsTest.row(oxfordList, 0, R.id.rlLike).performClick();
        assertNull(one("SELECT word_id FROM favourite_se"));
    }

    @Test
    public void britishAndAmericanPlayTheSavedFilesElseStreamFromTheServer() throws Exception {
        List<DataSource> played = playedSources();
        grantStorage();
        Intent intent = searchAndTap("app", "apple");
        ((ArrayList<Word>) intent.getBundleExtra("WORD").getSerializable("objects")).get(0).setBre("apple_bre.mp3");
        WordDetailActivity entry = Robolectric.buildActivity(WordDetailActivity.class, intent).setup().get();
        assertEquals(View.VISIBLE, entry.rlSpeaker.getVisibility());
        entry.rlSpeaker.performClick();
        entry.rlSpeaker2.performClick();
        await("both streamed", () -> played.contains(DataSource.toDataSource(MP3 + "apple_bre.mp3"))
                && played.contains(DataSource.toDataSource(MP3 + "apple_ame.mp3")));

        // Empty files are enough here, since the shadow player only records the path. Once they
        // exist, both speakers use the saved paths instead of the server URLs.
        File saved = new File(Environment.getExternalStorageDirectory(), "ofamerican.dict");
        saved.mkdirs();
        new File(saved, "apple_bre.mp3").createNewFile();
        new File(saved, "apple_ame.mp3").createNewFile();
        played.clear();
        entry.rlSpeaker.performClick();
        entry.rlSpeaker2.performClick();
        await("both played from the saved files", () -> played.contains(DataSource.toDataSource(saved + "/apple_bre.mp3"))
                && played.contains(DataSource.toDataSource(saved + "/apple_ame.mp3")));
    }

    @Test
    public void aPlayedClipAndAClipThatFailsToLoadReleaseTheirPlayersAndTheWaveStops() throws Exception {
        playedSources();
        // Loading the American clip throws, so the second speaker goes down its failure path.
        ShadowMediaPlayer.addException(DataSource.toDataSource(MP3 + "apple_ame.mp3"), new IOException("not found"));
        List<ShadowMediaPlayer> players = new ArrayList<>();
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        Intent intent = searchAndTap("app", "apple");
        ((ArrayList<Word>) intent.getBundleExtra("WORD").getSerializable("objects")).get(0).setBre("apple_bre.mp3");
        WordDetailActivity entry = Robolectric.buildActivity(WordDetailActivity.class, intent).setup().get();
        // Players created during setup are dropped, so only the two created by the taps are
        // counted.
        players.clear();
        entry.rlSpeaker.performClick();
        entry.rlSpeaker2.performClick();
        // END is the state of a released player, whether the clip played through or failed to
        // load.
        await("both players released", () -> players.size() == 2
                && players.stream().allMatch(player -> player.getState() == ShadowMediaPlayer.State.END));
        assertFalse(entry.ivSpeaker2.getBackground() instanceof AnimationDrawable);
        assertEquals(View.GONE, entry.progressBarPhatAm2.getVisibility());
    }

    @Test
    public void audioIsSavedForOfflineUseWithAProgressRingAndDeletedAfterConfirmation() throws Exception {
        final WordDetailActivity entry = open("app", "apple");
        // A hits row with post 3; saving audio raises it to 4.
        DatabaseHelper.getInstance(entry, null).getWritableDatabase().execSQL("INSERT INTO hits(id, video, post) VALUES (1, 0, 3)");
        entry.rlSa.performClick();
        // Without storage permission, the tap requests permission with code 99 and saves nothing.
        assertEquals(99, shadowOf(entry).getLastRequestedPermission().requestCode);
        grantStorage();
        // Answers that request as granted, which shows the download popup.
        entry.onRequestPermissionsResult(99, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals(View.VISIBLE, entry.rlPopupDownMp3.getVisibility());

        final File dir = new File(Environment.getExternalStorageDirectory(), "ofamerican.dict");
        await("the file saved", () -> entry.rlPopupDownMp3.getVisibility() == View.GONE);
        // The folder holds only apple_ame.mp3, and the file is not empty.
        assertEquals("[apple_ame.mp3]", Arrays.toString(dir.list()));
        assertTrue(new File(dir, "apple_ame.mp3").length() > 0);
        assertEquals("4", one("SELECT post FROM hits"));
        assertTrue(entry.ivSa.isSelected());
        assertEquals(entry.getString(R.string.cache_file_success), latestToast());

        entry.rlSa.performClick();
        // Deleting goes through a confirmation screen started for a result; the screen's result is
        // handed back by hand.
        Intent confirm = shadowOf(entry).getNextStartedActivityForResult().intent;
        ConfirmNotification2Activity dialog = Robolectric.buildActivity(ConfirmNotification2Activity.class, confirm).setup().get();
        dialog.findViewById(R.id.tvOk).performClick();
        shadowOf(entry).receiveResult(confirm, shadowOf(dialog).getResultCode(), shadowOf(dialog).getResultIntent());
        assertFalse(new File(dir, "apple_ame.mp3").exists());
        assertFalse(entry.ivSa.isSelected());
    }

    @Test
    public void ownPronunciationIsRecordedPlayedBackAndSavedUnderANameOrDiscarded() throws Exception {
        grantStorage(Manifest.permission.RECORD_AUDIO);
        List<DataSource> played = playedSources();
        WordDetailActivity entry = open("app", "apple");
        entry.rlVoice.performClick();
        assertEquals(View.VISIBLE, entry.rlRecord.getVisibility());

        // A recording of two clock seconds shows 00:02, and its row keeps status 0 until it is
        // saved under a name.
        record(entry, 2);
        assertEquals("00:02", entry.tvRecordTime.getText().toString());
        assertEquals("0", one("SELECT status FROM record"));
        entry.ivRecordReplay.performClick();
        assertEquals(1, played.size());

        save(entry, "");
        // An empty name is refused and the recording stays unsaved.
        assertEquals("Please enter your voice name", latestToast());
        assertEquals("0", one("SELECT status FROM record"));

        entry.rlVoice.performClick();
        record(entry, 1);
        save(entry, "my apple");
        assertEquals("Finished, your voice has saved on your device", latestToast());
        assertEquals("my apple", one("SELECT name FROM record WHERE status = 1"));

        entry.rlVoice.performClick();
        record(entry, 1);
        // Tapping the record panel closes it and deletes the unsaved status 0 row; the saved
        // recording remains.
        entry.rlRecord.performClick();
        assertEquals(View.GONE, entry.rlRecord.getVisibility());
        assertNull(one("SELECT id FROM record WHERE status = 0"));
        assertEquals("my apple", one("SELECT name FROM record"));
    }

    /**
     * Taps start, advances the main looper one second per loop so the timer ticks, then taps stop.
     */
    static void record(WordDetailActivity entry, int seconds) {
        entry.ivRecordPlay.performClick();
        for (int i = 0; i < seconds; i++) shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        entry.ivRecordPlay.performClick();
    }

    /**
     * Save opens a name dialog; the name is typed and confirmed there.
     */
    static void save(WordDetailActivity entry, String name) {
        entry.tvRecordSave.performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.edDialogInput)).setText(name);
        ((Button) dialog.findViewById(R.id.btnDialogInputOk)).performClick();
    }

    @Test
    public void recordingStartsOnlyWhenTheMicrophoneAndStorageAreGranted() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        WordDetailActivity entry = open("app", "apple");
        entry.rlVoice.performClick();
        // With only the microphone granted, the request carries two permissions. Answering one of
        // them as denied keeps the timer at 00:00.
        assertEquals("00:00", recordAnswering(entry, entry.ivRecordPlay, entry.tvRecordTime, PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED));
        entry.ivRecordPlay.performClick();
        grantStorage();
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.RECORD_AUDIO);
        // With storage granted and the microphone denied, the request carries one permission;
        // denying it keeps the timer at 00:00.
        assertEquals("00:00", recordAnswering(entry, entry.ivRecordPlay, entry.tvRecordTime, PackageManager.PERMISSION_DENIED));
    }

    /** Taps record, answers the permission request it makes with results, and gives the time shown two seconds on. */
    static String recordAnswering(Activity screen, View record, TextView time, int... results) {
        record.performClick();
        ShadowActivity.PermissionsRequest asked = shadowOf(screen).getLastRequestedPermission();
        // The number of results must match the number of permissions asked for.
        assertEquals(results.length, asked.requestedPermissions.length);
        screen.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, results);
        // Two clock seconds would show 00:02 had recording started.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        return time.getText().toString();
    }

    @Test
    public void replayStartsAgainAfterTheScreenStoppedDuringReplay() throws Exception {
        grantStorage(Manifest.permission.RECORD_AUDIO);
        List<DataSource> played = playedSources();
        ActivityController<WordDetailActivity> screen = Robolectric.buildActivity(WordDetailActivity.class, searchAndTap("app", "apple")).setup();
        WordDetailActivity entry = screen.get();
        entry.rlVoice.performClick();
        record(entry, 3);
        entry.ivRecordReplay.performClick();
        // A full stop and restart in the middle of a replay; a second replay tap must give a
        // second playback source.
        screen.pause().stop().restart().start().resume();
        entry.ivRecordReplay.performClick();
        assertEquals(2, played.size());
    }

    @Test
    public void theEntryGoesIntoAGroupMadeFromThePanelUpTo200Words() throws Exception {
        WordDetailActivity entry = open("app", "apple");
        entry.rlAddVocabulary.performClick();
        // Adding opens the group panel together with the circle for creating a group.
        assertEquals(View.VISIBLE, entry.InAddVocabulary.getVisibility());
        assertEquals(View.VISIBLE, entry.rlWrapAddCircle.getVisibility());

        entry.rlWrapAddCircle.performClick();
        // Confirming with an empty name is refused.
        entry.tvCreateOk.performClick();
        assertEquals("Group name is required", latestToast());
        entry.edAddGroupVocabulary.setText("Fruit");
        entry.tvCreateOk.performClick();
        assertEquals("Fruit", one("SELECT name FROM vocabulary_group"));

        // Tapping the first group adds apple (word_id 1) with type 'dictionary' and closes the
        // panel.
        tapGroup(entry);
        assertEquals("Add word to group success", latestToast());
        assertEquals(View.GONE, entry.InAddVocabulary.getVisibility());
        assertEquals("1", one("SELECT word_id FROM vocabulary_word WHERE type = 'dictionary'"));

        SQLiteDatabase db = DatabaseHelper.getInstance(entry, null).getWritableDatabase();
        // Together with apple, group 1 then holds 201 words. The next add is refused, and the
        // count stays 201.
        for (int i = 0; i < 200; i++) db.execSQL("INSERT INTO vocabulary_word(group_id, word_id, type) VALUES (1, 2, 'dictionary')");
        entry.rlAddVocabulary.performClick();
        tapGroup(entry);
        assertEquals("ERROR!!! The one group max has 200 word.", latestToast());
        assertEquals("201", one("SELECT COUNT(id) FROM vocabulary_word"));
    }

    /**
     * Lays out the group list so that the first row's view holder exists before it is tapped.
     */
    static void tapGroup(WordDetailActivity entry) {
        TestScreens.idle();
        entry.recyclerListGroup.measure(0, 0);
        entry.recyclerListGroup.layout(0, 0, 480, 800);
        entry.recyclerListGroup.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.rlItem).performClick();
    }

    @Test
    public void goPremiumOpensThePremiumPage() throws Exception {
        WordDetailActivity entry = open("app", "apple");
        entry.rlGoPremium.performClick();
        Intent started = shadowOf(entry).getNextStartedActivity();
        PremiumActivity premium = Robolectric.buildActivity(PremiumActivity.class, started).setup().get();
        // The premium screen loads its page from the app's assets.
        assertEquals("file:///android_asset/html/premium.html", shadowOf(premium.webviewTopic).getLastLoadedUrl());
    }

    @Test
    public void dictionaryUsOpensTheListOfOtherDictionaries() throws Exception {
        WordDetailActivity entry = open("app", "apple");
        entry.ivDictionaryUs.performClick();
        assertEquals(DictionaryUsActivity.class.getName(), shadowOf(entry).getNextStartedActivity().getComponent().getClassName());
    }
}
