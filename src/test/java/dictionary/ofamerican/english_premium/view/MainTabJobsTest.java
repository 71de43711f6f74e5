/*
 * Runs the splash and main-tab screens under Robolectric: splash routing, the version-check
 * prompt, push notifications, dictionary and thesaurus search, history recording, every
 * left-drawer row and back-press handling. Before each test the DatabaseHelper singleton field is
 * set to null by reflection, so the next getInstance builds a new helper. Screens are laid out at
 * 480×800 by layout() before rows are read; type() sets the search box text and returns the tvWord
 * texts of the visible rows, which is how most search assertions read results. One test serves
 * edited settings from its own DictionaryServer and stops it in finally.
 */
package dictionary.ofamerican.english_premium.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.view.GravityCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.google.firebase.messaging.FirebaseMessagingService;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import dictionary.ofamerican.english_premium.R;
import dictionary.ofamerican.english_premium.TestScreens;
import dictionary.ofamerican.english_premium.google.MyFirebaseMessagingService;
import dictionary.ofamerican.english_premium.model.database.DatabaseHelper;
import dictionary.ofamerican.english_premium.model.entity.Word;
import dictionary.ofamerican.english_premium.mycloud.LoginActivity;
import dictionary.ofamerican.english_premium.popup.ConfirmNotification2Activity;
import dictionary.ofamerican.english_premium.server.DictionaryServer;
import dictionary.ofamerican.english_premium.translate.TranslateActivity;
import dictionary.ofamerican.english_premium.utils.Session;

