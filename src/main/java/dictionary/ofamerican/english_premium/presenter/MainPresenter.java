/*
 * Serves the main screen: version checks and word searches go to a MainInterator built from the
 * given context, each with the caller's callback. The two Result methods pass finished values on
 * to MainView; nothing here calls them, so the callback's receiver must.
 */
package dictionary.ofamerican.english_premium.presenter;

import android.content.Context;

import dictionary.ofamerican.english_premium.model.LoadCallBackListenerOut;
import dictionary.ofamerican.english_premium.model.MainInterator;
import dictionary.ofamerican.english_premium.model.entity.Word;
import dictionary.ofamerican.english_premium.view.MainView;

import java.util.ArrayList;

public class MainPresenter {
    private MainInterator mainInterator;
    private MainView mainView;
    private Context context;

    public MainPresenter(MainView mainView, Context context) {
        this.mainView = mainView;
        this.context = context;
        mainInterator = new MainInterator(context);
    }

    public void CheckVersion(String version, LoadCallBackListenerOut<String> loadCallBackListenerOut) {
        mainInterator.CheckVersion(version, loadCallBackListenerOut);
    }

    /**
     * Word, type and filter are forwarded unchanged and in the same order.
     */
    public void SearchWord(String word, String type, String filter, LoadCallBackListenerOut<ArrayList<Word>> loadCallBackListenerOut) {
        mainInterator.SearchWord(word, type, filter, loadCallBackListenerOut);
    }

    public void ResultSearchWord(ArrayList<Word> list) {
        mainView.ResultSearchWord(list);
    }

    /**
     * Hands the string to the view's CheckVersion method, whose name differs from this one.
     */
    public void ResultCheckVersion(String version) {
        mainView.CheckVersion(version);
    }
}
