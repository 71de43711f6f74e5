/*
 * Supplies the left navigation drawer: it inflates the menu layout, routes each row's click to
 * onClick, and opens the matching screen. The host activity must call setUp to connect its
 * DrawerLayout and Toolbar through an ActionBarDrawerToggle; until then the Home row can't close
 * anything. Whether the user has opened the drawer before is kept in a private preferences file
 * through the static save and read helpers. That flag is read in onCreate and written on the first
 * opening. Each resume repaints the two header panels from the session theme, and init shows the
 * account label and the user's name when logged in.
 */
package dictionary.ofamerican.english_premium.menu;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import dictionary.ofamerican.english_premium.R;
import dictionary.ofamerican.english_premium.model.entity.User;
import dictionary.ofamerican.english_premium.mycloud.LoginActivity;
import dictionary.ofamerican.english_premium.mycloud.ProfileActivity;
import dictionary.ofamerican.english_premium.translate.TranslateActivity;
import dictionary.ofamerican.english_premium.utils.Session;
import dictionary.ofamerican.english_premium.view.DictionaryUsActivity;
import dictionary.ofamerican.english_premium.view.DownloadManagerFragment;
import dictionary.ofamerican.english_premium.view.FavouriteWordActivity;
import dictionary.ofamerican.english_premium.view.HistorySearchWordActivity;
import dictionary.ofamerican.english_premium.view.MyVocabularyActivity;
import dictionary.ofamerican.english_premium.view.PremiumActivity;
import dictionary.ofamerican.english_premium.view.PronunciationActivity;
import dictionary.ofamerican.english_premium.view.RecordActivity;
import dictionary.ofamerican.english_premium.view.SettingActivity;
import dictionary.ofamerican.english_premium.view.TopicActivity;
import dictionary.ofamerican.english_premium.view.UsAppActivity;
import dictionary.ofamerican.english_premium.view.VocabularyActivity;
import dictionary.ofamerican.english_premium.view.WritingActivity;

public class MenuLeftDrawerFragment extends Fragment implements View.OnClickListener, View.OnTouchListener {

    /**
     * Name of the one preferences file that saveToPreferences and readFromPreferences both use, so
     * every caller of these helpers shares it.
     */
    public static final String PREF_FILE_NAME = "TEST_PREF";
    /**
     * Set to "true" once the drawer has been opened. Values are kept as strings and parsed with
     * Boolean.valueOf, so anything other than a case-insensitive "true" reads as false.
     */
    public static final String KEY_USER_LEARNED_DRAWER = "KEY_USER_LEARNED_DRAWER";
    /**
     * Public and static, so any class can reach them. They point at the views of the last inflated
     * menu, are reassigned on each init and are not cleared when the view is destroyed.
     */
    public static TextView tvLogin;
    public static TextView tvTitle2;
    private ActionBarDrawerToggle mDrawerToggle;
    View view;
    private DrawerLayout mDrawerLayout = null;
    private View containerView;
    /**
     * True when onCreate received a saved state, meaning the fragment is being recreated; false on
     * a fresh creation.
     */
    private boolean mFromSaveInstanceSate;
    /**
     * Loaded in onCreate, then set true and saved by the first onDrawerOpened.
     */
    private boolean mUserLearnedDrawer;
    RelativeLayout rlHome;
    RelativeLayout rlFavourite;
    RelativeLayout rlHistory;
    RelativeLayout rlSetting;
    RelativeLayout rlRecord;
    RelativeLayout rlUsApp;
    RelativeLayout rlTranslate;
    RelativeLayout rlTopic;
    RelativeLayout rlPronunciation;
    RelativeLayout rlRating;
    RelativeLayout rlAboutWebsite;
    ImageView ivHelp;
    RelativeLayout rlPremium, rlTest;
    RelativeLayout rlDictionaryUs;
    RelativeLayout rlVocabulary;
    RelativeLayout rlWriting;
    RelativeLayout rlAccount;
    RelativeLayout rlGetDataOffline;
    RelativeLayout rlMyVocabulary;
    RelativeLayout rlWrapper;