/** Start-up and main-screen jobs, driven from the screens the user starts from. */
@RunWith(RobolectricTestRunner.class)
public class MainTabJobsTest {
    /**
     * The screens and the service built in each test read the Session flags written through this
     * context.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void freshDatabase() {
        // Without this, getInstance would return the helper left by the previous test.
        ReflectionHelpers.setStaticField(DatabaseHelper.class, "mInstance", null);
    }

    @Test
    public void aLaterStartGoesStraightToTheMainTabs() throws Exception {
        SplashActivity first = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Building the main tabs from the intent the first splash started completes a first start,
        // so the splash below runs as a later start.
        Robolectric.buildActivity(MainTabActivity.class, TestScreens.awaitStarted(first)).setup();

        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // On a later start the progress bar stays hidden and, after 400 ms of looper time, the
        // splash starts the main tabs directly.
        assertEquals(View.GONE, splash.findViewById(R.id.progressBar).getVisibility());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        assertEquals(MainTabActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void theSplashFetchesTheTokenThatTheVersionCheckSendsAndAnUpdateOpensThePrompt() throws Exception {
        // The default settings are read, then latest_version, payment and package are overwritten,
        // and the copy is served from a temp file on the default port so this test alone sees an
        // update.
        JSONObject settings = new JSONObject(new String(Files.readAllBytes(Paths.get(DictionaryServer.DEFAULT_SETTINGS)), StandardCharsets.UTF_8))
                .put("latest_version", "9.0").put("payment", 1).put("package", "dictionary.ofamerican.other");
        File file = File.createTempFile("settings", ".json");
        Files.write(file.toPath(), settings.toString().getBytes(StandardCharsets.UTF_8));
        DictionaryServer server = new DictionaryServer(DictionaryServer.defaultPort(), DictionaryServer.DEFAULT_DATA, file.getPath());
        server.start();
        try {
            SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
            Intent next = TestScreens.awaitStarted(splash);
            // The token is stored after the splash has already started the next screen, so it is
            // awaited before the main tabs are built.
            TestScreens.until(() -> !Session.getToken(context).isEmpty());

            MainTabActivity main = Robolectric.buildActivity(MainTabActivity.class, next).setup().get();
            // The main tabs must prompt with ConfirmNotification2Activity carrying the
            // update_version text as DESCRIPTION.
            Intent prompt = TestScreens.awaitStarted(main);
            assertEquals(ConfirmNotification2Activity.class.getName(), prompt.getComponent().getClassName());
            assertEquals(main.getString(R.string.update_version), prompt.getStringExtra("DESCRIPTION"));
            // With payment 1 in the settings, Session.getPTTT is expected true, and the settings'
            // package is stored as the first-load package.
            assertTrue(Session.getPTTT(main));
            assertEquals("dictionary.ofamerican.other", Session.getFirstLoadPackage(main));

            // Each pass builds a new dialog from the same prompt intent, taps one button and hands
            // its result back to main; Cancel first, then OK.
            for (int button : new int[]{R.id.tvCancel, R.id.tvOk}) {
                ConfirmNotification2Activity dialog = Robolectric.buildActivity(ConfirmNotification2Activity.class, prompt).setup().get();
                dialog.findViewById(button).performClick();
                shadowOf(main).receiveResult(prompt, shadowOf(dialog).getResultCode(), shadowOf(dialog).getResultIntent());
            }
            // Only OK opens the store, and only once: the queue is empty afterwards; the link uses
            // main's own package name, not the one from the settings.
            Intent store = shadowOf(main).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, store.getAction());
            assertEquals("https://play.google.com/store/apps/details?id=" + main.getPackageName(), store.getDataString());
            assertNull(shadowOf(main).getNextStartedActivity());
        } finally {
            server.stop();
        }
    }

    @Test
    public void pushMessageShowsANotificationThatOpensTheMainScreenOnlyWhileNotificationsAreOn() throws Exception {
        Bundle message = new Bundle();
        // The title mixes %20 and + encodings; both must decode to spaces, giving "Word of the
        // day".
        message.putString("gcm.n.title", "Word%20of+the day");
        message.putString("gcm.n.body", "rain");
        // The id extra becomes the notification id, which is why the notification is fetched as 7
        // below.
        message.putString("id", "7");
        NotificationManager manager = context.getSystemService(NotificationManager.class);
        // Off first, then on: counts 0 and then 1 show the switch is read on each message, not
        // once.
        for (boolean on : new boolean[]{false, true}) {
            Session.setNotificationsSwitch(context, on);
            // create() then startCommand delivers the message intent to the service as a messaging
            // event.
            Robolectric.buildService(MyFirebaseMessagingService.class,
                    new Intent(FirebaseMessagingService.ACTION_MESSAGING_EVENT).putExtras(message)).create().startCommand(0, 1);
            assertEquals(on ? 1 : 0, shadowOf(manager).size());
        }

        Notification notification = shadowOf(manager).getNotification(7);
        assertEquals("Word of the day", shadowOf(notification).getContentTitle().toString());
        assertEquals("rain", shadowOf(notification).getContentText().toString());
        // The content intent's launch is recorded on the application's shadow, not on any
        // activity.
        notification.contentIntent.send();
        Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(MainTabActivity.class.getName(), opened.getComponent().getClassName());
    }

    @Test
    public void pushMessagesWithoutANotificationATitleOrAValidEncodingAndEachNotificationOpensItsOwnText() throws Exception {
        Session.setNotificationsSwitch(context, true);
        // Id only, with no title or body: no notification is expected from it.
        push("id", "1");
        // A body without a title still gives a notification, and "50% off", which is no valid URL
        // encoding, is shown as it stands.
        push("gcm.n.body", "50% off", "id", "2");
        push("gcm.n.title", "Snow", "gcm.n.body", "snow", "id", "3");
        NotificationManager manager = context.getSystemService(NotificationManager.class);
        // Two notifications, from ids 2 and 3.
        assertEquals(2, shadowOf(manager).size());
        assertEquals("50% off", shadowOf(shadowOf(manager).getNotification(2)).getContentText().toString());
        // Opened in reverse order; each launch must carry its own TEXT, so one notification's
        // extras don't replace the other's.
        for (int id : new int[]{3, 2}) {
            shadowOf(manager).getNotification(id).contentIntent.send();
            assertEquals(id == 3 ? "snow" : "50% off", shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getStringExtra("TEXT"));
        }
    }

    /**
     * Takes alternating keys and values, so it needs an even number of arguments.
     */
    private static void push(String... extras) {
        Bundle message = new Bundle();
        for (int i = 0; i < extras.length; i += 2) message.putString(extras[i], extras[i + 1]);
        Robolectric.buildService(MyFirebaseMessagingService.class,
                new Intent(FirebaseMessagingService.ACTION_MESSAGING_EVENT).putExtras(message)).create().startCommand(0, 1);
    }

