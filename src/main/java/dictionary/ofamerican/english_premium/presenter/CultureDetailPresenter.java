/*
 * Links a culture detail screen to its data: loading the entry, checking the favourite state and
 * changing it go to a CultureDetailInterator built from the given context, each with the caller's
 * callback. The Result methods pass finished values to the view; this class never calls them, so
 * the callback's receiver has to.
 */
package dictionary.ofamerican.english_premium.presenter;

import android.content.Context;

import dictionary.ofamerican.english_premium.model.CultureDetailInterator;
import dictionary.ofamerican.english_premium.model.LoadCallBackListenerOut;
import dictionary.ofamerican.english_premium.model.entity.Culture;
import dictionary.ofamerican.english_premium.view.CultureDetailView;

public class CultureDetailPresenter {
    private CultureDetailInterator cultureDetailInterator;
    private CultureDetailView cultureDetailView;
    private Context context;

    public CultureDetailPresenter(CultureDetailView cultureDetailView, Context context) {
        this.cultureDetailView = cultureDetailView;
        this.context = context;
        cultureDetailInterator = new CultureDetailInterator(context);
    }

    public void WordDetail(Culture culture, LoadCallBackListenerOut<Culture> loadCallBackListenerOut) {
        cultureDetailInterator.WordDetail(culture, loadCallBackListenerOut);
    }

    public void ResultWordDetail(Culture culture) {
        cultureDetailView.ResultDetail(culture);
    }

    public void CheckFavourite(int id, LoadCallBackListenerOut<Boolean> loadCallBackListenerOut) {
        cultureDetailInterator.CheckFavourite(id, loadCallBackListenerOut);
    }

    public void ResultCheckFavourite(Boolean isFa) {
        cultureDetailView.ResultCheckFavourite(isFa);
    }

    /**
     * The status value passes through unchanged, and no Result method here relays the outcome to
     * the view.
     */
    public void SetFavourite(int id, int status, LoadCallBackListenerOut<Boolean> loadCallBackListenerOut) {
        cultureDetailInterator.SetFavourite(id, status, loadCallBackListenerOut);
    }
}
