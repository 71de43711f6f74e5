package dictionary.ofamerican.english_premium.view;

import static org.junit.Assert.assertEquals;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import org.robolectric.RuntimeEnvironment;

import dictionary.ofamerican.english_premium.R;
import dictionary.ofamerican.english_premium.model.database.DatabaseHelper;
import dictionary.ofamerican.english_premium.utils.AES256Cipher;
import dictionary.ofamerican.english_premium.utils.Contants;

/** What the word lists' tests share: an entry without audio, and rows reused while scrolling. */
class ListRows {
    /** Stores the entry's audio file name as empty: an entry that has no audio. */
    static void noAudio(String table, String column, int id) throws Exception {
        DatabaseHelper.getInstance(RuntimeEnvironment.getApplication(), null).getWritableDatabase().execSQL(
                "UPDATE " + table + " SET " + column + " = ? WHERE id = ?", new Object[]{AES256Cipher.AES_Encode("", Contants.KEY_CIPHER), id});
    }

    /** Scrolls the list down and back on a screen shorter than a row: only row 0 (no audio) hides its speaker. */
    static void speakersFollowTheirRows(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(40, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 40);
        for (int dy : new int[]{10, -10}) {
            for (int i = 0; i < 200; i++) {
                list.scrollBy(0, dy);
                for (int c = 0; c < list.getChildCount(); c++) {
                    View row = list.getChildAt(c);
                    assertEquals(list.getChildAdapterPosition(row) == 0 ? View.GONE : View.VISIBLE, row.findViewById(R.id.rlPhatAm).getVisibility());
                }
            }
        }
    }
}
