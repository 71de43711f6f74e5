/*
 * Drives the offline download screen and the offline branches of a word entry against a local
 * DictionaryServer. Screens are built from the intents the app starts, then measured and laid out
 * so list rows have view holders. Actions go through each row's overflow popup. Progress is read
 * from the row's text, and await polls with idling until a download and unzip finish. networkOff
 * and networkOn swap the shadow's active network, saving the live one so it can be restored.
 * storageAllowed grants storage up front for tests that don't exercise the permission prompt.
 */
package dictionary.ofamerican.english_premium.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.TextView;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import dictionary.ofamerican.english_premium.R;
import dictionary.ofamerican.english_premium.TestScreens;
import dictionary.ofamerican.english_premium.adapter.SearchWordAdapter;
import dictionary.ofamerican.english_premium.server.DictionaryServer;

/** Offline packs (download, unzip, filter, remove) and the offline branches of a word's entry and its pronunciation that use them. */
@RunWith(RobolectricTestRunner.class)
public class DownloadManagerJobsTest {
    /**
     * Tab indices read by list() to choose the content or audio tab's fragment.
     */
    private static final int CONTENT = 0, AUDIO = 1;
    /**
     * Shared by all tests; aFailedDownloadOrUnzipLeavesThePackNotCompleted stops it and restarts
     * it in a finally block.
     */
    private static DictionaryServer server;
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * The network that networkOff found active, kept so networkOn can restore it.
     */
    private NetworkInfo network;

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

    /** Storage allowed earlier, as the entry screens need it for local audio. */
    private static void storageAllowed() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    @Test
    public void downloadManagerAsksForStorageThenDownloadsAndUnzipsAPackWithItsProgressAndFiltersByState() throws Exception {
        // Every openFromDrawer call builds a new main screen and download screen; this first one
        // only checks that the audio tab lists 28 packs.
        assertEquals(28, list(openFromDrawer(), AUDIO).getAdapter().getItemCount());
        DownloadManagerFragment screen = openFromDrawer();
        RecyclerView content = list(screen, CONTENT);
        assertEquals(3, content.getAdapter().getItemCount());
        assertEquals("Dictionary", text(content, 0, R.id.txtDictionaryTitle));
        assertEquals("Not Completed", text(content, 0, R.id.txtDictionaryComplete));

        // The watcher must be attached before the tap, or the first progress texts would be
        // missed.
        List<String> progress = progressOf(content, 0);
        menu(content, 0, R.id.rlDownload);
        // Storage is not granted yet, so the download tap asks for write permission first.
        ShadowActivity.PermissionsRequest request = shadowOf(screen).getLastRequestedPermission();
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, request.requestedPermissions[0]);
        // The grant is made in the shadow application, so later permission checks pass, and also
        // sent through the result callback, which lets the screen go on with the pending download.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(request.requestedPermissions);
        screen.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        awaitCompleted(content, 0);
        assertTrue(progress.toString(), progress.stream().anyMatch(t -> t.matches("Downloading [0-9]+%")));
        assertTrue(progress.toString(), progress.stream().anyMatch(t -> t.matches("[0-9]+/275  Unzip 100%")));
        File pack = new File(text(content, 0, R.id.txtDictionaryPath));
        assertTrue(new File(pack, "dictionary/dictionary_20.txt").isFile());
        // After a successful unzip, the archive is deleted and its contents stay in the pack's
        // folder.
        assertFalse(new File(pack, "dictionary.zip").exists());

