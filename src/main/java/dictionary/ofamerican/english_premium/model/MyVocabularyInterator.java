/*
 * Manages the user's vocabulary groups and their saved entries in the local SQLite database. Each
 * vocabulary_word row belongs to a group through group_id. Its type is either "dictionary",
 * pointing at the word table through word_id, or "thesaurus", pointing at the thesaurus table
 * through thesaurus_id. Reads get a helper through getInstance, run their queries directly and
 * decode encrypted word columns with AES256Cipher, while writes are delegated to DatabaseHelper
 * methods on a newly constructed helper. Every method finishes synchronously, and an entry whose
 * status is not Contants.STATUS_SUCCESS, or is NULL, is what the cloud queries pick out.
 */
package dictionary.ofamerican.english_premium.model;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import dictionary.ofamerican.english_premium.model.database.DatabaseHelper;
import dictionary.ofamerican.english_premium.model.entity.Thesaurus;
import dictionary.ofamerican.english_premium.model.entity.VocabularyGroup;
import dictionary.ofamerican.english_premium.model.entity.VocabularyWord;
import dictionary.ofamerican.english_premium.model.entity.Word;
import dictionary.ofamerican.english_premium.utils.AES256Cipher;
import dictionary.ofamerican.english_premium.utils.Contants;

import java.util.ArrayList;

