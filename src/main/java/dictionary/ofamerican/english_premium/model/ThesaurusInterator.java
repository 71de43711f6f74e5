/*
 * Reads thesaurus entries, favourites and vocabulary topics from the app's SQLite database and
 * hands each result list to a callback on the calling thread. Most columns are stored encrypted
 * and are decoded with AES256Cipher and Contants.KEY_CIPHER while rows are read. Each list method
 * follows the same steps: get a database, run one query, walk the cursor building entities, close,
 * then call back. An exception while parsing or decoding a row ends the loop early, so the
 * callback gets only the rows built before that point rather than an error. One method writes
 * instead of reading, storing new content for a thesaurus_word row.
 */
package dictionary.ofamerican.english_premium.model;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import dictionary.ofamerican.english_premium.model.database.DatabaseHelper;
import dictionary.ofamerican.english_premium.model.entity.Thesaurus;
import dictionary.ofamerican.english_premium.model.entity.ThesaurusWord;
import dictionary.ofamerican.english_premium.model.entity.VocabularyTopic;
import dictionary.ofamerican.english_premium.utils.AES256Cipher;
import dictionary.ofamerican.english_premium.utils.Contants;

import java.util.ArrayList;

public class ThesaurusInterator {
    private Context context;
    public ThesaurusInterator(Context context) {
        this.context = context;
    }
    /**
     * The mode argument is not used here. Every vocabulary_topic row is loaded, and its word and
     * ame columns are decrypted.
     */
    public void SearchWord(final String mode, LoadCallBackListenerOut<ArrayList<VocabularyTopic>> callback)
    {
        ArrayList<VocabularyTopic> topicList= new ArrayList<VocabularyTopic>();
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
        Cursor cursor = database.rawQuery("SELECT id,word,ame FROM vocabulary_topic", null);
        // On an empty result moveToFirst fails and isAfterLast is already true, so the loop is
        // skipped and an empty list is delivered.
        cursor.moveToFirst();
        try {
            while (!cursor.isAfterLast()) {
                // Ids are read as text and parsed, so a non-numeric value throws and is caught
                // below, which stops the list at that row.
                int id = Integer.parseInt(cursor.getString(0));
                String word = cursor.getString(1);
                String ame = cursor.getString(2);
                word = AES256Cipher.AES_Decode(word, Contants.KEY_CIPHER);
                ame = AES256Cipher.AES_Decode(ame, Contants.KEY_CIPHER);
                VocabularyTopic wordSearch = new VocabularyTopic(id, word, ame);
                topicList.add(wordSearch);
                cursor.moveToNext();
            }
        }catch (Exception e) {
            e.printStackTrace();
        }
        cursor.close();
        database.close();
        // The callback runs on every path, after the cursor and database are closed, even when a
        // row failed part way.
        callback.onSuccess(topicList);
    }

    /**
     * The mode argument is not used. Only thesaurus rows that have a favourite_thesaurus link are
     * returned.
     */
    public void GetListFavourite(final String mode, LoadCallBackListenerOut<ArrayList<Thesaurus>> listener) {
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
        ArrayList<Thesaurus> thesaurusArrayList = new ArrayList<>();
        // Sorting by the favourite row's id, highest first, puts the link with the largest id at
        // the top of the list.
        final String MY_QUERY = "SELECT " +
                "w." + "id" + ",w." + "word" + ",w." + "type" + ",w." +
                "spelling" + ",w." + "ame" +
                " FROM " + "thesaurus" + " w " +
                " JOIN " + "favourite_thesaurus" + " f " +
                "ON w." + "id" + " = f." + "thesaurus_id" +
                " ORDER BY f." + "id" + " DESC";
        Cursor cursor = database.rawQuery(MY_QUERY, null);
        cursor.moveToFirst();
        try {
            while (!cursor.isAfterLast()) {
                int id = Integer.parseInt(cursor.getString(0));
                // The word column is used as stored, as in SearchWord2 where it is matched with
                // LIKE, while type, spelling and ame are decrypted.
                String word = cursor.getString(1);
                String type = cursor.getString(2);
                String spelling = cursor.getString(3);
                String ame = cursor.getString(4);
                type = AES256Cipher.AES_Decode(type, Contants.KEY_CIPHER);
                spelling = AES256Cipher.AES_Decode(spelling, Contants.KEY_CIPHER);
                ame = AES256Cipher.AES_Decode(ame, Contants.KEY_CIPHER);
                // Favourites carry no code or context and get status 0, so a detail screen has to
                // load the context separately.
                Thesaurus thesaurus = new Thesaurus(id, word, "", type, spelling, ame, "", 0);
                thesaurusArrayList.add(thesaurus);
                cursor.moveToNext();
            }
        }catch (Exception e) {
            e.printStackTrace();
        }
        cursor.close();
        database.close();
        listener.onSuccess(thesaurusArrayList);
    }

