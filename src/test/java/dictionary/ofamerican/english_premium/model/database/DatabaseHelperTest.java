/*
 * Checks DatabaseHelper's first-start copy of the bundled database and that a second start keeps
 * user data. Each helper is built on its own thread and joined, with a listener counting startcopy
 * and finished calls. After the first start, the rows are compared with data/sample.json:
 * unfetched words, schema version 2, an encrypted lookup key and an entry stored without content.
 * Every listed user table must exist with exactly its CREATE statement and hold no rows. A
 * favourite is then added, and a second helper must report no copy, still finish and keep that
 * row.
 */
package dictionary.ofamerican.english_premium.model.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

import dictionary.ofamerican.english_premium.utils.AES256Cipher;
import dictionary.ofamerican.english_premium.utils.Contants;

@RunWith(RobolectricTestRunner.class)
public class DatabaseHelperTest {

    /**
     * Counts only starts and finishes; progress percentages are ignored.
     */
    static class Listener extends DatabaseHelper.DatabaseHelperListener {
        int started;
        int finished;

        @Override
        public void startcopy() {
            started++;
        }

        @Override
        public void copying(int percent) {
        }

        @Override
        public void finished() {
            finished++;
        }
    }

    private DatabaseHelper start(Context context, Listener listener) throws InterruptedException {
        DatabaseHelper[] helper = new DatabaseHelper[1];
        // Joining the thread means the constructor's copy and its listener calls are over when
        // start returns; the array carries the helper out of the lambda.
        Thread copythread = new Thread(() -> helper[0] = new DatabaseHelper(context, listener));
        copythread.start();
        copythread.join();
        return helper[0];
    }

    private static String text(SQLiteDatabase db, String sql, String... args) {
        try (Cursor cursor = db.rawQuery(sql, args)) {
            // Yields the first column of the first row, or null when the query returns no rows.
            return cursor.moveToFirst() ? cursor.getString(0) : null;
        }
    }

    @Test
    public void firstStartCopiesTheAssetAndALaterStartKeepsTheUsersRows() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        JSONObject sample = new JSONObject(new String(Files.readAllBytes(Paths.get("data/sample.json")), StandardCharsets.UTF_8));

        Listener first = new Listener();
        DatabaseHelper helper = start(context, first);
        assertEquals(1, first.started);
        assertEquals(1, first.finished);
        JSONArray words = sample.getJSONArray("word");
        // Counts sample words whose status is 0; for example, three such words out of ten means
        // ListWordNoStatus must return 3.
        int unfetched = 0;
        for (int i = 0; i < words.length(); i++) {
            unfetched += words.getJSONObject(i).getInt("status") == 0 ? 1 : 0;
        }
        assertEquals(unfetched, helper.ListWordNoStatus().size());

        SQLiteDatabase db = helper.getReadableDatabase();
        assertEquals(2, db.getVersion());
        // The code column holds the word encrypted with AES256Cipher and Contants.KEY_CIPHER,
        // trimmed, so the lookup encodes the plain word the same way before matching.
        assertEquals("apple", text(db, "SELECT word FROM word WHERE code = ?", AES256Cipher.AES_Encode("apple", Contants.KEY_CIPHER).trim()));
        // The id listed under _server_only names an entry whose context is stored empty, the kind
        // whose detail comes from the server.
        assertEquals("", text(db, "SELECT context FROM word WHERE id = ?",
                sample.getJSONObject("_server_only").getJSONArray("word").getString(0)));
        for (String ddl : new String[]{DatabaseHelper.CREATE_TABLE_OAUTH2_ACCESS_TOKEN, DatabaseHelper.CREATE_TABLE_FAVOURITE_ES,
                DatabaseHelper.CREATE_TABLE_FAVOURITE_SE, DatabaseHelper.CREATE_TABLE_HISTORY, DatabaseHelper.CREATE_TABLE_RECENT_ES,
                DatabaseHelper.CREATE_TABLE_RECENT_SE, DatabaseHelper.CREATE_TABLE_ADS, DatabaseHelper.CREATE_TABLE_RECORD,
                DatabaseHelper.CREATE_TABLE_HITS, DatabaseHelper.CREATE_TABLE_FAVOURITE_CULTURE, DatabaseHelper.CREATE_TABLE_FAVOURITE_THESAURUS,
                DatabaseHelper.CREATE_TABLE_FAVOURITE_COLLOCATIONS, DatabaseHelper.CREATE_TABLE_RECENT_COLLOCATIONS,
                DatabaseHelper.CREATE_TABLE_GROUP_VOCABULARY, DatabaseHelper.CREATE_TABLE_WORD_VOCABULARY, DatabaseHelper.CREATE_TABLE_NOTE,
                DatabaseHelper.CREATE_TABLE_DOWNLOAD}) {
            // The table name is the text between "CREATE TABLE " and the first parenthesis; for
            // example, "CREATE TABLE note(" gives "note".
            String table = ddl.substring("CREATE TABLE ".length(), ddl.indexOf('('));
            // sqlite_master keeps each statement without its trailing semicolon, so one final ";"
            // is stripped from the constant before comparing.
            assertEquals(ddl.replaceAll(";$", ""), text(db, "SELECT sql FROM sqlite_master WHERE name = ?", table));
            // COUNT(*) is read through getString, hence the expected "0".
            assertEquals("0", text(db, "SELECT COUNT(*) FROM " + table));
        }
        db.close();

        // A user row written after the first start must survive the next one.
        assertTrue(helper.addFavouriteThesaurus(3) > 0);

        Listener second = new Listener();
        DatabaseHelper again = start(context, second);
        // No startcopy on the second start shows the existing file was kept, while finished still
        // fires once.
        assertEquals(0, second.started);
        assertEquals(1, second.finished);
        assertEquals("3", text(again.getReadableDatabase(), "SELECT thesaurus_id FROM favourite_thesaurus"));
    }
}
