/*
 * Loads and saves the data behind a word's detail view: its details, its Oxford text, lookups by
 * code or by word, topics and topic word lists, favourites, and record rows with their files. Most
 * methods open the database through a new DatabaseHelper whose listener does nothing, run one
 * query, decode columns with AES256Cipher and Contants.KEY_CIPHER, and pass the result to a
 * LoadCallBackListenerOut. Lookups by code first encrypt the plain code, because the code columns
 * hold cipher text, and then decode what they read back. WordDetail tries GetContextFileTxt, then
 * the word table, then a Volley POST. WordDetailOxford tries only the table and then the API, and
 * passes the API result to UpdateContentOxford.
 */
package dictionary.ofamerican.english_premium.model;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import dictionary.ofamerican.english_premium.R;
import dictionary.ofamerican.english_premium.model.database.DatabaseHelper;
import dictionary.ofamerican.english_premium.model.entity.Download;
import dictionary.ofamerican.english_premium.model.entity.Record;
import dictionary.ofamerican.english_premium.model.entity.Topic;
import dictionary.ofamerican.english_premium.model.entity.TopicWord;
import dictionary.ofamerican.english_premium.model.entity.Word;
import dictionary.ofamerican.english_premium.utils.AES256Cipher;
import dictionary.ofamerican.english_premium.utils.App;
import dictionary.ofamerican.english_premium.utils.Contants;
import dictionary.ofamerican.english_premium.utils.NetworkUtils;
import dictionary.ofamerican.english_premium.utils.Session;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WordDetailInterator extends Interator {
    /**
     * The Context given to the constructor; each method builds its database helper, Session reads
     * and network check from it.
     */
    private Context context;

    public WordDetailInterator(Context context) {
        super(context);
        this.context = context;
    }

    /**
     * Fills the word's details from three sources, in order. First the downloaded file, when the
     * download status is "success". Then the local word row, if its context is non-empty. Last,
     * the API. File and database results are delivered before this method returns, while the API
     * result arrives later through Volley. With no network, the listener's onErrorNoNetwork is
     * called.
     */
    @SuppressWarnings("all")
    public void WordDetail(final Download download,final Word word, final LoadCallBackListenerOut<Word> listener) {
        // Each call builds a new DatabaseHelper whose callbacks do nothing, and
        // getWritableDatabase opens the handle the queries below use; most methods in this class
        // repeat this pattern.
        SQLiteDatabase db = new DatabaseHelper(context, new DatabaseHelper.DatabaseHelperListener() {
            @Override
            public void copying(int percent) {

            }

            @Override
            public void finished() {

            }

            @Override
            public void startcopy() {

            }
        }).getWritableDatabase();
        Word word1 = null;
        // The file source is tried only for a non-null download whose status is exactly "success";
        // otherwise word1 stays null and the database is tried next.
        if(download!=null){
            if(download.getStatus().equals("success")){
                word1 = GetContextFileTxt(download,word);
            }
        }

        // GetContextFileTxt returns the same Word it was given whenever its inner steps finish,
        // even when no file or entry matched, so the non-empty context test, not the null test, is
        // what selects the file result; a Word whose context was already filled before the call
        // also passes here.
        if(word1 != null && word1.getContext().length() > 0){
            listener.onSuccess(word1);
        }else{
            // The context != '' filter treats a row whose details are not yet filled as missing,
            // so that word goes on to the network branch instead of returning empty fields.
            Cursor cursor = db.rawQuery("SELECT context,thesaurus,collocation,origin,verb FROM word WHERE id = " + word.getId()+" AND context != '' "+" LIMIT 1",null);
            if (cursor.moveToFirst() && cursor.getCount() != 0) {
                String context = cursor.getString(0);
                String thestaurus = cursor.getString(1);
                String collocatio = cursor.getString(2);
                String origin = cursor.getString(3);
                String verb = cursor.getString(4);
                word.setContext(context);
                word.setThesaurus(thestaurus);
                word.setCollocation(collocatio);
                word.setOrigin(origin);
                word.setVerb(verb);
                listener.onSuccess(word);
            } else if (!NetworkUtils.hasNetWork(context)) {
                listener.onErrorNoNetwork(word);
            } else {
                String URL = Contants.SERVER + "/api/dictionaries/longman-of-american-english-5th/content";
                StringRequest stringRequest = new StringRequest(Request.Method.POST, URL,
                        new Response.Listener<String>() {
                            @Override
                            public void onResponse(String response) {
                                // All five fields start empty, so when success is not true the
                                // listener still gets onSuccess, with every detail overwritten by
                                // an empty string.
                                String context = "";
                                String thestaurus = "";
                                String collocatio = "";
                                String origin = "";
                                String verb = "";

                                try {
                                    JSONObject jsonRootObject = new JSONObject(response);
                                    // The flag is read as a string, so only "true" in any letter
                                    // case counts.
                                    boolean success = Boolean.parseBoolean(jsonRootObject.getString("success"));
                                    if(success){
                                        //Get data object from JSON
                                        JSONObject jsonObject = jsonRootObject.getJSONObject("data");

                                        //Get all the data from JSON object
                                        context = jsonObject.getString("context");
                                        thestaurus = jsonObject.getString("thesaurus");
                                        collocatio = jsonObject.getString("collocation");
                                        origin = jsonObject.getString("origin");
                                        verb = jsonObject.getString("verb");

                                    }

                                } catch (JSONException e) {
                                    // A JSONException stops the reads where it occurs, so fields
                                    // read before it keep their values and later ones stay empty;
                                    // for example, a missing "collocation" key leaves context and
                                    // thesaurus set and collocation, origin and verb empty.
                                    e.printStackTrace();
                                }
                                // The response is written onto the caller's own Word instance, and
                                // that instance is what the listener receives.
                                word.setContext(context);
                                word.setThesaurus(thestaurus);
                                word.setCollocation(collocatio);
                                word.setOrigin(origin);
                                word.setVerb(verb);
                                listener.onSuccess(word);
                            }
                        },
                        new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError error) {
                            }
                        }) {
                    // Volley sends these pairs as the POST form body; code identifies the word and
                    // lang is always "american" here.
                    @Override
                    protected Map<String, String> getParams() {
                        Map<String, String> params = new HashMap<String, String>();
                        params.put("code",word.getCode());
                        params.put("lang","american");
                        return params;
                    }

                    // Volley calls getHeaders when it sends the request, so the bearer token is
                    // read from Session at that point, not when WordDetail is called.
                    @Override
                    public Map<String, String> getHeaders() throws AuthFailureError {
                        Map<String, String> headers = new HashMap<String, String>();
                        headers.put("Content-Type", "application/x-www-form-urlencoded");
                        headers.put("Authorization","Bearer "+ Session.getToken(context));
                        return headers;
                    }
                };

                // Volley delivers onResponse on the main thread by default.
                App.getInstance().addToRequestQueue(stringRequest);
            }
        }
    }

    /**
     * Fills word.oxford from a local row for this id marked dict 'oxford', or else from the API.
     * Offline, a toast with the no_network string is shown and the listener is not called. Unlike
     * WordDetail, the helper object itself is kept, so the response handler can call
     * UpdateContentOxford on it.
     */
    @SuppressWarnings("all")
    public void WordDetailOxford(final Word word, final LoadCallBackListenerOut<Word> listener) {
        final DatabaseHelper db = new DatabaseHelper(context, new DatabaseHelper.DatabaseHelperListener() {
            @Override
            public void copying(int percent) {

            }

            @Override
            public void finished() {

            }

            @Override
            public void startcopy() {

            }
        });
        SQLiteDatabase sqLiteDatabase = db.getWritableDatabase();
        // The dict = 'oxford' condition limits the local hit to rows marked as Oxford entries; any
        // other row for this id falls through to the network branch.
        Cursor cursor = sqLiteDatabase.rawQuery("SELECT oxford FROM word WHERE id = " + word.getId()+" AND dict = 'oxford' LIMIT 1",null);
        if (cursor.moveToFirst() && cursor.getCount() != 0) {
            String oxford = cursor.getString(0);
            word.setOxford(oxford);
            listener.onSuccess(word);
        } else if (!NetworkUtils.hasNetWork(context)) {
            Toast.makeText(context, context.getResources().getString(R.string.no_network), Toast.LENGTH_SHORT).show();
        } else {
            String URL = Contants.API_WORD_DETAIL_OXFORD;
            StringRequest stringRequest = new StringRequest(Request.Method.POST, URL,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            String oxford = "";
                            try {
                                JSONObject jsonRootObject = new JSONObject(response);
                                // The code field is read as a string and parsed to an int; only 1
                                // fills oxford, and any other value delivers an empty string.
                                int code = Integer.parseInt(jsonRootObject.getString("code"));
                                if(code == 1){
                                    //Get data object from JSON
                                    JSONObject jsonObject = jsonRootObject.getJSONObject("data");

                                    //Get all the data from JSON object
                                    oxford = jsonObject.getString("oxford");
                                }

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            word.setOxford(oxford);
                            listener.onSuccess(word);
                            // UpdateContentOxford runs after the listener, with the word as set
                            // above, so it also receives the empty string when the API did not
                            // return code 1.
                            db.UpdateContentOxford("word",word,"1");
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                        }
                    }) {
                @Override
                protected Map<String, String> getParams() {
                    Map<String, String> params = new HashMap<String, String>();
                    params.put("code",word.getCode());
                    params.put("lang","american");
                    return params;
                }

                // Only Authorization is set here; the form encoding for getParams comes from
                // StringRequest's default body content type.
                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    Map<String, String> headers = new HashMap<String, String>();
                    headers.put("Authorization","Bearer "+ Session.getToken(context));
                    return headers;
                }
            };

            App.getInstance().addToRequestQueue(stringRequest);
        }
    }

    /**
     * Looks up one word by its plain code. The code column holds cipher text, so the input is
     * encrypted with the same key before the exact match, and if encryption throws, the plain code
     * is matched as is. When no row is found, the listener gets onSuccess(null) rather than an
     * error.
     */
    public void GetWordCode(String code, final LoadCallBackListenerOut<Word> listener) {
        String encriptCode = code;
        try {
            encriptCode = AES256Cipher.AES_Encode(code,Contants.KEY_CIPHER);
            // The cipher text is trimmed, so any surrounding whitespace from AES_Encode takes no
            // part in the match.
            encriptCode = encriptCode.trim();
        } catch (Exception e) {
            e.printStackTrace();
        }
        DatabaseHelper db = new DatabaseHelper(context, new DatabaseHelper.DatabaseHelperListener() {
            @Override
            public void copying(int percent) {

            }

            @Override
            public void finished() {

            }

            @Override
            public void startcopy() {

            }
        });
        SQLiteDatabase sqLiteDatabase = db.getWritableDatabase();
        Cursor cursor = sqLiteDatabase.rawQuery("SELECT id,word,spelling,ame,status,code,type FROM word WHERE code = ? LIMIT 1",new String[]{encriptCode});
        if (cursor.moveToFirst() && cursor.getCount() != 0) {
            int id = Integer.parseInt(cursor.getString(0));
            String word = cursor.getString(1);
            String spelling = cursor.getString(2);
            String ame = cursor.getString(3);
            int status = Integer.parseInt(cursor.getString(4));
            String codeWord = cursor.getString(5);
            String type = cursor.getString(6);

            // The four decodes run in order inside one try, so a failure leaves that field and
            // every later one as cipher text; for example, if ame fails, spelling is plain but
            // ame, codeWord and type stay encrypted. The word column is never decoded.
            try {
                spelling = AES256Cipher.AES_Decode(spelling, Contants.KEY_CIPHER);
                ame = AES256Cipher.AES_Decode(ame, Contants.KEY_CIPHER);
                codeWord = AES256Cipher.AES_Decode(codeWord, Contants.KEY_CIPHER);
                type = AES256Cipher.AES_Decode(type, Contants.KEY_CIPHER);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The decoded values go into their constructor positions, and every other text
            // argument is an empty string.
            Word word1 = new Word(id,word,codeWord,type,"",spelling,"",ame,"","","","","","","","","",status);
            listener.onSuccess(word1);
        }else{
            listener.onSuccess(null);
        }
    }

    /**
     * Same lookup and decoding as GetWordCode, but matched on the word column through a bound
     * parameter, with the input used as given and not encrypted.
     */
    public void GetOneWord(String word, final LoadCallBackListenerOut<Word> listener) {

        DatabaseHelper db = new DatabaseHelper(context, new DatabaseHelper.DatabaseHelperListener() {
            @Override
            public void copying(int percent) {

            }

            @Override
            public void finished() {

            }

            @Override
            public void startcopy() {

            }
        });
        SQLiteDatabase sqLiteDatabase = db.getWritableDatabase();
        Cursor cursor = sqLiteDatabase.rawQuery("SELECT id,word,spelling,ame,status,code,type FROM word WHERE word = ? LIMIT 1",new String[]{word});
        if (cursor.moveToFirst() && cursor.getCount() != 0) {
            int id = Integer.parseInt(cursor.getString(0));
            String word1 = cursor.getString(1);
            String spelling = cursor.getString(2);
            String ame = cursor.getString(3);
            int status = Integer.parseInt(cursor.getString(4));
            String codeWord = cursor.getString(5);
            String type = cursor.getString(6);

            try {
                spelling = AES256Cipher.AES_Decode(spelling, Contants.KEY_CIPHER);
                ame = AES256Cipher.AES_Decode(ame, Contants.KEY_CIPHER);
                codeWord = AES256Cipher.AES_Decode(codeWord, Contants.KEY_CIPHER);
                type = AES256Cipher.AES_Decode(type, Contants.KEY_CIPHER);
            } catch (Exception e) {
                e.printStackTrace();
            }
            Word word2 = new Word(id,word1,codeWord,type,"",spelling,"",ame,"","","","","","","","","",status);
            listener.onSuccess(word2);
        }else{
            listener.onSuccess(null);
        }
    }

    /**
     * Finds one topic the word belongs to: the first topic_word row for the word id gives a
     * topic_id, which is then looked up in topic. With no topic_word row the listener gets
     * onSuccess(null) at once; a topic_word row whose topic is missing also ends in
     * onSuccess(null), through the still-null topic at the end.
     */
    public void GetOneListWordTopicID(final Word word, final LoadCallBackListenerOut<Topic> listener) {

        SQLiteDatabase sqLiteDatabase = new DatabaseHelper(context, new DatabaseHelper.DatabaseHelperListener() {
            @Override
            public void copying(int percent) {

            }

            @Override
            public void finished() {

            }

            @Override
            public void startcopy() {

            }
        }).getWritableDatabase();
        Cursor cursor = sqLiteDatabase.rawQuery("SELECT id,topic_id FROM topic_word WHERE word_id = " + word.getId()+" LIMIT 1",null);
        Topic topic = null;
        if (cursor.moveToFirst() && cursor.getCount() != 0) {
            Integer id = Integer.parseInt(cursor.getString(0));
            String topic_id = cursor.getString(1);

            Cursor cursor2 = sqLiteDatabase.rawQuery("SELECT id,name,code FROM topic WHERE id = " + Integer.parseInt(topic_id)+" LIMIT 1",null);
            if (cursor2.moveToFirst() && cursor2.getCount() != 0) {
                int tid = Integer.parseInt(cursor2.getString(0));
                String name = cursor2.getString(1);
                String code = cursor2.getString(2);
                try {
                    name = AES256Cipher.AES_Decode(name, Contants.KEY_CIPHER);
                    code = AES256Cipher.AES_Decode(code, Contants.KEY_CIPHER);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // The status argument is fixed at 0 and the fourth argument is empty, because this
                // query reads only id, name and code.
                topic = new Topic(tid,name,code,"",0);
            }
        }else {
            listener.onSuccess(null);
            return;
        }
        listener.onSuccess(topic);
    }

    /**
     * Same encrypt-then-match pattern as GetWordCode, for the topic table; the parameter itself is
     * reassigned, so on an encryption failure the plain code is matched. Name is decoded before
     * code, so a failed name decode leaves code encrypted as well.
     */
    public void GetOneTopic(String code,  final LoadCallBackListenerOut<Topic> listener) {
        try {
            code = AES256Cipher.AES_Encode(code, Contants.KEY_CIPHER);
            code = code.trim();
        } catch (Exception e) {
            e.printStackTrace();
        }

        SQLiteDatabase sqLiteDatabase = new DatabaseHelper(context, new DatabaseHelper.DatabaseHelperListener() {
            @Override
            public void copying(int percent) {

            }

            @Override
            public void finished() {

            }

            @Override
            public void startcopy() {

            }
        }).getWritableDatabase();
        Cursor cursor = sqLiteDatabase.rawQuery("SELECT id,name,code,status FROM topic WHERE code = ? LIMIT 1",new String[]{code});
        if (cursor.moveToFirst() && cursor.getCount() != 0) {
            int id = Integer.parseInt(cursor.getString(0));
            String name = cursor.getString(1);
            String code2 = cursor.getString(2);
            int status = Integer.parseInt(cursor.getString(3));
            try {
                name = AES256Cipher.AES_Decode(name, Contants.KEY_CIPHER);
                code2 = AES256Cipher.AES_Decode(code2, Contants.KEY_CIPHER);
            } catch (Exception e) {
                e.printStackTrace();
            }
            Topic topic = new Topic(id,name,code2,"",status);
            listener.onSuccess(topic);
        }else{
            listener.onSuccess(null);
        }
    }

    /**
     * Lists a topic's words in row order, taking each word's code from the word table through the
     * subquery. A limit of 0 means no LIMIT clause; any other value is appended as is, so 20
     * returns at most 20 rows, and SQLite treats a negative limit as no limit. The listener always
     * gets a list, which is empty when the topic has no rows.
     */
    public void GetListTopicWord(Topic topic, int limit, final LoadCallBackListenerOut<ArrayList<TopicWord>> listener) {
        ArrayList<TopicWord> data = new ArrayList<>();
        SQLiteDatabase sqLiteDatabase = new DatabaseHelper(context, new DatabaseHelper.DatabaseHelperListener() {
            @Override
            public void copying(int percent) {

            }

            @Override
            public void finished() {

            }

            @Override
            public void startcopy() {

            }
        }).getWritableDatabase();
        Cursor cursor = null;
        if(limit !=0 ){
            cursor = sqLiteDatabase.rawQuery("SELECT id,word_id,topic_id,word,status, (SELECT code FROM word WHERE id = word_id) AS code FROM topic_word WHERE topic_id = " + topic.getId()+" LIMIT "+limit,null);
        }else{
            cursor = sqLiteDatabase.rawQuery("SELECT id,word_id,topic_id,word,status, (SELECT code FROM word WHERE id = word_id) AS code FROM topic_word WHERE topic_id = " + topic.getId(),null);
        }

        if(cursor.moveToFirst()){
            while ( ! cursor.isAfterLast()){
                int id = Integer.parseInt(cursor.getString(0));
                int word_id = Integer.parseInt(cursor.getString(1));
                int topic_id = Integer.parseInt(cursor.getString(2));
                String word = cursor.getString(3);
                int status = Integer.parseInt(cursor.getString(4));
                String code = cursor.getString(5);
                try {
                    // Only the code is decoded, while the word text from topic_word is used as
                    // stored; a failed decode keeps that row's cipher text and the loop goes on.
                    code = AES256Cipher.AES_Decode(code, Contants.KEY_CIPHER);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                data.add(new TopicWord(id,word_id,topic_id,"",word,code,status));
                cursor.moveToNext();
            }
        }
        listener.onSuccess(data);
    }

    /**
     * True when at least one favourite row exists for the word: favourite_es while
     * Session.getLangSwitch is "american", favourite_se otherwise. This uses the shared helper
     * from getInstance rather than a new one.
     */
    public void CheckFavourite(final int word_id, final LoadCallBackListenerOut<Boolean> listener) {
        SQLiteDatabase sqLiteDatabase = DatabaseHelper.getInstance(context, new DatabaseHelper.DatabaseHelperListener() {
            @Override
            public void copying(int percent) {

            }

            @Override
            public void finished() {

            }

            @Override
            public void startcopy() {

            }
        }).getWritableDatabase();
        // Session.getLangSwitch is read on every call, so a language switch changes which table is
        // checked without any other state.
        Cursor cursor = Session.getLangSwitch(context).equals("american")
                ? sqLiteDatabase.rawQuery("SELECT id,word_id FROM favourite_es WHERE word_id = " + word_id+" LIMIT 1",null)
                : sqLiteDatabase.rawQuery("SELECT id,word_id FROM favourite_se WHERE word_id = ? LIMIT 1", new String[]{String.valueOf(word_id)});
        if (cursor.moveToFirst() && cursor.getCount() != 0) {
            listener.onSuccess(true);
        }else{
            listener.onSuccess(false);
        }
    }

    /**
     * status is the current state: 1 removes the favourite and 0 adds it. The listener gets the
     * resulting state, so a failed removal reports true and a failed add reports false. Any other
     * status value never calls the listener. lang "american" uses favourite_es, any other value
     * favourite_se.
     */
    public void SetFavourite(String lang, int word_id, int status,final LoadCallBackListenerOut<Boolean> listener) {
        // Only the exact string "american" selects the ES methods; every other value, including
        // other letter cases, goes to the SE ones.
        boolean american = lang.equals("american");
        if(status == 1){
            long isSuccess = american ? repo.deleteFavouriteES(word_id) : repo.deleteFavouriteSE(word_id);
            if(isSuccess > 0){
                listener.onSuccess(false);
            }else{
                listener.onSuccess(true);
            }
        }else if(status == 0) {
            long isSuccess = american ? repo.addFavouriteES(word_id) : repo.addFavouriteSE(word_id);
            if(isSuccess > 0){
                listener.onSuccess(true);
            }else{
                listener.onSuccess(false);
            }
        }
    }

    /**
     * Inserts the record through a new DatabaseHelper, writes the returned row id, narrowed from
     * long to int, onto the same Record and returns it. The getWritableDatabase call opens the
     * database before AddRecord runs, and its handle is not kept.
     */
    public Record AddGhiAm(Record record) {
        DatabaseHelper db = new DatabaseHelper(context, new DatabaseHelper.DatabaseHelperListener() {
            @Override
            public void copying(int percent) {

            }

            @Override
            public void finished() {

            }

            @Override
            public void startcopy() {

            }
        });
        db.getWritableDatabase();
        int idRecordAdd = (int) db.AddRecord(record);
        record.setId(idRecordAdd);
        Log.d("T1","R:"+idRecordAdd);
        return record;
    }

    /**
     * Updates the record through a new DatabaseHelper and returns UpdateRecord's long result
     * narrowed to int; as in AddGhiAm, the opened handle is discarded.
     */
    public int UpdateGhiAm(Record record) {
        DatabaseHelper db = new DatabaseHelper(context, new DatabaseHelper.DatabaseHelperListener() {
            @Override
            public void copying(int percent) {

            }

            @Override
            public void finished() {

            }

            @Override
            public void startcopy() {

            }
        });
        db.getWritableDatabase();
        return (int) db.UpdateRecord(record);
    }

    /**
     * Removes each record row with the given status and, for each row actually deleted, the file
     * at its stored path. The row goes first and the file only when DeleteRecordById returns more
     * than zero, so a row that fails to delete keeps its file. Any exception ends the loop and
     * leaves later rows and files in place.
     */
    public void DeleteGhiAmByStatus(int status) {
        DatabaseHelper db = new DatabaseHelper(context, new DatabaseHelper.DatabaseHelperListener() {
            @Override
            public void copying(int percent) {

            }

            @Override
            public void finished() {

            }

            @Override
            public void startcopy() {

            }
        });
        SQLiteDatabase sqLiteDatabase = db.getWritableDatabase();
        Cursor cursor = sqLiteDatabase.rawQuery("SELECT id,name,path FROM record WHERE status = " + status,null);
        if(cursor.moveToFirst()){
            try {
                while ( ! cursor.isAfterLast()){
                    int id = Integer.parseInt(cursor.getString(0));
                    String name = cursor.getString(1);
                    String path = cursor.getString(2);
                    long isSuccess = db.DeleteRecordById(id);
                    if(isSuccess > 0){
                        File file = new File(path);
                        if(file.exists()){
                            file.delete();
                        }
                    }
                    cursor.moveToNext();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Single-record form of the same rule, through the inherited repo: the file at
     * record.getPath() is removed only after the row delete returns more than zero.
     */
    public void DeleteGhiAmById(Record record) {
        long isSuccess = repo.DeleteRecordById(record.getId());

        if(isSuccess > 0){
            File file = new File(record.getPath());
            if(file.exists()){
                file.delete();
            }
        }
    }

    /**
     * Reads the word's details from a downloaded JSON file under download.getPath() and
     * download.getFolder(). It tries dictionary_<id>.txt first, then a bucket file named for the
     * next multiple of 100 above the id. It returns the same Word it was given, filled when an
     * entry matches and unchanged otherwise; null comes back only from an exception outside the
     * inner try.
     */
    public Word GetContextFileTxt(Download download, Word word){
        boolean check = true;
        Word word1 = null;
        // Decimal digits of the id from the ones place up, used to build the bucket name; for id
        // 12345 they are 5, 4, 3, 2 and 1.
        int id_0 = word.getId() % 10;
        int id_1 = word.getId() / 10 % 10;
        int id_2 = word.getId() / 100 % 10;
        int id_3 = word.getId() / 1000 % 10;
        int id_4 = word.getId() / 10000 % 10;
        try{
            File file = new File(download.getPath()+"/"+download.getFolder()+"/dictionary_"+word.getId()+".txt");
            if(!file.exists()){
                Log.d("T11","ID:"+word.getId());
                String id = "";
                String idStr = word.getId()+"";
                int length = idStr.length();
                Log.d("T11","L:"+length);
                // Ids of one or two digits all map to bucket 100.
                if(length <= 2){
                    id += "100";
                }
                // For three digits the bucket is the hundreds digit plus one, followed by 00, so
                // id 345 gives 400.
                if (length == 3){
                    id += (id_2+1) + "" + "00";
                } else if(length == 4){
                    // Four digits give the next hundred, carrying when the hundreds digit is 9:
                    // 1234 gives 1300, 1950 gives 2000, 9234 gives 9300 and 9950 gives 10000.
                    if(id_2 == 9 || id_3 == 9){
                        //Xử lý ghép
                        if(id_2 == 9 && id_3 == 9){
                            id += (id_3+1) + "" + "000";
                        }else if(id_3 != 9 && id_2 == 9){
                            id += (id_3+1) + "" + "000";
                        }else{
                            id += Integer.toString(id_3) + (id_2+1) + "" + "00";
                        }
                    }else{
                        id += Integer.toString(id_3) + (id_2+1) + "" + "00";
                    }

                } else if(length == 5){
                    // Five digits follow the same rule, carrying up through the ten-thousands:
                    // 12345 gives 12400, 12950 gives 13000, 19345 gives 19400, 19950 gives 20000
                    // and 99950 gives 100000.
                    if(id_2 == 9 || id_3 == 9){
                        //Xử lý ghép
                        if(id_2 == 9 && id_3 != 9){
                            id += Integer.toString(id_4) + (id_3+1) + "" + "000";
                        } else if(id_3 == 9 && id_2 != 9){
                            id += Integer.toString(id_4) + Integer.toString(id_3) + (id_2+1) + "" + "00";
                        } else if(id_3 == 9 && id_4 != 9 && id_2 == 9){
                            id += (id_4+1) + "" + "0000";
                        } else if(id_3 == 9 && id_4 == 9){
                            id += (id_4+1) + "" + "0000";
                        }
                    }else{
                        id += Integer.toString(id_4) + Integer.toString(id_3) + (id_2+1) + "" + "00";
                    }
                }
                // An id of six or more digits matches none of the branches above, so id stays
                // empty and the name becomes dictionary_.txt.
                String filename = "dictionary_"+id+".txt";
                Log.d("T11","F:"+id);
                Log.d("T11",filename);
                file = new File(download.getPath()+"/"+download.getFolder()+"/"+filename);
                // When the bucket file is missing too, check becomes false and the word is
                // returned without any file being read.
                if(!file.exists()) {
                    check = false;
                    Log.d("T11","NONO");
                }
            }
            if(check == true){
                try {
                    // Entry ids in the file are compared in encrypted form, so the plain numeric
                    // id is encrypted and trimmed to match them.
                    String encriptWord = word.getId() + "";
                    encriptWord = AES256Cipher.AES_Encode(encriptWord, Contants.KEY_CIPHER).trim();
                    //read file
                    String content = "";
                    // Lines are joined with no separator, so the file must parse as one JSON array
                    // once its line breaks are removed.
                    StringBuilder stringBuilder = new StringBuilder();
                    InputStream inputStream = new FileInputStream(file);
                    BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream));
                    while ((content = bufferedReader.readLine()) != null) {
                        stringBuilder.append(content);
                    }
                    content = stringBuilder.toString();
                    JSONArray jsonArray = new JSONArray(content);
                    for (int a=0;a<jsonArray.length();a++){
                        JSONObject jsonObject = jsonArray.getJSONObject(a);
                        String id = jsonObject.getString("id");
                        // The scan stops at the first entry whose id equals the encrypted id; all
                        // five strings are read before any setter runs, so a missing key throws
                        // before the word is touched and leaves it unchanged.
                        if(id.equals(encriptWord)){
                            String context = jsonObject.getString("context");
                            String thesaurus = jsonObject.getString("thesaurus");
                            String collocation = jsonObject.getString("collocation");
                            String origin = jsonObject.getString("origin");
                            // The file uses the key "verbs" where the API response uses "verb";
                            // both end up in setVerb.
                            String verbs = jsonObject.getString("verbs");
                            word.setContext(context);
                            word.setThesaurus(thesaurus);
                            word.setCollocation(collocation);
                            word.setOrigin(origin);
                            word.setVerb(verbs);
                            return word;
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // Reached when no file was found, when no entry matched, or when reading failed inside
            // the inner try; in each case the Word comes back as it was passed in.
            return word;
        } catch (Exception e){
            e.printStackTrace();
        }
        return word1;
    }
}
