/*
 * Shows a fixed-size confirmation dialog whose text comes from the DESCRIPTION extra, then reports
 * which button was pressed. Each button puts "OK" or "CANCEL" into the TYPE extra of the launching
 * intent, returns it with result code 1456 and closes the screen. Leaving by Back sets no result
 * here, so the caller gets the platform default of RESULT_CANCELED with no data.
 */
package dictionary.ofamerican.english_premium.popup;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import dictionary.ofamerican.english_premium.R;

public class ConfirmNotificationActivity extends AppCompatActivity {

    Button btnCancel, btnOk;
    TextView tvDescription;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_confirm_notification);
        // Sizes are dp scaled by the system display density, so at density 2.0 the window is 500
        // by 380 pixels; the int cast drops any fraction.
        int width = (int) (Resources.getSystem().getDisplayMetrics().density * 250);
        int height = (int) (Resources.getSystem().getDisplayMetrics().density * 190);
        getWindow().setLayout(width, height);

        btnCancel = (Button) findViewById(R.id.btnCancel);
        btnOk = (Button) findViewById(R.id.btnOk);
        tvDescription = (TextView) findViewById(R.id.tvDescription);

        String description = getIntent().getStringExtra("DESCRIPTION");
        tvDescription.setText(description);

        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reuses the launching intent, so the caller also gets back every extra it sent,
                // such as DESCRIPTION, next to TYPE.
                Intent intent = getIntent();
                intent.putExtra("TYPE", "OK");
                setResult(1456, intent);
                finish();
            }
        });

        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = getIntent();
                intent.putExtra("TYPE", "CANCEL");
                setResult(1456, intent);
                finish();
            }
        });
    }
}
