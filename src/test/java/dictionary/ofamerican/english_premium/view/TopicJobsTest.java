/*
 * Checks the word-topic screens against a local DictionaryServer started inside each test. The
 * drawer path is followed from the topic list page through a topic's word list into a word entry
 * that carries the topic. The picture path goes from FragmentTopic through search filtering into
 * Topic2Activity, covering topic switching, the persisted list/grid choice, opening an entry or a
 * full picture, and adding a word to a new group. A third test serves changed settings that name
 * another package, so a topic tap leads to the store redirect. The static helpers here tap a view,
 * check which screen was started, and lay out RecyclerViews so their rows can be read.
 */
package dictionary.ofamerican.english_premium.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;

import dictionary.ofamerican.english_premium.R;
import dictionary.ofamerican.english_premium.TestScreens;
import dictionary.ofamerican.english_premium.model.database.DatabaseHelper;
import dictionary.ofamerican.english_premium.model.entity.Topic;
import dictionary.ofamerican.english_premium.model.entity.Word;
import dictionary.ofamerican.english_premium.server.DictionaryServer;
import dictionary.ofamerican.english_premium.utils.Contants;
import dictionary.ofamerican.english_premium.utils.Session;

/** Word topics from the drawer, and the topic picture screen behind FragmentTopic. */
@RunWith(RobolectricTestRunner.class)
public class TopicJobsTest {

    @Before
    public void freshDatabase() throws Exception {
        TestScreens.freshDatabase();
    }