        screen = openFromDrawer();
        // Completed leaves only the downloaded Dictionary pack in the content tab and an empty
        // audio tab.
        filter(screen, R.id.radioButtonCompleted);
        content = list(screen, CONTENT);
        assertEquals(1, content.getAdapter().getItemCount());
        assertEquals("Completed", text(content, 0, R.id.txtDictionaryComplete));
        assertEquals("The list is empty", ((TextView) screen.fragmentDownloadMp3.getView().findViewById(R.id.tvNotification)).getText().toString());
        filter(screen, R.id.radioButtonNotCompleted);
        content = list(screen, CONTENT);
        assertEquals("Thesaurus", text(content, 0, R.id.txtDictionaryTitle));
        // Not Completed shows the other two content packs, Thesaurus first, and all 28 audio
        // packs.
        assertEquals(2, content.getAdapter().getItemCount());
        assertEquals(28, list(screen, AUDIO).getAdapter().getItemCount());
    }

    @Test
    public void afterARecreationTheFilterReloadsTheTabsShown() {
        // recreate() destroys and rebuilds the activity, so the filter must reach the tab
        // fragments present after recreation; on a fresh install, Completed leaves the content tab
        // empty.
        DownloadManagerFragment screen = Robolectric.buildActivity(DownloadManagerFragment.class).setup().recreate().get();
        layout(screen);
        filter(screen, R.id.radioButtonCompleted);
        assertEquals("The list is empty", ((TextView) screen.fragmentDownloadContent.getView().findViewById(R.id.tvNotification)).getText().toString());
    }

    @Test
    public void removingAPackAsksFirstThenDeletesItsFolderAndMarksItNotCompleted() throws Exception {
        storageAllowed();
        RecyclerView content = list(openFromDrawer(), CONTENT);
        download(content, 0);
        File folder = new File(text(content, 0, R.id.txtDictionaryPath), "dictionary");
        menu(content, 0, R.id.rlRemove);
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        // Cancelling the confirmation must leave the pack's folder on disk.
        confirm.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        assertTrue(folder.isDirectory());

        menu(content, 0, R.id.rlRemove);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs pending work so the deletion and row update finish before the checks.
        TestScreens.idle();
        assertFalse(folder.exists());
        assertEquals("Not Completed", text(list(openFromDrawer(), CONTENT), 0, R.id.txtDictionaryComplete));
    }

    /**
     * Storage is never granted here, so every download or remove tap in either tab only raises a
     * permission request, which is answered as denied.
     */
    @Test
    public void storageDeniedNeitherDownloadsNorRemovesAPack() {
        DownloadManagerFragment screen = openFromDrawer();
        for (int tab : new int[]{CONTENT, AUDIO}) {
            RecyclerView list = list(screen, tab);
            for (int action : new int[]{R.id.rlDownload, R.id.rlRemove}) {
                menu(list, 0, action);
                ShadowActivity.PermissionsRequest request = shadowOf(screen).getLastRequestedPermission();
                screen.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});
            }
            // The status label is still shown, which awaitEnd treats as no run in progress, and no
            // confirmation dialog was ever opened.
            assertEquals(View.VISIBLE, list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.txtDictionaryComplete).getVisibility());
            assertNull(ShadowDialog.getLatestDialog());
        }
    }

    @Test
    public void aFailedDownloadOrUnzipLeavesThePackNotCompleted() throws Exception {
        storageAllowed();
        DownloadManagerFragment screen = openFromDrawer();
        for (int tab : new int[]{CONTENT, AUDIO}) {
            RecyclerView list = list(screen, tab);
            List<String> progress = progressOf(list, 0);
            // With the server down, the download fails before any progress; the server is
            // restarted in finally so the next steps and tests can reach it.
            server.stop();
            try {
                menu(list, 0, R.id.rlDownload);
                assertEquals("Not Completed", awaitEnd(list, 0));
            } finally {
                server.start();
            }
            // The progress text only ever showed "Waiting...", never a download percentage.
            assertEquals("[Waiting...]", progress.toString());
            // A file where the pack's folder goes: the archive downloads but can't be unzipped.
            assertTrue(new File(text(list, 0, R.id.txtDictionaryPath), tab == CONTENT ? "dictionary" : "package_1").createNewFile());
            menu(list, 0, R.id.rlDownload);
            assertEquals("Not Completed", awaitEnd(list, 0));
            // A newly opened screen reads the same state, so the failure isn't just a stale row.
            assertEquals("Not Completed", text(list(openFromDrawer(), tab), 0, R.id.txtDictionaryComplete));
        }
    }

    /** The row's state once its download (and unzip) has ended. */
    static String awaitEnd(RecyclerView list, int position) throws InterruptedException {
        // Waits until the status label is shown again, then returns its text, whichever way the
        // run ended.
        await(() -> list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.txtDictionaryComplete).getVisibility() == View.VISIBLE);
        return text(list, position, R.id.txtDictionaryComplete);
    }

    @Test
    public void offlineEntryShowsTheTextAndPictureOfTheDownloadedPacks() throws Exception {
        storageAllowed();
        RecyclerView content = list(openFromDrawer(), CONTENT);
        download(content, 0);
        // Content packs 0 and 2 are both needed offline: the entry text and its picture are
        // checked from them.
        download(content, 2);
        networkOff();

        // journey's text is not in the bundled database (a server-only entry), so offline only the pack has it.
        WordDetailActivity entry = openEntry("jour", "journey");
        String page = page(entry);
        assertTrue(page, page.contains("<span class=\"hwd\">journey</span>"));
        String picture = new File(text(content, 2, R.id.txtDictionaryPath), "images").getAbsolutePath();
        // The picture's src points at the images folder inside pack 2's folder.
        assertTrue(page, page.contains("src=\"file://" + picture + "/"));
    }

    @Test
    public void offlinePronunciationAsksForItsPackageThenPlaysItFromThere() throws Exception {
        storageAllowed();
        List<DataSource> played = new ArrayList<>();
        // Records every data source the player prepares and gives each a 100 ms duration, so the
        // played file can be checked.
        ShadowMediaPlayer.setMediaInfoProvider(source -> {
            played.add(source);
            return new ShadowMediaPlayer.MediaInfo(100, 0);
        });
        networkOff();
        WordDetailActivity entry = openEntry("jour", "journey");
        // With no network and no audio pack, the speaker tap shows a prompt naming package 1
        // instead of playing.
        entry.findViewById(R.id.rlSpeaker2).performClick();
        View prompt = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        assertEquals("Audio file of package 1, do you want to download offline?", ((TextView) prompt.findViewById(R.id.tvPopupMessage)).getText().toString());
        prompt.findViewById(R.id.btnPopupOk).performClick();
        Intent next = shadowOf(entry).getNextStartedActivity();
        assertEquals(DownloadManagerFragment.class.getName(), next.getComponent().getClassName());

        networkOn();
        // Built from the intent the entry started, with the network on again so the Package 1
        // audio pack can be downloaded.
        DownloadManagerFragment screen = Robolectric.buildActivity(DownloadManagerFragment.class, next).setup().get();
        layout(screen);
        RecyclerView audio = list(screen, AUDIO);
        assertEquals("Package 1", text(audio, 0, R.id.txtDictionaryTitle));
        download(audio, 0);
        networkOff();

        // Offline again, the same speaker tap must now play the local journey_ame.mp3 from the
        // downloaded pack.
        entry.findViewById(R.id.rlSpeaker2).performClick();
        await(() -> !played.isEmpty());
        String mp3 = new File(text(audio, 0, R.id.txtDictionaryPath), "package_1/journey_ame.mp3").getAbsolutePath();
        assertEquals(DataSource.toDataSource(mp3), played.get(0));
    }

    /**
     * Opens the screen from the drawer item and checks that the started intent targets
     * DownloadManagerFragment; the screen is built from that intent so its extras are kept.
     */
    static DownloadManagerFragment openFromDrawer() {
        MainTabActivity main = Robolectric.buildActivity(MainTabActivity.class).setup().get();
        main.findViewById(R.id.fragment_navigation_drawer).findViewById(R.id.rlGetDataOffline).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(DownloadManagerFragment.class.getName(), next.getComponent().getClassName());
        DownloadManagerFragment screen = Robolectric.buildActivity(DownloadManagerFragment.class, next).setup().get();
        layout(screen);
        return screen;
    }

    /**
     * Types a prefix into the main search, lays out the home list and taps the row whose word
     * equals word. The entry is built from the intent that tap starts, and an AssertionError is
     * thrown if no row matches.
     */
    static WordDetailActivity openEntry(String typed, String word) {
        MainTabActivity main = Robolectric.buildActivity(MainTabActivity.class).setup().get();
        main.etValueSearch.setText(typed);
        TestScreens.idle();
        RecyclerView list = laidOut(main.fragmentHome.recyclerList);
        SearchWordAdapter adapter = (SearchWordAdapter) list.getAdapter();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            if (adapter.mFilteredList.get(i).getWord().equals(word)) {
                list.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.lnItem).performClick();
                WordDetailActivity entry = Robolectric.buildActivity(WordDetailActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
                layout(entry);
                return entry;
            }
        }
        throw new AssertionError(word + " not found");
    }

    /**
     * Waits for any page load, then returns that page's HTML.
     */
    static String page(WordDetailActivity entry) throws InterruptedException {
        await(() -> shadowOf(entry.webView).getLastLoadDataWithBaseURL() != null);
        return shadowOf(entry.webView).getLastLoadDataWithBaseURL().data;
    }

    /**
     * Taps download, then waits until the row reads Completed.
     */
    static void download(RecyclerView list, int position) throws InterruptedException {
        menu(list, position, R.id.rlDownload);
        awaitCompleted(list, position);
    }

    /** Every progress text the row shows from now on. */
    static List<String> progressOf(RecyclerView list, int position) {
        List<String> texts = new ArrayList<>();
        TextView progress = list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.txtNumberCentDictionary);
        progress.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) { }
            public void onTextChanged(CharSequence s, int start, int before, int count) { }
            public void afterTextChanged(Editable s) { texts.add(s.toString()); }
        });
        return texts;
    }

    static void awaitCompleted(RecyclerView list, int position) throws InterruptedException {
        // Both must hold: the label reads "Completed" and is visible again.
        await(() -> "Completed".equals(text(list, position, R.id.txtDictionaryComplete))
                && list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.txtDictionaryComplete).getVisibility() == View.VISIBLE);
    }

    /**
     * Opens the row's overflow popup, then clicks the chosen action in the latest popup window.
     */
    static void menu(RecyclerView list, int position, int action) {
        list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.ivMenuMore).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(action).performClick();
    }

    static void filter(DownloadManagerFragment screen, int choice) {
        screen.findViewById(R.id.ivFilter).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(choice).performClick();
    }

    static RecyclerView list(DownloadManagerFragment screen, int tab) {
        // Laid out before return, so rows have view holders for text() and menu().
        return laidOut((tab == CONTENT ? screen.fragmentDownloadContent : screen.fragmentDownloadMp3).getView().findViewById(R.id.recyclerList));
    }

    static RecyclerView laidOut(RecyclerView list) {
        // 8000 px tall, so rows further down, as searched in openEntry, are laid out and have view
        // holders.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(8000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 8000);
        return list;
    }

    /**
     * Idles before measuring, so pending fragment work and posts have run, then measures the whole
     * window at 480x800 and idles again for work the layout starts.
     */
    static void layout(Activity activity) {
        TestScreens.idle();
        View root = activity.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 800);
        TestScreens.idle();
    }

    static String text(RecyclerView list, int position, int id) {
        return ((TextView) list.findViewHolderForAdapterPosition(position).itemView.findViewById(id)).getText().toString();
    }

    static void await(BooleanSupplier done) throws InterruptedException {
        // Up to 400 polls 50 ms apart, about 20 seconds, since downloads and unzips take longer
        // than list loads.
        for (int i = 0; i < 400 && !done.getAsBoolean(); i++) {
            TestScreens.idle();
            Thread.sleep(50);
        }
        assertTrue("timed out", done.getAsBoolean());
    }

    private ConnectivityManager connectivity() {
        return (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    private void networkOff() {
        // Saves the network only when one is active, so a second networkOff can't overwrite it
        // with null.
        if (connectivity().getActiveNetworkInfo() != null) network = connectivity().getActiveNetworkInfo();
        shadowOf(connectivity()).setActiveNetworkInfo(null);
    }

    private void networkOn() {
        // If networkOff never saw an active network, this sets null and the device stays offline.
        shadowOf(connectivity()).setActiveNetworkInfo(network);
    }
}
