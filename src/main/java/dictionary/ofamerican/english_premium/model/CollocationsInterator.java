package dictionary.ofamerican.english_premium.model;

import android.content.Context;
import android.database.Cursor;

import dictionary.ofamerican.english_premium.model.entity.Collocations;
import dictionary.ofamerican.english_premium.utils.AES256Cipher;
import dictionary.ofamerican.english_premium.utils.Contants;

import java.util.ArrayList;

/**
 * Lists of the collocations table. The word column is plain for LIKE; type and bre are decoded. The
 * context is left empty here and filled by CollocationsDetailInterator.
 */
public class CollocationsInterator extends Interator {

    public CollocationsInterator(Context context) {
        super(context);
    }

    /**
     * type "search" matches word by prefix when filter is "start" and anywhere otherwise, capped
     * at 50 rows; type "top" gives 30 random rows.
     */
    public void SearchWord(String word, String type, String filter, LoadCallBackListenerOut<ArrayList<Collocations>> listener) {
        if (type.equals("search")) {
            listener.onSuccess(ListCollocations("SELECT id,word,type,bre,status FROM collocations WHERE word LIKE ? LIMIT 50",
                    new String[]{(filter.equals("start") ? "" : "%") + word + "%"}));
        } else {
            listener.onSuccess(ListCollocations("SELECT id,word,type,bre,status FROM collocations ORDER BY RANDOM() LIMIT 30", null));
        }
    }

    /**
     * Newest favourite first. lang does not apply to collocations.
     */
    public void GetListFavourite(String lang, LoadCallBackListenerOut<ArrayList<Collocations>> listener) {
        listener.onSuccess(ListCollocations("SELECT c.id,c.word,c.type,c.bre,c.status FROM collocations c JOIN favourite_collocations f ON c.id = f.collocations_id ORDER BY f.id DESC", null));
    }

    /**
     * Moves the entry to the top of recent_collocations (delete, then insert with a new highest id).
     */
    public void SaveRecentSearchWord(String word, int id) {
        repo.deleteRecenCollocations(id);
        repo.addRecenCollocations(id);
    }

    private ArrayList<Collocations> ListCollocations(String query, String[] args) {
        ArrayList<Collocations> list = new ArrayList<>();
        Cursor cursor = repo.getWritableDatabase().rawQuery(query, args);
        try {
            while (cursor.moveToNext()) {
                String wordType = AES256Cipher.AES_Decode(cursor.getString(2), Contants.KEY_CIPHER);
                String bre = AES256Cipher.AES_Decode(cursor.getString(3), Contants.KEY_CIPHER);
                list.add(new Collocations(cursor.getInt(0), cursor.getString(1), wordType, bre, "", cursor.getInt(4)));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        cursor.close();
        return list;
    }
}