    /**
     * Acts only when the thesaurus_word row has this id and status 0. The helper is passed "1"
     * with the new content, and the callback gets a ThesaurusWord holding the id and the given
     * text.
     */
    public void UpdateContentThesaurusWord(final int id, final String word, final LoadCallBackListenerOut<ThesaurusWord> listener) {

        DatabaseHelper databaseHelper = new DatabaseHelper(context, new DatabaseHelper.DatabaseHelperListener() {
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
        Cursor cursor = database.rawQuery("SELECT id FROM " + "thesaurus_word" + " WHERE id = " + id + " AND " + "status" + " = 0 LIMIT 1", null);
        if (cursor.moveToFirst() && cursor.getCount() != 0) {
            ThesaurusWord thesaurusWord = new ThesaurusWord();
            thesaurusWord.setId(id);
            thesaurusWord.setContext(word);
            databaseHelper.UpdateContentThesaurusWord("thesaurus_word", id, word, "1");
            databaseHelper.close();
            database.close();
            cursor.close();
            listener.onSuccess(thesaurusWord);
        } else {
            // With no matching row, the listener gets null. Here it is called before closing,
            // whereas the other branch closes first.
            listener.onSuccess(null);
            databaseHelper.close();
            database.close();
            cursor.close();
        }
    }
    
    /**
     * mode "search" matches on key using the filter rule below. mode "top" returns 30 rows in
     * random order and leaves args null, because that query has no placeholder.
     */
    public void SearchWord2(final String mode, final String key, String filter, LoadCallBackListenerOut<ArrayList<Thesaurus>> callback) {
        ArrayList<Thesaurus> thesaurusList = new ArrayList<Thesaurus>();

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
        //kiem tra mode search || top

        String MY_QUERY = "";
        String[] args = null;
        // "start" matches words that begin with key: key "ab" becomes "ab%" and finds "about". Any
        // other filter matches anywhere, so "%ab%" also finds "cab". The key is bound as an
        // argument rather than joined into the SQL.
        if (mode.equals("search")) {
            if (filter.equals("start")) {
                MY_QUERY = "SELECT id,word,code,type,spelling,ame,status FROM thesaurus WHERE word LIKE ?  LIMIT 30";
                args = new String[]{key + "%"};
            } else {
                MY_QUERY = "SELECT id,word,code,type,spelling,ame,status FROM thesaurus WHERE word LIKE ?  LIMIT 30";
                args = new String[]{"%" + key + "%"};
            }
        } else if (mode.equals("top")) {
            MY_QUERY = "SELECT id,word,code,type,spelling,ame,status FROM thesaurus ORDER BY RANDOM() LIMIT 30";
        }
        // args is null for "top" because that query has no placeholders. For "search" it holds
        // exactly the one pattern bound to the single ?.
        Cursor cursor = database.rawQuery(MY_QUERY, args);
        cursor.moveToFirst();
        try {
            while (!cursor.isAfterLast()) {
                int id = Integer.parseInt(cursor.getString(0));
                String word = cursor.getString(1);
                String code = cursor.getString(2);
                String type = cursor.getString(3);
                String spelling = cursor.getString(4);
                String ame = cursor.getString(5);
                // Status is stored as text and parsed. A null or non-numeric value throws and ends
                // the list at this row.
                int status = Integer.parseInt(cursor.getString(6));
                ame = AES256Cipher.AES_Decode(ame, Contants.KEY_CIPHER);
                code = AES256Cipher.AES_Decode(code, Contants.KEY_CIPHER);
                type = AES256Cipher.AES_Decode(type, Contants.KEY_CIPHER);
                spelling = AES256Cipher.AES_Decode(spelling, Contants.KEY_CIPHER);
                // Search results leave context empty. ThesaurusDetailInterator.ThesaurusWordDetail
                // fills it in later by id.
                Thesaurus wordSearch = new Thesaurus(id, word, code, type, spelling, ame, "", status);
                thesaurusList.add(wordSearch);
                cursor.moveToNext();
            }
        }catch (Exception e) {
            e.printStackTrace();
        }
        cursor.close();
        database.close();
        callback.onSuccess(thesaurusList);
    }
    
}
