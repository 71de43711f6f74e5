/*
 * Links a thesaurus detail screen to its data: loading an entry, checking its favourite state and
 * changing it go to a ThesaurusDetailInterator built from the given context, each with the
 * caller's callback. The Result methods forward finished values to ThesaurusDetailView; this class
 * never calls them, so whoever receives a callback must hand the value over.
 */
package dictionary.ofamerican.english_premium.presenter;

import android.content.Context;

import dictionary.ofamerican.english_premium.model.LoadCallBackListenerOut;
import dictionary.ofamerican.english_premium.model.ThesaurusDetailInterator;
import dictionary.ofamerican.english_premium.model.entity.Thesaurus;
import dictionary.ofamerican.english_premium.view.ThesaurusDetailView;

public class ThesaurusDetailPresenter {
    private ThesaurusDetailInterator thesaurusDetailInterator;
    private ThesaurusDetailView thesaurusDetailView;
    private Context context;

    public ThesaurusDetailPresenter(ThesaurusDetailView thesaurusDetailView, Context context) {
        this.thesaurusDetailView = thesaurusDetailView;
        this.context = context;
        thesaurusDetailInterator = new ThesaurusDetailInterator(context);
    }

    /**
     * Nothing is returned; the detailed entry arrives only through the callback.
     */
    public void ThesaurusWordDetail(Thesaurus thesaurus, LoadCallBackListenerOut<Thesaurus> callback) {
        thesaurusDetailInterator.ThesaurusWordDetail(thesaurus, callback);
    }

    public void ResultThesaurusWordDetail(Thesaurus thesaurus) {
        thesaurusDetailView.ResultThesaurusWordDetail(thesaurus);
    }

    public void CheckFavourite(int id, LoadCallBackListenerOut<Boolean> loadCallBackListenerOut) {
        thesaurusDetailInterator.CheckFavourite(id, loadCallBackListenerOut);
    }

    public void ResultCheckFavourite(Boolean isFa) {
        thesaurusDetailView.ResultCheckFavourite(isFa);
    }

    /**
     * The status value passes through unchanged, and no Result method here relays the outcome to
     * the view.
     */
    public void SetFavourite(int id, int status, LoadCallBackListenerOut<Boolean> loadCallBackListenerOut) {
        thesaurusDetailInterator.SetFavourite(id, status, loadCallBackListenerOut);
    }
}
