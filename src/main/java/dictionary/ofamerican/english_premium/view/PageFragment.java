/*
 * Shows the study content for one test category inside a WebView, with a slide-in left panel.
 * Callers build it through newInstance, which stores the page number and category in the arguments
 * bundle. onCreate reads them back, and onCreateView inflates the layout, wires the views, creates
 * the data and ad helpers and calls LoadMenu. LoadMenu asks baiTestInterator for the category's
 * test units; when at least one comes back it keeps the first in testUnitFirstLoad, and
 * LoadContent wraps that unit's HTML in a page built on asset styles and scripts. Clicks on
 * rlMenuLeft toggle the rlWrapLeft panel, clicks on rlWrapper or rlContent close it when it is
 * open, and the arrow icon is swapped to match.
 */
package dictionary.ofamerican.english_premium.view;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import dictionary.ofamerican.english_premium.R;
import dictionary.ofamerican.english_premium.ads.Admob;
import dictionary.ofamerican.english_premium.crimeparent.RecipeAdapter;
import dictionary.ofamerican.english_premium.model.AdsInterator;
import dictionary.ofamerican.english_premium.model.BaiTestInterator;
import dictionary.ofamerican.english_premium.model.LoadCallBackListenerOut;
import dictionary.ofamerican.english_premium.model.entity.Ads;
import dictionary.ofamerican.english_premium.model.entity.Hits;
import dictionary.ofamerican.english_premium.model.entity.TestCategory;
import dictionary.ofamerican.english_premium.model.entity.TestUnit;
import dictionary.ofamerican.english_premium.utils.AnimationControl;
import dictionary.ofamerican.english_premium.utils.BaseSettup;

import java.util.ArrayList;

public class PageFragment extends Fragment implements View.OnClickListener {
    /**
     * Bundle key under which newInstance stores the Serializable TestCategory that onCreate reads
     * back.
     */
    public static final String TEST_CATEGORY = "TEST_CATEGORY";
    public static final String ARG_PAGE = "ARG_PAGE";

    RelativeLayout rlWrapper,rlContent,rlMenuLeft,rlWrapLeft;
    /**
     * Page index copied from the arguments in onCreate.
     */
    private int mPage;

    View view;
    WebView webview,webviewMenu;
    WebSettings wsettings;
    private RecipeAdapter mAdapter;
    Admob admob=null;
    Ads ads=null;
    AdsInterator adsInterator=null;
    AnimationControl animationManager= new AnimationControl();
    ImageView ivMenuLeft;


    BaiTestInterator baiTestInterator;
    private TestCategory testCategory;
    /**
     * First test unit returned for the category. LoadMenu's success callback sets it just before
     * calling LoadContent, which reads its content and needs it to be non-null.
     */
    TestUnit testUnitFirstLoad=null;

    int hitCount=0;
    RecyclerView reListCategory;
    /**
     * Putting the values in the arguments rather than in fields lets the framework restore them
     * when it recreates the fragment through the empty constructor. TestCategory goes in with
     * putSerializable, so it must be Serializable.
     */
    public static PageFragment newInstance(int page, TestCategory testCategory) {
        Bundle args = new Bundle();
        args.putInt(ARG_PAGE, page);
        args.putSerializable(TEST_CATEGORY, testCategory);

        PageFragment fragment = new PageFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Public no-argument constructor the framework uses to recreate the fragment; all state comes
     * from the arguments set by newInstance.
     */
    public PageFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // getArguments() is null for an instance made with the constructor alone, so this line
        // needs the fragment to come from newInstance.
        mPage = getArguments().getInt(ARG_PAGE);
        testCategory = (TestCategory) getArguments().getSerializable(TEST_CATEGORY);

    }

    @Override
    public View onCreateView (LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment returns this view and the framework adds it
        // to the container itself.
        view =inflater.inflate(R.layout.fragment_page, container, false);
        // InitId uses view.findViewById, so it must run after view is assigned. It also configures
        // webview before LoadMenu can write content into it.
        InitId();

        admob= new Admob(getActivity());
        adsInterator= new AdsInterator(getActivity());
        // Ad settings are read once here; addHitsAndVideoAds later checks their open_video flag.
        ads= adsInterator.GetAds();
        baiTestInterator=new BaiTestInterator(getActivity());


        // LoadMenu needs baiTestInterator and testCategory, and both are set before this point.
        LoadMenu();

        BaseSettup baseSetup= new BaseSettup(getActivity());
        baseSetup.SetAdsBannerFooter(getResources().getString(R.string.ads_1),rlWrapper,rlContent);
        return view;
    }

