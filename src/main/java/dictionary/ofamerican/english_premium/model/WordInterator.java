/*
 * Builds the user's word lists from the word table joined with a history or favourite table, and
 * reads saved recordings from the record table. The history and favourite queries pick their join
 * table from lang and share ListWord, which decodes the enciphered columns into partial Word
 * objects. Topic lists are handed on to TopicInterator. The two DeleteAll methods choose their
 * repo call by the same lang rule.
 */
package dictionary.ofamerican.english_premium.model;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import dictionary.ofamerican.english_premium.model.entity.Record;
import dictionary.ofamerican.english_premium.model.entity.Topic;
import dictionary.ofamerican.english_premium.model.entity.Word;
import dictionary.ofamerican.english_premium.utils.AES256Cipher;
import dictionary.ofamerican.english_premium.utils.Contants;

import java.util.ArrayList;

/**
 * Word lists of the user: history, favourites, topic words and recordings. lang is
 * Session.getLangSwitch: "american" uses the _es tables, any other value the _se tables.
 * Every listener is called before the method returns.
 */
public class WordInterator extends Interator {

    public WordInterator(Context context) {
        super(context);
    }

    public void GetListHistory(String lang, LoadCallBackListenerOut<ArrayList<Word>> listener) {
        String table = lang.equals("american") ? "recent_es" : "recent_se";
        // The table name is concatenated rather than bound, because SQLite binds only values; it
        // comes from one of the two literals above. Ordering by the join row's id puts the most
        // recently added entry first.
        listener.onSuccess(ListWord("SELECT w.id,w.word,w.spelling,w.ame,w.status,w.code,w.type FROM word w JOIN " + table
                + " r ON w.id = r.word_id ORDER BY r.id DESC"));
    }

    public void GetListFavourite(String lang, LoadCallBackListenerOut<ArrayList<Word>> listener) {
        String table = lang.equals("american") ? "favourite_es" : "favourite_se";
        listener.onSuccess(ListWord("SELECT w.id,w.word,w.spelling,w.ame,w.status,w.code,w.type FROM word w JOIN " + table
                + " f ON w.id = f.word_id ORDER BY f.id DESC"));
    }

    public void GetListWordTopic(Topic topic, LoadCallBackListenerOut<ArrayList<Word>> listener) {
        // Passes the same listener on, with a new TopicInterator built on each call.
        new TopicInterator(context).GetListWordTopic(topic, listener);
    }

    /**
     * Only saved recordings (status 1), newest first.
     */
    public void GetListRecord(LoadCallBackListenerOut<ArrayList<Record>> listener) {
        ArrayList<Record> records = new ArrayList<>();
        SQLiteDatabase database = repo.getWritableDatabase();
        Cursor cursor = database.rawQuery("SELECT id,name,path,duration,status,created FROM record WHERE status = ? ORDER BY id DESC", new String[]{"1"});
        // Record columns are taken as stored, with no decoding, unlike the word rows in ListWord.
        while (cursor.moveToNext()) {
            records.add(new Record(cursor.getInt(0), cursor.getString(1), cursor.getString(2),
                    cursor.getString(3), cursor.getInt(4), cursor.getString(5)));
        }
        cursor.close();
        listener.onSuccess(records);
    }

    public void DeleteAllFavorites(String lang) {
        if (lang.equals("american")) {
            repo.DeleteAllFavoritesES();
        } else {
            repo.DeleteAllFavoritesSE();
        }
    }

    public void DeleteAllHistory(String lang) {
        if (lang.equals("american")) {
            repo.DeleteAllHistoryES();
        } else {
            repo.DeleteAllHistorySE();
        }
    }

    /**
     * Reads id,word,spelling,ame,status,code,type rows as in MainInterator.SearchWord; a row that
     * fails to decode ends the list.
     */
    private ArrayList<Word> ListWord(String query) {
        ArrayList<Word> words = new ArrayList<>();
        SQLiteDatabase database = repo.getWritableDatabase();
        Cursor cursor = database.rawQuery(query, null);
        try {
            while (cursor.moveToNext()) {
                String spelling = AES256Cipher.AES_Decode(cursor.getString(2), Contants.KEY_CIPHER);
                String ame = AES256Cipher.AES_Decode(cursor.getString(3), Contants.KEY_CIPHER);
                String code = AES256Cipher.AES_Decode(cursor.getString(5), Contants.KEY_CIPHER);
                String type = AES256Cipher.AES_Decode(cursor.getString(6), Contants.KEY_CIPHER);
                // Fields the list queries do not select are set to "", so these Word objects carry
                // only id, word, code, type, spelling, ame and status.
                words.add(new Word(cursor.getInt(0), cursor.getString(1), code, type, "", spelling, "", ame, "", "", "", "", "", "", "", "", "", cursor.getInt(4)));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached after the catch too, so a row that fails to decode still lets the cursor be
        // closed.
        cursor.close();
        return words;
    }
}
