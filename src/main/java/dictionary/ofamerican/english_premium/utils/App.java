/*
 * Keeps a static reference to the running Application, set in onCreate, and one Volley request
 * queue that is created on the first addToRequestQueue call from the application context and
 * reused after that.
 */
package dictionary.ofamerican.english_premium.utils;

import android.app.Application;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

/**
 * The application: holds the one Volley request queue that every server call goes through.
 */
public class App extends Application {
    private static App instance;
    private RequestQueue requestQueue;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }

    /**
     * Returns null until onCreate has run.
     */
    public static synchronized App getInstance() {
        return instance;
    }

    public <T> void addToRequestQueue(Request<T> request) {
        // The queue is built on first use from the application context, so it is not tied to any
        // activity.
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(getApplicationContext());
        }
        requestQueue.add(request);
    }
}
