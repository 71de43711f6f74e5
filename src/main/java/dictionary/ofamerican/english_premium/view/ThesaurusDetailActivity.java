/*
 * Shows one thesaurus entry picked from a list passed in the launching intent: its stored HTML is
 * rendered in a WebView, and the user can step to the previous or next entry, play or download the
 * entry's audio, toggle a favourite, record and replay their own voice, change text size, copy the
 * word and add it to a vocabulary group. onCreate reads the list and index, binds views in InitID,
 * then LoadContent refreshes the navigation buttons and requests the entry's detail, whose result
 * ends in ResultThesaurusWordDetail building the page. Downloads report back through the
 * DownloadTaskDelegate callbacks, which drive a ring progress popup through a Handler. Recording
 * shares state across mRecorder, mPlayer, mFileName and record, and the once-a-second timers keep
 * running only while the record or replay button stays selected.
 */
package dictionary.ofamerican.english_premium.view;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import dictionary.ofamerican.english_premium.R;
import dictionary.ofamerican.english_premium.adapter.VocabularyGroup2Adapter;
import dictionary.ofamerican.english_premium.ads.Admob;
import dictionary.ofamerican.english_premium.ads.InterstitiaAdmobUtils;
import dictionary.ofamerican.english_premium.ads.InterstitiaFacebookUtils;
import dictionary.ofamerican.english_premium.listener.OpenMp3AsyncTask;
import dictionary.ofamerican.english_premium.model.AdsInterator;
import dictionary.ofamerican.english_premium.model.LoadCallBackListenerOut;
import dictionary.ofamerican.english_premium.model.MyVocabularyInterator;
import dictionary.ofamerican.english_premium.model.ThesaurusDetailInterator;
import dictionary.ofamerican.english_premium.model.WordDetailInterator;
import dictionary.ofamerican.english_premium.model.entity.Ads;
import dictionary.ofamerican.english_premium.model.entity.Hits;
import dictionary.ofamerican.english_premium.model.entity.Record;
import dictionary.ofamerican.english_premium.model.entity.Thesaurus;
import dictionary.ofamerican.english_premium.model.entity.Topic;
import dictionary.ofamerican.english_premium.model.entity.VocabularyGroup;
import dictionary.ofamerican.english_premium.model.entity.VocabularyWord;
import dictionary.ofamerican.english_premium.popup.ConfirmNotification2Activity;
import dictionary.ofamerican.english_premium.presenter.ThesaurusDetailPresenter;
import dictionary.ofamerican.english_premium.presenter.WordDetailPresenter;
import dictionary.ofamerican.english_premium.utils.Base;
import dictionary.ofamerican.english_premium.utils.Contants;
import dictionary.ofamerican.english_premium.utils.DialogInput;
import dictionary.ofamerican.english_premium.utils.DownloadTask;
import dictionary.ofamerican.english_premium.utils.DownloadTaskDelegate;
import dictionary.ofamerican.english_premium.utils.FileHelper;
import dictionary.ofamerican.english_premium.utils.Helper;
import dictionary.ofamerican.english_premium.utils.MyActivity;
import dictionary.ofamerican.english_premium.utils.NetworkUtils;
import dictionary.ofamerican.english_premium.utils.PermissionUtils;
import dictionary.ofamerican.english_premium.utils.Session;

import io.netopen.hotbitmapgg.library.view.RingProgressBar;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;

