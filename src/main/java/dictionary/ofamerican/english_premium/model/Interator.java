/*
 * Base class for the model interactors: its constructor builds a DatabaseHelper with empty
 * listener callbacks and opens a writable database at once, exposing both as public fields that
 * subclasses such as DownloadInterator use for their writes.
 */
package dictionary.ofamerican.english_premium.model;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import dictionary.ofamerican.english_premium.model.database.DatabaseHelper;

public class Interator {
    public SQLiteDatabase db;
    public DatabaseHelper repo;
    public Context context;

    public Interator(Context context) {
        this.context = context;
        repo = new DatabaseHelper(context, new DatabaseHelper.DatabaseHelperListener() {
            @Override
            public void copying(int number) {

            }

            @Override
            public void startcopy() {

            }

            @Override
            public void finished() {

            }
        });
        db = repo.getWritableDatabase();
    }
}
