/*
 * Serves a word detail fragment through a WordDetailInterator built from the given context, with
 * results meant for a FragmentDetailOxfordView. The favourite check and change go to the same
 * interactor methods as the other word presenters, and the Result methods are never called from
 * this class, so each callback's receiver must forward its value.
 */
package dictionary.ofamerican.english_premium.presenter;

import android.content.Context;

import dictionary.ofamerican.english_premium.model.LoadCallBackListenerOut;
import dictionary.ofamerican.english_premium.model.WordDetailInterator;
import dictionary.ofamerican.english_premium.model.entity.Word;
import dictionary.ofamerican.english_premium.view.FragmentDetailOxfordView;

public class WordDetailPresenterOxford {
    private WordDetailInterator wordDetailInterator;
    private FragmentDetailOxfordView wordDetailView;
    private Context context;

    public WordDetailPresenterOxford(FragmentDetailOxfordView wordDetailView, Context context) {
        this.wordDetailView = wordDetailView;
        this.context = context;
        wordDetailInterator = new WordDetailInterator(context);
    }

    /**
     * Goes to the interactor's WordDetailOxford variant, which takes no Download, unlike the other
     * word detail presenters.
     */
    public void WordDetail(Word word, LoadCallBackListenerOut<Word> loadCallBackListenerOut) {
        wordDetailInterator.WordDetailOxford(word, loadCallBackListenerOut);
    }

    public void ResultWordDetail(Word word) {
        wordDetailView.ResultDetail(word);
    }

    public void CheckFavourite(int id, LoadCallBackListenerOut<Boolean> loadCallBackListenerOut) {
        wordDetailInterator.CheckFavourite(id, loadCallBackListenerOut);
    }

    public void ResultCheckFavourite(Boolean isFa) {
        wordDetailView.ResultCheckFavourite(isFa);
    }

    public void SetFavourite(String word, int id, int status, LoadCallBackListenerOut<Boolean> loadCallBackListenerOut) {
        wordDetailInterator.SetFavourite(word, id, status, loadCallBackListenerOut);
    }
}
