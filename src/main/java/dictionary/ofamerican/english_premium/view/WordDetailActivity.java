/*
 * Shows one dictionary entry from a list passed in the launching intent. The definition is
 * rendered as HTML in a WebView, surrounded by controls for moving to the previous or next entry,
 * marking a favourite, playing and downloading pronunciations, recording your own voice, zooming
 * the text, copying the headword and adding the word to vocabulary groups. onCreate reads the list
 * and index, binds views in InitID, then calls LoadContent, which picks the current word, sets
 * button states and asks the presenter for detail; the WordDetailView callback ResultDetail then
 * posts Load to build the page. Links and JavaScript bridges inside the page call back into
 * LoadContent or open other screens, so the fields word, topic and type_view are shared state that
 * several paths rewrite. Recording uses the MediaRecorder and MediaPlayer fields with a one-second
 * Handler timer, and audio downloads report progress back through the DownloadTaskDelegate
 * callbacks.
 */
package dictionary.ofamerican.english_premium.view;

import android.Manifest;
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
import android.view.Display;
import android.view.Gravity;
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
import dictionary.ofamerican.english_premium.model.DownloadInterator;
import dictionary.ofamerican.english_premium.model.LoadCallBackListenerOut;
import dictionary.ofamerican.english_premium.model.MyVocabularyInterator;
import dictionary.ofamerican.english_premium.model.WordDetailInterator;
import dictionary.ofamerican.english_premium.model.entity.Ads;
import dictionary.ofamerican.english_premium.model.entity.Download;
import dictionary.ofamerican.english_premium.model.entity.Hits;
import dictionary.ofamerican.english_premium.model.entity.Record;
import dictionary.ofamerican.english_premium.model.entity.Topic;
import dictionary.ofamerican.english_premium.model.entity.TopicWord;
import dictionary.ofamerican.english_premium.model.entity.VocabularyGroup;
import dictionary.ofamerican.english_premium.model.entity.VocabularyWord;
import dictionary.ofamerican.english_premium.model.entity.Word;
import dictionary.ofamerican.english_premium.popup.ConfirmNotification2Activity;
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
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The activity is its own click listener for the controls it registers and the delegate for
 * pronunciation downloads, so onClick and the onStart, onUpdate and onSuccess callbacks all read
 * and write the same fields.
 */
public class WordDetailActivity extends MyActivity implements WordDetailView, View.OnClickListener, DownloadTaskDelegate {
    private final static String LOG_TAG = "TAGA";
    /**
     * Root of the window's decor view, passed to ShowPupopNotification as the parent when offering
     * an offline audio package download.
     */
    public ViewGroup root = null;
    Admob admob = null;
    Ads ads = null;
    AdsInterator adsInterator = null;

    MyVocabularyInterator myVocabularyInterator = null;


    RelativeLayout rlVoice, rlRecord, rlCreateIcon;
    ImageView ivClose, ivSpeaker, ivLike, ivPrev, ivNext, ivSa, ivVoice, ivRecordPlay, ivRecordReplay, ivMore, ivSpeaker2, ivDictionaryUs, ivIAdd, ivIClose, ivCreateIcon;
    WebView webView;
    TextView tvDestination, tvWord, tvNotification, tvRecordTime, tvPrev, tvNext, tvRecordSave, tvRecordReplay, tvTitle2, tvCreateCancel, tvCreateOk;
    RelativeLayout rlPrev, rlNext, rlSpeaker, rlLike, rlSa, rlCopy, rlSpeaker2, rlContent, rlGoPremium, rlAudio, rlAddVocabulary, rlWrapper, rlInWrap, rlWrapAddCircle;
    ProgressBar progressBar, progressBarPhatAm, progressBarPhatAm2;
    LinearLayout lnRecord;
    /**
     * Position of the shown entry in list. The Prev and Next handlers in onClick move it by one,
     * and LoadContent reads list.get(index) whenever it is called with an empty code.
     */
    int index;
    ArrayList<Word> list;
    /**
     * Current entry. It is set from list in onCreate and LoadContent, or replaced by the lookup
     * callbacks when a word code is loaded. The players, downloads, clipboard copy and page
     * building all read this field rather than taking a word parameter.
     */
    Word word;
    WordDetailInterator wordDetailInterator;
    WordDetailPresenter presenter;
    /**
     * Last percent reported by onUpdate, read by mHandlerDow when it redraws the ring.
     */
    private int progressdow;
    /**
     * Created in onStart. onUpdate sends message 0 to it, so the download's onStart callback has
     * to run before any onUpdate.
     */
    private Handler mHandlerDow;
    private RingProgressBar progress_bar_download;
    private DownloadTask downloadTask = null;
    /**
     * True between the download's onStart and onSuccess. The progress handler redraws the ring
     * only while it is set.
     */
    boolean is_download;

    RelativeLayout rlPopupDownMp3;


    DownloadInterator downloadInterator = null;

    public static final int REQUEST_CODE_ICON = 100;
    public static final int RESULT_CODE_ICON = 101;

    WebSettings wsettings;

    /**
     * View mode string. Empty means a plain word. "topic" means the word belongs to a topic, and
     * Load then adds a link to that topic's full list. "full-topic" makes Load request the topic
     * word list with limit 0 instead of 24.
     */
    String type_view = "";

    /**
     * Topic of the shown word, or null. LoadContent's topic lookup sets it, a /full-topic/ link
     * replaces it, and a /dictionary/ link clears it.
     */
    Topic topic = null;

    /**
     * recordTime counts seconds in updateTimeRecord while recording. startPlaying copies it into
     * playTime, which updateTimePlay then counts down once per second.
     */
    private Integer recordTime = 0, playTime = 0;
    DialogInput dialog = null;


    /**
     * Row for the current recording. startRecording creates it with status 0, stopRecording stores
     * it, the save dialog gives it the chosen name, path and status 1, and closing the panel
     * resets it to null.
     */
    Record record = null;


    /**
     * Gate for onBackPressed; the default back handling runs only while it is true.
     */
    boolean back = true;

    RelativeLayout rlTong, rlSize, rlTopBar;

    View InAddVocabulary;

    ArrayList<VocabularyGroup> list_vocabulary_group = new ArrayList<VocabularyGroup>();
    VocabularyGroup2Adapter vocabularyGroup2Adapter = null;

    RecyclerView recyclerListGroup;

    /**
     * A single main-thread handler schedules both the recording counter and the playback
     * countdown.
     */
    private final Handler handlerTimeRecord = new Handler();

    /**
     * Path of the latest recording file. Because it is static, it is shared by every instance of
     * this activity and keeps its value after the activity is destroyed.
     */
    private static String mFileName = null;

    private MediaRecorder mRecorder = null;
    private MediaPlayer mPlayer = null;

    PopupWindow popup_create_group_vocabulary = null;

    AppBarLayout appBarLayout;
    CollapsingToolbarLayout collapsing_toolbar;
    Toolbar detail_toolbar;


    /**
     * Sets up the screen and loads the first entry. The order matters: views are bound before the
     * theme and content code touches them, and the interactors and presenter exist before
     * LoadContent calls them.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_word_detail);
        root = (ViewGroup) getWindow().getDecorView().getRootView();
        admob = new Admob(this);
        adsInterator = new AdsInterator(this);
        ads = adsInterator.GetAds();
        // The intent must carry a bundle under WORD that holds a serializable Word list, an index
        // into it and a type string. A missing bundle or type string would raise a
        // NullPointerException here or at type.equals below.
        Bundle extras = getIntent().getBundleExtra("WORD");
        list = (ArrayList<Word>) extras.getSerializable("objects");
        index = extras.getInt("index");
        // Initial entry; LoadContent reassigns it from the same index when the type is empty.
        word = list.get(index);

        String type = extras.getString("type");
        type_view = type;
        // InitID must come before SetColorStatusBar, because that method colors rlTopBar, which
        // InitID binds.
        InitID();
        SetColorStatusBar();
        wordDetailInterator = new WordDetailInterator(this);
        presenter = new WordDetailPresenter(this, this);

        myVocabularyInterator = new MyVocabularyInterator(this);


        downloadInterator = new DownloadInterator(this);

        // An empty type shows list[index]. The "topic" type loads the topic carried in the bundle
        // and resolves its word code through GetOneWord. Any other type skips LoadContent here.
        if (type.equals("")) {
            LoadContent("", type);

        } else if (type.equals("topic")) {
            topic = (Topic) extras.getSerializable("topic");
            LoadContent(topic.getWord(), type);
        }

        SetUpCollapsingToolbarLayout();

    }

    /**
     * Reads the theme color string from Session. It colors the status bar on Lollipop and later,
     * and the top bar on every version. Color.parseColor throws IllegalArgumentException if the
     * stored string is not a valid color.
     */
    private void SetColorStatusBar() {
        String colorThem = Session.getColorTheme(this);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = this.getWindow();

            // draw the status bar background and clear FLAG_TRANSLUCENT_STATUS
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            // finally change the color
            window.setStatusBarColor(Color.parseColor(colorThem));
        }

