/*
 * Sends culture searches from the list fragment to a CultureInterator built from the given
 * context. The found list returns only through the caller's callback, and this class never calls
 * ResultSearchWord itself, so the receiver of that callback must.
 */
package dictionary.ofamerican.english_premium.presenter;

import android.content.Context;

import dictionary.ofamerican.english_premium.model.CultureInterator;
import dictionary.ofamerican.english_premium.model.LoadCallBackListenerOut;
import dictionary.ofamerican.english_premium.model.entity.Culture;
import dictionary.ofamerican.english_premium.view.FragmentCultureView;

import java.util.ArrayList;

public class CulturePresenter {
    private CultureInterator cultureInterator;
    private FragmentCultureView fragmentCultureView;
    private Context context;

    public CulturePresenter(FragmentCultureView fragmentCultureView, Context context) {
        this.fragmentCultureView = fragmentCultureView;
        this.context = context;
        cultureInterator = new CultureInterator(context);
    }

    /**
     * Word, type and filter are forwarded unchanged and in the same order.
     */
    public void SearchWord(String word, String type, String filter, LoadCallBackListenerOut<ArrayList<Culture>> loadCallBackListenerOut) {
        cultureInterator.SearchWord(word, type, filter, loadCallBackListenerOut);
    }

    public void ResultSearchWord(ArrayList<Culture> list) {
        fragmentCultureView.ResultSearchWord(list);
    }
}
