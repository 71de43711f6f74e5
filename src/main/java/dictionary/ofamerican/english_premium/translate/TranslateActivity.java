/*
 * Lets the user type text, choose a source and target language in two spinners and send it to the
 * server's translate endpoint. The pair lives in Session rather than in fields: onCreate fills
 * both spinners from NAMES and selects the stored pair, the selection listener writes it back as
 * codes, the swap button flips it and reselects, and Translate reads it again to build the POST.
 * The reply is handled by listeners that hide the progress bar and show the translation or a
 * message.
 */
package dictionary.ofamerican.english_premium.translate;

import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import dictionary.ofamerican.english_premium.R;
import dictionary.ofamerican.english_premium.utils.App;
import dictionary.ofamerican.english_premium.utils.Contants;
import dictionary.ofamerican.english_premium.utils.MyActivity;
import dictionary.ofamerican.english_premium.utils.NetworkUtils;
import dictionary.ofamerican.english_premium.utils.Session;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Translates typed text between the language pair kept in Session.getTransSwitch. The pair is
 * saved whenever a spinner changes or the swap button is pressed.
 */
public class TranslateActivity extends MyActivity implements View.OnClickListener {
    RelativeLayout rlTopBar, rlTranslate;
    ImageView ivClose, ivSwitch;
    Spinner spSource, spTarget;
    EditText etText;
    TextView tvResult;
    ProgressBar progressBar;
    /**
     * CODES and NAMES are parallel arrays: spinner position i shows NAMES[i] and stands for
     * CODES[i], so position 2 (Vietnamese) means "vi"; both must keep the same length and order.
     */
    static final String[] CODES = {"en", "th", "vi", "es", "fr", "de", "pt", "ru", "zh", "ja", "ko"};
    static final String[] NAMES = {"English", "Thai", "Vietnamese", "Spanish", "French", "German", "Portuguese", "Russian", "Chinese", "Japanese", "Korean"};
    /**
     * A fixed-size list over CODES, used for indexOf in LoadPair and for get by position in the
     * save listener.
     */
    List<String> codes = Arrays.asList(CODES);

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_translate);
        rlTopBar = (RelativeLayout) findViewById(R.id.rlTopBar);
        rlTranslate = (RelativeLayout) findViewById(R.id.rlTranslate);
        ivClose = (ImageView) findViewById(R.id.ivClose);
        ivSwitch = (ImageView) findViewById(R.id.ivSwitch);
        spSource = (Spinner) findViewById(R.id.spSource);
        spTarget = (Spinner) findViewById(R.id.spTarget);
        etText = (EditText) findViewById(R.id.etText);
        tvResult = (TextView) findViewById(R.id.tvResult);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        ivClose.setOnClickListener(this);
        ivSwitch.setOnClickListener(this);
        rlTranslate.setOnClickListener(this);
        // Color.parseColor throws IllegalArgumentException on a string it cannot parse, so the
        // stored theme value must be a valid color.
        String color = Session.getColorTheme(this);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(Color.parseColor(color));
        }
        rlTopBar.setBackgroundColor(Color.parseColor(color));

        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, NAMES);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spSource.setAdapter(adapter);
        spTarget.setAdapter(adapter);
        // Restores the stored pair into both spinners; a stored code missing from CODES falls back
        // to English.
        LoadPair();
        AdapterView.OnItemSelectedListener saveListener = new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Both spinners share this listener, and it saves the whole pair from both current
                // positions, not only the one that changed; source position 0 and target position
                // 2 store "en" and "vi".
                Session.setTransSwitch(TranslateActivity.this, codes.get(spSource.getSelectedItemPosition()), codes.get(spTarget.getSelectedItemPosition()));
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        };
        spSource.setOnItemSelectedListener(saveListener);
        spTarget.setOnItemSelectedListener(saveListener);
    }

    private void LoadPair() {
        HashMap<String, String> pair = Session.getTransSwitch(this);
        // indexOf returns -1 for an unknown or missing code, and Math.max turns that into 0, so
        // the spinner shows English instead of getting an invalid position.
        spSource.setSelection(Math.max(0, codes.indexOf(pair.get("source"))));
        spTarget.setSelection(Math.max(0, codes.indexOf(pair.get("translate"))));
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.ivClose) {
            finish();
        } else if (id == R.id.ivSwitch) {
            // The swap goes through Session: the stored target becomes the source and the reverse,
            // then LoadPair moves the spinners to match, so en to vi becomes vi to en.
            HashMap<String, String> pair = Session.getTransSwitch(this);
            Session.setTransSwitch(this, pair.get("translate"), pair.get("source"));
            LoadPair();
            String result = tvResult.getText().toString();
            // Text is swapped only when there is a result: the typed text moves into the result
            // view and the old result becomes the input, ready to translate in the new direction.
            if (result.length() > 0) {
                tvResult.setText(etText.getText().toString());
                etText.setText(result);
            }
        } else if (id == R.id.rlTranslate) {
            Translate();
        }
    }

    private void Translate() {
        // Whitespace is trimmed before the empty check and the trimmed text is what gets sent; it
        // is final so the anonymous request can read it.
        final String text = etText.getText().toString().trim();
        if (text.length() == 0) {
            Toast.makeText(this, "Please enter the text to translate", Toast.LENGTH_SHORT).show();
            return;
        }
        if (!NetworkUtils.hasNetWork(this)) {
            Toast.makeText(this, getResources().getString(R.string.no_network), Toast.LENGTH_SHORT).show();
            return;
        }
        // The pair is read when translate is pressed, and getParams takes source and translate
        // from this map.
        final HashMap<String, String> pair = Session.getTransSwitch(this);
        progressBar.setVisibility(View.VISIBLE);
        StringRequest stringRequest = new StringRequest(Request.Method.POST, Contants.SERVER + "/api/translate",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        progressBar.setVisibility(View.GONE);
                        try {
                            JSONObject json = new JSONObject(response);
                            // success is read as a string and parsed, so JSON true or the string
                            // "true" in any letter case counts and any other value is a failure;
                            // getString throws JSONException when a key is missing, which the
                            // catch below turns into the generic message.
                            if (Boolean.parseBoolean(json.getString("success"))) {
                                tvResult.setText(json.getJSONObject("data").getString("translation"));
                            } else {
                                // optString falls back to the generic text when the reply has no
                                // message.
                                Toast.makeText(TranslateActivity.this, json.optString("message", "Translation failed, please try again"), Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {
                            Toast.makeText(TranslateActivity.this, "Translation failed, please try again", Toast.LENGTH_SHORT).show();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Network and HTTP errors arrive here; hiding the progress bar on this
                        // path as well leaves it hidden after both outcomes.
                        progressBar.setVisibility(View.GONE);
                        Toast.makeText(TranslateActivity.this, "Translation failed, please try again", Toast.LENGTH_SHORT).show();
                    }
                }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("text", text);
                params.put("source", pair.get("source"));
                params.put("translate", pair.get("translate"));
                return params;
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<String, String>();
                // Each request carries the session token as a bearer token.
                headers.put("Authorization", "Bearer " + Session.getToken(TranslateActivity.this));
                return headers;
            }
        };
        // The request goes on the shared queue from App; Volley calls the listeners back on the
        // main thread, which is why they can touch views directly.
        App.getInstance().addToRequestQueue(stringRequest);
    }
}
