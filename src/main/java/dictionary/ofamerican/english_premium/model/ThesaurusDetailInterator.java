/*
 * Looks up the stored text of one thesaurus entry, decrypting it, and reads or changes whether an
 * entry is a favourite. Each method reports back through a LoadCallBackListenerOut on the calling
 * thread. The favourite check reads the favourite_thesaurus table directly, while adding and
 * removing favourites go through the inherited repo.
 */
package dictionary.ofamerican.english_premium.model;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import dictionary.ofamerican.english_premium.model.database.DatabaseHelper;
import dictionary.ofamerican.english_premium.model.entity.Thesaurus;
import dictionary.ofamerican.english_premium.utils.AES256Cipher;
import dictionary.ofamerican.english_premium.utils.Contants;

import java.util.ArrayList;

public class ThesaurusDetailInterator extends Interator {

    private Context context;
    public ThesaurusDetailInterator(Context context) {
        super(context);
        this.context = context;
    }
    
    /**
     * Fills in the entry's context from the thesaurus row with the same id and passes the same
     * Thesaurus object back. When no row matches, the listener is never called, so callers must
     * not wait on it.
     */
    public void ThesaurusWordDetail(Thesaurus word, LoadCallBackListenerOut<Thesaurus> listener) {
        ArrayList<Thesaurus> thesauruses = new ArrayList<>();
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
        // A new helper is built for each call and closed at the end, unlike the shared getInstance
        // helper used by CheckFavourite.
        SQLiteDatabase database = databaseHelper.getWritableDatabase();
        Cursor cursor = database.rawQuery("SELECT " + "context" + " FROM " + "thesaurus" + " WHERE id = " + word.getId() + "  LIMIT 1", null);
        if (cursor.moveToFirst() && cursor.getCount() != 0) {
            String context2 = cursor.getString(0);
            try {
                // If decoding throws, context2 keeps the stored text and that text is what gets
                // set on the word.
                context2 = AES256Cipher.AES_Decode(context2, Contants.KEY_CIPHER);
            } catch (Exception e) {
            }
            word.setContext(context2);
            listener.onSuccess(word);
        }
        cursor.close();
        databaseHelper.close();
    }
    
    /**
     * Reports true when at least one favourite_thesaurus row points at the given thesaurus id, and
     * false otherwise, including when the table is empty.
     */
    public void CheckFavourite(int idthesaurusword, LoadCallBackListenerOut<Boolean> listener) {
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
        Cursor cursor = database.rawQuery("SELECT id,thesaurus_id FROM " + "favourite_thesaurus" + " WHERE thesaurus_id = " + idthesaurusword + " LIMIT 1", null);
        if (cursor.moveToFirst() && cursor.getCount() != 0) {
            listener.onSuccess(true);
        } else {
            listener.onSuccess(false);
        }
    }
    
    /**
     * fa 1 removes the favourite and fa 0 adds it; any other value returns without calling the
     * listener. The result is true when delete returns zero or less, or when add returns a
     * positive number.
     */
    public void SetFavourite(int id, int fa, LoadCallBackListenerOut<Boolean> listener) {
        if (fa == 1) {
            listener.onSuccess(repo.deleteFavouriteThesaurus(id) <= 0 ? true : false);
        } else if (fa == 0) {
            listener.onSuccess( repo.addFavouriteThesaurus(id) > 0 ? true : false);
        }
    }
}
