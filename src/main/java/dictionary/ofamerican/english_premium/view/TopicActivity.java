/*
 * Lists all topics as links in a WebView and opens the screen a tapped link points to. LoadTopic
 * configures the WebView, asks TopicInterator for the topics, writes them into an HTML page styled
 * by a stylesheet from the app assets, and loads it. A WebViewClient catches each link: its path
 * prefix picks the target, and WordDetailInterator looks up the topic by the code after the prefix
 * before WordDetailActivity or TopicWordActivity starts.
 */
package dictionary.ofamerican.english_premium.view;

import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import dictionary.ofamerican.english_premium.R;
import dictionary.ofamerican.english_premium.model.LoadCallBackListenerOut;
import dictionary.ofamerican.english_premium.model.TopicInterator;
import dictionary.ofamerican.english_premium.model.WordDetailInterator;
import dictionary.ofamerican.english_premium.model.entity.Topic;
import dictionary.ofamerican.english_premium.model.entity.Word;
import dictionary.ofamerican.english_premium.utils.MyActivity;
import dictionary.ofamerican.english_premium.utils.Session;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;

public class TopicActivity extends MyActivity implements View.OnClickListener {
    ProgressBar progressBarTopic;
    RelativeLayout rlWrapper,rlContent;
    RelativeLayout rlTopBar;
    ImageView ivClose;
    WebView webviewTopic;
    WordDetailInterator wordDetailInterator ;
    WebSettings wsettings;
    TopicInterator topicInterator = null;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_topic);
        InitId();
        SetColorStatusBar();
        topicInterator = new TopicInterator(this);
        wordDetailInterator = new WordDetailInterator(this);
        LoadTopic();
    }
    private void InitId() {
        rlTopBar = (RelativeLayout) findViewById(R.id.rlTopBar);
        ivClose = (ImageView) findViewById(R.id.ivClose);
        rlWrapper =  findViewById(R.id.rlWrapper);
        rlContent =  findViewById(R.id.rlContent);
        webviewTopic = (WebView) findViewById(R.id.webviewTopic);
        progressBarTopic = (ProgressBar) findViewById(R.id.progressBarTopic);
        ivClose.setOnClickListener(this);
    }
    private void SetColorStatusBar() {
        String colorTheme = Session.getColorTheme(this);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = this.getWindow();
            // clear FLAG_TRANSLUCENT_STATUS flag:
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            // finally change the color
            window.setStatusBarColor(Color.parseColor(colorTheme));
        }
        rlTopBar.setBackgroundColor(Color.parseColor(colorTheme));

    }
    private void LoadTopic(){
        // The progress bar shows and the page hides while the HTML is prepared; both flip back
        // once loadDataWithBaseURL has been called.
        progressBarTopic.setVisibility(View.VISIBLE);
        webviewTopic.setVisibility(View.GONE);
        webviewTopic.setVisibility(View.GONE);
        wsettings = webviewTopic.getSettings();
        // Text zoom is a percentage where 100 is normal size, taken from the stored content size
        // setting.
        wsettings.setTextZoom(Session.getSizeContent(TopicActivity.this));
        webviewTopic.getSettings().setUseWideViewPort(true);
        // JavaScript and DOM storage are enabled before any page is loaded into the view.
        wsettings.setJavaScriptEnabled(true);
        webviewTopic.getSettings().setDomStorageEnabled(true);
        webviewTopic.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);

        // A one-element array lets the anonymous callback append to a string the method reads
        // afterwards, since captured locals must be effectively final.
        final String[] str_topic = {""};
        topicInterator.GetListAllTopic(new LoadCallBackListenerOut<ArrayList<Topic>>() {
            @Override
            public void onSuccess(ArrayList<Topic> list) {
                str_topic[0] +=  "<ul class=\"to2\">\n";
                for (int i = 0; i < list.size(); i++) {
                    // Each topic becomes a list item linking to /all/CODE with its name as text; a
                    // topic with code food and name Food gives href /all/food.
                    str_topic[0] += "<li><a class=\"one\"  href=\"/all/" + list.get(i).getCode() + "\">" + list.get(i).getName() + "</a></li>";
                }
                str_topic[0] += "</ul>";
            }

            @Override
            public void onErrorNoNetwork(ArrayList<Topic> boxs) {

            }
        });


        // begin load topic
        String css = " <link href=\"html/css/topic.css\" rel=\"stylesheet\" type=\"text/css\" />\n";
        // contain holds whatever the callback has appended by this point.
        String contain = str_topic[0];
        //   end load topic
        String html = "<!DOCTYPE html>\n<html>\n<head>\n\t<title></title>\n\t<meta http-equiv=\"Content-Type\" content=\"text/html; charset=UTF-8\" />\n    <meta http-equiv=\"X-UA-Compatible\" content=\"IE=edge\" />\n    \n    <meta name=\"viewport\" content=\"width=device-width, initial-scale=1, maximum-scale=1\" />\n   \n   "
                + css + "\n</head>\n<body>\n\t<div  class=\"entry_content\">" + contain + "</div>\n    \n</body>\n</html>";
        // File access lets the page load the stylesheet from the app's assets.
        webviewTopic.getSettings().setAllowFileAccess(true);
        webviewTopic.loadDataWithBaseURL("file:///android_asset/html",html, "text/html", "utf-8",null);

        webviewTopic.setVisibility(View.VISIBLE);
        progressBarTopic.setVisibility(View.GONE);
        webviewTopic.setWebViewClient(new WebViewClient(){
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                try {
                    // The URL is parsed only to read its path; returning true for every URL,
                    // including unmatched and malformed ones, keeps the WebView from navigating
                    // itself.
                    URL m_url = new URL(url);
                    // A /topic/ path opens WordDetailActivity with a placeholder empty Word, the
                    // found topic and type "topic", so the detail screen shows the topic rather
                    // than a word.
                    if(m_url.getPath().startsWith("/topic/")) {
                        String code = m_url.getPath().replace("/topic/","");
                        wordDetailInterator.GetOneTopic(code,new LoadCallBackListenerOut<Topic>() {
                            @Override
                            public void onSuccess(Topic topic) {
                                if(topic!=null) {
                                    Word word = new Word();
                                    ArrayList<Word> words = new ArrayList<>();
                                    words.add(word);
                                    Intent intent = new Intent(TopicActivity.this, WordDetailActivity.class);
                                    Bundle bundle = new Bundle();
                                    bundle.putSerializable("objects", words);
                                    bundle.putSerializable("topic",topic);
                                    bundle.putInt("index", 0);
                                    bundle.putString("type", "topic");
                                    intent.putExtra("WORD", bundle);
                                    startActivity(intent);
                                }else {
                                    // A null lookup result only shows an Empty toast and opens
                                    // nothing.
                                    Toast.makeText(TopicActivity.this,"Empty",Toast.LENGTH_SHORT).show();
                                }
                            }

                            @Override
                            public void onErrorNoNetwork(Topic topic) {

                            }
                        });
                    }else if(m_url.getPath().startsWith("/all/")){ // all topic
                        // The code is the path with the /all/ prefix removed, so /all/food looks
                        // up code food and opens TopicWordActivity for that topic.
                        String code = m_url.getPath().replace("/all/","");
                        wordDetailInterator.GetOneTopic(code,new LoadCallBackListenerOut<Topic>() {
                            @Override
                            public void onSuccess(Topic topic) {
                                if(topic!=null) {
                                    Intent intent = new Intent(TopicActivity.this, TopicWordActivity.class);
                                    intent.putExtra("TOPIC",topic);
                                    startActivity(intent);
                                }else {
                                    Toast.makeText(TopicActivity.this,"Empty",Toast.LENGTH_SHORT).show();
                                }
                            }

                            @Override
                            public void onErrorNoNetwork(Topic topic) {

                            }
                        });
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
    public void onClick(View v) {
        // Only the close button is registered here, and it finishes the screen.
        switch (v.getId()){
            case R.id.ivClose:
                this.finish();
                break;
            default:break;
        }

    }
}