public class MyVocabularyInterator {
    private Context context;
    public MyVocabularyInterator(Context con){
        this.context = con;
    }
    // GET LIST VOCABULARY GROUP SQLITE
    public void GetListVocabularyGroup(LoadCallBackListenerOut<ArrayList<VocabularyGroup>> listener){
        ArrayList<VocabularyGroup> listGroup = new ArrayList<VocabularyGroup>();
        DatabaseHelper databaseHelper = DatabaseHelper.getInstance(context, new DatabaseHelper.DatabaseHelperListener() {
            @Override
            public void copying(int progress) {

            }

            @Override
            public void startcopy() {

            }

            @Override
            public void finished() {

            }
        });
        SQLiteDatabase db = databaseHelper.getWritableDatabase();
        // Two correlated subqueries count each group's dictionary and thesaurus entries, so a
        // group with no entries still appears with both counts at 0. Newest groups come first by
        // descending id.
        Cursor cursor = db.rawQuery("SELECT id,name,icon,status,cloud_id, (SELECT COUNT(W.id) FROM vocabulary_word AS W WHERE W.group_id = G.id AND type = 'dictionary' ) AS word, (SELECT COUNT(W.id) FROM vocabulary_word AS W WHERE W.group_id = G.id AND type = 'thesaurus' ) AS thesaurus FROM vocabulary_group AS G ORDER BY id DESC",null);
        cursor.moveToFirst();
        try {
            while (cursor.isAfterLast() == false) {
                // Columns are, in order: id, name, icon, status, cloud_id, dictionary count,
                // thesaurus count. A non-numeric id stops the loop, keeping the groups read so
                // far.
                int id = Integer.parseInt(cursor.getString(0));
                String name = cursor.getString(1);
                String icon = cursor.getString(2);
                String status = cursor.getString(3);
                String cloudID = cursor.getString(4);
                int countWord = Integer.parseInt(cursor.getString(5));
                int countThesaurus = Integer.parseInt(cursor.getString(6));
                VocabularyGroup group = new VocabularyGroup(id,name,icon,status,cloudID,countWord,countThesaurus);
                listGroup.add(group);
                cursor.moveToNext();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        cursor.close();
        db.close();
        // The listener receives an empty list when no group exists.
        listener.onSuccess(listGroup);
    }

    // ADD VOCABULARY GROUP SQLITE
    public void AddVocabularyGroup(VocabularyGroup group,LoadCallBackListenerOut<Boolean> listener){
        DatabaseHelper databaseHelper = new DatabaseHelper(context, new DatabaseHelper.DatabaseHelperListener() {
            @Override
            public void copying(int progress) {

            }

            @Override
            public void startcopy() {

            }

            @Override
            public void finished() {

            }
        });
        // The returned handle is not kept; this call only opens the database before the helper's
        // own write.
        databaseHelper.getWritableDatabase();
        databaseHelper.AddVocabularyGroup(group);
        // true is reported whenever AddVocabularyGroup returns without throwing.
        listener.onSuccess(true);
    }

    // UPDATE VOCABULARY GROUP SQLITE
    public void UpdateVocabularyGroup(VocabularyGroup group,LoadCallBackListenerOut<Boolean> listener){
        DatabaseHelper databaseHelper = new DatabaseHelper(context, new DatabaseHelper.DatabaseHelperListener() {
            @Override
            public void copying(int progress) {

            }

            @Override
            public void startcopy() {

            }

            @Override
            public void finished() {

            }
        });
        databaseHelper.getWritableDatabase();
        databaseHelper.UpdateVocabularyGroup(group);
        // As with adding, true follows whenever the helper call returns without throwing.
        listener.onSuccess(true);
    }

    // UPDATE VOCABULARY WORD STATUS CLOUD SQLITE
    public void UpdateVocabularyWordStatusCloud(ArrayList<VocabularyWord> listVocabularyCloud,LoadCallBackListenerOut<Boolean> listener){
        DatabaseHelper databaseHelper = new DatabaseHelper(context, new DatabaseHelper.DatabaseHelperListener() {
            @Override
            public void copying(int progress) {

            }

            @Override
            public void startcopy() {

            }

            @Override
            public void finished() {

            }
        });
        databaseHelper.getWritableDatabase();
        // The whole list goes to the helper in one call, and the listener gets true once that call
        // returns.
        databaseHelper.UpdateVocabularyWordStatusCloud(listVocabularyCloud);
        listener.onSuccess(true);
    }

    // DELETE VOCABULARY GROUP SQLITE
    public void DeleteVocabularyGroup(VocabularyGroup group,LoadCallBackListenerOut<Boolean> listener){
        DatabaseHelper databaseHelper = new DatabaseHelper(context, new DatabaseHelper.DatabaseHelperListener() {
            @Override
            public void copying(int progress) {

            }

            @Override
            public void startcopy() {

            }

            @Override
            public void finished() {

            }
        });
        databaseHelper.getWritableDatabase();
        databaseHelper.DeleteVocabularyGroup(group);
        // true follows whenever DeleteVocabularyGroup returns without throwing.
        listener.onSuccess(true);
    }

    // ADD WORD DICTIONARY VOCABULARY SQLITE
    public void AddWordVocabulary(VocabularyWord vocabularyWord,LoadCallBackListenerOut<Boolean> listener){
        DatabaseHelper databaseHelper = new DatabaseHelper(context, new DatabaseHelper.DatabaseHelperListener() {
            @Override
            public void copying(int progress) {

            }

            @Override
            public void startcopy() {

            }

            @Override
            public void finished() {

            }
        });
        SQLiteDatabase db = databaseHelper.getWritableDatabase();
        // The count covers every entry in the group, dictionary and thesaurus alike. COUNT always
        // yields one row, so count is 0 only for an empty group.
        Cursor c = db.rawQuery("SELECT COUNT(id) AS total FROM vocabulary_word WHERE group_id = "+vocabularyWord.getVocabularyGroup().getId()+" LIMIT 1",null);
        int count = 0;
        if (c.moveToFirst() || c.getCount() > 0) {
            count = Integer.parseInt(c.getString(0));
        }
        // The check runs before the insert, so a group holding 200 entries passes and grows to
        // 201. At 201 or more, the listener gets false and nothing is written.
        if(count<=200){
            databaseHelper.AddVocabularyWord(vocabularyWord);
            listener.onSuccess(true);
        }else{
            listener.onSuccess(false);
        }
    }

    // ADD WORD THESAURUS VOCABULARY SQLITE
    public void AddThesaurusVocabulary(VocabularyWord vocabularyWord,LoadCallBackListenerOut<Boolean> listener){
        DatabaseHelper databaseHelper = new DatabaseHelper(context, new DatabaseHelper.DatabaseHelperListener() {
            @Override
            public void copying(int progress) {

            }

            @Override
            public void startcopy() {

            }

            @Override
            public void finished() {

            }
        });
        SQLiteDatabase db = databaseHelper.getWritableDatabase();
        // Shares the 200 limit with AddWordVocabulary, because the count is taken over the whole
        // group regardless of entry type.
        Cursor c = db.rawQuery("SELECT COUNT(id) AS total FROM vocabulary_word WHERE group_id = "+vocabularyWord.getVocabularyGroup().getId()+" LIMIT 1",null);
        int count = 0;
        if (c.moveToFirst() || c.getCount() > 0) {
            count = Integer.parseInt(c.getString(0));
        }
        if(count<=200){
            databaseHelper.AddVocabularyThesaurus(vocabularyWord);
            listener.onSuccess(true);
        }else{
            listener.onSuccess(false);
        }
    }

    // GET LIST VOCABULARY WORD SQLITE
    public void GetListVocabularyWord(VocabularyGroup group,LoadCallBackListenerOut<ArrayList<VocabularyWord>> listener){
        ArrayList<VocabularyWord> ListVocabulary = new ArrayList<VocabularyWord>();
        DatabaseHelper databaseHelper = DatabaseHelper.getInstance(context, new DatabaseHelper.DatabaseHelperListener() {
            @Override
            public void copying(int progress) {

            }

            @Override
            public void startcopy() {

            }

            @Override
            public void finished() {

            }
        });
        SQLiteDatabase db = databaseHelper.getWritableDatabase();
        // Entries come newest first, and for each one a second query below fetches the referenced
        // word or thesaurus row.
        Cursor cursor = db.rawQuery("SELECT id,word_id,thesaurus_id,type,status,cloud_id FROM vocabulary_word WHERE group_id = "+group.getId()+" ORDER BY id DESC",null);
        cursor.moveToFirst();
        try {
            while (cursor.isAfterLast() == false) {
                int id = Integer.parseInt(cursor.getString(0));
                int word_id = Integer.parseInt(cursor.getString(1));
                // Both word_id and thesaurus_id are parsed for every entry whatever its type, so
                // both must hold numbers or the loop stops early with the entries read so far.
                int thesaurus_id = Integer.parseInt(cursor.getString(2));
                String type = cursor.getString(3);
                String status = cursor.getString(4);
                String cloudID = cursor.getString(5);
                // Stays an empty Word for thesaurus entries and for dictionary entries whose word
                // row is not found. thesaurus stays null unless a thesaurus row is found.
                Word oxford = new Word();
                Thesaurus thesaurus = null;
                if(type.equals("dictionary")){
                    // Uses the same columns and decoding as MainInterator.SearchWord, limited to
                    // the one referenced row.
                    Cursor cur = db.rawQuery("SELECT id,word,spelling,ame,status,code,type FROM word WHERE id = "+word_id+" LIMIT 1",null);
                    cur.moveToFirst();
                    if(cur.getCount()>0){
                        int idWord = Integer.parseInt(cur.getString(0));
                        String word = cur.getString(1);
                        String spelling = cur.getString(2);
                        String ame = cur.getString(3);
                        int statusWord = Integer.parseInt(cur.getString(4));
                        String code = cur.getString(5);
                        String wordType = cur.getString(6);
                        spelling = AES256Cipher.AES_Decode(spelling,Contants.KEY_CIPHER);
                        ame = AES256Cipher.AES_Decode(ame,Contants.KEY_CIPHER);
                        code = AES256Cipher.AES_Decode(code,Contants.KEY_CIPHER);
                        wordType = AES256Cipher.AES_Decode(wordType,Contants.KEY_CIPHER);
                        oxford = new Word(idWord,word,code,wordType,"",spelling,"",ame,"","","","","","","","","",statusWord);
                    }
                }else if(type.equals("thesaurus")){
                    Cursor cur = db.rawQuery("SELECT id,word,type,spelling,ame FROM thesaurus WHERE id = "+thesaurus_id+"  LIMIT 1",null);
                    cur.moveToFirst();
                    if(cur.getCount()>0){
                        int idWord = Integer.parseInt(cur.getString(0));
                        String word = cur.getString(1);
                        String wordType = cur.getString(2);
                        String spelling = cur.getString(3);
                        String ame = cur.getString(4);
                        wordType = AES256Cipher.AES_Decode(wordType,Contants.KEY_CIPHER);
                        spelling = AES256Cipher.AES_Decode(spelling,Contants.KEY_CIPHER);
                        ame = AES256Cipher.AES_Decode(ame,Contants.KEY_CIPHER);
                        // Thesaurus fields that are not selected are passed as empty strings, and
                        // the last argument is 0.
                        thesaurus = new Thesaurus(idWord,word,"",wordType,spelling,ame,"",0);
                    }
                }
                // The show value passed is 0 here, whereas GetListVocabularyWordCloud reads it
                // from the table.
                VocabularyWord vocabulary = new VocabularyWord(id,group,oxford,thesaurus,type,0,status,cloudID);
                ListVocabulary.add(vocabulary);
                cursor.moveToNext();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        cursor.close();
        db.close();
        listener.onSuccess(ListVocabulary);
    }

    // DELETE ALL VOCABULARY WORD SQLITE
    public void DeleteAllVocabularyWord(VocabularyGroup group,LoadCallBackListenerOut<Boolean> listener){
        DatabaseHelper databaseHelper = new DatabaseHelper(context, new DatabaseHelper.DatabaseHelperListener() {
            @Override
            public void copying(int progress) {

            }

            @Override
            public void startcopy() {

            }

            @Override
            public void finished() {

            }
        });
        databaseHelper.getWritableDatabase();
        databaseHelper.DeleteVocabularyWord(group);
        // true follows whenever DeleteVocabularyWord returns without throwing.
        listener.onSuccess(true);
    }

    // DELETE VOCABULARY WORD SQLITE
    public void DeleteVocabularyWordId(int wordId,LoadCallBackListenerOut<Boolean> listener){
        DatabaseHelper databaseHelper = new DatabaseHelper(context, new DatabaseHelper.DatabaseHelperListener() {
            @Override
            public void copying(int progress) {

            }

            @Override
            public void startcopy() {

            }

            @Override
            public void finished() {

            }
        });
        databaseHelper.getWritableDatabase();
        databaseHelper.DeleteVocabularyWordID(wordId);
        // true follows whenever DeleteVocabularyWordID returns without throwing.
        listener.onSuccess(true);
    }

    // CHECK GROUP HAVE VOCABULARY WORD SYNCH SQLITE
    public boolean CheckGroupSynWord(VocabularyGroup group){
        boolean isdelete = false;
        DatabaseHelper databaseHelper = DatabaseHelper.getInstance(context, new DatabaseHelper.DatabaseHelperListener() {
            @Override
            public void copying(int progress) {

            }

            @Override
            public void startcopy() {

            }

            @Override
            public void finished() {

            }
        });
        SQLiteDatabase db = databaseHelper.getWritableDatabase();
        // Only whether a row exists matters, so LIMIT 1 stops the scan at the first match.
        Cursor cursor = db.rawQuery("SELECT id,word_id,show,status,cloud_id FROM vocabulary_word WHERE group_id = "+group.getId()+" AND (status != '"+Contants.STATUS_SUCCESS+"' OR status IS NULL ) LIMIT 1",null);
        // moveToFirst is true as soon as one unfinished entry exists; a NULL status counts as
        // unfinished, as in GetListVocabularyWordCloud.
        if(cursor.moveToFirst()||cursor.getCount()>0){
            isdelete = false;
        }else{
            isdelete = true;
        }
        cursor.close();
        db.close();
        return isdelete;
    }

    // GET LIST VOCABULARY WORD CLOUD SQLITE
    public void GetListVocabularyWordCloud(VocabularyGroup group,LoadCallBackListenerOut<ArrayList<VocabularyWord>> listener){
        ArrayList<VocabularyWord> ListVocabulary = new ArrayList<VocabularyWord>();
        DatabaseHelper databaseHelper = DatabaseHelper.getInstance(context, new DatabaseHelper.DatabaseHelperListener() {
            @Override
            public void copying(int progress) {

            }

            @Override
            public void startcopy() {

            }

            @Override
            public void finished() {

            }
        });
        SQLiteDatabase db = databaseHelper.getWritableDatabase();
        // NULL status is listed explicitly because != alone never matches NULL.
        Cursor cursor = db.rawQuery("SELECT id,word_id,thesaurus_id,type,show,status,cloud_id FROM vocabulary_word WHERE group_id = "+group.getId()+" AND (status != '"+Contants.STATUS_SUCCESS+"' OR status IS NULL ) ORDER BY id DESC",null);
        cursor.moveToFirst();
        try {
            while (cursor.isAfterLast() == false) {
                int id = Integer.parseInt(cursor.getString(0));
                int word_id = Integer.parseInt(cursor.getString(1));
                int thesaurus_id = Integer.parseInt(cursor.getString(2));
                String type = cursor.getString(3);
                // show must be numeric here; GetListVocabularyWord does not select it.
                int show = Integer.parseInt(cursor.getString(4));
                String status = cursor.getString(5);
                String cloudID = cursor.getString(6);
                // Exactly one of word and thesaurus is set for the two known types, and an entry
                // of any other type gets both null.
                Word word = null;
                Thesaurus thesaurus = null;
                if(type.equals("dictionary")){
                    word = new Word();
                    word.setId(word_id);
                }else if(type.equals("thesaurus")){
                    thesaurus = new Thesaurus();
                    thesaurus.setId(thesaurus_id);
                }
                VocabularyWord vocabulary = new VocabularyWord(id,group,word,thesaurus,type,show,status,cloudID);
                ListVocabulary.add(vocabulary);
                cursor.moveToNext();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        cursor.close();
        db.close();
        // Called once with whatever was read; the list is empty when every entry in the group has
        // status STATUS_SUCCESS.
        listener.onSuccess(ListVocabulary);
    }
}
