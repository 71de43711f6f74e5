package dictionary.ofamerican.english_premium.model;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import dictionary.ofamerican.english_premium.model.database.DatabaseHelper;
import dictionary.ofamerican.english_premium.utils.App;
import dictionary.ofamerican.english_premium.utils.Contants;
import dictionary.ofamerican.english_premium.utils.Session;

import org.json.JSONException;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * The app's bearer token. The server's "data" object is stored with Session.setAccessToken, where
 * Session.getToken reads it; oauth2_access_token keeps the token (code) with its expiry time in
 * milliseconds (expires), so a new one is asked for only once the stored one has run out.
 * While the first start's splash is still copying the database on its own thread (Session's
 * copy flag not yet set), the table is left alone: a connection opened then would write into the
 * copy. Each method opens its own helper for that reason.
 */
public class Oauth2AccessTokenInterator {
    private Context context;

    public Oauth2AccessTokenInterator(Context context) {
        this.context = context;
    }

    /**
     * A valid stored token is delivered before this returns; a new one when the server answers.
     * A failed request calls nobody.
     */
    public void GetToken(final LoadCallBackListenerOut<String> listener) {
        String token = Session.getToken(context);
        boolean valid = false;
        if (token.length() > 0 && Session.getDoneCopyDb(context)) {
            SQLiteDatabase database = Helper().getWritableDatabase();
            Cursor cursor = database.rawQuery("SELECT code FROM oauth2_access_token WHERE code = ? AND CAST(expires AS INTEGER) > ? LIMIT 1",
                    new String[]{token, System.currentTimeMillis() + ""});
            valid = cursor.moveToFirst();
            cursor.close();
            database.close();
        }
        if (valid) {
            listener.onSuccess(token);
            return;
        }
        StringRequest stringRequest = new StringRequest(Request.Method.POST, Contants.API_ACCESS_TOKEN,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject root = new JSONObject(response);
                            if (Boolean.parseBoolean(root.getString("success"))) {
                                JSONObject data = root.getJSONObject("data");
                                String accessToken = data.getString("access_token");
                                long expires = System.currentTimeMillis() + data.getLong("expires_in") * 1000;
                                Session.setAccessToken(context, data.toString());
                                if (Session.getDoneCopyDb(context)) {
                                    SaveToken(accessToken, expires);
                                }
                                listener.onSuccess(accessToken);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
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
                params.put("grant_type", "client_credentials");
                params.put("client_id", context.getPackageName());
                return params;
            }
        };
        App.getInstance().addToRequestQueue(stringRequest);
    }

    private void SaveToken(String accessToken, long expires) {
        SQLiteDatabase database = Helper().getWritableDatabase();
        database.delete("oauth2_access_token", null, null);
        ContentValues values = new ContentValues();
        values.put("expires", expires + "");
        values.put("code", accessToken);
        values.put("created", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date()));
        database.insert("oauth2_access_token", null, values);
        database.close();
    }

    private DatabaseHelper Helper() {
        return new DatabaseHelper(context, new DatabaseHelper.DatabaseHelperListener() {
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
    }
}
