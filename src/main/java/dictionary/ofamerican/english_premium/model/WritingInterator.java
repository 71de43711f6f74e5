/*
 * Finds the writing-help entries whose title contains the search text and hands them back with
 * their content decoded, in ascending id order, before the method returns.
 */
package dictionary.ofamerican.english_premium.model;

import android.content.Context;
import android.database.Cursor;

import dictionary.ofamerican.english_premium.model.entity.Writing;
import dictionary.ofamerican.english_premium.utils.AES256Cipher;
import dictionary.ofamerican.english_premium.utils.Contants;

import java.util.ArrayList;

/**
 * The writing-help entries, with their decoded content, in table order.
 */
public class WritingInterator extends Interator {

    public WritingInterator(Context context) {
        super(context);
    }

    /**
     * Entries whose title contains word; "" gives every entry.
     */
    public void SearchWord(String word, LoadCallBackListenerOut<ArrayList<Writing>> listener) {
        ArrayList<Writing> list = new ArrayList<>();
        // word is placed inside a %...% pattern, so any % or _ it contains also acts as a
        // wildcard.
        Cursor cursor = repo.getWritableDatabase().rawQuery("SELECT id,word,context FROM writing WHERE word LIKE ? ORDER BY id", new String[]{"%" + word + "%"});
        try {
            while (cursor.moveToNext()) {
                // If one row fails to decode, the loop stops, and the entries read before it are
                // still delivered.
                list.add(new Writing(cursor.getInt(0), cursor.getString(1), AES256Cipher.AES_Decode(cursor.getString(2), Contants.KEY_CIPHER)));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        cursor.close();
        listener.onSuccess(list);
    }
}
