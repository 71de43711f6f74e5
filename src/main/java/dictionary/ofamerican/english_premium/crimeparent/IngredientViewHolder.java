/*
 * Binds one child row of the expandable list to a VocabularyExponent: it shows the title and type,
 * renders the item's HTML content in an embedded WebView, and reports taps on the row to the
 * adapter's listener. Tapping the pronunciation area plays the item's American audio through
 * OpenMp3AsyncTask. It uses a copy under external storage when one exists, and otherwise a URL
 * built from Contants.SERVER when the network is up. The task's Start, Success and PlayDone
 * callbacks switch the area between a progress bar, a 22dp wave animation and an 18x16dp speaker
 * icon. Missing permission, missing network or an empty audio name each end in a short Toast.
 */
package dictionary.ofamerican.english_premium.crimeparent;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bignerdranch.expandablerecyclerview.ChildViewHolder;

import dictionary.ofamerican.english_premium.R;
import dictionary.ofamerican.english_premium.listener.OpenMp3AsyncTask;
import dictionary.ofamerican.english_premium.model.entity.VocabularyExponent;
import dictionary.ofamerican.english_premium.utils.Contants;
import dictionary.ofamerican.english_premium.utils.NetworkUtils;
import dictionary.ofamerican.english_premium.utils.PermissionUtils;

import java.io.File;

public class IngredientViewHolder extends ChildViewHolder {
    private TextView tvWord;
    private TextView tvType;
    private LinearLayout lnItem;
    /**
     * Wave animation for the streamed branch only: it is assigned in that branch's Success
     * callback and stopped in its PlayDone, while the local-file branch keeps its own local
     * reference instead.
     */
    AnimationDrawable waveAnimation = null;
    public RelativeLayout rlPhatAm;
    public ImageView ivPhatAm;
    public ProgressBar progressBarPhatAm;
    WebView webview;
    public IngredientViewHolder(@NonNull View itemView) {
        super(itemView);
        // Every view is looked up once per holder, so bind, which runs each time the holder is
        // recycled, only updates content.
        lnItem = (LinearLayout) itemView.findViewById(R.id.lnItem);
        tvWord = (TextView) itemView.findViewById(R.id.tvWord);
        tvType = (TextView) itemView.findViewById(R.id.tvType);
        rlPhatAm = (RelativeLayout) itemView.findViewById(R.id.rlPhatAm);
        ivPhatAm = (ImageView) itemView.findViewById(R.id.ivPhatAm);
        progressBarPhatAm = (ProgressBar) itemView.findViewById(R.id.progressBarPhatAm);
        webview = (WebView) itemView.findViewById(R.id.webview);
    }

