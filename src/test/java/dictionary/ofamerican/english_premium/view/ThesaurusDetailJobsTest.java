/*
 * Drives the thesaurus entry screen from end to end: a helper types a search into the main tab
 * screen, taps the matching result and builds the detail screen from the intent that tap started.
 * The tests then cover paging through the result list, link and picture handling in the web view,
 * the JavaScript bridge, favourites, copy, text size, audio streaming against a local package,
 * saving and deleting audio, recording, and adding to a vocabulary group. One DictionaryServer is
 * started before the first test and stopped after the last. Each test gets a fresh database first,
 * so the ids and rows it checks are known.
 */
package dictionary.ofamerican.english_premium.view;

import static dictionary.ofamerican.english_premium.view.WordDetailJobsTest.MP3;
import static dictionary.ofamerican.english_premium.view.WordDetailJobsTest.await;
import static dictionary.ofamerican.english_premium.view.WordDetailJobsTest.fromPage;
import static dictionary.ofamerican.english_premium.view.WordDetailJobsTest.grantStorage;
import static dictionary.ofamerican.english_premium.view.WordDetailJobsTest.latestToast;
import static dictionary.ofamerican.english_premium.view.WordDetailJobsTest.noNetwork;
import static dictionary.ofamerican.english_premium.view.WordDetailJobsTest.page;
import static dictionary.ofamerican.english_premium.view.WordDetailJobsTest.one;
import static dictionary.ofamerican.english_premium.view.WordDetailJobsTest.playedSources;
import static dictionary.ofamerican.english_premium.view.WordDetailJobsTest.recordAnswering;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.os.Looper;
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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;

import dictionary.ofamerican.english_premium.R;
import dictionary.ofamerican.english_premium.TestScreens;
import dictionary.ofamerican.english_premium.adapter.ThesaurusAdapter2;
import dictionary.ofamerican.english_premium.model.database.DatabaseHelper;
import dictionary.ofamerican.english_premium.model.entity.Thesaurus;
import dictionary.ofamerican.english_premium.popup.ConfirmNotification2Activity;
import dictionary.ofamerican.english_premium.server.DictionaryServer;
import dictionary.ofamerican.english_premium.utils.FileHelper;
import dictionary.ofamerican.english_premium.utils.Session;

