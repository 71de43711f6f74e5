/*
 * Settings screen. InitID binds every row, switch and color swatch and routes all clicks to
 * onClick and both switches to onCheckedChanged. Each choice is written straight to Session:
 * dictionary key, theme color, tab and notification switches. Clearing favorites or history goes
 * through ConfirmNotification2Activity with request code 456. onActivityResult deletes the data
 * only when the returned STATUS is "OK". SetColorStatusBar re-reads the stored color each time it
 * runs, so a theme change shows at once on this screen.
 */
package dictionary.ofamerican.english_premium.view;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import dictionary.ofamerican.english_premium.R;
import dictionary.ofamerican.english_premium.ads.Admob;
import dictionary.ofamerican.english_premium.model.AdsInterator;
import dictionary.ofamerican.english_premium.model.WordInterator;
import dictionary.ofamerican.english_premium.model.entity.Ads;
import dictionary.ofamerican.english_premium.popup.ConfirmNotification2Activity;
import dictionary.ofamerican.english_premium.utils.BaseSettup;
import dictionary.ofamerican.english_premium.utils.MyActivity;
import dictionary.ofamerican.english_premium.utils.Session;

public class SettingActivity extends MyActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {

    ImageView ivClose;
    RelativeLayout
            rlContent, rlWrapper,
            rlClearFavourite, rlRemoveAds, rlClearHistory,
            rlRules, rlTellFiends, rlUsApp, rlFanpage, rlBoxRate,
            rlAboutWebsite, rlDictionary,
            rlPopupDict, rlDict1, rlDict2, rlTopBar, rlTab, rlNotifications, rlDownload;
    Button btnRateOk, btnRateCancel;
    Admob admob = null;
    AdsInterator adsInterator = null;
    Ads ads;
    TextView tvDictionary, tvRed, tvGreen, tvBlue;
    Switch SwitchTab, SwitchNotifications;
    WordInterator wordInterator;
    ProgressBar progress, progressBar;
    BaseSettup baseSettup;

    /**
     * TYPE values sent to the confirmation screen and read back from its result to tell which
     * reset was confirmed.
     */
    public static String RESET_FAVORITES = "RESET_FAVORITES";
    public static String RESET_HISTORY = "RESET_HISTORY";
    public static String DONATE = "DONATE";
    public static String DOWNLOAD_DB = "DOWNLOAD_DB";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        // InitID must run before SetColorStatusBar and before the switches are set, because both
        // read fields that InitID assigns.
        InitID();
        SetColorStatusBar();

        admob = new Admob(this);
        adsInterator = new AdsInterator(this);
        // Listeners are already attached, so when setChecked changes the state, onCheckedChanged
        // fires and writes the same value back to Session.
        SwitchTab.setChecked(Session.getTabConfig(this));
        SwitchNotifications.setChecked(Session.getNotificationsSwitch(this));

        // Any stored dictionary key other than "american" shows the second dictionary's label.
        if (Session.getLangSwitch(SettingActivity.this).equals("american")) {
            tvDictionary.setText(getResources().getString(R.string.dict_11));
        } else {
            tvDictionary.setText(getResources().getString(R.string.dict_22));
        }

        wordInterator = new WordInterator(this);


