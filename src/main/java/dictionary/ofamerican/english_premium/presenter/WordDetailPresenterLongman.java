/*
 * Serves a word detail fragment through the same WordDetailInterator type as the main word detail
 * presenter, built from the given context, with the same three requests. Only the view differs:
 * results go to a FragmentDetailLongmanView. Its Result methods are never called from this class,
 * so the receiver of each callback must pass the value along.
 */
package dictionary.ofamerican.english_premium.presenter;

import android.content.Context;

import dictionary.ofamerican.english_premium.model.LoadCallBackListenerOut;
import dictionary.ofamerican.english_premium.model.WordDetailInterator;
import dictionary.ofamerican.english_premium.model.entity.Download;
import dictionary.ofamerican.english_premium.model.entity.Word;
import dictionary.ofamerican.english_premium.view.FragmentDetailLongmanView;

public class WordDetailPresenterLongman {
    private WordDetailInterator wordDetailInterator;
    private FragmentDetailLongmanView wordDetailView;
    private Context context;

    public WordDetailPresenterLongman(FragmentDetailLongmanView wordDetailView, Context context) {
        this.wordDetailView = wordDetailView;
        this.context = context;
        wordDetailInterator = new WordDetailInterator(context);
    }

    /**
     * The Download argument passes through unread; the loaded word arrives only through the
     * callback.
     */
    public void WordDetail(Download download, Word word, LoadCallBackListenerOut<Word> loadCallBackListenerOut) {
        wordDetailInterator.WordDetail(download, word, loadCallBackListenerOut);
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
     * Setting a favourite sends the word text and id, while the check above needs only the id.
     */
    public void SetFavourite(String word, int id, int status, LoadCallBackListenerOut<Boolean> loadCallBackListenerOut) {
        wordDetailInterator.SetFavourite(word, id, status, loadCallBackListenerOut);
    }
}