public class ThesaurusDetailActivity extends MyActivity implements ThesaurusDetailView,View.OnClickListener,DownloadTaskDelegate {
    /**
     * Tag used when logging a failed MediaRecorder prepare or start in startRecording.
     */
    private static final String LOG_TAG = "TAGA";
    public static final int REQUEST_CODE_ICON = 100;
    public static final int RESULT_CODE_ICON = 101;
    /**
     * Root of the window's decor view, set in onCreate and passed as the anchor for the
     * offline-download prompt in Spelling.
     */
    public ViewGroup root = null;
    Admob admob = null;
    Ads ads = null ;
    AdsInterator adsInterator = null;
    MyVocabularyInterator myVocabularyInterator = null;
    /**
     * The download fields work together: onUpdate stores each percentage in progressdow and pings
     * mHandlerDow, and the handler redraws the ring only while is_download is true, which onStart
     * sets and onSuccess clears.
     */
    private DownloadTask downloadTask = null;
    private Handler mHandlerDow;
    private int progressdow;
    boolean is_download = false;
    /**
     * Cleared together with topic when an in-page definition link is followed; topic decides in
     * ResultThesaurusWordDetail whether the hashtag prefix is written into the page.
     */
    String type_view = "";
    Topic topic = null;
    /**
     * Seconds counted by updateTimeRecord while recording; startPlaying copies it into playTime,
     * which updateTimePlay counts down during replay.
     */
    private Integer recordTime = 0;
    private Integer playTime = 0;
    /**
     * Kept in a field so its own click_Ok callback can dismiss it after a successful save.
     */
    DialogInput dialog = null;
    /**
     * Row for the current recording: created with status 0 in startRecording, replaced by what
     * AddGhiAm returns in stopRecording, set to status 1 with the chosen name when saved, and
     * cleared when the save dialog closes.
     */
    Record record = null;
    /**
     * onBackPressed only falls through to the default back handling when this is true.
     */
    boolean back = true;
    VocabularyGroup2Adapter vocabularyGroup2Adapter = null;
    /**
     * Replaced by the list that LoadListGroupVocabulary receives; its size decides between the
     * group list and the add-group circle.
     */
    ArrayList<VocabularyGroup> list_vocabulary_group = new ArrayList<>();
    Toolbar detail_toolbar;
    WordDetailPresenter presenter;
    /**
     * The order of steps matters: the interactors and presenter must exist before LoadContent uses
     * them, and InitID must bind the views before SetColorStatusBar paints rlTopBar and
     * LoadContent sets the navigation buttons.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_thesaurus_detail);
        root = (ViewGroup) getWindow().getDecorView().getRootView();
        admob = new Admob(this);
        adsInterator = new AdsInterator(this);
        ads = adsInterator.GetAds();
        thesaurusDetailPresenter = new ThesaurusDetailPresenter(this,this);
        thesaurusDetailInterator = new ThesaurusDetailInterator(this);
        wordDetailInterator = new WordDetailInterator(this);
        myVocabularyInterator = new MyVocabularyInterator(this);
        Intent i = getIntent();
        // The intent must carry a bundle under "THESAURUS" holding a serializable
        // ArrayList<Thesaurus> under "objects" and an int "index" within that list; without the
        // bundle, args is null and the next line throws.
        Bundle args = i.getBundleExtra("THESAURUS");
        list = (ArrayList<Thesaurus>) args.getSerializable("objects");
        index = args.getInt("index");
        thesaurus = list.get(index);
        InitID();
        SetColorStatusBar();
        // LoadContent reads the entry from list.get(index) itself, so the index read above decides
        // what is shown.
        LoadContent(thesaurus.getCode());
        SetUpCollapsingToolbarLayout();
    }

    /**
     * Paints the status bar and the top bar in the theme color stored in Session. The string must
     * be one Color.parseColor accepts, such as "#RRGGBB", or it throws IllegalArgumentException.
     * The status bar color is set only from API 21, where setStatusBarColor exists; drawing system
     * bar backgrounds must be on and the translucent flag off for the color to show. The top bar
     * is painted on every version.
     */
    private void SetColorStatusBar(){
        String color_theme = Session.getColorTheme(this);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = this.getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(Color.parseColor(color_theme));
        }
        rlTopBar.setBackgroundColor(Color.parseColor(color_theme));
    }

    private void SetUpCollapsingToolbarLayout(){
        WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        wm.getDefaultDisplay().getWidth();

        // Fixes the app bar at 100 dp converted to pixels; on a screen with density 2.0 that is
        // 200 px.
        appBarLayout.getLayoutParams().height = (int) (100 * getResources().getDisplayMetrics().density);

        // Tracks whether the bar is fully collapsed. The total scroll range is read on the first
        // offset callback, once layout has given it a value, and then cached. The bar counts as
        // collapsed when the offset is exactly minus that range: with a range of 150 px, an offset
        // of -150 gives a sum of 0.
        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            boolean isShow = false;
            int scrollRange = -1;
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                if (scrollRange == -1) {
                    scrollRange = appBarLayout.getTotalScrollRange();
                }
                if (scrollRange + verticalOffset == 0) {
                    isShow = true;
                } else if(isShow) {
                    isShow = false;
                }
            }
        });
    }

    /**
     * Runs after each successful download. It reports a "post" hit to adsInterator and receives a
     * Hits count; only when the ads config has open_video equal to 1 and the post count is above 2
     * and divisible by 4 (4, 8, 12, and so on; 3 or 6 do nothing) does it show an AdMob
     * interstitial. When that interstitial closes with isFailed false, a Facebook interstitial is
     * shown next. No-network replies are ignored.
     */
    private void ShowHitsAds(){
        adsInterator.AddHitsAds("post", new LoadCallBackListenerOut<Hits>() {
            @Override
            public void onSuccess(Hits result) {
                if(ads.getOpen_video() == 1){
                    if(result.getPost() > 2) {
                        if(result.getPost() % 4 == 0 ){
                            InterstitiaAdmobUtils.getSharedInstance().showInterstitialAd(ThesaurusDetailActivity.this, new InterstitiaAdmobUtils.AdCloseListener() {
                                @Override
                                public void onAdClosed(boolean isFailed) {
                                    if(isFailed == false){
                                        InterstitiaFacebookUtils.getSharedInstance().showInterstitialAd(ThesaurusDetailActivity.this, new InterstitiaFacebookUtils.AdCloseListenerFb() {
                                            @Override
                                            public void onAdClosed() {

                                            }
                                        });
                                    }
                                }
                            });
                        }
                    }
                }
            }
            @Override
            public void onErrorNoNetwork(Hits hits) {

            }
        });
    }

    /**
     * Redraws everything that depends on the entry at index: Prev and Next states, speaker and
     * download buttons, favourite flag, local-audio marker and WebView settings, then requests the
     * entry detail. The WebView stays hidden behind the spinner until ResultThesaurusWordDetail
     * shows it. The entry always comes from list.get(index), so callers change index before
     * calling.
     */
    private void LoadContent(String code){
        thesaurus = list.get(index);
        // At the last entry Next gets a dimmed color on text and icon and stops taking clicks; for
        // a list of 5 that is index 4. A one-item list disables both Prev and Next.
        if(index == list.size()-1){
            tvNext.setTextColor(Color.parseColor("#c9c7c7"));
            ivNext.setColorFilter(Color.parseColor("#c9c7c7"), PorterDuff.Mode.MULTIPLY);
            rlNext.setClickable(false);
        }
        else if(index < list.size()-1){
            tvNext.setTextColor(Color.parseColor("#ffffff"));
            ivNext.setColorFilter(Color.parseColor("#ffffff"), PorterDuff.Mode.MULTIPLY);
            rlNext.setClickable(true);
        }

        // The same rule at the first entry keeps Prev from moving index below 0.
        if(index == 0){
            tvPrev.setTextColor(Color.parseColor("#c9c7c7"));
            ivPrev.setColorFilter(Color.parseColor("#c9c7c7"), PorterDuff.Mode.MULTIPLY);
            rlPrev.setClickable(false);
        }
        else if(index > 0){
            tvPrev.setTextColor(Color.parseColor("#ffffff"));
            ivPrev.setColorFilter(Color.parseColor("#ffffff"), PorterDuff.Mode.MULTIPLY);
            rlPrev.setClickable(true);
        }

        // The first speaker button is hidden for every entry; only the second speaker, which plays
        // the "ame" audio, can be shown.
        rlSpeaker.setVisibility(View.GONE);

        // getAme() must not be null at this point, since length() is called on it before anything
        // else; an empty name hides the speaker.
        if(thesaurus.getAme().length() == 0 || thesaurus.getAme().equals("") || thesaurus.getAme() == null){
            rlSpeaker2.setVisibility(View.GONE);
        }
        else{
            rlSpeaker2.setVisibility(View.VISIBLE);
        }

        // The download button appears only when the entry names an audio file.
        if(thesaurus.getAme().length() == 0){
            rlSa.setVisibility(View.GONE);
        }
        else{
            rlSa.setVisibility(View.VISIBLE);
        }
        // The favourite state is fetched asynchronously and handed to the presenter's
        // ResultCheckFavourite; a no-network reply leaves the heart as it was.
        thesaurusDetailPresenter.CheckFavourite(thesaurus.getId(), new LoadCallBackListenerOut<Boolean>() {
            @Override
            public void onSuccess(Boolean result) {
                thesaurusDetailPresenter.ResultCheckFavourite(result);
            }

            @Override
            public void onErrorNoNetwork(Boolean result) {

            }
        });
        // Sets ivSa's selected state from whether the mp3 is already stored locally; CallDownload
        // later reads that state to choose between download and delete.
        CheckExistFileMp3Local();
        progressBar.setVisibility(View.VISIBLE);
        webView.setVisibility(View.GONE);

        // Kept in the wsettings field so the text-size popup can change the zoom later; the zoom
        // is a percentage from Session, where 100 is normal size.
        wsettings = webView.getSettings();
        wsettings.setTextZoom(Session.getSizeContent(this));

        webView.getSettings().setUseWideViewPort(true);
        wsettings.setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
        // Fetches the entry detail; on success the result goes to the presenter's
        // ResultThesaurusWordDetail, and no-network replies are ignored.
        thesaurusDetailPresenter.ThesaurusWordDetail(thesaurus, new LoadCallBackListenerOut<Thesaurus>() {
            @Override
            public void onSuccess(Thesaurus result) {
                thesaurusDetailPresenter.ResultThesaurusWordDetail(result);
            }

            @Override
            public void onErrorNoNetwork(Thesaurus result) {

            }
        });
    }
    /**
     * Binds the views of the main layout and registers this activity as their click listener, so
     * every tap goes through onClick's switch on the view id. The add-to-vocabulary panel is an
     * included layout, so its children are looked up inside InAddVocabulary rather than in the
     * activity.
     */
    private void InitID() {
        rlWrapper = (RelativeLayout) findViewById(R.id.rlWrapper);
        rlContent = (RelativeLayout) findViewById(R.id.rlContent);
        tvNotification = (TextView) findViewById(R.id.tvNotification);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        ivClose = (ImageView) findViewById(R.id.ivClose);
        webView = (WebView) findViewById(R.id.webview);
        tvDestination = (TextView) findViewById(R.id.tvDestination);
        rlPrev = (RelativeLayout) findViewById(R.id.rlPrev);
        rlNext = (RelativeLayout) findViewById(R.id.rlNext);
        ivPrev = (ImageView) findViewById(R.id.ivPrev);
        tvPrev = (TextView) findViewById(R.id.tvPrev);
        ivNext = (ImageView) findViewById(R.id.ivNext);
        tvNext = (TextView) findViewById(R.id.tvNext);
        tvWord = (TextView) findViewById(R.id.tvWord);
        ivVoice = (ImageView) findViewById(R.id.ivVoice);
        ivSa = (ImageView) findViewById(R.id.ivSa);
        ivLike = (ImageView) findViewById(R.id.ivLike);
        ivSpeaker = (ImageView) findViewById(R.id.ivSpeaker);
        progressBarPhatAm = (ProgressBar) findViewById(R.id.progressBarPhatAm);
        rlSpeaker = (RelativeLayout) findViewById(R.id.rlSpeaker);
        rlLike = (RelativeLayout) findViewById(R.id.rlLike);
        rlSa = (RelativeLayout) findViewById(R.id.rlSa);
        rlVoice = (RelativeLayout) findViewById(R.id.rlVoice);
        progress_bar_download = (RingProgressBar) findViewById(R.id.progress_bar_download);
        rlPopupDownMp3 = (RelativeLayout) findViewById(R.id.rlPopupDownMp3);
        ivRecordPlay = (ImageView) findViewById(R.id.ivRecordPlay);
        rlRecord = (RelativeLayout) findViewById(R.id.rlRecord);
        ivRecordReplay = (ImageView) findViewById(R.id.ivRecordReplay);
        tvRecordTime = (TextView) findViewById(R.id.tvRecordTime);
        tvRecordSave = (TextView) findViewById(R.id.tvRecordSave);
        tvRecordReplay = (TextView) findViewById(R.id.tvRecordReplay);
        lnRecord = (LinearLayout) findViewById(R.id.lnRecord);
        ivMore = (ImageView) findViewById(R.id.ivMore);
        rlSpeaker2 = (RelativeLayout) findViewById(R.id.rlSpeaker2);
        ivSpeaker2 = (ImageView) findViewById(R.id.ivSpeaker2);
        progressBarPhatAm2 = (ProgressBar) findViewById(R.id.progressBarPhatAm2);
        appBarLayout = (AppBarLayout) findViewById(R.id.appbar);
        collapsing_toolbar = (CollapsingToolbarLayout) findViewById(R.id.collapsing_toolbar);
        detail_toolbar = (Toolbar) findViewById(R.id.detail_toolbar);
        rlCopy = (RelativeLayout) findViewById(R.id.rlCopy);
        rlTopBar = (RelativeLayout) findViewById(R.id.rlTopBar);
        rlTong = (RelativeLayout) findViewById(R.id.rlTong);
        rlSize = (RelativeLayout) findViewById(R.id.rlSize);
        rlAudio = (RelativeLayout) findViewById(R.id.rlAudio);
        ivDictionaryUs = (ImageView) findViewById(R.id.ivDictionaryUs);
        rlAddVocabulary = (RelativeLayout) findViewById(R.id.rlAddVocabulary);
        ivClose.setOnClickListener(this);
        rlPrev.setOnClickListener(this);
        rlNext.setOnClickListener(this);
        rlSpeaker.setOnClickListener(this);
        rlLike.setOnClickListener(this);
        rlSa.setOnClickListener(this);
        rlVoice.setOnClickListener(this);
        ivRecordPlay.setOnClickListener(this);
        ivRecordReplay.setOnClickListener(this);
        tvRecordSave.setOnClickListener(this);
        lnRecord.setOnClickListener(this);
        rlRecord.setOnClickListener(this);
        ivMore.setOnClickListener(this);
        rlSpeaker2.setOnClickListener(this);
        rlCopy.setOnClickListener(this);
        rlSize.setOnClickListener(this);
        ivDictionaryUs.setOnClickListener(this);
        rlAddVocabulary.setOnClickListener(this);
        InAddVocabulary = findViewById(R.id.InAddVocabulary);
        rlInWrap = (RelativeLayout) InAddVocabulary.findViewById(R.id.rlInWrap);
        rlWrapAddCircle = (RelativeLayout) InAddVocabulary.findViewById(R.id.rlWrapAddCircle);
        ivIClose = (ImageView) InAddVocabulary.findViewById(R.id.ivIClose);
        recyclerListGroup = (RecyclerView) InAddVocabulary.findViewById(R.id.recyclerListGroup);
        ivIAdd = (ImageView) InAddVocabulary.findViewById(R.id.ivIAdd);
        rlInWrap.setOnClickListener(this);
        ivIClose.setOnClickListener(this);
        rlWrapAddCircle.setOnClickListener(this);
        ivIAdd.setOnClickListener(this);
    }

    /**
     * Single click dispatcher for the main layout, the add-vocabulary panel and the create-group
     * popup, whose buttons register this activity when the popup is built. Ids with no case do
     * nothing.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ivClose: {
                finish();
                break;
            }
            case R.id.rlVoice: {
                Record();
                break;
            }
            case R.id.rlSa: {
                CallDownload();
                break;
            }
            case R.id.rlLike: {
                SetFavourite();
                break;
            }
            case R.id.rlSpeaker: {
                Spelling("bre");
                break;
            }
            case R.id.rlSpeaker2: {
                Spelling("ame");
                break;
            }
            // Prev and Next only move index by one and reload; because they stop taking clicks at
            // the ends, index stays between 0 and size-1.
            case R.id.rlPrev: {
                index = index-1;
                LoadContent("");
                break;
            }
            case R.id.rlNext: {
                index = index+1;
                LoadContent("");
                break;
            }
            case R.id.ivRecordPlay: {
                CallRecord();
                break;
            }
            // The selected state of the replay button means "playing", and updateTimePlay's
            // countdown keeps ticking only while it stays selected.
            case R.id.ivRecordReplay: {
                boolean isPlaying = !ivRecordReplay.isSelected();
                ivRecordReplay.setSelected(isPlaying);
                onPlay(isPlaying);
                break;
            }
            // Asks for a name for the latest recording; the dialog's callbacks finish the save or
            // discard it.
            case R.id.tvRecordSave: {
                dialog = new DialogInput(this, "Save Record?", "", true, true, new DialogInput.ProcessDialogInput() {
                    @Override
                    public void click_Ok(String name) {

                        // An empty name shows a toast and saves nothing, yet the record panel
                        // still closes and record is cleared in both branches.
                        int len = name.length();
                        if(len > 0) {
                            // Base.replaceFileName renames the recording under the chosen name and
                            // returns its new "filename" and "path", which are written into the
                            // record row together with status 1 through UpdateGhiAm.
                            HashMap<String, String> file = Base.replaceFileName(ThesaurusDetailActivity.this, new File(mFileName), name);
                            Toast.makeText(ThesaurusDetailActivity.this, "Finished, your voice has saved on your device", Toast.LENGTH_SHORT).show();
                            stopPlaying();
                            recordTime = 0;
                            tvRecordTime.setText(Base.getStringforTime(recordTime));
                            dialog.dismiss();
                            if (record != null) {
                                record.setName(file.get("filename"));
                                record.setStatus(1);
                                record.setPath(file.get("path"));
                                wordDetailInterator.UpdateGhiAm(record);
                            }
                        }
                        else{
                            Toast.makeText(ThesaurusDetailActivity.this, "Please enter your voice name", Toast.LENGTH_SHORT).show();
                        }
                        rlRecord.setVisibility(View.GONE);
                        ivRecordReplay.setSelected(false);
                        ivVoice.setSelected(false);
                        recordTime = 0;
                        tvRecordTime.setText(Base.getStringforTime(recordTime));
                        record = null;
                    }

                    @Override
                    public void click_Cancel() {
                        rlRecord.setVisibility(View.GONE);
                        ivVoice.setSelected(false);
                        recordTime = 0;
                        tvRecordTime.setText(Base.getStringforTime(recordTime));
                        ivRecordReplay.setSelected(false);
                        record = null;
                    }
                });
                dialog.show();
                break;
            }
            // Closing the record panel stops playback, releases the recorder and the player, and,
            // when a recording row is pending, deletes rows with status 0 through
            // DeleteGhiAmByStatus(0).
            case R.id.rlRecord: {
                rlRecord.setVisibility(View.GONE);
                ivVoice.setSelected(false);
                ivRecordPlay.setSelected(false);
                stopPlaying();
                recordTime = 0;
                tvRecordTime.setText(Base.convertSecondsToHMmSs(recordTime));

                if(mRecorder != null){
                    mRecorder.release();
                    mRecorder=null;
                }

                if(record != null) {
                    wordDetailInterator.DeleteGhiAmByStatus(0);
                }

                if(mPlayer != null) {
                    mPlayer.release();
                    mPlayer = null;
                }
                break;
            }
            case R.id.ivMore: {

                break;
            }
            // Puts the entry's word on the clipboard as plain text.
            case R.id.rlCopy: {
                ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                ClipData clip = ClipData.newPlainText("label", thesaurus.getWord());
                clipboard.setPrimaryClip(clip);
                Toast.makeText(this, "You have copied", Toast.LENGTH_SHORT).show();
                break;
            }
            // Opens the text-size popup as a drop-down below the tapped button.
            case R.id.rlSize: {
                ShowPopupChangeSizeContent(view);
                break;
            }
            case R.id.ivDictionaryUs: {
                Intent intent = new Intent(this,DictionaryUsActivity.class);
                startActivity(intent);
                break;
            }
            case R.id.rlAddVocabulary: {
                AddVocabulary();
                break;
            }
            // Hides the add-to-vocabulary panel only when it is currently visible.
            case R.id.ivIClose: {
                if(InAddVocabulary.getVisibility() == View.VISIBLE) {
                    InAddVocabulary.setVisibility(View.GONE);
                }
                break;
            }
            // The circle shown when there are no groups and the add icon both open the same
            // create-group popup.
            case R.id.rlWrapAddCircle: {
                ShowPupopCreateVocabulary();
                break;
            }
            // The Save and Cancel buttons below exist only after ShowPupopCreateVocabulary has
            // built the popup and registered them.
            case R.id.tvCreateOk: {
                AddGroupVocabulary();
                break;
            }
            case R.id.tvCreateCancel: {
                popup_create_group_vocabulary.dismiss();
                break;
            }
            case R.id.rlCreateIcon: {

                break;
            }
            case R.id.ivIAdd: {
                ShowPupopCreateVocabulary();
                break;
            }
        }
    }

    /**
     * Sends the heart's current selection as the status (selected gives 1, not selected gives 0)
     * and then sets the heart to the Boolean the interactor returns, so the interactor decides the
     * new state.
     */
    private void SetFavourite(){
        int status = 0;
        if (ivLike.isSelected()) {
            status = 1;
        }
        else{
            status = 0;
        }
        thesaurusDetailInterator.SetFavourite(thesaurus.getId(), status, new LoadCallBackListenerOut<Boolean>() {
            @Override
            public void onSuccess(Boolean result) {
                ivLike.setSelected(result);
            }

            @Override
            public void onErrorNoNetwork(Boolean result) {

            }
        });
    }

    /**
     * Builds and loads a full HTML page for the current entry. The page content comes from the
     * field this.thesaurus, not from the parameter of the same name. The WebView is cleared first,
     * the stored HTML has its relative resource paths rewritten, a script variable carries the
     * local audio path, and links in the loaded page are intercepted so they open another entry or
     * a full-size picture.
     */
    @Override
    public void ResultThesaurusWordDetail(Thesaurus thesaurus) {
        // Before API 18 the old view is cleared with clearView; from API 18 on, loading
        // about:blank does the same.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
            webView.clearView();
        } else {
            webView.loadUrl("about:blank");
        }

        String content = "";
        // Rewrites relative paths in the stored HTML: data-src-mp3 attributes get the server's mp3
        // directory as prefix, the two speaker icon paths point to images in the app's assets, and
        // thumbnail paths point to the server's thumbnail directory. For example,
        // data-src-mp3="x.mp3" becomes data-src-mp3="<SERVER>/.../mp3/x.mp3". An empty context
        // leaves content empty, which later turns into the No Data paragraph.
        if(this.thesaurus.getContext().length() > 0){
            content = this.thesaurus.getContext()
                    .replace("data-src-mp3=\"","data-src-mp3=\"" + Contants.SERVER + "/resources/longman/dictionary-of-american-english-5th/mp3/")
                    .replace("/img/spkr_b.png","file:///android_asset/html/images/ame-icon.png")
                    .replace("/img/spkr_g.png","file:///android_asset/html/images/exafile-icon.png")
                    .replace("src=\"/res/ldae5/images/thumbnails/","src=\"" + Contants.SERVER + "/resources/longman/dictionary-of-american-english-5th/images/thumbnails/");
        }

        // Gives init_2.js a JavaScript variable phat_am_2 holding the absolute path of the
        // downloaded audio under ofamerican.dict on external storage, or an empty string when the
        // file is missing or storage permission is not granted.
        String load_audio = "";
        if(PermissionUtils.isGrantExternalRW(this)) {
            File file = null;
            file = new File(Environment.getExternalStorageDirectory() + "/ofamerican.dict/" + this.thesaurus.getAme());
            load_audio = " <script type=\"text/javascript\">\n" +
                    "\tvar phat_am_2 = '" + ((file.exists() != false) ? file.getAbsolutePath() : "") + "';\n" +
                    " </script>";
        }
        else {
            load_audio = " <script type=\"text/javascript\">\n" +
                    "\tvar phat_am_2 = '';\n" +
                    " </script>";
        }

        // Page head: the style sheets use paths relative to the base URL, while jQuery and
        // init_2.js are loaded from absolute asset URLs; load_audio is placed before init_2.js so
        // the script can read phat_am_2.
        String load = "<!DOCTYPE html>\n" +
                "<html>\n" +
                "<head>\n" +
                "\t<title></title>\n" +
                "\t<meta http-equiv=\"Content-Type\" content=\"text/html; charset=UTF-8\" />\n" +
                "    <meta http-equiv=\"X-UA-Compatible\" content=\"IE=edge\" />\n" +
                "    \n" +
                "    <meta name=\"viewport\" content=\"width=device-width, initial-scale=1, maximum-scale=1\" />\n" +
                "   \n" +
                "    <link href=\"html/css/ldae5.css\" rel=\"stylesheet\" type=\"text/css\" />\n" +
                "    <link href=\"html/css/font-awesome.min.css\" rel=\"stylesheet\" type=\"text/css\" />\n\n" +
                "    <link href=\"https://fonts.googleapis.com/css?family=Open+Sans:700i\" rel=\"stylesheet\" type='text/css'>\n" +
                "    <script type=\"text/javascript\" src=\"file:///android_asset/html/js/jquery-3.2.1.min.js\"></script>\n" +
                load_audio +
                "   \t<script language=\"JavaScript\" type=\"text/javascript\" src=\"file:///android_asset/html/js/init_2.js\"></script>\n" +
                "</head>\n" +
                "<body>\n" +
                "\t<div  class=\"entry_content\">" ;
        // The hashtag list holds a single empty string, and that entry is written into the page
        // only when topic is not null.
        ArrayList<String> list_hash_tag = new ArrayList<>();
        list_hash_tag.add("");
        StringBuilder builder = new StringBuilder();
        builder.append(load);
        if(topic != null){
            builder.append(list_hash_tag.get(0));
        }
        // With no content, the audio bar is hidden and the page shows a No Data paragraph instead.
        if(content.equals("null") || content.equals("") || content == null){
            rlAudio.setVisibility(View.GONE);
            content = "<p class=\"no-data\">"+"No Data"+"</p>";
        }
        builder.append(content);
        builder.append("</div>\n    \n" +
                "</body>\n" +
                "</html>").toString();

        // File access lets the page load the asset files and the local mp3 named in phat_am_2.
        webView.getSettings().setAllowFileAccess(true);
        webView.loadDataWithBaseURL("file:///android_asset/html", builder.toString(), "text/html", "utf-8", null);
        webView.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.GONE);
        // Exposes WebAppInterface to the page's scripts under the name "Android".
        webView.addJavascriptInterface(new WebAppInterface(this), "Android");
        // Intercepts every navigation from the page; definition links and image links are handled
        // by the app instead of the WebView.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {

            }
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Links inside the entry open another word or a full-size picture
                try {
                    URL urls = null;
                    // Only the URL's path is compared, so a link "/definition/english/run" matches
                    // the first branch whatever its scheme or host, and "run" becomes name_word.
                    urls = new URL(url);
                    String link = urls.getPath();
                    if(link.startsWith("/definition/english/")){
                        topic = null;
                        type_view = "";
                        String name_word = urls.getPath().replace("/definition/english/","");
                        // LoadContent redraws from list.get(index); name_word is passed only as
                        // its code argument.
                        LoadContent(name_word);
                    }
                    else if(link.startsWith("/img/")){
                        // The "/img/" prefix becomes "/", then the rest is appended after "fullsize".
                        // For example, "/img/a/b.jpg" becomes "/a/b.jpg".
                        String name_img = urls.getPath().replace("/img/","/");
                        Intent intent = new Intent(ThesaurusDetailActivity.this, WordDetailPictureActivity.class);
                        intent.putExtra("WORD",ThesaurusDetailActivity.this.thesaurus);
                        intent.putExtra("IMG",Contants.SERVER + "/resources/longman/dictionary-of-american-english-5th/images/fullsize"+name_img);
                        startActivity(intent);
                    }
                } catch (MalformedURLException e) {
                    e.printStackTrace();
                }
                // Returns true for every URL, so the WebView never navigates by itself, and links
                // that match neither prefix do nothing.
                return true;
            }
        });
    }

    /**
     * Called with the favourite state fetched in LoadContent; a selected heart means the entry is
     * a favourite.
     */
    @Override
    public void ResultCheckFavourite(boolean result) {
        ivLike.setSelected(result);
    }

    /**
     * Plays the entry's audio for the given flag; "bre" does nothing. For "ame" it first looks for
     * an offline file through Helper in the app's audio/dictionary folder, then for the copy
     * downloaded under ofamerican.dict on external storage. A local file plays only with storage
     * permission; otherwise the file is streamed from the server when there is a network, and with
     * no network the user is offered the offline dictionary download. Any exception is caught and
     * logged.
     */
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR2)
    private void Spelling(final String flag) {
        try {
            if (flag.equals("bre")) {

            } else if (flag.equals("ame")) {
                if (this.thesaurus.getAme().length() > 0) {
                    File audioFile = null;
                    String name_audio = this.thesaurus.getAme();
                    String path_offline_mp3_2 = "";
                    try {
                        path_offline_mp3_2 = Helper.pathFileAudioOffline3(this.thesaurus.getAme(), FileHelper.getPathFileName(this, "audio/dictionary"));
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    }
                    audioFile = new File(path_offline_mp3_2);
                    if (!audioFile.exists()) {
                        // fall back to the copy downloaded to external storage
                        audioFile = new File(Environment.getExternalStorageDirectory() + "/ofamerican.dict/" + name_audio);
                    }

                    if (audioFile.exists()) {
                        if(PermissionUtils.isGrantExternalRW(this)){
                            ivSpeaker2.setImageBitmap(null);
                            ivSpeaker2.setBackgroundResource(R.drawable.wave_animation);
                            // The wave animation replaces the icon at 22 dp square; at density 3.0
                            // that is 66 px. PlayDone restores the icon at 22 by 20 dp.
                            int dpx = (int) (22 * getResources().getDisplayMetrics().density);
                            final AnimationDrawable waveAnimation = (AnimationDrawable) ivSpeaker2.getBackground();
                            final RelativeLayout.LayoutParams ivSpeaker_wavedp = new RelativeLayout.LayoutParams(dpx, dpx);
                            ivSpeaker_wavedp.addRule(RelativeLayout.CENTER_IN_PARENT);
                            ivSpeaker2.setLayoutParams(ivSpeaker_wavedp);
                            // Start hides the icon behind the small spinner, Success shows the
                            // icon again and starts the wave animation, and PlayDone stops the
                            // animation and restores the speaker icon and its size.
                            new OpenMp3AsyncTask(this, audioFile.getAbsolutePath(), "", new OpenMp3AsyncTask.Mp3AsyncTaskListener() {
                                @Override
                                public void Start() {
                                    ivSpeaker2.setVisibility(View.GONE);
                                    progressBarPhatAm2.setVisibility(View.VISIBLE);
                                }

                                @Override
                                public void Success() {
                                    ivSpeaker2.setVisibility(View.VISIBLE);
                                    progressBarPhatAm2.setVisibility(View.GONE);
                                    waveAnimation.start();
                                }

                                @Override
                                public void PlayDone() {
                                    waveAnimation.stop();
                                    ivSpeaker2.setBackgroundDrawable(getResources().getDrawable(R.drawable.ame_icon));
                                    int dpx = (int) (22 * getResources().getDisplayMetrics().density);
                                    int dpy = (int) (20 * getResources().getDisplayMetrics().density);
                                    final RelativeLayout.LayoutParams ivSpeaker_wavedp = new RelativeLayout.LayoutParams(dpx, dpy);
                                    ivSpeaker_wavedp.addRule(RelativeLayout.CENTER_IN_PARENT);
                                    ivSpeaker2.setLayoutParams(ivSpeaker_wavedp);
                                }
                            }).execute();
                        }
                        else{
                            Toast.makeText(this, "No file permissions", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        if (NetworkUtils.hasNetWork(this)) {
                            ivSpeaker2.setImageBitmap(null);
                            ivSpeaker2.setBackgroundResource(R.drawable.wave_animation);
                            // The streaming branch sizes the wave animation at 20 dp square, while
                            // PlayDone restores the same 22 by 20 dp icon as the local branch.
                            int dpx = (int) (20 * getResources().getDisplayMetrics().density);
                            final AnimationDrawable waveAnimation = (AnimationDrawable) ivSpeaker2.getBackground();
                            final RelativeLayout.LayoutParams ivSpeaker_wavedp = new RelativeLayout.LayoutParams(dpx, dpx);
                            ivSpeaker_wavedp.addRule(RelativeLayout.CENTER_IN_PARENT);
                            ivSpeaker2.setLayoutParams(ivSpeaker_wavedp);
                            // The stream URL is the server's mp3 directory followed by the entry's
                            // audio file name, the same URL CallDownload uses.
                            String linkAudio = Contants.SERVER + "/resources/longman/dictionary-of-american-english-5th/mp3/" + thesaurus.getAme();
                            new OpenMp3AsyncTask(this, linkAudio, "", new OpenMp3AsyncTask.Mp3AsyncTaskListener() {
                                @Override
                                public void Start() {
                                    ivSpeaker2.setVisibility(View.GONE);
                                    progressBarPhatAm2.setVisibility(View.VISIBLE);
                                }

                                @Override
                                public void Success() {
                                    ivSpeaker2.setVisibility(View.VISIBLE);
                                    progressBarPhatAm2.setVisibility(View.GONE);
                                    waveAnimation.start();
                                }

                                @Override
                                public void PlayDone() {
                                    waveAnimation.stop();
                                    ivSpeaker2.setBackgroundDrawable(getResources().getDrawable(R.drawable.ame_icon));
                                    int dpx = (int) (22 * getResources().getDisplayMetrics().density);
                                    int dpy = (int) (20 * getResources().getDisplayMetrics().density);
                                    final RelativeLayout.LayoutParams ivSpeaker_wavedp = new RelativeLayout.LayoutParams(dpx, dpy);
                                    ivSpeaker_wavedp.addRule(RelativeLayout.CENTER_IN_PARENT);
                                    ivSpeaker2.setLayoutParams(ivSpeaker_wavedp);
                                }
                            }).execute();
                        } else {
                            ShowPupopNotification("Do you want to download dictionary offline?", root, "open", DownloadManagerFragment.class, "yes");
                            Toast.makeText(this, getResources().getString(R.string.no_network), Toast.LENGTH_SHORT).show();
                        }
                    }
                } else {
                    Toast.makeText(this, "Empty", Toast.LENGTH_SHORT).show();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Handles the download button. It needs a non-empty audio name and otherwise shows a
     * no-spelling toast. When ivSa is selected, the file is already stored, so the tap asks to
     * delete it through ConfirmNotification2Activity with request code 456. Otherwise the file is
     * downloaded. Above API 22, storage permission is checked first: a missing permission is
     * requested with code 99, after a rationale dialog when the system says one is due, and
     * onRequestPermissionsResult calls this method again once it is granted.
     */
    private void CallDownload(){
        if(thesaurus.getAme() != null && !thesaurus.getAme().equals("")) {
            // parts holds exactly one file name, so each download loop below starts one
            // DownloadTask.
            String[] parts = new String[1];
            if (!thesaurus.getAme().equals("")) {
                parts[0] = thesaurus.getAme();
            }
            Session.getLangSwitch(this).equals("american");
            if(!ivSa.isSelected()){
                if(Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1){
                    if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                        if (ActivityCompat.shouldShowRequestPermissionRationale(this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                            AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.MyDialogTheme);
                            builder.setMessage("Permission to access the SD-CARD is required for this app to Download Audio.").setTitle("Permission required");
                            builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    ActivityCompat.requestPermissions(ThesaurusDetailActivity.this, new String[]{
                                            android.Manifest.permission.WRITE_EXTERNAL_STORAGE},99);
                                }
                            });
                            AlertDialog dialog = builder.create();
                            dialog.show();


                        } else {
                            ActivityCompat.requestPermissions(this, new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE},99);
                        }
                    }
                    else{
                        if(parts.length > 0){
                            for(int i = 0; i < parts.length; i++){
                                String url_audio = Contants.SERVER + "/resources/longman/dictionary-of-american-english-5th/mp3/" + parts[i];
                                String file_name = parts[i];
                                // Each task reports back to this activity through onStart,
                                // onUpdate, onSuccess and onFailure, and is kept in downloadTask.
                                downloadTask = new DownloadTask(this, 1, file_name,this);
                                downloadTask.execute(url_audio);
                            }
                        }
                    }
                }
                else{
                    if(parts.length > 0){
                        for(int i = 0; i < parts.length; i++){
                            String url_audio = Contants.SERVER + "/resources/longman/dictionary-of-american-english-5th/mp3/" + parts[i];
                            String file_name = parts[i];
                            downloadTask = new DownloadTask(this, 1, file_name,this);
                            downloadTask.execute(url_audio);
                        }
                    }
                }

            }
            else{
                Intent intent = new Intent(this, ConfirmNotification2Activity.class);
                intent.putExtra("TITLE", getResources().getString(R.string.notification));
                intent.putExtra("DESCRIPTION", getResources().getString(R.string.want_delete_file));
                intent.putExtra("BTN_OK", getResources().getString(R.string.confirm));
                intent.putExtra("TYPE", "");
                startActivityForResult(intent,456);
            }
        }
        else{
            Toast.makeText(this, getResources().getString(R.string.no_spelling), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Only request 456 is handled: result code 1456 together with a STATUS extra of "OK" deletes
     * the local mp3. data must be non-null and carry STATUS whenever the result code is 1456.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(requestCode == 456){
            if(resultCode == 1456){
                String status = data.getStringExtra("STATUS");
                if(status.equals("OK")){
                    DeleteFileMp3Local();
                    Toast.makeText(this, getResources().getString(R.string.success_delete_file), Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    /**
     * Permission replies are handled only above API 22, the only versions that request them at
     * runtime here.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
            switch (requestCode) {
                // Storage granted for a download: the ofamerican.dict folder is created on
                // external storage when its root exists, otherwise in the app's files directory,
                // the same two places CheckExistFileMp3Local looks, and the download is retried.
                case 99: {
                    if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                        File dictFolder = null;
                        if (Environment.getExternalStorageDirectory().exists()) {
                            dictFolder = new File(Environment.getExternalStorageDirectory() + "/ofamerican.dict");
                            if (!dictFolder.exists()) {
                                dictFolder.mkdir();
                            }
                        } else {
                            dictFolder = new File(this.getFilesDir().getAbsolutePath() + "/ofamerican.dict");
                            if (!dictFolder.exists()) {
                                dictFolder.mkdir();
                            }
                        }
                        CallDownload();
                    }
                    else {
                        Toast.makeText(this,"App does not download this file because you have denied permission access SD-CARD.", Toast.LENGTH_SHORT).show();
                    }
                    break;
                }
                // Once the microphone (first result) and storage (last, when asked) are granted,
                // creates the recordings folder in the same external-or-internal way, then starts
                // recording.
                case 100: {
                    if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED
                            && grantResults[grantResults.length - 1] == PackageManager.PERMISSION_GRANTED) {
                        File recordFolder = null;
                        if (Environment.getExternalStorageDirectory().exists()) {
                            recordFolder = new File(Environment.getExternalStorageDirectory() + "/ofamerican.record");
                            if (!recordFolder.exists()) {
                                recordFolder.mkdir();
                            }
                        } else {
                            recordFolder = new File(this.getFilesDir().getAbsolutePath() + "/ofamerican.record");
                            if (!recordFolder.exists()) {
                                recordFolder.mkdir();
                            }
                        }
                        startRecording();
                    }
                    break;
                }
            }
        }
    }

    /**
     * Called as a download begins: it clears the stored-file marker, shows the progress popup and
     * ring, and creates mHandlerDow on the Looper of the calling thread. onUpdate depends on this
     * handler, so onStart must come before any onUpdate.
     */
    @Override
    public void onStart(int type, int position) {
        ivSa.setSelected(false);
        rlPopupDownMp3.setVisibility(View.VISIBLE);
        progress_bar_download.setVisibility(View.VISIBLE);
        is_download = true;
        mHandlerDow = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == 0) {
                    if (is_download) {
                        progress_bar_download.setProgress(progressdow);
                        progress_bar_download.setOnProgressListener(new RingProgressBar.OnProgressListener() {
                            @Override
                            public void progressToComplete() {

                            }
                        });
                    }
                }
            }
        };
    }

    /**
     * Called when the download completes: it hides the progress popup, marks the file as stored so
     * the next tap offers deletion, and runs the ad check.
     */
    @Override
    public void onSuccess(int type, int position, File file) {
        is_download = false;
        rlPopupDownMp3.setVisibility(View.GONE);
        progress_bar_download.setVisibility(View.GONE);
        ivSa.setSelected(true);
        Toast.makeText(this, getResources().getString(R.string.cache_file_success), Toast.LENGTH_SHORT).show();
        ShowHitsAds();
    }

    /**
     * Each progress update starts a short thread that stores the percentage in progressdow and
     * sends message 0; mHandlerDow then redraws the ring on its own Looper while is_download is
     * true.
     */
    @Override
    public void onUpdate(int type, int position, final int percel) {
        new Thread(new Runnable() {
            public void run() {
                progress_bar_download.setProgress(percel);
                progressdow = percel;
                mHandlerDow.sendEmptyMessage(0);
            }
        }).start();
    }

    @Override
    public void onFailure(int type, int position, String mgs) {

    }

    /**
     * Marks ivSa selected when the audio file exists under ofamerican.dict on external storage or,
     * failing that, in the app's files directory; an empty audio name leaves it unselected.
     */
    private void CheckExistFileMp3Local() {
        if(!thesaurus.getAme().equals("")) {
            String name_audio = thesaurus.getAme();
            File externalFile = new File(Environment.getExternalStorageDirectory() + "/ofamerican.dict/"+name_audio);
            if(externalFile.exists() == true) {
                ivSa.setSelected(true);
            }
            else{
                File internalFile = new File(getFilesDir().getAbsolutePath() + "/ofamerican.dict/"+name_audio);
                if(internalFile.exists() == true){
                    ivSa.setSelected(true);
                }
                else{
                    ivSa.setSelected(false);
                }
            }
        }
        else{
            ivSa.setSelected(false);;
        }
    }

    /**
     * Needs storage permission, or shows a toast. It deletes the external copy first and tries the
     * internal copy only when that delete returns false. ivSa is cleared only when a delete
     * succeeds or the name is empty, so if neither file could be deleted it stays selected.
     */
    private void DeleteFileMp3Local() {
        if(PermissionUtils.isGrantExternalRW(this)) {
            if (!thesaurus.getAme().equals("")) {
                String name_audio = thesaurus.getAme();
                File externalFile = new File(Environment.getExternalStorageDirectory() + "/ofamerican.dict/" + name_audio);
                if (externalFile.delete() == true) {
                    ivSa.setSelected(false);
                } else {
                    File internalFile = new File(getFilesDir().getAbsolutePath() + "/ofamerican.dict/" + name_audio);
                    if (internalFile.delete() == true) {
                        ivSa.setSelected(false);
                    }
                }
            } else {
                ivSa.setSelected(false);
                ;
            }
        }
        else{
            Toast.makeText(this, "No file permissions", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Shows a seek bar from 0 to 200 that sets the WebView's text zoom as a percentage, starting
     * at the saved value. Every change is applied at once and saved in Session, so LoadContent
     * reuses it for later entries. Three theme color strings each select their own popup
     * background, and any other theme keeps the layout's default.
     */
    private void ShowPopupChangeSizeContent(View view){
        LayoutInflater layoutInflater = getLayoutInflater();
        View popupView = layoutInflater.inflate(R.layout.popup_change_size_content, null);
        RelativeLayout rlWrapSize = (RelativeLayout)popupView.findViewById(R.id.rlWrapSize);
        String color_theme = Session.getColorTheme(this);
        if(color_theme.equals("#025197")){
            rlWrapSize.setBackgroundDrawable(getResources().getDrawable(R.drawable.blue_pop));
        }
        else if(color_theme.equals("#03AE9E")){
            rlWrapSize.setBackgroundDrawable(getResources().getDrawable(R.drawable.green_pop));
        }
        else if(color_theme.equals("#B80E1D")){
            rlWrapSize.setBackgroundDrawable(getResources().getDrawable(R.drawable.red_pop));
        }
        SeekBar sbSize = (SeekBar) popupView.findViewById(R.id.sbSize);
        sbSize.setMax(200);
        sbSize.setProgress(Session.getSizeContent(this));
        sbSize.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                wsettings.setTextZoom(i);
                Session.setSizeContent(ThesaurusDetailActivity.this,i);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        // Outside touches plus focus let a tap outside close the popup; a non-null background
        // drawable is set because older platform versions dismiss on outside touch only when the
        // popup has a background.
        PopupWindow popupWindow = new PopupWindow(this);
        popupWindow.setContentView(popupView);
        popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.showAsDropDown(view);
    }

    /**
     * Path of the latest recording, set in startRecording and read by replay and by the save
     * dialog's rename. Being static, it is shared by every instance of this activity.
     */
    private static String mFileName;
    private MediaRecorder mRecorder = null;
    private MediaPlayer mPlayer = null;

    /**
     * Toggles the record panel; the selected state of ivVoice mirrors whether the panel is open.
     */
    private void Record(){
        if(!ivVoice.isSelected()) {
            ivVoice.setSelected(true);
            rlRecord.setVisibility(View.VISIBLE);
        }
        else{
            ivVoice.setSelected(false);
            rlRecord.setVisibility(View.GONE);
        }
    }

    /**
     * Toggles recording and mirrors the state on the play button and the timer text. While
     * recording, replay and save are disabled, so neither can act on a file still being written;
     * they are enabled again when recording stops.
     */
    private void CallRecord(){
        boolean isRecording = !ivRecordPlay.isSelected();
        ivRecordPlay.setSelected(isRecording);
        onRecord(isRecording);
        tvRecordTime.setSelected(isRecording);
        if(isRecording){
            ivRecordReplay.setEnabled(false);
            tvRecordSave.setEnabled(false);
        }
        else{
            ivRecordReplay.setEnabled(true);
            tvRecordSave.setEnabled(true);
        }
    }

    /**
     * On API 23 and later a missing microphone (or storage) permission is requested with code 100,
     * and recording resumes from onRequestPermissionsResult. Earlier versions record at once.
     */
    private void onRecord(boolean start) {
        if (start) {
            // With storage already granted only the microphone is requested; without it both are
            // requested together, which is why the permission handler checks both the first and
            // the last result.
            if(PermissionUtils.isGrantExternalRW(this)) {
                if(Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
                    if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
                        ActivityCompat.requestPermissions(this, new String[]{
                                android.Manifest.permission.RECORD_AUDIO},
                                100);
                    }
                    else{
                        startRecording();
                    }
                }
                else{
                    startRecording();
                }
            }
            else{
                if(Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
                    if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED
                            || checkSelfPermission(android.Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED){
                        ActivityCompat.requestPermissions(this, new String[]{
                                android.Manifest.permission.RECORD_AUDIO,
                                android.Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                100);
                    }
                    else{
                        startRecording();
                    }
                }
                else{
                    startRecording();
                }
            }
        }
        else {
            stopRecording();
        }
    }

    /**
     * Replay toggles between a fresh start and a pause.
     */
    private void onPlay(boolean start) {
        if (start) {
            startPlaying();
        } else {
            pausePlaying();
        }
    }

    /**
     * mPlayer must exist here. A later replay tap goes through startPlaying, which builds a new
     * MediaPlayer and plays mFileName from its start.
     */
    private void pausePlaying() {
        mPlayer.pause();
    }

    /**
     * Starts a new recording: it resets the timer and replay state, takes a new file path and name
     * from Base.getRecordFile, and creates a pending Record with status 0. MediaRecorder must be
     * set up in this order (audio source, output format, output file, encoder, then prepare and
     * start), or it throws IllegalStateException.
     */
    public void startRecording() {
        tvRecordReplay.setVisibility(View.GONE);
        recordTime = 0;
        tvRecordTime.setText(Base.getStringforTime(recordTime));
        ivRecordReplay.setSelected(false);
        HashMap<String, String> file = Base.getRecordFile(this);
        mFileName = file.get("path");
        record = new Record(0, file.get("filename"), file.get("path"), "", 0,getCurentTime());
        mRecorder = new MediaRecorder();
        mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        mRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
        mRecorder.setOutputFile(mFileName);
        mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
        try {
            mRecorder.prepare();
            mRecorder.start();
            // The second counter starts only after start succeeds; a failed prepare leaves the
            // timer at 0.
            updateTimeRecord();
        } catch (IOException e) {
            e.printStackTrace();
            Log.e(LOG_TAG, e.getMessage());
        }
    }

    /**
     * Stops an active recording only when both the recorder and the pending row exist: the row is
     * first stored through AddGhiAm, and record becomes the returned value, then the recorder is
     * stopped and released.
     */
    private void stopRecording() {
        try {
            if(mRecorder != null && record != null) {
                record = wordDetailInterator.AddGhiAm(record);
                mRecorder.stop();
                mRecorder.release();
                mRecorder = null;
            }
        } catch (RuntimeException e) {
            // stop throws when nothing was recorded (stopped at once, or prepare failed).
            e.printStackTrace();
            mRecorder.release();
            mRecorder = null;
        }
    }

    /**
     * Plays the latest recording and starts a countdown from its recorded length. For a 5-second
     * recording playTime starts at 5, the label shows 4, 3, 2, 1 and 0 on the following ticks, and
     * the tick after that hides the label and stops playback.
     */
    private void startPlaying() {
        mPlayer = new MediaPlayer();
        try {
            mPlayer.setDataSource(mFileName);
            mPlayer.prepare();
            mPlayer.start();
            playTime = recordTime;
            updateTimePlay();
        } catch (IOException e) {
        }
    }

    /**
     * Releases the player when there is one and deselects replay, which also ends updateTimePlay's
     * chain at its next tick.
     */
    private void stopPlaying() {
        if(mPlayer != null) {
            mPlayer.release();
        }
        mPlayer = null;
        ivRecordReplay.setSelected(false);
    }

    /**
     * One Handler, created on the UI thread with the activity, runs both the recording and the
     * replay timers.
     */
    private final Handler handlerTimeRecord = new Handler();
    /**
     * Schedules a tick in one second; each tick adds a second and schedules the next one only
     * while the record button is selected, so deselecting it ends the chain without counting
     * again.
     */
    private void updateTimeRecord() {
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                if(ivRecordPlay.isSelected()) {
                    recordTime += 1;
                    tvRecordTime.setText(Base.getStringforTime(recordTime));
                    updateTimeRecord();
                }
            }
        };
        handlerTimeRecord.postDelayed(runnable, 1000);
    }

    /**
     * Counts playTime down once a second while replay is selected; at 0 it hides the label,
     * deselects replay and stops playback.
     */
    private void updateTimePlay() {
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                if(ivRecordReplay.isSelected()) {
                    if(playTime > 0) {
                        tvRecordReplay.setVisibility(View.VISIBLE);
                        playTime -= 1;
                        tvRecordReplay.setText(Base.getStringforTime(playTime));
                        updateTimePlay();
                    }
                    else{
                        tvRecordReplay.setVisibility(View.GONE); ivRecordReplay.setSelected(false); stopPlaying();
                    }
                }
            }
        };
        handlerTimeRecord.postDelayed(runnable, 1000);
    }

    /**
     * Releasing the recorder and player when the activity stops frees the microphone and audio; a
     * pending recording row is not saved here.
     */
    @Override
    public void onStop() {
        super.onStop();
        if (mRecorder != null) {
            mRecorder.release();
            mRecorder = null;
        }

        if (mPlayer != null) {
            mPlayer.release();
            mPlayer = null;
            ivRecordReplay.setSelected(false);
        }
    }


    @Override
    public void onBackPressed() {
        if(back) {
            super.onBackPressed();
        }
    }

    /**
     * Loads the vocabulary groups. A non-empty list hides the add-group circle and builds a new
     * adapter on every load; an empty list shows the circle. Tapping a group adds the current
     * entry as a "thesaurus" VocabularyWord with status STATUS_FAIL and closes the panel; a false
     * result is shown as the 200-words-per-group limit.
     */
    private void LoadListGroupVocabulary(){
        myVocabularyInterator.GetListVocabularyGroup(new LoadCallBackListenerOut<ArrayList<VocabularyGroup>>() {
            @Override
            public void onSuccess(ArrayList<VocabularyGroup> result) {
                list_vocabulary_group = result;
                if(list_vocabulary_group.size() > 0){
                    rlWrapAddCircle.setVisibility(View.GONE);
                    LinearLayoutManager layoutManager = new LinearLayoutManager(ThesaurusDetailActivity.this);
                    recyclerListGroup.setLayoutManager(layoutManager);
                    vocabularyGroup2Adapter = new VocabularyGroup2Adapter(ThesaurusDetailActivity.this,list_vocabulary_group, new VocabularyGroup2Adapter.VocabularyGroup2AdapterListener() {
                        @Override
                        public void click_item(VocabularyGroup vocabularyGroup, int pos) {
                            VocabularyWord vocabularyWord = new VocabularyWord(0,vocabularyGroup,null,thesaurus,"thesaurus",0, Contants.STATUS_FAIL,"");
                            myVocabularyInterator.AddThesaurusVocabulary(vocabularyWord, new LoadCallBackListenerOut<Boolean>() {
                                @Override
                                public void onSuccess(Boolean result) {
                                    InAddVocabulary.setVisibility(View.GONE);
                                    if(result) {
                                        Toast.makeText(ThesaurusDetailActivity.this, "Add word to group success", Toast.LENGTH_LONG).show();
                                    }
                                    else{
                                        Toast.makeText(ThesaurusDetailActivity.this, "ERROR!!! The one group max has 200 word.", Toast.LENGTH_LONG).show();
                                    }
                                }
                                @Override
                                public void onErrorNoNetwork(Boolean result) {

                                }
                            });
                        }
                    });
                    recyclerListGroup.setItemAnimator(new DefaultItemAnimator());
                    recyclerListGroup.setAdapter(vocabularyGroup2Adapter);
                }
                else{
                    rlWrapAddCircle.setVisibility(View.VISIBLE);
                }

            }
            @Override
            public void onErrorNoNetwork(ArrayList<VocabularyGroup> result) {

            }
        });
    }


    /**
     * Opens the panel only when it is hidden, and each opening reloads the groups.
     */
    private void AddVocabulary(){
        if(InAddVocabulary.getVisibility() == View.GONE) {
            InAddVocabulary.setVisibility(View.VISIBLE);
            LoadListGroupVocabulary();
        }
    }

    /**
     * Reads the name field of the create-group popup, so ShowPupopCreateVocabulary must have run
     * first. A non-empty name creates a group with an empty cloud id and status STATUS_FAIL; on
     * success the popup closes and the group list reloads.
     */
    private void AddGroupVocabulary(){
            String name_group = edAddGroupVocabulary.getText().toString();
            if(!name_group.equals("") && name_group.length() > 0){
                VocabularyGroup vocabularyGroup = new VocabularyGroup();
                vocabularyGroup.setName(name_group);
                vocabularyGroup.setCloud_id("");
                vocabularyGroup.setStatus(Contants.STATUS_FAIL);
                myVocabularyInterator.AddVocabularyGroup(vocabularyGroup, new LoadCallBackListenerOut<Boolean>() {
                    @Override
                    public void onSuccess(Boolean result) {
                        popup_create_group_vocabulary.dismiss();
                        LoadListGroupVocabulary();
                    }
                    @Override
                    public void onErrorNoNetwork(Boolean result) {

                    }
                });
            }
            else{
                Toast.makeText(this, "Group name is required", Toast.LENGTH_SHORT).show();
            }
    }
    /**
     * Views of the create-group popup, replaced each time the popup is built.
     */
    TextView tvTitle2;
    RelativeLayout rlCreateIcon;
    ImageView ivCreateIcon;
    TextView tvCreateCancel;
    TextView tvCreateOk;
    EditText edAddGroupVocabulary;
    PopupWindow popup_create_group_vocabulary = null;
    /**
     * Builds the create-group popup from a fresh layout on every call; its Save, Cancel and icon
     * buttons route to onClick, and the popup is shown full width at the center of the screen.
     */
    private void ShowPupopCreateVocabulary(){
        LayoutInflater inflater
                = getLayoutInflater();
        View view = inflater.inflate(R.layout.activity_my_vocabulary_add_group, null);
        tvTitle2 = (TextView) view.findViewById(R.id.tvTitle);
        rlCreateIcon = (RelativeLayout) view.findViewById(R.id.rlCreateIcon);
        ivCreateIcon = (ImageView) view.findViewById(R.id.ivCreateIcon);
        tvCreateCancel = (TextView) view.findViewById(R.id.tvCreateCancel);
        tvCreateOk = (TextView) view.findViewById(R.id.tvCreateOk);
        edAddGroupVocabulary = (EditText) view.findViewById(R.id.edAddGroupVocabulary);

        tvCreateOk.setText("Save");
        tvTitle2.setText("New Group");
        tvCreateOk.setOnClickListener(this);
        tvCreateCancel.setOnClickListener(this);
        rlCreateIcon.setOnClickListener(this);

        popup_create_group_vocabulary = new PopupWindow(this);
        popup_create_group_vocabulary.setContentView(view);
        popup_create_group_vocabulary.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
        popup_create_group_vocabulary.setWidth(WindowManager.LayoutParams.MATCH_PARENT);
        popup_create_group_vocabulary.setOutsideTouchable(true);
        popup_create_group_vocabulary.setFocusable(true);
        popup_create_group_vocabulary.setBackgroundDrawable(new BitmapDrawable());
        popup_create_group_vocabulary.showAtLocation(view, Gravity.CENTER, 0, 0);
    }

    /**
     * Bridge object for the page's scripts, registered under the name "Android" in
     * ResultThesaurusWordDetail.
     */
    public class WebAppInterface {
        Context mContext;
        WebAppInterface(Context c) {
            mContext = c;
        }

        /**
         * From API 17 on, only methods marked with this annotation can be called from the page's
         * JavaScript; the tag becomes the popup title and the text its description.
         */
        @JavascriptInterface
        public void ShowInfoKyHieu(final String tag,final String text) {
            // The page calls this on the WebView's bridge thread; the popup is made on the UI thread.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        LayoutInflater inflater = getLayoutInflater();
                        View view = inflater.inflate(R.layout.popup_showinfo_kyhieu, null);
                        TextView title = (TextView)view.findViewById(R.id.tvTit);
                        title.setText(tag);
                        TextView des = (TextView)view.findViewById(R.id.des);
                        des.setText(text);

                        final PopupWindow popupWindow = new PopupWindow(mContext);
                        popupWindow.setContentView(view);
                        popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
                        popupWindow.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
                        popupWindow.setOutsideTouchable(true);
                        popupWindow.setFocusable(true);
                        popupWindow.setBackgroundDrawable(new BitmapDrawable());
                        popupWindow.showAtLocation(view, Gravity.CENTER, 0, 0);
                    }
                    catch (Exception e){
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    WebView webView ;
    RelativeLayout rlWrapper = null;
    RelativeLayout rlContent = null;
    TextView tvNotification = null;
    ProgressBar progressBar = null;
    ImageView ivClose = null;
    TextView tvDestination = null;
    TextView tvWord = null;
    TextView tvPrev = null;
    TextView tvNext = null;
    ImageView ivPrev = null;
    ImageView ivNext = null;
    RelativeLayout rlPrev = null;
    RelativeLayout rlNext = null;
    RelativeLayout rlVoice = null;
    ImageView ivVoice = null;
    RelativeLayout rlSa = null;
    ImageView ivSa = null;
    /**
     * The WebView settings saved in LoadContent so the size popup can change the text zoom.
     */
    WebSettings wsettings ;
    RelativeLayout rlLike = null;
    ImageView ivLike = null;
    RelativeLayout rlSpeaker = null;
    ImageView ivSpeaker = null;
    ProgressBar progressBarPhatAm = null;
    RelativeLayout rlPopupDownMp3 = null;
    private RingProgressBar progress_bar_download = null;
    RelativeLayout rlRecord = null;
    LinearLayout lnRecord = null;
    ImageView ivRecordPlay = null;
    ImageView ivRecordReplay = null;
    TextView tvRecordTime = null;
    TextView tvRecordSave = null;
    TextView tvRecordReplay = null;
    ImageView ivMore = null;
    RelativeLayout rlSpeaker2 = null;
    ImageView ivSpeaker2 = null;
    ProgressBar progressBarPhatAm2 = null;
    AppBarLayout appBarLayout= null;
    CollapsingToolbarLayout collapsing_toolbar= null;
    RelativeLayout rlCopy = null;
    RelativeLayout rlTopBar = null;
    RelativeLayout rlTong = null;
    RelativeLayout rlSize = null;
    RelativeLayout rlAudio = null;
    ImageView ivDictionaryUs = null;
    /**
     * The included add-to-vocabulary panel; AddVocabulary shows it and both close paths hide it.
     */
    View InAddVocabulary = null;
    RelativeLayout rlInWrap = null;
    RelativeLayout rlWrapAddCircle = null;
    ImageView ivIClose = null;
    RecyclerView recyclerListGroup = null;
    ImageView ivIAdd = null;
    RelativeLayout rlAddVocabulary=  null;
    ThesaurusDetailInterator thesaurusDetailInterator = null;
    WordDetailInterator wordDetailInterator = null;
    /**
     * Position of the shown entry in list, set from the intent and changed only by Prev and Next.
     */
    int index = 0;
    ArrayList<Thesaurus> list = null;
    /**
     * The entry on screen, reassigned by LoadContent from list.get(index) and read by every action
     * in this activity.
     */
    Thesaurus thesaurus = null;
    ThesaurusDetailPresenter thesaurusDetailPresenter = null;
}
