/*
 * Asks the server, with a GET request that carries the stored bearer token, for the package
 * setting of the Android platform, and saves it to Session. The request runs asynchronously
 * through the app-wide Volley queue, so CallSettup returns at once and Session changes only later,
 * when a response with code 1 arrives. Errors and other codes leave the stored value unchanged.
 */
package dictionary.ofamerican.english_premium.model;

import android.content.Context;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import dictionary.ofamerican.english_premium.utils.App;
import dictionary.ofamerican.english_premium.utils.Contants;
import dictionary.ofamerican.english_premium.utils.Session;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * load link pack ở vị trí của server
 */
public class FirstLoadInterator {

    /**
     * Used for Session reads and writes inside the request callbacks, which run after CallSettup
     * has returned.
     */
    private Context context;

    public FirstLoadInterator(Context context) {
        this.context = context;
    }

    public void CallSettup(){
        String url = Contants.API_FIRST_LOAD + "?platform=android";

        // Volley delivers onResponse later, so code that reads the package from Session right
        // after CallSettup may still see the old value.
        StringRequest request = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject object = new JSONObject(response);
                    // The code comes in as a string field and is parsed to an int; only
                    // JSONException is caught, so a non-numeric code is not handled here.
                    int code = Integer.parseInt(object.getString("code"));
                    if(code == 1){
                        // The package string is stored whenever code is 1, and an empty value is
                        // stored as the empty string.
                        String package_data = object.getString("package");
                        if(!package_data.equals("") && package_data.length() > 0){
                            Session.setFirstLoadPackage(context, package_data);
                        }
                        else {
                            Session.setFirstLoadPackage(context, "");
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        }, new Response.ErrorListener() {
            // A failed request does nothing, so the Session value from any earlier load stays in
            // place.
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                // Volley calls getHeaders when it sends the request, so the token is read from
                // Session at that point rather than when CallSettup ran.
                HashMap<String, String> headers = new HashMap<String, String>();
                String token = Session.getToken(context);
                headers.put("Authorization", "Bearer "+token);
                return headers;
            }
        };
        // add request vào volley
        App.getInstance().addToRequestQueue(request);

    }
}
