/*
 * Login and Register each put their form fields into a map and hand it to Post. Post queues one
 * Volley POST that carries the fields as the form body and a Bearer header built from
 * Session.getToken. Successful answers pass through untouched, and error answers are turned into a
 * body by ErrorAnswer, so onSuccess is the only listener callback used.
 */
package dictionary.ofamerican.english_premium.model;

import android.content.Context;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import dictionary.ofamerican.english_premium.model.entity.User;
import dictionary.ofamerican.english_premium.utils.App;
import dictionary.ofamerican.english_premium.utils.Contants;
import dictionary.ofamerican.english_premium.utils.Session;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/**
 * Sign-in and sign-up on the server. The raw answer goes to onSuccess on the main thread; the
 * caller parses it and stores the session. A failed request also ends in onSuccess, with
 * {"success":"false","message":...}, so the caller's form is unlocked.
 */
public class AccountInterator {
    private Context context;

    public AccountInterator(Context context) {
        this.context = context;
    }

    public void Login(String email, String password, LoadCallBackListenerOut<String> listener) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("email", email);
        params.put("password", password);
        Post(Contants.API_LOGIN, params, listener);
    }

    /**
     * Only first name, last name and email are taken from user; the password travels as its own
     * argument.
     */
    public void Register(User user, String password, LoadCallBackListenerOut<String> listener) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("firstname", user.getFirstname());
        params.put("lastname", user.getLastname());
        params.put("email", user.getEmail());
        params.put("password", password);
        Post(Contants.API_REGISTER, params, listener);
    }

    private void Post(String url, final Map<String, String> params, final LoadCallBackListenerOut<String> listener) {
        StringRequest stringRequest = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        listener.onSuccess(response);
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // networkResponse is null when no HTTP answer came back, as on a timeout
                        // or a lost connection; otherwise the error body is decoded as UTF-8.
                        listener.onSuccess(ErrorAnswer(error.networkResponse == null ? null
                                : new String(error.networkResponse.data, StandardCharsets.UTF_8)));
                    }
                }) {
            @Override
            protected Map<String, String> getParams() {
                return params;
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<String, String>();
                // The header is built when the request is sent, from whatever token Session holds
                // at that moment, for login too.
                headers.put("Authorization", "Bearer " + Session.getToken(context));
                return headers;
            }
        };
        App.getInstance().addToRequestQueue(stringRequest);
    }

    /**
     * The error body when the server sent a JSON answer with a message, else a failure answer
     * with a generic message.
     */
    static String ErrorAnswer(String body) {
        try {
            // The server's body is kept only if it parses as a JSON object with a message key, so
            // {"success":false,"message":"Wrong password"} passes through unchanged.
            if (body != null && new JSONObject(body).has("message")) {
                return body;
            }
        } catch (JSONException e) {
            // A body that is not JSON, such as an HTML error page, lands here and falls through to
            // the generic answer.
            e.printStackTrace();
        }
        Map<String, String> answer = new HashMap<String, String>();
        // success is stored as the string "false", not as a JSON boolean.
        answer.put("success", "false");
        answer.put("message", "Could not reach the server, please try again");
        return new JSONObject(answer).toString();
    }
}
