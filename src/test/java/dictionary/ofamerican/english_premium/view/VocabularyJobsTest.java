/*
 * Robolectric tests that open the vocabulary topics and writing guides from the main screen and
 * follow each one into its detail screen. Every test starts on a fresh database. A media player
 * provider records each source handed to a MediaPlayer, so an audio tap is checked by waiting for
 * the expected server URL to appear. Robolectric only records a started intent, so each next
 * screen is built by hand from the intent the previous screen started, using helpers shared with
 * TopicJobsTest.
 */
package dictionary.ofamerican.english_premium.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static dictionary.ofamerican.english_premium.view.TopicJobsTest.laidOut;
import static dictionary.ofamerican.english_premium.view.TopicJobsTest.open;
import static dictionary.ofamerican.english_premium.view.TopicJobsTest.rowText;
import static dictionary.ofamerican.english_premium.view.TopicJobsTest.startedTo;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.util.ArrayList;
import java.util.List;

import dictionary.ofamerican.english_premium.R;
import dictionary.ofamerican.english_premium.TestScreens;
import dictionary.ofamerican.english_premium.model.database.DatabaseHelper;
import dictionary.ofamerican.english_premium.utils.Contants;

/** Thematic vocabulary and writing guides from the left drawer. */
@RunWith(RobolectricTestRunner.class)
public class VocabularyJobsTest {
    /**
     * Expected audio URLs are this prefix plus a file name, for example MP3 + "vocab_1.mp3" for
     * the first topic.
     */
    private static final String MP3 = Contants.SERVER + "/resources/longman/thesaurus-of-american-english/mp3/";
    /**
     * Filled by the provider installed before each test; JUnit makes a new instance per test, so
     * the list starts empty every time.
     */
    private final List<DataSource> played = new ArrayList<>();

    @Before
    public void freshDatabaseAndPlayer() throws Exception {
        TestScreens.freshDatabase();
        // Each requested source is recorded and reported as a 1000 ms clip with no preparation
        // delay, so playback can start without real media.
        ShadowMediaPlayer.setMediaInfoProvider(source -> {
            played.add(source);
            return new ShadowMediaPlayer.MediaInfo(1000, 0);
        });
    }

    @Test
    public void vocabularyTopicsPlayAndOpenTheirSectionsWhoseExpressionsShowTextAndPlay() throws Exception {
        VocabularyActivity topics = open(mainScreen(), R.id.rlVocabulary, VocabularyActivity.class);
        assertEquals("Food and drink", rowText(topics.recyclerList, 0, R.id.tvWord));
        topics.recyclerList.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.rlPhatAm).performClick();
        // Polls until the first topic's speaker has asked for vocab_1.mp3.
        TestScreens.until(() -> played.contains(DataSource.toDataSource(MP3 + "vocab_1.mp3")));

        topics.recyclerList.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.lnItem).performClick();
        // startedTo gives the intent the topics screen started, and setup runs the new screen
        // through create, start and resume.
        VocabularySectionActivity sections = Robolectric.buildActivity(VocabularySectionActivity.class, startedTo(topics, VocabularySectionActivity.class)).setup().get();
        assertEquals("Food and drink", ((TextView) sections.findViewById(R.id.tvTitle)).getText().toString());
        RecyclerView list = sections.recyclerList;
        // The seeded "Food and drink" topic has exactly two sections, shown with numbered titles.
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("1. Meals", rowText(list, 0, R.id.tvTitle));
        assertEquals("2. Cooking", rowText(list, 1, R.id.tvTitle));

        // Tapping a section expands it in place, so the item count rises above two and the
        // expressions follow the section header.
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        assertTrue(list.getAdapter().getItemCount() > 2);
        // Position 1 is the first expression under "1. Meals"; the list is laid out first so that
        // its view holder exists.
        View expression = laidOut(list).findViewHolderForAdapterPosition(1).itemView;
        assertEquals("have breakfast", ((TextView) expression.findViewById(R.id.tvWord)).getText().toString());
        // The expression's text is read from the HTML last passed to loadDataWithBaseURL.
        String page = shadowOf((WebView) expression.findViewById(R.id.webview)).getLastLoadDataWithBaseURL().data;
        assertTrue(page, page.contains("to eat the first meal of the day"));
        expression.findViewById(R.id.rlPhatAm).performClick();
        TestScreens.until(() -> played.contains(DataSource.toDataSource(MP3 + "vocab_ex_1.mp3")));
    }

    @Test
    public void vocabularyTopicsShowTheSpeakerOfEveryReusedRowThatHasAudio() throws Exception {
        MainTabActivity main = mainScreen();
        // The self-copying insert doubles the topic rows each time, so two runs give four times
        // the seeded rows and row views get reused while scrolling.
        for (int i = 0; i < 2; i++) DatabaseHelper.getInstance(main, null).getWritableDatabase().execSQL("INSERT INTO vocabulary_topic(word, ame) SELECT word, ame FROM vocabulary_topic");
        ListRows.noAudio("vocabulary_topic", "ame", 1);
        ListRows.speakersFollowTheirRows(open(main, R.id.rlVocabulary, VocabularyActivity.class).recyclerList);
    }

    @Test
    public void writingGuidesListAndOneOpensInTheDetailScreen() throws Exception {
        WritingActivity guides = open(mainScreen(), R.id.rlWriting, WritingActivity.class);
        // The seeded data has three guides, and position 1 is "Writing a paragraph".
        assertEquals(3, guides.recyclerList.getAdapter().getItemCount());
        assertEquals("Writing a paragraph", rowText(guides.recyclerList, 1, R.id.tvWord));
        guides.recyclerList.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.lnItem).performClick();

        WritingDetailActivity guide = Robolectric.buildActivity(WritingDetailActivity.class, startedTo(guides, WritingDetailActivity.class)).setup().get();
        assertEquals("Writing a paragraph", ((TextView) guide.findViewById(R.id.tvTitle)).getText().toString());
        String page = shadowOf((WebView) guide.findViewById(R.id.webview)).getLastLoadDataWithBaseURL().data;
        assertTrue(page, page.contains("Begin with a sentence that tells the main idea."));
    }

    /**
     * Builds the main tab screen through setup, which is where each test begins.
     */
    private static MainTabActivity mainScreen() {
        return Robolectric.buildActivity(MainTabActivity.class).setup().get();
    }
}