        baseSettup = new BaseSettup(this);
        baseSettup.SetAdsBannerFooter(getResources().getString(R.string.ads_2), rlWrapper, rlContent);
    }

    /**
     * Colors the status bar (Lollipop and up) and the top bar with the stored theme color, then
     * marks the matching swatch as selected. If the stored color matches none of the three, the
     * swatches keep their current selection state.
     */
    private void SetColorStatusBar() {

        String color = Session.getColorTheme(this);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            // setStatusBarColor only takes effect when the window draws system bar backgrounds and
            // the status bar is not translucent, hence the flag changes first.
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(Color.parseColor(color));
        }

        rlTopBar.setBackgroundColor(Color.parseColor(color));

        if (color.equals("#12306e")) {
            tvBlue.setSelected(true);
            tvRed.setSelected(false);
            tvGreen.setSelected(false);
        } else if (color.equals("#03AE9E")) {
            tvBlue.setSelected(false);
            tvRed.setSelected(false);
            tvGreen.setSelected(true);
        } else if (color.equals("#d33e38")) {
            tvBlue.setSelected(false);
            tvRed.setSelected(true);
            tvGreen.setSelected(false);
        }
    }

    private void InitID() {
        rlWrapper = (RelativeLayout) findViewById(R.id.rlWrapper);
        rlContent = (RelativeLayout) findViewById(R.id.rlContent);

        ivClose = (ImageView) findViewById(R.id.ivClose);
        rlRemoveAds = (RelativeLayout) findViewById(R.id.rlRemoveAds);
        rlClearFavourite = (RelativeLayout) findViewById(R.id.rlClearFavourite);
        rlClearHistory = (RelativeLayout) findViewById(R.id.rlClearHistory);
        rlRules = (RelativeLayout) findViewById(R.id.rlRules);
        rlTellFiends = (RelativeLayout) findViewById(R.id.rlTellFiends);
        rlUsApp = (RelativeLayout) findViewById(R.id.rlUsApp);
        rlFanpage = (RelativeLayout) findViewById(R.id.rlFanpage);

        rlBoxRate = (RelativeLayout) findViewById(R.id.rlBoxRate);
        btnRateCancel = (Button) findViewById(R.id.btnRateCancel);
        btnRateOk = (Button) findViewById(R.id.btnRateOk);

        rlAboutWebsite = (RelativeLayout) findViewById(R.id.rlAboutWebsite);

        rlDictionary = (RelativeLayout) findViewById(R.id.rlDictionary);
        rlPopupDict = (RelativeLayout) findViewById(R.id.rlPopupDict);
        rlDict1 = (RelativeLayout) findViewById(R.id.rlDict1);
        rlDict2 = (RelativeLayout) findViewById(R.id.rlDict2);
        tvDictionary = (TextView) findViewById(R.id.tvDictionary);

        tvBlue = (TextView) findViewById(R.id.tvBlue);
        tvGreen = (TextView) findViewById(R.id.tvGreen);
        tvRed = (TextView) findViewById(R.id.tvRed);


        rlTopBar = (RelativeLayout) findViewById(R.id.rlTopBar);
        SwitchTab = (Switch) findViewById(R.id.SwitchTab);
        SwitchNotifications = (Switch) findViewById(R.id.SwitchNotifications);
        rlDownload = (RelativeLayout) findViewById(R.id.rlDownload);
        progress = (ProgressBar) findViewById(R.id.progress);


        rlTab = (RelativeLayout) findViewById(R.id.rlTab);
        // The tab row is hidden, though its switch is still bound and wired.
        rlTab.setVisibility(View.GONE);


        ivClose.setOnClickListener(this);
        rlRemoveAds.setOnClickListener(this);
        rlClearFavourite.setOnClickListener(this);
        rlClearHistory.setOnClickListener(this);
        rlRules.setOnClickListener(this);
        rlTellFiends.setOnClickListener(this);
        rlUsApp.setOnClickListener(this);
        rlFanpage.setOnClickListener(this);

        btnRateCancel.setOnClickListener(this);
        btnRateOk.setOnClickListener(this);

        rlAboutWebsite.setOnClickListener(this);

        rlDictionary.setOnClickListener(this);
        rlPopupDict.setOnClickListener(this);
        rlDict1.setOnClickListener(this);
        rlDict2.setOnClickListener(this);

        tvBlue.setOnClickListener(this);
        tvGreen.setOnClickListener(this);
        tvRed.setOnClickListener(this);

        SwitchTab.setOnCheckedChangeListener(this);
        SwitchNotifications.setOnCheckedChangeListener(this);
        rlDownload.setOnClickListener(this);


    }


    @Override
    public void onClick(View view) {
        // Dispatches on the clicked view's id; ids not listed here do nothing.
        int id = view.getId();

        if (id == R.id.ivClose) {
            finish();
        } else if (id == R.id.btnRateCancel) {
            rlBoxRate.setVisibility(View.GONE);
        } else if (id == R.id.btnRateOk) {
            // Opens this app's store listing through whatever app handles the URL.
            Uri uri = Uri.parse("https://play.google.com/store/apps/details?id=dictionary.ofamerican.english_premium");
            Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
            startActivity(goToMarket);

        } else if (id == R.id.rlRemoveAds) {
            // no action
        } else if (id == R.id.rlClearFavourite) {
            ResetFavorites();
        } else if (id == R.id.rlClearHistory) {
            ResetHistory();
        } else if (id == R.id.rlUsApp) {
            startActivity(new Intent(this, UsAppActivity.class));
        } else if (id == R.id.rlTellFiends) {
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_SEND);
            intent.putExtra(Intent.EXTRA_TEXT, "https://play.google.com/store/apps/details?id=dictionary.ofamerican.english_premium");
            intent.setType("text/plain");
            // A chooser lets the user pick the app to share the store link with; its title is
            // empty.
            Intent chooser = Intent.createChooser(intent, "");
            startActivity(chooser);
        } else if (id == R.id.rlFanpage) {

            Intent intent;
            try {
                // getPackageInfo throws when that package is not installed, so the catch picks the
                // web address; when it is installed, the page opens through that app's own URI
                // scheme.
                this.getPackageManager().getPackageInfo("com.facebook.katana", 0);
                intent = new Intent(Intent.ACTION_VIEW, Uri.parse("fb://page/1234567890"));
            } catch (Exception e) {
                intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://fb.com/wordbookpage"));
            }
            startActivity(intent);

        } else if (id == R.id.rlAboutWebsite) {
            Uri uri = Uri.parse("http://www.wordbook.example");
            Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
            startActivity(goToMarket);
        } else if (id == R.id.rlRules) {
            startActivity(new Intent(this, RulesActivity.class));
        } else if (id == R.id.rlDictionary) {
            // The row and the popup both toggle the popup, so tapping outside the choices closes
            // it again.
            ShowHideDict();
        } else if (id == R.id.rlPopupDict) {
            ShowHideDict();
        } else if (id == R.id.rlDict1) {
            // ChangeDict stores the key and toggles the popup, which is open at this point, so it
            // closes; the label is updated here separately.
            ChangeDict("american");
            tvDictionary.setText(getResources().getString(R.string.dict_11));
        } else if (id == R.id.rlDict2) {
            ChangeDict("oxford-english");
            tvDictionary.setText(getResources().getString(R.string.dict_22));
        } else if (id == R.id.tvBlue) {
            ChangeColorTheme("blue");
        } else if (id == R.id.tvGreen) {
            ChangeColorTheme("green");
        } else if (id == R.id.tvRed) {
            ChangeColorTheme("red");
        } else if (id == R.id.rlDownload) {
            DownloadData();
        }

    }


    /**
     * Both reset methods use request code 456, and the TYPE extra tells onActivityResult which
     * reset was confirmed.
     */
    private void ResetFavorites() {
        Intent intent = new Intent(SettingActivity.this, ConfirmNotification2Activity.class);
        intent.putExtra("TITLE", "Warning");
        intent.putExtra("DESCRIPTION", "Are you sure you want remove your favorites ?");
        intent.putExtra("BTN_OK", "Remove");
        intent.putExtra("TYPE", RESET_FAVORITES);
        startActivityForResult(intent, 456);
    }

    private void ResetHistory() {
        Intent intent = new Intent(SettingActivity.this, ConfirmNotification2Activity.class);
        intent.putExtra("TITLE", "Warning");
        intent.putExtra("DESCRIPTION", "Are you sure you want remove your history ?");
        intent.putExtra("BTN_OK", "Remove");
        intent.putExtra("TYPE", RESET_HISTORY);
        startActivityForResult(intent, 456);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Expects TYPE and STATUS extras in the result. If no data comes back, or STATUS is
        // missing, the exception is caught and printed, and nothing is deleted.
        if (requestCode == 456) {
            try {
                String TYPE = data.getStringExtra("TYPE");
                String STATUS = data.getStringExtra("STATUS");
                if (STATUS.equals("OK")) {
                    if (TYPE.equals(RESET_FAVORITES)) {
                        // Passes the currently selected dictionary key to the delete call.
                        wordInterator.DeleteAllFavorites(Session.getLangSwitch(SettingActivity.this));
                        Toast.makeText(this, "Success", Toast.LENGTH_SHORT).show();
                    } else if (TYPE.equals(RESET_HISTORY)) {
                        wordInterator.DeleteAllHistory(Session.getLangSwitch(SettingActivity.this));
                        Toast.makeText(this, "Success", Toast.LENGTH_SHORT).show();
                    } else if (TYPE.equals(DOWNLOAD_DB)) {

                    }
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }


    /**
     * Maps the three swatch names from onClick to their stored hex colors, saves the color, then
     * reapplies it to the bars and swatches.
     */
    private void ChangeColorTheme(String color) {
        String dataColor = "";

        if (color.equals("blue")) {
            dataColor = "#12306e";
        } else if (color.equals("green")) {
            dataColor = "#03AE9E";
        } else if (color.equals("red")) {
            dataColor = "#d33e38";
        }
        Session.setColorTheme(this, dataColor);
        SetColorStatusBar();
    }

    /**
     * Flips the dictionary popup between shown and gone based on its current visibility.
     */
    private void ShowHideDict() {
        if (rlPopupDict.getVisibility() == View.VISIBLE) {
            rlPopupDict.setVisibility(View.GONE);
        } else {
            rlPopupDict.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Saves the dictionary key to Session and toggles the popup closed; the caller updates the
     * label.
     */
    private void ChangeDict(String key) {
        Session.setLangSwitch(SettingActivity.this, key);
        ShowHideDict();
    }


    @Override
    protected void onStop() {
        super.onStop();

    }

    /**
     * Each switch change is saved immediately, so there is no separate save step.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        int id = buttonView.getId();
        if (R.id.SwitchTab == id) {
            Session.setTabConfig(SettingActivity.this, isChecked);
        } else if (R.id.SwitchNotifications == id) {
            Session.setNotificationsSwitch(SettingActivity.this, isChecked);
        }
    }


    /**
     * Opens DownloadManagerFragment through an explicit Intent.
     */
    private void DownloadData() {
        startActivity(new Intent(this, DownloadManagerFragment.class));
    }

    private void DisableAds() {
    }

    /**
     * Requests a rewarded video ad. Every callback hides the progress bar. Only onRewarded changes
     * settings: it fetches the current Ads record, sets its video and footer-banner flags to 0 and
     * passes it to DisableAds.
     */
    private void DisableAdsClick() {
        admob.SetRewardedVideo(getResources().getString(R.string.ads_video_1), new Admob.Listener() {
            @Override
            public void onAdClosed() {
                Toast.makeText(SettingActivity.this, "Close Ads", Toast.LENGTH_SHORT).show();
                progress.setVisibility(View.GONE);
            }

            @Override
            public void onAdLoaded() {
                progress.setVisibility(View.GONE);
            }

            @Override
            public void onAdFailedToLoad() {
                progress.setVisibility(View.GONE);
            }

            @Override
            public void onRewarded() {
                progress.setVisibility(View.GONE);
                ads = adsInterator.GetAds();
                ads.setOpen_video(0);
                ads.setOpen_banner_footer(0);
                adsInterator.DisableAds(ads);

                Toast.makeText(SettingActivity.this, "Disable Ads Success", Toast.LENGTH_SHORT).show();
            }
        });
    }


}