/** The thesaurus entry, started from a Thesaurus search result. */
@RunWith(RobolectricTestRunner.class)
public class ThesaurusDetailJobsTest {
    /**
     * Shared by every test in the class; it is started once and stopped once, not per test.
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
        // Resets the database before each test, so favourites, hits, records and groups from one
        // test never show up in another.
        TestScreens.freshDatabase();
    }

    /**
     * Returns the detail screen for one exact word among the results of a search. It fails with an
     * AssertionError naming both strings when the word is not in the filtered list.
     */
    static ThesaurusDetailActivity open(String text, String word) throws Exception {
        MainTabActivity main = Robolectric.buildActivity(MainTabActivity.class).setup().get();
        main.etValueSearch.setText(text);
        TestScreens.idle();
        RecyclerView list = main.fragmentThesaurus2.recyclerList;
        ThesaurusAdapter2 adapter = (ThesaurusAdapter2) list.getAdapter();
        // A zero spec is an unspecified measure. The tall 4000-pixel layout then makes view
        // holders for rows far down the list, because findViewHolderForAdapterPosition returns
        // null for a row that was not laid out.
        list.measure(0, 0);
        list.layout(0, 0, 480, 4000);
        for (int i = 0; i < adapter.getItemCount(); i++) {
            // The search is matched against mFilteredList, the list the adapter currently shows,
            // so position i is also the row's adapter position.
            if (adapter.mFilteredList.get(i).getWord().equals(word)) {
                list.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.lnItem).performClick();
                // The tap only records the started intent. The detail screen is built from that
                // intent, so it gets whatever extras the row passed, and the helper waits until
                // the page shows the headword.
                Intent intent = shadowOf(main).getNextStartedActivity();
                ThesaurusDetailActivity entry = Robolectric.buildActivity(ThesaurusDetailActivity.class, intent).setup().get();
                awaitPage(entry.webView, word);
                return entry;
            }
        }
        throw new AssertionError(word + " is not among the thesaurus results for " + text);
    }

    static String awaitPage(WebView webView, String headword) throws Exception {
        // The closing "<" anchors the match to the whole headword. When waiting for "sad", for
        // example, a page whose headword is "sadness" does not match.
        await("the page of " + headword, () -> page(webView).contains("class=\"hwd\">" + headword + "<"));
        return page(webView);
    }

    @Test
    public void theEntryShowsItsPageWalksTheListAndFollowsItsLinks() throws Exception {
        ThesaurusDetailActivity entry = open("sa", "sad");
        List<Thesaurus> list = entry.list;
        // With the search "sa", the list holds "sad" then "say", and the entry opens at the first
        // one.
        assertEquals(Arrays.asList("sad", "say"), Arrays.asList(list.get(0).getWord(), list.get(1).getWord()));
        // At index 0 the previous button is not clickable. After moving to "say" the next button
        // is not clickable, so "say" is where the list ends.
        assertFalse(entry.rlPrev.isClickable());
        entry.rlNext.performClick();
        awaitPage(entry.webView, "say");
        assertFalse(entry.rlNext.isClickable());
        entry.rlPrev.performClick();
        String page = awaitPage(entry.webView, "sad");
        assertTrue(page.contains("href=\"/definition/english/happy\""));

        // A definition link is handled inside the screen; the page afterwards still shows "sad".
        shadowOf(entry.webView).getWebViewClient().shouldOverrideUrlLoading(entry.webView, "file:///definition/english/happy");
        awaitPage(entry.webView, "sad");
        // An image URL instead starts the picture screen with the full-size image path and the
        // current Thesaurus entry as extras.
        shadowOf(entry.webView).getWebViewClient().shouldOverrideUrlLoading(entry.webView, "file:///img/sad.jpg");
        Intent picture = shadowOf(entry).getNextStartedActivity();
        assertEquals(WordDetailPictureActivity.class.getName(), picture.getComponent().getClassName());
        assertTrue(picture.getStringExtra("IMG").endsWith("/images/fullsize/sad.jpg"));
        assertEquals("sad", ((Thesaurus) picture.getSerializableExtra("WORD")).getWord());

        // The bridge object is the one the screen registered under the name "Android". Its
        // ShowInfoKyHieu call is made through fromPage, and the popup it opens shows the given
        // description, here "transitive".
        ThesaurusDetailActivity.WebAppInterface bridge = (ThesaurusDetailActivity.WebAppInterface) shadowOf(entry.webView).getJavascriptInterface("Android");
        fromPage(() -> bridge.ShowInfoKyHieu("[T]", "transitive"));
        TestScreens.idle();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.getContentView().isAttachedToWindow());
        assertEquals("transitive", ((TextView) popup.getContentView().findViewById(R.id.des)).getText().toString());
    }

    @Test
    public void favouriteCopyAndTextSize() throws Exception {
        ThesaurusDetailActivity entry = open("sa", "sad");
        // The first tap selects the heart and stores thesaurus id "2" for "sad"; the second tap
        // clears the selection.
        entry.rlLike.performClick();
        assertTrue(entry.ivLike.isSelected());
        assertEquals("2", one("SELECT thesaurus_id FROM favourite_thesaurus"));
        entry.rlLike.performClick();
        assertFalse(entry.ivLike.isSelected());

        entry.rlCopy.performClick();
        ClipboardManager clipboard = (ClipboardManager) entry.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("sad", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        // Moving the seek bar in the size popup both sets the web view's text zoom and stores the
        // value, so both read back as 80.
        entry.rlSize.performClick();
        SeekBar size = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.sbSize);
        size.setProgress(80);
        assertEquals(80, entry.webView.getSettings().getTextZoom());
        assertEquals(80, Session.getSizeContent(entry));
    }

    @Test
    public void audioStreamsOrPlaysTheLocalFileAndOffersTheOfflinePackage() throws Exception {
        // The played-source list is taken before the screen opens, so it catches every source
        // handed to the player from then on.
        List<DataSource> played = playedSources();
        grantStorage();
        ThesaurusDetailActivity entry = open("sa", "sad");
        // Only the second speaker is visible for a thesaurus entry.
        assertEquals(View.GONE, entry.rlSpeaker.getVisibility());
        entry.rlSpeaker2.performClick();
        // With no local file the audio is streamed from the server path ending in thes_sad.mp3.
        await("streamed", () -> played.contains(DataSource.toDataSource(MP3 + "thes_sad.mp3")));

        // An empty file placed at package_3/thes_sad.mp3 under the audio package folder is enough
        // for the next tap to play the local path instead of streaming.
        File pack = new File(FileHelper.getPathFileName(entry, "audio/dictionary"), "package_3/thes_sad.mp3");
        pack.getParentFile().mkdirs();
        pack.createNewFile();
        entry.rlSpeaker2.performClick();
        await("played from the audio package", () -> played.contains(DataSource.toDataSource(pack.getAbsolutePath())));

        // With the file gone and the network off, the tap shows the no-network toast and a popup
        // offering the offline download.
        pack.delete();
        noNetwork();
        entry.rlSpeaker2.performClick();
        TestScreens.idle();
        assertEquals(entry.getString(R.string.no_network), latestToast());
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertEquals("Do you want to download dictionary offline?", ((TextView) popup.getContentView().findViewById(R.id.tvPopupMessage)).getText().toString());
    }

    @Test
    public void theFavouriteThesaurusListShowsTheSavedEntriesAndOpensOne() throws Exception {
        // Favourites 2 and 8 are added straight through the helper, without opening any entry.
        DatabaseHelper db = DatabaseHelper.getInstance(RuntimeEnvironment.getApplication(), null);
        db.addFavouriteThesaurus(2);
        db.addFavouriteThesaurus(8);
        MainTabActivity main = Robolectric.buildActivity(MainTabActivity.class).setup().get();
        RecyclerView list = CultureCollocationsJobsTest.host(main, new FragmentFavouriteThesaurus()).recyclerList;
        assertEquals(2, list.getAdapter().getItemCount());
        // The list shows two rows, "say" first. Tapping row 1 opens "sad", and the screen keeps 1
        // as its index into that list.
        assertEquals("say", CultureCollocationsJobsTest.text(CultureCollocationsJobsTest.row(list, 0), R.id.tvWord));

        CultureCollocationsJobsTest.row(list, 1).findViewById(R.id.lnItem).performClick();
        ThesaurusDetailActivity entry = Robolectric.buildActivity(ThesaurusDetailActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        awaitPage(entry.webView, "sad");
        assertEquals(1, entry.index);
    }

    @Test
    public void audioIsSavedOnceAndDeletedAfterConfirmation() throws Exception {
        grantStorage();
        final ThesaurusDetailActivity entry = open("sa", "sad");
        // The download popup is visible while the saving runs. Saving is done once the save icon
        // is selected and the popup is hidden again.
        entry.rlSa.performClick();
        assertEquals(View.VISIBLE, entry.rlPopupDownMp3.getVisibility());
        await("saved", () -> entry.ivSa.isSelected() && entry.rlPopupDownMp3.getVisibility() == View.GONE);
        File dir = new File(Environment.getExternalStorageDirectory(), "ofamerican.dict");
        // The folder holds exactly one file, thes_sad.mp3, and the hits table records post "1".
        assertEquals("[thes_sad.mp3]", Arrays.toString(dir.list()));
        assertEquals("1", one("SELECT post FROM hits"));

        // A second tap on a saved entry does not delete at once. It starts a confirmation screen
        // for a result, the OK there is tapped, and its result is fed back to the entry before the
        // folder is checked.
        entry.rlSa.performClick();
        Intent confirm = shadowOf(entry).getNextStartedActivityForResult().intent;
        ConfirmNotification2Activity dialog = Robolectric.buildActivity(ConfirmNotification2Activity.class, confirm).setup().get();
        dialog.findViewById(R.id.tvOk).performClick();
        shadowOf(entry).receiveResult(confirm, shadowOf(dialog).getResultCode(), shadowOf(dialog).getResultIntent());
        assertEquals(0, dir.list().length);
        assertFalse(entry.ivSa.isSelected());
    }

    @Test
    public void ownPronunciationIsSavedUnderANameOrDiscarded() throws Exception {
        grantStorage(Manifest.permission.RECORD_AUDIO);
        ThesaurusDetailActivity entry = open("sa", "sad");
        // Recording starts with the first play-button tap and stops with the second; saving asks
        // for a name in a dialog.
        entry.rlVoice.performClick();
        entry.ivRecordPlay.performClick();
        entry.ivRecordPlay.performClick();
        entry.tvRecordSave.performClick();
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.edDialogInput)).setText("sad voice");
        ((Button) dialog.findViewById(R.id.btnDialogInputOk)).performClick();
        // The saved recording is stored under the typed name with status 1.
        assertEquals("sad voice", one("SELECT name FROM record WHERE status = 1"));

        entry.rlVoice.performClick();
        entry.ivRecordPlay.performClick();
        entry.ivRecordPlay.performClick();
        // A second recording is thrown away through rlRecord, so the record table still holds only
        // the first row.
        entry.rlRecord.performClick();
        assertEquals("1", one("SELECT COUNT(id) FROM record"));
    }

    @Test
    public void recordingDoesNotStartWhenTheMicrophoneIsDenied() throws Exception {
        grantStorage();
        ThesaurusDetailActivity entry = open("sa", "sad");
        entry.rlVoice.performClick();
        // When the microphone permission is denied, the timer never moves from "00:00".
        assertEquals("00:00", recordAnswering(entry, entry.ivRecordPlay, entry.tvRecordTime, PackageManager.PERMISSION_DENIED));
    }

    @Test
    public void replayStartsAgainAfterTheScreenStoppedDuringReplay() throws Exception {
        grantStorage(Manifest.permission.RECORD_AUDIO);
        List<DataSource> played = playedSources();
        // A second screen is built from the intent of the one that open returned, so this test can
        // drive its lifecycle through its controller.
        ActivityController<ThesaurusDetailActivity> screen = Robolectric.buildActivity(ThesaurusDetailActivity.class, open("sa", "sad").getIntent()).setup();
        ThesaurusDetailActivity entry = screen.get();
        entry.rlVoice.performClick();
        entry.ivRecordPlay.performClick();
        // Three seconds of clock pass between the start and stop taps, so there is a recording to
        // replay.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        entry.ivRecordPlay.performClick();
        entry.ivRecordReplay.performClick();
        // The full pause-to-resume cycle runs while the first replay is still going.
        screen.pause().stop().restart().start().resume();
        entry.ivRecordReplay.performClick();
        // Two sources reached the player: the replay before the restart and the replay after it.
        assertEquals(2, played.size());
    }

    @Test
    public void theEntryGoesIntoAGroupAndDictionaryUsOpensTheOtherDictionaries() throws Exception {
        ThesaurusDetailActivity entry = open("sa", "sad");
        // A new group "Feelings" is created from the add-to-group panel and becomes the first row
        // of the group list.
        entry.rlAddVocabulary.performClick();
        entry.rlWrapAddCircle.performClick();
        entry.edAddGroupVocabulary.setText("Feelings");
        entry.tvCreateOk.performClick();
        TestScreens.idle();
        entry.recyclerListGroup.measure(0, 0);
        entry.recyclerListGroup.layout(0, 0, 480, 800);
        entry.recyclerListGroup.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.rlItem).performClick();
        assertEquals("Add word to group success", latestToast());
        // Tapping that row stores thesaurus id "2" with type 'thesaurus' and shows the success
        // toast.
        assertEquals("2", one("SELECT thesaurus_id FROM vocabulary_word WHERE type = 'thesaurus'"));

        entry.ivDictionaryUs.performClick();
        assertEquals(DictionaryUsActivity.class.getName(), shadowOf(entry).getNextStartedActivity().getComponent().getClassName());
    }
}