    @Test
    public void dictionaryTabSearchesByTypeClearsAndTogglesTheWordOfTheDay() {
        // With the home screen set to "wordday", the home page loads the word of the day; the
        // type-3 box hides it and stores "topword", and a second tap shows it again.
        Session.setScreenHome(context, "wordday");
        MainTabActivity main = openMain();
        FragmentHome home = main.fragmentHome;
        assertEquals(View.VISIBLE, home.rlHome.getVisibility());
        String page = shadowOf(home.webviewHome).getLastLoadDataWithBaseURL().data;
        assertTrue(page, page.contains("Word of the day") && page.contains("/dictionary/"));
        main.rlBoxTypeType3.performClick();
        assertEquals(View.GONE, home.rlHome.getVisibility());
        assertEquals("topword", Session.getScreenHome(main));
        main.rlBoxTypeType3.performClick();
        assertEquals(View.VISIBLE, home.rlHome.getVisibility());

        // Any typed text hides the home page; closing the search restores it with the "Top words"
        // list.
        type(main, "r", home.recyclerList);
        assertEquals(View.GONE, home.rlHome.getVisibility());
        main.ivCloseEditSearch.performClick();
        assertEquals(View.VISIBLE, home.rlHome.getVisibility());
        assertEquals("Top words", home.tvTitleWord.getText().toString());
        assertFalse(words(main, home.recyclerList).isEmpty());

        main.rlBoxTypeType1.performClick();
        // With box 1 only "rain" matches "rai", with box 2 "train" matches too, as the expected
        // lists show.
        assertEquals(Collections.singletonList("rain"), type(main, "rai", home.recyclerList));
        main.rlBoxTypeType2.performClick();
        assertEquals(Arrays.asList("rain", "train"), type(main, "rai", home.recyclerList));
        assertEquals(View.VISIBLE, main.ivCloseEditSearch.getVisibility());
        // With no match the list is hidden and "No results" is shown; words then returns an empty
        // list because of its visibility check.
        type(main, "xyz", home.recyclerList);
        assertEquals(View.GONE, home.recyclerList.getVisibility());
        assertEquals("No results", home.tvNotification.getText().toString());

        main.ivCloseEditSearch.performClick();
        // Closing empties the box, hides the close icon and brings the top list back.
        assertEquals("", main.etValueSearch.getText().toString());
        assertEquals(View.GONE, main.ivCloseEditSearch.getVisibility());
        assertEquals("Top words", home.tvTitleWord.getText().toString());
        assertFalse(words(main, home.recyclerList).isEmpty());
    }

    @Test
    public void openingAWordRecordsItInTheHistory() {
        MainTabActivity main = openMain();
        main.rlBoxTypeType2.performClick();
        type(main, "rai", main.fragmentHome.recyclerList);
        // Row 1 of the box-2 "rai" results is "train"; the intent must carry the whole result list
        // with index 1.
        main.fragmentHome.recyclerList.findViewHolderForAdapterPosition(1).itemView.performClick();
        Bundle word = shadowOf(main).getNextStartedActivity().getBundleExtra("WORD");
        assertEquals(1, word.getInt("index"));
        assertEquals("train", ((ArrayList<Word>) word.getSerializable("objects")).get(1).getWord());

        // A new history screen lists only "train", so the tap itself recorded the word.
        HistorySearchWordActivity history = Robolectric.buildActivity(HistorySearchWordActivity.class).setup().get();
        assertEquals(Collections.singletonList("train"), words(history, history.recyclerList));
    }

