/*
 * Links the word detail screen to a WordDetailInterator built from the given context: loading a
 * word, checking its favourite state and changing it each go there with the caller's callback. The
 * Result methods pass finished values to WordDetailView; nothing here calls them, so the
 * callback's receiver must.
 */
package dictionary.ofamerican.english_premium.presenter;

import android.content.Context;

import dictionary.ofamerican.english_premium.model.LoadCallBackListenerOut;
import dictionary.ofamerican.english_premium.model.WordDetailInterator;
import dictionary.ofamerican.english_premium.model.entity.Download;
import dictionary.ofamerican.english_premium.model.entity.Word;
import dictionary.ofamerican.english_premium.view.WordDetailView;

public class WordDetailPresenter {
    private WordDetailInterator wordDetailInterator;
    private WordDetailView wordDetailView;
    private Context context;

    public WordDetailPresenter(WordDetailView wordDetailView, Context context) {
        this.wordDetailView = wordDetailView;
        this.context = context;
        wordDetailInterator = new WordDetailInterator(context);
    }

    /**
     * The Download argument goes to the interactor as given; this class neither reads nor checks
     * it.
     */
    public void WordDetail(Download dowload, Word word, LoadCallBackListenerOut<Word> loadCallBackListenerOut) {
        wordDetailInterator.WordDetail(dowload, word, loadCallBackListenerOut);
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

    /**
     * Unlike the favourite check, which takes only the id, setting a favourite also sends the word
     * text.
     */
    public void SetFavourite(String word, int id, int status, LoadCallBackListenerOut<Boolean> loadCallBackListenerOut) {
        wordDetailInterator.SetFavourite(word, id, status, loadCallBackListenerOut);
    }
}
