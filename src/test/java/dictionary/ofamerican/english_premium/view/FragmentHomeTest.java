package dictionary.ofamerican.english_premium.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import dictionary.ofamerican.english_premium.R;
import dictionary.ofamerican.english_premium.adapter.SearchWordAdapter;
import dictionary.ofamerican.english_premium.model.database.DatabaseHelper;
import dictionary.ofamerican.english_premium.model.entity.Word;

@RunWith(RobolectricTestRunner.class)
public class FragmentHomeTest {
    @Test
    public void typingListsTheMatchingWordsAndATapOpensTheEntryAndRecordsIt() throws Exception {
        Thread copy = new Thread(() -> new DatabaseHelper(RuntimeEnvironment.getApplication(), new DatabaseHelper.DatabaseHelperListener() {
            public void startcopy() { }
            public void copying(int percent) { }
            public void finished() { }
        }).getReadableDatabase());
        copy.start();
        copy.join();
        MainTabActivity activity = Robolectric.buildActivity(MainTabActivity.class).setup().get();
        FragmentHome home = activity.fragmentHome;

        activity.etValueSearch.setText("ca");
        shadowOf(Looper.getMainLooper()).idle();
        SearchWordAdapter adapter = (SearchWordAdapter) home.recyclerList.getAdapter();
        assertTrue(adapter.getItemCount() > 0);
        for (Word word : adapter.mFilteredList) {
            assertTrue(word.getWord().startsWith("ca"));
        }

        home.recyclerList.measure(0, 0);
        home.recyclerList.layout(0, 0, 480, 800);
        home.recyclerList.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.lnItem).performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(WordDetailActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(adapter.mFilteredList.size(), ((java.util.ArrayList<?>) started.getBundleExtra("WORD").getSerializable("objects")).size());
        try (Cursor c = DatabaseHelper.getInstance(activity, null).getReadableDatabase().rawQuery("SELECT word_id FROM recent_es", null)) {
            assertTrue(c.moveToFirst());
            assertEquals(adapter.mFilteredList.get(0).getId(), c.getInt(0));
        }
    }
}
