/*
 * Gives the app two data sources: a version check against the remote server and word lookups in
 * the local SQLite word table. CheckVersion only queues an authenticated Volley GET through the
 * application's request queue, and the raw response body reaches the listener later. SearchWord
 * and SearchWordTab instead run their queries synchronously and call their listeners before
 * returning. Both search methods decode the encrypted columns with AES256Cipher and the shared
 * cipher key before building Word objects, and each opens and closes the database itself, so
 * callers only supply a Context.
 */
package dictionary.ofamerican.english_premium.model;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.android.volley.AuthFailureError;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import dictionary.ofamerican.english_premium.model.database.DatabaseHelper;
import dictionary.ofamerican.english_premium.model.entity.Word;
import dictionary.ofamerican.english_premium.utils.AES256Cipher;
import dictionary.ofamerican.english_premium.utils.App;
import dictionary.ofamerican.english_premium.utils.Contants;
import dictionary.ofamerican.english_premium.utils.Session;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class MainInterator {
    /**
     * Used both to reach the database helper and to read the session token for request headers; it
     * is kept for the lifetime of this object.
     */
    private Context context;
    public MainInterator(Context context) {
        this.context = context;
    }

    /**
     * Asks the server about the given app version, and onSuccess receives the response string
     * unparsed. The error listener below is empty, so a failed request never reaches the listener.
     */
    public void CheckVersion(String version,final LoadCallBackListenerOut<String> listener){
        // The version is appended without URL encoding, so it must already be URL-safe; for
        // example "1.0.3" yields app_version=1.0.3 on the query string.
        String url = Contants.SERVER + "/api/dictionaries/longman-of-american-english-5th/version-premium?os_version=android&app_version="+version;
        StringRequest stringRequest = new StringRequest(StringRequest.Method.GET, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        listener.onSuccess(response);
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {

                    }
                }
        ) {
            @Override
            public Map<String,String> getHeaders() throws AuthFailureError {
                // Headers are built when Volley sends the request, so the bearer token is read
                // from Session at that moment rather than when CheckVersion was called.
                Map<String,String> params = new HashMap<String, String>();
                params.put("Authorization", "Bearer "+Session.getToken(context));
                return params;
            }
        };
        // The call only queues the request and returns at once; the response arrives later through
        // the callbacks above.
        App.getInstance().addToRequestQueue(stringRequest);
    }
    /**
     * With type "search", filter "start" gives a prefix match and any other filter gives a substring
     * match, capped at 50 rows. With type "top" it returns 30 random rows. The listener is called
     * before this method returns.
     */
    public void SearchWord(String keyword,String type,String filter,LoadCallBackListenerOut<ArrayList<Word>> listener){
        ArrayList<Word> ListWord = new ArrayList<Word>();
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
        String Query = "";
        String[] args = null;
        if(type.equals("search")){
            if(filter.equals("start")){
                Query = "SELECT id,word,spelling,ame,status,code,type FROM word WHERE word LIKE ? LIMIT 50";
                // Prefix pattern: keyword "ab" becomes "ab%", matching "abandon" but not "cab".
                // Because the keyword is bound as an argument, quotes in it need no escaping, but
                // a % or _ typed by the user still acts as a LIKE wildcard.
                args = new String[]{keyword+"%"};
            }else{
                Query = "SELECT id,word,spelling,ame,status,code,type FROM word WHERE word LIKE ? LIMIT 50";
                // Substring pattern: "ab" becomes "%ab%", so "cab" matches as well as "abandon".
                args = new String[]{"%"+keyword+"%"};
            }
        }else if(type.equals("top")){
            // Leaves out rows whose imgs column equals one fixed stored value and draws 30 rows in
            // random order, so two calls usually return different lists. No argument is bound
            // here, so args stays null.
            Query = "SELECT id,word,spelling,ame,status,code,type FROM word WHERE imgs != 'LG9XaIOBL32zG9QraPBjIw==' ORDER BY RANDOM() LIMIT 30";
        }
        Cursor cursor = db.rawQuery(Query,args);
        // On an empty result moveToFirst leaves the cursor past the last row, so the loop runs
        // zero times and the listener gets an empty list.
        cursor.moveToFirst();
        try {
            while (cursor.isAfterLast() == false) {
                // Columns follow the SELECT order: 0 id, 1 word, 2 spelling, 3 ame, 4 status, 5
                // code, 6 type. A non-numeric id or status throws and ends the loop, keeping the
                // rows read so far.
                int idWord = Integer.parseInt(cursor.getString(0));
                String word = cursor.getString(1);
                String spelling = cursor.getString(2);
                String ame = cursor.getString(3);
                int status = Integer.parseInt(cursor.getString(4));
                String code = cursor.getString(5);
                String wordType = cursor.getString(6);
                // The word column is used as stored, while spelling, ame, code and type are
                // decoded with the shared key before use.
                spelling = AES256Cipher.AES_Decode(spelling, Contants.KEY_CIPHER);
                ame = AES256Cipher.AES_Decode(ame, Contants.KEY_CIPHER);
                code = AES256Cipher.AES_Decode(code, Contants.KEY_CIPHER);
                wordType = AES256Cipher.AES_Decode(wordType, Contants.KEY_CIPHER);
                // Fields that are not selected are passed as empty strings; the seventh argument
                // (bre) stays empty here but is filled in SearchWordTab.
                Word entry = new Word(idWord,word,code,wordType,"",spelling,"",ame,"","","","","","","","","",status);
                ListWord.add(entry);
                cursor.moveToNext();
            }
        } catch (Exception ex) {
            // Any failure while reading is only printed, after which the cursor is still closed
            // and the partial list is still delivered.
            ex.printStackTrace();
        }
        cursor.close();
        db.close();
        listener.onSuccess(ListWord);
    }
    /**
     * Matches like SearchWord, but returns up to 250 rows including the bre column, plus a second
     * list of the distinct types among the matching words. Type "start" selects prefix matching
     * and any other value selects substring matching.
     */
    public void SearchWordTab(String keyword,String type,LoadCallBackListener2P<ArrayList<Word>,ArrayList<Word>> listener){
        ArrayList<Word> ListWord = new ArrayList<Word>();
        ArrayList<Word> ListWordType = new ArrayList<Word>();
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
        String Query = "";
        String[] args;
        if(type.equals("start")){
            // The column order differs from SearchWord: bre sits at index 3, which shifts ame,
            // status, code and type one place to the right.
            Query = "SELECT id,word,spelling,bre,ame,status,code,type FROM word WHERE word LIKE ?  LIMIT 250";
            args = new String[]{keyword+"%"};
        }else{
            Query = "SELECT id,word,spelling,bre,ame,status,code,type FROM word WHERE word LIKE ?  LIMIT 250";
            args = new String[]{"%"+keyword+"%"};
        }
        Cursor cursor = db.rawQuery(Query,args);
        cursor.moveToFirst();
        try {
            while (cursor.isAfterLast() == false) {
                int idWord = Integer.parseInt(cursor.getString(0));
                String word = cursor.getString(1);
                String spelling = cursor.getString(2);
                String bre = cursor.getString(3);
                String ame = cursor.getString(4);
                int status = Integer.parseInt(cursor.getString(5));
                String code = cursor.getString(6);
                String wordType = cursor.getString(7);
                spelling = AES256Cipher.AES_Decode(spelling, Contants.KEY_CIPHER);
                bre = AES256Cipher.AES_Decode(bre, Contants.KEY_CIPHER);
                ame = AES256Cipher.AES_Decode(ame, Contants.KEY_CIPHER);
                code = AES256Cipher.AES_Decode(code, Contants.KEY_CIPHER);
                wordType = AES256Cipher.AES_Decode(wordType, Contants.KEY_CIPHER);
                Word entry = new Word(idWord,word,code,wordType,"",spelling,bre,ame,"","","","","","","","","",status);
                ListWord.add(entry);
                cursor.moveToNext();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        if(type.equals("start")){
            // Both branches use the same text; the prefix or substring choice comes from reusing
            // args from the first query. Grouping and DESC ordering act on the stored encrypted
            // type values, so the decoded types need not come out in alphabetical order.
            Query = "SELECT id,type FROM word WHERE word LIKE ? GROUP BY type ORDER BY type DESC";
        }else{
            Query = "SELECT id,type FROM word WHERE word LIKE ? GROUP BY type ORDER BY type DESC";
        }
        Cursor cursors = db.rawQuery(Query, args);
        cursors.moveToFirst();
        // A first entry whose word and type are "All matches" and which has no id always heads the
        // type list, so that list has at least one element even when nothing matches.
        Word w = new Word();
        w.setWord("All matches");
        w.setType("All matches");
        ListWordType.add(w);
        try {
            while (cursors.isAfterLast() == false) {
                // With GROUP BY, a bare id column holds the id of one arbitrary row from the
                // group, not of a particular word.
                int idType = Integer.parseInt(cursors.getString(0));
                String wType = cursors.getString(1);
                wType = AES256Cipher.AES_Decode(wType, Contants.KEY_CIPHER);
                // Types that decode to null or an empty string are left out of the type list,
                // though their words stay in the word list.
                if(wType!=null&&!wType.equals("")){
                    Word wT = new Word();
                    wT.setId(idType);
                    wT.setType(wType);
                    ListWordType.add(wT);
                }
                cursors.moveToNext();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        cursor.close();
        cursors.close();
        db.close();
        // Arguments are passed types first, then words.
        listener.onSuccess(ListWordType,ListWord);
    }
}