    @Test
    public void thesaurusTabListsTopWordsAndSearchesLive() {
        MainTabActivity main = openMain();
        FragmentThesaurus2 thesaurus = main.fragmentThesaurus2;
        assertEquals("Top thesaurus", thesaurus.tvTitleWord.getText().toString());
        assertFalse(words(main, thesaurus.recyclerList).isEmpty());

        main.rlBoxTypeType1.performClick();
        assertEquals(Arrays.asList("sad", "say"), type(main, "sa", thesaurus.recyclerList));
        main.rlBoxTypeType2.performClick();
        assertEquals(Arrays.asList("small", "walk"), type(main, "al", thesaurus.recyclerList));
        type(main, "zz", thesaurus.recyclerList);
        assertEquals("No results", thesaurus.tvNotification.getText().toString());
        // Clearing the box brings the top list back instead of "No results".
        assertFalse(type(main, "", thesaurus.recyclerList).isEmpty());

        thesaurus.recyclerList.findViewHolderForAdapterPosition(0).itemView.performClick();
        assertEquals(ThesaurusDetailActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void searchListsShowTheSpeakerOfEveryReusedRowThatHasAudio() throws Exception {
        MainTabActivity main = openMain();
        // speakersFollowTheirRows requires row 0 alone to hide its speaker, so the first result of
        // each search below must be the entry whose audio is cleared here.
        ListRows.noAudio("word", "ame", 3);
        ListRows.noAudio("thesaurus", "ame", 1);
        main.rlBoxTypeType2.performClick();
        assertEquals("orange", type(main, "r", main.fragmentHome.recyclerList).get(0));
        ListRows.speakersFollowTheirRows(main.fragmentHome.recyclerList);
        assertEquals("happy", type(main, "a", main.fragmentThesaurus2.recyclerList).get(0));
        ListRows.speakersFollowTheirRows(main.fragmentThesaurus2.recyclerList);
    }

    @Test
    public void afterARecreationTheBoxesAndListsReachTheTabsShown() {
        // recreate() destroys and rebuilds the screen; the boxes and search must then act on the
        // fragments of the rebuilt screen.
        MainTabActivity main = Robolectric.buildActivity(MainTabActivity.class).setup().recreate().get();
        layout(main);
        main.rlBoxTypeType3.performClick();
        assertEquals(View.VISIBLE, main.fragmentHome.rlHome.getVisibility());
        main.rlBoxTypeType1.performClick();
        assertEquals(Arrays.asList("sad", "say"), type(main, "sa", main.fragmentThesaurus2.recyclerList));
    }

    @Test
    public void aClosedDictionaryOrThesaurusListStopsFollowingTheSearchBox() {
        MainTabActivity main = openMain();
        // Extra dictionary and thesaurus fragments are hosted and removed at once; afterwards the
        // box must still drive the shown thesaurus list.
        main.getSupportFragmentManager().beginTransaction().remove(CultureCollocationsJobsTest.host(main, new FragmentHome()))
                .remove(CultureCollocationsJobsTest.host(main, new FragmentThesaurus2())).commitNow();
        main.rlBoxTypeType1.performClick();
        assertEquals(Arrays.asList("sad", "say"), type(main, "sa", main.fragmentThesaurus2.recyclerList));
    }

    @Test
    public void everyDrawerRowOpensItsScreen() {
        MainTabActivity main = openMain();
        View menu = main.getSupportFragmentManager().findFragmentById(R.id.fragment_navigation_drawer).getView();
        // Each pair maps a drawer row id to the class its tap must start; ivHelp opens the same
        // screen as rlPronunciation.
        Object[][] rows = {
                {R.id.rlFavourite, FavouriteWordActivity.class}, {R.id.rlHistory, HistorySearchWordActivity.class},
                {R.id.rlSetting, SettingActivity.class}, {R.id.rlRecord, RecordActivity.class},
                {R.id.rlUsApp, UsAppActivity.class}, {R.id.rlTranslate, TranslateActivity.class},
                {R.id.rlTopic, TopicActivity.class}, {R.id.rlPronunciation, PronunciationActivity.class},
                {R.id.ivHelp, PronunciationActivity.class}, {R.id.rlPremium, PremiumActivity.class},
                {R.id.rlDictionaryUs, DictionaryUsActivity.class}, {R.id.rlMyVocabulary, MyVocabularyActivity.class},
                {R.id.rlVocabulary, VocabularyActivity.class}, {R.id.rlWriting, WritingActivity.class},
                {R.id.rlAccount, LoginActivity.class}, {R.id.rlGetDataOffline, DownloadManagerFragment.class}};
        for (Object[] row : rows) {
            View item = menu.findViewById((Integer) row[0]);
            // Every listed row must be visible before the tap.
            assertEquals(View.VISIBLE, item.getVisibility());
            item.performClick();
            Intent started = shadowOf(main).getNextStartedActivity();
            assertEquals(((Class<?>) row[1]).getName(), started.getComponent().getClassName());
            // Each started screen is built from the drawer's intent, so a screen that fails to set
            // up from it fails here.
            Robolectric.buildActivity(((Class<? extends Activity>) row[1]), started).setup();
        }
        // Rating and the website row start view intents, not app screens, so only their URL or
        // action is checked.
        menu.findViewById(R.id.rlRating).performClick();
        assertEquals("https://play.google.com/store/apps/details?id=" + main.getPackageName(),
                shadowOf(main).getNextStartedActivity().getDataString());
        menu.findViewById(R.id.rlAboutWebsite).performClick();
        assertEquals(Intent.ACTION_VIEW, shadowOf(main).getNextStartedActivity().getAction());
    }

    @Test
    public void backClosesTheOpenDrawerAndLeavesOnlyOnASecondPressWithinTwoSeconds() {
        MainTabActivity main = openMain();
        main.ivMenu.performClick();
        // Opening the drawer is animated; settle draws frames until the slide ends before the
        // state is checked.
        settle(main);
        assertTrue(main.drawerLayout.isDrawerOpen(GravityCompat.START));
        // The drawer's home row closes the drawer.
        main.getSupportFragmentManager().findFragmentById(R.id.fragment_navigation_drawer).getView().findViewById(R.id.rlHome).performClick();
        settle(main);
        assertFalse(main.drawerLayout.isDrawerOpen(GravityCompat.START));

        main.ivMenu.performClick();
        settle(main);
        // With the drawer open, back only closes it and the screen keeps running.
        main.onBackPressed();
        settle(main);
        assertFalse(main.drawerLayout.isDrawerOpen(GravityCompat.START));
        assertFalse(main.isFinishing());

        // The first back shows the exit toast; after 2.1 s the next back counts as a first press
        // again, and only a further press within two seconds finishes.
        main.onBackPressed();
        assertEquals(main.getString(R.string.exit), ShadowToast.getTextOfLatestToast());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
        main.onBackPressed();
        assertFalse(main.isFinishing());
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    private static MainTabActivity openMain() {
        MainTabActivity main = Robolectric.buildActivity(MainTabActivity.class).setup().get();
        layout(main);
        return main;
    }

    private static void layout(Activity activity) {
        // Idling first runs posted work, such as fragment creation, before the views are measured.
        TestScreens.idle();
        View root = activity.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 800);
    }

    /** Runs the drawer's slide to its end: it moves on each frame drawn. */
    private static void settle(Activity activity) {
        Canvas canvas = new Canvas(Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888));
        // 30 frames of 50 ms give 1.5 s of looper time for the slide.
        for (int i = 0; i < 30; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            activity.getWindow().getDecorView().draw(canvas);
        }
    }

    private static List<String> type(MainTabActivity main, String text, RecyclerView list) {
        // The screen reacts to the box's text change; words then lays the screen out and reads the
        // list.
        main.etValueSearch.setText(text);
        return words(main, list);
    }

    /** The words of the rows the list shows, in order. */
    private static List<String> words(Activity activity, RecyclerView list) {
        layout(activity);
        List<String> words = new ArrayList<>();
        // A hidden list reads as empty, which is how the "No results" cases appear to callers.
        if (list.getVisibility() != View.VISIBLE) return words;
        // Only rows laid out within the 800 px height are children, so a long result list yields
        // its visible rows, not every match.
        for (int i = 0; i < list.getChildCount(); i++) {
            words.add(((TextView) list.getChildAt(i).findViewById(R.id.tvWord)).getText().toString());
        }
        return words;
    }
}
