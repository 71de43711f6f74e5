/*
 * Loads the text of one culture entry and reads or flips its favourite mark, working on the
 * database through repo. WordDetail reads the row's context column first and delivers a non-empty
 * value at once after decoding. An empty value leads, when the network is up, to a POST with the
 * id, word and bearer token. ContentFromResponse turns that answer into text, which is written
 * back to the row when non-empty; it is package-visible and also parses the collocations answer.
 * SetFavourite takes the state CheckFavourite reported to choose between delete and add.
 */
package dictionary.ofamerican.english_premium.model;

import android.content.Context;
import android.database.Cursor;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import dictionary.ofamerican.english_premium.R;
import dictionary.ofamerican.english_premium.model.entity.Culture;
import dictionary.ofamerican.english_premium.utils.AES256Cipher;
import dictionary.ofamerican.english_premium.utils.App;
import dictionary.ofamerican.english_premium.utils.Contants;
import dictionary.ofamerican.english_premium.utils.NetworkUtils;
import dictionary.ofamerican.english_premium.utils.Session;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Culture entry content and favourites, like ThesaurusDetailInterator. Content comes from the
 * culture row; a row without content is fetched from the server and kept in the row.
 */
public class CultureDetailInterator extends Interator {

    public CultureDetailInterator(Context context) {
        super(context);
    }

    /**
     * A local context is delivered before this returns. Otherwise the server's answer arrives later;
     * a failed answer still delivers the entry, with an empty context. With no network only a toast
     * is shown.
     */
    public void WordDetail(final Culture culture, final LoadCallBackListenerOut<Culture> listener) {
        String stored = "";
        Cursor cursor = repo.getWritableDatabase().rawQuery("SELECT context FROM culture WHERE id = ? LIMIT 1", new String[]{culture.getId() + ""});
        // Checking for null lets a never-filled context fall through with stored still "", the
        // same as a missing row, rather than failing on length() below.
        if (cursor.moveToFirst() && cursor.getString(0) != null) {
            stored = cursor.getString(0);
        }
        // The cursor is released before any branch, including the one that waits on the network.
        cursor.close();
        if (stored.length() > 0) {
            try {
                // When decoding throws, stored keeps the raw column text, so plain content saved
                // from a server answer is delivered unchanged.
                stored = AES256Cipher.AES_Decode(stored, Contants.KEY_CIPHER);
            } catch (Exception e) {
                // Content cached from the server is stored plain.
            }
            culture.setContext(stored);
            listener.onSuccess(culture);
        } else if (!NetworkUtils.hasNetWork(context)) {
            Toast.makeText(context, context.getResources().getString(R.string.no_network), Toast.LENGTH_SHORT).show();
        } else {
            StringRequest stringRequest = new StringRequest(Request.Method.POST, Contants.API_CULTURE_CONTENT,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            culture.setContext(ContentFromResponse(response));
                            // Empty text is not saved: a failed parse leaves the row empty, so the
                            // next call goes to the server again.
                            if (culture.getContext().length() > 0) {
                                repo.UpdateContentCulture("culture", culture, "1");
                            }
                            listener.onSuccess(culture);
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            // Cleared so a context from an earlier call on this object does not
                            // show for this entry.
                            culture.setContext("");
                            listener.onSuccess(culture);
                        }
                    }) {
                @Override
                protected Map<String, String> getParams() {
                    Map<String, String> params = new HashMap<String, String>();
                    params.put("id", culture.getId() + "");
                    params.put("word", culture.getWord());
                    return params;
                }

                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    Map<String, String> headers = new HashMap<String, String>();
                    // Read when Volley sends the request, so it picks up whatever token Session
                    // holds by then.
                    headers.put("Authorization", "Bearer " + Session.getToken(context));
                    return headers;
                }
            };
            App.getInstance().addToRequestQueue(stringRequest);
        }
    }

    public void CheckFavourite(int id, LoadCallBackListenerOut<Boolean> listener) {
        Cursor cursor = repo.getWritableDatabase().rawQuery("SELECT id FROM favourite_culture WHERE culture_id = ? LIMIT 1", new String[]{id + ""});
        boolean found = cursor.moveToFirst();
        cursor.close();
        listener.onSuccess(found);
    }

    /**
     * status is the current state: 1 removes the favourite, 0 adds it. The listener gets the state
     * afterwards.
     */
    public void SetFavourite(int id, int status, LoadCallBackListenerOut<Boolean> listener) {
        // Any status other than 1 or 0 leaves the listener uncalled.
        if (status == 1) {
            // A delete result above 0 reports false (no longer a favourite); 0 or less reports
            // true because nothing was removed.
            listener.onSuccess(repo.deleteFavouriteCulture(id) <= 0);
        } else if (status == 0) {
            listener.onSuccess(repo.addFavouriteCulture(id) > 0);
        }
    }

    /**
     * data.context of a {"success":"true","data":{"context":...}} answer, "" for any other answer.
     */
    static String ContentFromResponse(String response) {
        try {
            JSONObject root = new JSONObject(response);
            // success may be the JSON string or the JSON boolean true, since getString turns both
            // into "true"; Boolean.parseBoolean then accepts only "true" in any letter case, so
            // "1" or "yes" gives "".
            if (Boolean.parseBoolean(root.getString("success"))) {
                // A missing data object or context key throws JSONException and ends in the empty
                // result below.
                return root.getJSONObject("data").getString("context");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Callers treat this empty string as "no content" and then skip saving it to the row.
        return "";
    }
}
