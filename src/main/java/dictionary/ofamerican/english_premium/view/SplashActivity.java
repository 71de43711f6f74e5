/*
 * Splash screen that tints its background with the saved theme color and then opens
 * MainTabActivity. When the database copy flag is already set, it records the app open and starts
 * the main screen after a short delay. Otherwise it shows a progress bar and waits. On every
 * launch, a worker thread builds DatabaseHelper with a listener. If the flag is still false when
 * that listener reports finished, the splash records the open and starts the main screen from
 * there. onStop finishes the activity, so Back does not return to it.
 */
package dictionary.ofamerican.english_premium.view;

import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import dictionary.ofamerican.english_premium.R;
import dictionary.ofamerican.english_premium.model.AdsInterator;
import dictionary.ofamerican.english_premium.model.database.DatabaseHelper;
import dictionary.ofamerican.english_premium.utils.MyActivity;
import dictionary.ofamerican.english_premium.utils.Session;

public class SplashActivity extends MyActivity {
    RelativeLayout rlBg;

    AdsInterator adsInterator;

    /**
     * Delay in milliseconds before the main screen opens on launches where the copy is already
     * done.
     */
    private int SPLASH_DISPLAY_LENGTH = 400;
    public DatabaseHelper repo;
    public SQLiteDatabase db;
    ProgressBar progressBar;
    private int progressStatus = 0;
    private Handler handler = new Handler();


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        rlBg = (RelativeLayout) findViewById(R.id.rlBg);


        String color = Session.getColorTheme(this);
        rlBg.setBackgroundColor(Color.parseColor(color));


        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }

        adsInterator = new AdsInterator(this);
        // Which path starts MainTabActivity depends on this flag: the delayed runnable when it is
        // true, the finished callback when it is false.
        if (Session.getDoneCopyDb(SplashActivity.this) == false) {
            progressBar.setVisibility(View.VISIBLE);
        } else {
            adsInterator.OpenApp();
            progressBar.setVisibility(View.GONE);
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    Intent MyIntent = new Intent(SplashActivity.this, MainTabActivity.class);
                    startActivity(MyIntent);
                }
            }, SPLASH_DISPLAY_LENGTH);
        }

        if (Session.getDoneCopyDb(SplashActivity.this) == false) {
            progressBar.setVisibility(View.VISIBLE);
        } else {
            progressBar.setVisibility(View.GONE);

        }


        // The helper is built on a new worker thread on every launch, including launches where the
        // copy flag is already set.
        Thread copythread = new Thread(new Runnable() {
            @Override
            public void run() {
                repo = new DatabaseHelper(SplashActivity.this, new DatabaseHelper.DatabaseHelperListener() {

                    @Override
                    public void startcopy() {
                        Log.d("T1", "START COPY");

                    }

                    @Override
                    public void copying(int count) {
                        Log.d("T1", count + "");
                    }

                    @Override
                    public void finished() {
                        // Navigation happens here only while the flag is false; when it is true,
                        // the delayed runnable in onCreate has already handled it.
                        if (Session.getDoneCopyDb(SplashActivity.this) == false) {
                            progressBar.setVisibility(View.VISIBLE);
                            adsInterator.OpenApp();
                            Intent myintent = new Intent(SplashActivity.this, MainTabActivity.class);
                            startActivity(myintent);
                        } else {
                            progressBar.setVisibility(View.GONE);
                        }
                    }
                });
            }
        });
        copythread.start();
    }


    @Override
    protected void onStop() {
        super.onStop();
        // Finishing on stop removes the splash from the back stack once the main screen covers it.
        finish();
    }
}
