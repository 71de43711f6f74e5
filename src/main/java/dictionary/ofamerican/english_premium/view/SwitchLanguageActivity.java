/*
 * Shows the language-direction screen as a fixed-size window: onCreate inflates the layout, looks
 * up its two direction labels, then sizes the window to 270 by 181 density-independent pixels.
 */
package dictionary.ofamerican.english_premium.view;

import android.content.res.Resources;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.widget.TextView;

import dictionary.ofamerican.english_premium.R;

public class SwitchLanguageActivity extends AppCompatActivity {
    TextView tvEnglishSpanish,tvSpanishEnglish;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_switch_language);
        initID();
        // Sizes are scaled by the system display density, so at a density of 2.0 the window is 540
        // by 362 pixels.
        int width = (int) (270 * Resources.getSystem().getDisplayMetrics().density);
        int height = (int) (181 * Resources.getSystem().getDisplayMetrics().density);
        getWindow().setLayout(width, height);
    }
    public void initID() {
        tvEnglishSpanish = findViewById(R.id.tvEnglishSpanish);
        tvSpanishEnglish = findViewById(R.id.tvSpanishEnglish);
    }
}
