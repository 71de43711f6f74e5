/*
 * Shows a one-button notice whose text comes from the DESCRIPTION extra, in a window of 250 by 190
 * dp scaled by the system density, so 500 by 380 pixels at density 2.0. It sets no result, so the
 * caller cannot tell OK from Back.
 */
package dictionary.ofamerican.english_premium.popup;

import android.content.res.Resources;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import dictionary.ofamerican.english_premium.R;

public class NotificationActivity extends AppCompatActivity {

    Button btnOk;
    TextView tvDescription;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_notification);
        int width = (int) (Resources.getSystem().getDisplayMetrics().density * 250);
        int height = (int) (Resources.getSystem().getDisplayMetrics().density * 190);
        getWindow().setLayout(width, height);

        btnOk = (Button) findViewById(R.id.btnOk);
        tvDescription = (TextView) findViewById(R.id.tvDescription);

        String description = getIntent().getStringExtra("DESCRIPTION");
        tvDescription.setText(description);

        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only closes the screen; nothing is sent back to the launcher.
                finish();
            }
        });
    }
}
