/*
 * Updates one word row through DatabaseHelper.UpdateContentOxford, passing the table name "word",
 * a Word holding only the given id, and the value "1". The listener then receives that same
 * id-only Word, synchronously, after the helper and the database handle are closed.
 */
package dictionary.ofamerican.english_premium.model;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import dictionary.ofamerican.english_premium.model.database.DatabaseHelper;
import dictionary.ofamerican.english_premium.model.entity.Word;

public class OxfordInterator {
    private Context context;
    public OxfordInterator(Context context){
        this.context = context;
    }
    // UPDATE OXFORD CONTENT OF WORD ID
    public void UpdateContentOxford(int id,String status,LoadCallBackListenerOut<Word> listenerOut){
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
        // Only the id is set; every other field of this Word keeps its default value.
        Word w = new Word();
        w.setId(id);
        databaseHelper.UpdateContentOxford("word",w,"1");
        databaseHelper.close();
        db.close();
        listenerOut.onSuccess(w);
    }


}