    /**
     * Called from RecipeAdapter.onBindChildViewHolder each time the row is shown. parent_position
     * and position are handed unchanged to the listener so the receiver knows which group and
     * which child were tapped. Both click listeners are set again on every bind, replacing those
     * left from the item this holder showed before.
     */
    public void bind(@NonNull final VocabularyExponent ingredient, final int parent_position, final int position, final RecipeAdapter.RecipeAdapterListener listener, final Context context) {
        tvWord.setText(ingredient.getTitle());
        tvType.setText(ingredient.getType());
        LoadContentWebview(ingredient.getContext());
        lnItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.click_child_item(ingredient,parent_position,position);
            }
        });
        rlPhatAm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The try covers only the work done during this click, such as a null from
                // getAme() or a failed cast. The task callbacks below run later, outside it.
                try {
                    // An empty audio name skips both sources and falls to the Empty toast at the
                    // end.
                    if (ingredient.getAme().length() > 0) {
                        final String dataAm = ingredient.getAme();
                        // For example, an audio name of word.mp3 is looked for at <external
                        // storage>/ofamerican.dict/word.mp3.
                        File file = new File(Environment.getExternalStorageDirectory()
                                + "/ofamerican.dict/" + dataAm);
                        // A local copy takes priority over streaming. The storage permission is
                        // checked only after the file is known to exist, so a missing permission
                        // shows a toast and never falls through to the network.
                        if (file.exists()) {
                            if (PermissionUtils.isGrantExternalRW(context)) {
                                // The bitmap is cleared so that only the background drawable, now
                                // the wave animation, is visible.
                                ivPhatAm.setImageBitmap(null);
                                ivPhatAm.setBackgroundResource(R.drawable.wave_animation);
                                // The animation is taken now, before the task starts, and captured
                                // by the callbacks. The cast requires wave_animation to inflate as
                                // an AnimationDrawable.
                                final AnimationDrawable wa = (AnimationDrawable) ivPhatAm.getBackground();
                                // The size is given in dp, converted to pixels and truncated by
                                // the int cast: at density 2.0 this is 44x44 px, and at 1.5 it is
                                // 33x33.
                                RelativeLayout.LayoutParams paramsw = new RelativeLayout.LayoutParams((int) (22 * context.getResources().getDisplayMetrics().density), (int) (22 * context.getResources().getDisplayMetrics().density));
                                paramsw.addRule(RelativeLayout.CENTER_IN_PARENT);
                                ivPhatAm.setLayoutParams(paramsw);
                                String pathFile = file.getAbsolutePath();
                                OpenMp3AsyncTask openMp3AsyncTask = new OpenMp3AsyncTask(context, pathFile, "", new OpenMp3AsyncTask.Mp3AsyncTaskListener() {
                                    @Override
                                    public void Start() {
                                        // Swaps the icon for the progress bar until Success
                                        // switches them back.
                                        ivPhatAm.setVisibility(View.GONE);
                                        progressBarPhatAm.setVisibility(View.VISIBLE);
                                    }

                                    @Override
                                    public void Success() {
                                        ivPhatAm.setVisibility(View.VISIBLE);
                                        progressBarPhatAm.setVisibility(View.GONE);
                                        // The animation runs from Success until PlayDone stops it.
                                        wa.start();
                                    }

                                    @Override
                                    public void PlayDone() {
                                        wa.stop();
                                        // Restores the speaker icon at 18x16 dp (36x32 px at
                                        // density 2.0), so the next tap starts again from the same
                                        // state.
                                        ivPhatAm.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.ic_speaker));
                                        RelativeLayout.LayoutParams paramsw = new RelativeLayout.LayoutParams((int) (18 * context.getResources().getDisplayMetrics().density), (int) (16 * context.getResources().getDisplayMetrics().density));
                                        paramsw.addRule(RelativeLayout.CENTER_IN_PARENT);
                                        ivPhatAm.setLayoutParams(paramsw);
                                    }
                                });
                                openMp3AsyncTask.execute();
                            } else {
                                Toast.makeText(context, "No file permissions", Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            // Not stored locally: stream the audio from the server
                            if (NetworkUtils.hasNetWork(context)) {
                                // Same visual setup as the local branch, except that the animation
                                // is read from the background only in Success and kept in the
                                // waveAnimation field.
                                ivPhatAm.setImageBitmap(null);
                                ivPhatAm.setBackgroundResource(R.drawable.wave_animation);
                                RelativeLayout.LayoutParams paramsw = new RelativeLayout.LayoutParams((int) (22 * context.getResources().getDisplayMetrics().density), (int) (22 * context.getResources().getDisplayMetrics().density));
                                paramsw.addRule(RelativeLayout.CENTER_IN_PARENT);
                                ivPhatAm.setLayoutParams(paramsw);
                                // The audio name is appended to a fixed server path as it is,
                                // without URL encoding.
                                final String link = Contants.SERVER + "/resources/longman/thesaurus-of-american-english/mp3/" + ingredient.getAme();
                                OpenMp3AsyncTask openMp3AsyncTask = new OpenMp3AsyncTask(context, link, "", new OpenMp3AsyncTask.Mp3AsyncTaskListener() {
                                    @Override
                                    public void Start() {
                                        ivPhatAm.setVisibility(View.GONE);
                                        progressBarPhatAm.setVisibility(View.VISIBLE);
                                    }

                                    @Override
                                    public void Success() {
                                        waveAnimation = (AnimationDrawable) ivPhatAm.getBackground();
                                        ivPhatAm.setVisibility(View.VISIBLE);
                                        progressBarPhatAm.setVisibility(View.GONE);
                                        waveAnimation.start();
                                    }

                                    @Override
                                    public void PlayDone() {
                                        waveAnimation.stop();
                                        ivPhatAm.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.ic_speaker));
                                        RelativeLayout.LayoutParams paramsw = new RelativeLayout.LayoutParams((int) (18 * context.getResources().getDisplayMetrics().density), (int) (16 * context.getResources().getDisplayMetrics().density));
                                        paramsw.addRule(RelativeLayout.CENTER_IN_PARENT);
                                        ivPhatAm.setLayoutParams(paramsw);
                                    }
                                });
                                openMp3AsyncTask.execute();
                            } else {
                                // Unlike the other toasts, this message comes from a string
                                // resource.
                                Toast.makeText(context, context.getResources().getString(R.string.no_network), Toast.LENGTH_SHORT).show();
                            }
                        }
                    } else {
                        Toast.makeText(context, "Empty", Toast.LENGTH_SHORT).show();
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Builds a full HTML page around content and loads it into this row's WebView. The content is
     * inserted as raw markup inside div.wrap, so its own tags render.
     */
    private void LoadContentWebview(String content) {
        WebSettings webSettings = webview.getSettings();
        webSettings.setAllowFileAccess(true);
        String htmlString = "";
        htmlString += "<!DOCTYPE html>\n" +
                "<html>\n" +
                "<head>\n" +
                "\t<title></title>\n" +
                "\t<meta http-equiv=\"Content-Type\" content=\"text/html; charset=UTF-8\" />\n" +
                "    <meta http-equiv=\"X-UA-Compatible\" content=\"IE=edge\" />\n" +
                "    \n" +
                "    <meta name=\"viewport\" content=\"width=device-width, initial-scale=1, maximum-scale=1\" />\n" +
                "   \n" +
                "    <link href=\"html/css/lcdt.css\" rel=\"stylesheet\" type=\"text/css\" />\n" +
                "    <link href=\"html/css/font-awesome.min.css\" rel=\"stylesheet\" type=\"text/css\" />\n" +
                "\n" +
                "    <link href=\"https://fonts.googleapis.com/css?family=Open+Sans:700i\" rel=\"stylesheet\" type='text/css'>\n" +
                "</head>\n" +
                "<body>\n" +
                "\t<div  class=\"wrap\">" +
                content +
                "</div>\n" +
                "    \n" +
                "</body>\n" +
                "</html>";
        webview.loadDataWithBaseURL("file:///android_asset/html", htmlString, "text/html", "utf-8", null);
    }
}
