/*
 * Reads test categories, and the tests of one category, from the inherited repo's database. Their
 * text columns are decoded with AES_Decode and Contants.KEY_CIPHER. The finished list is handed to
 * the listener before the method returns.
 */
package dictionary.ofamerican.english_premium.model;

import android.content.Context;
import android.database.Cursor;

import dictionary.ofamerican.english_premium.model.entity.TestCategory;
import dictionary.ofamerican.english_premium.model.entity.TestUnit;
import dictionary.ofamerican.english_premium.utils.AES256Cipher;
import dictionary.ofamerican.english_premium.utils.Contants;

import java.util.ArrayList;

/**
 * The test pages: categories (one tab each) and the tests of a category, names and HTML content
 * decoded.
 */
public class BaiTestInterator extends Interator {

    public BaiTestInterator(Context context) {
        super(context);
    }

    public void GetListTestCategory(LoadCallBackListenerOut<ArrayList<TestCategory>> listener) {
        ArrayList<TestCategory> list = new ArrayList<>();
        Cursor cursor = repo.getWritableDatabase().rawQuery("SELECT id,name FROM test_category ORDER BY id", null);
        try {
            while (cursor.moveToNext()) {
                list.add(new TestCategory(cursor.getInt(0), AES256Cipher.AES_Decode(cursor.getString(1), Contants.KEY_CIPHER)));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        cursor.close();
        listener.onSuccess(list);
    }

    public void GetListTestUnit(TestCategory testCategory, LoadCallBackListenerOut<ArrayList<TestUnit>> listener) {
        ArrayList<TestUnit> list = new ArrayList<>();
        // The category id is bound as a string parameter; tests come back in id order.
        Cursor cursor = repo.getWritableDatabase().rawQuery("SELECT id,category_id,name,content FROM test_unit WHERE category_id = ? ORDER BY id", new String[]{testCategory.getId() + ""});
        try {
            while (cursor.moveToNext()) {
                // Both name and content are decoded; the two ids are taken as stored.
                list.add(new TestUnit(cursor.getInt(0), cursor.getInt(1),
                        AES256Cipher.AES_Decode(cursor.getString(2), Contants.KEY_CIPHER),
                        AES256Cipher.AES_Decode(cursor.getString(3), Contants.KEY_CIPHER)));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        cursor.close();
        listener.onSuccess(list);
    }
}