    /**
     * Looks up the child views and registers this fragment as the click listener on all four
     * layouts. It gives both WebViews a wide viewport, JavaScript, DOM storage and overlay scroll
     * bars.
     */
    private void InitId() {
        rlWrapper=(RelativeLayout)view.findViewById(R.id.rlWrapper);
        rlContent=(RelativeLayout)view.findViewById(R.id.rlContent);
        rlMenuLeft=(RelativeLayout)view.findViewById(R.id.rlMenuLeft);
        rlWrapLeft=(RelativeLayout)view.findViewById(R.id.rlWrapLeft);
        webviewMenu=(WebView)view.findViewById(R.id.webviewMenu);
        ivMenuLeft=(ImageView)view.findViewById(R.id.ivMenuLeft);
        webview=(WebView) view.findViewById(R.id.webview);
        reListCategory=(RecyclerView) view.findViewById(R.id.reListCategory);

        rlMenuLeft.setOnClickListener(this);
        rlWrapLeft.setOnClickListener(this);
        rlWrapper.setOnClickListener(this);
        rlContent.setOnClickListener(this);

        // wsettings is reused for both WebViews, so after this method it refers to the settings of
        // webview, not webviewMenu.
        wsettings = webviewMenu.getSettings();

        webviewMenu.getSettings().setUseWideViewPort(true);
        wsettings.setJavaScriptEnabled(true);
        webviewMenu.getSettings().setDomStorageEnabled(true);
        webviewMenu.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);

