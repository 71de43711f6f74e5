/*
 * Sends writing searches from the fragment to a WritingInterator built from the given context. The
 * found list comes back only through the caller's callback, and nothing here calls
 * ResultSearchWord, so that callback's receiver must pass the list to it.
 */
package dictionary.ofamerican.english_premium.presenter;

import android.content.Context;

import dictionary.ofamerican.english_premium.model.LoadCallBackListenerOut;
import dictionary.ofamerican.english_premium.model.WritingInterator;
import dictionary.ofamerican.english_premium.model.entity.Writing;
import dictionary.ofamerican.english_premium.view.FragmentWritingView;

import java.util.ArrayList;

public class WritingPresenter {
    private WritingInterator writingInterator;
    private FragmentWritingView fragmentWritingView;
    private Context context;

    public WritingPresenter(FragmentWritingView fragmentWritingView, Context context) {
        this.fragmentWritingView = fragmentWritingView;
        this.context = context;
        writingInterator = new WritingInterator(context);
    }

    /**
     * Only the word is sent; this search takes no type or filter.
     */
    public void SearchWord(String word, LoadCallBackListenerOut<ArrayList<Writing>> loadCallBackListenerOut) {
        writingInterator.SearchWord(word, loadCallBackListenerOut);
    }

    public void ResultSearchWord(ArrayList<Writing> list) {
        fragmentWritingView.ResultSearchWord(list);
    }
}
