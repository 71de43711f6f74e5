/*
 * Checks how CloudInterator.SaveUpload applies a server reply to an upload. A reply whose success
 * is "false" returns false and changes nothing asserted here. An accepted reply returns true and
 * writes status "success" and the given cloud_id into the vocabulary_group row. It does the same
 * for each listed vocabulary_word row, matching rows by the local ids the reply sends back as uid.
 */
package dictionary.ofamerican.english_premium.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;

import dictionary.ofamerican.english_premium.model.entity.VocabularyGroup;
import dictionary.ofamerican.english_premium.model.entity.VocabularyWord;
import dictionary.ofamerican.english_premium.model.entity.Word;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CloudInteratorTest {

    @Test
    public void anAcceptedUploadMarksTheGroupAndItsWordsAsSynced() {
        CloudInterator cloudInterator = new CloudInterator(RuntimeEnvironment.getApplication());
        VocabularyGroup group = new VocabularyGroup(0, "Verbs", "", "", "", 1, 0);
        // The group's id is set from the row id the insert returns, so the reply's group uid can
        // name that row.
        group.setId((int) cloudInterator.repo.AddVocabularyGroup(group));
        Word word = new Word();
        word.setId(7);
        // The returned row id is what the reply must carry as the word's uid.
        long wordRow = cloudInterator.repo.AddVocabularyWord(new VocabularyWord(0, group, word, null, "dictionary", 1, "", ""));

        assertFalse(cloudInterator.SaveUpload("{\"success\":\"false\",\"message\":\"no\"}"));
        // The uid values are the local row ids written as strings; the cloud ids g9 and w4 must
        // appear verbatim in the rows read below.
        assertTrue(cloudInterator.SaveUpload("{\"success\":\"true\",\"data\":{\"group\":{\"uid\":\"" + group.getId()
                + "\",\"cloud_id\":\"g9\"},\"data\":[{\"uid\":\"" + wordRow + "\",\"cloud_id\":\"w4\"}]}}"));

        // The rows are read with raw SQL rather than through the repository, so the test checks
        // exactly what was stored.
        Cursor groupRow = cloudInterator.repo.getWritableDatabase().rawQuery("SELECT status,cloud_id FROM vocabulary_group WHERE id = ?", new String[]{group.getId() + ""});
        groupRow.moveToFirst();
        assertEquals("success", groupRow.getString(0));
        assertEquals("g9", groupRow.getString(1));
        groupRow.close();
        Cursor wordRowCursor = cloudInterator.repo.getWritableDatabase().rawQuery("SELECT status,cloud_id FROM vocabulary_word WHERE id = ?", new String[]{wordRow + ""});
        wordRowCursor.moveToFirst();
        assertEquals("success", wordRowCursor.getString(0));
        assertEquals("w4", wordRowCursor.getString(1));
        wordRowCursor.close();
    }
}
