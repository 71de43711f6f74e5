package dictionary.ofamerican.english_premium.popup;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;

import dictionary.ofamerican.english_premium.R;

/**
 * Confirm dialog. Both buttons return result code 1456 and are told apart by STATUS. The caller's
 * TYPE is echoed back.
 */
public class ConfirmNotification2Activity extends AppCompatActivity implements View.OnClickListener {

    TextView tvCancel, tvOk;
    TextView tvTitle, tvDescription;
    /**
     * Static, so the most recently created instance sets it for all. It is null when the launching
     * intent has no TYPE extra.
     */
    public static String TYPE;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_confirm_2);
        // Size is in dp times the system density, truncated to int: density 2.0 gives 560 by 320
        // px.
        int width = (int) (Resources.getSystem().getDisplayMetrics().density * 280);
        int height = (int) (Resources.getSystem().getDisplayMetrics().density * 160);
        getWindow().setLayout(width, height);

        tvCancel = (TextView) findViewById(R.id.tvCancel);
        tvOk = (TextView) findViewById(R.id.tvOk);

        tvTitle = (TextView) findViewById(R.id.tvTitle);
        tvDescription = (TextView) findViewById(R.id.tvDescription);

        tvCancel.setOnClickListener(this);
        tvOk.setOnClickListener(this);

        String title = getIntent().getStringExtra("TITLE");
        tvTitle.setText(title);

        String description = getIntent().getStringExtra("DESCRIPTION");
        tvDescription.setText(description);

        String btnOk = getIntent().getStringExtra("BTN_OK");
        tvOk.setText(btnOk);
        TYPE = "";
        TYPE = getIntent().getStringExtra("TYPE");
        // Back or a touch outside finishes without a button, and the caller gets the result set by
        // then, so a dismissal reads as CANCEL from the start.
        setResult(1456, new Intent().putExtra("STATUS", "CANCEL").putExtra("TYPE", "AC"));
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tvCancel:
                // The launching intent is reused, so its TITLE, DESCRIPTION and BTN_OK extras come
                // back with the result.
                Intent intentCancel = getIntent();
                intentCancel.putExtra("STATUS", "CANCEL");
                intentCancel.putExtra("TYPE", TYPE);
                setResult(1456, intentCancel);
                finish();
                break;
            case R.id.tvOk:
                Intent intentOk = getIntent();
                intentOk.putExtra("STATUS", "OK");
                intentOk.putExtra("TYPE", TYPE);
                setResult(1456, intentOk);
                finish();
                break;
        }
    }

    @Override
    protected void onStop() {
        super.onStop();

        // Every stop sets the result to CANCEL with TYPE "AC", not the TYPE the buttons echo. A new
        // intent, so the launching intent keeps the caller's TYPE when the screen is recreated.
        Intent intentCancel = new Intent();
        intentCancel.putExtra("STATUS", "CANCEL");
        intentCancel.putExtra("TYPE", "AC");
        setResult(1456, intentCancel);
    }
}