        wsettings = webview.getSettings();
        webview.getSettings().setUseWideViewPort(true);
        wsettings.setJavaScriptEnabled(true);
        webview.getSettings().setDomStorageEnabled(true);
        webview.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);


    }
    /**
     * Only the first unit of the returned list is shown. An empty list, or the no-network
     * callback, leaves webview empty and changes nothing else.
     */
    private void LoadMenu() {
        baiTestInterator.GetListTestUnit(testCategory, new LoadCallBackListenerOut<ArrayList<TestUnit>>() {
            @Override
            public void onSuccess(ArrayList<TestUnit> list) {
                if (list.size() > 0) {
                    testUnitFirstLoad = list.get(0);
                    LoadContent();
                }
            }

            @Override
            public void onErrorNoNetwork(ArrayList<TestUnit> list) {
            }
        });
    }

    /**
     * Reports a "post" hit through adsInterator. After that succeeds, it requests a video ad only
     * when the stored ad settings have open_video equal to 1. Each ad listener callback is empty,
     * so the ad's outcome does not change the fragment.
     */
    private void addHitsAndVideoAds() {
        adsInterator.AddHitsAds("post",new LoadCallBackListenerOut<Hits>() {
            @Override
            public void onSuccess(Hits hits) {

                if(ads.getOpen_video()==1){
                    admob.VideoAds(getResources().getString(R.string.ads_fullsreen_1),new Admob.Listener() {
                        @Override
                        public void onRewarded() {

                        }

                        @Override
                        public void onAdClosed() {

                        }

                        @Override
                        public void onAdFailedToLoad() {

                        }

                        @Override
                        public void onAdLoaded() {

                        }
                    });
                }
            }

            @Override
            public void onErrorNoNetwork(Hits hits) {

            }
        });
    }

    /**
     * A tap on rlWrapLeft matches no branch and changes nothing. rlWrapper and rlContent only
     * close the panel and never open it; only rlMenuLeft toggles it.
     */
    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (R.id.rlMenuLeft == id) {

            ShowHideMenu();

        }  else if (R.id.rlWrapper== id) {
            // Close-only path: if the panel is already gone, the tap is ignored.
            if(rlWrapLeft.getVisibility()==View.VISIBLE){
                rlWrapLeft.setVisibility(View.GONE);
                animationManager.runAnimations(getActivity(), rlWrapLeft, R.anim.slide_hide_left);
                ivMenuLeft.setImageDrawable(getContext().getResources().getDrawable(R.drawable.arr_next));
            }

        }else if (R.id.rlContent== id) {
            if(rlWrapLeft.getVisibility()==View.VISIBLE){
                rlWrapLeft.setVisibility(View.GONE);
                animationManager.runAnimations(getActivity(), rlWrapLeft, R.anim.slide_hide_left);
                ivMenuLeft.setImageDrawable(getContext().getResources().getDrawable(R.drawable.arr_next));
            }

        }
    }
    private void LoadContent() {
        String content=testUnitFirstLoad.getContent();
        WebSettings webSettings = webview.getSettings();
        webSettings.setAllowFileAccess(true);

        // content is inserted as raw markup into the activity_area div. init_t.js is loaded last
        // in the body, so it runs after that markup exists. The final null argument leaves the
        // history URL unset.
        webview.loadDataWithBaseURL("file:///android_asset/study", "<!DOCTYPE html>\n" +
                "<html>\n" +
                "<head>\n" +
                "\t<title></title>\n" +
                "\t<meta http-equiv=\"Content-Type\" content=\"text/html; charset=UTF-8\" />\n" +
                "    <meta http-equiv=\"X-UA-Compatible\" content=\"IE=edge\" />\n" +
                "    \n" +
                "    <meta name=\"viewport\" content=\"width=device-width, initial-scale=1, maximum-scale=1\" />\n" +
                "   \n" +
                "    <link href=\"study/css/reset.css\" rel=\"stylesheet\" type=\"text/css\" />\n" +
                "    <link href=\"study/css/chosen.css\" rel=\"stylesheet\" type=\"text/css\" />\n" +
                "    <link href=\"study/css/ldo.activity-center.css\" rel=\"stylesheet\" type=\"text/css\" />\n" +
                "    <link href=\"study/css/ldo.activity.css\" rel=\"stylesheet\" type=\"text/css\" />\n" +
                "    <link href=\"study/css/style.css\" rel=\"stylesheet\" type=\"text/css\" />\n" +
                "    <link href=\"html/css/font-awesome.min.css\" rel=\"stylesheet\" type=\"text/css\" />\n" +
                "\n" +
                "<script type=\"text/javascript\">\n" +
                "        _title_short = 'ldoce6';\n" +
                "    </script>\n" +
                "    <script type=\"text/javascript\">\n" +
                "        _title_short = 'ldoce6';\n" +
                "        _popup_title_short = 'ldoce6';\n" +
                "    </script><script src=\"file:///android_asset/study/js/jquery.min.js\"></script>" +
                "    <link href=\"https://fonts.googleapis.com/css?family=Open+Sans:700i\" rel=\"stylesheet\" type='text/css'>\n" +
                "    <script type=\"text/javascript\" src=\"file:///android_asset/study/js/chosen.jquery.js\"></script>\n" +
                "   \t<script language=\"JavaScript\" type=\"text/javascript\" src=\"file:///android_asset/study/js/jquery-ui-1.10.3.custom.min.js\"></script>\n" +
                "    <script type=\"text/javascript\" src=\"file:///android_asset/study/js/jquery.ui.touch-punch.min.js\"></script>\n" +
                "    <script type=\"text/javascript\" src=\"file:///android_asset/study/js/udo.dblclk.js\"></script>\n" +
                "    <script type=\"text/javascript\" src=\"file:///android_asset/study/js/ldo.activity.js\"></script>\n" +
                "</head>\n" +
                "<body>\n" +
                "\t<div  id=\"container\"><div id=\"content-container\">\n" +
                "            <div id=\"content_shadow_left\">\n" +
                "                <div id=\"content_shadow_right\">\n" +
                "                    <div id=\"content\">\n" +
                "                        <div id=\"inner-content\">\n" +
                "                           \n" +
                "                            <div id=\"subview_container\">\n" +
                "\n" +
                "                                <script type=\"text/javascript\">\n" +
                "                                    _menu_id = 'study_centre';\n" +
                "                                </script>\n" +
                "\n" +
                "                                <div id=\"dict_content\">\n" +
                "                              \n" +
                "                                    <div id=\"activityengine_container\">\n" +
                "                                        <div id=\"activity_container\">\n" +
                "                                            <div id=\"activity_area\">"+content+"</div>\n" +
                "                                        </div>\n" +
                "                                    </div>\n" +
                "                                </div>\n" +
                "                            </div>\n" +
                "                        </div>\n" +
                "                    </div>\n" +
                "                </div>\n" +
                "            </div>\n" +
                "        </div></div>\n" +
                "    \n" +
                "    <script type=\"text/javascript\" src=\"file:///android_asset/study/js/init_t.js\"></script>\n" +
                "</body>\n" +
                "</html>", "text/html", "utf-8", null);


    }
    /**
     * Toggles the panel by its current visibility. Only GONE counts as closed, so an INVISIBLE
     * panel takes the hide branch. Opening animates both rlWrapLeft and the rlMenuLeft handle and
     * shows the arr_pre arrow; closing animates only rlWrapLeft and restores arr_next.
     */
    private void ShowHideMenu() {
        if(rlWrapLeft.getVisibility()== View.GONE){
            rlWrapLeft.setVisibility(View.VISIBLE);
            animationManager.runAnimations(getActivity(), rlWrapLeft, R.anim.slide_show_right);
            animationManager.runAnimations(getActivity(), rlMenuLeft, R.anim.slide_show_right);
            ivMenuLeft.setImageDrawable(getContext().getResources().getDrawable(R.drawable.arr_pre));
        }else {
            rlWrapLeft.setVisibility(View.GONE);
            animationManager.runAnimations(getActivity(), rlWrapLeft, R.anim.slide_hide_left);
            ivMenuLeft.setImageDrawable(getContext().getResources().getDrawable(R.drawable.arr_next));
        }
    }
}
