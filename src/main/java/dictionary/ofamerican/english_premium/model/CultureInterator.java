package dictionary.ofamerican.english_premium.model;

import android.content.Context;
import android.database.Cursor;

import dictionary.ofamerican.english_premium.model.entity.Culture;
import dictionary.ofamerican.english_premium.utils.AES256Cipher;
import dictionary.ofamerican.english_premium.utils.Contants;

import java.util.ArrayList;

/**
 * Lists of the culture table. The word column is plain for LIKE; type and bre are decoded. The
 * context is left empty here and filled by CultureDetailInterator.
 */
public class CultureInterator extends Interator {

    public CultureInterator(Context context) {
        super(context);
    }

    /**
     * type "search" matches word by prefix when filter is "start" and anywhere otherwise, capped
     * at 50 rows; type "top" gives 30 random rows.
     */
    public void SearchWord(String word, String type, String filter, LoadCallBackListenerOut<ArrayList<Culture>> listener) {
        if (type.equals("search")) {
            listener.onSuccess(ListCulture("SELECT id,word,type,bre,status FROM culture WHERE word LIKE ? LIMIT 50",
                    new String[]{(filter.equals("start") ? "" : "%") + word + "%"}));
        } else {
            listener.onSuccess(ListCulture("SELECT id,word,type,bre,status FROM culture ORDER BY RANDOM() LIMIT 30", null));
        }
    }

    /**
     * Newest favourite first. lang does not apply to culture.
     */
    public void GetListFavourite(String lang, LoadCallBackListenerOut<ArrayList<Culture>> listener) {
        listener.onSuccess(ListCulture("SELECT c.id,c.word,c.type,c.bre,c.status FROM culture c JOIN favourite_culture f ON c.id = f.culture_id ORDER BY f.id DESC", null));
    }

    private ArrayList<Culture> ListCulture(String query, String[] args) {
        ArrayList<Culture> list = new ArrayList<>();
        Cursor cursor = repo.getWritableDatabase().rawQuery(query, args);
        try {
            while (cursor.moveToNext()) {
                String wordType = AES256Cipher.AES_Decode(cursor.getString(2), Contants.KEY_CIPHER);
                String bre = AES256Cipher.AES_Decode(cursor.getString(3), Contants.KEY_CIPHER);
                list.add(new Culture(cursor.getInt(0), cursor.getString(1), wordType, bre, "", cursor.getInt(4)));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        cursor.close();
        return list;
    }
}