    @Test
    public void drawerTopicsOpenATopicsWordsWhoseEntryKeepsTheTopic() throws Exception {
        // Each test starts its own server and stops it in finally, so a failed assertion still
        // frees the port.
        DictionaryServer server = new DictionaryServer();
        server.start();
        try {
            MainTabActivity main = Robolectric.buildActivity(MainTabActivity.class).setup().get();
            TopicActivity topics = open(main, R.id.rlTopic, TopicActivity.class);
            WebView page = topics.findViewById(R.id.webviewTopic);
            String html = shadowOf(page).getLastLoadDataWithBaseURL().data;
            // The topic list page must link to the fruit topic and also list Animals.
            assertTrue(html, html.contains("href=\"/all/fruit\">Fruit</a>") && html.contains(">Animals</a>"));

            // Following the fruit link starts the topic's word list screen.
            shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "file:///all/fruit");
            Intent next = shadowOf(topics).getNextStartedActivity();
            TopicWordActivity words = Robolectric.buildActivity(TopicWordActivity.class, next).setup().get();
            assertEquals("Topic Fruit", ((TextView) words.findViewById(R.id.tvTitle)).getText().toString());
            assertEquals("apple", rowText(words.recyclerList, 0, R.id.tvWord));
            // The second word of "Topic Fruit" is tapped. The intent it sends carries the Topic
            // with code "fruit" in its WORD bundle.
            words.recyclerList.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.lnItem).performClick();
            Intent opened = startedTo(words, WordDetailActivity.class);
            assertEquals("fruit", ((Topic) opened.getBundleExtra("WORD").getSerializable("topic")).getCode());
            WordDetailActivity entry = Robolectric.buildActivity(WordDetailActivity.class, opened).setup().get();
            // Waits until the entry has loaded any page at all. That page must mention banana and
            // the fruit topic link.
            TestScreens.until(() -> shadowOf(entry.webView).getLastLoadDataWithBaseURL() != null);
            String entryPage = shadowOf(entry.webView).getLastLoadDataWithBaseURL().data;
            assertTrue(entryPage, entryPage.contains("banana") && entryPage.contains("Explore Fruit Topic") && entryPage.contains("/full-topic/fruit"));
        } finally {
            server.stop();
        }
    }

    @Test
    public void topicPicturesSwitchTopicsAndLayoutOpenEntryAndPictureAndAddAWordToANewGroup() throws Exception {
        DictionaryServer server = new DictionaryServer();
        server.start();
        try {
            topicPictures();
        } finally {
            server.stop();
        }
    }

    private void topicPictures() throws Exception {
        MainTabActivity main = Robolectric.buildActivity(MainTabActivity.class).setup().get();
        FragmentTopic fragment = topicList(main);
        // "zz" matches no topic, so the notice text and its visibility are both checked. "an"
        // clears the notice and leaves Animals as the first row.
        main.etValueSearch.setText("zz");
        TestScreens.idle();
        assertEquals("No suggestions for \"zz\"", fragment.tvNotification.getText().toString());
        assertEquals(View.VISIBLE, fragment.tvNotification.getVisibility());
        main.etValueSearch.setText("an");
        TestScreens.idle();
        assertEquals(View.GONE, fragment.tvNotification.getVisibility());
        assertEquals("Animals", rowText(fragment.recyclerList, 0, R.id.tvTitle));
        fragment.recyclerList.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent next = startedTo(main, Topic2Activity.class);
        // The filtered row 0 is sent as index 1, a position in the full topic list. It matches the
        // spinner, whose item 0 is Fruit and which opens on Animals.
        assertEquals(1, next.getIntExtra("INDEX", -1));

        Topic2Activity pictures = Robolectric.buildActivity(Topic2Activity.class, next).setup().get();
        TestScreens.idle();
        // The spinner holds 5 topics and starts on the topic passed in by index.
        assertEquals(5, pictures.spinner.getCount());
        assertEquals("Animals", pictures.spinner.getSelectedItem().toString());
        assertEquals("dog", rowText(pictures.recyclerList, 0, R.id.tvWord));
        pictures.spinner.setSelection(0);
        TestScreens.idle();
        assertEquals("Fruit", pictures.tvTitle.getText().toString());
        assertEquals("apple", rowText(pictures.recyclerList, 0, R.id.tvWord));

        // The layout toggle stores option 2 and switches to a two-column grid. A second screen
        // built from the same intent starts in that mode, so the choice outlives the screen.
        pictures.ivTypeList.performClick();
        assertEquals(2, Session.getOptionViewTopicList(pictures));
        assertEquals(2, ((GridLayoutManager) pictures.recyclerList.getLayoutManager()).getSpanCount());
        Topic2Activity again = Robolectric.buildActivity(Topic2Activity.class, next).setup().get();
        assertTrue(again.ivTypeList.isSelected());
        assertEquals(2, ((GridLayoutManager) again.recyclerList.getLayoutManager()).getSpanCount());
        View row = laidOut(pictures.recyclerList).findViewHolderForAdapterPosition(0).itemView;
        shown(row.findViewById(R.id.ivImg));
        row.findViewById(R.id.lnItem).performClick();
        // The entry intent carries the word list in its WORD bundle under "objects"; its first
        // item is apple.
        Word word = (Word) ((java.util.List<?>) startedTo(pictures, WordDetailActivity.class).getBundleExtra("WORD").getSerializable("objects")).get(0);
        assertEquals("apple", word.getWord());
        row.findViewById(R.id.ivImg).performClick();
        Intent full = startedTo(pictures, WordDetailPictureActivity.class);
        // The full picture URL is built from Contants.SERVER and the fullsize path for the word.
        assertEquals(Contants.SERVER + "/resources/longman/dictionary-of-american-english-5th/images/fullsize/apple.jpg", full.getStringExtra("IMG"));
        WordDetailPictureActivity picture = Robolectric.buildActivity(WordDetailPictureActivity.class, full).setup().get();
        shown(picture.ivPicture);

        // Adding from a row opens the group panel. The new "Fruit words" group takes the word, and
        // the panel closes again.
        row.findViewById(R.id.rlAddVocabulary).performClick();
        assertEquals(View.VISIBLE, pictures.InAddVocabulary.getVisibility());
        pictures.rlWrapAddCircle.performClick();
        pictures.edAddGroupVocabulary.setText("Fruit words");
        pictures.tvCreateOk.performClick();
        laidOut(pictures.recyclerListGroup).findViewHolderForAdapterPosition(0).itemView.performClick();
        assertEquals("Add word to group success", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, pictures.InAddVocabulary.getVisibility());
        // The join checks that the word's row points at the group named "Fruit words", not just
        // that some row exists.
        try (Cursor c = DatabaseHelper.getInstance(pictures, null).getReadableDatabase()
                .rawQuery("SELECT g.name FROM vocabulary_word w JOIN vocabulary_group g ON g.id = w.group_id WHERE w.word_id = ?", new String[]{"" + word.getId()})) {
            assertTrue(c.moveToFirst());
            assertEquals("Fruit words", c.getString(0));
        }
    }

    @Test
    public void withAPackageFromTheServerATopicTapOpensTheStoreRedirect() throws Exception {
        // The default settings are copied with only "package" changed, and the server is started
        // on the usual port and data with that file.
        JSONObject settings = new JSONObject(new String(Files.readAllBytes(Paths.get(DictionaryServer.DEFAULT_SETTINGS)), StandardCharsets.UTF_8))
                .put("package", "dictionary.ofamerican.other");
        File file = File.createTempFile("settings", ".json");
        Files.write(file.toPath(), settings.toString().getBytes(StandardCharsets.UTF_8));
        DictionaryServer server = new DictionaryServer(DictionaryServer.defaultPort(), DictionaryServer.DEFAULT_DATA, file.getPath());
        server.start();
        try {
            SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
            // The token is stored during the splash start; main then waits for the package setting
            // to arrive before the topic list is used.
            Intent next = TestScreens.awaitStarted(splash);
            TestScreens.until(() -> Session.getToken(splash).length() > 0);
            MainTabActivity main = Robolectric.buildActivity(MainTabActivity.class, next).setup().get();
            TestScreens.until(() -> Session.getFirstLoadPackage(main).length() > 0);
            FragmentTopic fragment = topicList(main);
            // With another package set, a topic tap starts the store redirect instead of the
            // picture screen, and its button opens the store page for that package.
            laidOut(fragment.recyclerList).findViewHolderForAdapterPosition(0).itemView.performClick();
            RedirectStoreActivity redirect = Robolectric.buildActivity(RedirectStoreActivity.class, startedTo(main, RedirectStoreActivity.class)).setup().get();
            redirect.findViewById(R.id.rlRedirect).performClick();
            assertEquals("https://play.google.com/store/apps/details?id=dictionary.ofamerican.other",
                    shadowOf(redirect).getNextStartedActivity().getDataString());
        } finally {
            server.stop();
        }
    }

    private static FragmentTopic topicList(MainTabActivity main) {
        FragmentTopic fragment = new FragmentTopic();
        // commitNow adds the fragment at once, so its recyclerList exists for the layout that
        // follows.
        main.getSupportFragmentManager().beginTransaction().add(R.id.rlContent, fragment).commitNow();
        laidOut(fragment.recyclerList);
        return fragment;
    }

    /**
     * Taps the view with the given id on the from screen and builds the screen that this tap must
     * have started.
     */
    static <T extends Activity> T open(Activity from, int rowId, Class<T> screen) {
        from.findViewById(rowId).performClick();
        return Robolectric.buildActivity(screen, startedTo(from, screen)).setup().get();
    }

    /**
     * Fails unless the next started intent targets exactly the given class; otherwise returns that
     * intent for building the screen.
     */
    static Intent startedTo(Activity from, Class<?> screen) {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), next.getComponent().getClassName());
        return next;
    }

    /** Picasso hands pictures over in batches after a delay on Robolectric's clock, so the clock has to move. */
    private static void shown(ImageView picture) throws InterruptedException {
        // Up to 100 rounds of 100 ms clock and 50 ms real sleep, about ten seconds of clock,
        // before failing with "no picture".
        for (int i = 0; i < 100 && picture.getDrawable() == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(50);
        }
        assertTrue("no picture", picture.getDrawable() != null);
    }

    static RecyclerView laidOut(RecyclerView list) {
        TestScreens.idle();
        // An exact 480 by 800 measure and layout create holders only for the rows that fit. A
        // position further down gives a null holder.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        return list;
    }

    static String rowText(RecyclerView list, int position, int textId) {
        // Lays out the list again before every read, so rows changed by filtering or switching
        // topics are reread fresh.
        return ((TextView) laidOut(list).findViewHolderForAdapterPosition(position).itemView.findViewById(textId)).getText().toString();
    }
}
