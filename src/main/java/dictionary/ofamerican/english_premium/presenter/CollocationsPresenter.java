/*
 * Passes collocation searches from the list fragment to a CollocationsInterator built from the
 * given context. Results come back only through the caller's callback, and nothing here calls
 * ResultSearchWord, so the callback's receiver must hand the list to it for the fragment view to
 * show it.
 */
package dictionary.ofamerican.english_premium.presenter;

import android.content.Context;

import dictionary.ofamerican.english_premium.model.CollocationsInterator;
import dictionary.ofamerican.english_premium.model.LoadCallBackListenerOut;
import dictionary.ofamerican.english_premium.model.entity.Collocations;
import dictionary.ofamerican.english_premium.view.FragmentCollocationsView;

import java.util.ArrayList;

public class CollocationsPresenter {
    private CollocationsInterator collocationsInterator;
    private FragmentCollocationsView fragmentCollocationsView;
    private Context context;

    public CollocationsPresenter(FragmentCollocationsView fragmentCollocationsView, Context context) {
        this.fragmentCollocationsView = fragmentCollocationsView;
        this.context = context;
        collocationsInterator = new CollocationsInterator(context);
    }

    /**
     * Word, type and filter reach the interactor unchanged and in the same order.
     */
    public void SearchWord(String word, String type, String filter, LoadCallBackListenerOut<ArrayList<Collocations>> loadCallBackListenerOut) {
        collocationsInterator.SearchWord(word, type, filter, loadCallBackListenerOut);
    }

    public void ResultSearchWord(ArrayList<Collocations> list) {
        fragmentCollocationsView.ResultSearchWord(list);
    }
}
