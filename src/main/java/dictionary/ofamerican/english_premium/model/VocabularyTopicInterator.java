/*
 * Loads the sections of a vocabulary topic and the entries of a section, both decrypted, and hands
 * each list to a callback on the calling thread. The foreign-key columns vocabulary_id and
 * section_id are stored encrypted, so each method first encrypts the parent's numeric id and then
 * compares the stored column with that string. This works only because encoding the same text
 * always yields the same string. A caller normally goes from a topic to its sections with the
 * first method, then passes a section to the second.
 */
package dictionary.ofamerican.english_premium.model;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import dictionary.ofamerican.english_premium.model.database.DatabaseHelper;
import dictionary.ofamerican.english_premium.model.entity.VocabularyExponent;
import dictionary.ofamerican.english_premium.model.entity.VocabularySection;
import dictionary.ofamerican.english_premium.model.entity.VocabularyTopic;
import dictionary.ofamerican.english_premium.utils.AES256Cipher;
import dictionary.ofamerican.english_premium.utils.Contants;

import java.util.ArrayList;

public class VocabularyTopicInterator {

    private Context context;
    public VocabularyTopicInterator(Context context) {
        this.context = context;
    }
    
    /**
     * For topic id 7, the text "7" is encoded, trimmed, and used as the vocabulary_id value to
     * match. Each section built here keeps a reference to the topic that was passed in.
     */
    public void GetListVocabularySection(VocabularyTopic vocabularyTopic, LoadCallBackListenerOut<ArrayList<VocabularySection>> callback) {
        String id = "";
        ArrayList<VocabularySection> vocabularySectionArrayList = new ArrayList<>();
        DatabaseHelper databaseHelper = DatabaseHelper.getInstance(context, new DatabaseHelper.DatabaseHelperListener() {
            @Override
            public void copying(int percent) {

            }

            @Override
            public void startcopy() {

            }

            @Override
            public void finished() {

            }
        });
        SQLiteDatabase database = databaseHelper.getWritableDatabase();
        try {
            id = AES256Cipher.AES_Encode(vocabularyTopic.getId() + "", Contants.KEY_CIPHER);
            // Trimming drops surrounding whitespace from the encoded text, so it can compare equal
            // to the value stored in the column.
            id = id.trim();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        // If encoding threw, id is still the empty string it started as, and that is what the
        // query compares against.
        Cursor cursor = database.rawQuery("SELECT id,title FROM vocabulary_section WHERE vocabulary_id = '" + id + "'", null);
        cursor.moveToFirst();
        try {
            while (!cursor.isAfterLast()) {
                int vocabularyid = Integer.parseInt(cursor.getString(0));
                String title = cursor.getString(1);
                // A decode or parse failure on one row is caught below and ends the list there.
                // The callback still receives the sections read so far.
                title = AES256Cipher.AES_Decode(title, Contants.KEY_CIPHER);
                VocabularySection vocabularySection = new VocabularySection(vocabularyid, title, vocabularyTopic);
                vocabularySectionArrayList.add(vocabularySection);
                cursor.moveToNext();
            }
        }catch (Exception e) {
            e.printStackTrace();
        }
        cursor.close();
        database.close();
        callback.onSuccess(vocabularySectionArrayList);
    }
    
    /**
     * Uses the same encrypted-id lookup as GetListVocabularySection, but on section_id. It
     * decrypts title, type, ame and context for each row.
     */
    public void GetListVocabularyExponent(VocabularySection vocabularySection, final LoadCallBackListenerOut<ArrayList<VocabularyExponent>> callback)
    {
        String id = "";
        ArrayList<VocabularyExponent> vocabularyExponents = new ArrayList<>();
        SQLiteDatabase database = DatabaseHelper.getInstance(context, new DatabaseHelper.DatabaseHelperListener() {
            @Override
            public void copying(int percent) {

            }

            @Override
            public void startcopy() {

            }

            @Override
            public void finished() {

            }
        }).getWritableDatabase();
        try {
            id = AES256Cipher.AES_Encode(vocabularySection.getId() + "", Contants.KEY_CIPHER);
            id = id.trim();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        Cursor cursor = database.rawQuery("SELECT id,title,type,ame,context FROM vocabulary_exponent WHERE section_id = '" + id + "'", null);
        cursor.moveToFirst();
        try {
            while (!cursor.isAfterLast()) {
                int vocabularyid = Integer.parseInt(cursor.getString(0));
                String title = cursor.getString(1);
                String type = cursor.getString(2);
                String ame = cursor.getString(3);
                // This local context holds the decrypted entry text and hides the Context field
                // for the rest of the loop body.
                String context = cursor.getString(4);

                title = AES256Cipher.AES_Decode(title, Contants.KEY_CIPHER);
                type = AES256Cipher.AES_Decode(type, Contants.KEY_CIPHER);
                ame = AES256Cipher.AES_Decode(ame, Contants.KEY_CIPHER);
                context = AES256Cipher.AES_Decode(context, Contants.KEY_CIPHER);

                // Each entry points back to the section passed in, and its final flag always
                // starts as false.
                VocabularyExponent vocabularyExponent = new VocabularyExponent(vocabularyid, title, vocabularySection, type, ame, context, false);
                vocabularyExponents.add(vocabularyExponent);
                cursor.moveToNext();
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        cursor.close();
        database.close();
        callback.onSuccess(vocabularyExponents);
    }
    
}