    /**
     * rlW1 takes the theme colour itself, and rlW2 takes a paired shade chosen in LoadColorMenu.
     */
    RelativeLayout rlW1;
    RelativeLayout rlW2;

    public MenuLeftDrawerFragment() {

    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getActivity() must be attached here. The default "false" means a first run reads as not
        // yet learned.
        mUserLearnedDrawer = Boolean.valueOf(readFromPreferences(getActivity(), KEY_USER_LEARNED_DRAWER, "false"));
        // Any non-null bundle counts as recreation; its contents are not read.
        if (savedInstanceState != null) {
            mFromSaveInstanceSate = true;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view. init must run
        // after view is set, since it looks up every row inside it.
        view = inflater.inflate(R.layout.activity_left_menu, container, false);
        init();
        return view;
    }

    private void LoadColorMenu() {
        // The theme must be a colour string that Color.parseColor accepts, such as "#12306e"; a
        // value it can't parse throws IllegalArgumentException.
        String theme = Session.getColorTheme(getContext());
        rlW1.setBackgroundColor(Color.parseColor(theme));
        // Only these three theme values get a paired second shade, and for any other theme rlW2
        // keeps its current background. Example: "#03AE9E" paints rlW1 in that colour and rlW2 in
        // "#449e95".
        if (theme.equals("#12306e")) {
            rlW2.setBackgroundColor(Color.parseColor("#132c5e"));
        } else if (theme.equals("#03AE9E")) {
            rlW2.setBackgroundColor(Color.parseColor("#449e95"));
        } else if (theme.equals("#d33e38")) {
            rlW2.setBackgroundColor(Color.parseColor("#eb5e59"));
        }

    }

    private void init() {
        rlW1 = (RelativeLayout) view.findViewById(R.id.rlW1);
        rlW2 = (RelativeLayout) view.findViewById(R.id.rlW2);
        rlFavourite = (RelativeLayout) view.findViewById(R.id.rlFavourite);

        rlWrapper = (RelativeLayout) view.findViewById(R.id.rlWrapper);
        rlHistory = (RelativeLayout) view.findViewById(R.id.rlHistory);
        rlHome = (RelativeLayout) view.findViewById(R.id.rlHome);
        rlSetting = (RelativeLayout) view.findViewById(R.id.rlSetting);
        rlRecord = (RelativeLayout) view.findViewById(R.id.rlRecord);
        rlUsApp = (RelativeLayout) view.findViewById(R.id.rlUsApp);
        rlRating = (RelativeLayout) view.findViewById(R.id.rlRating);
        rlAboutWebsite = (RelativeLayout) view.findViewById(R.id.rlAboutWebsite);
        rlTranslate = (RelativeLayout) view.findViewById(R.id.rlTranslate);
        rlTopic = (RelativeLayout) view.findViewById(R.id.rlTopic);
        rlPronunciation = (RelativeLayout) view.findViewById(R.id.rlPronunciation);
        ivHelp = (ImageView) view.findViewById(R.id.ivHelp);
        rlPremium = (RelativeLayout) view.findViewById(R.id.rlPremium);
        rlTest = (RelativeLayout) view.findViewById(R.id.rlTest);
        rlDictionaryUs = (RelativeLayout) view.findViewById(R.id.rlDictionaryUs);
        rlVocabulary = (RelativeLayout) view.findViewById(R.id.rlVocabulary);
        rlWriting = (RelativeLayout) view.findViewById(R.id.rlWriting);
        rlAccount = (RelativeLayout) view.findViewById(R.id.rlAccount);
        tvLogin = (TextView) view.findViewById(R.id.tvLogin);
        tvTitle2 = (TextView) view.findViewById(R.id.tvTitle2);
        rlGetDataOffline = (RelativeLayout) view.findViewById(R.id.rlGetDataOffline);
        rlMyVocabulary = (RelativeLayout) view.findViewById(R.id.rlMyVocabulary);


        // rlTest is hidden but still gets the shared listener below, and its click branch does
        // nothing.
        rlTest.setVisibility(View.GONE);

        // Every row sends its clicks to this fragment's onClick, which dispatches on the view id.
        // rlWrapper has no case there, so its clicks are taken up without any action.
        rlFavourite.setOnClickListener(this);
        rlWrapper.setOnClickListener(this);
        rlHistory.setOnClickListener(this);
        rlHome.setOnClickListener(this);
        rlSetting.setOnClickListener(this);
        rlRecord.setOnClickListener(this);
        rlUsApp.setOnClickListener(this);
        rlRating.setOnClickListener(this);
        rlAboutWebsite.setOnClickListener(this);
        rlTranslate.setOnClickListener(this);
        rlTopic.setOnClickListener(this);
        rlPronunciation.setOnClickListener(this);
        ivHelp.setOnClickListener(this);
        rlPremium.setOnClickListener(this);
        rlTest.setOnClickListener(this);
        rlDictionaryUs.setOnClickListener(this);
        rlVocabulary.setOnClickListener(this);
        rlWriting.setOnClickListener(this);
        rlAccount.setOnClickListener(this);
        rlGetDataOffline.setOnClickListener(this);
        rlMyVocabulary.setOnClickListener(this);

        // A logged-out user keeps the layout's default label and subtitle. When logged in,
        // Session.getLogin supplies the name, shown as first and last name joined by a space.
        if (Session.isLogin(getContext())) {
            tvLogin.setText("My account");
            User user = Session.getLogin(getContext());
            tvTitle2.setText(user.getFirstname() + " " + user.getLastname());
        }
    }

    public void setUp(int fragmentId, DrawerLayout drawerLayout, final Toolbar toolbar) {
        // fragmentId is looked up in the activity, not in this fragment's view, so the activity's
        // content must already be set.
        containerView = getActivity().findViewById(fragmentId);
        mDrawerLayout = drawerLayout;
        // The toolbar lets the toggle drive its navigation button, and the two strings are the
        // accessibility descriptions for open and close.
        mDrawerToggle = new ActionBarDrawerToggle(getActivity(), drawerLayout, toolbar, R.string.drawer_open, R.string.drawer_close) {

            //vai ser chamado quando o drawer for aberto
            @Override
            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);
                // Only the first opening writes the preference, and later openings skip the write.
                if (!mUserLearnedDrawer) {
                    mUserLearnedDrawer = true;
                    saveToPreferences(getActivity(), KEY_USER_LEARNED_DRAWER, mUserLearnedDrawer + "");

                }
                // Asks the activity to rebuild its options menu, so the menu can match the
                // drawer's new state.
                getActivity().invalidateOptionsMenu();
            }


            //vai ser chamado quando o drawer for fechado
            @Override
            public void onDrawerClosed(View drawerView) {
                super.onDrawerClosed(drawerView);
                getActivity().invalidateOptionsMenu();
            }
        };
        if (!mUserLearnedDrawer && !mFromSaveInstanceSate) {
        }
        // setDrawerListener replaces any listener set before rather than adding another one.
        mDrawerLayout.setDrawerListener(mDrawerToggle);