        rlTopBar.setBackgroundColor(Color.parseColor(colorThem));

    }

    /**
     * Sets the app bar height to 100 dp and tracks whether the bar is fully collapsed. For
     * example, at density 3.0 the height becomes 300 px.
     */
    private void SetUpCollapsingToolbarLayout() {

        WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        int w = display.getWidth();
        ViewGroup.LayoutParams params = appBarLayout.getLayoutParams();
        int h = (int) (getResources().getDisplayMetrics().density * 100);
        params.height = h;

        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            boolean isShow = false;
            int scrollRange = -1;

            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                // The total scroll range is read once, on the first offset event, when layout has
                // already produced a real value.
                if (scrollRange == -1) {
                    scrollRange = appBarLayout.getTotalScrollRange();
                }
                // verticalOffset runs from 0 down to -scrollRange, so the sum is zero only when
                // the bar is fully collapsed. isShow records that state and is cleared on the next
                // event where the bar is not fully collapsed.
                if (scrollRange + verticalOffset == 0) {
                    isShow = true;
                } else if (isShow) {
                    isShow = false;
                }
            }
        });
    }

    /**
     * Counts a post hit, then decides on an interstitial from the returned count. An ad is shown
     * only when the ads config has open_video set to 1 and the post count is above 2 and a
     * multiple of 4. For example, counts 4, 8 and 12 show an ad, while 3, 5 and 6 do not.
     */
    private void showAdsAfterDownload() {
        adsInterator.AddHitsAds("post", new LoadCallBackListenerOut<Hits>() {
            @Override
            public void onSuccess(Hits object) {
                if (ads.getOpen_video() == 1) {
                    if (object.getPost() > 2) {
                        if (object.getPost() % 4 == 0) {
                            InterstitiaAdmobUtils.getSharedInstance().showInterstitialAd(WordDetailActivity.this, new InterstitiaAdmobUtils.AdCloseListener() {
                                @Override
                                public void onAdClosed(boolean isFail) {
                                    // A second interstitial from the other ad provider follows
                                    // only when the first one reports it did not fail.
                                    if (!isFail) {
                                        InterstitiaFacebookUtils.getSharedInstance().showInterstitialAd(WordDetailActivity.this, new InterstitiaFacebookUtils.AdCloseListenerFb() {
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
            public void onErrorNoNetwork(Hits object) {

            }
        });
    }

    /**
     * Selects the entry to show and refreshes everything around it. An empty code means
     * list[index]; otherwise the code is resolved by GetOneWord when type is "topic" and by
     * GetWordCode for any other type, and a null lookup result keeps the previous word. It then
     * sets the speaker, download and favourite states and requests the page through the presenter,
     * passing the dictionary download record.
     */
    private void LoadContent(String code, String type) {

        // Checks whether the word belongs to a topic, using the word held at this point, before
        // the code branch below can reassign it. If a topic is found, an empty type_view becomes
        // "topic", which makes Load add the topic links.
        wordDetailInterator.GetOneListWordTopicID(word, new LoadCallBackListenerOut<Topic>() {
            @Override
            public void onSuccess(Topic object) {
                topic = object;
                if (topic != null) {
                    if (type_view.equals("")) {
                        type_view = "topic";
                    }
                }
            }

            @Override
            public void onErrorNoNetwork(Topic object) {

            }
        });

        // Next is disabled at the last index and Prev at index 0, so the index++ and index-- in
        // onClick cannot move outside the list through these controls. With a one-item list, both
        // are disabled.
        if (code.equals("")) {
            word = list.get(index);
            if (index == (list.size() - 1)) {
                tvNext.setTextColor(Color.parseColor("#c9c7c7"));
                ivNext.setColorFilter(Color.parseColor("#c9c7c7"), PorterDuff.Mode.MULTIPLY);
                rlNext.setClickable(false);
            } else if (index < (list.size() - 1)) {
                tvNext.setTextColor(Color.parseColor("#ffffff"));
                ivNext.setColorFilter(Color.parseColor("#ffffff"), PorterDuff.Mode.MULTIPLY);
                rlNext.setClickable(true);
            }

            if (index == 0) {
                tvPrev.setTextColor(Color.parseColor("#c9c7c7"));
                ivPrev.setColorFilter(Color.parseColor("#c9c7c7"), PorterDuff.Mode.MULTIPLY);
                rlPrev.setClickable(false);
            } else if (index > 0) {
                tvPrev.setTextColor(Color.parseColor("#ffffff"));
                ivPrev.setColorFilter(Color.parseColor("#ffffff"), PorterDuff.Mode.MULTIPLY);
                rlPrev.setClickable(true);
            }

        } else {
            if (type.equals("topic")) {
                wordDetailInterator.GetOneWord(code, new LoadCallBackListenerOut<Word>() {
                    @Override
                    public void onSuccess(Word object) {
                        if (object != null) {
                            word = object;
                        }
                    }

                    @Override
                    public void onErrorNoNetwork(Word object) {

                    }
                });
            } else {
                wordDetailInterator.GetWordCode(code, new LoadCallBackListenerOut<Word>() {
                    @Override
                    public void onSuccess(Word object) {
                        if (object != null) {
                            word = object;
                        }
                    }

                    @Override
                    public void onErrorNoNetwork(Word object) {

                    }
                });


            }


        }

        // Each speaker button is shown only when its pronunciation file name is non-empty.
        if (word.getBre().length() != 0 && !word.getBre().equals("") && word.getBre() != null) {
            rlSpeaker.setVisibility(View.VISIBLE);
        } else {
            rlSpeaker.setVisibility(View.GONE);
        }
        if (word.getAme().length() != 0 && !word.getAme().equals("") && word.getAme() != null) {
            rlSpeaker2.setVisibility(View.VISIBLE);
        } else {
            rlSpeaker2.setVisibility(View.GONE);
        }

        // The download toggle is hidden only when both pronunciation names are empty; one name is
        // enough to show it.
        if (word.getBre().length() == 0 && word.getAme().length() == 0) {
            rlSa.setVisibility(View.GONE);
        } else {
            rlSa.setVisibility(View.VISIBLE);
        }


        // Checks whether the word is a favourite by its id and hands the Boolean result to
        // presenter.ResultCheckFavourite.
        presenter.CheckFavourite(word.getId(), new LoadCallBackListenerOut<Boolean>() {
            @Override
            public void onSuccess(Boolean object) {
                presenter.ResultCheckFavourite(object);
            }

            @Override
            public void onErrorNoNetwork(Boolean object) {

            }
        });

        // Sets the download toggle from the files already on disk for the newly chosen word.
        CheckExistFileMp3Local();

        // Passes the dictionary download record and the word to the presenter. Without network,
        // the page and spinner are hidden, a toast is shown, and the user is offered the offline
        // dictionary download screen.
        downloadInterator.GetOneItemDownload("dictionary", new LoadCallBackListenerOut<Download>() {
            @Override
            public void onSuccess(Download object) {
                presenter.WordDetail(object, word, new LoadCallBackListenerOut<Word>() {
                    @Override
                    public void onSuccess(Word object) {
                        presenter.ResultWordDetail(object);
                    }

                    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR2)
                    @Override
                    public void onErrorNoNetwork(Word object) {
                        webView.setVisibility(View.GONE);
                        progressBar.setVisibility(View.GONE);
                        Toast.makeText(WordDetailActivity.this, getResources().getString(R.string.no_network), Toast.LENGTH_SHORT).show();
                        Helper.DialogShowNotification(WordDetailActivity.this, "Do you want to download dictionary offline?", 1, DownloadManagerFragment.class);
                    }
                });
            }

            @Override
            public void onErrorNoNetwork(Download object) {

            }
        });


    }


    /**
     * Binds the layout's views and registers this activity as their click listener. The
     * add-vocabulary controls are looked up inside the InAddVocabulary include, so their ids are
     * resolved within that subtree.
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
        rlGoPremium = (RelativeLayout) findViewById(R.id.rlGoPremium);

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
        rlGoPremium.setOnClickListener(this);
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
     * Dispatches each click by view id. tvCreateOk, tvCreateCancel and rlCreateIcon get this
     * listener only when ShowPupopCreateVocabulary builds its popup.
     */
    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.ivClose) {
            finish();
        } else if (id == R.id.rlVoice) {
            Record();
        } else if (id == R.id.rlSa) {
            CallDownload();
        } else if (id == R.id.rlLike) {
            SetFavourite();
        } else if (id == R.id.rlSpeaker) {
            Spelling("bre");
        } else if (id == R.id.rlSpeaker2) {
            Spelling("ame");
        } else if (id == R.id.rlPrev) {
            // Works together with the clickable states LoadContent sets, which stop the index from
            // moving past the first entry.
            index--;
            LoadContent("", "");
        } else if (id == R.id.rlNext) {
            // Stops at the last entry for the same reason as Prev.
            index++;
            LoadContent("", "");
        } else if (id == R.id.ivRecordPlay) {
            CallRecord();
        } else if (id == R.id.ivRecordReplay) {
            // Toggles playback of the latest recording: the selected state starts it and the
            // unselected state pauses it.
            boolean selected = !(ivRecordReplay.isSelected());
            ivRecordReplay.setSelected(selected);
            onPlay(selected);

        } else if (id == R.id.tvRecordSave) {
            // On OK with a non-empty name, Base.replaceFileName renames the recording file, the
            // player stops, and any pending record gets the new name, path and status 1 before
            // being updated. Whether or not a name was entered, the panel then closes and record
            // is cleared, so an empty name drops the pending save.
            dialog = new DialogInput(
                    this, "Save Record?", "", true, true, new DialogInput.ProcessDialogInput() {
                @Override
                public void click_Ok(String s) {
                    if (s.length() > 0) {
                        HashMap<String, String> record_file = Base.replaceFileName(WordDetailActivity.this, new File(mFileName), s);
                        Toast.makeText(WordDetailActivity.this, "Finished, your voice has saved on your device", Toast.LENGTH_SHORT).show();
                        stopPlaying();
                        recordTime = 0;
                        tvRecordTime.setText(Base.getStringforTime(recordTime));
                        dialog.dismiss();

                        // record is null when no recording has been made since the panel last
                        // closed.
                        if (record != null) {
                            record.setName(record_file.get("filename"));
                            record.setStatus(1);
                            record.setPath(record_file.get("path"));
                            wordDetailInterator.UpdateGhiAm(record);
                        }
                    } else {
                        Toast.makeText(WordDetailActivity.this, "Please enter your voice name", Toast.LENGTH_SHORT).show();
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
            }
            );

            dialog.show();


        } else if (id == R.id.rlRecord) {
            // Tapping the panel background discards the recording. The player and recorder are
            // released, and if a record row exists, rows with status 0 (the status of rows not yet
            // saved) are deleted.
            rlRecord.setVisibility(View.GONE);
            ivVoice.setSelected(false);
            ivRecordPlay.setSelected(false);
            stopPlaying();
            recordTime = 0;

            tvRecordTime.setText(Base.convertSecondsToHMmSs(recordTime));
            if (mRecorder != null) {
                mRecorder.release();
                mRecorder = null;
            }
            if (record != null) {
                wordDetailInterator.DeleteGhiAmByStatus(0);
            }
            if (mPlayer != null) {
                mPlayer.release();
                mPlayer = null;
            }
        } else if (id == R.id.ivMore) {

        } else if (id == R.id.rlCopy) {
            // Copies only the headword text to the clipboard, not the definition.
            ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
            ClipData clip = ClipData.newPlainText("label", word.getWord());
            clipboard.setPrimaryClip(clip);
            Toast.makeText(this, "You have copied", Toast.LENGTH_SHORT).show();

        } else if (id == R.id.rlSize) {
            ShowPopupChangeSizeContent(view);


        } else if (id == R.id.rlGoPremium) {
            Intent intent = new Intent(this, PremiumActivity.class);
            startActivity(intent);

        } else if (id == R.id.ivDictionaryUs) {
            Intent intent = new Intent(this, DictionaryUsActivity.class);
            startActivity(intent);

        } else if (id == R.id.rlAddVocabulary) {

            AddVocabulary();

        } else if (id == R.id.ivIClose) {
            if (InAddVocabulary.getVisibility() == View.VISIBLE)
                InAddVocabulary.setVisibility(View.GONE);
        } else if (id == R.id.rlWrapAddCircle) {
            // Shown from the empty-state circle when no groups exist; ivIAdd opens the same popup.
            ShowPupopCreateVocabulary();
        } else if (id == R.id.tvCreateOk) {
            AddGroupVocabulary();

        } else if (id == R.id.tvCreateCancel) {
            // ShowPupopCreateVocabulary both sets this popup and registers this button, so the
            // popup exists whenever the button can be clicked.
            popup_create_group_vocabulary.dismiss();

        } else if (id == R.id.rlCreateIcon) {

        } else if (id == R.id.ivIAdd) {
            ShowPupopCreateVocabulary();
        }
    }

    /**
     * Sends the current selected state as 1 or 0, together with the language setting and the word
     * id. ivLike then takes whatever Boolean the presenter returns.
     */
    private void SetFavourite() {
        boolean selected = ivLike.isSelected();
        int fav = 1;
        if (selected) {
            fav = 1;
        } else {
            fav = 0;
        }
        presenter.SetFavourite(Session.getLangSwitch(this), word.getId(), fav, new LoadCallBackListenerOut<Boolean>() {
            @Override
            public void onSuccess(Boolean object) {
                ivLike.setSelected(object);
            }

            @Override
            public void onErrorNoNetwork(Boolean object) {

            }
        });

    }

    /**
     * Ignores the passed word and rebuilds the page from the word field. post queues Load on the
     * UI thread behind pending work for the WebView.
     */
    @Override
    public void ResultDetail(Word word) {
        webView.post(new Runnable() {
            @Override
            public void run() {
                Load();
            }
        });
    }

    /**
     * Builds and loads the entry page. The audio and speaker-icon paths in the stored content are
     * rewritten. Thumbnails point to a local file when the images download has one, or to the
     * server otherwise. A script sets phat_am_2 to a local American audio path, topic links are
     * added when a topic is known, and the page loads with the asset html folder as base.
     */
    private void Load() {
        progressBar.setVisibility(View.VISIBLE);
        webView.setVisibility(View.GONE);

        wsettings = webView.getSettings();
        // Zoom percent comes from Session. The size popup later changes it through wsettings, so
        // that field is only set once Load has run.
        wsettings.setTextZoom(Session.getSizeContent(WordDetailActivity.this));

        webView.getSettings().setUseWideViewPort(true);
        wsettings.setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);


        // Clears the previous page: clearView before API 18, and loading about:blank from API 18
        // on.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
            webView.clearView();
        } else {
            webView.loadUrl("about:blank");
        }

        String info_content = "";

        // The mp3 attribute gets the server audio folder as prefix, and the two speaker icon paths
        // are mapped to bundled asset images.
        if (word.getContext().length() > 0) {
            info_content = word.getContext().replace("data-src-mp3=\"", "data-src-mp3=\"" + Contants.SERVER + "/resources/longman/dictionary-of-american-english-5th/mp3/")
                    .replace("/img/spkr_b.png", "file:///android_asset/html/images/ame-icon.png")
                    .replace("/img/spkr_g.png", "file:///android_asset/html/images/exafile-icon.png");

            // Captures the file name after the thumbnails folder, up to the closing quote. Only
            // the first match, found in the callback below, is used.
            Pattern pattern = Pattern.compile("src=\\\"/res/ldae5/images/thumbnails/(.*?)\"");
            Matcher matcher = pattern.matcher(info_content);
            // One-slot array so the callback can fill it. It stays null when no local copy is
            // found.
            String images[] = new String[]{null};

            downloadInterator.GetOneItemDownload("images", new LoadCallBackListenerOut<Download>() {
                @Override
                public void onSuccess(Download object) {

                    // The local name is the capture's part before the first dot with
                    // Contants.KEY_CIPHER appended, passed through MD5, plus the original
                    // extension when that is jpg or png. For example, a capture of thumb.jpg
                    // becomes MD5 of thumb plus the key, then .jpg. Any other extension leaves the
                    // name empty.
                    if (object != null && matcher.find()) {
                        Log.d("T11", matcher.group(1));
                        String[] img_split2 = matcher.group(1).split("\\.");
                        if (img_split2.length > 1) {
                            String md5ImgSrc = MD5(img_split2[0] + Contants.KEY_CIPHER);
                            String imgName = "";

                            if (img_split2[1].equals("jpg")) {
                                imgName = md5ImgSrc + ".jpg";
                            } else if (img_split2[1].equals("png")) {
                                imgName = md5ImgSrc + ".png";
                            }

                            // The file is looked for under the download record's path and folder.
                            File f = new File(object.getPath() + "/" + object.getFolder() + "/" + imgName);
                            if (f.exists()) {
                                images[0] = f.getAbsolutePath();
                            }
                        }

                    }

                }

                @Override
                public void onErrorNoNetwork(Download object) {

                }
            });


            // With a local file, only that one thumbnail source is replaced by a file URL.
            // Otherwise every thumbnail source is pointed at the server thumbnail folder.
            if (images.length > 0 && images[0] != null) {
                info_content = info_content.replace("src=\"/res/ldae5/images/thumbnails/" + matcher.group(1), "src=\"file://" + images[0]);

            } else {
                info_content = info_content.replace("src=\"/res/ldae5/images/thumbnails/", "src=\"" + Contants.SERVER + "/resources/longman/dictionary-of-american-english-5th/images/thumbnails/");
            }
        }

        String name = "";

        // With storage permission, the American audio file is looked for first at the path from
        // pathFileAudioOffline, then in the ofamerican.dict folder. phat_am_2 gets the absolute
        // path if the file exists and an empty string if not. Without permission it is always
        // empty.
        if (PermissionUtils.isGrantExternalRW(this)) {
            String pathFile = "";
            try {
                pathFile = pathFileAudioOffline(word.getId(), word.getAme(), FileHelper.getPathFileName(this, "audio/dictionary"));
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
            File file = new File(pathFile);
            if (!file.exists()) {
                file = new File(Environment.getExternalStorageDirectory() + "/ofamerican.dict/" + word.getAme());
            }
            name = file.exists() == true ? file.getAbsolutePath() : "";

            // The script goes into the head before init_2.js is included, so the variable already
            // exists when that script runs.
            name = " <script type=\"text/javascript\">\n" +
                    "\tvar phat_am_2 = '" + name + "';" +
                    "\n </script>";
        } else {
            name = " <script type=\"text/javascript\">\n" +
                    "\tvar phat_am_2 = '';" +
                    "\n </script>";
        }


        String html = "<!DOCTYPE html>\n" +
                "<html>\n" +
                "<head>\n" +
                "\t<title></title>\n" +
                "\t<meta http-equiv=\"Content-Type\" content=\"text/html; charset=UTF-8\" />\n" +
                "    <meta http-equiv=\"X-UA-Compatible\" content=\"IE=edge\" />\n" +
                "    \n" +
                "    <meta name=\"viewport\" content=\"width=device-width, initial-scale=1, maximum-scale=1\" />\n" +
                "   \n" +
                "    <link href=\"html/css/ldae5.css\" rel=\"stylesheet\" type=\"text/css\" />\n" +
                "    <link href=\"html/css/font-awesome.min.css\" rel=\"stylesheet\" type=\"text/css\" />\n" +
                "\n" +

                "    <link href=\"https://fonts.googleapis.com/css?family=Open+Sans:700i\" rel=\"stylesheet\" type='text/css'>\n" +
                "    <script type=\"text/javascript\" src=\"file:///android_asset/html/js/jquery-3.2.1.min.js\"></script>\n" +
                name +
                "   \t<script language=\"JavaScript\" type=\"text/javascript\" src=\"file:///android_asset/html/js/init_2.js\"></script>\n" +
                "</head>\n" +
                "<body>\n" +
                "\t<div  class=\"entry_content\">";

        // One-slot holder filled by the topic callback. It is appended to the body only when topic
        // is non-null.
        String str_topic[] = new String[]{""};

        if (topic != null) {
            // Up to 24 topic words are requested normally; full-topic mode passes 0 instead.
            int limit = 24;
            if (type_view.equals("full-topic")) {
                limit = 0;
            }

            wordDetailInterator.GetListTopicWord(topic, limit, new LoadCallBackListenerOut<ArrayList<TopicWord>>() {
                @Override
                public void onSuccess(ArrayList<TopicWord> object) {
                    if (object.size() > 0) {
                        // Each link gets one of ten topic_N classes at random, so the word cloud
                        // styling changes on every load. The links use /dictionary/<code> paths,
                        // which shouldOverrideUrlLoading handles.
                        String topic_[] = new String[]{"topic_1", "topic_2", "topic_3", "topic_4", "topic_5", "topic_6", "topic_7", "topic_8", "topic_9", "topic_10"};

                        str_topic[0] += "<div class=\"topicCloud\">\n";
                        str_topic[0] += "<span class=\"topic_intro span\">Explore " + topic.getName() + " Topic</span>";
                        str_topic[0] += "<ul class=\"cloud\">";

                        for (int i = 0; i < object.size(); i++) {
                            int rand = new Random().nextInt(topic_.length);
                            String item = topic_[rand];
                            str_topic[0] += "<li><a class=" + item + " style=\"padding-right: 4px;text-align: justify;\"  href=\"/dictionary/" + object.get(i).getCode() + "\">" + object.get(i).getWord() + "</a></li>";

                        }
                        str_topic[0] += "</ul>";

                        // Only the "topic" view mode gets the link to the full list. That link's
                        // /full-topic/<code> path switches type_view when clicked.
                        if (type_view.equals("topic")) {
                            str_topic[0] += "<a class=\"topic_other\" href=\"/full-topic/" + topic.getCode() + "\">Show all entries from Topic: " + topic.getName() + "</a>";
                        }
                        str_topic[0] += "</div>\n";

                    }
                }

                @Override
                public void onErrorNoNetwork(ArrayList<TopicWord> object) {

                }
            });


        }

        StringBuilder body = new StringBuilder();
        body.append(html);

        // The part of speech, when non-empty, follows the headword in italics inside the title.
        String title = "<h1 class=\"pagetitle\">" + word.getWord();
        if (!word.getType().equals("") && word.getType() != null) {
            title += "<i>(" + word.getType() + ")</i></h1>";
        } else {
            title += "</h1>";
        }

        body.append(title);

        if (topic != null) {
            body.append(str_topic[0]);
        }


        // Empty content, or content equal to the literal string "null", hides the audio bar and
        // shows a No Data paragraph instead.
        if (info_content.equals("null") || info_content.equals("") || info_content == null) {
            rlAudio.setVisibility(View.GONE);
            info_content = "<p class=\"no-data\">No Data</p>";
        }
        body.append(info_content).append("</div>\n" +
                "    \n" +
                "</body>\n" +
                "</html>");


        webView.getSettings().setAllowFileAccess(true);
        // The base URL lets relative links such as html/css/ldae5.css resolve inside the app
        // assets.
        webView.loadDataWithBaseURL("file:///android_asset/html", body.toString(), "text/html", "utf-8", null);

        webView.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.GONE);


        // Exposed to page scripts as OK. CallImage opens the picture screen with the given url and
        // the current word.
        webView.addJavascriptInterface(new Object() {
            @JavascriptInterface
            public void CallImage(String url) {
                Intent intent = new Intent(WordDetailActivity.this, WordDetailPictureActivity.class);


                intent.putExtra("WORD", word);
                intent.putExtra("IMG", url);
                startActivity(intent);
            }
        }, "OK");


        // Exposed to page scripts as Android; see WebAppInterface.
        webView.addJavascriptInterface(new WebAppInterface(this), "Android");


        // Every navigation is intercepted and returns true, so the WebView itself never follows a
        // link; the URL path decides the action. A malformed URL is only logged.
        webView.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                URL uri = null;
                try {
                    uri = new URL(url);

                    // A dictionary link clears the topic state and loads the code through
                    // GetWordCode.
                    if (uri.getPath().startsWith("/dictionary/")) {
                        topic = null;
                        type_view = "";

                        String code = uri.getPath().replace("/dictionary/", "");
                        LoadContent(code, "");

                    } else if (uri.getPath().startsWith("/topic/")) {


                    } else if (uri.getPath().startsWith("/full-topic/")) {

                        // Full-topic mode: the topic is fetched by its code and its word is loaded
                        // with type "topic". Load then requests that topic's words with limit 0.
                        type_view = "full-topic";


                        String code = uri.getPath().replace("/full-topic/", "");

                        wordDetailInterator.GetOneTopic(code, new LoadCallBackListenerOut<Topic>() {
                            @Override
                            public void onSuccess(Topic object) {
                                topic = object;

                                LoadContent(object.getWord(), "topic");
                            }

                            @Override
                            public void onErrorNoNetwork(Topic object) {

                            }
                        });

                    } else if (uri.getPath().startsWith("/img/")) {

                        // The "/img/" prefix becomes "/". For example "/img/a/b.jpg" becomes
                        // "/a/b.jpg", which is appended to the remote full-size image base.
                        String link = uri.getPath().replace("/img/", "/");
                        // The full-size image URL is the server's fullsize folder followed by the
                        // trimmed path.
                        Intent intent = new Intent(WordDetailActivity.this, WordDetailPictureActivity.class);


                        intent.putExtra("WORD", word);
                        intent.putExtra("IMG", Contants.SERVER + "/resources/longman/dictionary-of-american-english-5th/images/fullsize" + link);
                        startActivity(intent);
                    }


                } catch (MalformedURLException e) {
                    e.printStackTrace();
                }


                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {

            }
        });

    }

    @Override
    public void ResultCheckFavourite(boolean favourite) {
        ivLike.setSelected(favourite);
    }


    /**
     * Plays one pronunciation, either "bre" or "ame". A local file is played when storage
     * permission is granted; with no local file, the audio streams from the server audio folder
     * when online. While loading, the speaker icon hides behind a spinner; on success the wave
     * animation runs, and when playback ends the static icon and size come back. Any exception is
     * caught and only printed.
     */
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR2)
    private void Spelling(String type) {

        try {
            if (type.equals("bre")) {
                if (word.getBre().length() > 0) {
                    String name = word.getBre();
                    String name2 = word.getAme();

                    if (name != null) {

                        // The British audio file is only looked for in the ofamerican.dict folder
                        // on external storage.
                        File file = new File(Environment.getExternalStorageDirectory() + "/ofamerican.dict/" + name);

                        if (file.exists()) {
                            if (PermissionUtils.isGrantExternalRW(this)) {


                                ivSpeaker.setImageBitmap(null);
                                // The wave animation replaces the icon as the view's background.
                                // The cast requires R.drawable.wave_animation to be an animation
                                // list.
                                ivSpeaker.setBackgroundResource(R.drawable.wave_animation);
                                final AnimationDrawable animationDrawable = (AnimationDrawable) ivSpeaker.getBackground();


                                // Sizes the icon at 22 by 20 dp; for example, 66 by 60 px at
                                // density 3.0.
                                final RelativeLayout.LayoutParams speakerParams = new RelativeLayout.LayoutParams((int) (getResources().getDisplayMetrics().density * 22), (int) (getResources().getDisplayMetrics().density * 20));
                                speakerParams.addRule(RelativeLayout.CENTER_IN_PARENT);
                                ivSpeaker.setLayoutParams(speakerParams);

                                String mp3 = file.getAbsolutePath();

                                OpenMp3AsyncTask asyncTask = new OpenMp3AsyncTask(this, mp3, "", new OpenMp3AsyncTask.Mp3AsyncTaskListener() {
                                    @Override
                                    public void Start() {
                                        ivSpeaker.setVisibility(View.GONE);
                                        progressBarPhatAm.setVisibility(View.VISIBLE);
                                    }

                                    @Override
                                    public void Success() {


                                        ivSpeaker.setVisibility(View.VISIBLE);
                                        progressBarPhatAm.setVisibility(View.GONE);


                                        animationDrawable.start();
                                    }

                                    @Override
                                    public void PlayDone() {
                                        animationDrawable.stop();
                                        ivSpeaker.setBackgroundDrawable(getResources().getDrawable(R.drawable.bre_icon));
                                        final RelativeLayout.LayoutParams speakerParams = new RelativeLayout.LayoutParams((int) (getResources().getDisplayMetrics().density * 22), (int) (getResources().getDisplayMetrics().density * 20));
                                        speakerParams.addRule(RelativeLayout.CENTER_IN_PARENT);
                                        ivSpeaker.setLayoutParams(speakerParams);
                                    }
                                });
                                asyncTask.execute();
                            } else {
                                Toast.makeText(this, "No file permissions", Toast.LENGTH_SHORT).show();
                            }


                        } else if (NetworkUtils.hasNetWork(this)) {
                            ivSpeaker.setImageBitmap(null);
                            ivSpeaker.setBackgroundResource(R.drawable.wave_animation);
                            final AnimationDrawable animationDrawable = (AnimationDrawable) ivSpeaker.getBackground();


                            // Uses 20 by 20 dp while streaming; PlayDone restores 22 by 20.
                            final RelativeLayout.LayoutParams speakerParams = new RelativeLayout.LayoutParams((int) (getResources().getDisplayMetrics().density * 20), (int) (getResources().getDisplayMetrics().density * 20));
                            speakerParams.addRule(RelativeLayout.CENTER_IN_PARENT);
                            ivSpeaker.setLayoutParams(speakerParams);


                            String mp3 = Contants.SERVER + "/resources/longman/dictionary-of-american-english-5th/mp3/" + word.getBre();

                            OpenMp3AsyncTask asyncTask = new OpenMp3AsyncTask(this, mp3, "", new OpenMp3AsyncTask.Mp3AsyncTaskListener() {
                                @Override
                                public void Start() {
                                    ivSpeaker.setVisibility(View.GONE);
                                    progressBarPhatAm.setVisibility(View.VISIBLE);
                                }

                                @Override
                                public void Success() {

                                    ivSpeaker.setVisibility(View.VISIBLE);
                                    progressBarPhatAm.setVisibility(View.GONE);
                                    animationDrawable.start();

                                }

                                @Override
                                public void PlayDone() {
                                    animationDrawable.stop();
                                    ivSpeaker.setBackgroundDrawable(getResources().getDrawable(R.drawable.bre_icon));
                                    final RelativeLayout.LayoutParams speakerParams = new RelativeLayout.LayoutParams((int) (getResources().getDisplayMetrics().density * 22), (int) (getResources().getDisplayMetrics().density * 20));
                                    speakerParams.addRule(RelativeLayout.CENTER_IN_PARENT);
                                    ivSpeaker.setLayoutParams(speakerParams);
                                }
                            });
                            asyncTask.execute();


                        } else {
                            Toast.makeText(this, getResources().getString(R.string.no_network), Toast.LENGTH_SHORT).show();
                        }

                    }
                } else {
                    Toast.makeText(this, "Empty", Toast.LENGTH_SHORT).show();

                }


            } else if (type.equals("ame")) {
                if (word.getAme().length() > 0) {
                    String pathFile = "";
                    try {
                        // The American file is tried first at the path from pathFileAudioOffline,
                        // then in the ofamerican.dict folder. If the lookup throws, pathFile stays
                        // empty and the fallback folder is used.
                        pathFile = pathFileAudioOffline(word.getId(), word.getAme(), FileHelper.getPathFileName(this, "audio/dictionary"));
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    }
                    String name2 = word.getAme();

                    File file = new File(pathFile);
                    if (!file.exists()) {
                        file = new File(Environment.getExternalStorageDirectory() + "/ofamerican.dict/" + name2);
                    }

                    if (file.exists()) {

                        if (PermissionUtils.isGrantExternalRW(this)) {


                            ivSpeaker2.setImageBitmap(null);
                            ivSpeaker2.setBackgroundResource(R.drawable.wave_animation);
                            final AnimationDrawable animationDrawable = (AnimationDrawable) ivSpeaker2.getBackground();


                            // Uses 22 by 22 dp while playing; PlayDone sets 22 by 20.
                            final RelativeLayout.LayoutParams speakerParams = new RelativeLayout.LayoutParams((int) (getResources().getDisplayMetrics().density * 22), (int) (getResources().getDisplayMetrics().density * 22));
                            speakerParams.addRule(RelativeLayout.CENTER_IN_PARENT);
                            ivSpeaker2.setLayoutParams(speakerParams);

                            String mp3 = file.getAbsolutePath();

                            OpenMp3AsyncTask asyncTask = new OpenMp3AsyncTask(this, mp3, "", new OpenMp3AsyncTask.Mp3AsyncTaskListener() {
                                @Override
                                public void Start() {
                                    ivSpeaker2.setVisibility(View.GONE);
                                    progressBarPhatAm2.setVisibility(View.VISIBLE);
                                }

                                @Override
                                public void Success() {

                                    ivSpeaker2.setVisibility(View.VISIBLE);
                                    progressBarPhatAm2.setVisibility(View.GONE);
                                    animationDrawable.start();

                                }

                                @Override
                                public void PlayDone() {
                                    animationDrawable.stop();
                                    ivSpeaker2.setBackgroundDrawable(getResources().getDrawable(R.drawable.ame_icon));
                                    final RelativeLayout.LayoutParams speakerParams = new RelativeLayout.LayoutParams((int) (getResources().getDisplayMetrics().density * 22), (int) (getResources().getDisplayMetrics().density * 20));
                                    speakerParams.addRule(RelativeLayout.CENTER_IN_PARENT);
                                    ivSpeaker2.setLayoutParams(speakerParams);
                                }

                            });
                            asyncTask.execute();
                        } else {
                            Toast.makeText(this, "No file permissions", Toast.LENGTH_SHORT).show();
                        }


                    } else if (NetworkUtils.hasNetWork(this)) {
                        ivSpeaker2.setImageBitmap(null);
                        ivSpeaker2.setBackgroundResource(R.drawable.wave_animation);
                        final AnimationDrawable animationDrawable = (AnimationDrawable) ivSpeaker2.getBackground();


                        final RelativeLayout.LayoutParams speakerParams = new RelativeLayout.LayoutParams((int) (getResources().getDisplayMetrics().density * 22), (int) (getResources().getDisplayMetrics().density * 22));
                        speakerParams.addRule(RelativeLayout.CENTER_IN_PARENT);
                        ivSpeaker2.setLayoutParams(speakerParams);

                        String mp3 = Contants.SERVER + "/resources/longman/dictionary-of-american-english-5th/mp3/" + word.getAme();

                        OpenMp3AsyncTask asyncTask = new OpenMp3AsyncTask(this, mp3, "", new OpenMp3AsyncTask.Mp3AsyncTaskListener() {
                            @Override
                            public void Start() {
                                ivSpeaker2.setVisibility(View.GONE);
                                progressBarPhatAm2.setVisibility(View.VISIBLE);
                            }

                            @Override
                            public void Success() {

                                ivSpeaker2.setVisibility(View.VISIBLE);
                                progressBarPhatAm2.setVisibility(View.GONE);
                                animationDrawable.start();

                            }

                            @Override
                            public void PlayDone() {
                                animationDrawable.stop();
                                ivSpeaker2.setBackgroundDrawable(getResources().getDrawable(R.drawable.ame_icon));
                                final RelativeLayout.LayoutParams speakerParams = new RelativeLayout.LayoutParams((int) (getResources().getDisplayMetrics().density * 22), (int) (getResources().getDisplayMetrics().density * 20));
                                speakerParams.addRule(RelativeLayout.CENTER_IN_PARENT);
                                ivSpeaker2.setLayoutParams(speakerParams);
                            }
                        });
                        asyncTask.execute();


                    } else {
                        // When offline with no local file, the user is offered the audio package
                        // that getPackageFileAudio names for this word id.
                        ShowPupopNotification("Audio file of package " + getPackageFileAudio(word.getId()) + ", do you want to download offline?", root, "open", DownloadManagerFragment.class, "yes");
                        Toast.makeText(this, getResources().getString(R.string.no_network), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(this, "Empty", Toast.LENGTH_SHORT).show();
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }


    /**
     * If the download toggle is off, downloads each available pronunciation file from the server
     * audio folder, asking for storage permission first on API 23 and later. If it is on, asks the
     * user to confirm deleting the local files through request 456. A word with no file names only
     * gets a toast.
     */
    private void CallDownload() {

        if ((word.getBre() != null && !word.getBre().equals("")) || (word.getAme() != null && !word.getAme().equals(""))) {


            // Two slots: both names when both exist, or the single name in slot 0 with slot 1 left
            // null.
            final String name[] = new String[2];
            if ((!word.getBre().equals("")) && !word.getAme().equals("")) {
                name[0] = word.getBre();
                name[1] = word.getAme();
            } else if (!word.getBre().equals("")) {
                name[0] = word.getBre();
            } else if (!word.getAme().equals("")) {
                name[0] = word.getAme();
            }


            String lang = Session.getLangSwitch(this);


            // The language setting is read, but this branch has no body.
            if (lang.equals("american")) {


            }

            if (!ivSa.isSelected()) {

                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
                    // The permission answer arrives in onRequestPermissionsResult with code 99,
                    // which creates the folder and calls this method again.
                    if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                            != PackageManager.PERMISSION_GRANTED) {
                        // If the user declined before, a rationale dialog is shown first, and its
                        // OK button sends the request.
                        if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                                Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                            AlertDialog.Builder alertBuilder = new AlertDialog.Builder(this, R.style.MyDialogTheme);
                            alertBuilder.setMessage("Permission to access the SD-CARD is required for this app to Download Audio.")
                                    .setTitle("Permission required");

                            alertBuilder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    // User clicked OK button
                                    ActivityCompat.requestPermissions(WordDetailActivity.this,
                                            new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 99);


                                }
                            });
                            AlertDialog alert = alertBuilder.create();
                            alert.show();
                        } else {
                            ActivityCompat.requestPermissions(this,
                                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 99);
                        }
                    } else {

                        if (name.length > 0) {
                            for (int i = 0; i < name.length; i++) {
                                // only one slot is filled when the word has a single pronunciation
                                if (name[i] == null) {
                                    continue;
                                }
                                String lable = name[i];
                                String url = Contants.SERVER + "/resources/longman/dictionary-of-american-english-5th/mp3/" + name[i];
                                // Each file gets its own task with this activity as delegate; the
                                // field keeps only the last task started.
                                downloadTask = new DownloadTask(this, 1, lable, this);
                                downloadTask.execute(url);


                            }

                        }

                    }


                } else {

                    // Below API 23, storage permission is granted at install time, so the files
                    // download directly.
                    if (name.length > 0) {
                        for (int i = 0; i < name.length; i++) {
                            if (name[i] == null) {
                                continue;
                            }
                            String lable = name[i];
                            String url = Contants.SERVER + "/resources/longman/dictionary-of-american-english-5th/mp3/" + name[i];
                            downloadTask = new DownloadTask(this, 1, lable, this);
                            downloadTask.execute(url);


                        }

                    }


                }
            } else {

                // A result code of 1456 with STATUS set to OK comes back in onActivityResult,
                // which deletes the files.
                Intent intent = new Intent(this, ConfirmNotification2Activity.class);
                intent.putExtra("TITLE", getResources().getString(R.string.notification));
                intent.putExtra("DESCRIPTION", getResources().getString(R.string.want_delete_file));
                intent.putExtra("BTN_OK", getResources().getString(R.string.confirm));
                intent.putExtra("TYPE", "");
                startActivityForResult(intent, 456);

            }
        } else {
            Toast.makeText(this, getResources().getString(R.string.no_spelling), Toast.LENGTH_SHORT).show();
        }


    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);


        // Only request 456 with result code 1456 is handled, and its data must then carry a STATUS
        // extra.
        if (requestCode == 456 && resultCode == 1456) {
            if (data.getStringExtra("STATUS").equals("OK")) {

                DeleteFileMp3Local();
                Toast.makeText(WordDetailActivity.this, getResources().getString(R.string.success_delete_file), Toast.LENGTH_SHORT).show();

            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        // Code 99 is the storage request from CallDownload, and code 100 is the recording request
        // from onRecord.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
            switch (requestCode) {
                case 99: {
                    // On grant, the ofamerican.dict folder is made on external storage, or under
                    // the app files folder if that root is missing, and the download is retried.
                    // On denial, a toast explains why nothing was downloaded.
                    if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                        if (Environment.getExternalStorageDirectory().exists()) {

                            File file = new File(Environment.getExternalStorageDirectory() + "/ofamerican.dict");
                            if (!file.exists()) {
                                file.mkdir();
                            }
                        } else {
                            File file = new File(getFilesDir().getAbsolutePath() + "/ofamerican.dict");
                            if (!file.exists()) {
                                file.mkdir();
                            }
                        }


                        CallDownload();
                    } else {

                        Toast.makeText(this, "App does not download this file because you have denied permission access SD-CARD.", Toast.LENGTH_SHORT).show();
                    }

                    break;
                }
                case 100: {
                    // Only when the microphone (first) and storage (last, when asked) are granted.
                    if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED
                            && grantResults[grantResults.length - 1] == PackageManager.PERMISSION_GRANTED) {
                        // Same folder choice as the storage case, but for ofamerican.record,
                        // before recording starts.
                        if (Environment.getExternalStorageDirectory().exists()) {

                            File file = new File(Environment.getExternalStorageDirectory() + "/ofamerican.record");
                            if (!file.exists()) {
                                file.mkdir();
                            }
                        } else {
                            File file = new File(getFilesDir().getAbsolutePath() + "/ofamerican.record");
                            if (!file.exists()) {
                                file.mkdir();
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
     * Clears the downloaded mark, shows the progress ring and creates mHandlerDow, which onUpdate
     * relies on.
     */
    @Override
    public void onStart(int task, int position) {
        ivSa.setSelected(false);

        rlPopupDownMp3.setVisibility(View.VISIBLE);
        progress_bar_download.setVisibility(View.VISIBLE);
        is_download = true;

        mHandlerDow = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // Message 0 redraws the ring from progressdow while a download is active.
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
     * Hides the progress UI, marks the audio as downloaded and counts a post hit, which may show
     * an interstitial.
     */
    @Override
    public void onSuccess(int task, int position, File file) {
        is_download = false;

        rlPopupDownMp3.setVisibility(View.GONE);
        progress_bar_download.setVisibility(View.GONE);
        ivSa.setSelected(true);


        Toast.makeText(this, getResources().getString(R.string.cache_file_success), Toast.LENGTH_SHORT).show();
        showAdsAfterDownload();
    }

    @Override
    public void onFailure(int task, int position, String error) {

    }

    /**
     * Stores the percent and sends message 0 to mHandlerDow from a short-lived thread. The handler
     * was created on the UI thread in onStart, so its redraw runs there.
     */
    @Override
    public void onUpdate(int task, int position, final int percent) {

        new Thread(new Runnable() {
            @Override
            public void run() {
                progress_bar_download.setProgress(percent);
                progressdow = percent;
                mHandlerDow.sendEmptyMessage(0);
            }
        }).start();
    }


    /**
     * Marks ivSa selected when every non-empty pronunciation file exists in one ofamerican.dict
     * folder, checking external storage first and then the app files folder. With two names, both
     * files must be in the same folder: if bre is only external and ame only internal, the toggle
     * stays unselected.
     */
    private void CheckExistFileMp3Local() {
        if (!word.getBre().equals("") && !word.getAme().equals("")) {
            String name = word.getBre();
            String name2 = word.getAme();

            File file = new File(Environment.getExternalStorageDirectory() + "/ofamerican.dict/" + name);
            File file2 = new File(Environment.getExternalStorageDirectory() + "/ofamerican.dict/" + name2);
            if (file.exists() && file2.exists()) {
                ivSa.setSelected(true);
            } else {
                File file_3 = new File(getFilesDir().getAbsolutePath() + "/ofamerican.dict/" + name);
                File file_4 = new File(getFilesDir().getAbsolutePath() + "/ofamerican.dict/" + name2);
                if (file_3.exists() && file_4.exists()) {
                    ivSa.setSelected(true);
                } else {
                    ivSa.setSelected(false);
                }
            }


        } else if (!word.getBre().equals("")) {
            String name = word.getBre();
            File file = new File(Environment.getExternalStorageDirectory() + "/ofamerican.dict/" + name);
            if (file.exists()) {
                ivSa.setSelected(true);
            } else {
                File file_3 = new File(getFilesDir().getAbsolutePath() + "/ofamerican.dict/" + name);
                if (file_3.exists()) {
                    ivSa.setSelected(true);
                } else {
                    ivSa.setSelected(false);
                }
            }

        } else if (!word.getAme().equals("")) {
            String name = word.getAme();
            File file = new File(Environment.getExternalStorageDirectory() + "/ofamerican.dict/" + name);
            if (file.exists()) {
                ivSa.setSelected(true);
            } else {
                File file_3 = new File(getFilesDir().getAbsolutePath() + "/ofamerican.dict/" + name);
                if (file_3.exists()) {
                    ivSa.setSelected(true);
                } else {
                    ivSa.setSelected(false);
                }
            }

        } else {
            ivSa.setSelected(false);
        }
    }

    /**
     * Uses the same folder logic as CheckExistFileMp3Local. With two names, the external pair is
     * deleted when both exist, otherwise the internal pair. With one name, external storage is
     * tried first and the internal folder if that delete fails. ivSa is cleared only when deletion
     * reports success, and && short-circuits, so a failed first delete skips the second.
     */
    private void DeleteFileMp3Local() {

        if (PermissionUtils.isGrantExternalRW(WordDetailActivity.this)) {
            if (!word.getBre().equals("") && !word.getAme().equals("")) {
                String name = word.getBre();
                String name2 = word.getAme();

                File file = new File(Environment.getExternalStorageDirectory() + "/ofamerican.dict/" + name);
                File file2 = new File(Environment.getExternalStorageDirectory() + "/ofamerican.dict/" + name2);
                if (file.exists() && file2.exists()) {
                    if (file.delete() && file2.delete()) {
                        ivSa.setSelected(false);
                    }
                } else {
                    File file_3 = new File(getFilesDir().getAbsolutePath() + "/ofamerican.dict/" + name);
                    File file_4 = new File(getFilesDir().getAbsolutePath() + "/ofamerican.dict/" + name2);
                    if (file_3.delete() && file_4.delete()) {
                        ivSa.setSelected(false);
                    }
                }


            } else if (!word.getBre().equals("")) {
                String name = word.getBre();
                File file = new File(Environment.getExternalStorageDirectory() + "/ofamerican.dict/" + name);
                if (file.delete()) {
                    ivSa.setSelected(false);
                } else {
                    File file_3 = new File(getFilesDir().getAbsolutePath() + "/ofamerican.dict/" + name);
                    if (file_3.delete()) {
                        ivSa.setSelected(false);
                    }
                }

            } else if (!word.getAme().equals("")) {
                String name = word.getAme();
                File file = new File(Environment.getExternalStorageDirectory() + "/ofamerican.dict/" + name);
                if (file.delete()) {
                    ivSa.setSelected(false);
                } else {
                    File file_3 = new File(getFilesDir().getAbsolutePath() + "/ofamerican.dict/" + name);
                    if (file_3.delete()) {
                        ivSa.setSelected(false);
                    }
                }

            } else {
                ivSa.setSelected(false);
            }
        } else {
            Toast.makeText(this, "No file permissions", Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Shows a popup with a 0 to 200 seek bar bound to text zoom. Each change applies at once
     * through wsettings and is stored in Session, so later pages open at that zoom. The popup
     * background follows three theme colors; any other theme keeps the layout's default.
     */
    private void ShowPopupChangeSizeContent(View v) {
        View view = getLayoutInflater().inflate(R.layout.popup_change_size_content, null);

        RelativeLayout rlWrapSize = (RelativeLayout) view.findViewById(R.id.rlWrapSize);
        String them = Session.getColorTheme(this);
        if (them.equals("#025197")) {
            rlWrapSize.setBackgroundDrawable(getResources().getDrawable(R.drawable.blue_pop));
        } else if (them.equals("#03AE9E")) {
            rlWrapSize.setBackgroundDrawable(getResources().getDrawable(R.drawable.green_pop));
        } else if (them.equals("#B80E1D")) {
            rlWrapSize.setBackgroundDrawable(getResources().getDrawable(R.drawable.red_pop));
        }
        SeekBar sbSize = (SeekBar) view.findViewById(R.id.sbSize);

        sbSize.setMax(200);
        sbSize.setProgress(Session.getSizeContent(this));

        sbSize.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                wsettings.setTextZoom(i);
                Session.setSizeContent(WordDetailActivity.this, i);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        PopupWindow popup_change_size = new PopupWindow(this);
        popup_change_size.setContentView(view);
        popup_change_size.setHeight(android.support.v7.widget.LinearLayoutCompat.LayoutParams.WRAP_CONTENT);
        popup_change_size.setWidth(android.support.v7.widget.LinearLayoutCompat.LayoutParams.MATCH_PARENT);
        popup_change_size.setOutsideTouchable(true);
        popup_change_size.setFocusable(true);
        // A non-null background lets outside touches dismiss the popup on older platform versions.
        popup_change_size.setBackgroundDrawable(new BitmapDrawable());
        popup_change_size.showAsDropDown(v);
    }


    //record

    private void Record() {
        // Only toggles the record panel and the voice icon; recording itself is started and
        // stopped with ivRecordPlay.
        boolean selected = ivVoice.isSelected();
        if (!selected) {
            ivVoice.setSelected(true);
            rlRecord.setVisibility(View.VISIBLE);
        } else {
            ivVoice.setSelected(false);
            rlRecord.setVisibility(View.GONE);

        }
    }

    /**
     * Selected means recording is in progress, so replay and save stay disabled until it is
     * stopped.
     */
    private void CallRecord() {
        boolean selected = !(ivRecordPlay.isSelected());
        ivRecordPlay.setSelected(selected);
        onRecord(selected);

        tvRecordTime.setSelected(selected);


        if (selected) {
            ivRecordReplay.setEnabled(false);
            tvRecordSave.setEnabled(false);
        } else {
            ivRecordReplay.setEnabled(true);
            tvRecordSave.setEnabled(true);
        }

    }


    /**
     * Request code 100 comes back in onRequestPermissionsResult, which creates the record folder
     * and starts recording. With storage already granted, only RECORD_AUDIO is requested.
     * Otherwise both are requested when either is missing.
     */
    private void onRecord(boolean start) {
        if (start) {

            if (PermissionUtils.isGrantExternalRW(WordDetailActivity.this)) {
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
                    if (ContextCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
                        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.RECORD_AUDIO}, 100);
                    } else {
                        startRecording();
                    }


                } else {
                    startRecording();
                }
            } else {
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {


                    if (ContextCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED
                            || checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 100);
                    } else {
                        startRecording();
                    }
                } else {
                    startRecording();
                }
            }

        } else {
            stopRecording();
        }
    }

    private void onPlay(boolean start) {
        if (start) {
            startPlaying();
        } else {
            pausePlaying();
        }
    }

    /**
     * Pauses without releasing, so mPlayer must be non-null here. The next start creates a new
     * player and restarts from the beginning.
     */
    private void pausePlaying() {
        mPlayer.pause();
    }

    /**
     * Creates a new record file through Base.getRecordFile, builds a Record with status 0 for it,
     * and records microphone audio as AAC in MPEG-4 to that path. The seconds counter starts only
     * if prepare and start both succeed.
     */
    public void startRecording() {

        tvRecordReplay.setVisibility(View.GONE);

        recordTime = 0;
        tvRecordTime.setText(Base.getStringforTime(recordTime));
        ivRecordReplay.setSelected(false);
        HashMap<String, String> record_file = Base.getRecordFile(this);

        mFileName = record_file.get("path");
        record = new Record(0, record_file.get("filename"), record_file.get("path"), "", 0, getCurentTime());


        mRecorder = new MediaRecorder();
        // MediaRecorder requires the source, then the output format, then the file and encoder
        // before prepare; this order follows its state machine.
        mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        mRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
        mRecorder.setOutputFile(mFileName);
        mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);

        try {
            mRecorder.prepare();
            mRecorder.start();
            updateTimeRecord();
        } catch (IOException e) {

            e.printStackTrace();
            Log.e(LOG_TAG, e.getMessage());
        }
    }

    private void stopRecording() {
        try {
            // Stores the record row through AddGhiAm and keeps the returned copy, then stops and
            // releases the recorder. With no recorder or no record, nothing happens.
            if (mRecorder != null && record != null) {
                record = wordDetailInterator.AddGhiAm(record);
                mRecorder.stop();
                mRecorder.release();
                mRecorder = null;
            }
        } catch (RuntimeException ex) {
            // stop throws when nothing was recorded (stopped at once, or prepare failed).
            ex.printStackTrace();
            mRecorder.release();
            mRecorder = null;
        }


    }

    /**
     * Plays mFileName from the start and seeds the countdown with the recorded length. For
     * example, a 7-second recording counts down from 7 to 0, and playback stops at 0. If an
     * IOException occurs, the player is created but not started.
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

    private void stopPlaying() {
        // Releasing is safe to repeat because the field is nulled afterwards; unselecting replay
        // also ends the countdown chain.
        if (mPlayer != null) {
            mPlayer.release();
        }
        mPlayer = null;
        ivRecordReplay.setSelected(false);

    }


    /**
     * Reschedules itself every 1000 ms while ivRecordPlay stays selected, adding one second each
     * time. Unselecting it ends the chain at the next tick.
     */
    private void updateTimeRecord() {
        Runnable updateTimerThread = new Runnable() {
            public void run() {
                if (ivRecordPlay.isSelected()) {
                    recordTime++;
                    tvRecordTime.setText(Base.getStringforTime(recordTime));
                    updateTimeRecord();

                }
            }
        };
        handlerTimeRecord.postDelayed(updateTimerThread, 1000);
    }


    /**
     * Counts playTime down once a second while replay is selected; at 0 it hides the label and
     * releases the player. Pausing unselects replay, which ends the chain, and a later start
     * resets playTime to recordTime.
     */
    private void updateTimePlay() {
        Runnable updateTimerThread = new Runnable() {
            public void run() {
                if (ivRecordReplay.isSelected()) {
                    if (playTime > 0) {
                        tvRecordReplay.setVisibility(View.VISIBLE);


                        playTime--;
                        tvRecordReplay.setText(Base.getStringforTime(playTime));
                        updateTimePlay();

                    } else {

                        tvRecordReplay.setVisibility(View.GONE);
                        ivRecordReplay.setSelected(false);
                        stopPlaying();
                    }
                }
            }
        };
        handlerTimeRecord.postDelayed(updateTimerThread, 1000);
    }


    /**
     * Releases the recorder and player once the activity is no longer visible. stopRecording is
     * not called here, so no record row is stored for an unfinished recording.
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


    /**
     * Methods that page scripts call through the Android object. They run on a WebView bridge
     * thread, not the UI thread.
     */
    public class WebAppInterface {
        Context mContext;

        /**
         * Instantiate the interface and set the context
         */
        WebAppInterface(Context c) {
            mContext = c;
        }


        @JavascriptInterface
        public void ShowInfoKyHieu(final String kyhieu, final String noidung) {
            // The page calls this on the WebView's bridge thread; the popup is made on the UI thread.
            runOnUiThread(new Runnable() {
                public void run() {
                    try {
                        // Shows the symbol and its description text in a popup centered on screen.
                        View menuTooltip = getLayoutInflater().inflate(R.layout.popup_showinfo_kyhieu, null);
                        TextView tvTit = (TextView) menuTooltip.findViewById(R.id.tvTit);
                        TextView des = (TextView) menuTooltip.findViewById(R.id.des);

                        tvTit.setText(kyhieu);
                        des.setText(noidung);

                        PopupWindow popupWindow = new PopupWindow(mContext);
                        popupWindow.setContentView(menuTooltip);


                        popupWindow.setHeight(android.support.v7.widget.LinearLayoutCompat.LayoutParams.WRAP_CONTENT);
                        popupWindow.setWidth(android.support.v7.widget.LinearLayoutCompat.LayoutParams.WRAP_CONTENT);
                        popupWindow.setOutsideTouchable(true);
                        popupWindow.setFocusable(true);
                        popupWindow.setBackgroundDrawable(new BitmapDrawable());
                        popupWindow.showAtLocation(menuTooltip, Gravity.CENTER, 0, 0);

                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            });
        }

        @JavascriptInterface
        public void OpenImgDetail(String link) {
            // Swaps the thumbnails folder for fullsize; for example, .../images/thumbnails/x.jpg
            // becomes .../images/fullsize/x.jpg.
            link = link.replace("thumbnails", "fullsize");
            Intent intent = new Intent(WordDetailActivity.this, WordDetailPictureActivity.class);


            intent.putExtra("WORD", word);
            intent.putExtra("IMG", link);
            startActivity(intent);
        }

        @JavascriptInterface
        public void GoTo(final String link) {
            // The link is treated as a word code and looked up with GetWordCode, on the UI thread.
            runOnUiThread(new Runnable() {
                public void run() {
                    LoadContent(link, "");
                }
            });
        }

        @JavascriptInterface
        public void OpenOrigin(String type) {
            // Passes the current word and the given type to the origin screen.
            Intent intent = new Intent(WordDetailActivity.this, WordDetailOriginActivity.class);
            intent.putExtra("WORD", word);
            intent.putExtra("TYPE", type);
            startActivity(intent);
        }

    }

    @Override
    public void onBackPressed() {
        if (back) {
            super.onBackPressed();
        }
    }

    /**
     * Fills the group list from storage; with no groups, the add-circle prompt shows instead.
     * Tapping a group adds the current word with the "dictionary" source and Contants.STATUS_FAIL
     * status, then closes the panel. A false result is reported as the group being full at 200
     * words.
     */
    private void LoadListGroupVocabulary() {
        myVocabularyInterator.GetListVocabularyGroup(new LoadCallBackListenerOut<ArrayList<VocabularyGroup>>() {
            @Override
            public void onSuccess(ArrayList<VocabularyGroup> object) {
                list_vocabulary_group = object;
                if (object.size() > 0) {
                    rlWrapAddCircle.setVisibility(View.GONE);
                    LinearLayoutManager layoutManager = new LinearLayoutManager(WordDetailActivity.this);
                    recyclerListGroup.setLayoutManager(layoutManager);
                    vocabularyGroup2Adapter = new VocabularyGroup2Adapter(WordDetailActivity.this, object, new VocabularyGroup2Adapter.VocabularyGroup2AdapterListener() {
                        @Override
                        public void click_item(VocabularyGroup vg, int postion) {

                            VocabularyWord vw = new VocabularyWord(0, vg, word, null, "dictionary", 0, Contants.STATUS_FAIL, "");
                            myVocabularyInterator.AddWordVocabulary(vw, new LoadCallBackListenerOut<Boolean>() {
                                @Override
                                public void onSuccess(Boolean object) {
                                    InAddVocabulary.setVisibility(View.GONE);
                                    if (object == true) {
                                        Toast.makeText(WordDetailActivity.this, "Add word to group success", Toast.LENGTH_LONG).show();

                                    } else {
                                        Toast.makeText(WordDetailActivity.this, "ERROR!!! The one group max has 200 word.", Toast.LENGTH_LONG).show();
                                    }
                                }

                                @Override
                                public void onErrorNoNetwork(Boolean object) {

                                }
                            });
                        }
                    });
                    recyclerListGroup.setItemAnimator(new DefaultItemAnimator());
                    recyclerListGroup.setAdapter(vocabularyGroup2Adapter);
                } else {
                    rlWrapAddCircle.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onErrorNoNetwork(ArrayList<VocabularyGroup> object) {

            }
        });

    }

    private void AddVocabulary() {
        // Opens the panel only when it is hidden, and reloads the groups each time it opens.
        if (InAddVocabulary.getVisibility() == View.GONE) {
            InAddVocabulary.setVisibility(View.VISIBLE);
            LoadListGroupVocabulary();
        }
    }

    /**
     * Bound by ShowPupopCreateVocabulary and read by AddGroupVocabulary, so that popup must be
     * shown before saving.
     */
    EditText edAddGroupVocabulary;


    private void AddGroupVocabulary() {
        String name = edAddGroupVocabulary.getText().toString();

        // Empty names are rejected. Otherwise a group with an empty cloud id and STATUS_FAIL
        // status is stored, the popup closes and the list reloads. On no network nothing changes
        // and the popup stays open.
        if (name.equals("") || name.length() <= 0) {
            Toast.makeText(this, "Group name is required", Toast.LENGTH_SHORT).show();
            return;
        }
        VocabularyGroup vg = new VocabularyGroup();
        vg.setName(name);
        vg.setCloud_id("");
        vg.setStatus(Contants.STATUS_FAIL);
        myVocabularyInterator.AddVocabularyGroup(vg, new LoadCallBackListenerOut<Boolean>() {
            @Override
            public void onSuccess(Boolean object) {
                popup_create_group_vocabulary.dismiss();
                LoadListGroupVocabulary();
            }

            @Override
            public void onErrorNoNetwork(Boolean object) {

            }
        });

    }

    private void ShowPupopCreateVocabulary() {

        // Inflates a fresh popup on each call and rebinds the create fields and
        // edAddGroupVocabulary to it, so these fields always point to the latest popup.
        View view = getLayoutInflater().inflate(R.layout.activity_my_vocabulary_add_group, null);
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


        popup_create_group_vocabulary.setHeight(android.support.v7.widget.LinearLayoutCompat.LayoutParams.WRAP_CONTENT);
        popup_create_group_vocabulary.setWidth(android.support.v7.widget.LinearLayoutCompat.LayoutParams.MATCH_PARENT);
        popup_create_group_vocabulary.setOutsideTouchable(true);
        popup_create_group_vocabulary.setFocusable(true);
        popup_create_group_vocabulary.setBackgroundDrawable(new BitmapDrawable());

        popup_create_group_vocabulary.showAtLocation(view, Gravity.CENTER, 0, 0);
    }


}
