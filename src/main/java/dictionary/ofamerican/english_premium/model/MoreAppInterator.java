/*
 * Fetches the server's list of other applications and turns the JSON reply into MoreApp objects.
 * GetListMoreApp is static and only queues an authenticated Volley GET. The listener is called
 * later: onSuccess after any response body, and onErrorNoNetwork after a transport or HTTP error.
 * Both callbacks receive the same list instance, which is created before the request is sent.
 */
package dictionary.ofamerican.english_premium.model;

import android.content.Context;

import com.android.volley.AuthFailureError;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import dictionary.ofamerican.english_premium.model.entity.MoreApp;
import dictionary.ofamerican.english_premium.utils.App;
import dictionary.ofamerican.english_premium.utils.Contants;
import dictionary.ofamerican.english_premium.utils.Session;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MoreAppInterator {
    public static void GetListMoreApp(final Context context,String status,final LoadCallBackListenerOut<ArrayList<MoreApp>> listener){
        // Created before queuing and captured by both callbacks, so on an error it is passed on
        // still empty.
        ArrayList<MoreApp> listApp = new ArrayList<MoreApp>();
        // status is appended without URL encoding as the type query parameter.
        String url = Contants.SERVER + "/api/moreapp/list?type="+status;
        StringRequest stringRequest = new StringRequest(StringRequest.Method.GET, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject json = new JSONObject(response);
                            // getString renders a JSON boolean as text, so both true and "true"
                            // count as success, and parseBoolean ignores case. Any other value
                            // gives false and leaves the list empty.
                            boolean success = Boolean.parseBoolean(json.getString("success"));
                            if(success){
                                JSONArray data = json.getJSONArray("data");
                                if(data.length()>0){
                                    for (int i = 0; i< data.length(); i++){
                                        JSONObject temp = data.getJSONObject(i);
                                        // id and rate are read as text and then parsed, so both a
                                        // JSON number 12 and the string "12" work.
                                        int id = Integer.parseInt(temp.getString("id"));
                                        String name = temp.getString("name");
                                        String pack = temp.getString("pack");
                                        String image = temp.getString("img");
                                        // The rate field is what gets passed as the MoreApp type
                                        // argument.
                                        int type = Integer.parseInt(temp.getString("rate"));
                                        MoreApp app = new MoreApp(id,name,pack,image,type);
                                        listApp.add(app);
                                    }
                                }
                            }
                        } catch (JSONException e) {
                            // A malformed item stops the loop but keeps the earlier items, and
                            // onSuccess below still runs with that partial list.
                            e.printStackTrace();
                        }
                        listener.onSuccess(listApp);
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        listener.onErrorNoNetwork(listApp);
                    }
                }
        ) {
            @Override
            public Map<String,String> getHeaders() throws AuthFailureError {
                Map<String,String> params = new HashMap<String, String>();
                params.put("Content-Type","application/x-www-form-urlencoded");
                // The token is read from Session when Volley builds the headers, not when
                // GetListMoreApp is called.
                params.put("Authorization", "Bearer "+Session.getToken(context));
                return params;
            }
        };
        App.getInstance().addToRequestQueue(stringRequest);
    }
}