        // Sync the toggle state once the layout has been posted
        mDrawerLayout.post(new Runnable() {
            @Override
            public void run() {
                // Running after layout lets syncState see the drawer's restored open or closed
                // state.
                mDrawerToggle.syncState();
            }
        });
        // With the indicator off, the toggle doesn't show its drawer icon on the toolbar, so the
        // drawer is opened by swiping from the edge or by other code.
        mDrawerToggle.setDrawerIndicatorEnabled(false);

    }


    /**
     * key names the value inside PREF_FILE_NAME. apply() writes asynchronously.
     */
    public static void saveToPreferences(Context context, String key, String dataToSave) {
        // MODE_PRIVATE keeps the file to this app. Every call gets the same shared instance, so a
        // value applied here can be read by readFromPreferences at once, even before the disk
        // write finishes.
        SharedPreferences sharedPreferences = context.getSharedPreferences(PREF_FILE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(key, dataToSave);
        editor.apply();
    }

    /**
     * key is the name looked up in PREF_FILE_NAME. defaultValue is returned when the
     * key is absent.
     */
    public static String readFromPreferences(Context context, String key, String defaultValue) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(PREF_FILE_NAME, Context.MODE_PRIVATE);
        // getString throws ClassCastException if the key holds a value that isn't a string.
        // saveToPreferences only stores strings, so keys written through it read back fine.
        return sharedPreferences.getString(key, defaultValue);
    }


    @Override
    public void onResume() {
        super.onResume();

        // Runs on every resume, so a theme changed in another screen shows as soon as this
        // fragment comes back.
        LoadColorMenu();
    }

    @Override
    public void onStart() {
        super.onStart();

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();


        Uri uriUrl;

        // Each case starts its screen on top of the current activity. Ids with no case, such as
        // rlWrapper's, do nothing.
        switch (id) {
            case R.id.ivHelp:
                startActivity(new Intent(getActivity(), PronunciationActivity.class));
                break;
            case R.id.rlHome:
                // Before setUp, mDrawerLayout is null and the Home row does nothing.
                if (mDrawerLayout != null)
                    mDrawerLayout.closeDrawer(Gravity.LEFT);
                break;
            case R.id.rlFavourite:
                startActivity(new Intent(getActivity(), FavouriteWordActivity.class));
                break;
            case R.id.rlHistory:
                startActivity(new Intent(getActivity(), HistorySearchWordActivity.class));
                break;
            case R.id.rlSetting:
                // The result comes back to this fragment's onActivityResult under request code
                // 4567. This class doesn't override that method, so the Fragment default ignores
                // it.
                startActivityForResult(new Intent(getActivity(), SettingActivity.class), 4567);
                break;
            case R.id.rlRating:
                // ACTION_VIEW hands the store page to whatever app handles the link. If no app
                // can, startActivity throws ActivityNotFoundException.
                uriUrl = Uri.parse("https://play.google.com/store/apps/details?id=dictionary.ofamerican.english_premium");
                startActivity(new Intent(Intent.ACTION_VIEW, uriUrl));
                break;

            case R.id.rlRecord:
                startActivity(new Intent(getActivity(), RecordActivity.class));
                break;

            case R.id.rlUsApp:
                startActivity(new Intent(getActivity(), UsAppActivity.class));
                break;
            case R.id.rlAboutWebsite:
                uriUrl = Uri.parse("http://www.dictionary-site.example");
                startActivity(new Intent(Intent.ACTION_VIEW, uriUrl));
                break;
            case R.id.rlTranslate:
                startActivity(new Intent(getActivity(), TranslateActivity.class));
                break;
            case R.id.rlTopic:
                startActivity(new Intent(getActivity(), TopicActivity.class));
                break;
            case R.id.rlPronunciation:
                startActivity(new Intent(getActivity(), PronunciationActivity.class));
                break;
            case R.id.rlPremium:
                startActivity(new Intent(getActivity(), PremiumActivity.class));
                break;
            case R.id.rlTest:
                break;
            case R.id.rlDictionaryUs:
                startActivity(new Intent(getActivity(), DictionaryUsActivity.class));
                break;
            case R.id.rlMyVocabulary:
                startActivity(new Intent(getActivity(), MyVocabularyActivity.class));
                break;
            case R.id.rlVocabulary:
                startActivity(new Intent(getActivity(), VocabularyActivity.class));
                break;
            case R.id.rlWriting:
                startActivity(new Intent(getActivity(), WritingActivity.class));
                break;
            case R.id.rlAccount:
                // A logged-out user gets "profile" saved as the redirect target in the session,
                // and only then does LoginActivity open.
                if (Session.isLogin(getContext())) {
                    startActivity(new Intent(getActivity(), ProfileActivity.class));
                } else {
                    Session.setRedirectLogin(getContext(), "profile");
                    startActivity(new Intent(getActivity(), LoginActivity.class));
                }
                break;
            case R.id.rlGetDataOffline:
                startActivity(new Intent(getActivity(), DownloadManagerFragment.class));
                break;

        }
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        this.view.getId();
        // Returning false means a touch passed here is not consumed and goes on to normal click
        // handling.
        return false;
    }
}
