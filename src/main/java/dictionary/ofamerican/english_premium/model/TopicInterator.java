/*
 * Loads the list of topics and the words linked to one topic from the app's SQLite database,
 * decrypting the stored fields. Each method opens its own DatabaseHelper, reads every row of its
 * query into entities, closes the database and then passes the list to the listener.
 */
package dictionary.ofamerican.english_premium.model;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import dictionary.ofamerican.english_premium.model.database.DatabaseHelper;
import dictionary.ofamerican.english_premium.model.entity.Topic;
import dictionary.ofamerican.english_premium.model.entity.Word;
import dictionary.ofamerican.english_premium.utils.AES256Cipher;
import dictionary.ofamerican.english_premium.utils.Contants;

import java.util.ArrayList;

public class TopicInterator extends Interator  {

    private Context context;
    public TopicInterator(Context context) {
        super(context);
        this.context = context;
    }
    
    /**
     * Every topic row is returned with its name and code decrypted, an empty image string and a
     * saved amount of 0.
     */
    public void GetListAllTopic(LoadCallBackListenerOut<ArrayList<Topic>> listener) {
        SQLiteDatabase database = new DatabaseHelper(context, new DatabaseHelper.DatabaseHelperListener() {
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
        ArrayList<Topic> topicArrayList = new ArrayList<>();
        Cursor cursor = database.rawQuery("SELECT " + "id" + ",name," + "code" + " FROM " + "topic", null);
        cursor.moveToFirst();
        // Decode failures are caught inside the loop, so the row is still added. If name decodes
        // but code then fails, the topic keeps the decoded name and the raw code. A non-numeric id
        // is not caught here, and it escapes before the listener is called.
        while (!cursor.isAfterLast()) {
            int topicID = Integer.parseInt(cursor.getString(0));
            String name = cursor.getString(1);
            String code = cursor.getString(2);
            String imgs = "";
            int saveamount = 0;
            try {
                name = AES256Cipher.AES_Decode(name, Contants.KEY_CIPHER);
                code = AES256Cipher.AES_Decode(code, Contants.KEY_CIPHER);
            } catch (Exception e) {
                e.printStackTrace();
            }
            Topic topic = new Topic(topicID, name, code, imgs, saveamount);
            topicArrayList.add(topic);
            cursor.moveToNext();
        }
        cursor.close();
        database.close();
        listener.onSuccess(topicArrayList);
    }
    
    /**
     * Walks the topic_word links for this topic id and joins each one to its word row. Because the
     * join is LEFT OUTER, a link with no matching word comes back with a null w.id.
     */
    public void GetListWordTopic(final Topic topic, LoadCallBackListenerOut<ArrayList<Word>> listener) {
        SQLiteDatabase database = new DatabaseHelper(context, new DatabaseHelper.DatabaseHelperListener() {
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
        ArrayList<Word> wordTopicArrayList = new ArrayList<>();
        Cursor cursor = database.rawQuery("SELECT " +
                        "w." + "id" +
                        ",w." + "word" +
                        ",w." + "spelling" +
                        ",w." + "ame" +
                        ",w." + "type" +
                        ",w." + "imgs" +
                        ",w." + "code" +
                        " FROM " + "topic_word" + " AS tw LEFT OUTER JOIN " + "word" + " AS w " +
                        "ON tw." + "word_id" + " = w." + "id" + " " +
                        "WHERE " + "topic_id" + " =" + topic.getId()
                , null);
        cursor.moveToFirst();
        try {
            while (!cursor.isAfterLast()) {
                // A null or non-numeric id makes Integer.parseInt throw, and the catch below then
                // ends the list at that row.
                int wordID = Integer.parseInt(cursor.getString(0));
                String word = cursor.getString(1);
                String spelling = cursor.getString(2);
                String ame = cursor.getString(3);
                String type = cursor.getString(4);
                String imgs = cursor.getString(5);
                String code = cursor.getString(6);
                spelling = AES256Cipher.AES_Decode(spelling, Contants.KEY_CIPHER);
                ame = AES256Cipher.AES_Decode(ame, Contants.KEY_CIPHER);
                type = AES256Cipher.AES_Decode(type, Contants.KEY_CIPHER);
                code = AES256Cipher.AES_Decode(code, Contants.KEY_CIPHER);
                imgs = AES256Cipher.AES_Decode(imgs, Contants.KEY_CIPHER);
                // Only id, word, code, type, spelling, ame and imgs are filled. All other text
                // fields are empty and the final number is 0.
                Word wordobject = new Word(wordID, word, code, type, "", spelling, "", ame, "", "", imgs, "", "", "", "", "", "", 0);
                wordTopicArrayList.add(wordobject);
                cursor.moveToNext();
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        cursor.close();
        database.close();
        listener.onSuccess(wordTopicArrayList);
    }
    
}
