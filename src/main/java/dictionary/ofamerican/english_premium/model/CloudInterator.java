/*
 * Talks to the cloud endpoints through UserRequest, which sends form fields and a Bearer header
 * taken from the given User, and stores downloaded groups through the inherited repo. Removals
 * report the server's success flag through SuccessFlag. Uploads go through SaveUpload, which
 * writes the returned cloud ids back into the local rows. Every Volley error becomes
 * onErrorNoNetwork, so onSuccess(false) means the server answered but refused, or answered in an
 * unexpected shape.
 */
package dictionary.ofamerican.english_premium.model;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import dictionary.ofamerican.english_premium.model.entity.User;
import dictionary.ofamerican.english_premium.model.entity.VocabularyGroup;
import dictionary.ofamerican.english_premium.model.entity.VocabularyWord;
import dictionary.ofamerican.english_premium.utils.App;
import dictionary.ofamerican.english_premium.utils.Contants;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * The "my vocabulary" cloud of the signed-in user. Requests carry the user's own access token.
 * Callers run these from AsyncTask.doInBackground; server answers arrive on the main thread, a
 * failed request ends in onErrorNoNetwork.
 */
public class CloudInterator extends Interator {

    public CloudInterator(Context context) {
        super(context);
    }

    /**
     * Hands the raw answer of the group list to onSuccess.
     */
    public void DownSynGroupWord(User user, String package_, String type, final LoadCallBackListenerOut<String> listener) {
        // The builder percent-encodes package and type as query parameters of the groups address.
        String url = Uri.parse(Contants.API_CLOUD_GROUPS).buildUpon()
                .appendQueryParameter("package", package_)
                .appendQueryParameter("type", type).build().toString();
        // A GET with null params, so no form body is sent; only the header is added.
        App.getInstance().addToRequestQueue(new UserRequest(Request.Method.GET, url, user, null,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        listener.onSuccess(response);
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // The error's cause and status are dropped; the listener only learns that
                        // the request failed.
                        listener.onErrorNoNetwork("");
                    }
                }));
    }

    /**
     * Stores a downloaded group and its words. A group already stored with the same cloud_id is
     * reused, so a second download adds only the words it lacks. Calls back once, before returning.
     */
    public void AddVocabularyGroupSyn(VocabularyGroup group, LoadCallBackListenerOut<Boolean> listener) {
        long groupId;
        Cursor cursor = repo.getWritableDatabase().rawQuery("SELECT id FROM vocabulary_group WHERE cloud_id = ? LIMIT 1", new String[]{group.getCloud_id()});
        if (cursor.moveToFirst()) {
            groupId = cursor.getLong(0);
            cursor.close();
        } else {
            cursor.close();
            groupId = repo.AddVocabularyGroup(group);
        }
        // A non-positive id from the insert is taken as failure: onSuccess(false) is called and no
        // word is stored.
        if (groupId <= 0) {
            listener.onSuccess(false);
            return;
        }
        // From here on, the passed group carries the local row id, narrowed to int.
        group.setId((int) groupId);
        for (VocabularyWord vocabularyWord : group.getVocabularyWords()) {
            // Words whose Word has id 0 are stored through AddVocabularyThesaurus, all others
            // through AddVocabularyWord.
            if (vocabularyWord.getWord().getId() != 0) {
                repo.AddVocabularyWord(vocabularyWord);
            } else {
                repo.AddVocabularyThesaurus(vocabularyWord);
            }
        }
        listener.onSuccess(true);
    }

    /**
     * On success the cloud ids the server gave are written to the group and its words, which are
     * marked Contants.STATUS_SUCCESS; then onSuccess(true). A refused upload gives onSuccess(false).
     */
    public void GroupUpload(String json, User user, final LoadCallBackListenerOut<Boolean> listener) {
        Map<String, String> params = new HashMap<String, String>();
        // The whole upload travels as one form field named json.
        params.put("json", json);
        App.getInstance().addToRequestQueue(new UserRequest(Request.Method.POST, Contants.API_CLOUD_GROUP_UPLOAD, user, params,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // Volley delivers responses on the main thread, so SaveUpload's database
                        // writes run there too.
                        listener.onSuccess(SaveUpload(response));
                    }
                },
                BooleanError(listener)));
    }

    /**
     * The request body is the single json field; the answer's success flag decides the callback
     * value.
     */
    public void RemoveGroup(User user, String json, LoadCallBackListenerOut<Boolean> listener) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("json", json);
        App.getInstance().addToRequestQueue(new UserRequest(Request.Method.POST, Contants.API_CLOUD_GROUP_REMOVE, user, params,
                SuccessFlag(listener), BooleanError(listener)));
    }

    /**
     * type is "one" (the listed words) or "all" (every word of the group).
     */
    public void RemoveWord(User user, String json, String type, LoadCallBackListenerOut<Boolean> listener) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("json", json);
        params.put("type", type);
        App.getInstance().addToRequestQueue(new UserRequest(Request.Method.POST, Contants.API_CLOUD_WORD_REMOVE, user, params,
                SuccessFlag(listener), BooleanError(listener)));
    }

    /**
     * Expects
     * {"success":"true","data":{"group":{"uid":…,"cloud_id":…},"data":[{"uid":…,"cloud_id":…},…]}},
     * where each uid is a local row id. Boolean.parseBoolean ignores case, so "TRUE" counts as
     * success and any other text as a refusal.
     */
    boolean SaveUpload(String response) {
        try {
            JSONObject root = new JSONObject(response);
            if (!Boolean.parseBoolean(root.getString("success"))) {
                return false;
            }
            JSONObject data = root.getJSONObject("data");
            JSONObject jsonGroup = data.getJSONObject("group");
            VocabularyGroup group = new VocabularyGroup();
            group.setId(Integer.parseInt(jsonGroup.getString("uid")));
            group.setStatus(Contants.STATUS_SUCCESS);
            group.setCloud_id(jsonGroup.getString("cloud_id"));
            // The group row is updated before the word list is read, so a malformed word entry
            // makes the result false while the group already carries its new status and cloud id.
            repo.UpdateVocabularyGroup(group);
            ArrayList<VocabularyWord> words = new ArrayList<>();
            JSONArray jsonWords = data.getJSONArray("data");
            for (int i = 0; i < jsonWords.length(); i++) {
                VocabularyWord vocabularyWord = new VocabularyWord();
                // A uid that is not an integer, such as "12a", throws NumberFormatException, and
                // the whole save returns false.
                vocabularyWord.setId(Integer.parseInt(jsonWords.getJSONObject(i).getString("uid")));
                vocabularyWord.setStatus(Contants.STATUS_SUCCESS);
                vocabularyWord.setCloud_id(jsonWords.getJSONObject(i).getString("cloud_id"));
                words.add(vocabularyWord);
            }
            // All words are written in one call, after every entry has parsed.
            repo.UpdateVocabularyWordStatusCloud(words);
            return true;
        } catch (JSONException | NumberFormatException e) {
            e.printStackTrace();
            return false;
        }
    }

    private static Response.Listener<String> SuccessFlag(final LoadCallBackListenerOut<Boolean> listener) {
        return new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    // A missing success key or a non-JSON answer throws JSONException and counts
                    // as false.
                    listener.onSuccess(Boolean.parseBoolean(new JSONObject(response).getString("success")));
                } catch (JSONException e) {
                    listener.onSuccess(false);
                }
            }
        };
    }

    private static Response.ErrorListener BooleanError(final LoadCallBackListenerOut<Boolean> listener) {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Transport errors and HTTP errors alike report false through onErrorNoNetwork,
                // which keeps them apart from a refusal, which goes through onSuccess.
                listener.onErrorNoNetwork(false);
            }
        };
    }

    /**
     * A form request sent with "Authorization: Bearer <the user's access token>".
     */
    private static class UserRequest extends StringRequest {
        /**
         * The token is read from this user when Volley asks for headers, at send time.
         */
        private final User user;
        private final Map<String, String> params;

        UserRequest(int method, String url, User user, Map<String, String> params, Response.Listener<String> listener, Response.ErrorListener errorListener) {
            super(method, url, listener, errorListener);
            this.user = user;
            this.params = params;
        }

        @Override
        protected Map<String, String> getParams() {
            // May be null, as for the GET of DownSynGroupWord.
            return params;
        }

        @Override
        public Map<String, String> getHeaders() throws AuthFailureError {
            Map<String, String> headers = new HashMap<String, String>();
            headers.put("Authorization", "Bearer " + user.getToken());
            return headers;
        }
    }
}
